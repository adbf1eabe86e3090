/*
 * Binds the fragment_book_source_about_engine_spider_hide layout, whose ConstraintLayout root
 * holds one TextView. bind exposes the root twice, as rootView and lyTransHide, and looks up only
 * tv_trans_hide_title. FragmentBookSourceAboutBinding binds its ly_trans_hide view through this
 * class.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;

public final class FragmentBookSourceAboutEngineSpiderHideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyTransHide;

  @NonNull
  public final TextView tvTransHideTitle;

  private FragmentBookSourceAboutEngineSpiderHideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyTransHide, @NonNull TextView tvTransHideTitle) {
    this.rootView = rootView;
    this.lyTransHide = lyTransHide;
    this.tvTransHideTitle = tvTransHideTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookSourceAboutEngineSpiderHideBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookSourceAboutEngineSpiderHideBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_book_source_about_engine_spider_hide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookSourceAboutEngineSpiderHideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as lyTransHide, so a non-ConstraintLayout root fails here with
      // ClassCastException before any lookup.
      ConstraintLayout lyTransHide = (ConstraintLayout) rootView;

      // This is the sole lookup, so it is the only ID the NullPointerException below can name.
      id = R.id.tv_trans_hide_title;
      TextView tvTransHideTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTransHideTitle == null) {
        break missingId;
      }

      return new FragmentBookSourceAboutEngineSpiderHideBinding((ConstraintLayout) rootView,
          lyTransHide, tvTransHideTitle);
    }
    // id is assigned on every path into this line, because the single break follows its
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
