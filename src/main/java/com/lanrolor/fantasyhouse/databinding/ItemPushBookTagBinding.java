/*
 * Binds the item_push_book_tag layout, whose root is itself a TextView, so getRoot and tvTag
 * return the same object. inflate passes the inflated root to bind, which casts it instead of
 * looking up any child id.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanrolor.fantasyhouse.R;

public final class ItemPushBookTagBinding implements ViewBinding {

  @NonNull
  private final TextView rootView;
  @NonNull
  public final TextView tvTag;

  private ItemPushBookTagBinding(@NonNull TextView rootView, @NonNull TextView tvTag) {
    this.rootView = rootView;
    this.tvTag = tvTag;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPushBookTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPushBookTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_push_book_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPushBookTagBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check the casts below would accept null and
    // build a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    TextView tvTag = (TextView) rootView;

    return new ItemPushBookTagBinding((TextView) rootView, tvTag);
  }
}
