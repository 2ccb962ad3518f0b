// Stand-in for the Weibo SDK's AuthInfo (not served by Maven; the Weibo app is not here): app key settings (only named as a type by the app).
package com.sina.weibo.sdk.auth;

public class AuthInfo {
}
