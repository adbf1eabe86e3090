/*
 * Wraps the bookshelf popup layout in typed references: inflate builds the views, and bind finds
 * the card and three text entries under the root ConstraintLayout. The first missing child aborts
 * bind with a NullPointerException carrying its resource name. The root is kept only as rootView
 * and is exposed through getRoot.
 */
package com.lanrolor.fantasyhouse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanrolor.fantasyhouse.R;

public final class WindowBookshelfPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The card is a child found by id, not the root, so getRoot() and cvMenu are different views.
   */
  @NonNull
  public final CardView cvMenu;

  @NonNull
  public final TextView tvChangeStyle;

  @NonNull
  public final TextView tvDownloadManager;

  @NonNull
  public final TextView tvImport;

  /**
   * Private; instances come only from bind with all four children present.
   */
  private WindowBookshelfPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvMenu, @NonNull TextView tvChangeStyle,
      @NonNull TextView tvDownloadManager, @NonNull TextView tvImport) {
    this.rootView = rootView;
    this.cvMenu = cvMenu;
    this.tvChangeStyle = tvChangeStyle;
    this.tvDownloadManager = tvDownloadManager;
    this.tvImport = tvImport;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowBookshelfPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the root and supply its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowBookshelfPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through addView below and needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.window_bookshelf_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowBookshelfPopupBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The card is looked up first, so if both it and a text entry are absent, cv_menu is the id
    // reported.
    missingId: {
      id = R.id.cv_menu;
      CardView cvMenu = ViewBindings.findChildViewById(rootView, id);
      if (cvMenu == null) {
        break missingId;
      }

      id = R.id.tv_change_style;
      TextView tvChangeStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeStyle == null) {
        break missingId;
      }

      id = R.id.tv_download_manager;
      TextView tvDownloadManager = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadManager == null) {
        break missingId;
      }

      id = R.id.tv_import;
      TextView tvImport = ViewBindings.findChildViewById(rootView, id);
      if (tvImport == null) {
        break missingId;
      }

      // The root is cast only here, after all four lookups; a root that is not a ConstraintLayout
      // throws ClassCastException at this point.
      return new WindowBookshelfPopupBinding((ConstraintLayout) rootView, cvMenu, tvChangeStyle,
          tvDownloadManager, tvImport);
    }
    // When the break comes from tv_import, id is R.id.tv_import, and getResourceName gives its
    // full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
