package rxhttp.wrapper.exception;

import java.io.IOException;

import okhttp3.Response;

/** RxHttp stand-in: a body that the parser refused, with the server's code and message. */
public class ParseException extends IOException {
    private final String errorCode;

    public ParseException(String code, String message, Response response) {
        super(message + " (code " + code + ", " + response.request().url() + ")");
        this.errorCode = code;
    }

    public String getErrorCode() { return errorCode; }
}
