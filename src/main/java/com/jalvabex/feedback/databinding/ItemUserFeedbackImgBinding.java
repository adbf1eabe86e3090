/*
 * Binds the item_user_feedback_img layout, giving direct access to its picture view and its delete
 * icon. inflate creates the item and calls bind. bind requires both iv_del and iv_upload_img under
 * a ConstraintLayout root and throws, naming the first one that is absent.
 */
package com.jalvabex.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvabex.feedback.R;

/**
 * Purpose Use the binding object to directly call views in the layout.
 */
public final class ItemUserFeedbackImgBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivDel;

    @NonNull
    public final ImageView ivUploadImg;

    private ItemUserFeedbackImgBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDel,
                                       @NonNull ImageView ivUploadImg) {
        this.rootView = rootView;
        this.ivDel = ivDel;
        this.ivUploadImg = ivUploadImg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUserFeedbackImgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUserFeedbackImgBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing a parent with attachToParent false gives the root layout params that match that
        // parent but leaves it detached, which suits items a container attaches itself.
        View root = inflater.inflate(R.layout.item_user_feedback_img, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUserFeedbackImgBinding bind(@NonNull View rootView) {
        // id keeps the value of the failed lookup, so iv_del is reported when it is missing even
        // if iv_upload_img is missing too.
        int id;
        missingId:
        {
            id = R.id.iv_del;
            ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
            if (ivDel == null) {
                break missingId;
            }

            id = R.id.iv_upload_img;
            ImageView ivUploadImg = ViewBindings.findChildViewById(rootView, id);
            if (ivUploadImg == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout makes this cast throw.
            return new ItemUserFeedbackImgBinding((ConstraintLayout) rootView, ivDel, ivUploadImg);
        }
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
