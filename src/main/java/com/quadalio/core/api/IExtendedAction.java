package com.quadalio.core.api;

import com.quadalio.common.data.InternalBehavior;

/** The app's side of a behaviour: called when a verified reward of a slot earns the behaviour's ad-free minutes. */
public interface IExtendedAction {
    void giveBehavioralRewards(InternalBehavior behavior);
}
