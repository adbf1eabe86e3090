package rxhttp.wrapper.annotation;

/** RxHttp stand-in: names a parser; the project's RxHttpKt.kt holds what the processor made of it. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
public @interface Parser {
    String name();
}
