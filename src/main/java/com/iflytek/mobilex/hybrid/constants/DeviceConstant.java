package com.iflytek.mobilex.hybrid.constants;

/**
 * Implemented by mobilex.hybrid.plugin.bean.DeviceInfo; it names no constant the code reads.
 */
public interface DeviceConstant {
}
