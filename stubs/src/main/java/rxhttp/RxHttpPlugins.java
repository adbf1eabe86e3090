package rxhttp;

import java.io.File;

import okhttp3.OkHttpClient;

/** RxHttp stand-in: the shared OkHttp client and the folder of RxHttp's own response cache. */
public final class RxHttpPlugins {
    private static final RxHttpPlugins plugins = new RxHttpPlugins();
    private static OkHttpClient okClient;
    private static File cacheDir;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient client) {
        okClient = client;
        return plugins;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okClient == null) okClient = new OkHttpClient();
        return okClient;
    }

    /** maxSize is kept by RxHttp for eviction; this stand-in stores entries without evicting. */
    public RxHttpPlugins setCache(File directory, long maxSize) {
        cacheDir = directory;
        return this;
    }

    static File getCacheDir() {
        return cacheDir;
    }
}
