package com.iflytek.fsp.shield.android.sdk.http;

/**
 * What a caller hears back from one request. The app's client calls exactly one of onSuccess,
 * onFailed (the server answered with an HTTP error) or onException (no answer, or one that could
 * not be read), then onHttpDone, all on the main thread.
 */
public interface ApiCallback<T> {

    void onDownloadProgress(ApiProgress progress);

    void onHttpDone();

    void onSuccess(ApiResponse response, T result);

    void onFailed(ApiResponse response);

    void onException(Exception e);
}
