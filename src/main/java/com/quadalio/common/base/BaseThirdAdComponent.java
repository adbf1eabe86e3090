package com.quadalio.common.base;

import com.quadalio.common.proxy.IDataProxy;

/** Gives an ad component access to the aggregator's data (its slot behaviour) once it is received. */
public abstract class BaseThirdAdComponent {
    protected IDataProxy dataProxy;

    public void setDataProxy(IDataProxy dataProxy) {
        this.dataProxy = dataProxy;
    }
}
