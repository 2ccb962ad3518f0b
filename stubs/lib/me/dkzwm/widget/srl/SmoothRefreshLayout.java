// Stand-in for SmoothRefreshLayout (not served by Maven): pull the content past its start edge to refresh, past its end edge to load more.
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SmoothRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        /** @param isRefresh true: pulled at the start edge (refresh); false: at the end edge (load more) */
        void onRefreshBegin(boolean isRefresh);
    }

    private View mHeader;
    private View mFooter;
    private OnRefreshListener mListener;
    private boolean mDisableLoadMore = true;
    private boolean mRefreshing;
    private int mOffset;           // > 0: header pulled out, < 0: footer pulled out
    private float mDownPos;
    private float mLastPos;
    private final int mTouchSlop;

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    boolean isHorizontal() {
        return false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setHeaderView(View header) {
        replace(mHeader, header);
        mHeader = header;
    }

    public void setFooterView(View footer) {
        replace(mFooter, footer);
        mFooter = footer;
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    /**
     * The isSuccessful argument is ignored here; in the library it is passed on to the header or
     * footer so it can show the result.
     */
    public void refreshComplete(boolean isSuccessful) {
        refreshComplete(isSuccessful, 0);
    }

    /** Ends the refresh or load-more: the header or footer slides back after delayDurationToChangeState ms. */
    public void refreshComplete(boolean isSuccessful, long delayDurationToChangeState) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                // When the delay ends, the header or footer jumps straight back to zero; the
                // library scrolls it back with an animation.
                setOffset(0);
            }
        }, delayDurationToChangeState);
    }

    private void replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    // ---- layout: the content fills the layout, moved by mOffset; header before it, footer after it ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean edge = child == mHeader || child == mFooter;
            int exactW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int exactH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            if (!edge) {
                child.measure(exactW, exactH);
            } else if (isHorizontal()) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), exactH);
            } else {
                child.measure(exactW, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int dx = isHorizontal() ? mOffset : 0;
        int dy = isHorizontal() ? 0 : mOffset;
        View content = getContent();
        if (content != null) {
            content.layout(dx, dy, dx + width, dy + height);
        }
        if (mHeader != null) {
            int w = mHeader.getMeasuredWidth();
            int h = mHeader.getMeasuredHeight();
            if (isHorizontal()) {
                mHeader.layout(dx - w, 0, dx, h);
            } else {
                mHeader.layout(0, dy - h, w, dy);
            }
        }
        if (mFooter != null) {
            int w = mFooter.getMeasuredWidth();
            int h = mFooter.getMeasuredHeight();
            if (isHorizontal()) {
                mFooter.layout(dx + width, 0, dx + width + w, h);
            } else {
                mFooter.layout(0, dy + height, w, dy + height + h);
            }
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    // ---- touch ----

    private float pos(MotionEvent e) {
        return isHorizontal() ? e.getX() : e.getY();
    }

    /** The content can still scroll toward the start (-1) or the end (1). */
    private boolean canScroll(int direction) {
        View content = getContent();
        if (content == null) {
            return false;
        }
        return isHorizontal() ? content.canScrollHorizontally(direction) : content.canScrollVertically(direction);
    }

    private boolean canRefresh() {
        return mHeader != null && mListener != null;
    }

    private boolean canLoadMore() {
        return mFooter != null && mListener != null && !mDisableLoadMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mRefreshing) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = mLastPos = pos(e);
                break;
            case MotionEvent.ACTION_MOVE:
                float d = pos(e) - mDownPos;
                if (d > mTouchSlop && canRefresh() && !canScroll(-1)) {
                    mLastPos = pos(e);
                    return true;
                }
                if (d < -mTouchSlop && canLoadMore() && !canScroll(1)) {
                    mLastPos = pos(e);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mRefreshing) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = mLastPos = pos(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The pull moves half as far as the finger, a fixed ratio, while the library lets
                // this resistance be set.
                int offset = mOffset + (int) ((pos(e) - mLastPos) / 2);
                mLastPos = pos(e);
                if ((offset > 0 && !canRefresh()) || (offset < 0 && !canLoadMore())) {
                    offset = 0;
                }
                setOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                View edge = mOffset > 0 ? mHeader : mFooter;
                int size = edge == null ? 0 : isHorizontal() ? edge.getMeasuredWidth() : edge.getMeasuredHeight();
                if (mOffset != 0 && Math.abs(mOffset) >= size) {
                    boolean isRefresh = mOffset > 0;
                    mRefreshing = true;
                    setOffset(isRefresh ? size : -size);
                    mListener.onRefreshBegin(isRefresh);
                } else {
                    setOffset(0);
                }
                return true;
        }
        return false;
    }
}
