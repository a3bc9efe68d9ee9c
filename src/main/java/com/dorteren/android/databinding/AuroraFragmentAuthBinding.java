/*
 * Binds the aurora_fragment_auth layout: a ConstraintLayout root holding a loading ProgressBar, a
 * FrameLayout, a Material TabLayout and a ViewPager. Both inflate methods end in bind, which takes
 * the root as the first field and looks up the other four by id in order. If one is missing, bind
 * throws naming the first missing id. This class only holds the TabLayout and ViewPager and does
 * not link the tabs to the pager.
 */
package com.dorteren.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dorteren.android.R;
import com.google.android.material.tabs.TabLayout;

public final class AuroraFragmentAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, not a child, so it is never reported missing.
   */
  @NonNull
  public final ConstraintLayout auroraFragmentAuth;

  @NonNull
  public final ProgressBar auroraFragmentAuthLoading;

  @NonNull
  public final FrameLayout fragmentAuthFrContainer;

  @NonNull
  public final TabLayout fragmentAuthTlAuth;

  @NonNull
  public final ViewPager fragmentAuthVpAuth;

  private AuroraFragmentAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout auroraFragmentAuth,
      @NonNull ProgressBar auroraFragmentAuthLoading,
      @NonNull FrameLayout fragmentAuthFrContainer, @NonNull TabLayout fragmentAuthTlAuth,
      @NonNull ViewPager fragmentAuthVpAuth) {
    this.rootView = rootView;
    this.auroraFragmentAuth = auroraFragmentAuth;
    this.auroraFragmentAuthLoading = auroraFragmentAuthLoading;
    this.fragmentAuthFrContainer = fragmentAuthFrContainer;
    this.fragmentAuthTlAuth = fragmentAuthTlAuth;
    this.fragmentAuthVpAuth = fragmentAuthVpAuth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuroraFragmentAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuroraFragmentAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the new root rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.aurora_fragment_auth, parent, false);
    // A true flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuroraFragmentAuthBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Done before any id is set, so a root that is not a ConstraintLayout throws
      // ClassCastException here instead of reaching the missing-id path. Only the lookups below
      // can break out, and each sets id first.
      ConstraintLayout auroraFragmentAuth = (ConstraintLayout) rootView;

      id = R.id.aurora_fragment_auth_loading;
      ProgressBar auroraFragmentAuthLoading = ViewBindings.findChildViewById(rootView, id);
      if (auroraFragmentAuthLoading == null) {
        break missingId;
      }

      id = R.id.fragment_auth_frContainer;
      FrameLayout fragmentAuthFrContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAuthFrContainer == null) {
        break missingId;
      }

      id = R.id.fragment_auth_tlAuth;
      TabLayout fragmentAuthTlAuth = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAuthTlAuth == null) {
        break missingId;
      }

      id = R.id.fragment_auth_vpAuth;
      ViewPager fragmentAuthVpAuth = ViewBindings.findChildViewById(rootView, id);
      if (fragmentAuthVpAuth == null) {
        break missingId;
      }

      return new AuroraFragmentAuthBinding((ConstraintLayout) rootView, auroraFragmentAuth,
          auroraFragmentAuthLoading, fragmentAuthFrContainer, fragmentAuthTlAuth,
          fragmentAuthVpAuth);
    }
    // Example: with the tab bar missing but the loading bar and frame present, id holds
    // R.id.fragment_auth_tlAuth at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
