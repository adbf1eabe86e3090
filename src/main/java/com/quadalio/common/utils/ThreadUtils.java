/*
 * Runs tasks on one shared cached pool, which starts threads as needed and reuses idle ones.
 */
package com.quadalio.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void runOnSubThread(Runnable runnable) {
        POOL.execute(runnable);
    }
}
