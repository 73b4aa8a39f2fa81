/*
 * Plain holder whose two public String fields are read and written directly.
 */
package com.iflytek.zhdj.domain;

public class ScanBean {
	/**
	 * 二维码扫描返回结果码
	 */
	public String code;
	/**
	 * 提示信息
	 */
	public String msg;
}
