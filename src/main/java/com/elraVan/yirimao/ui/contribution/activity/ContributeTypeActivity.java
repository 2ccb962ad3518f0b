/*
 * A menu of six contribution kinds. Each row click builds a Bundle with a type code "1" to "6" and
 * a title, opens the matching screen, and then records the kind through
 * mStats.selectUserSubmitCardType. Type 1 opens ContributeActivity. Types 2, 3 and 4 all open
 * ContributeVideoActivity, so that screen must tell them apart by "type". Types 5 and 6 are opened
 * by path through Router. The right title button opens MyContributeListActivity.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.elraVan.foundation.router.Router;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;

/**
 * Describe:猫历投稿类型
 */
public class ContributeTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each of the six rows is wired to this activity's onClick in initView.
     */
    private RelativeLayout mRlContributeCalendar;
    private RelativeLayout mRlContributeVideo;
    private RelativeLayout mRlContributeThing;
    private RelativeLayout mRlContributeGif;
    private RelativeLayout mRlContributeCatPrizeWallpaper;
    private RelativeLayout mRlContributeCatPrizeAward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute_type;
    }

    private void initView() {
        // The "my contributions" list opens with no extras, because a null bundle is passed.
        setTvRight(getString(R.string.contribute_my_contribute), R.color.color_484848, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入我的投稿
                startActivity(MyContributeListActivity.class,null);
            }
        });
        setSystemBarColor(R.color.white,false, true);
        setVirtualKeyColor(R.color.white);
        setTitle(getString(R.string.contribute_title),getResources().getColor(R.color.color_title_text));
        mRlContributeCalendar = (RelativeLayout) findViewById(R.id.rl_contribute_calendar);
        mRlContributeVideo = (RelativeLayout) findViewById(R.id.rl_contribute_video);
        mRlContributeThing = (RelativeLayout) findViewById(R.id.rl_contribute_thing);
        mRlContributeGif = (RelativeLayout) findViewById(R.id.rl_contribute_gif);
        mRlContributeCatPrizeWallpaper = (RelativeLayout) findViewById(R.id.rl_contribute_cat_prize_wallpaper);
        mRlContributeCatPrizeAward = (RelativeLayout) findViewById(R.id.rl_contribute_cat_prize_award);
        mRlContributeCalendar.setOnClickListener(this);
        mRlContributeVideo.setOnClickListener(this);
        mRlContributeThing.setOnClickListener(this);
        mRlContributeGif.setOnClickListener(this);
        mRlContributeCatPrizeWallpaper.setOnClickListener(this);
        mRlContributeCatPrizeAward.setOnClickListener(this);
    }

    /**
     * Nothing to load; the screen is fixed by its layout and initView.
     */
    private void initData() {
    }

    @Override
    public void onClick(View view) {
        // The title extra here is the page title the target screen receives, and the stats label
        // is a separate name for the same choice.
        switch (view.getId()) {
            case R.id.rl_contribute_calendar://猫历投稿
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "猫历投稿");
                bundle1.putString("type", "1");
                // Calendar contributions alone go to ContributeActivity, with type "1".
                startActivity(ContributeActivity.class, bundle1);
                mStats.selectUserSubmitCardType("猫历卡");


                break;
            case R.id.rl_contribute_video://猫片投稿
                Bundle bundleVideo = new Bundle();
                bundleVideo.putString("type", "2");
                bundleVideo.putString("title", "猫片投稿");
                // Types "2", "3" and "4" share ContributeVideoActivity, and only the type and
                // title extras differ between them.
                startActivity(ContributeVideoActivity.class, bundleVideo);
                mStats.selectUserSubmitCardType("猫片卡");
                break;
            case R.id.rl_contribute_thing://猫市投稿
                Bundle timeBundle = new Bundle();
                timeBundle.putString("type", "3");
                timeBundle.putString("title", "猫市投稿");
                startActivity(ContributeVideoActivity.class, timeBundle);
                mStats.selectUserSubmitCardType("猫市卡");

                break;
            case R.id.rl_contribute_gif://猫趣投稿
                Bundle gifBundle = new Bundle();
                gifBundle.putString("type", "4");
                gifBundle.putString("title", "猫趣投稿");
                startActivity(ContributeVideoActivity.class, gifBundle);
                mStats.selectUserSubmitCardType("猫趣卡");
                break;
            case R.id.rl_contribute_cat_prize_wallpaper://美喵奖投稿
                Bundle mMyBannerBundle = new Bundle();
                mMyBannerBundle.putString("type", "5");
                mMyBannerBundle.putString("title", "美喵奖投稿");
                // The two award kinds open by route path instead of by class, carrying the same
                // type-and-title Bundle.
                Router.routeTo("/catPrize/contributionWallpaper", mMyBannerBundle);
                mStats.selectUserSubmitCardType("美喵奖");
                break;
            case R.id.rl_contribute_cat_prize_award://喵斯卡奖投稿
                Bundle mAwardBundle = new Bundle();
                mAwardBundle.putString("type", "6");
                mAwardBundle.putString("title", "喵斯卡奖投稿");
                Router.routeTo("/catPrize/contributionAward", mAwardBundle);
                mStats.selectUserSubmitCardType("喵斯卡奖");
                break;
        }
    }

}
