package rxhttp.wrapper.annotation;

/** RxHttp stand-in: marks the default domain field (the processor is not run here). */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
public @interface DefaultDomain {
}
