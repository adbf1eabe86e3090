package rxhttp.wrapper.param;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rxhttp.wrapper.callback.ProgressCallback;

/** RxHttp stand-in: a POST with a body, reporting upload progress when asked. */
public abstract class AbstractBodyParam<P extends AbstractBodyParam<P>> extends AbstractParam<P> {
    private ProgressCallback progressCallback;

    protected AbstractBodyParam(String url) {
        super(url);
    }

    public P setProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
        return self();
    }

    protected abstract RequestBody getRequestBody();

    @Override
    public Request buildRequest() {
        RequestBody body = getRequestBody();
        ProgressCallback callback = progressCallback;
        if (callback != null) body = new ProgressBody(body, callback);
        // Always POST here, while RxHttp's body params send the method they were made with, such
        // as PUT, PATCH or DELETE.
        return requestBuilder().url(getUrl()).post(body).build();
    }

    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ProgressCallback callback;

        ProgressBody(RequestBody body, ProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Reports after every write, even when the percent is unchanged; RxHttp
                    // reports only when the percent grows.
                    callback.onProgress(total > 0 ? (int) (written * 100 / total) : 0, written, total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
