package com.zalrelin.report;

/** Told of each upload that failed (the events stay stored). */
public interface IReportExceptionCallback {
    void onException(Throwable throwable);
}
