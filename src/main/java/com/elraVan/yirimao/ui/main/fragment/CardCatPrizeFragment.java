/*
 * Shows one cat-prize card in a card pager and opens the matching prize screen when it is tapped.
 * setData stores the CatPrizeBean and page index from the arguments, init finds the views and
 * sizes the card, and each onResume fills the card from the bean. Whether the bean has an author
 * picks between a layout with a square cover and one with a taller cover, and the bean's category
 * id picks which activity toCatPrizeList opens. The covers and the button share that handler,
 * while a placeholder view routes to a prize list instead.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.foundation.router.Router;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.widget.MainImageView;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeAwardInfoActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeWallpaperListActivity;

public class CardCatPrizeFragment extends BaseFragment {

    private LinearLayout mShadowLayer;
    private CatPrizeBean mCatPrizeBean;
    private int mPageIndex;
    private RelativeLayout mRlCover;
    private RelativeLayout mRlCard;

    private MainImageView mImCover; //产品图片
    private MainImageView mImCoverPretty; //美喵封面

    private TextView mContentTV; //图片的描述
    private TextView mIssueTV; //美喵第几期
    private ImageView mBackgroundTopIV;
    private TextView mToDitailActivityTV;
    private TextView mJoinNumberTV;

    private int marginLeft; //控件的左边距
    private View mViewV;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_weekly_selection;
    }

    /**
     * Reads the prize bean under "info" and the page index under "pageIndex"; a missing key leaves
     * the earlier value, so mCatPrizeBean stays null until some bundle carries it.
     */
    @Override
    public void setData(Bundle args) {
        super.setData(args);
        if (args != null) {
            if (args.containsKey("info")) {
                mCatPrizeBean = (CatPrizeBean) args.getSerializable("info");
            }
            if (args.containsKey("pageIndex")) {
                mPageIndex = args.getInt("pageIndex");
            }
        }
    }

    /**
     * Binding runs on every resume rather than in init, so the card is filled again each time the
     * fragment comes back to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    /**
     * The screen width cancels out, so width_layout = 45dp - 2 × value_8dp - value_2dp in pixels,
     * split evenly left and right. For example with 45dp = 135px, value_8dp = 24px and value_2dp =
     * 6px, width_layout = 135 - 48 - 6 = 81, giving 40px on each side after integer division.
     */
    private void sizeUi() {
        int realWidth = DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 45);
        // The cast requires the card's parent to be a LinearLayout; any other parent type fails
        // with ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlCard.getLayoutParams();
        int width_layout = DeviceUtil.getWidth(mContext) - realWidth - (int) getResources().getDimension(R.dimen.value_8dp) * 2 - (int) getResources().getDimension(R.dimen.value_2dp);
        params.setMargins(width_layout / 2, (int) getResources().getDimension(R.dimen.value_10dp), width_layout / 2, DeviceUtil.dip2px(mContext, 12));
        mRlCard.setLayoutParams(params);
    }

    private void initView() {
        mRlCover = (RelativeLayout) mView.findViewById(R.id.rl_cardCover);
        mRlCard = (RelativeLayout) mView.findViewById(R.id.rl_card);
        mShadowLayer = (LinearLayout) mView.findViewById(R.id.shadow_layer);
        PixelDensityUtil.isAddShadow(mShadowLayer);
        mBackgroundTopIV = (ImageView) mView.findViewById(R.id.iv_background_top);
        mImCover = (MainImageView) mView.findViewById(R.id.cardCover);
        mImCoverPretty = (MainImageView) mView.findViewById(R.id.pretty_cardCover);
        mContentTV = (TextView) mView.findViewById(R.id.tv_content);
        mIssueTV = (TextView) mView.findViewById(R.id.tv_issue);
        mToDitailActivityTV = (TextView) mView.findViewById(R.id.tv_join);
        mJoinNumberTV = (TextView) mView.findViewById(R.id.tv_join_number);
        mViewV = mView.findViewById(R.id.v_place_holder);

        // A listener with an empty body still makes the card clickable, so taps on the card's own
        // area stop here and open nothing.
        mRlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The placeholder view takes another path than the covers and button: it routes to the
        // prize list path with the bean under "catPrize".
        mViewV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("catPrize", mCatPrizeBean);
                Router.routeTo("/catPrize/catPrizeList", bundle);
            }
        });

        mToDitailActivityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCatPrizeList();
            }
        });

        mImCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCatPrizeList();
            }
        });

        mImCoverPretty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCatPrizeList();
            }
        });
        // sizeUi reads mRlCard, so it runs only after all views are looked up.
        sizeUi();
    }

    private void initData() {
        // Without a bean nothing is bound and mDisplayed is left unchanged.
        if (mCatPrizeBean == null) {
            return;
        }
        mDisplayed = true;
        // One RequestOptions with a colour placeholder serves whichever cover is loaded below.
        final RequestOptions options = new RequestOptions();
        options.placeholder(R.color.color_e5e5e5);
        // With an author the nickname is shown, the tall cover is hidden and a square 170×170dp
        // cover goes into mImCover.
        if (mCatPrizeBean.getCatPrizeAuthor() != null) {
            mContentTV.setVisibility(View.VISIBLE);
            mContentTV.setText("获奖猫咪: " + mCatPrizeBean.getCatPrizeAuthor().nickname);
            mImCoverPretty.setVisibility(View.GONE);
            mContentTV.setVisibility(View.VISIBLE);
            //设置图像
            int coverWidth = DeviceUtil.dip2px(mContext, 170);
            int coverHeight = DeviceUtil.dip2px(mContext, 170);
            // The cover URL passes through OSSUtil.resizeImageUrl with the target view's pixel
            // size before Glide loads it.
            String coverUrl = OSSUtil.resizeImageUrl(mCatPrizeBean.getCover(), coverWidth, coverHeight);
            Glide
                    .with(mContext)
                    .load(coverUrl)
                    .apply(options)
                    .into(mImCover);
            mToDitailActivityTV.setText("去收图");
            mToDitailActivityTV.setBackgroundResource(R.drawable.img_cat_prize_award_text_backgrounde);

        } else {//表示没有作者，没有作者的意思是生产的是美喵奖
            mContentTV.setVisibility(View.GONE);
            mContentTV.setVisibility(View.GONE);
            mImCoverPretty.setVisibility(View.VISIBLE);
            // The taller 170×225dp cover goes into mImCoverPretty; mImCover is not loaded in this
            // branch.
            int coverWidth = DeviceUtil.dip2px(mContext, 170);
            int coverHeight = DeviceUtil.dip2px(mContext, 225);
            String coverUrl = OSSUtil.resizeImageUrl(mCatPrizeBean.getCover(), coverWidth, coverHeight);
            Glide
                    .with(mContext)
                    .load(coverUrl)
                    .apply(options)
                    .into(mImCoverPretty);
            mToDitailActivityTV.setText("去欣赏");
            mToDitailActivityTV.setBackgroundResource(R.drawable.img_cat_prize_pretty_text_background);
        }
        // The header background uses the id of the nested category object, while toCatPrizeList
        // branches on the bean's own getCatPrizeCategoryId; 1 picks one drawable and any other id
        // the other.
        if (mCatPrizeBean.getCatPrizeCategory().getCatPrizeCategoryId() == 1) {
            //判断获奖的还是美喵奖
            mBackgroundTopIV.setImageResource(R.drawable.img_cat_prize_background_tops);
        } else {
            mBackgroundTopIV.setImageResource(R.drawable.img_cat_prize_award_background_tops);
        }
        // The Lobster font is loaded from assets on every bind and applied to the issue label, so
        // issue 12 shows "Vol.12".
        Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Lobster.otf");
        mIssueTV.setTypeface(mTypeface);
        mIssueTV.setText("Vol." + mCatPrizeBean.getIssue());
        // The read count is shown with a suffix, so 305 shows "305次浏览".
        mJoinNumberTV.setText(mCatPrizeBean.getReadCount() + "次浏览");
    }

    /**
     * 跳转到详情界面
     */
    private void toCatPrizeList() {
        // Requires mCatPrizeBean to be set; id 2 opens CatPrizeAwardInfoActivity, id 1 opens
        // CatPrizeWallpaperListActivity, and any other id does nothing.
        if (mCatPrizeBean.getCatPrizeCategoryId() == 2) {
            // Each branch first reports a home-card event, labelled with the prize name, through
            // mStats before starting its activity.
            mStats.homeCard("喵斯卡");

            //跳转到美喵斯卡的界面
            Intent mIntent = new Intent(getActivity(), CatPrizeAwardInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("catPrizeBean", mCatPrizeBean);
            bundle.putBoolean("isFromMyFavorite", true);
            mIntent.putExtras(bundle);
            startActivity(mIntent);

        } else if (mCatPrizeBean.getCatPrizeCategoryId() == 1) {
            mStats.homeCard("美喵奖");

            //跳转到美喵奖的界面
            Intent mIntent = new Intent(getActivity(), CatPrizeWallpaperListActivity.class);
            Bundle mbundle = new Bundle();
            mbundle.putLong("releasedAt", mCatPrizeBean.getReleasedAt());
            mbundle.putSerializable("catPrizeCategory", mCatPrizeBean.getCatPrizeCategory());
            mbundle.putInt("isContainCurrent", 1);
            mbundle.putBoolean("canLoadMore", true);
            // Unlike the id 2 branch, these values travel as a nested Bundle under the "bundle"
            // extra, so the receiving activity must read them from there.
            mIntent.putExtra("bundle", mbundle);
            startActivity(mIntent);
        }
    }
}
