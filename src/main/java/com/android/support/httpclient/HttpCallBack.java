package com.android.support.httpclient;

/**
 * 网络请求回调，三个方法都在主线程执行
 */
public interface HttpCallBack {

	/** 请求开始前 */
	void onHttpStarted();

	/** 请求成功，参数为按指定类解析后的结果 */
	void onHttpSuccess(Object result);

	/** 请求失败：服务器返回失败、连接失败或状态码错误；errorInfo 可直接提示给用户 */
	void onHttpFailure(Exception e, String errorInfo);
}
