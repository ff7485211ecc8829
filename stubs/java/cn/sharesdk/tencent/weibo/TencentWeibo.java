package cn.sharesdk.tencent.weibo;

/**
 * Stand-in for ShareSDK's TencentWeibo platform (see cn.sharesdk.framework.ShareSDK): its name only.
 */
public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
