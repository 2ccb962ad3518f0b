/*
 * Shows a weekly-selection teaser card: setData stores a parcelable bean from "info", init binds
 * the views, wires three tap targets to one navigation method and sets the card margins, and each
 * onResume fills in the cover, title, issue label and read count. Any of those taps opens the
 * weekly selection screen with the bean's id, and nothing happens while no bean is set.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.widget.MainImageView;
import com.elraVan.yirimao.ui.weeklySelection.activity.WeeklySelectActivity;

public class CardWeeklySelectionFragment extends BaseFragment {
    private View mViewV;  //place holder
    private RelativeLayout mRlCover;
    private RelativeLayout mRlCard;
    private LinearLayout mShadowLayer;
    private MainImageView mImCover;//中间的cover image
    private RelativeLayout mIssueRL;// 期
    private ImageView mBackgroundTopIV;//顶部背景
    private TextView mIssueTV; // 多少期
    private TextView mJoinNumberTV; // 浏览次数
    private TextView mContentTV;
    private TextView mToDitailActivityTV;
    private WeeklySelectionBean mWeeklySelectionBean;
    private int marginLeft;

    @Override
    protected void init() {
        super.init();
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_weekly_selection;
    }

    @Override
    public void setData(Bundle b) {
        super.setData(b);
        if (b != null) {
            if (b.containsKey("info")) {
                mWeeklySelectionBean = b.getParcelable("info");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 屏幕适配
     */
    private void sizeUi() {
        // Uses the same width math as the calendar card so the two cards line up: with a 1080px
        // screen, 45dp = 135px, 8dp = 24px and 2dp = 6px, each side margin is (1080 − 945 − 48 −
        // 6) / 2 = 40.
        int cardSize = DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 45);
        LinearLayout.LayoutParams rlCardNews = (LinearLayout.LayoutParams) mRlCard
                .getLayoutParams();
        int marginLeft = (DeviceUtil.getWidth(mContext) - cardSize - 2 * (int) getResources().getDimension(R.dimen.value_8dp) - (int) getResources().getDimension(R.dimen.value_2dp)) / 2;
        rlCardNews.setMargins(marginLeft, (int) getResources().getDimension(R.dimen.value_10dp), marginLeft, DeviceUtil.dip2px(mContext, 12));
        mRlCard.setLayoutParams(rlCardNews);
    }

    private void initView() {
        mRlCover = (RelativeLayout) mView.findViewById(R.id.rl_cardCover);
        mRlCard = (RelativeLayout) mView.findViewById(R.id.rl_card);
        mShadowLayer = (LinearLayout) mView.findViewById(R.id.shadow_layer);
        mIssueRL = (RelativeLayout) mView.findViewById(R.id.rl_issue);
        PixelDensityUtil.isAddShadow(mShadowLayer);
        mBackgroundTopIV = (ImageView) mView.findViewById(R.id.iv_background_top);
        mImCover = (MainImageView) mView.findViewById(R.id.cardCover);
        mIssueTV = (TextView) mView.findViewById(R.id.tv_issue);
        mContentTV = (TextView) mView.findViewById(R.id.tv_content);
        mToDitailActivityTV = (TextView) mView.findViewById(R.id.tv_join);
        mJoinNumberTV = (TextView) mView.findViewById(R.id.tv_join_number);
        mViewV = (View) mView.findViewById(R.id.v_place_holder);
        // The placeholder view, the join label and the cover all route to toWeeklySellect, so each
        // of the three is a tap target for the same screen.
        mViewV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeeklySellect();
            }
        });
        mToDitailActivityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeeklySellect();
            }
        });

        mImCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toWeeklySellect();
            }
        });
        sizeUi();
    }

    private void initData() {
        if (mWeeklySelectionBean == null) {
            return;
        }
        // Marks the card as filled once a bean is present; with no bean the views keep their
        // layout defaults.
        mDisplayed = true;
        // Requests a square resized cover, 170dp converted to pixels on each side.
        String coverUrl = OSSUtil.resizeImageUrl(mWeeklySelectionBean.getImageUrl(), DeviceUtil.dip2px(mContext, 170), DeviceUtil.dip2px(mContext, 170));;
        mBackgroundTopIV.setImageResource(R.drawable.img_weekly_select_text_backgrounds_new);

        //加载图片
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.color_e5e5e5);
        Glide.with(mContext).load(coverUrl).apply(requestOptions).into(mImCover);

        //设置内容
        String content = mWeeklySelectionBean.getTitle();
        // TextUtils.isEmpty is true for null or "", so a missing title shows the fallback line.
        if (!TextUtils.isEmpty(content)) {
            mContentTV.setText(content);
        } else {
            mContentTV.setText("每周的好内容都在这里");
        }

        //字体
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Lobster.otf");
        mIssueTV.setTypeface(typeface);
        mIssueTV.setText("Vol." + mWeeklySelectionBean.getIssue());
        mJoinNumberTV.setText(mWeeklySelectionBean.getReadCount() + "次浏览");
        mToDitailActivityTV.setText("去围观");
        mToDitailActivityTV.setBackgroundResource(R.drawable.img_weekly_select_text_background);
    }

    /**
     * 跳转到每周精选
     */
    private void toWeeklySellect() {
        if (mWeeklySelectionBean == null) {
            return;
        }
        // The stat is logged only after the null check, so taps with no bean are not counted.
        mStats.homeCard("每周精选");
        Bundle b = new Bundle();
        // The id is sent as a string. When setData supplied no bean, the tap does nothing.
        b.putString("id", mWeeklySelectionBean.getId() + "");
        startActivity(WeeklySelectActivity.class, b);
    }
}
