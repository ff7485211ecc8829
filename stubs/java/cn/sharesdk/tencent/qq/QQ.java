package cn.sharesdk.tencent.qq;

/**
 * Stand-in for ShareSDK's QQ platform (see cn.sharesdk.framework.ShareSDK): its name only.
 */
public class QQ {
	public static final String NAME = "QQ";
}
