/*
 * Binds one item_read_exit layout, giving callers a cover image and four text views as typed final
 * fields. Either inflate overload inflates the layout and passes the root to bind. bind resolves
 * the five views in order and builds the instance through the private constructor, and getRoot
 * returns that root. A missing id makes bind throw instead of returning.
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

public final class ItemReadExitBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;
  /**
   * Declared as CoverImageView, so the iv_cover view must be that class or a subclass for the
   * assignment in bind to succeed.
   */
  @NonNull
  public final CoverImageView ivCover;
  @NonNull
  public final TextView tvAdd;
  @NonNull
  public final TextView tvBookAuthor;
  @NonNull
  public final TextView tvBookName;
  @NonNull
  public final TextView tvContent;

  private ItemReadExitBinding(@NonNull ConstraintLayout rootView, @NonNull CoverImageView ivCover,
      @NonNull TextView tvAdd, @NonNull TextView tvBookAuthor, @NonNull TextView tvBookName,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvAdd = tvAdd;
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
  public static ItemReadExitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller can add getRoot to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReadExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent without
    // adding it; the next step adds it when asked.
    View root = inflater.inflate(R.layout.item_read_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReadExitBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view breaks out with that id.
    int id;
    missingId: {
      id = R.id.iv_cover;
      CoverImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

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

      // Casts the root view to ConstraintLayout; a layout whose root element is another type
      // throws ClassCastException here.
      return new ItemReadExitBinding((ConstraintLayout) rootView, ivCover, tvAdd, tvBookAuthor,
          tvBookName, tvContent);
    }
    // For example, if tv_add is absent, id still holds R.id.tv_add when the block exits, and its
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
