package rxhttp.wrapper.parse;

import java.io.IOException;

import okhttp3.Response;

/** RxHttp stand-in: turns a response into T. */
public interface Parser<T> {
    T onParse(Response response) throws IOException;
}
