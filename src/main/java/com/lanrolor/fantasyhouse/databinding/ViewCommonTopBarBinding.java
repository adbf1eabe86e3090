/*
 * Wraps the common top-bar layout in typed references: inflate creates the views from that layout,
 * and bind collects four required children plus the root, which also serves as titleBar. A missing
 * child stops bind with a NullPointerException naming that id, so a successful result always has
 * every field set.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;
import com.lanrolor.fantasyhouse.ui.widget.PaddingStatusBarView;

public final class ViewCommonTopBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final PaddingStatusBarView status;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final ImageView tvHeader;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, so the constructor never sees a null view.
   */
  private ViewCommonTopBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull PaddingStatusBarView status, @NonNull ConstraintLayout titleBar,
      @NonNull ImageView tvHeader, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.status = status;
    this.titleBar = titleBar;
    this.tvHeader = tvHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCommonTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent without attaching, so the inflated root carries no parent layout params
    // until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommonTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself; addView does it only when
    // attachToParent is set, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.view_common_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommonTopBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each step assigns id before the lookup, so a break always leaves id pointing at the view
    // that failed.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.status;
      PaddingStatusBarView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // titleBar is the root and is not searched for; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout titleBar = (ConstraintLayout) rootView;

      id = R.id.tv_header;
      ImageView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as titleBar, so both fields refer to
      // one object.
      return new ViewCommonTopBarBinding((ConstraintLayout) rootView, ivBack, status, titleBar,
          tvHeader, tvTitle);
    }
    // getResourceName turns the int id into its package:type/name form for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
