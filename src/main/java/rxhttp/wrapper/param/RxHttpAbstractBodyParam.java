/*
 * Builder base for requests with a body; as a BodyParamFactory it returns the wrapped param itself
 * from getParam.
 */
package rxhttp.wrapper.param;

import rxhttp.wrapper.BodyParamFactory;

public class RxHttpAbstractBodyParam<P extends AbstractBodyParam<P>, R extends RxHttpAbstractBodyParam<P, R>>
        extends RxHttp<P, R> implements BodyParamFactory {
    protected RxHttpAbstractBodyParam(P param) {
        super(param);
    }

    @Override
    public P getParam() {
        return param;
    }
}
