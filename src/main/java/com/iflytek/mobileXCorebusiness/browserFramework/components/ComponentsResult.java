/*
 * Carries no data; only its presence is the result.
 */
package com.iflytek.mobileXCorebusiness.browserFramework.components;

/**
 * 组件同步执行结果：组件已自行处理(不再走默认流程)
 */
public class ComponentsResult {

    public ComponentsResult() {
    }
}
