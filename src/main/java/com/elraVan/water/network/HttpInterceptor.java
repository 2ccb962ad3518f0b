/*
 * Signs each outgoing request with a sign header and checks each reply to show toasts or send
 * app-wide broadcasts. The URL path, without the base URL prefix or the query, is signed and the
 * request is sent on. A non-200 HTTP reply only raises a toast. A 200 reply's body is copied and
 * parsed as JSON, and its status decides whether a maintenance, sign-time or login broadcast is
 * sent and whether the server message is toasted. The original response is returned in every case.
 */
package com.elraVan.water.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.elraVan.foundation.util.EnvUtil;
import com.elraVan.foundation.util.Signature;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpInterceptor implements Interceptor {

	private Context mContext;

	HttpInterceptor(Context context) {
		this.mContext = context;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		// Toasts must run on the main looper, and intercept may run on another thread, so UI work
		// is posted through this handler.
		Handler mainHandler = new Handler(mContext.getMainLooper());

		Request request = chain.request();
		String url = request.url().toString();
		//去掉baseURL.获得除去baseURL之后的url路径
		String path = url.substring(HttpClient.sBaseUrl.substring(0, HttpClient.sBaseUrl.length() - 3).length());
		//去掉url中的所有参数
		path = StringUtils.substringBefore(path, "?");

		Request.Builder newBuilder = request.newBuilder();
		// The signed path drops a prefix the length of the base URL minus its last three
		// characters, then the query; with a 20-character base URL, the first 17 URL characters
		// go.
		String sign = Signature.create(path);
		newBuilder.addHeader("sign", sign);
		//生成请求
		final Request newRequest = newBuilder.build();

		for (int i = 0; i < newRequest.headers().size(); i++) {
			newRequest.headers().name(i);
		}

		//响应
		final Response response = chain.proceed(newRequest);
		final ResponseBody responseBody = response.body();
		if (response.code() != 200) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (EnvUtil.isDebug()) {
						Toasty.error(mContext, response.message()).show();
					} else {
						Toasty.info(mContext, response.message()).show();
					}
				}
			});
			return response;
		}
		BufferedSource source = responseBody.source();
		// Requesting Long.MAX_VALUE buffers the whole body, and reading a clone leaves that buffer
		// unread, so the returned response's body can still be consumed.
		source.request(Long.MAX_VALUE);
		Buffer buffer = source.buffer();
		Charset charset = Charset.defaultCharset();
		MediaType contentType = responseBody.contentType();
		if (contentType != null) {
			charset = contentType.charset(charset);
		}
		String responseBodyString = buffer.clone().readString(charset);
		// A body that isn't JSON, or that lacks status or message, throws JSONException, which is
		// only printed; debug logging and the return still run.
		try {
			JSONObject jsonObject = new JSONObject(responseBodyString);
			//判断状态码
			final int status = jsonObject.getInt("status");
			final String message = jsonObject.getString("message");

			Intent intent = new Intent();
			Log.d("HttpInterceptor", "status = " + status);
			//维护中状态
			if (status == HttpResponseStatus.SERVER_MAINTAIN) {
				Log.d("HttpInterceptor", "服务器维护中: status = " + status);
				intent.setAction(HttpResponseStatus.RECEIVER_SERVER_MAINTAIN);
				mContext.sendBroadcast(intent);
				return response;
			}

			if (status != HttpResponseStatus.SUCCESS) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (EnvUtil.isDebug()) {
							Toasty.error(mContext, message).show();
						} else {
							Toasty.info(mContext, message).show();
						}
					}
				});
			}
			switch (status) {
				case HttpResponseStatus.SIGN_TIME_EXPIRED:
					intent.setAction(HttpResponseStatus.NEED_UPDATE_SIGN_TIME);
					mContext.sendBroadcast(intent);
					break;

				case HttpResponseStatus.TOKEN_EXPIRED:
					intent.setAction(HttpResponseStatus.NEED_LOGIN_ACTION);
					mContext.sendBroadcast(intent);
					break;
			}
			int code = response.code();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (EnvUtil.isDebug()) {
			Logger.d(url);
			Logger.d("");
			Logger.d(responseBodyString);
		}

		return response;
	}
}
