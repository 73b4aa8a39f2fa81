/*
 * Models a three-level tree. A ServiceBean holds a list of ServiceListDTO entries, and each entry
 * holds one AndroidDetailDTO plus a list of TagBean tags. Every level has only getters and
 * setters. Both nested classes are static, so they can be created without an enclosing instance.
 * List setters keep the reference passed in, and an unset list or detail reads null rather than
 * empty.
 */
package com.iflytek.zhdj.domain;

import java.util.List;

/**
 * 服务
 *
 */
public class ServiceBean {

	private String imgUrl;
	/**
	 * isPush is a String rather than a boolean. It can therefore be null, and which text values
	 * count as on or off is decided outside this class.
	 */
	private String isPush;
	private String name;
	/**
	 * serviceList is null until setServiceList is called, so code iterating the result of
	 * getServiceList should check for null first.
	 */
	private List<ServiceListDTO> serviceList;
	private String pushRuleId;
	/**
	 * This id belongs to the outer bean and is separate from ServiceListDTO.id and
	 * AndroidDetailDTO.id. Nothing here links the three.
	 */
	private String id;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsPush() {
		return isPush;
	}

	public void setIsPush(String isPush) {
		this.isPush = isPush;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ServiceListDTO> getServiceList() {
		return serviceList;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so adding to or clearing that list
	 * afterwards changes what getServiceList returns.
	 */
	public void setServiceList(List<ServiceListDTO> serviceList) {
		this.serviceList = serviceList;
	}

	public String getPushRuleId() {
		return pushRuleId;
	}

	public void setPushRuleId(String pushRuleId) {
		this.pushRuleId = pushRuleId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * One entry of serviceList. Because the class is static, it can be built as new
	 * ServiceBean.ServiceListDTO() without an outer ServiceBean and placed in any list.
	 */
	public static class ServiceListDTO {


		/**
		 * 服务类型
		 */
		private String serviceType;
		/**
		 * 服务编码
		 */
		private String serviceCode;
		/**
		 * 服务接口
		 */
		private String serviceInterfaceUrl;
		/**
		 * 备注
		 */
		private String remark;
		/**
		 * 服务状态
		 */
		private String serviceState;
		/**
		 * 评分
		 */
		private Integer score;

		/**
		 * 服务标签
		 */
		private String serviceTag;

		/**
		 * 地区级别
		 */
		private String areaLevel;

		/**
		 * 描述
		 */
		private String serviceIntroduce;
		/**
		 * 图标地址
		 */
		private String iconUrl;

		/**
		 * 服务id
		 */
		private String id;

		/**
		 * 第三级分类id
		 */
		private String channelId;

		/**
		 * 首个字母
		 */
		private String firstLetter;

		/**
		 * 分类图标
		 */
		private String channelImgUrl;

		/**
		 * 供应商url
		 */
		private String serviceMerchanteUrl;

		/**
		 * 安卓详细信息
		 */
		private AndroidDetailDTO androidDetail;

		/**
		 * 评论总数
		 */
		private Integer commentTotal;
		/**
		 * 服务名
		 */
		private String serviceName;

		/**
		 * 电话
		 */
		private String linkphone;
		/**
		 * 联系人
		 */
		private String linkman;


		/**
		 * 地区id
		 */
		private String areaId;
		/**
		 * 分类标签
		 */
		private List<TagBean> tags;
		/**
		 * 分类名称
		 */
		private String channelName;


		public String getServiceType() {
			return serviceType;
		}

		public void setServiceType(String serviceType) {
			this.serviceType = serviceType;
		}

		public String getServiceCode() {
			return serviceCode;
		}

		public void setServiceCode(String serviceCode) {
			this.serviceCode = serviceCode;
		}

		public String getServiceInterfaceUrl() {
			return serviceInterfaceUrl;
		}

		public void setServiceInterfaceUrl(String serviceInterfaceUrl) {
			this.serviceInterfaceUrl = serviceInterfaceUrl;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getServiceState() {
			return serviceState;
		}

		public void setServiceState(String serviceState) {
			this.serviceState = serviceState;
		}

		/**
		 * score is an Integer, so this getter may return null. Unboxing the result straight into
		 * an int then throws NullPointerException.
		 */
		public Integer getScore() {
			return score;
		}

		public void setScore(Integer score) {
			this.score = score;
		}

		public String getServiceTag() {
			return serviceTag;
		}

		public void setServiceTag(String serviceTag) {
			this.serviceTag = serviceTag;
		}

		public String getAreaLevel() {
			return areaLevel;
		}

		public void setAreaLevel(String areaLevel) {
			this.areaLevel = areaLevel;
		}

		public String getServiceIntroduce() {
			return serviceIntroduce;
		}

		public void setServiceIntroduce(String serviceIntroduce) {
			this.serviceIntroduce = serviceIntroduce;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		/**
		 * Returns only this entry's own id. It is set independently of the outer ServiceBean id
		 * and of androidDetail's serviceId.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getChannelId() {
			return channelId;
		}

		public void setChannelId(String channelId) {
			this.channelId = channelId;
		}

		public String getFirstLetter() {
			return firstLetter;
		}

		public void setFirstLetter(String firstLetter) {
			this.firstLetter = firstLetter;
		}

		public String getChannelImgUrl() {
			return channelImgUrl;
		}

		public void setChannelImgUrl(String channelImgUrl) {
			this.channelImgUrl = channelImgUrl;
		}

		public String getServiceMerchanteUrl() {
			return serviceMerchanteUrl;
		}

		public void setServiceMerchanteUrl(String serviceMerchanteUrl) {
			this.serviceMerchanteUrl = serviceMerchanteUrl;
		}

		/**
		 * Returns null when no detail was set, so reading startPage or packageName through it
		 * needs a null check first.
		 */
		public AndroidDetailDTO getAndroidDetail() {
			return androidDetail;
		}

		public void setAndroidDetail(AndroidDetailDTO androidDetail) {
			this.androidDetail = androidDetail;
		}

		/**
		 * commentTotal is an Integer like score, so a null result must be handled before it is
		 * unboxed or added to other counts.
		 */
		public Integer getCommentTotal() {
			return commentTotal;
		}

		public void setCommentTotal(Integer commentTotal) {
			this.commentTotal = commentTotal;
		}

		/**
		 * ServiceListDTO and its AndroidDetailDTO each have their own serviceName field. Setting
		 * one never updates the other.
		 */
		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public String getLinkphone() {
			return linkphone;
		}

		public void setLinkphone(String linkphone) {
			this.linkphone = linkphone;
		}

		public String getLinkman() {
			return linkman;
		}

		public void setLinkman(String linkman) {
			this.linkman = linkman;
		}

		/**
		 * Returns the stored list object itself, or null if setTags was never called. Changes made
		 * through the returned list are visible to every holder of the entry.
		 */
		public List<TagBean> getTags() {
			return tags;
		}

		public void setTags(List<TagBean> tags) {
			this.tags = tags;
		}

		public String getAreaId() {
			return areaId;
		}

		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}


		/**
		 * Nested one level inside ServiceListDTO. It shares startPage, versionName, isAddHeader,
		 * serviceVersion, serviceJoinType and serviceName with RootDetail by name and type.
		 * Neither class converts to the other, so copying values between them must be done field
		 * by field.
		 */
		public static class AndroidDetailDTO {

			/**
			 * 服务地址
			 */
			private String serviceAddr;
			/**
			 * 起始页面
			 */
			private String startPage;

			/**
			 * 安装包名
			 */
			private String installPackageName;

			/**
			 * 认证类型
			 */
			private int authType;

			/**
			 * 服务id
			 */
			private String serviceId;

			/**
			 * id
			 */
			private String id;
			/**
			 * 服务名
			 */
			private String serviceName;
			/**
			 * 包名
			 */
			private String packageName;

			/**
			 * 版本名
			 */
			private String versionName;

			/**
			 * 是否自动添加h5 header
			 */
			private String isAddHeader;

			/**
			 * 服务地址类型
			 */
			private String serviceAddrType;

			/**
			 * 服务版本
			 */
			private String serviceVersion;

			/**
			 * 服务接入类型
			 */
			private String serviceJoinType;

			public String getServiceAddr() {
				return serviceAddr;
			}

			public void setServiceAddr(String serviceAddr) {
				this.serviceAddr = serviceAddr;
			}

			public String getStartPage() {
				return startPage;
			}

			public void setStartPage(String startPage) {
				this.startPage = startPage;
			}

			public String getInstallPackageName() {
				return installPackageName;
			}

			public void setInstallPackageName(String installPackageName) {
				this.installPackageName = installPackageName;
			}

			public String getServiceName() {
				return serviceName;
			}

			public void setServiceName(String serviceName) {
				this.serviceName = serviceName;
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

			/**
			 * isAddHeader is a String, not a boolean, so a null or unexpected text value is stored
			 * as given and left for callers to interpret.
			 */
			public void setIsAddHeader(String isAddHeader) {
				this.isAddHeader = isAddHeader;
			}

			public String getServiceAddrType() {
				return serviceAddrType;
			}

			public void setServiceAddrType(String serviceAddrType) {
				this.serviceAddrType = serviceAddrType;
			}

			public String getServiceVersion() {
				return serviceVersion;
			}

			public void setServiceVersion(String serviceVersion) {
				this.serviceVersion = serviceVersion;
			}

			public String getServiceJoinType() {
				return serviceJoinType;
			}

			public void setServiceJoinType(String serviceJoinType) {
				this.serviceJoinType = serviceJoinType;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getPackageName() {
				return packageName;
			}

			public void setPackageName(String packageName) {
				this.packageName = packageName;
			}

			/**
			 * authType is a primitive int, so an unset value reads 0. The Integer fields of
			 * ServiceListDTO read null instead.
			 */
			public int getAuthType() {
				return authType;
			}

			public void setAuthType(int authType) {
				this.authType = authType;
			}

			public String getServiceId() {
				return serviceId;
			}

			/**
			 * serviceId is stored without any check against the enclosing ServiceListDTO's id, so
			 * the two can differ.
			 */
			public void setServiceId(String serviceId) {
				this.serviceId = serviceId;
			}

		}
	}
}
