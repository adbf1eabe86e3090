/*
 * App-supplied hook, set through Config, that receives a Throwable to report.
 */
package com.quadalio.core.api;

public interface CrashListener {
    void uploadException(Throwable e);
}
