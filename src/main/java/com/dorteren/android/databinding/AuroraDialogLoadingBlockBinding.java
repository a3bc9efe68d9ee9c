/*
 * Binds the aurora_dialog_loading_block layout: a FrameLayout root holding one ProgressBar.
 * inflate hands the new tree to bind, which returns a binding only if the progress bar is found
 * under the root.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorteren.android.R;

public final class AuroraDialogLoadingBlockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar dialogLoadingBlock;

  private AuroraDialogLoadingBlockBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar dialogLoadingBlock) {
    this.rootView = rootView;
    this.dialogLoadingBlock = dialogLoadingBlock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuroraDialogLoadingBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuroraDialogLoadingBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the root and not the parent comes back; an attached result
    // is added to the parent afterward.
    View root = inflater.inflate(R.layout.aurora_dialog_loading_block, parent, false);
    // A true flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuroraDialogLoadingBlockBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the error path can only ever name R.id.dialog_loading_block.
    missingId: {
      id = R.id.dialog_loading_block;
      ProgressBar dialogLoadingBlock = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoadingBlock == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new AuroraDialogLoadingBlockBinding((FrameLayout) rootView, dialogLoadingBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
