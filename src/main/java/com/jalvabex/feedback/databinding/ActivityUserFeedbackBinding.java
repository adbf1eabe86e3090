/*
 * Binds the activity_user_feedback layout to typed fields, so callers reach its thirteen views
 * without repeated lookups. A caller can use one of the inflate overloads, which inflate the
 * layout and then call bind, or pass an already inflated root straight to bind. bind looks up each
 * required child by resource ID in a fixed order. It builds the binding only when every view is
 * found, and the first absent view stops it with an exception naming that ID.
 */
package com.jalvabex.feedback.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jalvabex.feedback.R;
import com.jalvabex.feedback.widget.PaddingStatusBarView;

/**
 * Purpose Use the binding object to directly call views in the layout.
 */
public final class ActivityUserFeedbackBinding implements ViewBinding {

    /**
     * Root of the layout as passed to bind, cast to ConstraintLayout; getRoot hands it back
     * unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnSubmit;

    @NonNull
    public final TextView contactTitle;

    @NonNull
    public final TextView describeTitle;

    @NonNull
    public final AppCompatEditText etContact;

    @NonNull
    public final AppCompatEditText etDescribe;

    @NonNull
    public final ImageView headerBg;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final RecyclerView rvImg;

    @NonNull
    public final PaddingStatusBarView statusBar;

    /**
     * Typed as CheckBox, and bind casts the lookup result to this type, so the layout element with
     * this ID must be a CheckBox or a subclass.
     */
    @NonNull
    public final CheckBox tvDescribeProcess;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUploadImgProcess;

    @NonNull
    public final TextView uploadImgTitle;

    /**
     * Private, so instances come only from bind, which passes a non-null view for every argument.
     */
    private ActivityUserFeedbackBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull TextView btnSubmit, @NonNull TextView contactTitle,
                                        @NonNull TextView describeTitle, @NonNull AppCompatEditText etContact,
                                        @NonNull AppCompatEditText etDescribe, @NonNull ImageView headerBg,
                                        @NonNull ImageView ivBack, @NonNull RecyclerView rvImg,
                                        @NonNull PaddingStatusBarView statusBar,
                                        @NonNull CheckBox tvDescribeProcess, @NonNull TextView tvTitle,
                                        @NonNull TextView tvUploadImgProcess, @NonNull TextView uploadImgTitle) {
        this.rootView = rootView;
        this.btnSubmit = btnSubmit;
        this.contactTitle = contactTitle;
        this.describeTitle = describeTitle;
        this.etContact = etContact;
        this.etDescribe = etDescribe;
        this.headerBg = headerBg;
        this.ivBack = ivBack;
        this.rvImg = rvImg;
        this.statusBar = statusBar;
        this.tvDescribeProcess = tvDescribeProcess;
        this.tvTitle = tvTitle;
        this.tvUploadImgProcess = tvUploadImgProcess;
        this.uploadImgTitle = uploadImgTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUserFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserFeedbackBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build layout params from the
        // parent, while attaching is left to the step below.
        View root = inflater.inflate(R.layout.activity_user_feedback, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUserFeedbackBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up; after a break it still names the missing view, which the
        // error message then reports.
        int id;
        // Breaking out of this labelled block is the only way to reach the exception; reaching the
        // return means every lookup succeeded.
        missingId:
        {
            id = R.id.btn_submit;
            // ViewBindings.findChildViewById searches the root's children and their descendants
            // and returns null when nothing matches; the result is cast to the declared type, so a
            // view of another class throws ClassCastException.
            TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
            if (btnSubmit == null) {
                break missingId;
            }

            id = R.id.contact_title;
            TextView contactTitle = ViewBindings.findChildViewById(rootView, id);
            if (contactTitle == null) {
                break missingId;
            }

            id = R.id.describe_title;
            TextView describeTitle = ViewBindings.findChildViewById(rootView, id);
            if (describeTitle == null) {
                break missingId;
            }

            id = R.id.et_contact;
            AppCompatEditText etContact = ViewBindings.findChildViewById(rootView, id);
            if (etContact == null) {
                break missingId;
            }

            id = R.id.et_describe;
            AppCompatEditText etDescribe = ViewBindings.findChildViewById(rootView, id);
            if (etDescribe == null) {
                break missingId;
            }

            id = R.id.header_bg;
            ImageView headerBg = ViewBindings.findChildViewById(rootView, id);
            if (headerBg == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.rv_img;
            RecyclerView rvImg = ViewBindings.findChildViewById(rootView, id);
            if (rvImg == null) {
                break missingId;
            }

            id = R.id.status_bar;
            PaddingStatusBarView statusBar = ViewBindings.findChildViewById(rootView, id);
            if (statusBar == null) {
                break missingId;
            }

            id = R.id.tv_describe_process;
            CheckBox tvDescribeProcess = ViewBindings.findChildViewById(rootView, id);
            if (tvDescribeProcess == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_upload_img_process;
            TextView tvUploadImgProcess = ViewBindings.findChildViewById(rootView, id);
            if (tvUploadImgProcess == null) {
                break missingId;
            }

            id = R.id.upload_img_title;
            TextView uploadImgTitle = ViewBindings.findChildViewById(rootView, id);
            if (uploadImgTitle == null) {
                break missingId;
            }

            // The root itself must be a ConstraintLayout, or this cast throws ClassCastException
            // even though every child was found.
            return new ActivityUserFeedbackBinding((ConstraintLayout) rootView, btnSubmit, contactTitle,
                    describeTitle, etContact, etDescribe, headerBg, ivBack, rvImg, statusBar,
                    tvDescribeProcess, tvTitle, tvUploadImgProcess, uploadImgTitle);
        }
        // Example: if et_describe is absent, id still equals R.id.et_describe and later lookups
        // never ran, so the message carries that view's full package:type/entry resource name.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
