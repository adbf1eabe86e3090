package rxhttp.wrapper;

import okhttp3.Call;

/** RxHttp stand-in: something that makes an OkHttp call. */
public interface CallFactory {
    Call newCall();
}
