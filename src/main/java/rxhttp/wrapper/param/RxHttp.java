/*
 * Fluent request builder for the app: get() wraps a no-body param, header and timeout calls record
 * state, and execute() sends synchronously. newCall is where the shared OkHttpClient, the recorded
 * timeouts and the param come together.
 */
package rxhttp.wrapper.param;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import rxhttp.HttpSender;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.CallFactory;
import rxhttp.wrapper.parse.Parser;

/**
 * What RxHttp's processor makes for the app module (its @Parser classes give RxHttpKt.kt), with the
 * members the app calls.
 */
@SuppressWarnings("unchecked")
public class RxHttp<P extends AbstractParam<P>, R extends RxHttp<P, R>> implements CallFactory {
    protected final P param;
    /**
     * Zero means unset, and the shared client's own timeout stays in force.
     */
    private long connectTimeoutMillis;
    private long readTimeoutMillis;

    protected RxHttp(P param) {
        this.param = param;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(new NoBodyParam(url));
    }

    /** No global param assembly is installed in this app, so there is nothing to leave out. */
    public R setAssemblyEnabled(boolean enabled) {
        return (R) this;
    }

    public R addAllHeader(Map<String, String> headers) {
        param.addAllHeader(headers);
        return (R) this;
    }

    public R connectTimeout(int millis) {
        connectTimeoutMillis = millis;
        return (R) this;
    }

    public R readTimeout(int millis) {
        readTimeoutMillis = millis;
        return (R) this;
    }

    @Override
    public Call newCall() {
        OkHttpClient client = RxHttpPlugins.getOkHttpClient();
        // A new client is built only when some timeout was set; e.g. readTimeout(5000) alone
        // changes the read timeout and leaves the connect timeout as it was.
        if (connectTimeoutMillis > 0 || readTimeoutMillis > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connectTimeoutMillis > 0) b.connectTimeout(connectTimeoutMillis, TimeUnit.MILLISECONDS);
            if (readTimeoutMillis > 0) b.readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        return HttpSender.newCall(client, param);
    }

    public Response execute() throws IOException {
        return newCall().execute();
    }

    public <T> T execute(Parser<T> parser) throws IOException {
        // The response comes from execute(), so the same timeouts apply before the parser reads
        // it.
        return parser.onParse(execute());
    }
}
