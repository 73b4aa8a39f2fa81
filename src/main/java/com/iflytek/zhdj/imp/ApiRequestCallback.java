package com.iflytek.zhdj.imp;

public interface ApiRequestCallback {
	
	/**
	 * 供外部调用，请求的结果处理
	 * 
	 * @param json
	 */
	public void onResult(String json);

}
