// Stand-in for the Weibo SDK's WbAuthListener (not served by Maven; the Weibo app is not here): sign-in callbacks.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
