package rxhttp.wrapper.callback;

/** RxHttp stand-in: upload progress, in percent and bytes. */
public interface ProgressCallback {
    void onProgress(int progress, long currentSize, long totalSize);
}
