/*
 * Binds the widgets of the aurora_fragment_payment layout, whose top-level view is a
 * RelativeLayout, to typed final fields. inflate creates the tree and hands its root to bind. bind
 * finds each child by id and constructs the object only if all of them are present, throwing
 * otherwise with the first missing id.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorteren.android.R;

public final class AuroraFragmentPaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar auroraFragmentPaymentPg;

  @NonNull
  public final Button fragmentPaymentBtnRetry;

  @NonNull
  public final ImageView fragmentPaymentIvBack;

  /**
   * Only the view is held here; nothing in this class sets an adapter or layout manager on it, so
   * the caller must supply them.
   */
  @NonNull
  public final RecyclerView fragmentPaymentRcPackages;

  @NonNull
  public final LinearLayout fragmentPaymentTopBar;

  private AuroraFragmentPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar auroraFragmentPaymentPg, @NonNull Button fragmentPaymentBtnRetry,
      @NonNull ImageView fragmentPaymentIvBack,
      @NonNull RecyclerView fragmentPaymentRcPackages,
      @NonNull LinearLayout fragmentPaymentTopBar) {
    this.rootView = rootView;
    this.auroraFragmentPaymentPg = auroraFragmentPaymentPg;
    this.fragmentPaymentBtnRetry = fragmentPaymentBtnRetry;
    this.fragmentPaymentIvBack = fragmentPaymentIvBack;
    this.fragmentPaymentRcPackages = fragmentPaymentRcPackages;
    this.fragmentPaymentTopBar = fragmentPaymentTopBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attaching, so the caller must place getRoot() into a view tree.
   */
  @NonNull
  public static AuroraFragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuroraFragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.aurora_fragment_payment, parent, false);
    // parent must be non-null whenever attachToParent is true, or this throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuroraFragmentPaymentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break leaves id set to the failed lookup; for example, with the retry button absent, id is
    // R.id.fragment_payment_btn_retry and the code after the block names it.
    missingId: {
      id = R.id.aurora_fragment_payment_pg;
      ProgressBar auroraFragmentPaymentPg = ViewBindings.findChildViewById(rootView, id);
      if (auroraFragmentPaymentPg == null) {
        break missingId;
      }

      id = R.id.fragment_payment_btn_retry;
      Button fragmentPaymentBtnRetry = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPaymentBtnRetry == null) {
        break missingId;
      }

      id = R.id.fragment_payment_iv_back;
      ImageView fragmentPaymentIvBack = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPaymentIvBack == null) {
        break missingId;
      }

      id = R.id.fragment_payment_rc_packages;
      RecyclerView fragmentPaymentRcPackages = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPaymentRcPackages == null) {
        break missingId;
      }

      id = R.id.fragment_payment_top_bar;
      LinearLayout fragmentPaymentTopBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPaymentTopBar == null) {
        break missingId;
      }

      // Constructed only after all five lookups succeed; the root is cast to RelativeLayout here
      // and throws ClassCastException for any other root type.
      return new AuroraFragmentPaymentBinding((RelativeLayout) rootView, auroraFragmentPaymentPg,
          fragmentPaymentBtnRetry, fragmentPaymentIvBack, fragmentPaymentRcPackages,
          fragmentPaymentTopBar);
    }
    // getResourceName turns the numeric id into its full name, so the message reads like Missing
    // required view with ID: package:id/fragment_payment_btn_retry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
