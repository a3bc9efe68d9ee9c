/*
 * Wraps the aurora_fragment_register layout in an object that exposes twenty-four of its child
 * views as typed final fields, plus the RelativeLayout root. Callers either inflate the layout
 * through one of the two inflate overloads, both of which end in bind, or pass an already inflated
 * view straight to bind. bind looks up every required child by id in a fixed order and builds the
 * object only when all of them are found. The first absent id stops the scan and becomes an
 * exception naming that id, and after construction no further lookups happen.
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
import com.dorteren.android.customviews.EditViewClickDrawable;

/**
 * Instances come only from bind, since the constructor is private, so each one refers to views of
 * a single inflated hierarchy.
 */
public final class AuroraFragmentRegisterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is final and set once in the constructor, so a binding never follows a
   * later inflation; inflating again means obtaining a new binding.
   */
  @NonNull
  public final EditText fragmentRegisterEdAccount;

  @NonNull
  public final EditText fragmentRegisterEdAddress;

  @NonNull
  public final EditText fragmentRegisterEdConfirmpass;

  /**
   * Declared as EditViewClickDrawable rather than EditText, so the view with this id must be of
   * that class or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final EditViewClickDrawable fragmentRegisterEdDateId;

  @NonNull
  public final EditViewClickDrawable fragmentRegisterEdDob;

  @NonNull
  public final EditText fragmentRegisterEdEmail;

  @NonNull
  public final EditText fragmentRegisterEdId;

  @NonNull
  public final EditText fragmentRegisterEdPass;

  @NonNull
  public final EditText fragmentRegisterEdPhone;

  @NonNull
  public final RelativeLayout fragmentRegisterElConfirmPassword;

  @NonNull
  public final RelativeLayout fragmentRegisterElPassword;

  @NonNull
  public final ImageView fragmentRegisterIvBack;

  @NonNull
  public final ImageView fragmentRegisterIvEye;

  @NonNull
  public final ImageView fragmentRegisterIvEyeConfirm;

  @NonNull
  public final ImageView fragmentRegisterIvFb;

  @NonNull
  public final ImageView fragmentRegisterIvGg;

  @NonNull
  public final LinearLayout fragmentRegisterLlInput;

  @NonNull
  public final LinearLayout fragmentRegisterLlLoginFb;

  @NonNull
  public final LinearLayout fragmentRegisterLlLoginGoogle;

  @NonNull
  public final TextView fragmentRegisterTvLogin;

  @NonNull
  public final TextView fragmentRegisterTvLoginFb;

  @NonNull
  public final TextView fragmentRegisterTvLoginGoogle;

  @NonNull
  public final TextView fragmentRegisterTvPolicy;

  @NonNull
  public final TextView fragmentRegisterTvRegister;

  /**
   * Performs no checks of its own and relies on bind having rejected every null before calling it.
   */
  private AuroraFragmentRegisterBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText fragmentRegisterEdAccount, @NonNull EditText fragmentRegisterEdAddress,
      @NonNull EditText fragmentRegisterEdConfirmpass,
      @NonNull EditViewClickDrawable fragmentRegisterEdDateId,
      @NonNull EditViewClickDrawable fragmentRegisterEdDob,
      @NonNull EditText fragmentRegisterEdEmail, @NonNull EditText fragmentRegisterEdId,
      @NonNull EditText fragmentRegisterEdPass, @NonNull EditText fragmentRegisterEdPhone,
      @NonNull RelativeLayout fragmentRegisterElConfirmPassword,
      @NonNull RelativeLayout fragmentRegisterElPassword, @NonNull ImageView fragmentRegisterIvBack,
      @NonNull ImageView fragmentRegisterIvEye, @NonNull ImageView fragmentRegisterIvEyeConfirm,
      @NonNull ImageView fragmentRegisterIvFb, @NonNull ImageView fragmentRegisterIvGg,
      @NonNull LinearLayout fragmentRegisterLlInput,
      @NonNull LinearLayout fragmentRegisterLlLoginFb,
      @NonNull LinearLayout fragmentRegisterLlLoginGoogle, @NonNull TextView fragmentRegisterTvLogin,
      @NonNull TextView fragmentRegisterTvLoginFb, @NonNull TextView fragmentRegisterTvLoginGoogle,
      @NonNull TextView fragmentRegisterTvPolicy, @NonNull TextView fragmentRegisterTvRegister) {
    this.rootView = rootView;
    this.fragmentRegisterEdAccount = fragmentRegisterEdAccount;
    this.fragmentRegisterEdAddress = fragmentRegisterEdAddress;
    this.fragmentRegisterEdConfirmpass = fragmentRegisterEdConfirmpass;
    this.fragmentRegisterEdDateId = fragmentRegisterEdDateId;
    this.fragmentRegisterEdDob = fragmentRegisterEdDob;
    this.fragmentRegisterEdEmail = fragmentRegisterEdEmail;
    this.fragmentRegisterEdId = fragmentRegisterEdId;
    this.fragmentRegisterEdPass = fragmentRegisterEdPass;
    this.fragmentRegisterEdPhone = fragmentRegisterEdPhone;
    this.fragmentRegisterElConfirmPassword = fragmentRegisterElConfirmPassword;
    this.fragmentRegisterElPassword = fragmentRegisterElPassword;
    this.fragmentRegisterIvBack = fragmentRegisterIvBack;
    this.fragmentRegisterIvEye = fragmentRegisterIvEye;
    this.fragmentRegisterIvEyeConfirm = fragmentRegisterIvEyeConfirm;
    this.fragmentRegisterIvFb = fragmentRegisterIvFb;
    this.fragmentRegisterIvGg = fragmentRegisterIvGg;
    this.fragmentRegisterLlInput = fragmentRegisterLlInput;
    this.fragmentRegisterLlLoginFb = fragmentRegisterLlLoginFb;
    this.fragmentRegisterLlLoginGoogle = fragmentRegisterLlLoginGoogle;
    this.fragmentRegisterTvLogin = fragmentRegisterTvLogin;
    this.fragmentRegisterTvLoginFb = fragmentRegisterTvLoginFb;
    this.fragmentRegisterTvLoginGoogle = fragmentRegisterTvLoginGoogle;
    this.fragmentRegisterTvPolicy = fragmentRegisterTvPolicy;
    this.fragmentRegisterTvRegister = fragmentRegisterTvRegister;
  }

  /**
   * Returns the same root instance on every call, the view to place on screen.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no LayoutParams built from its layout_ attributes and is left
   * unattached.
   */
  @NonNull
  public static AuroraFragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since the view is added to it directly.
   */
  @NonNull
  public static AuroraFragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's LayoutParams from
    // parent while still returning the new root itself rather than parent, which is what bind
    // needs as its argument.
    View root = inflater.inflate(R.layout.aurora_fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing child still throws after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere; rootView must be a RelativeLayout or the cast before
   * construction fails.
   */
  @NonNull
  public static AuroraFragmentRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block gives all twenty-four lookups one exit: any failed null check breaks out,
    // skips the return, and falls through to the throw below with id still holding the id that
    // failed.
    missingId: {
      // id is assigned before each lookup, so after a break it names exactly the failed lookup;
      // moving an assignment after its lookup would make the message name the previous view
      // instead.
      id = R.id.fragment_register_ed_account;
      // findChildViewById searches the views below rootView and yields null when none carries the
      // id.
      EditText fragmentRegisterEdAccount = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterEdAccount == null) {
        break missingId;
      }

      id = R.id.fragment_register_ed_address;
      EditText fragmentRegisterEdAddress = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterEdAddress == null) {
        break missingId;
      }

      // Example: if the first two lookups succeed and this one returns null, id holds
      // fragment_register_ed_Confirmpass at the break, the remaining twenty-one lookups are
      // skipped, and the exception names that id.
      id = R.id.fragment_register_ed_Confirmpass;
      EditText fragmentRegisterEdConfirmpass = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterEdConfirmpass == null) {
        break missingId;
      }

      id = R.id.fragment_register_ed_date_id;
      EditViewClickDrawable fragmentRegisterEdDateId = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterEdDateId == null) {
        break missingId;
      }

      id = R.id.fragment_register_ed_dob;
      EditViewClickDrawable fragmentRegisterEdDob = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterEdDob == null) {
        break missingId;
      }

      id = R.id.fragment_register_ed_email;
      EditText fragmentRegisterEdEmail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterEdEmail == null) {
        break missingId;
      }

      id = R.id.fragment_register_ed_id;
      EditText fragmentRegisterEdId = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterEdId == null) {
        break missingId;
      }

      id = R.id.fragment_register_ed_pass;
      EditText fragmentRegisterEdPass = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterEdPass == null) {
        break missingId;
      }

      id = R.id.fragment_register_ed_phone;
      EditText fragmentRegisterEdPhone = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterEdPhone == null) {
        break missingId;
      }

      id = R.id.fragment_register_el_confirmPassword;
      RelativeLayout fragmentRegisterElConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterElConfirmPassword == null) {
        break missingId;
      }

      id = R.id.fragment_register_el_password;
      RelativeLayout fragmentRegisterElPassword = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterElPassword == null) {
        break missingId;
      }

      id = R.id.fragment_register_iv_back;
      ImageView fragmentRegisterIvBack = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterIvBack == null) {
        break missingId;
      }

      id = R.id.fragment_register_iv_eye;
      ImageView fragmentRegisterIvEye = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterIvEye == null) {
        break missingId;
      }

      id = R.id.fragment_register_iv_eye_confirm;
      ImageView fragmentRegisterIvEyeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterIvEyeConfirm == null) {
        break missingId;
      }

      id = R.id.fragment_register_iv_fb;
      ImageView fragmentRegisterIvFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterIvFb == null) {
        break missingId;
      }

      id = R.id.fragment_register_iv_gg;
      ImageView fragmentRegisterIvGg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterIvGg == null) {
        break missingId;
      }

      id = R.id.fragment_register_ll_input;
      LinearLayout fragmentRegisterLlInput = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterLlInput == null) {
        break missingId;
      }

      id = R.id.fragment_register_ll_login_fb;
      LinearLayout fragmentRegisterLlLoginFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterLlLoginFb == null) {
        break missingId;
      }

      id = R.id.fragment_register_ll_login_google;
      LinearLayout fragmentRegisterLlLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterLlLoginGoogle == null) {
        break missingId;
      }

      id = R.id.fragment_register_tv_login;
      TextView fragmentRegisterTvLogin = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterTvLogin == null) {
        break missingId;
      }

      id = R.id.fragment_register_tv_login_fb;
      TextView fragmentRegisterTvLoginFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterTvLoginFb == null) {
        break missingId;
      }

      id = R.id.fragment_register_tv_login_google;
      TextView fragmentRegisterTvLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterTvLoginGoogle == null) {
        break missingId;
      }

      id = R.id.fragment_register_tv_policy;
      TextView fragmentRegisterTvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterTvPolicy == null) {
        break missingId;
      }

      // Last lookup; reaching the return means all twenty-four views were found, so no constructor
      // argument is null.
      id = R.id.fragment_register_tv_register;
      TextView fragmentRegisterTvRegister = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRegisterTvRegister == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout, matching getRoot's
      // declared type.
      return new AuroraFragmentRegisterBinding((RelativeLayout) rootView,
          fragmentRegisterEdAccount, fragmentRegisterEdAddress, fragmentRegisterEdConfirmpass,
          fragmentRegisterEdDateId, fragmentRegisterEdDob, fragmentRegisterEdEmail,
          fragmentRegisterEdId, fragmentRegisterEdPass, fragmentRegisterEdPhone,
          fragmentRegisterElConfirmPassword, fragmentRegisterElPassword, fragmentRegisterIvBack,
          fragmentRegisterIvEye, fragmentRegisterIvEyeConfirm, fragmentRegisterIvFb,
          fragmentRegisterIvGg, fragmentRegisterLlInput, fragmentRegisterLlLoginFb,
          fragmentRegisterLlLoginGoogle, fragmentRegisterTvLogin, fragmentRegisterTvLoginFb,
          fragmentRegisterTvLoginGoogle, fragmentRegisterTvPolicy, fragmentRegisterTvRegister);
    }
    // Reached only through a break; the local missingId does not clash with the label of the same
    // name because Java keeps labels in a separate namespace. getResourceName turns the integer id
    // into its package:type/entry name and throws Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown although no null was dereferenced, so a missing view
    // surfaces as this type with the resource name in its message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
