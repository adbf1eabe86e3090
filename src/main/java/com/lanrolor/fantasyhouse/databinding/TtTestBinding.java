/*
 * Binds one tt_test layout and exposes three child views, a FrameLayout, a plain View and a
 * TextView, as typed final fields. Either inflate overload inflates the layout and hands its root
 * to bind. bind resolves ad_container, header_bg and tv_video_bg in that order and passes them
 * with the root to the private constructor. getRoot returns the ConstraintLayout root.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;

public final class TtTestBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * Held as plain View, so any widget type under header_bg satisfies the lookup in bind.
   */
  @NonNull
  public final View headerBg;

  @NonNull
  public final TextView tvVideoBg;

  private TtTestBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer,
      @NonNull View headerBg,
      @NonNull TextView tvVideoBg) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.headerBg = headerBg;
    this.tvVideoBg = tvVideoBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TtTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.tt_test, parent, false);
    // A true flag with a null parent throws when addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtTestBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.header_bg;
      View headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.tv_video_bg;
      TextView tvVideoBg = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoBg == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views; the root must be a ConstraintLayout
      // for the cast.
      return new TtTestBinding((ConstraintLayout) rootView, adContainer, headerBg, tvVideoBg);
    }
    // Resolves the id that failed into its resource name for the exception. For instance, if
    // ad_container was found but header_bg was not, the message names header_bg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
