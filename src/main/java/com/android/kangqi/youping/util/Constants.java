/*
 * Holds string constants shared by other classes as keys, action names, a JSON content type and
 * app identifiers. It has no behavior.
 */
package com.android.kangqi.youping.util;

/*配置文件*/
public class Constants {

	public static final String CITY="_city";
	
	/**
	 * Sent as the appId parameter when UpdateVersionUtil asks the server for the current app
	 * version.
	 */
	public static final String EnterID="10000";
	
	public static final String ALERTTIME="alerttime";
	public static  final String CCTIME="cctime";
	
	public static final String SAVELOGIN  = "saveLOGIN";		//	用于保存本地用户登录状态
	
	public static final String BARNAME="barName";
	public static final String BARID  ="barId";
	
	public static final String TOPICID="topicId";
	
	 //登录信息
	public final static String USER_NAME = "user_name";
	public final static String IS_LOGIN_AUTH = "is_login";
	
	
	public final static String COOKIE_FILE = "cookie_file";
	public final static String AUTO_LOGIN = "auto_login";	
	
	
	public static final String CONTENT_JSON = "application/json";
	public static final String DATA = "data";
	public static final String TYPE = "type";
	public static final String NAME = "name";
	public static final String BACK = "back";
	public static final String ACTION = "action";
	public static final String  ShARED_NAME = "hotword";
	public static final String  UMENG_SHARE= "com.umeng.share";//分享
	/**
	 * Action string for the broadcast that carries WeChat results back into the app.
	 */
	public static final String  WEIXIN_ACTION= "com.android.kangqi.youping.weixin";//监听微信的广播
	
	public final static String LOGID="logid";
	
	
	
	public final static String WEIXIN_APPID="YOUR_WEIXIN_APPID";
	public final static String WEIXIN_APPSECRET="YOUR_WEIXIN_APPSECRET";
	
	
	public final static String QQ_APPID="YOUR_QQ_APPID";
	public final static String QQ_APPKEY="YOUR_QQ_APPKEY";


	//添加一个标识退出app属性值
	public final static String ACTION_EXIT_SYSTEM = "_exit_system";
	
}
