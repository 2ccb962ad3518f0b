// Stand-in for the Weibo SDK's Oauth2AccessToken (not served by Maven; the Weibo app is not here): a signed-in user's token (never issued here).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final Bundle mBundle;

    public Oauth2AccessToken(Bundle bundle) {
        mBundle = bundle;
    }

    public String getToken() {
        return mBundle.getString("access_token");
    }

    public String getUid() {
        return mBundle.getString("uid");
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
