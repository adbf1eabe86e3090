// Stand-in for SensorsData's marker annotation of instrumented methods.
package com.sensorsdata.analytics.android.sdk;

public @interface SensorsDataInstrumented {}
