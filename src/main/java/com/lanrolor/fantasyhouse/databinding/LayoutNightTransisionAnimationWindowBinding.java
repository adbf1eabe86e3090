/*
 * Binds one layout_night_transision_animation_window layout, whose one required child is the
 * ImageView ivImg under a ConstraintLayout root. inflate passes the inflated root to bind, which
 * looks up iv_img and builds the instance, or throws naming iv_img if it is absent.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;

public final class LayoutNightTransisionAnimationWindowBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;
  /**
   * The lone view reference besides the root; bind throws rather than leave it null.
   */
  @NonNull
  public final ImageView ivImg;

  private LayoutNightTransisionAnimationWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImg) {
    this.rootView = rootView;
    this.ivImg = ivImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNightTransisionAnimationWindowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNightTransisionAnimationWindowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params; attaching happens afterward so bind gets the
    // inflated root either way.
    View root = inflater.inflate(R.layout.layout_night_transision_animation_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNightTransisionAnimationWindowBinding bind(@NonNull View rootView) {
    // The lookup stores its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root element.
      return new LayoutNightTransisionAnimationWindowBinding((ConstraintLayout) rootView, ivImg);
    }
    // Only iv_img is looked up, so the message can only name that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
