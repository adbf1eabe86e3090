/*
 * Wraps the inflated spider-item layout so callers get typed references to its root and three text
 * views without repeated lookups. Both inflate overloads end in bind, which resolves each child by
 * ID and then hands the results to the private constructor, which only stores them. The root
 * itself doubles as lyTrans, so those two fields point to the same ConstraintLayout.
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

public final class FragmentBookSourceAboutEngineSpiderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lyTrans;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrans;

  private FragmentBookSourceAboutEngineSpiderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lyTrans, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle,
      @NonNull TextView tvTrans) {
    this.rootView = rootView;
    this.lyTrans = lyTrans;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.tvTrans = tvTrans;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookSourceAboutEngineSpiderItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the root is inflated detached and gets no parent-derived layout params; the
    // caller attaches it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookSourceAboutEngineSpiderItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root in every case; passing true would
    // return parent instead, and bind would then search the wrong view. Attachment is done by
    // addView below.
    View root = inflater.inflate(R.layout.fragment_book_source_about_engine_spider_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookSourceAboutEngineSpiderItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its ID below.
    int id;
    missingId: {
      // lyTrans is the root taken by cast, not a lookup, because findChildViewById searches only
      // below the root and never matches the root itself; a root of another type fails here with
      // ClassCastException.
      ConstraintLayout lyTrans = (ConstraintLayout) rootView;
      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_trans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTrans == null) {
        break missingId;
      }

      return new FragmentBookSourceAboutEngineSpiderItemBinding((ConstraintLayout) rootView,
          lyTrans, tvSubTitle, tvTitle, tvTrans);
    }
    // id still holds the last ID tried, which is the one that came back null; getResourceName
    // turns it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
