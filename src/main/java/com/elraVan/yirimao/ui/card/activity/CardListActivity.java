/*
 * Pages through the cards of one card type in a ViewPager, ten per request, and fetches the next
 * page when the user settles on the last loaded card. It also hosts the comment input bar used by
 * the card fragments. loadData posts the type id, page index, page size and, when logged in, the
 * token. Its callback updates mPageBean, mHasNext, the adapter and the "n/total" counter.
 * Fragments open the bar through showComment with an IComment callback, and Send hands the text
 * back through it. Touch and back close the bar and restore the current fragment's own bottom bar
 * through showBottom.
 */
package com.elraVan.yirimao.ui.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.ui.NoScrollViewpage;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.water.bean.PageBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.annotation.FindIdAnno;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.adapter.CardListAdapter;
import com.elraVan.yirimao.ui.main.callback.IComment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardListActivity extends BaseActivity implements View.OnClickListener {
    @FindIdAnno(R.id.vp_category_detail)
    NoScrollViewpage mVpCategoryDetail;
    @FindIdAnno(R.id.rl_comment_bottom)
    private  RelativeLayout mLlCommentBottom;
    @FindIdAnno(R.id.et_input)
    private  EditText mEtInput;
    @FindIdAnno(R.id.tv_send)
    private TextView mTvSend;
    @FindIdAnno(R.id.tv_bottom)
    TextView mTvBottom;
    private String mTitle;
    private String mId;
    private List<Fragment> fragments = null;
    private int width;

    /**
     * Zero-based index of the last page loaded; it also scales the counter and the jump
     * position after each load.
     */
    private int mPage = 0;
    private boolean mHasNext;
    private int mPageSize = 10;//每页条数
    private CardListAdapter mAdapter;
    private PageBean mPageBean;
    /**
     * Callback from the fragment that opened the comment bar; Send delivers the text through it.
     */
    private IComment iComment;
    /**
     * The comment being replied to; it is kept across later plain comments, and isAnswerComment
     * decides whether its id is used.
     */
    private CommentInfo bean;
    private boolean isAnswerComment;//是否是评论答复(是用户之间的回复)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    private void initView() {
        setSystemBarColor(R.color.white,false,true);
        setVirtualKeyColor(R.color.white);

        // The loading dialog shown here is dismissed in both the success and failure callbacks of
        // loadData.
        DialogUtil.showLoadDiadlog(this);
        mTvSend.setOnClickListener(this);
        width = DeviceUtil.getWidth(this);
        Intent intent = getIntent();
        if (intent != null) {
            mTitle = intent.getStringExtra("title");
            mId = intent.getStringExtra("id");
        }
        setTitle(mTitle,getResources().getColor(R.color.color_title_text));

        mAdapter = new CardListAdapter(getSupportFragmentManager());
        mVpCategoryDetail.setAdapter(mAdapter);
//        初始化每个item的缓存页面（当打开一页的时候，其左边的页面和右边的页面会被缓存起来）
        mVpCategoryDetail.setOffscreenPageLimit(3);
        mVpCategoryDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the counter shows position + 1; the first card
                // reads "1/total".
                setBottomPage(position+1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING://拖动状态
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://设置状态
                        break;
                    case ViewPager.SCROLL_STATE_IDLE://闲置状态
                        // A load starts only when there is more than one card, the pager rests on
                        // the last adapter item and mHasNext is true. Example: with 10 of 25 cards
                        // loaded, settling on item 9 requests page 1. The pager is locked and the
                        // counter hidden until the callback unlocks it and shows the counter
                        // again.
                        if (mAdapter.getCount() > 1 && (mVpCategoryDetail.getCurrentItem() == mAdapter.getCount() - 1) && mHasNext) {
                            loadData(mPage+1);
                            mVpCategoryDetail.setNoScroll(true);
                            mTvBottom.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        mVpCategoryDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the comment bar is open, any touch on the pager closes it and is consumed,
                // so that touch cannot also swipe a page.
                if(mLlCommentBottom.getVisibility() == View.VISIBLE){
                    resetComment();
                    return true;
                }
                return false;
            }
        });
    }
    //退回评论状态
    private void resetComment() {
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
        // Each fragment type is cast separately because showBottom is declared on each class; any
        // other fragment gets no bottom-bar restore.
        Fragment fragment = mAdapter.getCurrentFragment();
        if (fragment instanceof CardVideoFragment) {
            ((CardVideoFragment)fragment).showBottom();
        }else if (fragment instanceof CardThingFragment) {
            ((CardThingFragment)fragment).showBottom();
        }else if (fragment instanceof CardGifFragment) {
            ((CardGifFragment)fragment).showBottom();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        // The first back press only closes the comment bar. Unlike resetComment, it leaves the
        // keyboard state to the system.
        if (mLlCommentBottom.getVisibility() == View.VISIBLE) {//评论框显示
            mLlCommentBottom.setVisibility(View.GONE);
            Fragment fragment = mAdapter.getCurrentFragment();
            if (fragment instanceof CardVideoFragment) {
                ((CardVideoFragment)fragment).showBottom();
            }else if (fragment instanceof CardThingFragment) {
                ((CardThingFragment)fragment).showBottom();
            }else if (fragment instanceof CardGifFragment) {
                ((CardGifFragment)fragment).showBottom();
            }
            return;
        }

        // The activity finishes only when the current fragment reports that it did not consume
        // back.
        boolean isTrue = onClickBack();
        if (isTrue) {
            return ;
        }else {
            finish();
        }
    }

    /**
     * Returns false for null or for any other fragment type, which lets onBackPressed finish the
     * activity.
     */
    private boolean onClickBack() {
        Fragment fragment = mAdapter.getCurrentFragment();
        if (fragment instanceof CardGifFragment) {
            return ((CardGifFragment)fragment).backComment();
        }else if (fragment instanceof CardThingFragment) {
            return ((CardThingFragment)fragment).backComment();
        }else if (fragment instanceof CardVideoFragment) {
            return ((CardVideoFragment)fragment).backComment();
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_detail;
    }

    private void initData() {
        fragments = new ArrayList<>();
        mPage=0;
        loadData(mPage);
    }

//    pageIndex	第几页	number
//    pageSize	每页数	number
    private void loadData(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("cardTypeId", mId);
        // mUser comes from BaseActivity; without a logged-in user the token is simply omitted.
        if (mUser != null) {
            params.put("token",mUser.getToken());
        }
        params.put("pageIndex", ""+page);
        params.put("pageSize", ""+mPageSize);
        String url = "https://m.api.cardapp.example/v1/card/card/card-list-by-type";
        mManager.post(url, new HttpCallback() {
            @Override
            public void onSuccess(int code, String result, String msg, String pageJson) {
                DialogUtil.dismiss(CardListActivity.this);
                mPage = page;
                List<CardBean> list = GsonUtil.toList(result, CardBean.class);
                mPageBean = GsonUtil.toBean(pageJson, PageBean.class);
                reflushFragment(list);
                mVpCategoryDetail.setNoScroll(false);
                // The counter shows the first card of the page just loaded: page 2 with size 10
                // gives "21/total".
                setBottomPage(mPage*mPageSize+1);
            }
            @Override
            public void onFailure(String errorMsg) {
                DialogUtil.dismiss(CardListActivity.this);
                mVpCategoryDetail.setNoScroll(false);
                if (mPageBean != null) {
                    setBottomPage(mVpCategoryDetail.getCurrentItem()+1);
                }
            }
        }, params);
    }

    private void reflushFragment(List<CardBean> list) {
        // mHasNext is true while the total row count reaches past the pages loaded so far.
        // Example: with 25 rows, page 0 gives 25 > 10, which is true; page 2 gives 25 > 30,
        // which is false.
        if (mPageBean.getTotalRows() > (mPage+1)*mPageSize) {
            mHasNext = true;
        }else {
            mHasNext = false;
        }
        // The adapter gets the full total but only this page's cards. setCurrentItem then jumps to
        // mPage * mPageSize, the overall position of this page's first card.
        mAdapter.setTotal(mPageBean.getTotalRows());
        mAdapter.setData(list);
        mVpCategoryDetail.setCurrentItem(mPage*mPageSize);
    }
    //设置底部页码
    private void setBottomPage(int position){
        // The text is "position/totalRows", so it reads mPageBean from the last response.
        mTvBottom.setText(position+"/"+mPageBean.getTotalRows());
        mTvBottom.setVisibility(View.VISIBLE);
    }

    //bean 不为空时是回复，否则是评论
    public void showComment(IComment iComment,CommentInfo bean) {
        this.iComment = iComment;
        mLlCommentBottom.setVisibility(View.VISIBLE);
        if(bean != null){
            this.bean = bean;
            isAnswerComment = true;
            UserBean user = bean.getUser();
            if (mUser != null) {
                String id = mUser.getId();
                // The hint names the other user when the comment belongs to someone else, or when
                // no id is available to compare. When replying under one's own comment, the hint
                // is empty.
                if (user == null || TextUtils.isEmpty(id) || !id.equals(user.getId())) {
                    mEtInput.setHint("回复"+(user != null ? user.getNickname() : ""));
                }else {
                    mEtInput.setHint("");
                }
            }else {
                mEtInput.setHint("回复"+(user != null ? user.getNickname() : ""));
            }
        }else {
            //评论
            isAnswerComment = false;
            mEtInput.setHint("发送评论");
        }
        showKeyboard(mEtInput);
        mEtInput.requestFocus();

    }

    public void hideComment() {
        // The text is cleared so the next opening of the bar starts empty, whether it is a reply
        // or a comment.
        mEtInput.setText("");
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send://发送
                // The check trims, so whitespace-only input is rejected with a toast, but the
                // untrimmed text is what gets sent.
                if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                    ToastOpt.createToast(this,"请输入评论内容");
                }else{
                    if (iComment != null) {
                        // A reply passes the replied comment's id as the second argument; a plain
                        // comment, or a reply without a bean, passes an empty string.
                        if (isAnswerComment) {
                            if (bean != null) {
                                iComment.sendComment(mEtInput.getText().toString(),bean.getId());
                            }else {
                                iComment.sendComment(mEtInput.getText().toString(),"");
                            }
                        }else {
                            iComment.sendComment(mEtInput.getText().toString(),"");
                        }
                    }
                    // The bar closes after any non-empty send, even when no IComment was
                    // registered.
                    hideComment();
                }
                break;
        }
    }

    /**
     * Asks again for the page that failed (page 0 before any page arrived), with the same
     * parameters and callback as a normal page load.
     */
    public void reflush() {
        loadData(mPageBean == null ? 0 : mPage + 1);
    }
}
