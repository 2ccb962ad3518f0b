// Stand-in helper for SmoothRefreshLayout's material header and footer (not served by Maven): an arc drawn in code.
package me.dkzwm.widget.srl.extra;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ArcProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mRadius;

    public ArcProgressView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = (int) (12 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(Color.GRAY);
    }

    protected void setArcColor(int[] colors) {
        if (colors != null && colors.length > 0) {
            // Only the first colour is used, and the arc drawn below never turns; the library's
            // material header spins its arc and cycles through all the given colours.
            mPaint.setColor(colors[0]);
            invalidate();
        }
    }

    protected void setArcRadius(int radius) {
        mRadius = radius;
        requestLayout();
    }

    protected void setArcWidth(int width) {
        mPaint.setStrokeWidth(width);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = 2 * mRadius + (int) mPaint.getStrokeWidth();
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mOval.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
        canvas.drawArc(mOval, -90, 270, false, mPaint);
    }
}
