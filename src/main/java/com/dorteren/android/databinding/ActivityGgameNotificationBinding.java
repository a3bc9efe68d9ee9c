/*
 * Binds the activity_ggame_notification layout, whose root FrameLayout has no children the binding
 * needs, so the object holds just the root.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorteren.android.R;

public final class ActivityGgameNotificationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityGgameNotificationBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGgameNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGgameNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ggame_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGgameNotificationBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, the only checks are this null test, which throws
    // NullPointerException carrying the text rootView, and the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a FrameLayout.
    return new ActivityGgameNotificationBinding((FrameLayout) rootView);
  }
}
