/*
 * Binds the aurora_dialog_webview layout: a RelativeLayout root with a WebView and a close Button.
 * bind looks them up in that order and builds the binding when both exist. Otherwise it throws
 * with the name of the first one missing.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorteren.android.R;

public final class AuroraDialogWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the platform WebView, so any WebView subclass placed under this id also binds.
   */
  @NonNull
  public final WebView dialogWebview;

  @NonNull
  public final Button dialogWebviewClose;

  private AuroraDialogWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView dialogWebview, @NonNull Button dialogWebviewClose) {
    this.rootView = rootView;
    this.dialogWebview = dialogWebview;
    this.dialogWebviewClose = dialogWebviewClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuroraDialogWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuroraDialogWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns this layout's root because attach is false; the parent only lends
    // layout params.
    View root = inflater.inflate(R.layout.aurora_dialog_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuroraDialogWebviewBinding bind(@NonNull View rootView) {
    int id;
    // If both children are absent, id is R.id.dialog_webview at the jump, so the message names the
    // WebView and never the button.
    missingId: {
      id = R.id.dialog_webview;
      WebView dialogWebview = ViewBindings.findChildViewById(rootView, id);
      if (dialogWebview == null) {
        break missingId;
      }

      id = R.id.dialog_webview_close;
      Button dialogWebviewClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogWebviewClose == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new AuroraDialogWebviewBinding((RelativeLayout) rootView, dialogWebview,
          dialogWebviewClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
