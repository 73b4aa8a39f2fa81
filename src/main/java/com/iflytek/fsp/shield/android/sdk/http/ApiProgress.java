package com.iflytek.fsp.shield.android.sdk.http;

/**
 * The argument of ApiCallback.onDownloadProgress. No caller reads anything from it, and the app's
 * client reports no progress.
 */
public class ApiProgress {
}
