/*
 * Typed base for RxHttp builders whose param carries a body; it only passes the param up.
 */
package com.zalrelin.fantasyhttp.rxhttp;

import rxhttp.wrapper.param.AbstractBodyParam;

public class RxHttpAbstractBodyParam<P extends AbstractBodyParam<P>, R extends RxHttpAbstractBodyParam<P, R>>
        extends RxHttp<P, R> {
    protected RxHttpAbstractBodyParam(P param) {
        super(param);
    }
}
