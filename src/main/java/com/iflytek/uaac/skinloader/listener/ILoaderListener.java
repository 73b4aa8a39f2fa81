/*
 * Three callbacks that report the start, success and failure of a load.
 */
package com.iflytek.uaac.skinloader.listener;

public interface ILoaderListener {
  void onStart();

  void onSuccess();

  void onFailed();
}
