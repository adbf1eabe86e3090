package rxhttp.wrapper.annotation;

/** RxHttp stand-in: names an extra domain (the processor is not run here). */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
public @interface Domain {
    String name() default "";
}
