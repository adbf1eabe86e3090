/*
 * Wraps the reader layout. The private constructor finds the page view, the included menu and two
 * frame layouts once. The static inflate and bind methods are the only ways to build an instance.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanrolor.fantasyhouse.R;
import com.lanrolor.fantasyhouse.ui.book.read.page.ReadView;

/** Binds activity_book_read: the page view, the menu (an include of view_read_menu) and the ad frames. */
public final class ActivityBookReadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ReadView readView;

  @NonNull
  public final ViewReadMenuBinding readMenu;

  @NonNull
  public final FrameLayout bannerTransferFull;

  @NonNull
  public final FrameLayout bannerTransferLock;

  private ActivityBookReadBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // Each lookup throws if its id is absent, so a finished binding never has a missing view.
    this.readView = rootView.requireViewById(R.id.read_view);
    this.readMenu = ViewReadMenuBinding.bind(rootView.requireViewById(R.id.read_menu));
    this.bannerTransferFull = rootView.requireViewById(R.id.banner_transfer_full);
    this.bannerTransferLock = rootView.requireViewById(R.id.banner_transfer_lock);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent supply layout params without adding the
    // view. The addView below attaches the view only when the caller asks.
    View root = inflater.inflate(R.layout.activity_book_read, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookReadBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout; otherwise the cast throws ClassCastException.
    return new ActivityBookReadBinding((FrameLayout) rootView);
  }
}
