/* Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: the members this project calls, nothing more. */
package com.qq.e.ads.cfg;

/** Video settings; the stand-in's video does not play sound or depend on the network, so they are only kept. */
public class VideoOption {
    public final int autoPlayPolicy;
    public final boolean autoPlayMuted;

    private VideoOption(Builder b) {
        autoPlayPolicy = b.policy;
        autoPlayMuted = b.muted;
    }

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0, ALWAYS = 1;
    }

    public static class Builder {
        private int policy;
        private boolean muted;

        public Builder setAutoPlayPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
