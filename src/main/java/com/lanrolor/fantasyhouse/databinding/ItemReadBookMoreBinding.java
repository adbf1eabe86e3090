/*
 * Binds one item_read_book_more layout and exposes its icon image, the FrameLayout scvIconBg and
 * the name text as typed final fields. Either inflate overload inflates the layout, optionally
 * adds it to a parent, and passes the root to bind. bind resolves the three views in order before
 * calling the private constructor, and getRoot returns the ConstraintLayout root that bind was
 * given.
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

public final class ItemReadBookMoreBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final ImageView ivIcon;
  /**
   * Typed as FrameLayout, so the scv_icon_bg view must be a FrameLayout or subclass; otherwise the
   * assignment from the generic lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout scvIconBg;
  @NonNull
  public final TextView tvName;

  private ItemReadBookMoreBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull FrameLayout scvIconBg, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.scvIconBg = scvIconBg;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReadBookMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReadBookMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_read_book_more, parent, false);
    // A true value requires a non-null parent; the view is added after inflation because inflate
    // was told not to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReadBookMoreBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.scv_icon_bg;
      FrameLayout scvIconBg = ViewBindings.findChildViewById(rootView, id);
      if (scvIconBg == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Built only after all three lookups succeed, so no field of the instance is left null.
      return new ItemReadBookMoreBinding((ConstraintLayout) rootView, ivIcon, scvIconBg, tvName);
    }
    // Names the first id, in the order iv_icon, scv_icon_bg, tv_name, whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
