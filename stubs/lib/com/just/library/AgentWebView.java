// Stand-in for AgentWeb's AgentWebView (not served by Maven): a plain WebView.
package com.just.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AgentWebView extends WebView {
    public AgentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
