package rxhttp.wrapper;

import rxhttp.wrapper.param.AbstractBodyParam;

/** RxHttp stand-in: a call factory whose request has a body. */
public interface BodyParamFactory extends CallFactory {
    AbstractBodyParam<?> getParam();
}
