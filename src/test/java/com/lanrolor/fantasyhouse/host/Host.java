package com.lanrolor.fantasyhouse.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ClipData;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.lanrolor.fantasyhouse.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Android host of the start command (README, Start), not a test: JUnit only gives it the
 * Robolectric sandbox (surefire runs *Test classes only). It creates the manifest's application,
 * launches the manifest's launcher activity, then reads lines from standard input or the file
 * named by the first argument and does the host's part: taps, typing, back, time passing,
 * following the activities the app starts and finishes, printing and drawing the screen.
 * The app's data dir and external storage start as the copy in -Dhost.data when -Dhost.keep=true, and are saved there at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = WebPages.LoadingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Host {
    private static final String HELP = String.join("\n", "commands (X: a view's id name, text or hint):",
            "  tap X | long X | pull X | scroll X | type X TEXT | enter X | back | wait MS | home | return",
            "  js OBJ.METHOD ARG... | network off|on | pick FILE... | push TEXT | events | screen | text X | png FILE | quit");

    /** An activity the host started, at a lifecycle level: 0 destroyed, 1 stopped, 2 paused, 3 resumed. */
    static final class Entry {
        final ActivityController<? extends Activity> c;
        int level = 3;

        Entry(ActivityController<? extends Activity> c) {
            this.c = c;
        }

        Activity activity() {
            return c.get();
        }

        void to(int target) {
            while (level < target) {
                if (level++ == 1) c.restart(); else c.resume();
            }
            while (level > target) {
                switch (level--) {
                    case 3 -> c.pause();
                    case 2 -> c.stop();
                    default -> c.destroy();
                }
            }
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>(); // the task: last on top
    private int foreground = 3;
    private int toasts;
    private Intent picker; // a file request the system picker is showing (over the top activity), else null
    private long frame; // the clock time of the last frame drawn
    private static volatile boolean offline; // `network off`: connections fail as without a network

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("host.script", new File(args[0]).getAbsolutePath());
        Result r = new JUnitCore().run(Host.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Path saved = Path.of(System.getProperty("host.data", "target/host-data"));
        // Robolectric makes the app's data dir <package>-dataDir in its temp dir when it creates the app (lazily: after this copy),
        // and there the external storage: external-cache (the shared storage, with the app's cache dir), external-files (the app's files dir)
        Path temp = RuntimeEnvironment.getTempDirectory().getBasePath(), dataDir = temp.resolve(R.class.getPackageName() + "-dataDir");
        List<Path> kept = List.of(dataDir, temp.resolve("external-cache"), temp.resolve("external-files"));
        boolean keep = Boolean.getBoolean("host.keep") && Files.isDirectory(saved.resolve(dataDir.getFileName()));
        if (keep) for (Path d : kept) if (Files.isDirectory(saved.resolve(d.getFileName()))) copy(saved.resolve(d.getFileName()), d);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1)); // a phone on for an hour (the sandbox's clock starts at 0.1 s, as just booted)
        stubs.StubServers.start();
        ProxySelector.setDefault(new Offline(ProxySelector.getDefault()));
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);
        ShadowView.setUseRealViewAnimations(true); // view animations step as the host draws frames (waitMs), ending as on a screen
        Application app = app();
        if (!app.getDataDir().toPath().equals(dataDir)) throw new IllegalStateException("data dir " + app.getDataDir() + ", not " + dataDir);
        if (!app.getExternalCacheDir().toPath().startsWith(kept.get(1)) || !app.getExternalFilesDir(null).toPath().startsWith(kept.get(2))) {
            throw new IllegalStateException("external storage " + app.getExternalCacheDir() + ", " + app.getExternalFilesDir(null) + ", not under " + kept.subList(1, 3));
        }
        System.out.println("app: " + app.getClass().getName() + ", data: " + (keep ? "kept from " + saved : "new"));
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> report("crash in thread " + t.getName(), e));
        String script = System.getProperty("host.script");
        try (BufferedReader in = script == null ? new BufferedReader(new InputStreamReader(System.in)) : Files.newBufferedReader(Path.of(script))) {
            String line = null; // null: the launcher starts the app
            do {
                if (line != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    System.out.println("> " + line);
                    if (line.equals("quit")) break;
                }
                try {
                    System.out.print(line == null ? launch() : command(line));
                } catch (Throwable e) {
                    report("error", e);
                }
            } while ((line = in.readLine()) != null);
        }
        android.app.QueuedWork.waitToFinish();
        delete(saved);
        for (Path d : kept) if (Files.isDirectory(d)) copy(d, saved.resolve(d.getFileName()));
        System.out.println("data saved to " + saved);
        stubs.StubServers.stop();
    }

    private String launch() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (launch == null) throw new IllegalStateException("no launcher activity in the manifest");
        // a device's getRunningTasks lists the caller's own task (API 21+), in front or not
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = launch.getComponent();
        shadowOf(app().getSystemService(ActivityManager.class)).setTasks(List.of(task));
        start(launch);
        follow();
        return screen();
    }

    /** The device's media decoder (a stand-in): a WAV source's length from its header; a source it can't read never gets ready. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            String url = ReflectionHelpers.getField(source, "dataSource");
            try (java.io.InputStream in = URI.create(url).toURL().openStream()) {
                java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(in.readNBytes(44)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                return new ShadowMediaPlayer.MediaInfo((int) (h.getInt(40) * 1000L / h.getInt(28)), 0);
            }
        } catch (Exception e) {
            return new ShadowMediaPlayer.MediaInfo(0, -1);
        }
    }

    private static void report(String what, Throwable e) {
        StringBuilder b = new StringBuilder(what).append(": ").append(e);
        StackTraceElement[] st = e.getStackTrace();
        boolean host = st.length > 0 && st[0].getClassName().equals(Host.class.getName()); // the host's own complaint: no trace
        for (int i = 0; i < (host ? 0 : Math.min(4, st.length)); i++) b.append("\n  at ").append(st[i]);
        Throwable root = e;
        while (root.getCause() != null) root = root.getCause();
        if (root != e) b.append("\n  caused by: ").append(root).append(root.getStackTrace().length > 0 ? "\n  at " + root.getStackTrace()[0] : "");
        System.out.println(b);
    }

    private String command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = line.substring(w[0].length()).trim();
        String out = "";
        switch (w[0]) {
            case "tap" -> press(arg, false);
            case "long" -> press(arg, true);
            case "pull" -> drag(arg, true);
            case "scroll" -> drag(arg, false);
            case "type" -> {
                View v = find(w[1]);
                if (!(v instanceof EditText e)) throw new IllegalArgumentException(w[1] + " is no text input");
                e.requestFocus();
                e.setText(w.length > 2 ? w[2] : "");
                e.setSelection(e.getText().length());
            }
            case "enter" -> {
                TextView t = (TextView) find(arg);
                int action = t.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                t.onEditorAction(action == 0 ? EditorInfo.IME_ACTION_DONE : action);
            }
            case "back" -> {
                if (picker != null) {
                    pickerResult(Activity.RESULT_CANCELED, null);
                    break;
                }
                View top = top();
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
            case "wait" -> waitMs(Long.parseLong(arg));
            case "home" -> foreground = 1;
            case "return" -> foreground = 3;
            case "screen" -> {
                follow();
                return screen();
            }
            case "png" -> {
                follow();
                return "png: " + png(new File(arg)) + "\n";
            }
            case "push" -> push(arg);
            case "events" -> {
                return events();
            }
            case "text" -> {
                follow();
                return wholeText(find(arg)) + "\n";
            }
            case "js" -> out = js(arg);
            case "network" -> network(arg);
            case "pick" -> pick(arg);
            default -> out = HELP + "\n";
        }
        follow();
        frame(); // the screen draws what changed (waits draw a frame every 16 ms)
        return out;
    }

    /** The push service delivers a message: UMeng push hands it to the app's notification click handler. */
    private static void push(String text) {
        com.umeng.message.PushAgent.getInstance(app()).click(text);
    }

    /** The analytics events the SDK stand-ins kept since the start, one a line. */
    private static String events() {
        StringBuilder b = new StringBuilder();
        synchronized (com.sensorsdata.analytics.android.sdk.SensorsDataAPI.EVENTS) {
            com.sensorsdata.analytics.android.sdk.SensorsDataAPI.EVENTS.forEach(e -> b.append("sensors: ").append(e).append('\n'));
        }
        synchronized (com.umeng.analytics.MobclickAgent.EVENTS) {
            com.umeng.analytics.MobclickAgent.EVENTS.forEach(e -> b.append("umeng: ").append(e).append('\n'));
        }
        return b.toString();
    }

    // ---- activities

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        ActivityInfo info = intent.resolveActivityInfo(app().getPackageManager(), 0);
        if (info == null || !info.packageName.equals(app().getPackageName())) {
            String action = String.valueOf(intent.getAction());
            boolean file = List.of(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK).contains(action);
            System.out.println("(outside the app: " + intent + (file ? "; the system's file picker: pick FILE chooses, back cancels" : "") + ")");
            if (file && !stack.isEmpty()) {
                picker = intent; // the picker covers the activity until it answers
                stack.getLast().to(Math.min(1, foreground));
            }
            return;
        }
        Entry below = stack.peekLast();
        if (below != null) below.to(Math.min(2, foreground));
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup()));
        if (below != null) below.to(1);
        stack.getLast().to(foreground);
    }

    /** The top activity's level: resumed in the foreground, stopped under the system's file picker or in the background. */
    private int topLevel() {
        return picker != null ? Math.min(1, foreground) : foreground;
    }

    /** Runs the main looper and starts, resumes and destroys activities as the app asks, until nothing changes. */
    private void follow() throws ClassNotFoundException {
        if (!stack.isEmpty()) stack.getLast().to(topLevel());
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            Entry done = null;
            for (Entry e : stack) if (e.activity().isFinishing()) done = e;
            if (done == null) return;
            boolean wasTop = done == stack.getLast();
            stack.remove(done);
            done.to(wasTop ? 2 : 1);
            if (wasTop && !stack.isEmpty()) stack.getLast().to(topLevel());
            done.to(0);
        }
    }

    /**
     * Lets ms pass: the main looper's clock in steps of 10 ms, each with as much real time for background threads,
     * and a frame drawn every 16 ms as a screen does (animations that move in draw, such as a smooth scroll, go on).
     */
    private void waitMs(long ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, end - SystemClock.uptimeMillis())));
            follow();
            if (SystemClock.uptimeMillis() - frame >= 16) frame();
        }
    }

    private Bitmap frameBitmap;

    /** Draws the windows of the top activity that changed since their last frame (off screen; png draws what is seen). */
    private void frame() {
        frame = SystemClock.uptimeMillis();
        for (View w : windows()) {
            if (!w.isDirty() || w.getWidth() == 0 || w.getHeight() == 0) continue;
            if (frameBitmap == null || frameBitmap.getWidth() < w.getWidth() || frameBitmap.getHeight() < w.getHeight()) {
                frameBitmap = Bitmap.createBitmap(Math.max(w.getWidth(), 1), Math.max(w.getHeight(), 1), Bitmap.Config.ARGB_8888);
            }
            Object attachInfo = ReflectionHelpers.getField(w, "mAttachInfo"); // a frame's time, as ViewRootImpl sets it: view animations step by it
            if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", frame);
            w.draw(new Canvas(frameBitmap));
        }
    }

    // ---- windows and views

    /** The shown windows of the top activity (its decor view, dialogs, popups), bottom first. */
    private List<View> windows() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        List<View> list = new ArrayList<>();
        if (stack.isEmpty()) return list;
        Activity top = stack.getLast().activity();
        for (String name : g.getViewRootNames()) {
            View v = g.getRootView(name);
            if (v.isShown() && owner(v) == top) list.add(v);
        }
        // the activity's own window lies under its dialogs even when they were added first (shown in onCreate or onStart)
        list.sort(Comparator.comparing(v -> top.getWindow().peekDecorView() != v));
        return list;
    }

    /** The activity of a window: the one whose decor view it is, else the one its views' context wraps. */
    private Activity owner(View window) {
        for (Entry e : stack) if (e.activity().getWindow().peekDecorView() == window) return e.activity();
        Context c = window.getContext();
        while (c instanceof ContextWrapper w && !(c instanceof Activity)) c = w.getBaseContext();
        return c instanceof Activity a ? a : null;
    }

    private View top() {
        List<View> ws = windows();
        if (ws.isEmpty()) throw new IllegalStateException("no window");
        return ws.get(ws.size() - 1);
    }

    private static List<View> views(View v, List<View> out) {
        if (!v.isShown()) return out;
        out.add(v);
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) views(g.getChildAt(i), out);
        return out;
    }

    private static String idName(View v) {
        if (v.getId() >>> 24 != 0x7f) return null; // the app's and its libraries' ids only
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(View v) {
        CharSequence t = v instanceof TextView tv ? tv.getText() : v.getContentDescription();
        return t == null ? null : t.toString().trim();
    }

    private static boolean onScreen(View v) {
        return v.getGlobalVisibleRect(new Rect());
    }

    /** The view of the top window whose id name, else text, else hint is what (one on screen first). */
    private View find(String what) {
        List<View> all = views(top(), new ArrayList<>());
        List<Function<View, String>> keys = List.of(Host::idName, Host::text, v -> v instanceof TextView t && t.getHint() != null ? t.getHint().toString() : null);
        for (Function<View, String> k : keys) {
            View v = all.stream().filter(x -> what.equals(k.apply(x))).max(Comparator.comparing(Host::onScreen)).orElse(null);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view \"" + what + "\" in the top window (" + windows().size() + " shown; screen lists them)");
    }

    /**
     * A finger on the middle of view X: down, then up 50 ms later (long: after the long-press time), then 250 ms pass.
     * The touch goes through the window as a finger's does, to the view under the point that takes it (a row's root,
     * say, when X is a text in it). A link inside a text is tapped by the link's text; a view off screen is pressed
     * through the nearest view that takes the press (performClick / performLongClick).
     */
    private void press(String what, boolean longPress) throws Exception {
        if (!longPress) {
            for (View v : views(top(), new ArrayList<>())) {
                if (!(v instanceof TextView tv) || !(tv.getText() instanceof Spanned s)) continue;
                for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(what)) {
                        span.onClick(v);
                        return;
                    }
                }
            }
        }
        View v = find(what);
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) {
            while (!(longPress ? v.isLongClickable() : v.isClickable()) && v.getParent() instanceof View p) v = p;
            if (longPress) v.performLongClick(); else v.performClick();
            return;
        }
        long down = SystemClock.uptimeMillis();
        touch(v.getRootView(), down, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY());
        waitMs(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50);
        touch(v.getRootView(), down, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY());
        waitMs(250); // a finger's tap and a look: list items click some 100-200 ms after the up
    }

    /**
     * A finger dragging on view X over half the window's height: down (pull: near X's top) or up (scroll: near its
     * bottom), in 12 moves 16 ms apart, then lifted, then 300 ms pass: a pull to refresh, a scroll of a list (with the
     * fling a quick swipe gives, so a list's end and its load-more are reached).
     */
    private void drag(String what, boolean down) throws Exception {
        View v = find(what);
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) throw new IllegalArgumentException(what + " is not on screen");
        View root = v.getRootView();
        float x = r.exactCenterX();
        float from = down ? r.top + r.height() / 8f : r.bottom - r.height() / 8f;
        float to = down ? from + root.getHeight() / 2f : Math.max(1, from - root.getHeight() / 2f);
        long t = SystemClock.uptimeMillis();
        touch(root, t, MotionEvent.ACTION_DOWN, x, from);
        for (int i = 1; i <= 12; i++) {
            waitMs(16);
            touch(root, t, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 12);
        }
        touch(root, t, MotionEvent.ACTION_UP, x, to);
        waitMs(300);
    }

    private static void touch(View root, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The whole text of a view (text, else content description, else hint); a WebView's: its page's address and HTML. */
    private static String wholeText(View v) {
        if (v instanceof WebView w) {
            WebPages.Page p = WebPages.page(w);
            return p == null ? "(no page loaded)" : p.url() + "\n" + (p.html() == null ? "(not loaded: no network)" : p.html());
        }
        String t = v instanceof TextView tv ? String.valueOf(tv.getText()) : v.getContentDescription() == null ? "" : v.getContentDescription().toString();
        if (t.isEmpty() && v instanceof TextView tv && tv.getHint() != null) t = "[" + tv.getHint() + "]";
        return t;
    }

    /**
     * js OBJ.METHOD ARG...: calls METHOD of the JavaScript interface OBJ that the app added to a WebView of the top
     * window, as the page's own script does (on the WebView's bridge thread; ARGs are words or "quoted text").
     */
    private String js(String line) throws Exception {
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)(.*)").matcher(line);
        if (!m.matches()) throw new IllegalArgumentException("js OBJ.METHOD ARG...");
        List<String> args = new ArrayList<>();
        Matcher a = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(m.group(3));
        while (a.find()) args.add(a.group(1) != null ? a.group(1).replaceAll("\\\\(.)", "$1") : a.group(2));
        Object bridge = null;
        for (View v : views(top(), new ArrayList<>())) {
            if (v instanceof WebView w && shadowOf(w).getJavascriptInterface(m.group(1)) != null) bridge = shadowOf(w).getJavascriptInterface(m.group(1));
        }
        if (bridge == null) throw new IllegalArgumentException("no WebView of the top window has the JavaScript interface " + m.group(1));
        Method method = null;
        for (Method x : bridge.getClass().getMethods()) {
            if (x.getName().equals(m.group(2)) && x.isAnnotationPresent(JavascriptInterface.class) && x.getParameterCount() == args.size()) method = x;
        }
        if (method == null) throw new IllegalArgumentException(m.group(1) + " has no @JavascriptInterface " + m.group(2) + " taking " + args.size() + " arguments");
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) values[i] = jsValue(args.get(i), method.getParameterTypes()[i]);
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        Method call = method;
        Object target = bridge;
        Thread t = new Thread(() -> {
            try {
                result[0] = call.invoke(target, values);
            } catch (InvocationTargetException e) {
                error[0] = e.getCause();
            } catch (Throwable e) {
                error[0] = e;
            }
        }, "JavaBridge");
        t.start();
        t.join(10_000);
        if (error[0] != null) throw new RuntimeException("the page's call failed", error[0]);
        waitMs(100);
        return call.getReturnType() == void.class ? "" : "= " + result[0] + "\n";
    }

    private static Object jsValue(String arg, Class<?> type) {
        if (type == String.class) return arg;
        if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
        if (type == long.class || type == Long.class) return Long.parseLong(arg);
        if (type == double.class || type == Double.class) return Double.parseDouble(arg);
        if (type == float.class || type == Float.class) return Float.parseFloat(arg);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
        throw new IllegalArgumentException("a page can't pass " + type.getSimpleName());
    }

    // ---- the device: connection, file picker

    private NetworkInfo connection; // the connection `network off` took away

    /** network off|on: the device loses or gets back its connection (ConnectivityManager, its callbacks and broadcast; new and open connections fail while off). */
    private void network(String state) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager s = shadowOf(cm);
        Network network = cm.getActiveNetwork();
        switch (state) {
            case "off" -> {
                if (cm.getActiveNetworkInfo() == null) return;
                connection = cm.getActiveNetworkInfo();
                offline = true;
                // open connections go with it: the app's OkHttp clients' calls in flight fail, their kept connections close
                for (OkHttpClient c : List.of(rxhttp.RxHttpPlugins.getOkHttpClient(), ReflectionHelpers.<OkHttpClient>getStaticField(com.jalvabex.novelfetcher.utils.HttpRequest.class, "CLIENT"))) {
                    c.dispatcher().cancelAll();
                    c.connectionPool().evictAll();
                }
                s.setActiveNetworkInfo(null);
                s.setDefaultNetworkActive(false);
                for (ConnectivityManager.NetworkCallback c : s.getNetworkCallbacks()) if (network != null) c.onLost(network);
            }
            case "on" -> {
                if (connection == null) return;
                offline = false;
                s.setActiveNetworkInfo(connection);
                s.setDefaultNetworkActive(true);
                connection = null;
                for (ConnectivityManager.NetworkCallback c : s.getNetworkCallbacks()) if (cm.getActiveNetwork() != null) c.onAvailable(cm.getActiveNetwork());
            }
            default -> throw new IllegalArgumentException("network off|on");
        }
        @SuppressWarnings("deprecation")
        Intent changed = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, offline);
        if (!shadowOf(app()).getReceiversForIntent(changed).isEmpty()) app().sendBroadcast(changed);
    }

    /** Without a network a device reaches no server: http(s) connections go through a proxy whose name doesn't resolve. */
    private static final class Offline extends ProxySelector {
        private final ProxySelector device;

        Offline(ProxySelector device) {
            this.device = device;
        }

        @Override
        public List<Proxy> select(URI uri) {
            if (offline && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                return List.of(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("no-network.invalid", 80)));
            }
            return device == null ? List.of(Proxy.NO_PROXY) : device.select(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            if (device != null) device.connectFailed(uri, sa, e);
        }
    }

    /** pick FILE...: the system's file picker answers the app's request with these files (content Uris the app can read). */
    private void pick(String files) throws Exception {
        if (picker == null) throw new IllegalStateException("no file request open (the app asks with GET_CONTENT / OPEN_DOCUMENT)");
        List<Uri> uris = new ArrayList<>();
        for (String name : files.split("\\s+")) {
            File f = new File(name).getAbsoluteFile();
            if (!f.isFile()) throw new IllegalArgumentException("no file " + f);
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/" + Uri.encode("primary:" + f.getName()));
            shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new FileInputStream(f);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            uris.add(uri);
        }
        if (uris.size() > 1 && !picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) throw new IllegalArgumentException("the app asked for one file");
        Intent data = new Intent().setData(uris.get(0)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (uris.size() > 1) {
            ClipData clip = ClipData.newRawUri(null, uris.get(0));
            for (Uri u : uris.subList(1, uris.size())) clip.addItem(new ClipData.Item(u));
            data.setClipData(clip);
        }
        pickerResult(Activity.RESULT_OK, data);
    }

    /** The picker closes: the activity under it starts again, gets the result, and resumes. */
    private void pickerResult(int code, Intent data) throws Exception {
        Intent request = picker;
        picker = null;
        Entry e = stack.getLast();
        e.to(Math.min(2, foreground));
        shadowOf(e.activity()).receiveResult(request, code, data);
        follow();
        waitMs(100);
    }

    /** The screen: the activity stack, each window of the top activity with its views on screen (id name, class, text), new toasts. */
    private String screen() {
        StringBuilder b = new StringBuilder("activity:");
        for (Entry e : stack) b.append(' ').append(e.activity().getClass().getSimpleName());
        if (stack.isEmpty()) b.append(" (none)");
        b.append(foreground < 3 ? " (in background)\n" : "\n");
        List<Fragment> fragments = new ArrayList<>();
        if (!stack.isEmpty() && stack.getLast().activity() instanceof FragmentActivity fa) fragments(fa.getSupportFragmentManager(), fragments);
        for (View w : windows()) {
            Activity top = stack.getLast().activity();
            String name = (w == top.getWindow().peekDecorView() ? top : w).getClass().getSimpleName();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.getWindow() == null || d.getWindow().getDecorView() != w) continue;
                name = d.getClass().getSimpleName();
                for (Fragment f : fragments) if (f instanceof DialogFragment df && df.getDialog() == d) name = f.getClass().getSimpleName();
            }
            b.append("window: ").append(name).append('\n');
            Set<ViewParent> shown = new HashSet<>();
            for (View v : views(w, new ArrayList<>())) {
                String id = idName(v);
                String text = text(v);
                CharSequence hint = v instanceof EditText e && e.getText().length() == 0 ? e.getHint() : null;
                if (id == null && (text == null || text.isEmpty()) && hint == null || !onScreen(v)) continue;
                if (v instanceof ViewParent p) shown.add(p);
                int depth = 1;
                for (ViewParent p = v.getParent(); p != null; p = p.getParent()) if (shown.contains(p)) depth++;
                b.append("  ".repeat(depth)).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
                if (text != null && !text.isEmpty()) b.append(" \"").append(text.replace('\n', ' '), 0, Math.min(text.length(), 120)).append('"');
                if (hint != null) b.append(" [").append(hint).append(']');
                if (v instanceof Checkable c && c.isChecked()) b.append(" (checked)");
                if (v instanceof WebView wv) b.append(page(wv));
                if (v instanceof SwipeRefreshLayout r && r.isRefreshing()) b.append(" (refreshing)");
                if (v instanceof RefreshLayout r && r.getState() != RefreshState.None) b.append(" (").append(r.getState()).append(')');
                b.append('\n');
            }
        }
        if (picker != null) b.append("(outside the app: the system's file picker, over the screen: pick FILE chooses, back cancels)\n");
        int n = ShadowToast.shownToastCount();
        if (n > toasts) b.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append(" (").append(n - toasts).append(" new)\n");
        toasts = n;
        return b.toString();
    }

    /** A WebView's page: its title and address (text WEBVIEW prints the page). */
    private static String page(WebView v) {
        WebPages.Page p = WebPages.page(v);
        if (p == null) return v.getUrl() == null ? " (no page)" : " (loading <" + v.getUrl() + ">)";
        return p.html() == null ? " (not loaded: <" + p.url() + ">)" : " page \"" + p.title() + "\" <" + p.url() + ">";
    }

    private static void fragments(FragmentManager fm, List<Fragment> out) {
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            fragments(f.getChildFragmentManager(), out);
        }
    }

    /** Draws the top activity's windows, each where it is on the screen (with the dim a dialog asks for). */
    private String png(File file) throws IOException {
        List<View> ws = windows();
        if (ws.isEmpty()) throw new IllegalStateException("no window");
        View base = ws.get(0);
        Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Rect screen = new Rect(0, 0, base.getWidth(), base.getHeight());
        for (View w : ws) {
            Rect at = new Rect();
            if (w != base && w.getLayoutParams() instanceof WindowManager.LayoutParams lp) {
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawARGB((int) (lp.dimAmount * 255), 0, 0, 0);
                Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, at);
            }
            c.save();
            c.translate(at.left, at.top);
            w.draw(c);
            c.restore();
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath() + " " + bmp.getWidth() + "x" + bmp.getHeight();
    }

    // ---- the kept data dir

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path q = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(q); else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
