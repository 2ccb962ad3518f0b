/*
 * Creates one child view per adapter item and flows the children left to right in rows, with 10dp
 * between tags and between rows. setAdapter moves the data observer to the new adapter, so a
 * notifyDataSetChanged rebuilds every child through drawLayout. Each child gets a click listener
 * that reports its position. onMeasure and onLayout walk the children with the same wrap rule, so
 * the measured height matches where the children end up.
 */
package com.telrofen.cmnObject.ui.taglayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrofen.cmnObject.util.DeviceUtil;

/**
 * Lays the adapter's tag views out left to right, wrapping to a new line when a row is full.
 */
public class TagCloudLayout extends ViewGroup {
    private BaseAdapter mAdapter;
    private TagItemClickListener mListener;
    private DataSetObserver mObserver;
    private int mLineSpacing;
    private int mTagSpacing;

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLineSpacing = DeviceUtil.dip2px(context, 10);
        mTagSpacing = DeviceUtil.dip2px(context, 10);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering from the old adapter first stops its later changes from rebuilding this
        // layout.
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            // A single observer is created once and reused across adapters.
            if (mObserver == null) {
                mObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        drawLayout();
                    }
                };
            }
            mAdapter.registerDataSetObserver(mObserver);
        }
        drawLayout();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        this.mListener = listener;
    }

    private void drawLayout() {
        // All children are dropped and built again on every change, with null passed as
        // convertView, so no view is recycled.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The index is copied to a final local so that each listener reports its own position.
            final int position = i;
            View view = mAdapter.getView(i, null, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.itemClick(position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every tag fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A tag opens a new row only if the current row already holds one, so a tag wider than
            // the row still goes on a row of its own. With maxWidth 300, a gap of 20 and tags of
            // 120, 120 and 80, the row reaches 260 after two tags; 260 + 20 + 80 = 380 is more
            // than 300, so the third tag wraps.
            if (lineWidth > 0 && lineWidth + mTagSpacing + w > maxWidth) {
                height += lineHeight + mLineSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mTagSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The loop adds a row's height only when the next row begins, so the last row is added
        // here. With no visible children the height is just the padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is used as given; otherwise the width is the widest row plus padding,
        // capped by the AT_MOST size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit is measured from this view's own left edge, because children are laid
        // out in its coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the gap after the previous tag, so this is the same test as in
            // onMeasure.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mLineSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // The gap is added after every tag, including the last one in a row, which is why the
            // wrap test includes it.
            x += w + mTagSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface TagItemClickListener {
        void itemClick(int position);
    }
}
