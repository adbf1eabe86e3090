/* Stand-in for the GDT (Tencent Youlianghui) ad SDK, com.qq.e: the members this project calls, nothing more. */
package com.qq.e.ads.nativ;

/** Size of a template ad in dp; -1 full width, -2 automatic height. */
public class ADSize {
    public static final int FULL_WIDTH = -1, AUTO_HEIGHT = -2;
    public final int width, height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
