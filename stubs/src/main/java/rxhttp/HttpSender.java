package rxhttp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.ByteString;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.param.AbstractParam;

/** RxHttp stand-in: makes the call of a param, through RxHttp's cache when its mode asks for it. */
public final class HttpSender {
    private HttpSender() {
    }

    public static Call newCall(OkHttpClient client, AbstractParam<?> param) {
        File dir = RxHttpPlugins.getCacheDir();
        if (param.getCacheMode() == CacheMode.ONLY_NETWORK || dir == null) {
            return client.newCall(param.buildRequest());
        }
        File file = new File(dir, ByteString.encodeUtf8(param.getCacheKey()).md5().hex());
        long validTime = param.getCacheValidTime();
        return client.newBuilder().addInterceptor(chain -> {
            long age = System.currentTimeMillis() - file.lastModified();
            if (file.isFile() && age >= 0 && age < validTime) {
                // A cache hit here is a bare 200 with no stored headers or content type, unlike
                // RxHttp's cache, which keeps the response headers with the body.
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK").body(ResponseBody.create(Files.readAllBytes(file.toPath()), null))
                        .build();
            }
            Response response = chain.proceed(chain.request());
            if (!response.isSuccessful() || response.body() == null) return response;
            byte[] bytes = response.body().bytes();
            try {
                dir.mkdirs();
                Files.write(file.toPath(), bytes);
            } catch (IOException e) {
                // A cache that cannot be written only costs the next request a network round trip.
            }
            return response.newBuilder().body(ResponseBody.create(bytes, response.body().contentType())).build();
        }).build().newCall(param.buildRequest());
    }
}
