package com.quadalio.common.proxy;

import com.quadalio.common.data.AdEntity;
import com.quadalio.common.data.InternalBehavior;

/** What a loaded ad may ask the aggregator: the behaviour matched for its slot and network. */
public interface IDataProxy {
    InternalBehavior queryBehavior(AdEntity entity);
}
