/*
 * Binds one cat prize entry to a card: the issue number in the Lobster font, the read count, an
 * optional author bar, and a cover sized from a fixed share of the screen width. setMyActivity
 * must run before setData, because the activity supplies the assets, the window size and the
 * display metrics. setPicture sizes the card, then asks for a cover resized to the height left
 * after the issue bar, and for category 2 also after the author bar and 15dp.
 */
package com.elraVan.yirimao.ui.catPrize.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;

public class CatPrizeWallpaperItemViewHolder extends BaseViewHolder<CatPrizeBean> {

    private SimpleDraweeView mPrettyCatPictureIV;//美图采集图片
    private TextView mIssueTV;
    private TextView mReadNumberTV;

    private LinearLayout mAuthorLL;
    private LinearLayout mItemLL;
    private TextView mCatNameTV;
    private TextView mCatSummaryTV;

    private RelativeLayout mIssueRL;

    private Activity activity;

    public CatPrizeWallpaperItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.list_item_rv_pretty_cat);

        mPrettyCatPictureIV = (SimpleDraweeView) $(R.id.iv_pretty_cat_picture);
        mIssueTV = (TextView)$(R.id.tv_pretty_cat_issue);
        mReadNumberTV = (TextView)$(R.id.tv_pretty_cat_read_number);

        mAuthorLL = (LinearLayout)$(R.id.ll_author);
        mItemLL = (LinearLayout)$(R.id.ll_item);
        mCatNameTV = (TextView)$(R.id.tv_cat_name);
        mCatSummaryTV = (TextView)$(R.id.tv_cat_summary);

        mIssueRL = (RelativeLayout) $(R.id.rl_issue);

    }

    public void setMyActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setData(CatPrizeBean data) {

        // The font is loaded from assets on every bind.
        mIssueTV.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Lobster.otf"));
        mIssueTV.setText("Vol."+data.getIssue());
        mReadNumberTV.setText(data.readCount+"次浏览");

        //只有假精选 显示作者信息
        if (data.getCatPrizeCategoryId() == 1) {
            //隐藏作者信息
            mAuthorLL.setVisibility(View.GONE);
            mCatNameTV.setVisibility(View.GONE);
            mCatSummaryTV.setVisibility(View.GONE);

        } else {
            //显示作者信息
            mAuthorLL.setVisibility(View.VISIBLE);
            mCatNameTV.setVisibility(View.VISIBLE);
            mCatSummaryTV.setVisibility(View.VISIBLE);

            mCatNameTV.getPaint().setFakeBoldText(true);
            // For any category other than 1, catPrizeAuthor must be non-null.
            mCatNameTV.setText(data.catPrizeAuthor.getNickname());
            mCatSummaryTV.setText(data.catPrizeAuthor.signature);
        }

        // The 5 and 3 set a 5:3 height to width ratio; note h comes first.
        setPicture(5, 3, mItemLL, data);
    }

    /**
     * 设置图片布局
     *
     * @param h           基准高度，用于计算宽高比
     * @param w           基准宽度，用于计算宽高比
     * @param imageLayout 替换imageview
     * @param data        图片数据
     */
    private void setPicture(int h, int w, LinearLayout imageLayout, CatPrizeBean data) {


        // The card is 11/20 of the display width: on a 1080 px display, 1080*11/20 = 594.
        int screenWidth = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() * 11 / 20;
        int imageWidth = screenWidth;
        // Division runs before multiplication, so 594/3*5 = 990, and a width of 595 also gives 990
        // because the remainder is dropped.
        int imageHeight = imageWidth / w * h;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                imageWidth, imageHeight);

        //针对不同尺寸的手机设置不同的margi值
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The margin is picked by exact densityDpi and given in raw pixels; any other density gets
        // 30.
        if (metrics.densityDpi == 480) // Nexus 5
            layoutParams.setMargins(45, 0, 0, 0);
        else if (metrics.densityDpi == 440)//vivo Y53
            layoutParams.setMargins(45, 0, 0, 0);
        else if (metrics.densityDpi == 320) {//htc m9w
            layoutParams.setMargins(30, 0, 0, 0);
        } else if (metrics.densityDpi == 160) {//小米2s
            layoutParams.setMargins(15, 0, 0, 0);
        } else {
            layoutParams.setMargins(30, 0, 0, 0);
        }

        imageLayout.setLayoutParams(layoutParams);

        //获取作者信息高度
        mAuthorLL.measure(0, 0);
        // measure(0, 0) uses an unspecified spec, so each bar reports its natural height before
        // layout has run.
        mIssueRL.measure(0, 0);

        int issueBarHeight = mIssueRL.getMeasuredHeight();
        // With a 990 px card and a 120 px issue bar, the image gets 870 px.
        int pxImageHeight = layoutParams.height - issueBarHeight;
        int pxImageWidth = layoutParams.width;

        // Only category 2 also subtracts the author bar and 15dp; other categories subtract only
        // the issue bar.
        if (data.getCatPrizeCategoryId() == 2) {
            int authorBarHeight = mAuthorLL.getMeasuredHeight();
            pxImageHeight = layoutParams.height - authorBarHeight - issueBarHeight
                    - DeviceUtil.dip2px(activity, 15);//内部图片比框图矮15dp

        }

        // The cover is requested at exactly the computed pixel size.
        String resizeUrl = OSSUtil.resizeImageUrl(data.cover, pxImageWidth, pxImageHeight);
        mPrettyCatPictureIV.setImageURI(resizeUrl);
    }

}
