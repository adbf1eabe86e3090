/*
 * Wraps one inflated item_bookshelf_head_push_book layout so callers reach its ten required child
 * views through typed final fields instead of repeated id lookups. Either inflate overload
 * inflates the layout and passes the root to bind. bind resolves the views in a fixed order and
 * hands them to the private constructor, and getRoot returns the ConstraintLayout that bind
 * received. The instance holds no other state, and a layout lacking any of the ids makes bind
 * throw rather than return a partial binding.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;
import com.lanrolor.fantasyhouse.ui.widget.image.CoverImageView;

public final class ItemBookshelfHeadPushBookBinding implements ViewBinding {

  /**
   * Exposed through getRoot; bind casts the root to ConstraintLayout, so a layout with a different
   * root type fails with ClassCastException before this field is set.
   */
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final CardView cvBg;
  @NonNull
  public final CardView cvBookBg;
  @NonNull
  public final View empty;
  @NonNull
  public final ImageView ivBookPad;
  @NonNull
  public final CoverImageView ivCover;
  @NonNull
  public final TextView tvContent;
  @NonNull
  public final TextView tvMore;
  @NonNull
  public final TextView tvRead;
  @NonNull
  public final TextView tvTitle;
  @NonNull
  public final TextView tvTodayPush;

  private ItemBookshelfHeadPushBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvBg, @NonNull CardView cvBookBg, @NonNull View empty,
      @NonNull ImageView ivBookPad, @NonNull CoverImageView ivCover, @NonNull TextView tvContent,
      @NonNull TextView tvMore, @NonNull TextView tvRead, @NonNull TextView tvTitle,
      @NonNull TextView tvTodayPush) {
    this.rootView = rootView;
    this.cvBg = cvBg;
    this.cvBookBg = cvBookBg;
    this.empty = empty;
    this.ivBookPad = ivBookPad;
    this.ivCover = ivCover;
    this.tvContent = tvContent;
    this.tvMore = tvMore;
    this.tvRead = tvRead;
    this.tvTitle = tvTitle;
    this.tvTodayPush = tvTodayPush;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookshelfHeadPushBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookshelfHeadPushBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params from parent
    // without attaching; attaching is done below so bind sees the same root either way.
    View root = inflater.inflate(R.layout.item_bookshelf_head_push_book, parent, false);
    // A true attachToParent requires a non-null parent; with the one-argument overload's null
    // parent this branch is skipped.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookshelfHeadPushBookBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = R.id.cv_bg;
      CardView cvBg = ViewBindings.findChildViewById(rootView, id);
      if (cvBg == null) {
        break missingId;
      }

      id = R.id.cv_book_bg;
      CardView cvBookBg = ViewBindings.findChildViewById(rootView, id);
      if (cvBookBg == null) {
        break missingId;
      }

      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.iv_book_pad;
      ImageView ivBookPad = ViewBindings.findChildViewById(rootView, id);
      if (ivBookPad == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      CoverImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_read;
      TextView tvRead = ViewBindings.findChildViewById(rootView, id);
      if (tvRead == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_today_push;
      TextView tvTodayPush = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayPush == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view; the cast assumes the layout's root element
      // is a ConstraintLayout.
      return new ItemBookshelfHeadPushBookBinding((ConstraintLayout) rootView, cvBg, cvBookBg,
          empty, ivBookPad, ivCover, tvContent, tvMore, tvRead, tvTitle, tvTodayPush);
    }
    // Turns the first missing id into its resource name for the message; views later in the order
    // are not checked once one is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
