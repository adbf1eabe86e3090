/*
 * Lets observers register and unregister for foreground and background changes.
 */
package com.quadalio.common.proxy;

import com.quadalio.common.listener.IAppActiveObserver;

public interface IAppActiveMotioningProxy {
    void register(IAppActiveObserver observer);

    void unRegister(IAppActiveObserver observer);
}
