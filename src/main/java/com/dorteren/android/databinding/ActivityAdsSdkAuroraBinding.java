/*
 * Wraps the view tree of the activity_ads_sdk_aurora layout so callers get typed references to its
 * nine views instead of looking each one up. Callers either inflate the layout through one of the
 * two inflate methods or hand an existing root to bind. Both routes end in bind, which resolves
 * every view by id and builds the holder only when all of them are present. Each field is final
 * and set once in the private constructor, so a returned binding never changes which views it
 * points to.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorteren.android.R;
import com.dorteren.android.customviews.LollipopFixedWebView;

public final class ActivityAdsSdkAuroraBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout activityAdsAuroraBottom;

  @NonNull
  public final CheckBox activityAdsAuroraChkSkip;

  @NonNull
  public final FrameLayout activityAdsAuroraFrContainer;

  @NonNull
  public final ImageView activityAdsAuroraIv;

  @NonNull
  public final ImageView activityAdsAuroraIvClose;

  @NonNull
  public final RelativeLayout activityAdsAuroraLlContainer;

  @NonNull
  public final TextView activityAdsAuroraTvVersion;

  /**
   * Typed as the project's own WebView subclass. A view of another type under this id makes the
   * assignment in bind throw ClassCastException rather than take the missing-id path.
   */
  @NonNull
  public final LollipopFixedWebView activityAdsAuroraWv;

  @NonNull
  public final ProgressBar activityAdsLoading;

  private ActivityAdsSdkAuroraBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout activityAdsAuroraBottom, @NonNull CheckBox activityAdsAuroraChkSkip,
      @NonNull FrameLayout activityAdsAuroraFrContainer, @NonNull ImageView activityAdsAuroraIv,
      @NonNull ImageView activityAdsAuroraIvClose,
      @NonNull RelativeLayout activityAdsAuroraLlContainer,
      @NonNull TextView activityAdsAuroraTvVersion, @NonNull LollipopFixedWebView activityAdsAuroraWv,
      @NonNull ProgressBar activityAdsLoading) {
    this.rootView = rootView;
    this.activityAdsAuroraBottom = activityAdsAuroraBottom;
    this.activityAdsAuroraChkSkip = activityAdsAuroraChkSkip;
    this.activityAdsAuroraFrContainer = activityAdsAuroraFrContainer;
    this.activityAdsAuroraIv = activityAdsAuroraIv;
    this.activityAdsAuroraIvClose = activityAdsAuroraIvClose;
    this.activityAdsAuroraLlContainer = activityAdsAuroraLlContainer;
    this.activityAdsAuroraTvVersion = activityAdsAuroraTvVersion;
    this.activityAdsAuroraWv = activityAdsAuroraWv;
    this.activityAdsLoading = activityAdsLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent, so the root gets no layout params from a parent and is
   * not attached anywhere.
   */
  @NonNull
  public static ActivityAdsSdkAuroraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdsSdkAuroraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater so the call returns the new root itself rather than the
    // parent. The parent, when given, only supplies layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_ads_sdk_aurora, parent, false);
    // A true flag with a null parent throws NullPointerException here, before any view is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each view under rootView in field order and returns a filled binding; the first id
   * that is not found ends the search.
   */
  @NonNull
  public static ActivityAdsSdkAuroraBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error code below, with id
    // still holding the id that failed. Reaching the return means all nine views were found.
    missingId: {
      id = R.id.activity_ads_aurora_bottom;
      LinearLayout activityAdsAuroraBottom = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsAuroraBottom == null) {
        break missingId;
      }

      id = R.id.activity_ads_aurora_chk_skip;
      CheckBox activityAdsAuroraChkSkip = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsAuroraChkSkip == null) {
        break missingId;
      }

      id = R.id.activity_ads_aurora_frContainer;
      FrameLayout activityAdsAuroraFrContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsAuroraFrContainer == null) {
        break missingId;
      }

      id = R.id.activity_ads_aurora_iv;
      ImageView activityAdsAuroraIv = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsAuroraIv == null) {
        break missingId;
      }

      id = R.id.activity_ads_aurora_ivClose;
      ImageView activityAdsAuroraIvClose = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsAuroraIvClose == null) {
        break missingId;
      }

      id = R.id.activity_ads_aurora_llContainer;
      RelativeLayout activityAdsAuroraLlContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsAuroraLlContainer == null) {
        break missingId;
      }

      id = R.id.activity_ads_aurora_tv_version;
      TextView activityAdsAuroraTvVersion = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsAuroraTvVersion == null) {
        break missingId;
      }

      id = R.id.activity_ads_aurora_wv;
      LollipopFixedWebView activityAdsAuroraWv = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsAuroraWv == null) {
        break missingId;
      }

      id = R.id.activity_ads_loading;
      ProgressBar activityAdsLoading = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsLoading == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a RelativeLayout, even when every child
      // was found.
      return new ActivityAdsSdkAuroraBinding((RelativeLayout) rootView, activityAdsAuroraBottom,
          activityAdsAuroraChkSkip, activityAdsAuroraFrContainer, activityAdsAuroraIv,
          activityAdsAuroraIvClose, activityAdsAuroraLlContainer, activityAdsAuroraTvVersion,
          activityAdsAuroraWv, activityAdsLoading);
    }
    // Example: if only the skip checkbox is absent, id still holds
    // R.id.activity_ads_aurora_chk_skip, so the message ends with that resource's full name in
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
