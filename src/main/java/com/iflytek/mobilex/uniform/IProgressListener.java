package com.iflytek.mobilex.uniform;

/** Upload progress, from 0 to 1. */
public interface IProgressListener {
    void onProgress(double progress);
}
