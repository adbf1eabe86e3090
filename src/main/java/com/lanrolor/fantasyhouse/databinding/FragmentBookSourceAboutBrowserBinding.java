/*
 * Binds the fragment_book_source_about_browser layout: a background view, two ImageViews and two
 * TextViews under a ConstraintLayout root. bind looks up these five children by ID and reuses the
 * root itself for the lyBrowserTrans field. At the first absent child it throws a
 * NullPointerException naming that ID. FragmentBookSourceAboutBinding uses this class as the
 * nested binding for its ly_browser_trans view.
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

public final class FragmentBookSourceAboutBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View browserBarBg;

  @NonNull
  public final ImageView ivBrowserBack;

  @NonNull
  public final ImageView ivBrowserRefresh;

  /**
   * Refers to the same ConstraintLayout as rootView and getRoot(), so changes made through either
   * reach one view.
   */
  @NonNull
  public final ConstraintLayout lyBrowserTrans;

  @NonNull
  public final TextView tvBrowserClose;

  @NonNull
  public final TextView tvBrowserTrans;

  private FragmentBookSourceAboutBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull View browserBarBg, @NonNull ImageView ivBrowserBack,
      @NonNull ImageView ivBrowserRefresh, @NonNull ConstraintLayout lyBrowserTrans,
      @NonNull TextView tvBrowserClose, @NonNull TextView tvBrowserTrans) {
    this.rootView = rootView;
    this.browserBarBg = browserBarBg;
    this.ivBrowserBack = ivBrowserBack;
    this.ivBrowserRefresh = ivBrowserRefresh;
    this.lyBrowserTrans = lyBrowserTrans;
    this.tvBrowserClose = tvBrowserClose;
    this.tvBrowserTrans = tvBrowserTrans;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookSourceAboutBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookSourceAboutBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_book_source_about_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is browser_bar_bg, iv_browser_back, iv_browser_refresh, tv_browser_close,
   * tv_browser_trans; the first absent ID in that order is the one reported.
   */
  @NonNull
  public static FragmentBookSourceAboutBrowserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.browser_bar_bg;
      View browserBarBg = ViewBindings.findChildViewById(rootView, id);
      if (browserBarBg == null) {
        break missingId;
      }

      id = R.id.iv_browser_back;
      ImageView ivBrowserBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBrowserBack == null) {
        break missingId;
      }

      id = R.id.iv_browser_refresh;
      ImageView ivBrowserRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivBrowserRefresh == null) {
        break missingId;
      }

      // Taken from the root instead of looked up, because findChildViewById searches only below
      // the root and would not return it. No null check is needed here, but a non-ConstraintLayout
      // root throws ClassCastException.
      ConstraintLayout lyBrowserTrans = (ConstraintLayout) rootView;

      id = R.id.tv_browser_close;
      TextView tvBrowserClose = ViewBindings.findChildViewById(rootView, id);
      if (tvBrowserClose == null) {
        break missingId;
      }

      id = R.id.tv_browser_trans;
      TextView tvBrowserTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvBrowserTrans == null) {
        break missingId;
      }

      return new FragmentBookSourceAboutBrowserBinding((ConstraintLayout) rootView, browserBarBg,
          ivBrowserBack, ivBrowserRefresh, lyBrowserTrans, tvBrowserClose, tvBrowserTrans);
    }
    // Example: if iv_browser_refresh is missing, id holds R.id.iv_browser_refresh. The lines after
    // it, including the root cast and the last two lookups, never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
