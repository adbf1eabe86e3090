/*
 * Binds the bookshelf screen, gathering its header controls, refreshable list, status bar view and
 * an included empty-state layout into one object. inflate hands the root to bind, which looks up
 * each child by ID in order, wraps the included root in its own LayoutBookshelfEmptyBinding, and
 * passes everything to the private constructor. Callers reach the empty-state views through that
 * nested binding rather than directly.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;
import com.lanrolor.fantasyhouse.ui.widget.PaddingStatusBarView;

public final class FragmentSsBookshelfBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a View: the included layout's root is bound on its own, and its
   * children are reached through it.
   */
  @NonNull
  public final LayoutBookshelfEmptyBinding bookshelfEmpty;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView ivGroup;

  /**
   * The declared types, not the prefixes, decide what can be called: ivMore, ivNight and ivSearch
   * are TextViews, while tvHeader is an ImageView.
   */
  @NonNull
  public final TextView ivMore;

  @NonNull
  public final TextView ivNight;

  @NonNull
  public final TextView ivSearch;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvBookshelf;

  @NonNull
  public final PaddingStatusBarView statusBar1;

  @NonNull
  public final ImageView tvHeader;

  private FragmentSsBookshelfBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBookshelfEmptyBinding bookshelfEmpty, @NonNull ConstraintLayout header,
      @NonNull ImageView ivGroup, @NonNull TextView ivMore, @NonNull TextView ivNight,
      @NonNull TextView ivSearch, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView rvBookshelf, @NonNull PaddingStatusBarView statusBar1,
      @NonNull ImageView tvHeader) {
    this.rootView = rootView;
    this.bookshelfEmpty = bookshelfEmpty;
    this.header = header;
    this.ivGroup = ivGroup;
    this.ivMore = ivMore;
    this.ivNight = ivNight;
    this.ivSearch = ivSearch;
    this.refreshLayout = refreshLayout;
    this.rvBookshelf = rvBookshelf;
    this.statusBar1 = statusBar1;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSsBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSsBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root; attachment, if requested,
    // happens through the addView below.
    View root = inflater.inflate(R.layout.fragment_ss_bookshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSsBookshelfBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      id = R.id.bookshelf_empty;
      View bookshelfEmpty = ViewBindings.findChildViewById(rootView, id);
      if (bookshelfEmpty == null) {
        break missingId;
      }
      // The nested bind runs as soon as the include is found and before header is looked up. Any
      // exception it throws leaves this method directly instead of going through the missing-ID
      // path.
      LayoutBookshelfEmptyBinding binding_bookshelfEmpty = LayoutBookshelfEmptyBinding.bind(bookshelfEmpty);

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_group;
      ImageView ivGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivGroup == null) {
        break missingId;
      }

      id = R.id.iv_more;
      TextView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_night;
      TextView ivNight = ViewBindings.findChildViewById(rootView, id);
      if (ivNight == null) {
        break missingId;
      }

      id = R.id.iv_search;
      TextView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // findChildViewById searches the root's descendants, so refresh_layout may sit at any depth
      // below the root, but never at the root itself.
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_bookshelf;
      RecyclerView rvBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (rvBookshelf == null) {
        break missingId;
      }

      id = R.id.status_bar1;
      PaddingStatusBarView statusBar1 = ViewBindings.findChildViewById(rootView, id);
      if (statusBar1 == null) {
        break missingId;
      }

      id = R.id.tv_header;
      ImageView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // The nested binding, not the raw include view, is stored, so bookshelfEmpty gives typed
      // access to the include's children.
      return new FragmentSsBookshelfBinding((ConstraintLayout) rootView, binding_bookshelfEmpty,
          header, ivGroup, ivMore, ivNight, ivSearch, refreshLayout, rvBookshelf, statusBar1,
          tvHeader);
    }
    // Reports only the first missing ID among this layout's own lookups; a failure inside the
    // nested bind never reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
