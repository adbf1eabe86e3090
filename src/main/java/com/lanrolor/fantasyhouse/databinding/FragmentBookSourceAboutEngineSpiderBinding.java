/*
 * Binds the fragment_book_source_about_engine_spider layout: two ImageViews, a divider view, a
 * LoadingStatusView, a RecyclerView and two TextViews under a ConstraintLayout root. Inflate
 * builds the tree, and bind resolves the seven children by ID, stopping with a
 * NullPointerException at the first missing one. The root doubles as the lyTrans field.
 * FragmentBookSourceAboutBinding calls bind on the view it finds under ly_trans, so this class
 * also serves as a nested binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;
import com.lanrolor.fantasyhouse.ui.widget.LoadingStatusView;

public final class FragmentBookSourceAboutEngineSpiderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTransBg;

  @NonNull
  public final ImageView ivTransIcon;

  @NonNull
  public final View line;

  @NonNull
  public final LoadingStatusView loadingView;

  /**
   * Refers to the same object as rootView; no separate view is looked up for it.
   */
  @NonNull
  public final ConstraintLayout lyTrans;

  @NonNull
  public final RecyclerView rvTrans;

  @NonNull
  public final TextView tvTransTitle;

  @NonNull
  public final TextView tvTransWebsiteCount;

  private FragmentBookSourceAboutEngineSpiderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivTransBg, @NonNull ImageView ivTransIcon, @NonNull View line,
      @NonNull LoadingStatusView loadingView, @NonNull ConstraintLayout lyTrans,
      @NonNull RecyclerView rvTrans, @NonNull TextView tvTransTitle,
      @NonNull TextView tvTransWebsiteCount) {
    this.rootView = rootView;
    this.ivTransBg = ivTransBg;
    this.ivTransIcon = ivTransIcon;
    this.line = line;
    this.loadingView = loadingView;
    this.lyTrans = lyTrans;
    this.rvTrans = rvTrans;
    this.tvTransTitle = tvTransTitle;
    this.tvTransWebsiteCount = tvTransWebsiteCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookSourceAboutEngineSpiderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes layout params during inflation; attachment, when requested, happens
   * through addView before bind runs.
   */
  @NonNull
  public static FragmentBookSourceAboutEngineSpiderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_book_source_about_engine_spider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookSourceAboutEngineSpiderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_trans_bg;
      ImageView ivTransBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTransBg == null) {
        break missingId;
      }

      id = R.id.iv_trans_icon;
      ImageView ivTransIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTransIcon == null) {
        break missingId;
      }

      // DialogSsReadSettingBinding uses the same line ID. findChildViewById searches only within
      // this rootView, so the other layout's view cannot be returned here.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingStatusView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Assigned from the root between lookups rather than searched for, since findChildViewById
      // does not match the root itself. This step cannot break out of the block; it can only throw
      // ClassCastException.
      ConstraintLayout lyTrans = (ConstraintLayout) rootView;

      id = R.id.rv_trans;
      RecyclerView rvTrans = ViewBindings.findChildViewById(rootView, id);
      if (rvTrans == null) {
        break missingId;
      }

      id = R.id.tv_trans_title;
      TextView tvTransTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTransTitle == null) {
        break missingId;
      }

      id = R.id.tv_trans_website_count;
      TextView tvTransWebsiteCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTransWebsiteCount == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null views; the root is cast again for the
      // rootView field.
      return new FragmentBookSourceAboutEngineSpiderBinding((ConstraintLayout) rootView, ivTransBg,
          ivTransIcon, line, loadingView, lyTrans, rvTrans, tvTransTitle, tvTransWebsiteCount);
    }
    // Example: if rv_trans is missing, the first four lookups and the lyTrans cast succeed, then
    // id holds R.id.rv_trans, so the message names it and tv_trans_title is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
