/*
 * Compound top bar that inflates the navigation_bar layout into itself, caches its title, left and
 * right views, then configures them from XML attributes in defaultInit. Each side slot shows an
 * icon or a text, and the icon wins when both are given. By default the left slot becomes a back
 * button that finishes the hosting Activity. Setters later change text, icons and listeners or
 * swap in custom layouts, and getters expose the inner views.
 */
package com.elraVan.water.navigationBar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraVan.water.R;

/**
 *  自定义顶部导航条
 *  导航条布局:navigation_bar
 *
 */

public class NavigationBar extends LinearLayout{
    private TextView mTitleTV;
    private ImageView mLeftItemIV;
    private RelativeLayout mLeftItemContainerRL;
    private TextView mLeftItemTV;
    private RelativeLayout mRightItemContainerRL;
    private ImageView mRightItemIV;
    private TextView mRightItemTV;
    private RelativeLayout mNavigationContainerRL;
    private View mBottomShadowView;
    private int titleColor;
    private Context mContext;

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflating with this as root attaches the layout's views here, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.navigation_bar,this);

        mTitleTV = (TextView) findViewById(R.id.tv_navigation_bar_title);
        mLeftItemIV = (ImageView) findViewById(R.id.iv_navigation_bar_left_item);
        mLeftItemContainerRL = (RelativeLayout) findViewById(R.id.rl_navigation_bar_left_container);
        mLeftItemTV = (TextView) findViewById(R.id.tv_navigation_bar_left_item);

        mRightItemContainerRL = (RelativeLayout) findViewById(R.id.rl_navigation_bar_right_container);
        mRightItemIV = (ImageView) findViewById(R.id.iv_navigation_bar_right_item);
        mRightItemTV = (TextView) findViewById(R.id.tv_navigation_bar_right_item);

        mNavigationContainerRL = (RelativeLayout) findViewById(R.id.v_navigation_bar_container);
        mBottomShadowView = findViewById(R.id.v_navigation_bar_shadow);

        defaultInit(attrs);
    }

    public void defaultInit(AttributeSet attrs) {
        // Values come from the XML tag. The array must stay open until every read below is done.
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        String title = ta.getString(R.styleable.NavigationBar_title);
        titleColor = ta.getColor(R.styleable.NavigationBar_titleColor, Color.parseColor("#000000"));
        String rightTitle = ta.getString(R.styleable.NavigationBar_rightTitle);
        int rightIcon = ta.getResourceId(R.styleable.NavigationBar_rightIcon, 0);
        String lfeftTitle = ta.getString(R.styleable.NavigationBar_leftTitle);
        int leftIcon = ta.getResourceId(R.styleable.NavigationBar_leftIcon, 0);
        boolean showBackButton = ta.getBoolean(R.styleable.NavigationBar_showBackButton, true);
        Drawable background = ta.getDrawable(R.styleable.NavigationBar_background);

        if (null != background) {
            mNavigationContainerRL.setBackground(background);
        }

        Drawable bottomShadow = ta.getDrawable(R.styleable.NavigationBar_bottomShadow);
        if (null != bottomShadow) {
            mBottomShadowView.setBackground(bottomShadow);
        }

        // Zero means unset here, so a fully transparent color given in XML also keeps the layout's
        // default text color.
        int righttTitleColor = ta.getColor(R.styleable.NavigationBar_rightTitleColor, 0);
        if (righttTitleColor != 0) {
            mRightItemTV.setTextColor(righttTitleColor);
        }

        setTitle(title);
        mRightItemIV.setImageResource(rightIcon);
        mRightItemTV.setText(rightTitle);
        mLeftItemTV.setText(lfeftTitle);
        mLeftItemIV.setImageResource(leftIcon);

        if (TextUtils.isEmpty(rightTitle)) {
            mRightItemTV.setVisibility(GONE);
        }
        // The icon takes precedence: with rightIcon set, the text is hidden even if rightTitle was
        // given. For example, title "Save" with no icon shows only "Save".
        if (rightIcon == 0) {
            mRightItemIV.setVisibility(GONE);
        } else {
            mRightItemTV.setVisibility(GONE);
        }
        // showBackButton defaults to true, so unless it is disabled the left text is always hidden
        // and the left icon falls back to the built-in back arrow.
        if (showBackButton) {
            mLeftItemTV.setVisibility(GONE);
            if (leftIcon == 0) {
                mLeftItemIV.setImageResource(R.drawable.ic_back_left_new);
            }
            mLeftItemContainerRL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AppCompatActivity is itself an Activity, so this is a plain Activity check.
                    // With any other context the click does nothing.
                    if (mContext instanceof Activity || mContext instanceof AppCompatActivity) {
                        ((Activity) mContext).finish();
                    }
                }
            });
        } else {
            // Without a back button, the left slot follows the same icon-over-text rule as the
            // right slot.
            if (TextUtils.isEmpty(lfeftTitle)) {
                mLeftItemTV.setVisibility(GONE);

            }
            if (leftIcon == 0) {
                mLeftItemIV.setVisibility(GONE);
            } else {
                mLeftItemTV.setVisibility(GONE);
            }
        }
        // Returns the TypedArray to the system, so it must not be read afterwards.
        ta.recycle();
    }

    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    public void setTitleColor (int color) {
        mTitleTV.setTextColor(color);
    }

    public void setLeftItemListener(OnClickListener listener) {
        // Replaces any listener on the left container, including the back-button finish handler
        // set in defaultInit.
        mLeftItemContainerRL.setOnClickListener(listener);
    }

    public void setRightItemListener(OnClickListener listener) {
        mRightItemContainerRL.setOnClickListener(listener);
    }

    public void setLeftItem(int layoutID) {
        // Removes the default icon and text as well, so the cached left views are detached from
        // the bar after this call.
        mLeftItemContainerRL.removeAllViews();
        // With a null parent, the inflated root gets no layout params from its XML. addView then
        // gives it the container's defaults.
        mLeftItemContainerRL.addView(LayoutInflater.from(mContext).inflate(layoutID,null));
    }

    public void setRightItem(int layoutID) {
        mRightItemContainerRL.removeAllViews();
        mRightItemContainerRL.addView(LayoutInflater.from(mContext).inflate(layoutID,null));
    }

    public void setLeftTitle(String str) {
        // Makes the text visible but leaves the icon as is, so both can show together.
        mLeftItemTV.setVisibility(VISIBLE);
        mLeftItemTV.setText(str);
    }

    public void setLeftIcon(int resID) {
        mLeftItemIV.setImageResource(resID);
        // Hides the text so the icon is shown alone.
        mLeftItemTV.setVisibility(GONE);
    }

    public void setRightTitle(String title, int color, float size) {
        mRightItemTV.setVisibility(VISIBLE);
        mRightItemTV.setText(title);
        mRightItemTV.setTextSize(size);
        // color is a resource ID resolved through getResources, not an ARGB value. size is taken
        // in scaled pixels.
        mRightItemTV.setTextColor(getResources().getColor(color));
    }

    public void setRightIcon(int resID) {
        mRightItemIV.setImageResource(resID);
        mRightItemTV.setVisibility(GONE);
    }

    public void setNavigationBackground (Drawable drawable) {
        mNavigationContainerRL.setBackground(drawable);
    }

    /**
     * Getters expose the inner views so callers can style or hide them beyond what the setters
     * offer.
     */
    public ImageView getmLeftItemIV() {
        return mLeftItemIV;
    }

    public ImageView getmRightItemIV() {
        return mRightItemIV;
    }

    public RelativeLayout getmLeftItemContainerRL() {
        return mLeftItemContainerRL;
    }

    public RelativeLayout getmNavigationContainerRL() {
        return mNavigationContainerRL;
    }

    public RelativeLayout getmRightItemContainerRL() {
        return mRightItemContainerRL;
    }

    public TextView getmLeftItemTV() {
        return mLeftItemTV;
    }

    public TextView getmRightItemTV() {
        return mRightItemTV;
    }

    public TextView getmTitleTV() {
        return mTitleTV;
    }
}
