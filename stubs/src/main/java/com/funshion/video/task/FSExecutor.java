/* Stand-in for the Funshion (AFun) ad SDK, com.fun.xm / com.funshion: the members this project calls, nothing more. */
package com.funshion.video.task;

/** The SDK's task executor; the stand-in runs its work on the main thread, so init only marks it started. */
public class FSExecutor {
    private static final FSExecutor INSTANCE = new FSExecutor();
    private boolean started;

    public static FSExecutor getInstance() {
        return INSTANCE;
    }

    public void init() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
