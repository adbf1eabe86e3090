/*
 * Buffers analytics events in an EventStore and uploads them from a single background
 * HandlerThread. Callers append with enqueueEvent, which counts pending events. When
 * shouldFlushByBulk sees the count reach the bulk size, it zeroes lastFlushTime so that the next
 * checkAndFlush passes its interval test, packs the store and posts a flush message. On the worker
 * thread, flushEventFiles walks the stored files, signs each payload, posts it through
 * FtHttpConnector, deletes each uploaded file and stops at the first failure. The counters and
 * timestamps are read and changed inside the eventStore monitor.
 */
package com.zalrelin.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalrelin.exceptions.ConnectErrorException;
import com.zalrelin.exceptions.ResponseErrorException;
import com.zalrelin.fantasyhttpwrap.FtHttpConnector;
import com.zalrelin.fantasyhttpwrap.mapping.FtHttpResult;
import com.zalrelin.utils.Base64Utils;
import com.zalrelin.utils.JSONUtils;
import com.zalrelin.utils.Md5Utils;
import com.zalrelin.utils.NetworkUtils;
import com.zalrelin.utils.SensorsDataUtils;
import com.zalrelin.utils.SignUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsMessages {
    private static final String TAG = "AnalyticsMessages";
    /**
     * The only message code the worker handler acts on; any other code is logged and ignored.
     */
    private static final int FLUSH_WHAT = 3;
    private static final String ENCODING = "UTF-8";
    private final EventStore eventStore;
    private final Context context;
    private final Worker worker;
    private final FantasyReport report;
    /**
     * Makes a flush that starts while another is running return at once; it is set before querying
     * the store and cleared when the loop ends or the query fails.
     */
    private boolean isFlushing = false;
    //最后一次触发上传的时间
    private long lastFlushTime = 0;
    /**
     * Number of events appended since the last successful pack; it is compared with the bulk size
     * and reset only when pack() returns true.
     */
    private int pendingEventCount = 0;
    private static AnalyticsMessages instance;

    /**
     * Owns one low-priority HandlerThread, so flush messages run one after another on that thread
     * and never on the caller's thread.
     */
    public class Worker {
        private final Object lock = new Object();
        private Handler handler;

        public Worker() {
            final HandlerThread ht = new HandlerThread("com.zalrelin.report.android.sdk.AnalyticsMessages.Worker",
                    Thread.MIN_PRIORITY);
            ht.start();
            handler = new AnalyticsMessageHandler(ht.getLooper());
        }

        public class AnalyticsMessageHandler extends Handler {
            public AnalyticsMessageHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == FLUSH_WHAT) {
                        triggerFlush(AnalyticsMessages.this);
                    } else {
                        SALog.i(TAG, "Unexpected message received by SensorsData worker: " + msg);
                    }
                } catch (final RuntimeException e) {
                    SALog.i(TAG, "Worker threw an unhandled exception", e);
                }
            }
        }

        /**
         * The handler is read under the lock; a message is logged and dropped if no handler is
         * present.
         */
        public void enqueue(Message msg) {
            synchronized (lock) {
                Handler handler = this.handler;
                if (handler == null) {
                    SALog.i(TAG, "Dead worker dropping a message: " + msg.what);
                } else {
                    handler.sendMessage(msg);
                }
            }
        }

        public void enqueueDelayed(Message msg, long delayMillis) {
            synchronized (lock) {
                Handler handler = this.handler;
                if (handler == null) {
                    SALog.i(TAG, "Dead worker dropping a message: " + msg.what);
                } else {
                    // A message is scheduled only if none with the same what is already queued, so
                    // repeated calls collapse into one delayed run. For example, three calls
                    // within the delay give a single flush.
                    boolean hasMessages = handler.hasMessages(msg.what);
                    if (!hasMessages) {
                        this.handler.sendMessageDelayed(msg, delayMillis);
                    }
                }
            }
        }
    }

    private AnalyticsMessages(final Context context, FantasyReport report) {
        this.context = context;
        this.eventStore = new EventStore(context);
        this.worker = new Worker();
        this.report = report;
    }

    /**
     * 内持有一个单例 AnalyticsMessages 实例化。
     *
     * @param messageContext Context
     * @return AnalyticsMessages 单例
     */
    public static AnalyticsMessages getInstance(final Context messageContext, FantasyReport report) {
        // Double-checked creation: the context and report are used only by the first call, and
        // later calls return the existing instance whatever arguments they pass.
        if (instance == null) {
            synchronized (AnalyticsMessages.class) {
                if (instance == null) {
                    // Only the application context is kept, so the long-lived singleton does not
                    // hold on to the caller's context.
                    instance = new AnalyticsMessages(messageContext.getApplicationContext(), report);
                }
            }
        }
        return instance;
    }

    /**
     * Each resource is closed in its own try, so a failing close is logged without skipping the
     * ones after it; every argument may be null.
     */
    private void closeQuietly(BufferedOutputStream stream, OutputStream os, InputStream in, HttpURLConnection connection) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                SALog.i(TAG, e.getMessage());
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (Exception e) {
                SALog.i(TAG, e.getMessage());
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                SALog.i(TAG, e.getMessage());
            }
        }
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                SALog.i(TAG, e.getMessage());
            }
        }
    }

    private void sendFlushMessage() {
        try {
            Message m = Message.obtain();
            m.what = FLUSH_WHAT;
            worker.enqueue(m);
        } catch (Exception e) {
            SALog.printStackTrace(e);
        }
    }

    /**
     * The sid is the MD5 of timestamp, data and package name joined together; if hashing yields an
     * empty string, a random UUID is used instead.
     */
    private String generateSid(String eventData, long timespen, String packageName) {
        String sidData = timespen + eventData + packageName;
        String result = Md5Utils.hash(sidData);
        if (TextUtils.isEmpty(result)) {
            result = SensorsDataUtils.getUUID();
        }
        return result;
    }

    private void addHeaders(HttpURLConnection connection, Map<String, String> headParams) {
        if (headParams != null && !headParams.isEmpty()) {
            for (Map.Entry<String, String> entry : headParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    connection.addRequestProperty(key, value);
                }
            }
        }
    }

    /**
     * Success means the JSON body has errCode exactly "000000"; an empty body, a non-JSON body or
     * a missing errCode all give false.
     */
    private boolean isSuccessResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("errCode");
                if (code.equals("000000")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            SALog.i(TAG, "服务器返回数据异常 response=" + response, e);
        }
        return false;
    }

    private void flushEventFiles() {
        String logString = null;
        boolean isNeedDeleteFile = false;
        List<EventFile> eventFileList;
        try {
            // Leaves without touching isFlushing when there is no URL, no network or a flush
            // already running.
            if (TextUtils.isEmpty(report.getUrlPath())) {
                SALog.e(TAG, "Server url is null or empty.");
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            if (isFlushing){
                return;
            }
            isFlushing = true;
            eventFileList = eventStore.query();
        }catch (Exception e){
            SALog.printStackTrace(e);
            isFlushing = false;
            return;
        }
        SALog.i(TAG, String.format("本次需要上传%d个事件文件", eventFileList.size()));
        // Walks the list from the last element to the first; i - 1 is also the number of files
        // still left after the current one.
        for (int i = eventFileList.size(); i > 0; i--) {
            EventFile eventFile = eventFileList.get(i - 1);
            if (eventFile == null) {
                continue;
            }
            String fileName = eventFile.getName();
            // Set before the upload, so a file whose event string is empty is deleted without any
            // request being sent.
            isNeedDeleteFile = true;
            String eventString = eventFile.getEventsString();
            try {
                if (!TextUtils.isEmpty(eventString)) {
                    JSONObject obj = buildEventObject(eventString);
                    String data = obj.toString();
                    String sign = signData(data);
                    if (!TextUtils.isEmpty(sign)) {
                        Map<String, String> head = new HashMap<>();
                        // The signature of the exact body string travels in this header, so the
                        // data must not be changed after signing.
                        head.put("jyklcsign", sign);
                        postJson(report.getUrlPath(), head, data);
                    } else {
                        //校验authKey
                        throw new RuntimeException("Sign empty, sid=" + obj.optString("sid", "null"));
                    }
                }
            } catch (Exception e) {
                // A failed upload keeps its file, notifies the optional callback and ends this
                // round; the remaining files wait for a later flush.
                isNeedDeleteFile = false;
                logString = "Exception: " + e.getMessage();
                IReportExceptionCallback reportExceptionCallback=report.getReportExceptionCallback();
                if (reportExceptionCallback!=null){
                    reportExceptionCallback.onException(e);
                }
                // 上传失败时停止本轮上传
                break;
            } finally {
                if (!TextUtils.isEmpty(logString)) {
                    SALog.i(TAG, logString);
                }
                logString = null;
                // Deletion is in finally so that it also covers the empty-content case; a failed
                // file reaches here with the flag cleared.
                if (isNeedDeleteFile) {
                    eventStore.delete(fileName);
                    SALog.w(TAG, String.format(Locale.CHINA, "Events flushed. [left = %d]", i - 1));
                }
            }
        }
        isFlushing=false;
    }

    /**
     * Reads until end of stream in 8 KB chunks and returns everything read; the stream is not
     * closed here.
     */
    private static byte[] readAllBytes(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        while (true) {
            final int count = inputStream.read(buffer, 0, buffer.length);
            if (count == -1) {
                break;
            }
            outputStream.write(buffer, 0, count);
        }
        outputStream.flush();
        return outputStream.toByteArray();
    }

    //发送请求
    private void postEvents(final String path, Map<String, String> headParams,
                            final String data, String message, boolean isRedirects)
            throws ConnectErrorException, ResponseErrorException {
        // Posts the data as JSON with HttpURLConnection, follows at most one redirect and throws
        // unless the status is 2xx and errCode is "000000". I/O errors become
        // ConnectErrorException. Empty data returns without sending anything, and the finally
        // block still closes the connection.
        URL url;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream os = null;
        BufferedOutputStream bout = null;

        try {
            url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new ConnectErrorException(e);
        }
        if (connection == null) {
            SALog.i(TAG, String.format("can not connect %s, it shouldn't happen", url.toString()), null);
            return;
        }
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            Map<String, String> head = headParams;
            if (head == null) {
                head = new HashMap<>();
            }
            String postBodyContent = "";
            String contentType = "application/json; charset=UTF-8";
            postBodyContent = data;
            // A Content-Type supplied by the caller wins; the JSON default is added only when it
            // is absent.
            if (!head.containsKey("Content-Type")) {
                head.put("Content-Type", contentType);
            }
            addHeaders(connection, head);
            // The length is counted in UTF-8 bytes, not chars; for example, two CJK characters
            // give 6 bytes. A wrong value would break fixed-length streaming.
            int contentLength = postBodyContent.getBytes(ENCODING).length;
            connection.setFixedLengthStreamingMode(contentLength);
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            os = connection.getOutputStream();
            bout = new BufferedOutputStream(os);
            bout.write(postBodyContent.getBytes(ENCODING));
            bout.flush();
            int responseCode = connection.getResponseCode();
            SALog.i(TAG, "responseCode: " + responseCode);
            // The recursive call passes true, so a second redirect response is handled as an
            // ordinary status and fails the status check instead of looping.
            if (!isRedirects && NetworkUtils.needRedirects(responseCode)) {
                String locationUrl = NetworkUtils.getLocation(connection, path);
                if (!TextUtils.isEmpty(locationUrl)) {
                    closeQuietly(bout, os, in, connection);
                    postEvents(locationUrl, headParams, data, message, true);
                    return;
                }
            }
            // getInputStream throws FileNotFoundException for some error statuses such as 404; the
            // error stream then supplies the body, so the status check below can report it.
            try {
                in = connection.getInputStream();
            } catch (FileNotFoundException e) {
                in = connection.getErrorStream();
            }
            byte[] responseBody = readAllBytes(in);
            in.close();
            in = null;

            String response = new String(responseBody, ENCODING);
            if (report.isDebugMode()) {
                String responses;
                // In debug mode it is the message argument that is pretty-printed, while the raw
                // response appears only in the invalid branch.
                responses = JSONUtils.formatJson(message);
                if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                    SALog.i(TAG, "valid message: \n" + responses);
                } else {
                    SALog.i(TAG, "invalid message: \n" + responses);
                    SALog.i(TAG, String.format(Locale.CHINA, "ret_code: %d", responseCode));
                    SALog.i(TAG, String.format(Locale.CHINA, "ret_content: %s", response));
                }
            }
            boolean success = isSuccessResponse(response);
            // Both the HTTP status and the body's errCode must pass; a 200 carrying another
            // errCode still throws.
            if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE || !success) {
                throw new ResponseErrorException(String.format(
                        "flush failure with response '%s', the response code is '%d'",
                        response, responseCode), responseCode);
            }
        } catch (IOException e) {
            throw new ConnectErrorException(e);
        } finally {
            closeQuietly(bout, os, in, connection);
        }
    }

    /**
     * Every failure, including a non-"000000" errCode, is rethrown as ConnectErrorException, so
     * flushEventFiles sees a single exception type.
     */
    private void postJson(String path, Map<String, String> headParams,
                          final String data) throws ConnectErrorException {
        FtHttpConnector ftHttpConnector = FtHttpConnector.Companion.getInstance();
        try {
            FtHttpResult result = ftHttpConnector.execute(ftHttpConnector.buildPostJsonParam(path)
                    .add(data).addAllHeader(headParams).disableParamSigner().disableBaseParam(), FtHttpResult.class);
            SALog.i(TAG, "请求返回 result=" + result.toString());
            String code = result.getErrCode();
            if (!"000000".equals(code)) {
                throw new ResponseErrorException("返回失败 errCode=" + code, 0);
            }
        } catch (Exception e) {
            SALog.e(TAG, "请求发生异常 e=" + e.getMessage(), e);
            throw new ConnectErrorException(e);
        }

    }

    /**
     * Builds the upload body: the raw events are Base64-encoded, the current time and application
     * id are added, and the sid is derived from the encoded value. A copy of the configured
     * request params is then passed with the object to JSONUtils.mergeDistinctProperty.
     */
    private JSONObject buildEventObject(String eventData) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        String value = Base64Utils.base64(eventData);
        long timespen = System.currentTimeMillis();
        String packageName = report.getApplicationId();
        String sid = generateSid(value, timespen, packageName);
        jsonObject.put("eventData", value);
        jsonObject.put("timestamp", timespen);
        jsonObject.put("packageName", packageName);
        jsonObject.put("sid", sid);
        JSONUtils.mergeDistinctProperty(JSONUtils.makeNewObject(report.getRequestParams()), jsonObject);
        return jsonObject;
    }

    /**
     * Signs the final JSON string with the report's auth key; an empty result makes the caller
     * treat the file as failed.
     */
    private String signData(String data) {
        return SignUtil.getSign(data, report.getAuthKey());
    }



    /**
     * 立即发送缓存的事件
     */
    public static void triggerFlush(AnalyticsMessages instance) {
        // Runs the flush on the calling thread; the worker handler calls this on its own thread.
        instance.flushEventFiles();
    }

    /**
     * Packs and posts a flush only if more whole seconds than the flush interval have passed. With
     * an interval of 60, a gap of 61000 ms gives 61 and flushes, while a gap of 60999 ms gives 60
     * and does not. A zero lastFlushTime always passes. The flush message is posted whether or not
     * pack() succeeded.
     */
    public void checkAndFlush() {
        try {
            synchronized (eventStore) {
                long tempFlushTime = System.currentTimeMillis();
                //大于配置的flush间隔
                //pack合并小文件
                if (((tempFlushTime - lastFlushTime) / 1000) > report.getFlushInterval()) {
                    boolean isPack = this.eventStore.pack();
                    sendFlushMessage();

                    if (isPack) {
                        pendingEventCount = 0;
                    }
                    lastFlushTime = tempFlushTime;
                }
            }
        } catch (Exception ex) {
            SALog.e(TAG, "enqueueCheckAndFlushEvent error:" + ex);
        }
    }

    /**
     * The count rises even when append fails, so failed events still move the bulk threshold
     * closer.
     */
    public boolean enqueueEvent(final JSONObject event) {
        try {
            synchronized (eventStore) {
                boolean isSuccess = this.eventStore.append(event);
                if (!isSuccess) {
                    SALog.printStackTrace("Failed to enqueue the event: " + event);
                }

                pendingEventCount += 1;
                return isSuccess;
            }
        } catch (Exception ex) {
            SALog.i(TAG, "enqueueEventMessage error:" + ex);
            return false;
        }
    }

    /**
     * 是否可以按照bulkSize条数，立即上传
     */
    public boolean shouldFlushByBulk() {
        // Reaching the bulk size, for example 10 pending events against the default of 10, zeroes
        // lastFlushTime, which forces the next checkAndFlush to pass its interval test.
        synchronized (eventStore) {
            boolean shouldFlush = pendingEventCount >= report.getFlushBulkSize();
            if (shouldFlush) {
                //触发发送
                lastFlushTime = 0;
            }
            return shouldFlush;
        }
    }


    /**
     * 需要重试的状态码，可根据 HTTP 协议自行调节。
     *
     * @param code HTTP 状态码
     * @return boolean
     */
    private boolean shouldRetry(int code) {
        // Returns false for 404, 403 and any 5xx code, and true for every other code.
        return !(code == HttpURLConnection.HTTP_NOT_FOUND
                || code == HttpURLConnection.HTTP_FORBIDDEN
                || code >= 500 && code < 600);
    }


}
