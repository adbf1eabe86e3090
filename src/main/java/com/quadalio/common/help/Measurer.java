/*
 * Computes an ad's size from a width and a width:height ratio, through a builder. The height is
 * width * ratioH / ratioW, or 0 unless both ratios are positive.
 */
package com.quadalio.common.help;

/** Size of an ad from a width and the expected ratio: height = width * hR / wR, 0 without a ratio. */
public class Measurer {
    private final float width, ratioW, ratioH;

    private Measurer(Builder b) {
        width = b.width;
        ratioW = b.ratioW;
        ratioH = b.ratioH;
    }

    public Size size() {
        // Example: width 360 with ratios 16 and 9 gives 360 * 9 / 16 = 202.5; the float is kept
        // unrounded.
        return new Size(width, ratioW > 0 && ratioH > 0 ? width * ratioH / ratioW : 0);
    }

    public static class Builder {
        /**
         * Unset values stay 0, so leaving out either ratio yields height 0.
         */
        private float width, ratioW, ratioH;

        public Builder width(float width) {
            this.width = width;
            return this;
        }

        public Builder expectWidthRatio(float ratio) {
            ratioW = ratio;
            return this;
        }

        public Builder expectHeightRatio(float ratio) {
            ratioH = ratio;
            return this;
        }

        public Measurer build() {
            return new Measurer(this);
        }
    }

    public static class Size {
        private final float width, height;

        Size(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }
    }
}
