/*
 * Callback that reports whether a service authorization succeeded, as one boolean.
 */
package com.iflytek.zhdj.inter;

public interface ServiceAuthorizeInterface {
	
	
	/***
	 * 授权结果
	 */
	public void authorizeResult(boolean is);

}
