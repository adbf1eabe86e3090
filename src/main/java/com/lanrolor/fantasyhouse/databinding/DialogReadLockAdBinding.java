/*
 * Binds the views of the dialog_read_lock_ad layout to typed final fields, including an ad
 * FrameLayout and a reward image. Both inflate overloads route through bind. bind looks up five
 * descendant views by ID in a fixed order and casts the root to ConstraintLayout; if any lookup
 * fails, it throws, naming the first missing ID.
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

public final class DialogReadLockAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final ImageView ivArrows;

  @NonNull
  public final ImageView ivReward;

  /**
   * layerNight is typed only as View, so callers are limited to View methods on it unless they
   * cast.
   */
  @NonNull
  public final View layerNight;

  @NonNull
  public final TextView tvHint;

  private DialogReadLockAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull ImageView ivArrows, @NonNull ImageView ivReward,
      @NonNull View layerNight, @NonNull TextView tvHint) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.ivArrows = ivArrows;
    this.ivReward = ivReward;
    this.layerNight = layerNight;
    this.tvHint = tvHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReadLockAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReadLockAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. If attachToParent is true, the
    // root is then added through addView, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.dialog_read_lock_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadLockAdBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // A null lookup breaks out of this labeled block with id set to the absent view's ID, skipping
    // the constructor. Views later in the order are not checked.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.iv_arrows;
      ImageView ivArrows = ViewBindings.findChildViewById(rootView, id);
      if (ivArrows == null) {
        break missingId;
      }

      id = R.id.iv_reward;
      ImageView ivReward = ViewBindings.findChildViewById(rootView, id);
      if (ivReward == null) {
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

      // The root cast happens after all five lookups succeed; it throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new DialogReadLockAdBinding((ConstraintLayout) rootView, adContainer, ivArrows,
          ivReward, layerNight, tvHint);
    }
    // For example, if ad_container and iv_arrows are found but iv_reward is not, id is
    // R.id.iv_reward, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
