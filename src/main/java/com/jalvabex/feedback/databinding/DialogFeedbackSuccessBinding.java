/*
 * Binds the dialog_feedback_success layout, exposing its image and two text views as fields.
 * Either inflate overload inflates the layout and passes the root to bind. bind finds iv_img,
 * tv_content and tv_text in that order and throws with the resource name of the first one missing.
 */
package com.jalvabex.feedback.databinding;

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

import com.jalvabex.feedback.R;

/**
 * Purpose Use the binding object to directly call views in the layout.
 */
public final class DialogFeedbackSuccessBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivImg;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvText;

    /**
     * Reached only through bind, so every field is non-null once the binding exists.
     */
    private DialogFeedbackSuccessBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImg,
                                         @NonNull TextView tvContent, @NonNull TextView tvText) {
        this.rootView = rootView;
        this.ivImg = ivImg;
        this.tvContent = tvContent;
        this.tvText = tvText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFeedbackSuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is neither attached nor given container-specific layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFeedbackSuccessBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_feedback_success, parent, false);
        if (attachToParent) {
            // attachToParent set to true needs a non-null parent, because addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFeedbackSuccessBinding bind(@NonNull View rootView) {
        // Tracks the ID in progress, so the message after a break can name that view.
        int id;
        missingId:
        {
            id = R.id.iv_img;
            ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = ViewBindings.findChildViewById(rootView, id);
            if (tvText == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout for this cast to succeed.
            return new DialogFeedbackSuccessBinding((ConstraintLayout) rootView, ivImg, tvContent, tvText);
        }
        // getResourceName turns the numeric ID into a readable package:type/entry name for the
        // message.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
