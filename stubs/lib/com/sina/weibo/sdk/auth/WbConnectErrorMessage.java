// Stand-in for the Weibo SDK's WbConnectErrorMessage (not served by Maven; the Weibo app is not here): why a sign-in failed.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
