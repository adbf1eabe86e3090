package com.lanrolor.fantasyhouse.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.lanrolor.fantasyhouse.R;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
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
import java.util.stream.Stream;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android host of the start command (README, Start), not a test: JUnit only gives it the
 * Robolectric sandbox (surefire runs *Test classes only). It creates the manifest's application,
 * launches the manifest's launcher activity, then reads lines from standard input or the file
 * named by the first argument and does the host's part: taps, typing, back, time passing,
 * following the activities the app starts and finishes, printing and drawing the screen.
 * The app's data dir starts as the copy in -Dhost.data when -Dhost.keep=true, and is saved there at the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Host {
    private static final String HELP = "commands: tap X | long X | type X TEXT | enter X | back | wait MS | home | return | screen"
            + " | png FILE | quit   (X: a view's id name, text or hint)";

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

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("host.script", new File(args[0]).getAbsolutePath());
        Result r = new JUnitCore().run(Host.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Path saved = Path.of(System.getProperty("host.data", "target/host-data"));
        // Robolectric makes the app's data dir <package>-dataDir in its temp dir when it creates the app (lazily: after this copy)
        Path dataDir = RuntimeEnvironment.getTempDirectory().getBasePath().resolve(R.class.getPackageName() + "-dataDir");
        boolean keep = Boolean.getBoolean("host.keep") && Files.isDirectory(saved);
        if (keep) copy(saved, dataDir);
        stubs.StubServers.start();
        Application app = app();
        if (!app.getDataDir().toPath().equals(dataDir)) throw new IllegalStateException("data dir " + app.getDataDir() + ", not " + dataDir);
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
        copy(dataDir, saved);
        System.out.println("data saved to " + saved);
        stubs.StubServers.stop();
    }

    private String launch() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (launch == null) throw new IllegalStateException("no launcher activity in the manifest");
        start(launch);
        follow();
        return screen();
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
            case "tap" -> tap(arg);
            case "long" -> find(arg).performLongClick();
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
            default -> out = HELP + "\n";
        }
        follow();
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
            System.out.println("(outside the app: " + intent + ")");
            return;
        }
        Entry below = stack.peekLast();
        if (below != null) below.to(Math.min(2, foreground));
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup()));
        if (below != null) below.to(1);
        stack.getLast().to(foreground);
    }

    /** Runs the main looper and starts, resumes and destroys activities as the app asks, until nothing changes. */
    private void follow() throws ClassNotFoundException {
        if (!stack.isEmpty()) stack.getLast().to(foreground);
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
            if (wasTop && !stack.isEmpty()) stack.getLast().to(foreground);
            done.to(0);
        }
    }

    /** Lets ms pass: the main looper's clock in steps of 10 ms, each with as much real time for background threads. */
    private void waitMs(long ms) throws Exception {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, end - SystemClock.uptimeMillis())));
            follow();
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

    /** Touches the middle of the view (a link inside a text: by the link's text; a view off screen: performClick). */
    private void tap(String what) throws Exception {
        for (View v : views(top(), new ArrayList<>())) {
            if (!(v instanceof TextView tv) || !(tv.getText() instanceof Spanned s)) continue;
            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(what)) {
                    span.onClick(v);
                    return;
                }
            }
        }
        View v = find(what);
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) {
            v.performClick();
            return;
        }
        long t = SystemClock.uptimeMillis();
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), a, r.exactCenterX(), r.exactCenterY(), 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
            waitMs(a == MotionEvent.ACTION_DOWN ? 50 : 250); // a finger's tap and a look: list items click some 100-200 ms after the up
        }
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
                b.append('\n');
            }
        }
        int n = ShadowToast.shownToastCount();
        if (n > toasts) b.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append(" (").append(n - toasts).append(" new)\n");
        toasts = n;
        return b.toString();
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
