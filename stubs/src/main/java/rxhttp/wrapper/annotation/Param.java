package rxhttp.wrapper.annotation;

/** RxHttp stand-in: names the RxHttp method of a custom param; the project's RxHttp holds it. */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
public @interface Param {
    String methodName();
}
