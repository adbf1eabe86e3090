/*
 * Binds one item_push_book_list layout, exposing a cover image, three text views and a nested
 * ItemPushBookTagBinding for the tag view. inflate hands the new root to bind, which looks the
 * views up in order. The rv_tags view is not stored directly but wrapped by
 * ItemPushBookTagBinding.bind, so callers reach its text through rvTags.tvTag. A missing id throws
 * a NullPointerException naming that id.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;
import com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView;

public final class ItemPushBookListBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final CoverImageView ivCover;
  /**
   * Holds a binding rather than a view; its root is the view found under rv_tags, which
   * ItemPushBookTagBinding.bind casts to TextView.
   */
  @NonNull
  public final ItemPushBookTagBinding rvTags;
  @NonNull
  public final TextView tvBookAuthor;
  @NonNull
  public final TextView tvBookName;
  @NonNull
  public final TextView tvContent;

  private ItemPushBookListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoverImageView ivCover, @NonNull ItemPushBookTagBinding rvTags,
      @NonNull TextView tvBookAuthor, @NonNull TextView tvBookName, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.rvTags = rvTags;
    this.tvBookAuthor = tvBookAuthor;
    this.tvBookName = tvBookName;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPushBookListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPushBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this method controls attaching; parent, if given, supplies the
    // layout params.
    View root = inflater.inflate(R.layout.item_push_book_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPushBookListBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = R.id.iv_cover;
      CoverImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.rv_tags;
      // Looked up as plain View because the field stores the nested binding, not the view itself.
      View rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so an rv_tags view that is not a TextView fails with
      // ClassCastException here even if later ids are missing.
      ItemPushBookTagBinding binding_rvTags = ItemPushBookTagBinding.bind(rvTags);

      id = R.id.tv_book_author;
      TextView tvBookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvBookAuthor == null) {
        break missingId;
      }

      id = R.id.tv_book_name;
      TextView tvBookName = ViewBindings.findChildViewById(rootView, id);
      if (tvBookName == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ItemPushBookListBinding((ConstraintLayout) rootView, ivCover, binding_rvTags,
          tvBookAuthor, tvBookName, tvContent);
    }
    // Reached when any lookup breaks out; the resource name of the failing id goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
