package me.jingbin.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stands in for me.jingbin.progress.WebProgress (the WebProgress library, not served by a registry): a thin
 * horizontal bar showing a page's load progress; only the members the project calls.
 */
public class WebProgress extends ProgressBar {
    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    public void setColor(int color) {
        getProgressDrawable().setTint(color);
    }

    /** The page's progress (0-100); at 100 the bar hides. */
    public void setWebProgress(int progress) {
        setProgress(progress);
        setVisibility(progress < 100 ? VISIBLE : GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
