package com.umeng.socialize.bean;

/** Stand-in for the Umeng share platforms, each with the package of its client app. */
public enum SHARE_MEDIA {
	SINA("com.sina.weibo"), QQ("com.tencent.mobileqq"), WEIXIN("com.tencent.mm"),
	WEIXIN_CIRCLE("com.tencent.mm");

	public final String clientPackage;

	SHARE_MEDIA(String clientPackage) {
		this.clientPackage = clientPackage;
	}
}
