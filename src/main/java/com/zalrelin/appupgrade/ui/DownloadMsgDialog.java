/*
 * Presents an upgrade message as a full-screen dialog with a title, version, time, size and a
 * scrollable HTML-formatted body. It can be built directly or through the nested Builder, which
 * collects values and applies them in create. The constructor inflates the layout and looks up
 * every view before any setter can run, so the setters only guard against views that are absent
 * from the layout. A local cancelable flag mirrors the Dialog's own flag, which keeps the back-key
 * handling and the cancel button's visibility in step with setCancelable.
 */
package com.zalrelin.appupgrade.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrelin.appupgrade.R;
import com.zalrelin.appupgrade.utils.LogUtils;
import com.zalrelin.appupgrade.utils.UiUtils;

public class DownloadMsgDialog extends Dialog {

    /**
     * The commit and cancel views come from the version-check library's id space; this class looks
     * them up but attaches no click listeners to them.
     */
    private TextView cancelView;
    private TextView commitView;
    /**
     * Dialog does not expose its cancelable state, so the value is kept here for onKeyDown to
     * read; it starts as true to match Dialog's default.
     */
    private boolean cancelable = true;
    private TextView titleView;
    private TextView versionView;
    private TextView timeView;
    private TextView sizeView;
    private TextView contentView;

    public DownloadMsgDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_msg);
        commitView = findViewById(com.allenliu.versionchecklib.R.id.versionchecklib_version_dialog_commit);
        cancelView = findViewById(com.allenliu.versionchecklib.R.id.versionchecklib_version_dialog_cancel);

        titleView = findViewById(R.id.tv_title);
        versionView = findViewById(R.id.tv_version);
        timeView = findViewById(R.id.tv_time);
        sizeView = findViewById(R.id.tv_size);
        contentView = findViewById(R.id.tv_content);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The transparent window background lets the layout's own drawables define the visible
        // shape instead of the default dialog frame.
        getWindow().setBackgroundDrawableResource(R.color.transparent);//设置窗口背景透明
    }

    @Override
    public void dismiss() {
        // An error thrown by the window system here is logged instead of reaching the caller; show
        // handles errors the same way.
        try {
            super.dismiss();
        } catch (Throwable e) {
            LogUtils.e("关闭对话框异常", e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Both dimensions fill the screen, and onWindowAttributesChanged pushes the changed params
        // to the window at once.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        onWindowAttributesChanged(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // When not cancelable, back is consumed, so it neither closes the dialog nor reaches other
        // handlers; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Stored after the super call so both flags agree; GONE also removes the cancel view's
        // space from the layout.
        cancelable = flag;
        if (cancelView != null) {
            cancelView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        if (contentView != null) {
            UiUtils.textHtmlFormat(contentView, message);
        }
    }

    public void setSize(String s) {
        if (sizeView != null) {
            sizeView.setText(s);
        }
    }

    public void setTime(String s) {
        if (timeView != null) {
            timeView.setText(s);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            UiUtils.textHtmlFormat(titleView, title);
        }
    }

    public void setVersion(String s) {
        if (versionView != null) {
            versionView.setText(s);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Throwable e) {
            LogUtils.e("展示对话框异常", e);
        }
    }


    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private DialogInterface.OnShowListener showListener;
        private DialogInterface.OnDismissListener dismissListener;
        private String title;
        private String message;
        private String size;
        private String version;
        private String time;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each field is passed on whether it was set or not, so unset values reach the dialog as
         * null. A new dialog is created on every call, so one Builder can produce several dialogs.
         */
        public DownloadMsgDialog create() {
            DownloadMsgDialog downloadingDialog = new DownloadMsgDialog(context);
            downloadingDialog.setCancelable(cancelable);
            downloadingDialog.setTitle(title);
            downloadingDialog.setMessage(message);
            downloadingDialog.setSize(size);
            downloadingDialog.setVersion(version);
            downloadingDialog.setTime(time);
            downloadingDialog.setOnShowListener(showListener);
            downloadingDialog.setOnDismissListener(dismissListener);
            return downloadingDialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setSize(String size) {
            this.size = size;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setTime(String time) {
            this.time = time;
            return this;
        }

        public Builder setShowListener(DialogInterface.OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }
    }

}
