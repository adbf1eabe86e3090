/*
 * Binds the item_user_feedback_select_img layout, whose root is a single TextView, so no child
 * lookup is needed. bind only checks the root for null and casts it. The same view is then exposed
 * as both getRoot and btnSelectImg.
 */
package com.jalvabex.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jalvabex.feedback.R;

import java.util.Objects;

/**
 * Purpose Use the binding object to directly call views in the layout.
 */
public final class ItemUserFeedbackSelectImgBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView btnSelectImg;

    private ItemUserFeedbackSelectImgBinding(@NonNull TextView rootView, @NonNull TextView btnSelectImg) {
        this.rootView = rootView;
        this.btnSelectImg = btnSelectImg;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUserFeedbackSelectImgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUserFeedbackSelectImgBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_user_feedback_select_img, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUserFeedbackSelectImgBinding bind(@NonNull View rootView) {
        // A null root fails here with a NullPointerException whose message is "rootView".
        Objects.requireNonNull(rootView, "rootView");

        // A root of any other view class throws ClassCastException; nothing is searched by ID, so
        // the root's own ID is never checked.
        TextView btnSelectImg = (TextView) rootView;

        // The same object is passed for both arguments, so changes made through btnSelectImg show
        // on the view returned by getRoot.
        return new ItemUserFeedbackSelectImgBinding(btnSelectImg, btnSelectImg);
    }
}
