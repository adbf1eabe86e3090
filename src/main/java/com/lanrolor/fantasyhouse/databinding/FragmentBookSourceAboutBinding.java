/*
 * Binds the fragment_book_source_about layout, which holds a Browser, a WebProgress, a FrameLayout
 * and three included sub-layouts. bind finds each view by ID, and for each include it passes the
 * found view to that sub-layout's own bind. The result nests three child bindings whose roots are
 * views inside this tree. A missing ID at either level raises a NullPointerException: the outer
 * check names the include's ID, while a nested bind names the inner child's ID.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;
import com.lanrolor.fantasyhouse.web.browser.Browser;

import me.jingbin.progress.WebProgress;

public final class FragmentBookSourceAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Browser browser;

  @NonNull
  public final FragmentBookSourceAboutBrowserBinding lyBrowserTrans;

  @NonNull
  public final FragmentBookSourceAboutEngineSpiderBinding lyTrans;

  @NonNull
  public final FrameLayout lyTransGroup;

  @NonNull
  public final FragmentBookSourceAboutEngineSpiderHideBinding lyTransHide;

  @NonNull
  public final WebProgress webProgress;

  private FragmentBookSourceAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Browser browser, @NonNull FragmentBookSourceAboutBrowserBinding lyBrowserTrans,
      @NonNull FragmentBookSourceAboutEngineSpiderBinding lyTrans, @NonNull FrameLayout lyTransGroup,
      @NonNull FragmentBookSourceAboutEngineSpiderHideBinding lyTransHide,
      @NonNull WebProgress webProgress) {
    this.rootView = rootView;
    this.browser = browser;
    this.lyBrowserTrans = lyBrowserTrans;
    this.lyTrans = lyTrans;
    this.lyTransGroup = lyTransGroup;
    this.lyTransHide = lyTransHide;
    this.webProgress = webProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookSourceAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses the same order as the other bindings: the parent supplies layout params only, and addView
   * attaches the root afterwards when asked.
   */
  @NonNull
  public static FragmentBookSourceAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_book_source_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in declaration order, and each include is bound as soon as it is found. This
   * interleaving decides which error surfaces first when several views are absent.
   */
  @NonNull
  public static FragmentBookSourceAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.browser;
      Browser browser = ViewBindings.findChildViewById(rootView, id);
      if (browser == null) {
        break missingId;
      }

      id = R.id.ly_browser_trans;
      // The include is found here by its own ID. The nested bind then treats this view as its
      // root, so it must be a ConstraintLayout holding the sub-layout's children, or the nested
      // bind throws.
      View lyBrowserTrans = ViewBindings.findChildViewById(rootView, id);
      if (lyBrowserTrans == null) {
        break missingId;
      }
      // Runs right after the null check, so a fault inside the included layout surfaces before
      // later IDs such as ly_trans_group are looked up.
      FragmentBookSourceAboutBrowserBinding binding_lyBrowserTrans = FragmentBookSourceAboutBrowserBinding.bind(lyBrowserTrans);

      id = R.id.ly_trans;
      View lyTrans = ViewBindings.findChildViewById(rootView, id);
      if (lyTrans == null) {
        break missingId;
      }
      FragmentBookSourceAboutEngineSpiderBinding binding_lyTrans = FragmentBookSourceAboutEngineSpiderBinding.bind(lyTrans);

      id = R.id.ly_trans_group;
      FrameLayout lyTransGroup = ViewBindings.findChildViewById(rootView, id);
      if (lyTransGroup == null) {
        break missingId;
      }

      id = R.id.ly_trans_hide;
      View lyTransHide = ViewBindings.findChildViewById(rootView, id);
      if (lyTransHide == null) {
        break missingId;
      }
      FragmentBookSourceAboutEngineSpiderHideBinding binding_lyTransHide = FragmentBookSourceAboutEngineSpiderHideBinding.bind(lyTransHide);

      id = R.id.web_progress;
      WebProgress webProgress = ViewBindings.findChildViewById(rootView, id);
      if (webProgress == null) {
        break missingId;
      }

      // The casts here and inside each nested bind require ConstraintLayout roots; a different
      // root type ends in ClassCastException.
      return new FragmentBookSourceAboutBinding((ConstraintLayout) rootView, browser,
          binding_lyBrowserTrans, binding_lyTrans, lyTransGroup, binding_lyTransHide, webProgress);
    }
    // Example: if web_progress is missing, all three includes have already been bound and id holds
    // R.id.web_progress, so the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
