package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import rxhttp.wrapper.utils.Converter;

/** RxHttp stand-in: parses the body as JSON into T (a String is the body text itself). */
public class SimpleParser<T> implements Parser<T> {
    private final Type type;

    /** For anonymous subclasses: T is read from the generic superclass. */
    protected SimpleParser() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public SimpleParser(Type type) {
        this.type = type;
    }

    @Override
    public T onParse(Response response) throws IOException {
        return Converter.convert(response, type);
    }
}
