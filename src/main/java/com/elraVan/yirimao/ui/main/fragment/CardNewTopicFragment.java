/*
 * Shows one topic card built from a parcelable tips bean. The bean arrives through setData. init
 * then finds the views and sets the card margins, and every onResume binds the bean's text, type
 * styling and circular cover image. The category id picks one of three styles (picture, article or
 * tips), each with its own update-day label, button text and colours. Tapping the type icon
 * records a stat, stores the type number under "typeCircle" in SPUtils and opens MainActivity.
 * Tapping the cover or the button records the same stat and opens either the image list or the
 * article list, passing the card's fields in a Bundle.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTagBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.glide.GlideCircleTransform;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleArticleListActiivty;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleImageListActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;

/**
 * 新话题卡片
 *
 */
public class CardNewTopicFragment extends BaseFragment implements View.OnClickListener {

    //卡片返回的实体类
    private CatCircleCategoryTipsBean info;
    private ImageView mImCardCover; //卡片封面
    private TextView mTvTitle;   //标题

    private TextView mUpDatatimeTV;  //更新时间
    private TextView mTypePictureSummaryTV; //晒图卡片简介只有晒图卡片有、
    private TextView mToDetailActivityTV;  //去详情
    private ImageView mTopicTypeIV;   //卡片类型背景图片及点击事件
    private TextView mJoinNumberTV;
    private RelativeLayout mRlCardCover;
    private RelativeLayout mRlCard;
    private LinearLayout mShadowLayer;
    /**
     * Category title cached by initData so the click handlers can pass it to mStats.homeCard; it
     * stays null until initData runs with a non-null category type.
     */
    private String catType;//统计用的圈子类型标题
    private int marginLeft;

    public CardNewTopicFragment() {
    }


    @Override
    protected void init() {
        super.init();
        // initView must run before sizeUi, because sizeUi reads mRlCard, which initView looks up.
        initView();
        sizeUi();

    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);
        if (data == null) return;
        if (data.containsKey("info")) {
            // Without the "info" key the previously stored bean is kept; if none was ever set,
            // initData returns early and the views stay unbound.
            info = data.getParcelable("info");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Binding on every resume, not once, re-applies the text, the type-icon listener and the
        // Glide load each time the fragment resumes.
        initData();
    }
    private void sizeUi() {
        // Card content width is the screen width less 45dp.
        int contenWidth=DeviceUtil.getWidth(mContext)-DeviceUtil.dip2px(mContext,45f);

           // The cast requires rl_card to sit inside a LinearLayout; any other parent layout would
           // throw ClassCastException here.
           LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) mRlCard.getLayoutParams();
            // The screen width cancels out, so the margin is (45dp minus twice value_8dp minus
            // value_2dp) / 2 in pixels. For example, on a 1080px screen with 45dp as 135px,
            // value_8dp as 24px and value_2dp as 6px, the margin is (1080 - 945 - 48 - 6) / 2 =
            // 40, with integer division dropping the half pixel.
            int margin=  (DeviceUtil.getWidth(mContext)-contenWidth-((int)getResources().getDimension(R.dimen.value_8dp)*2)-(int)getResources().getDimension(R.dimen.value_2dp))/2;
            params.setMargins(margin,(int)getResources().getDimension(R.dimen.value_10dp),margin,DeviceUtil.dip2px(mContext,12f));
           mRlCard.setLayoutParams(params);


    }

    private void initData() {
        if (info == null) return;

        // The inherited mDisplayed flag is set only once a bean exists, since the early return
        // above skips it otherwise.
        mDisplayed=true;

        // A null category type leaves the title and type-specific views unset, as in toDetailActivity.
        final CatCircleCategoryTagBean catCircleCategoryType=info.getCatCircleCategoryType();
        catType=catCircleCategoryType == null ? null : catCircleCategoryType.getTitle();
        if (catCircleCategoryType == null) {
        } else if (catCircleCategoryType.getId().equals("1")) {//话题类型1晒图
            // Only the picture type shows the overview line; the article and tips branches set it
            // GONE explicitly.
            mTypePictureSummaryTV.setVisibility(View.VISIBLE);
            mTypePictureSummaryTV.setText(info.getOverview());
            mTopicTypeIV.setBackgroundResource(R.drawable.new_topic_cat_picture);
            mUpDatatimeTV.setText("每周日更新");
            mToDetailActivityTV.setText("去晒图");
            mToDetailActivityTV.setTextColor(getResources().getColor(R.color.colorCatPictureToDetail));
            mToDetailActivityTV.setBackgroundResource(R.drawable.bg_card_new_topic_cat_picture);
            mTopicTypeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStats.homeCard(catType);
                    Intent intent= new Intent(getActivity(),MainActivity.class);
                    // Stores 1 for the picture type before starting MainActivity; the article and
                    // tips handlers store 2 and 3 under the same key.
                    SPUtils.getInstance().put("typeCircle",1);
                    startActivity(intent);
                }
            });

        } else if (catCircleCategoryType.getId().equals("2")) {//话题类型2文章
            mTypePictureSummaryTV.setVisibility(View.GONE);
            mTopicTypeIV.setBackgroundResource(R.drawable.new_topic_cat_acticle);
            mUpDatatimeTV.setText("每周一更新");
            mToDetailActivityTV.setText("去回答");
            mToDetailActivityTV.setBackgroundResource(R.drawable.bg_card_new_topic_cat_article);
            mToDetailActivityTV.setTextColor(getResources().getColor(R.color.colorCatArticleToDetail));
            mTopicTypeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStats.homeCard(catType);
                    Intent intent= new Intent(getActivity(),MainActivity.class);
                    SPUtils.getInstance().put("typeCircle",2);
                    startActivity(intent);
                }
            });
        } else if (catCircleCategoryType.getId().equals("3")) {//话题类型3小贴士
            mTypePictureSummaryTV.setVisibility(View.GONE);
            mTopicTypeIV.setBackgroundResource(R.drawable.new_topic_cat_tips);
            mUpDatatimeTV.setText("每周二更新");
            mToDetailActivityTV.setText("去学习");
            mToDetailActivityTV.setBackgroundResource(R.drawable.bg_card_new_topic_cat_tips);
            mToDetailActivityTV.setTextColor(getResources().getColor(R.color.colorCatTipsToDetail));
            mTopicTypeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStats.homeCard(catType);
                    Intent intent= new Intent(getActivity(),MainActivity.class);
                    SPUtils.getInstance().put("typeCircle",3);
                    startActivity(intent);
                }
            });
        }
        // Asks OSSUtil for a 140dp-square version of the image URL, both sides converted to pixels
        // for this device.
        String tempImage = OSSUtil.resizeImageUrl(info.getImageUrl(), DeviceUtil.dip2px(mContext, 140), DeviceUtil.dip2px(mContext, 140));
        RequestOptions mOptions = new RequestOptions();
        mOptions.placeholder(R.color.color_e5e5e5);
        // A flat placeholder colour shows until loading finishes, and GlideCircleTransform crops
        // the loaded image to a circle.
        mOptions.transform(new GlideCircleTransform(mContext));
        Glide.with(mContext).load(tempImage).apply(mOptions).into(mImCardCover);
        mTvTitle.setText(info.getTitle());
        // The count label is built from getReadCount followed by the views suffix.
        mJoinNumberTV.setText(info.getReadCount()+"次浏览");
    }

    private void initView() {
        mTopicTypeIV = mView.findViewById(R.id.iv_topic_type);
        mUpDatatimeTV = mView.findViewById(R.id.tv_up_data_time);
        mImCardCover = mView.findViewById(R.id.cardCover);
        mTvTitle = mView.findViewById(R.id.tv_title);
        mTypePictureSummaryTV = mView.findViewById(R.id.tv_picture_summary);
        mToDetailActivityTV = mView.findViewById(R.id.tv_to_detail);
        mJoinNumberTV=mView.findViewById(R.id.tv_join_number);
        mRlCardCover=mView.findViewById(R.id.rl_cardCover);

        mRlCard=mView.findViewById(R.id.rl_card);
        mShadowLayer=mView.findViewById(R.id.shadow_layer);
        PixelDensityUtil.isAddShadow(mShadowLayer);


        mToDetailActivityTV.setOnClickListener(this);
        // The cover image and the detail button both go through onClick to the same
        // toDetailActivity; the type icon gets its own listener later, in initData.
        mImCardCover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cardCover:
                toDetailActivity();
                break;
            case R.id.tv_to_detail://去详情
                toDetailActivity();
                break;
            default:
                break;
        }
    }

    private void toDetailActivity() {
        final CatCircleCategoryTagBean catCircleCategoryType=info.getCatCircleCategoryType();
        //统计
        mStats.homeCard(catType);
        // Only a picture-type category (id "1") with a non-empty title opens the image list. Every
        // other case, including a missing category or an empty title, falls through to the article
        // list.
        if (catCircleCategoryType != null && !TextUtils.isEmpty(catCircleCategoryType.getTitle())
                && catCircleCategoryType.getId().equals("1")) {
            Bundle bundle = new Bundle();
            // The image list receives the card's own title, while the article list below receives
            // the category title instead.
            bundle.putString("title", info.getTitle());
            bundle.putString("id", info.getId());
            bundle.putString("overview", info.getOverview());
            bundle.putString("icon", info.getImageUrl());
            bundle.putString("cover", info.getCover());
            startActivity(CatCircleImageListActivity.class, bundle);

        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", info.getId());
            // The else branch also runs when the category type is null; the title is then null.
            bundle.putString("title", catCircleCategoryType == null ? null : catCircleCategoryType.getTitle());
            bundle.putString("cover", info.getCover());
            bundle.putString("subTitle", info.getSubtitle());
            bundle.putString("content", info.getContent());
            // Counts are passed as strings by concatenating with an empty string, so a count of 12
            // becomes "12"; replyNum is built from getCatCircleCount the same way.
            bundle.putString("readNum", info.getReadCount() + "");
            bundle.putString("replyNum", info.getCatCircleCount() + "");
            bundle.putString("overview", info.getOverview());
            bundle.putString("icon", info.getImageUrl());
            startActivity(CatCircleArticleListActiivty.class, bundle);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout resource for the card; initView looks up its views in mView by id.
        return R.layout.fragment_news_topic;
    }
}
