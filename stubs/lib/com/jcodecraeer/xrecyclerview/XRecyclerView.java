// Stand-in for XRecyclerView (not served by Maven): a RecyclerView with pull-to-refresh, header views and load-more at the end.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = -1001;
    private static final int TYPE_FOOTER = -1002;
    private static final int TYPE_HEADER = -2000;   // header i has type TYPE_HEADER - i

    private final TextView mRefreshHeader;   // item 0, 0 px high until pulled
    private final TextView mFooter;          // last item
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final int mRefreshHeight;        // pull this far (px) to refresh
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private String mNoMoreText = "没有更多了";
    private float mLastY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mRefreshHeader = makeRow(context);
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mFooter = makeRow(context);
        updateFooter();
    }

    private static TextView makeRow(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(0xff999999);
        return row;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        updateFooter();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyItemInserted(mHeaderViews.size());
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
        setRefreshHeaderHeight(0);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
        updateFooter();
    }

    public void setNoMore(boolean noMore) {
        mLoadingMore = false;
        mNoMore = noMore;
        updateFooter();
    }

    /** @param noMoreText what the footer says once there is no more (empty: nothing shown) */
    public void setNoMore(boolean noMore, String noMoreText) {
        mNoMoreText = noMoreText;
        setNoMore(noMore);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    // ---- pull to refresh ----

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                int height = mRefreshHeader.getLayoutParams().height;
                if (canPull() && (dy > 0 || height > 0)) {
                    setRefreshHeaderHeight(Math.max(0, height + (int) (dy / 2)));
                    if (mRefreshHeader.getLayoutParams().height > 0) {
                        return false;
                    }
                }
                break;
            default:   // up or cancel
                mLastY = -1;
                if (canPull()) {
                    if (mRefreshHeader.getLayoutParams().height >= mRefreshHeight) {
                        mRefreshing = true;
                        setRefreshHeaderHeight(mRefreshHeight);
                        mLoadingListener.onRefresh();
                    } else {
                        setRefreshHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** The refresh header is on screen (the list is at its top) and no refresh runs. */
    private boolean canPull() {
        return mPullRefreshEnabled && mLoadingListener != null && !mRefreshing
                && mRefreshHeader.getParent() != null;
    }

    private void setRefreshHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
        lp.height = height;
        mRefreshHeader.setLayoutParams(lp);
        mRefreshHeader.setText(mRefreshing ? "正在刷新..." : height >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
    }

    // ---- load more ----

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mWrapAdapter == null
                || !mLoadingMoreEnabled || mLoadingMore || mNoMore || mRefreshing
                || mWrapAdapter.mAdapter.getItemCount() == 0) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        // the last data row (the one before the footer) is on screen
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= mWrapAdapter.getItemCount() - 2) {
            mLoadingMore = true;
            updateFooter();
            mLoadingListener.onLoadMore();
        }
    }

    private void updateFooter() {
        String text = null;
        if (mLoadingMore) {
            text = "正在加载...";
        } else if (mNoMore && mLoadingMoreEnabled && mNoMoreText != null && mNoMoreText.length() > 0) {
            text = mNoMoreText;
        }
        mFooter.setText(text);
        int padding = text == null ? 0 : (int) (15 * getResources().getDisplayMetrics().density);
        mFooter.setPadding(0, padding, 0, padding);
        // the same LayoutParams object: RecyclerView keeps the row's holder in it
        ViewGroup.LayoutParams lp = mFooter.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = text == null ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
        mFooter.setLayoutParams(lp);
    }

    /** The app's adapter between the refresh header plus header views and the footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + offset(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + offset(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        int offset() {
            return 1 + mHeaderViews.size();
        }

        @Override
        public int getItemCount() {
            return offset() + mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < offset()) {
                return TYPE_HEADER - (position - 1);
            }
            position -= offset();
            return position < mAdapter.getItemCount() ? mAdapter.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = mRefreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = mFooter;
            } else if (viewType <= TYPE_HEADER && TYPE_HEADER - viewType < mHeaderViews.size()) {
                view = mHeaderViews.get(TYPE_HEADER - viewType);
            } else {
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (!(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(view) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            position -= offset();
            if (position >= 0 && position < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            position -= offset();
            if (position >= 0 && position < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
