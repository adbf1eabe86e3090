/*
 * Binds the search screen layout and exposes its Browser view and an overlay view as typed fields.
 * inflate resolves the layout and hands the root to bind, which looks up both children in order
 * and builds the binding; the root is only cast, never looked up.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;
import com.lanrolor.fantasyhouse.web.browser.Browser;

public final class FragmentFSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Browser browser;

  @NonNull
  public final View touchIntercept;

  private FragmentFSearchBinding(@NonNull ConstraintLayout rootView, @NonNull Browser browser,
      @NonNull View touchIntercept) {
    this.rootView = rootView;
    this.browser = browser;
    this.touchIntercept = touchIntercept;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by the addView below rather than by the inflater, so the root
    // passed to bind is the layout root in both cases.
    View root = inflater.inflate(R.layout.fragment_f_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFSearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      id = R.id.browser;
      // The generic lookup casts to Browser at this assignment, so a view with this ID but another
      // type fails with ClassCastException rather than through the missing-ID path.
      Browser browser = ViewBindings.findChildViewById(rootView, id);
      if (browser == null) {
        break missingId;
      }

      id = R.id.touch_intercept;
      View touchIntercept = ViewBindings.findChildViewById(rootView, id);
      if (touchIntercept == null) {
        break missingId;
      }

      return new FragmentFSearchBinding((ConstraintLayout) rootView, browser, touchIntercept);
    }
    // Only the first missing ID is reported: if both browser and touch_intercept are absent, the
    // message names browser.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
