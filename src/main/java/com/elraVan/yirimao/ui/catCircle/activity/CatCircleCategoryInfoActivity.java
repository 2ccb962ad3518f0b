/*
 * Shows the details of a circle topic: the screen is styled and its views looked up first, then
 * the title, overview and icon URL are read from the launching Intent's extras and written into
 * those views. The icon is loaded with Glide using a placeholder and rounded corners. On destroy,
 * the immersion bar is released while needRelease is true.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.foundation.glide.GlideRoundTransform;

public class CatCircleCategoryInfoActivity extends BaseActivity {


    private ImageView mImChannelIcon;
    private ImmersionBar mImmersionBar;
    private TextView mTvCricleTypeChannel;
    private TextView mTvCricleTypeChannelName;
    private String mTitle;
    private String mOverview;
    private String mIcon;
    private boolean needRelease = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into the views that initView
        // finds.
        initView();
        initData();

    }



    /**
     * 初始化布局
     */
    private void initView() {
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        setTitle("话题详情", getResources().getColor(R.color.color_title_text));
        mTvCricleTypeChannel = findViewById(R.id.tv_cricle_type_channel);
        mImChannelIcon = (ImageView) findViewById(R.id.im_channel_icon);
        mTvCricleTypeChannelName = (TextView) findViewById(R.id.tv_channel_name);
    }

    /**
     * 加载数据
     */
    private void initData() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Each extra is read only if present; a missing one leaves its field null.
            if (mIntent.hasExtra("title")) {
                mTitle = mIntent.getStringExtra("title");
            }
            if (mIntent.hasExtra("overview")) {
                mOverview = mIntent.getStringExtra("overview");
            }
            if (mIntent.hasExtra("icon")) {
                mIcon = mIntent.getStringExtra("icon");
            }
        }

        // TextView shows a null text as empty, so missing extras give blank fields.
        mTvCricleTypeChannel.setText(mOverview);
        mTvCricleTypeChannelName.setText(mTitle);
        RequestOptions options = new RequestOptions();
        // The placeholder is shown while the icon loads.
        options.placeholder(R.drawable.ic_default_avatar);
        options.transform(new GlideRoundTransform(this, 8));
        Glide.with(this)
                .load(mIcon)
                .apply(options)
                .into(mImChannelIcon);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needRelease) {
            try {
                // Any exception from destroy is caught and ignored, so onDestroy still completes.
                mImmersionBar.destroy();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cricle_type_desc;
    }
}
