package com.lanrolor.fantasyhouse.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Android's WebView part for the app's web pages (Robolectric's WebView loads nothing and runs no script):
 * fetches the page the app asked for through the stand-ins (the hosts file setting), tells the app's clients
 * what a WebView tells them (started, progress, title, finished, or an error when the device has no network),
 * and answers evaluateJavascript with the page as a WebView does for the scripts the app runs.
 * The start command's host registers {@link LoadingWebView}, so every WebView loads as on a device (asynchronously,
 * on the main looper); tests call {@link #load(WebView)} to load, at that point, the page the app asked for.
 */
public final class WebPages {
    private WebPages() {}

    /** A loaded page: its address and HTML (null: it failed to load). */
    public record Page(String url, String html) {
        public String title() {
            return html == null ? null : Jsoup.parse(html).title();
        }

        /** What a WebView gives evaluateJavascript: the script's value as JSON text ("null" for none). */
        public String answer(String script) {
            String js = script.startsWith("javascript:") ? script.substring("javascript:".length()) : script;
            if (html == null) return "null";
            Document doc = Jsoup.parse(html, url);
            doc.outputSettings().prettyPrint(false);
            if (js.matches("(?s)\\s*document\\.(getElementsByTagName\\(['\"]html['\"]\\)\\[0]|documentElement)\\.innerHTML\\s*;?\\s*")) {
                return new Gson().toJson(doc.selectFirst("html").html());
            }
            if (js.matches("(?s)\\s*document\\.(getElementsByTagName\\(['\"]html['\"]\\)\\[0]|documentElement)\\.outerHTML\\s*;?\\s*")) {
                return new Gson().toJson(doc.selectFirst("html").outerHtml());
            }
            if (js.matches("(?s)\\s*document\\.title\\s*;?\\s*")) return new Gson().toJson(doc.title());
            // the app's other scripts (assets/js/sm_clear.js, the body-change hook) change the page and give nothing
            return "null";
        }
    }

    private static final Map<WebView, Page> PAGES = new WeakHashMap<>();
    private static final Map<WebView, Integer> LOADS = new WeakHashMap<>();

    /** The page the view shows (null: none loaded yet). */
    public static Page page(WebView view) {
        return PAGES.get(view);
    }

    /** Loads now the page the app last asked the view to load, and answers the script the app evaluated in its clients' callbacks. */
    public static void load(WebView view) {
        ShadowWebView s = shadowOf(view);
        String url = s.getLastLoadedUrl();
        started(view, url);
        String script = s.getLastEvaluatedJavascript();
        ValueCallback<String> callback = s.getLastEvaluatedJavascriptCallback();
        finished(view, fetch(view.getContext(), url), true);
        if (s.getLastEvaluatedJavascriptCallback() != null && (s.getLastEvaluatedJavascriptCallback() != callback || !s.getLastEvaluatedJavascript().equals(script))) {
            s.getLastEvaluatedJavascriptCallback().onReceiveValue(PAGES.get(view).answer(s.getLastEvaluatedJavascript()));
        }
    }

    /**
     * A navigation: the page starts on the main looper, is fetched in the background, and finishes on the main looper,
     * unless a newer one came or the view was destroyed; push: a new page in the view's history (not a reload or a step back).
     */
    static void navigate(WebView view, String url, boolean push) {
        int load = LOADS.merge(view, 1, Integer::sum);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (LOADS.get(view) != load || shadowOf(view).wasDestroyCalled()) return;
            started(view, url);
            Context context = view.getContext();
            new Thread(() -> {
                Page page = fetch(context, url);
                main.post(() -> {
                    if (LOADS.get(view) == load && !shadowOf(view).wasDestroyCalled()) finished(view, page, push);
                });
            }, "WebView " + url).start();
        });
    }

    private static void started(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        if (client != null) client.onPageStarted(view, url, null);
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        if (chrome != null) chrome.onProgressChanged(view, 10);
    }

    private static void finished(WebView view, Page page, boolean push) {
        ShadowWebView s = shadowOf(view);
        WebViewClient client = s.getWebViewClient();
        WebChromeClient chrome = s.getWebChromeClient();
        if (page.html() == null && client != null) client.onReceivedError(view, request(page.url()), error());
        PAGES.put(view, page);
        if (push) s.pushEntryToHistory(page.url());
        if (chrome != null) {
            if (page.title() != null) chrome.onReceivedTitle(view, page.title());
            chrome.onProgressChanged(view, 100);
        }
        if (client != null) client.onPageFinished(view, page.url());
    }

    /** Answers a script of the app's on the main looper, with the page shown now, as a WebView does. */
    static void evaluate(WebView view, String script, ValueCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Page page = PAGES.get(view);
            String value = page == null ? "null" : page.answer(script);
            if (callback != null) callback.onReceiveValue(value);
        });
    }

    /** The page as a WebView gets it: the address encoded, redirects followed, the charset it names; assets from the app; no page without a network. */
    public static Page fetch(Context context, String url) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        if (url.startsWith("file:///android_asset/")) {
            try (InputStream in = context.getAssets().open(Uri.parse(url).getPath().substring("/android_asset/".length()))) {
                return new Page(url, new String(in.readAllBytes(), Charset.forName("UTF-8")));
            } catch (IOException e) {
                return new Page(url, null);
            }
        }
        if (url.startsWith("about:")) return new Page(url, "<html><head></head><body></body></html>");
        if (cm != null && cm.getActiveNetworkInfo() == null) return new Page(url, null);
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) new URL(new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString()).openConnection();
            Matcher m = Pattern.compile("charset=([\\w-]+)").matcher(c.getContentType() == null ? "" : c.getContentType());
            try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
                return new Page(url, in == null ? "" : new String(in.readAllBytes(), Charset.forName(m.find() ? m.group(1) : "UTF-8")));
            }
        } catch (Exception e) {
            return new Page(url, null);
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_INTERNET_DISCONNECTED"; }
        };
    }

    /** The start command's WebView: each navigation the app asks for loads (see {@link #navigate}), each script is answered. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @RealObject private WebView real;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            if (url.startsWith("javascript:")) { // runs a script in the page shown; no navigation
                evaluate(real, url, null);
                return;
            }
            super.loadUrl(url, headers);
            navigate(real, url, true);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            evaluate(real, script, callback);
        }

        /** The WebView's own provider sizes and places it (measures the page; not here): a plain view's sizing, filling the space it is given. */
        @Implementation
        protected void onMeasure(int widthSpec, int heightSpec) {
            org.robolectric.shadow.api.Shadow.directlyOn(real, View.class, "onMeasure", ClassParameter.from(int.class, widthSpec), ClassParameter.from(int.class, heightSpec));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return org.robolectric.shadow.api.Shadow.directlyOn(real, View.class, "setFrame", ClassParameter.from(int.class, left), ClassParameter.from(int.class, top),
                    ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
        }

        @Implementation
        @Override
        protected void reload() {
            super.reload();
            if (getUrl() != null) navigate(real, getUrl(), false);
        }

        @Implementation
        @Override
        protected void goBack() {
            int steps = getGoBackInvocations();
            super.goBack();
            if (getGoBackInvocations() > steps) navigate(real, getUrl(), false);
        }
    }
}
