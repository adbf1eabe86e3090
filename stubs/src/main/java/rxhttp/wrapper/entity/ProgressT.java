package rxhttp.wrapper.entity;

/** RxHttp stand-in: a progress step, or (when built from a result) the end of the request. */
public class ProgressT<T> extends Progress {
    private T result;

    public ProgressT(int progress, long currentSize, long totalSize) {
        super(progress, currentSize, totalSize);
    }

    public ProgressT(T result) {
        super(100, -1, -1);
        this.result = result;
    }

    public T getResult() { return result; }
}
