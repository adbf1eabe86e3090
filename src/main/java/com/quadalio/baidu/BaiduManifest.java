package com.quadalio.baidu;

/** Marks the Baidu adapter (BaiduInitializer.getManifest). */
public class BaiduManifest {
}
