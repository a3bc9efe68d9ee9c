/*
 * Binds the widgets of the aurora_fragment_main layout, whose top-level view is a LinearLayout, to
 * typed final fields. The login binding in this package also builds one through bind for an
 * embedded copy of this layout, so the checks here run inside that bind too. bind resolves each
 * required child by id and calls the private constructor only when all are present; otherwise it
 * throws with the first missing id.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorteren.android.R;

public final class AuroraFragmentMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fragmentMainIvBack;

  @NonNull
  public final LinearLayout fragmentMainLlFb;

  @NonNull
  public final LinearLayout fragmentMainLlGg;

  @NonNull
  public final LinearLayout fragmentMainLlGgame;

  /**
   * Holds the root view itself, not a child, so it is always the same object as getRoot().
   */
  @NonNull
  public final LinearLayout fragmentMainLlInput;

  @NonNull
  public final LinearLayout fragmentMainLlQp;

  @NonNull
  public final TextView fragmentMainTvLoginFb;

  @NonNull
  public final TextView fragmentMainTvLoginGgame;

  @NonNull
  public final TextView fragmentMainTvLoginGoogle;

  @NonNull
  public final TextView fragmentMainTvLoginQp;

  private AuroraFragmentMainBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView fragmentMainIvBack, @NonNull LinearLayout fragmentMainLlFb,
      @NonNull LinearLayout fragmentMainLlGg, @NonNull LinearLayout fragmentMainLlGgame,
      @NonNull LinearLayout fragmentMainLlInput, @NonNull LinearLayout fragmentMainLlQp,
      @NonNull TextView fragmentMainTvLoginFb, @NonNull TextView fragmentMainTvLoginGgame,
      @NonNull TextView fragmentMainTvLoginGoogle, @NonNull TextView fragmentMainTvLoginQp) {
    this.rootView = rootView;
    this.fragmentMainIvBack = fragmentMainIvBack;
    this.fragmentMainLlFb = fragmentMainLlFb;
    this.fragmentMainLlGg = fragmentMainLlGg;
    this.fragmentMainLlGgame = fragmentMainLlGgame;
    this.fragmentMainLlInput = fragmentMainLlInput;
    this.fragmentMainLlQp = fragmentMainLlQp;
    this.fragmentMainTvLoginFb = fragmentMainTvLoginFb;
    this.fragmentMainTvLoginGgame = fragmentMainTvLoginGgame;
    this.fragmentMainTvLoginGoogle = fragmentMainTvLoginGoogle;
    this.fragmentMainTvLoginQp = fragmentMainTvLoginQp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuroraFragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuroraFragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params of the new root; attaching happens below when
    // attachToParent is true, and then parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.aurora_fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, since both the assignment of fragmentMainLlInput and the
   * constructor call cast it.
   */
  @NonNull
  public static AuroraFragmentMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.fragment_main_iv_back;
      ImageView fragmentMainIvBack = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainIvBack == null) {
        break missingId;
      }

      id = R.id.fragment_main_ll_fb;
      LinearLayout fragmentMainLlFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainLlFb == null) {
        break missingId;
      }

      id = R.id.fragment_main_ll_gg;
      LinearLayout fragmentMainLlGg = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainLlGg == null) {
        break missingId;
      }

      id = R.id.fragment_main_ll_ggame;
      LinearLayout fragmentMainLlGgame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainLlGgame == null) {
        break missingId;
      }

      // No lookup for this field: the root itself is used, so there is no null check and this id
      // never appears in the error below. The cast runs here, in the middle of the lookups, so a
      // root that is not a LinearLayout fails with ClassCastException before the later views are
      // checked.
      LinearLayout fragmentMainLlInput = (LinearLayout) rootView;

      id = R.id.fragment_main_ll_qp;
      LinearLayout fragmentMainLlQp = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainLlQp == null) {
        break missingId;
      }

      id = R.id.fragment_main_tv_login_fb;
      TextView fragmentMainTvLoginFb = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainTvLoginFb == null) {
        break missingId;
      }

      id = R.id.fragment_main_tv_login_ggame;
      TextView fragmentMainTvLoginGgame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainTvLoginGgame == null) {
        break missingId;
      }

      id = R.id.fragment_main_tv_login_google;
      TextView fragmentMainTvLoginGoogle = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainTvLoginGoogle == null) {
        break missingId;
      }

      id = R.id.fragment_main_tv_login_qp;
      TextView fragmentMainTvLoginQp = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMainTvLoginQp == null) {
        break missingId;
      }

      return new AuroraFragmentMainBinding((LinearLayout) rootView, fragmentMainIvBack,
          fragmentMainLlFb, fragmentMainLlGg, fragmentMainLlGgame, fragmentMainLlInput,
          fragmentMainLlQp, fragmentMainTvLoginFb, fragmentMainTvLoginGgame,
          fragmentMainTvLoginGoogle, fragmentMainTvLoginQp);
    }
    // Reached only through a break; for instance, with fragment_main_ll_qp absent, id holds
    // R.id.fragment_main_ll_qp and the message names it in full resource form,
    // package:id/fragment_main_ll_qp. When called from the login binding, this exception passes up
    // through that bind unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
