/*
 * Holds typed references to the views of the personal page layout so fragment code can read and
 * update them without its own lookups. Both inflate overloads end in bind, which resolves
 * twenty-six children by ID in a fixed order and then passes them with the root to the private
 * constructor. Every field is final and set once, so a binding reflects only the view tree it was
 * built from; inflating again yields a new instance rather than updating this one.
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
import com.lanrolor.fantasyhouse.ui.widget.PaddingStatusBarView;

public final class FragmentMyBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding root type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The five bgMenu fields are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View bgMenu1;

  @NonNull
  public final View bgMenu2;

  @NonNull
  public final View bgMenu3;

  @NonNull
  public final View bgMenu4;

  @NonNull
  public final View bgMenu5;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivFeedback;

  @NonNull
  public final ImageView ivHistory;

  @NonNull
  public final ImageView ivQqGroup;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final ImageView ivUserBg;

  @NonNull
  public final ImageView ivVersion;

  /**
   * The lookup in bind casts to PaddingStatusBarView, so the layout must declare that class under
   * status_bar or binding fails with ClassCastException.
   */
  @NonNull
  public final PaddingStatusBarView statusBar;

  @NonNull
  public final TextView tvCacheNum;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvFeedbackSub;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvLastHistory;

  @NonNull
  public final TextView tvMenuTitle;

  @NonNull
  public final TextView tvNewestVersion;

  @NonNull
  public final TextView tvQqGroup;

  @NonNull
  public final TextView tvQqGroupSub;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVersion;

  /**
   * Only bind calls this constructor, and only after every lookup succeeded, so each argument is
   * non-null. The argument order must match the parameter list exactly: many parameters share a
   * type, so a swapped pair would still compile and silently wire the wrong view.
   */
  private FragmentMyBinding(@NonNull ConstraintLayout rootView, @NonNull View bgMenu1,
      @NonNull View bgMenu2, @NonNull View bgMenu3, @NonNull View bgMenu4, @NonNull View bgMenu5,
      @NonNull ImageView ivClear, @NonNull ImageView ivFeedback, @NonNull ImageView ivHistory,
      @NonNull ImageView ivQqGroup, @NonNull ImageView ivUserAvatar, @NonNull ImageView ivUserBg,
      @NonNull ImageView ivVersion, @NonNull PaddingStatusBarView statusBar,
      @NonNull TextView tvCacheNum, @NonNull TextView tvClear, @NonNull TextView tvFeedback,
      @NonNull TextView tvFeedbackSub, @NonNull TextView tvHistory,
      @NonNull TextView tvLastHistory, @NonNull TextView tvMenuTitle,
      @NonNull TextView tvNewestVersion, @NonNull TextView tvQqGroup,
      @NonNull TextView tvQqGroupSub, @NonNull TextView tvTitle, @NonNull TextView tvUserName,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.bgMenu1 = bgMenu1;
    this.bgMenu2 = bgMenu2;
    this.bgMenu3 = bgMenu3;
    this.bgMenu4 = bgMenu4;
    this.bgMenu5 = bgMenu5;
    this.ivClear = ivClear;
    this.ivFeedback = ivFeedback;
    this.ivHistory = ivHistory;
    this.ivQqGroup = ivQqGroup;
    this.ivUserAvatar = ivUserAvatar;
    this.ivUserBg = ivUserBg;
    this.ivVersion = ivVersion;
    this.statusBar = statusBar;
    this.tvCacheNum = tvCacheNum;
    this.tvClear = tvClear;
    this.tvFeedback = tvFeedback;
    this.tvFeedbackSub = tvFeedbackSub;
    this.tvHistory = tvHistory;
    this.tvLastHistory = tvLastHistory;
    this.tvMenuTitle = tvMenuTitle;
    this.tvNewestVersion = tvNewestVersion;
    this.tvQqGroup = tvQqGroup;
    this.tvQqGroupSub = tvQqGroupSub;
    this.tvTitle = tvTitle;
    this.tvUserName = tvUserName;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, on every call.
    return rootView;
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached; the caller is responsible for adding it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root; with true it would return
    // parent, and bind would search from the wrong view.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      // parent is dereferenced only on this branch, so a null parent is only touched when
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      // Lookups follow the field order, and the first null ends the block, so views after a
      // missing one are never searched.
      id = R.id.bg_menu1;
      View bgMenu1 = ViewBindings.findChildViewById(rootView, id);
      if (bgMenu1 == null) {
        break missingId;
      }

      id = R.id.bg_menu2;
      View bgMenu2 = ViewBindings.findChildViewById(rootView, id);
      if (bgMenu2 == null) {
        break missingId;
      }

      id = R.id.bg_menu3;
      View bgMenu3 = ViewBindings.findChildViewById(rootView, id);
      if (bgMenu3 == null) {
        break missingId;
      }

      id = R.id.bg_menu4;
      View bgMenu4 = ViewBindings.findChildViewById(rootView, id);
      if (bgMenu4 == null) {
        break missingId;
      }

      id = R.id.bg_menu5;
      View bgMenu5 = ViewBindings.findChildViewById(rootView, id);
      if (bgMenu5 == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_feedback;
      ImageView ivFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = R.id.iv_history;
      ImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.iv_qq_group;
      ImageView ivQqGroup = ViewBindings.findChildViewById(rootView, id);
      if (ivQqGroup == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.iv_user_bg;
      ImageView ivUserBg = ViewBindings.findChildViewById(rootView, id);
      if (ivUserBg == null) {
        break missingId;
      }

      id = R.id.iv_version;
      ImageView ivVersion = ViewBindings.findChildViewById(rootView, id);
      if (ivVersion == null) {
        break missingId;
      }

      id = R.id.status_bar;
      PaddingStatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.tv_cache_num;
      TextView tvCacheNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheNum == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_feedback_sub;
      TextView tvFeedbackSub = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedbackSub == null) {
        break missingId;
      }

      id = R.id.tv_history;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tv_last_history;
      TextView tvLastHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvLastHistory == null) {
        break missingId;
      }

      id = R.id.tv_menu_title;
      TextView tvMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuTitle == null) {
        break missingId;
      }

      id = R.id.tv_newest_version;
      TextView tvNewestVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNewestVersion == null) {
        break missingId;
      }

      id = R.id.tv_qq_group;
      TextView tvQqGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvQqGroup == null) {
        break missingId;
      }

      id = R.id.tv_qq_group_sub;
      TextView tvQqGroupSub = ViewBindings.findChildViewById(rootView, id);
      if (tvQqGroupSub == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reaching here means all twenty-six lookups returned views; the root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new FragmentMyBinding((ConstraintLayout) rootView, bgMenu1, bgMenu2, bgMenu3, bgMenu4,
          bgMenu5, ivClear, ivFeedback, ivHistory, ivQqGroup, ivUserAvatar, ivUserBg, ivVersion,
          statusBar, tvCacheNum, tvClear, tvFeedback, tvFeedbackSub, tvHistory, tvLastHistory,
          tvMenuTitle, tvNewestVersion, tvQqGroup, tvQqGroupSub, tvTitle, tvUserName, tvVersion);
    }
    // With several views missing, the message names the earliest in lookup order: if iv_clear and
    // tv_title are both absent, it reports iv_clear. The exception type is NullPointerException,
    // so handlers must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
