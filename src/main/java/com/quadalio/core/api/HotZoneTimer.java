package com.quadalio.core.api;

/** Timer of the cache groups' refresh; the groups here only keep their flags, so it just keeps its state. */
public class HotZoneTimer {
    private static final HotZoneTimer INSTANCE = new HotZoneTimer();
    private boolean running;

    public static HotZoneTimer getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
