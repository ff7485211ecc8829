package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's platform (see ShareSDK): never signed in; authorize and share report a
 * failure to the listener, as no sign-in or share can be done.
 */
public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isAuthValid() {
		return false;
	}

	public void removeAccount(boolean removeCookie) {
	}

	/**
	 * The account data of a platform nobody signed in to: all empty.
	 */
	public PlatformDb getDb() {
		return new PlatformDb();
	}

	public void authorize() {
		if (listener != null) {
			listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + " 无法连接，未登录"));
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " 无法连接，未分享"));
		}
	}

	/**
	 * What a share would carry. Nothing is sent, so nothing is kept.
	 */
	public static class ShareParams {

		public void setUrl(String url) {
		}

		public void setText(String text) {
		}

		public void setShareType(int shareType) {
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setImagePath(String imagePath) {
		}

		public void setTitle(String title) {
		}

		public void setSite(String site) {
		}

		public void setSiteUrl(String siteUrl) {
		}
	}
}
