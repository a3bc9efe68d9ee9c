/*
 * Binds the activity_delete_account_request layout: a username field, a note field, a submit
 * button and a close button inside a RelativeLayout container. inflate builds the tree and passes
 * it to bind, which resolves the five children by id. bind either returns a binding with every
 * field set or throws, naming the first id it could not find.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorteren.android.R;

public final class ActivityDeleteAccountRequestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Reuses the container id name that the aurora ads layout also uses. Lookups are confined to
   * this binding's own root, so the two layouts do not clash.
   */
  @NonNull
  public final RelativeLayout activityAdsAuroraLlContainer;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageButton closeBtn;

  @NonNull
  public final EditText txtNote;

  @NonNull
  public final EditText txtUsername;

  private ActivityDeleteAccountRequestBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityAdsAuroraLlContainer, @NonNull Button btnSubmit,
      @NonNull ImageButton closeBtn, @NonNull EditText txtNote, @NonNull EditText txtUsername) {
    this.rootView = rootView;
    this.activityAdsAuroraLlContainer = activityAdsAuroraLlContainer;
    this.btnSubmit = btnSubmit;
    this.closeBtn = closeBtn;
    this.txtNote = txtNote;
    this.txtUsername = txtUsername;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeleteAccountRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns this layout's root rather than the parent, and
    // bind needs that root as its argument.
    View root = inflater.inflate(R.layout.activity_delete_account_request, parent, false);
    // Passing true with a null parent fails here with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeleteAccountRequestBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides which missing id is reported. With both text fields absent, id is
    // R.id.txtNote when the jump happens, since txtNote is checked before txtUsername.
    missingId: {
      id = R.id.activity_ads_aurora_llContainer;
      RelativeLayout activityAdsAuroraLlContainer = ViewBindings.findChildViewById(rootView, id);
      if (activityAdsAuroraLlContainer == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      ImageButton closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.txtNote;
      EditText txtNote = ViewBindings.findChildViewById(rootView, id);
      if (txtNote == null) {
        break missingId;
      }

      id = R.id.txtUsername;
      EditText txtUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new ActivityDeleteAccountRequestBinding((RelativeLayout) rootView,
          activityAdsAuroraLlContainer, btnSubmit, closeBtn, txtNote, txtUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
