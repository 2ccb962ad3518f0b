/*
 * Status codes read from the JSON status field of replies, and the broadcast action names
 * HttpInterceptor sends for them.
 */
package com.elraVan.water.network;

public interface HttpResponseStatus {

	/**
	 * 成功
	 */
	int SUCCESS = 2000;

	/**
	 * token过期
	 */
	int TOKEN_EXPIRED = 2001;

	/**
	 * 签名过期
	 */
	int SIGN_TIME_EXPIRED = 4001;


	/**
	 * 服务端维护
	 */
	int SERVER_MAINTAIN = 5001;


	String NEED_UPDATE_SIGN_TIME = "needUpdateSignTime";
	String NEED_LOGIN_ACTION = "needLogin";
	String RECEIVER_SERVER_MAINTAIN = "serverMaintain";


}
