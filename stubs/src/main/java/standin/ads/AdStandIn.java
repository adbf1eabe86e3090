package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in helper (no SDK counterpart): what every ad SDK stand-in shares. An ad is a plain
 * placeholder view (a solid grey block with the word "Ad"; a "×" on it closes it) and the SDK's
 * callbacks come later on the main thread, as an SDK's do.
 * Settings (system properties, comma-separated network names gdt, baidu, fun):
 * standin.ad.nofill - those networks answer "no fill"; standin.ad.silent - they never answer.
 */
public final class AdStandIn {
    /** How long a stand-in video "plays" before it completes (ms). */
    public static final long VIDEO_MILLIS = 3000;
    /** How long a stand-in splash stays before it is dismissed (ms). */
    public static final long SPLASH_MILLIS = 3000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    private static boolean listed(String property, String network) {
        for (String n : System.getProperty(property, "").split(",")) if (n.trim().equals(network)) return true;
        return false;
    }

    /** Runs the network's answer later: the fill, the no-fill, or nothing when the network is silent. */
    public static void answer(String network, Runnable fill, Runnable noFill) {
        if (listed("standin.ad.silent", network)) return;
        MAIN.post(listed("standin.ad.nofill", network) ? noFill : fill);
    }

    public static void later(Runnable r) {
        MAIN.post(r);
    }

    public static void later(Runnable r, long millis) {
        MAIN.postDelayed(r, millis);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /** The ad's view: click on "Ad" runs onClick, on "×" runs onClose (no "×" when onClose is null). */
    public static FrameLayout placeholder(Context context, Runnable onClick, Runnable onClose) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.GRAY);
        frame.setMinimumHeight((int) (90 * context.getResources().getDisplayMetrics().density));
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> onClick.run());
        frame.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(v -> onClose.run());
            frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        }
        return frame;
    }

    /** Shows the view full screen over the activity (interstitials and videos). */
    public static Dialog fullScreen(Activity activity, View view) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** Runs r when the view is attached to a window (an exposure). */
    public static void onShown(View view, Runnable r) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                later(r);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
