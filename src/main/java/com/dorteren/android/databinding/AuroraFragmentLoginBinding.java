/*
 * Binds the widgets of the aurora_fragment_login layout to typed final fields, including a nested
 * binding for an embedded block that uses the aurora_fragment_main layout. inflate builds the view
 * tree and passes its root to bind. bind finds each required child by id in a fixed order, binds
 * the embedded block through AuroraFragmentMainBinding.bind, and only then calls the private
 * constructor. A caller therefore gets either a fully populated object or an exception naming the
 * first view that could not be found, in this layout or in the embedded one.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorteren.android.R;

public final class AuroraFragmentLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout elPassword;

  @NonNull
  public final LinearLayout fragmentAuthLlCaptchar;

  @NonNull
  public final ImageView fragmentLoginCaptIv1;

  @NonNull
  public final ImageView fragmentLoginCaptIv2;

  @NonNull
  public final ImageView fragmentLoginCaptIv3;

  @NonNull
  public final CheckBox fragmentLoginCkSavePass;

  @NonNull
  public final EditText fragmentLoginEdAccount;

  @NonNull
  public final EditText fragmentLoginEdCapt;

  @NonNull
  public final EditText fragmentLoginEdPass;

  @NonNull
  public final ImageView fragmentLoginIvBack;

  @NonNull
  public final ImageView fragmentLoginIvEye;

  /**
   * Not a widget but a binding over the embedded view found by id fragment_login_layout_main; its
   * widgets are reached through its own fields, and its getRoot() is that embedded view.
   */
  @NonNull
  public final AuroraFragmentMainBinding fragmentLoginLayoutMain;

  @NonNull
  public final LinearLayout fragmentLoginLlFb;

  @NonNull
  public final LinearLayout fragmentLoginLlGg;

  @NonNull
  public final LinearLayout fragmentLoginLlInput;

  @NonNull
  public final NestedScrollView fragmentLoginLlMain;

  @NonNull
  public final LinearLayout fragmentLoginLlQp;

  @NonNull
  public final TextView fragmentLoginTvForgetPass;

  @NonNull
  public final TextView fragmentLoginTvLogin;

  @NonNull
  public final TextView fragmentLoginTvLoginFb;

  @NonNull
  public final TextView fragmentLoginTvLoginGoogle;

  @NonNull
  public final TextView fragmentLoginTvQuickPlay;

  @NonNull
  public final TextView fragmentLoginTvRegister;

  /**
   * Called only from bind once every lookup has succeeded; it stores the references as given and
   * does no checking of its own.
   */
  private AuroraFragmentLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout elPassword, @NonNull LinearLayout fragmentAuthLlCaptchar,
      @NonNull ImageView fragmentLoginCaptIv1, @NonNull ImageView fragmentLoginCaptIv2,
      @NonNull ImageView fragmentLoginCaptIv3, @NonNull CheckBox fragmentLoginCkSavePass,
      @NonNull EditText fragmentLoginEdAccount, @NonNull EditText fragmentLoginEdCapt,
      @NonNull EditText fragmentLoginEdPass, @NonNull ImageView fragmentLoginIvBack,
      @NonNull ImageView fragmentLoginIvEye,
      @NonNull AuroraFragmentMainBinding fragmentLoginLayoutMain,
      @NonNull LinearLayout fragmentLoginLlFb, @NonNull LinearLayout fragmentLoginLlGg,
      @NonNull LinearLayout fragmentLoginLlInput, @NonNull NestedScrollView fragmentLoginLlMain,
      @NonNull LinearLayout fragmentLoginLlQp, @NonNull TextView fragmentLoginTvForgetPass,
      @NonNull TextView fragmentLoginTvLogin, @NonNull TextView fragmentLoginTvLoginFb,
      @NonNull TextView fragmentLoginTvLoginGoogle, @NonNull TextView fragmentLoginTvQuickPlay,
      @NonNull TextView fragmentLoginTvRegister) {
    this.rootView = rootView;
    this.elPassword = elPassword;
    this.fragmentAuthLlCaptchar = fragmentAuthLlCaptchar;
    this.fragmentLoginCaptIv1 = fragmentLoginCaptIv1;
    this.fragmentLoginCaptIv2 = fragmentLoginCaptIv2;
    this.fragmentLoginCaptIv3 = fragmentLoginCaptIv3;
    this.fragmentLoginCkSavePass = fragmentLoginCkSavePass;
    this.fragmentLoginEdAccount = fragmentLoginEdAccount;
    this.fragmentLoginEdCapt = fragmentLoginEdCapt;
    this.fragmentLoginEdPass = fragmentLoginEdPass;
    this.fragmentLoginIvBack = fragmentLoginIvBack;
    this.fragmentLoginIvEye = fragmentLoginIvEye;
    this.fragmentLoginLayoutMain = fragmentLoginLayoutMain;
    this.fragmentLoginLlFb = fragmentLoginLlFb;
    this.fragmentLoginLlGg = fragmentLoginLlGg;
    this.fragmentLoginLlInput = fragmentLoginLlInput;
    this.fragmentLoginLlMain = fragmentLoginLlMain;
    this.fragmentLoginLlQp = fragmentLoginLlQp;
    this.fragmentLoginTvForgetPass = fragmentLoginTvForgetPass;
    this.fragmentLoginTvLogin = fragmentLoginTvLogin;
    this.fragmentLoginTvLoginFb = fragmentLoginTvLoginFb;
    this.fragmentLoginTvLoginGoogle = fragmentLoginTvLoginGoogle;
    this.fragmentLoginTvQuickPlay = fragmentLoginTvQuickPlay;
    this.fragmentLoginTvRegister = fragmentLoginTvRegister;
  }

  /**
   * Returns the same object that was passed to bind, typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with no parent and no attaching, so the caller must place
   * getRoot() in a view tree.
   */
  @NonNull
  public static AuroraFragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuroraFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed on here, so the inflater never attaches; the parent, if any,
    // only supplies layout params for the new root.
    View root = inflater.inflate(R.layout.aurora_fragment_login, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this line throws
      // NullPointerException; the root is attached before bind runs, so a failing bind leaves it
      // already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's RelativeLayout root; any other type fails the cast at
   * construction with ClassCastException, and only after all lookups have succeeded.
   */
  @NonNull
  public static AuroraFragmentLoginBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Every break leaves id at the value of the lookup that failed, and the code after this block
    // turns that id into the error message; a full pass returns and never reaches it.
    missingId: {
      id = R.id.el_password;
      RelativeLayout elPassword = ViewBindings.findChildViewById(rootView, id);
      if (elPassword == null) {
        break missingId;
      }

      id = R.id.fragment_auth_llCaptchar;
      LinearLayout fragmentAuthLlCaptchar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAuthLlCaptchar == null) {
        break missingId;
      }

      id = R.id.fragment_login_capt_iv1;
      ImageView fragmentLoginCaptIv1 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginCaptIv1 == null) {
        break missingId;
      }

      id = R.id.fragment_login_capt_iv2;
      ImageView fragmentLoginCaptIv2 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginCaptIv2 == null) {
        break missingId;
      }

      id = R.id.fragment_login_capt_iv3;
      ImageView fragmentLoginCaptIv3 = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginCaptIv3 == null) {
        break missingId;
      }

      id = R.id.fragment_login_ck_save_pass;
      CheckBox fragmentLoginCkSavePass = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginCkSavePass == null) {
        break missingId;
      }

      id = R.id.fragment_login_ed_account;
      EditText fragmentLoginEdAccount = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginEdAccount == null) {
        break missingId;
      }

      id = R.id.fragment_login_ed_capt;
      EditText fragmentLoginEdCapt = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginEdCapt == null) {
        break missingId;
      }

      id = R.id.fragment_login_ed_pass;
      EditText fragmentLoginEdPass = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginEdPass == null) {
        break missingId;
      }

      id = R.id.fragment_login_iv_back;
      ImageView fragmentLoginIvBack = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginIvBack == null) {
        break missingId;
      }

      id = R.id.fragment_login_iv_eye;
      ImageView fragmentLoginIvEye = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginIvEye == null) {
        break missingId;
      }

      id = R.id.fragment_login_layout_main;
      // Fetched as a plain View because it only serves as the root handed to the nested bind
      // below; a null here is reported under fragment_login_layout_main like any other missing
      // view.
      View fragmentLoginLayoutMain = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginLayoutMain == null) {
        break missingId;
      }
      // The nested bind runs before the lookups that follow, so a missing child inside the
      // embedded block throws its own NullPointerException naming that child's id, and later ids
      // here are never checked. It also casts the embedded root to LinearLayout, so another view
      // type there fails with ClassCastException.
      AuroraFragmentMainBinding binding_fragmentLoginLayoutMain = AuroraFragmentMainBinding.bind(fragmentLoginLayoutMain);

      id = R.id.fragment_login_ll_fb;
      LinearLayout fragmentLoginLlFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginLlFb == null) {
        break missingId;
      }

      id = R.id.fragment_login_ll_gg;
      LinearLayout fragmentLoginLlGg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginLlGg == null) {
        break missingId;
      }

      id = R.id.fragment_login_ll_input;
      LinearLayout fragmentLoginLlInput = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginLlInput == null) {
        break missingId;
      }

      id = R.id.fragment_login_ll_main;
      NestedScrollView fragmentLoginLlMain = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginLlMain == null) {
        break missingId;
      }

      id = R.id.fragment_login_ll_qp;
      LinearLayout fragmentLoginLlQp = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginLlQp == null) {
        break missingId;
      }

      id = R.id.fragment_login_tv_forget_pass;
      TextView fragmentLoginTvForgetPass = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginTvForgetPass == null) {
        break missingId;
      }

      id = R.id.fragment_login_tv_login;
      TextView fragmentLoginTvLogin = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginTvLogin == null) {
        break missingId;
      }

      id = R.id.fragment_login_tv_login_fb;
      TextView fragmentLoginTvLoginFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginTvLoginFb == null) {
        break missingId;
      }

      id = R.id.fragment_login_tv_login_google;
      TextView fragmentLoginTvLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginTvLoginGoogle == null) {
        break missingId;
      }

      id = R.id.fragment_login_tv_quick_play;
      TextView fragmentLoginTvQuickPlay = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginTvQuickPlay == null) {
        break missingId;
      }

      id = R.id.fragment_login_tv_register;
      TextView fragmentLoginTvRegister = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLoginTvRegister == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly; neighbouring
      // parameters often share a type, such as the three capt image views and the many TextViews,
      // so a swap would still compile but wire the wrong view to a field.
      return new AuroraFragmentLoginBinding((RelativeLayout) rootView, elPassword,
          fragmentAuthLlCaptchar, fragmentLoginCaptIv1, fragmentLoginCaptIv2, fragmentLoginCaptIv3,
          fragmentLoginCkSavePass, fragmentLoginEdAccount, fragmentLoginEdCapt, fragmentLoginEdPass,
          fragmentLoginIvBack, fragmentLoginIvEye, binding_fragmentLoginLayoutMain,
          fragmentLoginLlFb, fragmentLoginLlGg, fragmentLoginLlInput, fragmentLoginLlMain,
          fragmentLoginLlQp, fragmentLoginTvForgetPass, fragmentLoginTvLogin, fragmentLoginTvLoginFb,
          fragmentLoginTvLoginGoogle, fragmentLoginTvQuickPlay, fragmentLoginTvRegister);
    }
    // For example, if el_password and fragment_auth_llCaptchar are found but
    // fragment_login_capt_iv1 is not, id still holds R.id.fragment_login_capt_iv1 and the message
    // gives its full name, of the form package:id/fragment_login_capt_iv1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
