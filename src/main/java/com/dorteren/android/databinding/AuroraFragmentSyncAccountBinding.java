/*
 * Binds the aurora_fragment_sync_account layout to an object exposing twenty of its child views as
 * typed final fields, with the RelativeLayout root returned by getRoot. Both inflate overloads
 * funnel into bind, which can also take a view inflated elsewhere. bind checks the twenty ids one
 * after another in a fixed order, constructs the binding only if every view exists, and otherwise
 * throws for the first id it could not find. Besides the view references, no state is kept.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorteren.android.R;

/**
 * The private constructor leaves bind as the only way to obtain an instance, so every field is
 * checked for presence before the object exists.
 */
public final class AuroraFragmentSyncAccountBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout so getRoot can return it without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from fragment_login_ll_input, an id outside the fragment_sync_account group; it is still
   * required, and its absence makes bind throw like any other view's.
   */
  @NonNull
  public final LinearLayout fragmentLoginLlInput;

  /**
   * Like the other view fields, final and assigned once, so a new inflation needs a new binding
   * object.
   */
  @NonNull
  public final EditText fragmentSyncAccountEdAccount;

  @NonNull
  public final EditText fragmentSyncAccountEdConfirmpass;

  @NonNull
  public final EditText fragmentSyncAccountEdEmail;

  @NonNull
  public final EditText fragmentSyncAccountEdPass;

  @NonNull
  public final EditText fragmentSyncAccountEdPhone;

  @NonNull
  public final RelativeLayout fragmentSyncAccountElConfirmPassword;

  @NonNull
  public final RelativeLayout fragmentSyncAccountElPassword;

  @NonNull
  public final ImageView fragmentSyncAccountIvBack;

  @NonNull
  public final ImageView fragmentSyncAccountIvEye;

  @NonNull
  public final ImageView fragmentSyncAccountIvEyeConfirm;

  @NonNull
  public final ImageView fragmentSyncAccountIvFb;

  @NonNull
  public final ImageView fragmentSyncAccountIvGg;

  @NonNull
  public final LinearLayout fragmentSyncAccountLlFb;

  @NonNull
  public final LinearLayout fragmentSyncAccountLlGg;

  @NonNull
  public final TextView fragmentSyncAccountTvFb;

  @NonNull
  public final TextView fragmentSyncAccountTvGoogle;

  @NonNull
  public final TextView fragmentSyncAccountTvLogin;

  @NonNull
  public final TextView fragmentSyncAccountTvSync;

  /**
   * The last required view; its id is also checked last in bind.
   */
  @NonNull
  public final TextView itemTextviewUserId;

  /**
   * Arguments arrive in the same order bind looks them up; the constructor stores them without any
   * null checks.
   */
  private AuroraFragmentSyncAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout fragmentLoginLlInput,
      @NonNull EditText fragmentSyncAccountEdAccount,
      @NonNull EditText fragmentSyncAccountEdConfirmpass,
      @NonNull EditText fragmentSyncAccountEdEmail, @NonNull EditText fragmentSyncAccountEdPass,
      @NonNull EditText fragmentSyncAccountEdPhone,
      @NonNull RelativeLayout fragmentSyncAccountElConfirmPassword,
      @NonNull RelativeLayout fragmentSyncAccountElPassword,
      @NonNull ImageView fragmentSyncAccountIvBack, @NonNull ImageView fragmentSyncAccountIvEye,
      @NonNull ImageView fragmentSyncAccountIvEyeConfirm,
      @NonNull ImageView fragmentSyncAccountIvFb, @NonNull ImageView fragmentSyncAccountIvGg,
      @NonNull LinearLayout fragmentSyncAccountLlFb,
      @NonNull LinearLayout fragmentSyncAccountLlGg,
      @NonNull TextView fragmentSyncAccountTvFb,
      @NonNull TextView fragmentSyncAccountTvGoogle,
      @NonNull TextView fragmentSyncAccountTvLogin,
      @NonNull TextView fragmentSyncAccountTvSync, @NonNull TextView itemTextviewUserId) {
    this.rootView = rootView;
    this.fragmentLoginLlInput = fragmentLoginLlInput;
    this.fragmentSyncAccountEdAccount = fragmentSyncAccountEdAccount;
    this.fragmentSyncAccountEdConfirmpass = fragmentSyncAccountEdConfirmpass;
    this.fragmentSyncAccountEdEmail = fragmentSyncAccountEdEmail;
    this.fragmentSyncAccountEdPass = fragmentSyncAccountEdPass;
    this.fragmentSyncAccountEdPhone = fragmentSyncAccountEdPhone;
    this.fragmentSyncAccountElConfirmPassword = fragmentSyncAccountElConfirmPassword;
    this.fragmentSyncAccountElPassword = fragmentSyncAccountElPassword;
    this.fragmentSyncAccountIvBack = fragmentSyncAccountIvBack;
    this.fragmentSyncAccountIvEye = fragmentSyncAccountIvEye;
    this.fragmentSyncAccountIvEyeConfirm = fragmentSyncAccountIvEyeConfirm;
    this.fragmentSyncAccountIvFb = fragmentSyncAccountIvFb;
    this.fragmentSyncAccountIvGg = fragmentSyncAccountIvGg;
    this.fragmentSyncAccountLlFb = fragmentSyncAccountLlFb;
    this.fragmentSyncAccountLlGg = fragmentSyncAccountLlGg;
    this.fragmentSyncAccountTvFb = fragmentSyncAccountTvFb;
    this.fragmentSyncAccountTvGoogle = fragmentSyncAccountTvGoogle;
    this.fragmentSyncAccountTvLogin = fragmentSyncAccountTvLogin;
    this.fragmentSyncAccountTvSync = fragmentSyncAccountTvSync;
    this.itemTextviewUserId = itemTextviewUserId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The root is inflated with no parent, so it carries no LayoutParams from its layout_ attributes
   * and is not attached anywhere.
   */
  @NonNull
  public static AuroraFragmentSyncAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it
   * directly.
   */
  @NonNull
  public static AuroraFragmentSyncAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false lets the inflater derive LayoutParams for the root from
    // parent yet return the root itself, which bind then receives.
    View root = inflater.inflate(R.layout.aurora_fragment_sync_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view still makes bind throw here, even after the root has been added to parent.
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, because it is cast to one once every child is found.
   */
  @NonNull
  public static AuroraFragmentSyncAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed null check breaks out of this block, bypassing the return, so control reaches
    // the throw with id set to the lookup that failed.
    missingId: {
      // Setting id before every lookup keeps the error message tied to the specific view that was
      // missing.
      id = R.id.fragment_login_ll_input;
      // findChildViewById returns null when no view below rootView has this id, which triggers the
      // break.
      LinearLayout fragmentLoginLlInput = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginLlInput == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_ed_account;
      EditText fragmentSyncAccountEdAccount = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountEdAccount == null) {
        break missingId;
      }

      // Example: if fragment_login_ll_input and fragment_sync_account_ed_account are found but
      // this lookup returns null, id keeps fragment_sync_account_ed_Confirmpass and the remaining
      // seventeen lookups never run.
      id = R.id.fragment_sync_account_ed_Confirmpass;
      EditText fragmentSyncAccountEdConfirmpass = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountEdConfirmpass == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_ed_email;
      EditText fragmentSyncAccountEdEmail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountEdEmail == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_ed_pass;
      EditText fragmentSyncAccountEdPass = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountEdPass == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_ed_phone;
      EditText fragmentSyncAccountEdPhone = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountEdPhone == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_el_confirmPassword;
      RelativeLayout fragmentSyncAccountElConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountElConfirmPassword == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_el_password;
      RelativeLayout fragmentSyncAccountElPassword = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountElPassword == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_iv_back;
      ImageView fragmentSyncAccountIvBack = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountIvBack == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_iv_eye;
      ImageView fragmentSyncAccountIvEye = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountIvEye == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_iv_eye_confirm;
      ImageView fragmentSyncAccountIvEyeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountIvEyeConfirm == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_iv_fb;
      ImageView fragmentSyncAccountIvFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountIvFb == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_iv_gg;
      ImageView fragmentSyncAccountIvGg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountIvGg == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_ll_fb;
      LinearLayout fragmentSyncAccountLlFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountLlFb == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_ll_gg;
      LinearLayout fragmentSyncAccountLlGg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountLlGg == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_tv_fb;
      TextView fragmentSyncAccountTvFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountTvFb == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_tv_google;
      TextView fragmentSyncAccountTvGoogle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountTvGoogle == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_tv_login;
      TextView fragmentSyncAccountTvLogin = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountTvLogin == null) {
        break missingId;
      }

      id = R.id.fragment_sync_account_tv_sync;
      TextView fragmentSyncAccountTvSync = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSyncAccountTvSync == null) {
        break missingId;
      }

      id = R.id.item_textview_user_id;
      TextView itemTextviewUserId = ViewBindings.findChildViewById(rootView, id);
      if (itemTextviewUserId == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null views; the root cast requires the
      // layout's top element to be a RelativeLayout.
      return new AuroraFragmentSyncAccountBinding((RelativeLayout) rootView, fragmentLoginLlInput,
          fragmentSyncAccountEdAccount, fragmentSyncAccountEdConfirmpass, fragmentSyncAccountEdEmail,
          fragmentSyncAccountEdPass, fragmentSyncAccountEdPhone, fragmentSyncAccountElConfirmPassword,
          fragmentSyncAccountElPassword, fragmentSyncAccountIvBack, fragmentSyncAccountIvEye,
          fragmentSyncAccountIvEyeConfirm, fragmentSyncAccountIvFb, fragmentSyncAccountIvGg,
          fragmentSyncAccountLlFb, fragmentSyncAccountLlGg, fragmentSyncAccountTvFb,
          fragmentSyncAccountTvGoogle, fragmentSyncAccountTvLogin, fragmentSyncAccountTvSync,
          itemTextviewUserId);
    }
    // Here the local missingId is a String, which Java allows beside the label of the same name;
    // getResourceName yields the package:type/entry form and throws Resources.NotFoundException
    // for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException whose message carries the full resource
    // name of the first absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
