// Stand-in for XNormalRecyclerView, a fork of XRecyclerView (not served by Maven): the same pull-to-refresh and load-more list, with its own listener type.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

public class XNormalRecyclerView extends XRecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XNormalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(final LoadingListener listener) {
        setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }
}
