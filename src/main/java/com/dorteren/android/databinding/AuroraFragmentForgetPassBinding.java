/*
 * Wraps the views of the aurora_fragment_forget_pass layout in one object, so callers reach each
 * widget through a typed final field instead of repeated id lookups. Callers either go through
 * inflate, which builds the tree and hands its root to bind, or call bind on a root they already
 * hold. bind resolves every required child by id and calls the private constructor only after all
 * of them are found. A returned instance therefore has every field filled, and a missing child
 * ends in an exception instead.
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

public final class AuroraFragmentForgetPassBinding implements ViewBinding {
  /**
   * The layout's top-level view, cast to RelativeLayout in bind; it is kept private and exposed
   * only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fragmentFogetPassIvBack;

  @NonNull
  public final TextView fragmentFogetPassSubmit;

  @NonNull
  public final RelativeLayout fragmentFogetPassTopBar;

  @NonNull
  public final EditText fragmentForgetPassEdEmail;

  @NonNull
  public final LinearLayout fragmentForgetPassLlInput;

  @NonNull
  public final TextView fragmentForgetPassTvLogin;

  @NonNull
  public final TextView fragmentForgetPassTvRegister;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; it stores the
   * references as given and checks nothing itself.
   */
  private AuroraFragmentForgetPassBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fragmentFogetPassIvBack, @NonNull TextView fragmentFogetPassSubmit,
      @NonNull RelativeLayout fragmentFogetPassTopBar,
      @NonNull EditText fragmentForgetPassEdEmail, @NonNull LinearLayout fragmentForgetPassLlInput,
      @NonNull TextView fragmentForgetPassTvLogin, @NonNull TextView fragmentForgetPassTvRegister) {
    this.rootView = rootView;
    this.fragmentFogetPassIvBack = fragmentFogetPassIvBack;
    this.fragmentFogetPassSubmit = fragmentFogetPassSubmit;
    this.fragmentFogetPassTopBar = fragmentFogetPassTopBar;
    this.fragmentForgetPassEdEmail = fragmentForgetPassEdEmail;
    this.fragmentForgetPassLlInput = fragmentForgetPassLlInput;
    this.fragmentForgetPassTvLogin = fragmentForgetPassTvLogin;
    this.fragmentForgetPassTvRegister = fragmentForgetPassTvRegister;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add getRoot() to a view tree.
   */
  @NonNull
  public static AuroraFragmentForgetPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuroraFragmentForgetPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the new root;
    // attaching is always left to the step below, whatever attachToParent says.
    View root = inflater.inflate(R.layout.aurora_fragment_forget_pass, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's RelativeLayout root; any other type fails the cast at
   * construction with ClassCastException, but only after every lookup has passed.
   */
  @NonNull
  public static AuroraFragmentForgetPassBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // id always holds the id being looked up, so a break out of this block leaves the id of the
    // first absent view for the message below.
    missingId: {
      id = R.id.fragment_foget_pass_iv_back;
      ImageView fragmentFogetPassIvBack = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFogetPassIvBack == null) {
        break missingId;
      }

      id = R.id.fragment_foget_pass_submit;
      TextView fragmentFogetPassSubmit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFogetPassSubmit == null) {
        break missingId;
      }

      id = R.id.fragment_foget_pass_top_bar;
      RelativeLayout fragmentFogetPassTopBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFogetPassTopBar == null) {
        break missingId;
      }

      id = R.id.fragment_forget_pass_ed_email;
      EditText fragmentForgetPassEdEmail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentForgetPassEdEmail == null) {
        break missingId;
      }

      id = R.id.fragment_forget_pass_ll_input;
      LinearLayout fragmentForgetPassLlInput = ViewBindings.findChildViewById(rootView, id);
      if (fragmentForgetPassLlInput == null) {
        break missingId;
      }

      id = R.id.fragment_forget_pass_tv_login;
      TextView fragmentForgetPassTvLogin = ViewBindings.findChildViewById(rootView, id);
      if (fragmentForgetPassTvLogin == null) {
        break missingId;
      }

      id = R.id.fragment_forget_pass_tv_register;
      TextView fragmentForgetPassTvRegister = ViewBindings.findChildViewById(rootView, id);
      if (fragmentForgetPassTvRegister == null) {
        break missingId;
      }

      return new AuroraFragmentForgetPassBinding((RelativeLayout) rootView,
          fragmentFogetPassIvBack, fragmentFogetPassSubmit, fragmentFogetPassTopBar,
          fragmentForgetPassEdEmail, fragmentForgetPassLlInput, fragmentForgetPassTvLogin,
          fragmentForgetPassTvRegister);
    }
    // For example, if the back image and submit text are found but the top bar is not, id still
    // holds R.id.fragment_foget_pass_top_bar and the message ends with its full resource name, of
    // the form package:id/fragment_foget_pass_top_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
