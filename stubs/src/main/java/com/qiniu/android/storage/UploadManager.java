/*
 * Stands for: Qiniu Android SDK 8.x, UploadManager.put(file, key, token, handler, options): uploads the file
 * on a background thread as POST http://<zone host>/put?key=&token= (the body is the file) and calls the
 * handler on the main thread, as the SDK does, with the status (-1 and the error text when the request fails)
 * and the answer's JSON.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import com.qiniu.android.http.ResponseInfo;
import java.io.File;
import java.util.concurrent.TimeUnit;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public final class UploadManager {
    private final Configuration config;
    private final OkHttpClient client;

    public UploadManager(Configuration config) {
        this.config = config;
        client = new OkHttpClient.Builder().connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS).build();
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        new Thread(() -> {
            ResponseInfo info;
            JSONObject json = null;
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(config.zone.upHost).addPathSegment("put")
                    .addQueryParameter("key", key).addQueryParameter("token", token).build();
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(new File(filePath), MediaType.get("application/octet-stream"))).build();
            try (Response r = client.newCall(request).execute()) {
                String body = r.body() == null ? "" : r.body().string();
                json = body.startsWith("{") ? new JSONObject(body) : null;
                info = new ResponseInfo(r.code(), r.isSuccessful() ? null : body);
            } catch (Exception e) {
                info = new ResponseInfo(-1, String.valueOf(e));
            }
            ResponseInfo done = info;
            JSONObject answer = json;
            new Handler(Looper.getMainLooper()).post(() -> handler.complete(key, done, answer));
        }, "qiniu-upload").start();
    }
}
