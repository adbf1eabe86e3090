/*
 * Binds one inflated item_change_source layout, exposing its check box, a nested ConstraintLayout
 * and three text views as typed final fields. Either inflate overload inflates the layout and
 * passes the root to bind. bind resolves the five views in declaration order and builds the
 * instance through the private constructor, and getRoot returns that root. A missing id makes bind
 * throw rather than return a partial binding.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;

public final class ItemChangeSourceBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final CheckBox cbSelect;
  /**
   * A ConstraintLayout found below the root by id, separate from the private rootView.
   */
  @NonNull
  public final ConstraintLayout lyOrigin;
  @NonNull
  public final TextView tvLast;
  @NonNull
  public final TextView tvOrigin;
  @NonNull
  public final TextView tvOriginTag;

  private ItemChangeSourceBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbSelect,
      @NonNull ConstraintLayout lyOrigin, @NonNull TextView tvLast, @NonNull TextView tvOrigin,
      @NonNull TextView tvOriginTag) {
    this.rootView = rootView;
    this.cbSelect = cbSelect;
    this.lyOrigin = lyOrigin;
    this.tvLast = tvLast;
    this.tvOrigin = tvOrigin;
    this.tvOriginTag = tvOriginTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChangeSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChangeSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given but not attached here, the inflated root still receives layout params
    // generated by that parent.
    View root = inflater.inflate(R.layout.item_change_source, parent, false);
    // A true value requires a non-null parent; adding after inflation keeps attaching separate
    // from the lookups in bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChangeSourceBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = R.id.cb_select;
      CheckBox cbSelect = ViewBindings.findChildViewById(rootView, id);
      if (cbSelect == null) {
        break missingId;
      }

      id = R.id.ly_origin;
      ConstraintLayout lyOrigin = ViewBindings.findChildViewById(rootView, id);
      if (lyOrigin == null) {
        break missingId;
      }

      id = R.id.tv_last;
      TextView tvLast = ViewBindings.findChildViewById(rootView, id);
      if (tvLast == null) {
        break missingId;
      }

      id = R.id.tv_origin;
      TextView tvOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tv_origin_tag;
      TextView tvOriginTag = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginTag == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; lyOrigin is a separate child
      // found by its own id.
      return new ItemChangeSourceBinding((ConstraintLayout) rootView, cbSelect, lyOrigin, tvLast,
          tvOrigin, tvOriginTag);
    }
    // id holds whichever lookup failed. For example, if cb_select and ly_origin were found but
    // tv_last was not, the message names tv_last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
