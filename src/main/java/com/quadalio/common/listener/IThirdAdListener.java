package com.quadalio.common.listener;

/** Root of the listeners a network adapter reports to (the aggregator's transfer station). */
public interface IThirdAdListener {
}
