/*
 * Binds the activity_ggame layout, whose ConstraintLayout root holds a bottom bar, a frame
 * container, a close icon, a container, two text views and a button. Both inflate methods funnel
 * into bind, which looks up seven children by id and reuses the root for the eighth field. If any
 * lookup fails, bind throws with the name of the first missing id.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorteren.android.R;

public final class ActivityGgameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout activityGgameBottom;

  @NonNull
  public final FrameLayout activityGgameFrContainer;

  @NonNull
  public final ImageView activityGgameIvClose;

  @NonNull
  public final RelativeLayout activityGgameLlContainer;

  /**
   * Not a child view: bind stores the root itself here, so this field and getRoot return the same
   * object.
   */
  @NonNull
  public final ConstraintLayout activityGgameRlParent;

  @NonNull
  public final TextView activityGgameTvNews;

  @NonNull
  public final TextView activityGgameTvVersion;

  @NonNull
  public final Button btnEnableCheat;

  private ActivityGgameBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout activityGgameBottom,
      @NonNull FrameLayout activityGgameFrContainer, @NonNull ImageView activityGgameIvClose,
      @NonNull RelativeLayout activityGgameLlContainer,
      @NonNull ConstraintLayout activityGgameRlParent, @NonNull TextView activityGgameTvNews,
      @NonNull TextView activityGgameTvVersion, @NonNull Button btnEnableCheat) {
    this.rootView = rootView;
    this.activityGgameBottom = activityGgameBottom;
    this.activityGgameFrContainer = activityGgameFrContainer;
    this.activityGgameIvClose = activityGgameIvClose;
    this.activityGgameLlContainer = activityGgameLlContainer;
    this.activityGgameRlParent = activityGgameRlParent;
    this.activityGgameTvNews = activityGgameTvNews;
    this.activityGgameTvVersion = activityGgameTvVersion;
    this.btnEnableCheat = btnEnableCheat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGgameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGgameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return this layout's root rather than the parent;
    // attaching, if asked for, is done separately below.
    View root = inflater.inflate(R.layout.activity_ggame, parent, false);
    // A true flag with a null parent throws NullPointerException before binding starts.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGgameBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break, it names the view that was
    // missing rather than an earlier one.
    missingId: {
      id = R.id.activity_ggame_bottom;
      LinearLayout activityGgameBottom = ViewBindings.findChildViewById(rootView, id);
      if (activityGgameBottom == null) {
        break missingId;
      }

      id = R.id.activity_ggame_frContainer;
      FrameLayout activityGgameFrContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityGgameFrContainer == null) {
        break missingId;
      }

      id = R.id.activity_ggame_ivClose;
      ImageView activityGgameIvClose = ViewBindings.findChildViewById(rootView, id);
      if (activityGgameIvClose == null) {
        break missingId;
      }

      id = R.id.activity_ggame_llContainer;
      RelativeLayout activityGgameLlContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityGgameLlContainer == null) {
        break missingId;
      }

      // The root is this view, so no lookup and no id assignment happen. A root of another type
      // throws ClassCastException here, ahead of the remaining lookups.
      ConstraintLayout activityGgameRlParent = (ConstraintLayout) rootView;

      id = R.id.activity_ggame_tv_news;
      TextView activityGgameTvNews = ViewBindings.findChildViewById(rootView, id);
      if (activityGgameTvNews == null) {
        break missingId;
      }

      id = R.id.activity_ggame_tv_version;
      TextView activityGgameTvVersion = ViewBindings.findChildViewById(rootView, id);
      if (activityGgameTvVersion == null) {
        break missingId;
      }

      id = R.id.btn_enableCheat;
      Button btnEnableCheat = ViewBindings.findChildViewById(rootView, id);
      if (btnEnableCheat == null) {
        break missingId;
      }

      // This cast repeats the earlier one on the same object and cannot fail once that one has
      // passed.
      return new ActivityGgameBinding((ConstraintLayout) rootView, activityGgameBottom,
          activityGgameFrContainer, activityGgameIvClose, activityGgameLlContainer,
          activityGgameRlParent, activityGgameTvNews, activityGgameTvVersion, btnEnableCheat);
    }
    // Reached only through a break. getResourceName turns the numeric id into its package:id/name
    // form for the message; for example, a missing enable-cheat button yields the name of
    // R.id.btn_enableCheat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
