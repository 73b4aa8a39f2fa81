package com.iflytek.uaac.skinloader.listener;

/**
 * attach and detach take ISkinUpdate observers, the receivers of notifySkinUpdate.
 */
public interface ISkinLoader {
  /**
   * 绑定UI控件监听
   * @param observer
   */
  void attach(ISkinUpdate observer);

  /**
   * 解绑UI控件监听
   * @param observer
   */
  void detach(ISkinUpdate observer);
  void notifySkinUpdate();
}
