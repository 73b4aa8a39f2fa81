/*
 * Holds one service's launch settings as Strings, with plain getters and setters and no logic. Six
 * fields carry @Column from the framework's db package. url and isBack carry no annotation, so any
 * mapping driven by that annotation does not cover them.
 */
package com.iflytek.zhdj.domain;

import com.iflytek.android.framework.db.Column;

/**
 * 服务
 *
 */
public class RootDetail {

	private String url;

	@Column
	private String serviceVersion;
	@Column
	private String versionName;
	@Column
	private String serviceJoinType;
	@Column
	private String serviceName;
	@Column
	private String startPage;
	@Column
	private String isAddHeader;
	private String isBack;

	public String getIsBack() {
		return isBack;
	}

	public void setIsBack(String isBack) {
		this.isBack = isBack;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getServiceJoinType() {
		return serviceJoinType;
	}

	public void setServiceJoinType(String serviceJoinType) {
		this.serviceJoinType = serviceJoinType;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}

	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}

	public String getStartPage() {
		return startPage;
	}

	public void setStartPage(String startPage) {
		this.startPage = startPage;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getIsAddHeader() {
		return isAddHeader;
	}

	public void setIsAddHeader(String isAddHeader) {
		this.isAddHeader = isAddHeader;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	

}
