/*
 * Shows circle messages as two swipeable tabs, likes at index 0 and comments at index 1. initData
 * puts CriclePariseFragment and CricleCommentFragment, in that order, into a
 * CricleFragmentAdapter, and this order must match the indexes used by onClick and setIndexSelect.
 * Both header taps and page swipes restyle the headers through clear() followed by
 * setIndexSelect(); a tap also moves the pager. After building the pages, onCreate posts the
 * user's token to the like-list endpoint.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.adapter.CricleFragmentAdapter;
import com.elraVan.yirimao.ui.cricle.fragment.CricleCommentFragment;
import com.elraVan.yirimao.ui.cricle.fragment.CriclePariseFragment;
import com.elraVan.yirimao.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description：猫圈消息
 */

public class CricleMessageActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mVpMessage;
    private RelativeLayout mRlCricleParise;
    private RelativeLayout mRlCricleComment;
    private TextView mTvCricleParise;
    private TextView mTvCricleComment;
    private View mViewCricleParise;
    private View mViewCricleComment;
    /**
     * The list order fixes the page indexes: the like fragment at 0, the comment fragment at 1.
     */
    private List<Fragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because initData uses mVpMessage, which initView looks up.
        initView();
        initData();
        getLikeList();
        getCommentList();

    }

    private void initView() {
        setTitle(getString(R.string.cricle_message));
        setSystemBarColor(R.color.white);
        setStatusBarDarkMode();
        setNavBarShadowTransparent();


        mRlCricleParise = (RelativeLayout) findViewById(R.id.rl_cricle_parise);
        mRlCricleComment = (RelativeLayout) findViewById(R.id.rl_cricle_comment);

        mTvCricleParise = (TextView) findViewById(R.id.tv_cricle_parise);
        mTvCricleComment = (TextView) findViewById(R.id.tv_cricle_comment);

        mViewCricleParise = (View) findViewById(R.id.view_cricle_parise);
        mViewCricleComment = (View) findViewById(R.id.view_cricle_comment);

        mVpMessage = (ViewPager) findViewById(R.id.vp_message);

        mRlCricleComment.setOnClickListener(this);
        mRlCricleParise.setOnClickListener(this);
        // The headers are styled before the adapter exists, so the first tab shows as selected at
        // start, matching the pager's default page 0.
        clear();
        setIndexSelect(0);
    }

    private void getLikeList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", mUser.getToken());
        mManager.post("https://api.catcircle.example/cat-circle/like-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String message, String data, String extra) {
                // Only error outcomes get handling here: a non-2000 code or a transport failure
                // shows a toast and calls DialogUtil.dismiss; a 2000 reply passes through with no
                // further work.
                if (code != 2000) {
                    ToastOpt.createToast(mContext, "请求失败");
                    DialogUtil.dismiss(mContext);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastOpt.createToast(mContext, "请求失败");
                DialogUtil.dismiss(mContext);
            }
        }, map);
    }

    private void getCommentList() {

    }

    private void initData() {
        CriclePariseFragment fragment = new CriclePariseFragment();
        CricleCommentFragment commentFragment = new CricleCommentFragment();
        fragments.add(fragment);
        fragments.add(commentFragment);
        CricleFragmentAdapter adapter = new CricleFragmentAdapter(getSupportFragmentManager(), fragments);
        mVpMessage.setAdapter(adapter);
        // Swipes keep the header styling in step with the page shown.
        mVpMessage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // clear() must run first, because setIndexSelect turns one tab on and never turns
                // the other off.
                clear();
                setIndexSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cricle_message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cricle_parise:
                clear();
                setIndexSelect(0);
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // repeats the same clear and select; tapping the tab already showing leaves the
                // page as it is.
                mVpMessage.setCurrentItem(0);


                break;
            case R.id.rl_cricle_comment:
                clear();
                setIndexSelect(1);
                mVpMessage.setCurrentItem(1);
                break;
        }
    }

    /**
     * Greys both header texts and hides both underlines; INVISIBLE keeps their layout space, so
     * the headers do not shift.
     */
    private void clear() {
        mTvCricleComment.setTextColor(getResources().getColor(R.color.color_929292));
        mTvCricleParise.setTextColor(getResources().getColor(R.color.color_929292));
        mViewCricleComment.setVisibility(View.INVISIBLE);
        mViewCricleParise.setVisibility(View.INVISIBLE);

    }

    /**
     * Any index other than 0 or 1 matches no case, so after clear() neither tab looks selected.
     */
    private void setIndexSelect(int index) {
        switch (index) {
            case 0:
                mTvCricleParise.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                mViewCricleParise.setVisibility(View.VISIBLE);
                break;
            case 1:
                mViewCricleComment.setVisibility(View.VISIBLE);
                mTvCricleComment.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                break;
        }
    }

}
