/*
 * Shows a full-screen prompt whose title, body, button label and target package come from the
 * launching intent; on confirm it opens the app with that package and closes itself. onCreate
 * inflates the layout and tints the status bar before init reads the extras and wires the views,
 * so the views exist when they are looked up. The isCancelable flag, read from the intent, both
 * hides the cancel button and makes the overridden finish ignore ordinary close requests.
 * forceFinish sets the flag to true first, so error paths can always close.
 */
package com.zalrelin.appupgrade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrelin.appupgrade.R;
import com.zalrelin.appupgrade.utils.AppUtils;
import com.zalrelin.appupgrade.utils.LogUtils;
import com.zalrelin.appupgrade.utils.UiUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class AwakenActivity extends AppCompatActivity {

    public static final String INTENT_PACKAGE_NAME = "package_name";
    public static final String INTENT_CANCELABLE = "cancelable";
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_CONTENT = "content";
    public static final String INTENT_BUTTON_TEXT = "button_text";
    /**
     * Starts as true so the activity can still close if init returns before the extras are read.
     */
    private boolean isCancelable = true;

    private String packageName;
    private TextView mTvCommit;
    private TextView mTvCancel;
    private TextView mTvTitle;
    private TextView mTvContent;

    private String title;
    private String content;
    private String btnText;

    private void init() {
        Intent intent = getIntent();
        if (intent == null) {
            LogUtils.e("AwakenActivity intent is null.");
            forceFinish();
            return;
        }
        packageName = intent.getStringExtra(INTENT_PACKAGE_NAME);
        // A missing extra yields true, so a caller must pass false explicitly to make the prompt
        // non-dismissable.
        isCancelable = intent.getBooleanExtra(INTENT_CANCELABLE, true);
        title = intent.getStringExtra(INTENT_TITLE);
        content = intent.getStringExtra(INTENT_CONTENT);
        btnText = intent.getStringExtra(INTENT_BUTTON_TEXT);


        mTvCommit = findViewById(R.id.tv_commit);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (mTvCancel != null) {
            mTvCancel.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
            // Cancel goes through the overridden finish; the button is only visible when
            // cancelable, so a visible button's click is not swallowed.
            mTvCancel.setOnClickListener(v -> {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        // Title and content are only replaced when an extra was given; otherwise the text view
        // keeps the text it already had.
        if (title != null && mTvTitle != null) {
            UiUtils.textHtmlFormat(mTvTitle, title);
        }
        if (content != null && mTvContent != null) {
            UiUtils.textHtmlFormat(mTvContent, content);
        }
        if (mTvCommit != null) {
            if (btnText != null) {
                mTvCommit.setText(btnText);
            }
            mTvCommit.setOnClickListener(v -> {
                if (TextUtils.isEmpty(packageName)) {
                    LogUtils.e("AwakenActivity 包名为空，无法唤醒。");
                    forceFinish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A null intent from AppUtils is handled like an empty package: it is logged and
                // the activity is force-closed.
                Intent intent1 = AppUtils.getOpenAppIntent(AwakenActivity.this, packageName);
                if (intent1 == null) {
                    LogUtils.e("AwakenActivity 无法获取Intent，无法唤醒。");
                    forceFinish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                startActivity(intent1);
                // This plain finish is ignored when the prompt is not cancelable, which leaves the
                // activity open after the other app is launched.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    private void forceFinish() {
        isCancelable = true;
        finish();
    }

    @Override
    public void finish() {
        // Returning early turns every plain finish call into a no-op while not cancelable,
        // including the cancel and commit paths; only forceFinish gets past it.
        if (!isCancelable) {
            return;
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awaken);
        UiUtils.setWindowStatusBarColor(this, R.color.transparent_99000000);
        init();
    }
}
