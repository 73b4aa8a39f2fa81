/*
 * Enumerates plugin kinds, of which only basic is declared.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.entities;

/**
 * 插件种类：basic 为基础插件，只在内存中缓存，不写入插件数据库
 */
public enum PluginKind {
    basic
}
