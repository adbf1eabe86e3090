package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

/** RxHttp stand-in: a response that could not be read, with its HTTP status. */
public class HttpStatusCodeException extends IOException {
    private final int statusCode;

    public HttpStatusCodeException(Response response, String result) {
        super(response.code() + " " + result + " (" + response.request().url() + ")");
        this.statusCode = response.code();
    }

    public int getStatusCode() { return statusCode; }
}
