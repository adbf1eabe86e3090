/*
 * Binds the dialog_feedback_failed layout, exposing its resubmit button, image and two text views
 * as fields. inflate builds the view tree and hands its root to bind. bind looks up the four
 * children in order and either returns a binding holding all of them or throws, naming the first
 * missing ID.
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
public final class DialogFeedbackFailedBinding implements ViewBinding {

    /**
     * Root given to bind, cast to ConstraintLayout and returned as is by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnResubmit;

    @NonNull
    public final ImageView ivImg;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvText;

    /**
     * Only bind calls this, after confirming that all four child views exist.
     */
    private DialogFeedbackFailedBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull TextView btnResubmit, @NonNull ImageView ivImg,
                                        @NonNull TextView tvContent, @NonNull TextView tvText) {
        this.rootView = rootView;
        this.btnResubmit = btnResubmit;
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
    public static DialogFeedbackFailedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFeedbackFailedBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens in the next step, which
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_feedback_failed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFeedbackFailedBinding bind(@NonNull View rootView) {
        // Keeps the last requested ID, so that after a break the exception reports exactly the
        // view that was not found.
        int id;
        missingId:
        {
            // Lookup order decides which missing view is reported: if both btn_resubmit and
            // tv_text are absent, only btn_resubmit is named.
            id = R.id.btn_resubmit;
            TextView btnResubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnResubmit == null) {
                break missingId;
            }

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

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new DialogFeedbackFailedBinding((ConstraintLayout) rootView, btnResubmit, ivImg,
                    tvContent, tvText);
        }
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
