/* Stands for: Qiniu Android SDK 8.x, UploadOptions (the project passes none). */
package com.qiniu.android.storage;

public final class UploadOptions {
}
