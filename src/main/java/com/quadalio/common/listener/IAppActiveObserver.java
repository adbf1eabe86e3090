/*
 * Callbacks for the app moving between foreground and background.
 */
package com.quadalio.common.listener;

public interface IAppActiveObserver {
    void onBackToFront();

    void onFrontToBack();
}
