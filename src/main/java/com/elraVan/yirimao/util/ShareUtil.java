/*
 * Static helper that connects the app to the WeChat, QQ and Weibo SDKs for sharing links and
 * images and for third-party login. init must run first, because every other method reads the
 * static handles it fills from the first entry of the share.xml asset. Sharing either posts
 * straight to an SDK or, for Weibo, first obtains a token cached in SPUtil under "token" and
 * reuses it on later calls. Login results are reduced to a JSONObject with openId, nickname,
 * avatar and gender, then passed to an OnOauthDoneListener. Weibo SSO only completes if the host
 * activity forwards its results to onActivityResult.
 */
package com.elraVan.yirimao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.telrofen.cmnObject.share.ShareBean;
import com.telrofen.cmnObject.share.ShareParserImp;
import com.telrofen.cmnObject.thridLogin.OnOauthDoneListener;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.SPUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.telrofen.cmnObject.util.WXUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elraVan.yirimao.net.HttpManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShareUtil {
	/**
	 * Context given to init; later used for main-looper handlers, toasts, dialog dismissal and QQ
	 * logout, so it should outlive every share or login call.
	 */
	private static Context mContext;
	private static String mWxAppSecret;
	private static String mWxAppId;
	private static IWXAPI api;
	private static Tencent mTencent;
	/**
	 * Set by loginWx and read by initAccessCode and getUserInfo, so loginWx must run before either
	 * of those reports a result.
	 */
	private static OnOauthDoneListener mOnOauthDoneListener;
	private static String mQqAppId;

	/**
	 * Only the first ShareBean parsed from share.xml is used. A missing asset or an empty list
	 * throws, and the exception is printed and swallowed. Fields assigned after the failing step
	 * then stay null, including the Weibo API and AuthInfo.
	 */
	public static void init(Context context) {
		mContext = context;
		try {
			InputStream xmlPath = context.getAssets().open("share.xml");
			List<ShareBean> parse = new ShareParserImp().parse(xmlPath);
			mWxAppId = parse.get(0).getWxAppId();
			mWxAppSecret = parse.get(0).getWxAppSecret();
			api = WXAPIFactory.createWXAPI(context, mWxAppId, false);
			mQqAppId = parse.get(0).getQqAppId();
			mTencent = Tencent.createInstance(mQqAppId, context);

			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "SINA_APP_KEY");
			info = new AuthInfo(context, "SINA_APP_KEY", "http://sns.whalecloud.com/sina2/callback", SCOPE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on a new thread because decoding and compressing the image is slow. If the file cannot
	 * be decoded, decodeFile returns null and the resulting exception is caught, so nothing is
	 * sent.
	 */
	public static void shareWX(final String url, final String title, final String content, final String imgPath, String id) {
		Handler handler = new Handler(mContext.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = content;
				try {
					Bitmap myBitmap = BitmapFactory.decodeFile(imgPath);
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
					// The loop recompresses while the output exceeds 32 KiB. It tries quality 100
					// again, then 90 down to 10, and stops when i reaches 0. For example, a photo
					// still above 32 KiB at every step is compressed at 100, 100, 90, …, 10.
					int i = 100;
					while (output.toByteArray().length > 32 * 1024 && i > 0) {
						output.reset();
						myBitmap.compress(Bitmap.CompressFormat.JPEG, i,
								output);
						i -= 10;
					}
					LogUtil.logD("myBitmap" + i);
					// The thumbnail is a 120x120 scaled copy of the decoded bitmap. It must be
					// created before recycle releases the source pixels.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(myBitmap, 120, 120, true);
					myBitmap.recycle();
					msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The title doubles as the transaction string WeChat echoes back in its
					// response.
					req.transaction = title;
					req.message = msg;
					// WXSceneSession sends to a chat; the Moments variants below use
					// WXSceneTimeline instead.
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Posts to the main looper. The WeChat client reads the image from the local path itself, so
	 * no thumbnail or size reduction is done here.
	 */
	public static void shareWxImage(final String path) {
		Handler handler = new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				WXImageObject imgObj = new WXImageObject();
				imgObj.imagePath = path;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			}
		});
	}

	/**
	 * Same flow as shareWX, but aimed at the timeline and with content, not title, shown as the
	 * message title.
	 */
	public static void shareMoments(final String url, final String title, final String content, final String imgPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = content;
				try {
					Bitmap myBitmap = BitmapFactory.decodeFile(imgPath);
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
					int i = 100;
					// This loop stops once i equals 10, so the lowest quality tried is 20: the
					// qualities are 100, 100, 90, …, 20.
					while (output.toByteArray().length > 32 * 1024 && i != 10) {
						output.reset();
						myBitmap.compress(Bitmap.CompressFormat.JPEG, i, output);
						i -= 10;
					}

					LogUtil.logD("myBitmap");
					Bitmap thumbBmp = Bitmap.createScaledBitmap(myBitmap, 120, 120, true);
					msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = title;
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Image-only timeline share, posted to the main looper. The client reads the file at path.
	 */
	public static void shareMomentsImage(final String path) {
		Handler handler = new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {
					@Override
					public void run() {
						WXImageObject imgObj = new WXImageObject();
						imgObj.imagePath = path;
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = imgObj;
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.message = msg;
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						api.sendReq(req);
					}
				});
	}

	/**
	 * Link share through the Tencent SDK. Completion and cancel each show a toast through
	 * mContext.
	 */
	public static void shareQQ(Activity context, final String title, final String summary, final String targetUrl, final String imageUrl) {
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		mTencent.shareToQQ(context, params, new IUiListener() {
					@Override
					public void onComplete(Object p1) {
						ToastOpt.createToast(mContext, "分享成功");
					}

					@Override
					public void onError(UiError p1) {
					}

					@Override
					public void onCancel() {
						ToastOpt.createToast(mContext, "取消分享");
					}
				});
	}

	/**
	 * Image-only QQ share. SHARE_TO_QQ_TYPE_IMAGE makes the SDK use the local file path instead of
	 * a link.
	 */
	public static void shareQQImage(Activity activity, String path) {
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path);
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
		mTencent.shareToQQ(activity, params, new IUiListener() {
					@Override
					public void onComplete(Object p1) {
						ToastOpt.createToast(mContext, "分享成功");
					}

					@Override
					public void onError(UiError p1) {
					}

					@Override
					public void onCancel() {
						ToastOpt.createToast(mContext, "取消分享");
					}
				});
	}

	/**
	 * Uses raw bundle keys for the Qzone request. An empty or null imageUrl yields an empty list
	 * rather than a list holding an empty entry.
	 */
	public static void shareQZone(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (!TextUtils.isEmpty(imageUrl)) {
			imageUrls.add(imageUrl);
		}
		params.putStringArrayList("imageUrl", imageUrls);
		mTencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onComplete(Object p1) {
						ToastOpt.createToast(mContext, "分享成功");
					}

					@Override
					public void onError(UiError p1) {
					}

					@Override
					public void onCancel() {
						ToastOpt.createToast(mContext, "取消分享");
					}
				});
	}

	/**
	 * Image-only Qzone share, given a local file path.
	 */
	public static void shareQZoneImage(Activity activity, String path) {
		Bundle params = new Bundle();
		params.putInt("req_type",
				5);
		params.putString("imageLocalUrl", path);
		mTencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onComplete(Object p1) {
						ToastOpt.createToast(mContext, "分享成功");
					}

					@Override
					public void onError(UiError p1) {
					}

					@Override
					public void onCancel() {
						ToastOpt.createToast(mContext, "取消分享");
					}
				});
	}

	/**
	 * Sends a prepared Weibo message with a stored token. All three outcomes dismiss the loading
	 * dialog that shareSina shows. Each also deletes the temporary image whose path is stored
	 * under "shareImagePath" and clears that key, so the file is removed whether sharing succeeds,
	 * fails or is cancelled.
	 */
	public static void sinaSendRequest(Activity activity, SendMultiMessageToWeiboRequest request, String token) {
		final SPUtil instance = SPUtil.getInstance(activity);
		mWeiboShareAPI.sendRequest(activity, request, info, token, new WeiboAuthListener() {
					@Override
					public void onComplete(Bundle p1) {
						// Only successful completion refreshes the cached token, so the next
						// shareSina can skip authorization.
						Oauth2AccessToken oauth2AccessToken2 = Oauth2AccessToken.parseAccessToken(p1);
						instance.putString("token", oauth2AccessToken2.getToken());
						DialogUtil.dismiss(mContext);
						String shareImagePath = instance.getString("shareImagePath");
						if (!TextUtils.isEmpty(shareImagePath)) {
							File file = new File(shareImagePath);
							if (file.exists()) {
								FileUtil.deleteFile(file);
								instance.putString("shareImagePath", "");
							}
						}
					}

					@Override
					public void onWeiboException(WeiboException p1) {
						LogUtil.logD("111111");
						DialogUtil.dismiss(mContext);
						String shareImagePath = instance.getString("shareImagePath");
						if (!TextUtils.isEmpty(shareImagePath)) {
							File file = new File(shareImagePath);
							if (file.exists()) {
								FileUtil.deleteFile(file);
								instance.putString("shareImagePath", "");
							}
						}
					}

					@Override
					public void onCancel() {
						LogUtil.logD("onCancel");
						DialogUtil.dismiss(mContext);
						String shareImagePath = instance.getString("shareImagePath");
						if (!TextUtils.isEmpty(shareImagePath)) {
							File file = new File(shareImagePath);
							if (file.exists()) {
								FileUtil.deleteFile(file);
								instance.putString("shareImagePath", "");
							}
						}
					}
				});
	}

	/**
	 * Shows the loading dialog first; every exit path of the Weibo flow dismisses it. Without an
	 * image path, only text is sent.
	 */
	public static void shareSina(final Activity activity, final String title, final String contentUrl, final String imagepath) {
		DialogUtil.showLoadDiadlog(mContext);
		final SPUtil instance = SPUtil.getInstance(activity);
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeiboMultiMessage message = new WeiboMultiMessage();
				TextObject textObject = new TextObject();
				textObject.text = title + contentUrl;
				message.textObject = textObject;
				ImageObject imageObject = new ImageObject();

				try {
					if (!TextUtils.isEmpty(imagepath)) {
						Bitmap myBitmap = BitmapFactory.decodeFile(imagepath);
						ByteArrayOutputStream output = new ByteArrayOutputStream();
						myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
						// Same size loop as shareMoments, stopping at quality 20. Here the
						// compressed bytes themselves become the image payload.
						int i = 100;
						while (output.toByteArray().length > 32 * 1024 && i != 10) {
							output.reset();
							myBitmap.compress(Bitmap.CompressFormat.JPEG, i, output);
							i -= 10;
						}

						imageObject.imageData = output.toByteArray();
						message.imageObject = imageObject;
						myBitmap.recycle();
					}

					final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
					// The current time in milliseconds serves as a unique transaction id for the
					// request.
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.multiMessage = message;
					String token = instance.getString("token");

					// A cached token skips authorization. Otherwise SSO login runs first, and its
					// token is cached and used to send the same request.
					if (!TextUtils.isEmpty(token)) {
						sinaSendRequest(activity, request, token);
					} else {
						// The handler is reused across calls and built with the AuthInfo from
						// init. Its result only arrives if onActivityResult is forwarded.
						if (mSsoHandler == null) {
							mSsoHandler = new SsoHandler(activity, info);
						}
						mSsoHandler.authorize(new WeiboAuthListener() {
									@Override
									public void onComplete(Bundle p1) {
										Oauth2AccessToken oauth2AccessToken = Oauth2AccessToken.parseAccessToken(p1);
										instance.putString("token", oauth2AccessToken.getToken());
										String token = oauth2AccessToken.getToken();
										sinaSendRequest(activity, request, token);
									}

									@Override
									public void onWeiboException(WeiboException p1) {
										DialogUtil.dismiss(mContext);
									}

									@Override
									public void onCancel() {
										DialogUtil.dismiss(mContext);
									}
								});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions are caught on the worker thread, so the dialog is dismissed
					// through runOnUiThread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtil.dismiss(mContext);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Starts WeChat authorization with the userinfo scope and keeps the listener. initAccessCode
	 * and getUserInfo later report success or failure to it.
	 */
	public static void loginWx(OnOauthDoneListener listener) {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
		mOnOauthDoneListener = listener;
	}

	public static void initAccessCode(final Activity activity, String accessCode) {
		// An empty code or the literal text "null" fails at once with an empty JSONObject, without
		// a network call.
		if(TextUtils.isEmpty(accessCode) || accessCode.equals("null")) {
			JSONObject jsonObject = new JSONObject();
			mOnOauthDoneListener.onOauthFailure(jsonObject);
			return;
		}
		final OkHttpClient okHttpClient = new OkHttpClient();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appid", mWxAppId);
		params.put("secret", mWxAppSecret);
		params.put("code", accessCode);
		params.put("grant_type", "authorization_code");
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token";
		// HttpManager.getParams combines the endpoint with appid, secret, code and grant_type to
		// form the token-exchange URL.
		String requestUrl = HttpManager.getParams(url, params);
		Request request = new Request.Builder().url(requestUrl).build();
		// OkHttp runs these callbacks on its own background thread, so the listener is called off
		// the main thread.
		okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
					@Override
					public void onFailure(Request p1, IOException p2) {
						mOnOauthDoneListener.onOauthFailure(new JSONObject());
					}

					@Override
					public void onResponse(Response p1) throws IOException {
						String json = p1.body().string();
						try {
							JSONObject jsonObject = new JSONObject(json);
							String openId = jsonObject.getString("openid");
							String accessToken = jsonObject.getString("access_token");
							// The same client is reused for the follow-up user-info request.
							getUserInfo(activity, okHttpClient, openId, accessToken);
						} catch (Exception e) {
							e.printStackTrace();
							mOnOauthDoneListener.onOauthFailure(new JSONObject());
						}
					}
				});
	}

	/**
	 * Second step of WeChat login. It fetches the profile for openid and accessToken, then maps it
	 * to the listener's result keys.
	 */
	public static void getUserInfo(final Activity activity, OkHttpClient okHttpClient, String openid, String accessToken) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("openid", openid);
		params.put("access_token", accessToken);
		String url = "https://api.weixin.qq.com/sns/userinfo";
		String requestUrl = HttpManager.getParams(url, params);
		Request request = new Request.Builder().url(requestUrl).build();
		okHttpClient.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Request p1, IOException p2) {
						JSONObject jsonObject = new JSONObject();
						mOnOauthDoneListener.onOauthFailure(jsonObject);
					}

					@Override
					public void onResponse(Response p1) throws IOException {
						String json = p1.body().string();
						try {
							JSONObject jsonObject = new JSONObject(json);
							// The activity is finished once the body parses as JSON, before the
							// profile fields are read. A later missing field still reports
							// failure.
							activity.finish();
							JSONObject oauthSuccess = new JSONObject();
							oauthSuccess.put("openId", jsonObject.getString("openid"));
							oauthSuccess.put("nickname", jsonObject.getString("nickname"));
							oauthSuccess.put("avatar", jsonObject.getString("headimgurl"));
							oauthSuccess.put("unionid", jsonObject.getString("unionid"));
							// A sex value of 1 maps to one gender string; any other value maps to
							// the other.
							if (jsonObject.getInt("sex") == 1) {
								oauthSuccess.put("gender", "男");
							} else {
								oauthSuccess.put("gender", "女");
							}
							mOnOauthDoneListener.onOauthSuccess(oauthSuccess);
						} catch (Exception e) {
							e.printStackTrace();
							mOnOauthDoneListener.onOauthFailure(new JSONObject());
						}
					}
				});
	}
	
	/**
	 * Starts QQ login only when there is no valid session. The login response is only logged, and
	 * getQQInfo expects that response as a JSON string.
	 */
	public static void loginQQ(Activity activity) {
		if (!mTencent.isSessionValid()) {
			mTencent.login(activity, "all", new IUiListener(){
				
						@Override
						public void onComplete(Object p1) {
							LogUtil.logI(p1.toString());
						}

						@Override
						public void onError(UiError p1) {
						}

						@Override
						public void onCancel() {
						}
						});
		}
	}
	
	/**
	 * result must be JSON holding openid, access_token and expires_in. These are set on mTencent
	 * so the UserInfo request is signed with them. If parsing fails, the exception is printed and
	 * the listener is never called.
	 */
	public static void getQQInfo(String result, final OnOauthDoneListener listener) {
		try {
			final Handler handler = new Handler(mContext.getMainLooper());
			OkHttpClient okHttpClient = new OkHttpClient();
			JSONObject params = new JSONObject(result);
			final String openId = params.getString("openid");
			final String accessToken = params.getString("access_token");
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("access_token", accessToken);
			params2.put("openid", openId);
			params2.put("oauth_consumer_key", mQqAppId);
			mTencent.setOpenId(openId);
			mTencent.setAccessToken(accessToken, params.getString("expires_in"));
			QQToken qQToken = mTencent.getQQToken();
			UserInfo info = new UserInfo(mContext, qQToken);
			info.getUserInfo(new IUiListener() {
						@Override
						public void onComplete(Object p1) {
							try {
								JSONObject response = new JSONObject(p1.toString());
								String nickName = response.getString("nickname");
								String avatar = response.getString("figureurl_qq_2");
								String gender = response.getString("gender");
								JSONObject oauthSuccess = new JSONObject();
								oauthSuccess.put("avatar", avatar);
								oauthSuccess.put("gender", gender);
								oauthSuccess.put("openId", openId);
								oauthSuccess.put("nickname", nickName);
								listener.onOauthSuccess(oauthSuccess);
							} catch (Exception e) {
								JSONObject oauthFailure = new JSONObject();
								listener.onOauthFailure(oauthFailure);
								e.printStackTrace();
							}
							// Every callback path logs out afterwards, so the QQ session is not
							// kept between logins.
							mTencent.logout(mContext);
						}

						@Override
						public void onError(UiError p1) {
							JSONObject oauthFailure = new JSONObject();
							listener.onOauthFailure(oauthFailure);
							mTencent.logout(mContext);
						}

						@Override
						public void onCancel() {
							JSONObject oauthFailure = new JSONObject();
							listener.onOauthFailure(oauthFailure);
							mTencent.logout(mContext);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls System.gc before building decode options. inSampleSize 2, for example, decodes at half
	 * width and height, a quarter of the pixels. inPurgeable marks the pixels as reclaimable.
	 */
	private static BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * Only Activity contexts are handled; any other context returns without calling the listener.
	 */
	public static void sinaLogin(Context context, final OnOauthDoneListener listener) {
		final Handler handler = new Handler(context.getMainLooper());
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			AuthInfo authInfo = new AuthInfo(activity, "SINA_APP_KEY", "http://sns.whalecloud.com/sina2/callback", "all");
			// Replaces any earlier handler, so onActivityResult routes the next SSO result to this
			// login and not to a pending share.
			mSsoHandler = null;
			if (mSsoHandler == null && authInfo != null) {
				mSsoHandler = new SsoHandler(activity, authInfo);
			}
			if (mSsoHandler != null) {
				mSsoHandler.authorize(new WeiboAuthListener() {
							@Override
							public void onComplete(final Bundle p1) {
								OkHttpClient okHttpClient = new OkHttpClient();
								LogUtil.logI(p1.toString());
								String token = p1.getString("access_token");
								String expiresIn = p1.getString("expires_in");
								String uid = p1.getString("uid");
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("access_token", token);
								params.put("uid", uid);
								String url = "https://api.weibo.com/2/users/show.json";
								String requestUrl = HttpManager.getParams(url, params);
								Request request = new Request.Builder().url(requestUrl).build();
								// The token and uid from SSO are used to fetch the user profile.
								okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
											@Override
											public void onFailure(Request req, IOException p2) {
												// Both HTTP callbacks post to the main looper, so
												// the listener runs on the main thread here, unlike
												// the SSO failure callbacks below.
												handler.post(new Runnable() {
															@Override
															public void run() {
																JSONObject oauthFailure = new JSONObject();
																listener.onOauthFailure(oauthFailure);
															}
														});
											}

											@Override
											public void onResponse(final Response p1) {
												String body = null;
												try {
													body = p1.body().string();
												} catch (IOException e) {
													e.printStackTrace();
												}
												// If reading the body failed, json stays null and
												// the JSONObject constructor throws. That is caught
												// below and reported as a failure.
												final String json = body;
												handler.post(new Runnable() {
															@Override
															public void run() {
																try {
																	LogUtil.logI(json);
																	JSONObject jsonObject = new JSONObject(json);
																	JSONObject oauthSuccess = new JSONObject();
																	oauthSuccess.put("avatar", jsonObject.getString("profile_image_url"));
																	oauthSuccess.put("nickname", jsonObject.getString("name"));
																	oauthSuccess.put("openId", jsonObject.getString("idstr"));
																	// "m" maps to one gender string; any other value,
																	// including an unknown gender, maps to the other.
																	oauthSuccess.put("gender", jsonObject.getString("gender").equals("m") ? "男" : "女");
																	listener.onOauthSuccess(oauthSuccess);
																} catch (Exception e) {
																	JSONObject oauthFailure = new JSONObject();
																	listener.onOauthFailure(oauthFailure);
																	e.printStackTrace();
																}
															}
														});
											}
										});
							}

							@Override
							public void onWeiboException(WeiboException p1) {
								JSONObject oauthFailure = new JSONObject();
								LogUtil.logI("onWeiboException");
								listener.onOauthFailure(oauthFailure);
							}

							@Override
							public void onCancel() {
								LogUtil.logI("onCancel");
								JSONObject oauthFailure = new JSONObject();
								listener.onOauthFailure(oauthFailure);
							}
						});
			}
		}
	}

	/**
	 * Weibo permission scope used by the AuthInfo built in init for sharing. sinaLogin uses "all"
	 * instead.
	 */
	private final static String SCOPE = "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write";
	private static AuthInfo info;
	public static IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * Shared by shareSina and sinaLogin. Whichever created it last receives the forwarded activity
	 * result.
	 */
	private static SsoHandler mSsoHandler;

	/**
	 * Must be called from the host activity's onActivityResult for Weibo SSO to finish. It does
	 * nothing before any authorization has started.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Ignores context and asks the WeChat API built in init, so init must have succeeded.
	 */
	public static boolean checkWXIsInstall(Context context) {
		return api.isWXAppInstalled();
	}

	/**
	 * Scans every installed package for the QQ package name, so the cost grows with the number of
	 * installed apps.
	 */
	public static boolean checkQQIsInstall(Activity context) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				String packageName = packages.get(i).packageName;
				if (packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
}
