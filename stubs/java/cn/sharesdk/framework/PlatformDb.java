package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's account data of a platform (see ShareSDK): nobody is signed in, so it
 * holds nothing.
 */
public class PlatformDb {

	PlatformDb() {
	}

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
