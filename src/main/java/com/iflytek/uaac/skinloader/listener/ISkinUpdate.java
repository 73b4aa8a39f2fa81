/*
 * Single callback a component implements to react when the theme changes.
 */
package com.iflytek.uaac.skinloader.listener;

public interface ISkinUpdate {
    void onThemeUpdate();
}
