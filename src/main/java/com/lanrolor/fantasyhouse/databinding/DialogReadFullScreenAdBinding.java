/*
 * Binds the views of the dialog_read_full_screen_ad layout, including the FrameLayout meant to
 * host ad content, to typed final fields. Both inflate overloads route through bind. bind looks up
 * six descendant views by ID in a fixed order, casts the root to ConstraintLayout and returns the
 * binding; the first lookup that fails makes it throw, naming that ID.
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

public final class DialogReadFullScreenAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  /**
   * This field and layerNight are typed only as View, so only View methods, such as visibility or
   * background, are available without a cast.
   */
  @NonNull
  public final View headerBg;

  @NonNull
  public final ImageView ivArrows;

  @NonNull
  public final View layerNight;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvVideo;

  private DialogReadFullScreenAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull View headerBg, @NonNull ImageView ivArrows,
      @NonNull View layerNight, @NonNull TextView tvHint, @NonNull TextView tvVideo) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.headerBg = headerBg;
    this.ivArrows = ivArrows;
    this.layerNight = layerNight;
    this.tvHint = tvHint;
    this.tvVideo = tvVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReadFullScreenAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReadFullScreenAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, using the parent only for layout params. Attaching
    // happens through addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_read_full_screen_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadFullScreenAdBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each lookup that returns null breaks out of this block with id holding the ID that was not
    // found. The order of the lookups decides which one is reported when several views are absent.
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

      id = R.id.iv_arrows;
      ImageView ivArrows = ViewBindings.findChildViewById(rootView, id);
      if (ivArrows == null) {
        break missingId;
      }

      id = R.id.layer_night;
      View layerNight = ViewBindings.findChildViewById(rootView, id);
      if (layerNight == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_video;
      TextView tvVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvVideo == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded; a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new DialogReadFullScreenAdBinding((ConstraintLayout) rootView, adContainer, headerBg,
          ivArrows, layerNight, tvHint, tvVideo);
    }
    // For example, if only tv_video is absent, id is still R.id.tv_video, and the exception
    // message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
