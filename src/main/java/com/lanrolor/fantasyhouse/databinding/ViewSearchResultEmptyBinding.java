/*
 * Wraps the empty-search-result layout in typed references: inflate creates the views, and bind
 * finds four required children by id, using the root itself as searchResultEmpty. A missing child
 * ends bind with a NullPointerException naming that id, and a root of the wrong type ends it with
 * ClassCastException. The object holds only these references.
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

public final class ViewSearchResultEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivQq;

  /**
   * Same object as the root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout searchResultEmpty;

  /**
   * Resolved through the app's R.id.text1, not the platform's android.R.id.text1, so the layout
   * must declare it as the app id.
   */
  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView tvQqGroup;

  @NonNull
  public final TextView tvRelevantResults;

  /**
   * Private; bind calls it only after every lookup has succeeded.
   */
  private ViewSearchResultEmptyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivQq, @NonNull ConstraintLayout searchResultEmpty,
      @NonNull TextView text1, @NonNull TextView tvQqGroup,
      @NonNull TextView tvRelevantResults) {
    this.rootView = rootView;
    this.ivQq = ivQq;
    this.searchResultEmpty = searchResultEmpty;
    this.text1 = text1;
    this.tvQqGroup = tvQqGroup;
    this.tvRelevantResults = tvRelevantResults;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSearchResultEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root has no parent and no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSearchResultEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here; when attachToParent is true, addView does so, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.view_search_result_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSearchResultEmptyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_qq;
      ImageView ivQq = ViewBindings.findChildViewById(rootView, id);
      if (ivQq == null) {
        break missingId;
      }

      // This cast runs after iv_qq is found and before text1 is looked up, so a wrong root type
      // throws ClassCastException at this point.
      ConstraintLayout searchResultEmpty = (ConstraintLayout) rootView;

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.tv_qq_group;
      TextView tvQqGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvQqGroup == null) {
        break missingId;
      }

      id = R.id.tv_relevant_results;
      TextView tvRelevantResults = ViewBindings.findChildViewById(rootView, id);
      if (tvRelevantResults == null) {
        break missingId;
      }

      // Root and searchResultEmpty receive the same cast view.
      return new ViewSearchResultEmptyBinding((ConstraintLayout) rootView, ivQq,
          searchResultEmpty, text1, tvQqGroup, tvRelevantResults);
    }
    // id holds the last value set before the break. For example, if iv_qq and text1 exist but
    // tv_qq_group does not, the message names tv_qq_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
