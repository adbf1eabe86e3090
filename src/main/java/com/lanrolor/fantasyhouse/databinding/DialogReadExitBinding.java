/*
 * Binds the views of the dialog_read_exit layout to typed final fields. Both inflate overloads end
 * in bind. bind looks up seven descendant views by ID in a fixed order and casts the root to
 * FrameLayout; if any lookup fails, it throws an exception naming the first missing ID. The root
 * appears twice, as getRoot and as the public lyBg field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;

public final class DialogReadExitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * This is the root FrameLayout itself, not a child view, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout lyBg;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvAddBg;

  @NonNull
  public final TextView tvAddText;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvReplace;

  @NonNull
  public final TextView tvTitle;

  private DialogReadExitBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivClose,
      @NonNull FrameLayout lyBg, @NonNull RecyclerView rvItems, @NonNull TextView tvAddBg,
      @NonNull TextView tvAddText, @NonNull TextView tvCancel, @NonNull TextView tvReplace,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.lyBg = lyBg;
    this.rvItems = rvItems;
    this.tvAddBg = tvAddBg;
    this.tvAddText = tvAddText;
    this.tvCancel = tvCancel;
    this.tvReplace = tvReplace;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReadExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReadExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true, addView is called
    // on parent, so a null parent is not allowed in that case.
    View root = inflater.inflate(R.layout.dialog_read_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReadExitBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Any null lookup breaks out with id set to the missing view's ID. That skips the constructor
    // and leads to the exception below.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // lyBg is taken by casting the root, not by a lookup, so it can never be the missing view.
      // The cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout lyBg = (FrameLayout) rootView;

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_add_bg;
      TextView tvAddBg = ViewBindings.findChildViewById(rootView, id);
      if (tvAddBg == null) {
        break missingId;
      }

      id = R.id.tv_add_text;
      TextView tvAddText = ViewBindings.findChildViewById(rootView, id);
      if (tvAddText == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_replace;
      TextView tvReplace = ViewBindings.findChildViewById(rootView, id);
      if (tvReplace == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogReadExitBinding((FrameLayout) rootView, ivClose, lyBg, rvItems, tvAddBg,
          tvAddText, tvCancel, tvReplace, tvTitle);
    }
    // For example, if iv_close is found but rv_items is not, id is R.id.rv_items, and the message
    // carries its full resource name ending in id/rv_items.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
