/*
 * Holds typed references to the four views of the full-screen banner ad dialog, all looked up once
 * when the binding is built. inflate creates the layout and hands its root to bind, which finds
 * each view by id below the root and throws at once if one is absent, so every public field is
 * non-null for the binding's life.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;

/** Typed references to the views of dialog_banner_read_full_screen_ad (ReadBannerFullScreenAdDialog). */
public final class DialogBannerReadFullScreenAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView ivArrows;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvVideo;

  private DialogBannerReadFullScreenAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull ImageView ivArrows, @NonNull TextView tvHint,
      @NonNull TextView tvVideo) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.ivArrows = ivArrows;
    this.tvHint = tvHint;
    this.tvVideo = tvVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBannerReadFullScreenAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent only for its layout params and attaches by hand afterwards; passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_banner_read_full_screen_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBannerReadFullScreenAdBinding bind(@NonNull View rootView) {
    // The array order matches the constructor's argument order: views[0] becomes adContainer and
    // views[3] becomes tvVideo.
    int[] ids = {R.id.ad_container, R.id.iv_arrows, R.id.tv_hint, R.id.tv_video};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // findChildViewById searches under the root's children, not the root itself.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Each cast throws ClassCastException if the layout puts a view of another type under one of
    // these ids.
    return new DialogBannerReadFullScreenAdBinding((ConstraintLayout) rootView, (FrameLayout) views[0],
        (ImageView) views[1], (TextView) views[2], (TextView) views[3]);
  }
}
