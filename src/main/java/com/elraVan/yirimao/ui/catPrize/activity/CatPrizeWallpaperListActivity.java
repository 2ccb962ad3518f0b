/*
 * Hosts a full-screen wallpaper pager for prize entries and leaves the data loading and click
 * handling to CatPrizeWallpaperPresenter. The activity only finds its views and passes them to the
 * presenter. initView must run before onTakeView, because the presenter keeps the view references
 * it is given. The activity forwards onResume to the presenter. On back, it lets the presenter
 * finish its work, deletes the image file at the presenter's path and closes. A comment screen's
 * result updates the comment count shown here.
 */
package com.elraVan.yirimao.ui.catPrize.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.telrofen.cmnObject.util.FileUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.ui.catPrize.presenter.CatPrizeWallpaperPresenter;

import java.io.File;

import me.dkzwm.widget.srl.HorizontalSmoothRefreshLayout;

/**
 * 喵壁纸列表
 */

public class CatPrizeWallpaperListActivity extends BaseActivity {
    private RecyclerViewPager mRecyclerViewPager;
    private RelativeLayout mAllViewRL;
    private TextView mIssueTV;
    private TextView mLikeCountTV;
    private LinearLayout mCommentLL;
    private TextView mCommentTV;
    private CatPrizeWallpaperPresenter mPresenter;
    private ImageView mFinishIV;
    private LinearLayout mFishLL;
    private ImageView mFishIV;
    private ImageView mSetWallPaperIV;//设置壁纸
    private ImageView mDownLoadIV;//下载
    private ImageView mMoreIV;
    private RelativeLayout mSuspensionRL;
    private int commentCount;//  评论后的条数
    private TextView mAuthorTV;
    private CatPrizeBean catPrizeBean;
    private HorizontalSmoothRefreshLayout mSmoothRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_prize_wallpaper;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getLayoutId();
        //初始化控件
        initView();

        // The presenter is created only if one does not exist yet. The same instance is then used
        // by onResume, the back key and onActivityResult.
        if (mPresenter == null) {
            mPresenter = new CatPrizeWallpaperPresenter();
        }
        // These view references go to the presenter before configClickEvent attaches the click
        // listeners, so the listeners can update them.
        mPresenter.onTakeView(this, mRecyclerViewPager, mIssueTV, mLikeCountTV, mCommentTV, mFishIV, app, mAuthorTV);
        //添加点击事件
        mPresenter.configClickEvent(mFishLL, mDownLoadIV, mMoreIV, mCommentLL, mFinishIV, mSuspensionRL, mSetWallPaperIV);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //调用生命周期
        mPresenter.myResume();

    }

    private void initView() {
        mRecyclerViewPager = (RecyclerViewPager) findViewById(R.id.mrv_image);
        mIssueTV = (TextView) findViewById(R.id.tv_issue);
        mLikeCountTV = (TextView) findViewById(R.id.tv_fish_number);
        mCommentLL = (LinearLayout) findViewById(R.id.ll_comment);
        mCommentTV = (TextView) findViewById(R.id.tv_comment_number);
        mFinishIV = (ImageView) findViewById(R.id.iv_finish);
        mFishLL = (LinearLayout) findViewById(R.id.ll_fish);
        mFishIV = (ImageView) findViewById(R.id.iv_fish);
        mSetWallPaperIV = (ImageView) findViewById(R.id.iv_set_wallpaper);
        mDownLoadIV = (ImageView) findViewById(R.id.iv_download);
        mMoreIV = (ImageView) findViewById(R.id.iv_more);
        mSuspensionRL = (RelativeLayout) findViewById(R.id.rl_suspension);
        mAuthorTV = (TextView) findViewById(R.id.tv_author);
        mAllViewRL = (RelativeLayout) findViewById(R.id.rl_all_view);

        mSmoothRefreshLayout = (HorizontalSmoothRefreshLayout) findViewById(R.id.smoothRefreshLayout_test_horizontal_refresh);

    }

    //设置手机返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Order matters here: the presenter gets its back notification first, then the file at
            // its image path is removed if it exists, and only then does the activity finish.
            mPresenter.backLastActivity();
            File file = new File(mPresenter.getImagePath());
            if (file.exists()) {
                FileUtil.deleteFile(file);
            }
            finish();
            // The back key is handled entirely here, and the base class's default back handling
            // never runs.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry the presenter's REQUEST_CODE are handled. The returned
        // "totalRows" replaces the displayed comment count, and a result without it shows -1.
        if (resultCode == RESULT_OK && requestCode == mPresenter.REQUEST_CODE) {
            commentCount = data.getIntExtra("totalRows", -1);
            mCommentTV.setText(commentCount + "");
        }
    }
}
