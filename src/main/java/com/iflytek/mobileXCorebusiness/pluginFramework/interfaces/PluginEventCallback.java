package com.iflytek.mobileXCorebusiness.pluginFramework.interfaces;

/**
 * 插件事件回调：event 为 1000 安装、1001 启动、1002 停止、1003 删除、1004 加载，errorCode 32768 为成功
 */
public interface PluginEventCallback {

    void onPluginEventChange(String pluginId, int event, int errorCode);
}
