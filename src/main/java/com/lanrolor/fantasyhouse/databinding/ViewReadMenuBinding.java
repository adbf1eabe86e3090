/*
 * Wraps the reading-menu layout in 22 typed child references plus the root ConstraintLayout.
 * inflate creates the view tree and hands it to bind, which looks up the children in a fixed order
 * and stops at the first one that is absent, throwing a NullPointerException with that id's
 * resource name. Every field is final and non-null after construction, and the object holds only
 * these references, with no listeners or other state. appBar and bottomMenu are found under the
 * root, so they are separate views from getRoot().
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanrolor.fantasyhouse.R;
import com.lanrolor.fantasyhouse.ui.widget.PaddingStatusBarView;
import com.lanrolor.fantasyhouse.ui.widget.seekbar.ASeekBar;

public final class ViewReadMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the top-bar bindings, neither container here is the root itself; both come from child
   * lookups.
   */
  @NonNull
  public final ConstraintLayout appBar;

  /**
   * The declared type of each field fixes the type checked at its lookup: if the layout's bg view
   * is not a TextView, bind fails with a ClassCastException at that assignment rather than with
   * the missing-view error.
   */
  @NonNull
  public final TextView bg;

  @NonNull
  public final ConstraintLayout bottomMenu;

  @NonNull
  public final FloatingActionButton fabTts;

  @NonNull
  public final ImageView ivBack;

  /**
   * These four menu entries are held as TextView, so only TextView and View methods are available
   * on them.
   */
  @NonNull
  public final TextView ivMenuAppearance;

  @NonNull
  public final TextView ivMenuChapters;

  @NonNull
  public final TextView ivMenuNight;

  @NonNull
  public final TextView ivMenuSources;

  @NonNull
  public final ImageView ivRefresh;

  /**
   * line, vwMenuBg and vwNavigationBar are plain View references, which give access to View
   * methods only.
   */
  @NonNull
  public final View line;

  /**
   * ASeekBar is the app's own widget type, and sbChapters must be that class or a subclass of it
   * in the layout.
   */
  @NonNull
  public final ASeekBar sbChapters;

  @NonNull
  public final PaddingStatusBarView statusBar;

  @NonNull
  public final TextView tvBookshelf;

  @NonNull
  public final TextView tvChapterUrl;

  @NonNull
  public final TextView tvDownload;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNextChapter;

  @NonNull
  public final TextView tvPreviousChapter;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vwMenuBg;

  @NonNull
  public final View vwNavigationBar;

  /**
   * Many parameters share the type TextView and sit next to each other, so an argument swapped in
   * the call from bind would still compile but would bind the wrong views; the call must keep this
   * order.
   */
  private ViewReadMenuBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout appBar,
      @NonNull TextView bg, @NonNull ConstraintLayout bottomMenu,
      @NonNull FloatingActionButton fabTts, @NonNull ImageView ivBack,
      @NonNull TextView ivMenuAppearance, @NonNull TextView ivMenuChapters,
      @NonNull TextView ivMenuNight, @NonNull TextView ivMenuSources, @NonNull ImageView ivRefresh,
      @NonNull View line, @NonNull ASeekBar sbChapters, @NonNull PaddingStatusBarView statusBar,
      @NonNull TextView tvBookshelf, @NonNull TextView tvChapterUrl, @NonNull TextView tvDownload,
      @NonNull TextView tvMore, @NonNull TextView tvNextChapter,
      @NonNull TextView tvPreviousChapter, @NonNull TextView tvTitle, @NonNull View vwMenuBg,
      @NonNull View vwNavigationBar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.bg = bg;
    this.bottomMenu = bottomMenu;
    this.fabTts = fabTts;
    this.ivBack = ivBack;
    this.ivMenuAppearance = ivMenuAppearance;
    this.ivMenuChapters = ivMenuChapters;
    this.ivMenuNight = ivMenuNight;
    this.ivMenuSources = ivMenuSources;
    this.ivRefresh = ivRefresh;
    this.line = line;
    this.sbChapters = sbChapters;
    this.statusBar = statusBar;
    this.tvBookshelf = tvBookshelf;
    this.tvChapterUrl = tvChapterUrl;
    this.tvDownload = tvDownload;
    this.tvMore = tvMore;
    this.tvNextChapter = tvNextChapter;
    this.tvPreviousChapter = tvPreviousChapter;
    this.tvTitle = tvTitle;
    this.vwMenuBg = vwMenuBg;
    this.vwNavigationBar = vwNavigationBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewReadMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller positions the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewReadMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, never by the inflater. attachToParent set with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.view_read_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReadMenuBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in the order the fields are declared. When several ids are missing, only the
    // first is reported, so fixing it can reveal the next one on the following run.
    missingId: {
      id = R.id.app_bar;
      ConstraintLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bg;
      TextView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bottom_menu;
      ConstraintLayout bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.fab_tts;
      FloatingActionButton fabTts = ViewBindings.findChildViewById(rootView, id);
      if (fabTts == null) {
        break missingId;
      }

      // This lookup, like the others, searches under rootView and does not match rootView itself.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_menu_appearance;
      TextView ivMenuAppearance = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuAppearance == null) {
        break missingId;
      }

      id = R.id.iv_menu_chapters;
      TextView ivMenuChapters = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuChapters == null) {
        break missingId;
      }

      id = R.id.iv_menu_night;
      TextView ivMenuNight = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuNight == null) {
        break missingId;
      }

      id = R.id.iv_menu_sources;
      TextView ivMenuSources = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuSources == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // A view whose id matches but whose class is not ASeekBar fails here with
      // ClassCastException.
      id = R.id.sb_chapters;
      ASeekBar sbChapters = ViewBindings.findChildViewById(rootView, id);
      if (sbChapters == null) {
        break missingId;
      }

      id = R.id.status_bar;
      PaddingStatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_bookshelf;
      TextView tvBookshelf = ViewBindings.findChildViewById(rootView, id);
      if (tvBookshelf == null) {
        break missingId;
      }

      id = R.id.tv_chapter_url;
      TextView tvChapterUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvChapterUrl == null) {
        break missingId;
      }

      id = R.id.tv_download;
      TextView tvDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvDownload == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_next_chapter;
      TextView tvNextChapter = ViewBindings.findChildViewById(rootView, id);
      if (tvNextChapter == null) {
        break missingId;
      }

      id = R.id.tv_previous_chapter;
      TextView tvPreviousChapter = ViewBindings.findChildViewById(rootView, id);
      if (tvPreviousChapter == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vw_menu_bg;
      View vwMenuBg = ViewBindings.findChildViewById(rootView, id);
      if (vwMenuBg == null) {
        break missingId;
      }

      // This id is written in camelCase, unlike the others, so R.id.vwNavigationBar must match the
      // layout's id exactly, or this line does not compile.
      id = R.id.vwNavigationBar;
      View vwNavigationBar = ViewBindings.findChildViewById(rootView, id);
      if (vwNavigationBar == null) {
        break missingId;
      }

      // The root is cast only here, after all 22 lookups, so a root that is not a ConstraintLayout
      // gives a ClassCastException instead of the missing-view message.
      return new ViewReadMenuBinding((ConstraintLayout) rootView, appBar, bg, bottomMenu, fabTts,
          ivBack, ivMenuAppearance, ivMenuChapters, ivMenuNight, ivMenuSources, ivRefresh, line,
          sbChapters, statusBar, tvBookshelf, tvChapterUrl, tvDownload, tvMore, tvNextChapter,
          tvPreviousChapter, tvTitle, vwMenuBg, vwNavigationBar);
    }
    // For example, if every view through tv_title is found but vw_menu_bg is absent, id still
    // equals R.id.vw_menu_bg and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
