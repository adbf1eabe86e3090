/*
 * Binds the pushed book list layout, whose root is itself the pull-to-refresh container holding a
 * RecyclerView. bind casts the root once for both rootView and refresh, then looks up rv_book as
 * its only child lookup.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentPushBookListBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final SmartRefreshLayout refresh;

  @NonNull
  public final RecyclerView rvBook;

  private FragmentPushBookListBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull SmartRefreshLayout refresh, @NonNull RecyclerView rvBook) {
    this.rootView = rootView;
    this.refresh = refresh;
    this.rvBook = rvBook;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushBookListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushBookListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView explicitly keeps bind working on the layout
    // root, whatever attachToParent is.
    View root = inflater.inflate(R.layout.fragment_push_book_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushBookListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      // refresh and rootView end up as the same SmartRefreshLayout object, so configuring one
      // configures the other; the cast fails with ClassCastException if the layout root changes
      // type.
      SmartRefreshLayout refresh = (SmartRefreshLayout) rootView;
      id = R.id.rv_book;
      RecyclerView rvBook = ViewBindings.findChildViewById(rootView, id);
      if (rvBook == null) {
        break missingId;
      }

      return new FragmentPushBookListBinding((SmartRefreshLayout) rootView, refresh, rvBook);
    }
    // Only rv_book can be reported here, because the root cast never breaks out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
