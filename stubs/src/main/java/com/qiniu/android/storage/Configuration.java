/* Stands for: Qiniu Android SDK 8.x, Configuration and its Builder (only the settings the project makes). */
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

public final class Configuration {
    final FixedZone zone;
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder b) {
        zone = b.zone;
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
    }

    public static final class Builder {
        private FixedZone zone = FixedZone.zone0;
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        /** The stand-in always uploads over HTTP (the stand-in servers' certificate does not name the zone's host). */
        public Builder useHttps(boolean useHttps) {
            return this;
        }

        /** Files are sent whole here: resumable upload is not reproduced. */
        public Builder useConcurrentResumeUpload(boolean use) {
            return this;
        }

        public Builder concurrentTaskCount(int count) {
            return this;
        }

        public Builder zone(FixedZone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
