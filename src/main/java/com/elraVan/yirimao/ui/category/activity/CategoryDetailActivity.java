/*
 * Shows the cards of one card type in a pager, loaded ten per page, together with a comment input
 * bar at the bottom. initView reads "title" and "id" from the intent and sets up the adapter, the
 * page listeners and the touch listener. initData loads page 0, and later pages load when the
 * pager settles on its last item. Unlike CardSolartermActivity, mPage only advances after a reply
 * with valid paging info, so failure needs no rollback. showComment opens the bar for a
 * caller-supplied IComment, either as a new comment or as a reply. Send passes the text to that
 * IComment, and hideComment or a touch on the pager closes the bar.
 */
package com.elraVan.yirimao.ui.category.activity;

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
import com.elraVan.yirimao.annitation.FindIdAnno;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.PageBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.card.UserInfo;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.category.adapter.CategoryDetailAdapter;
import com.elraVan.yirimao.ui.main.callback.IComment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryDetailActivity extends BaseActivity implements View.OnClickListener {
    private String mTitle;
    private String mId;
    private int mPage;
    private int mPageSize = 10;
    private PageBean mPageBean;
    private boolean mHasNext;
    private List<Fragment> fragments = null;
    private CategoryDetailAdapter mAdapter;

    private int width;
    /**
     * True while the open bar is replying to the comment in bean; only showComment sets these two
     * fields.
     */
    private boolean isAnswerComment;
    private CommentInfo bean;

    @FindIdAnno(R.id.vp_category_detail)
    NoScrollViewpage mVpCategoryDetail;
    @FindIdAnno(R.id.tv_bottom)
    TextView mTvBottom;
    @FindIdAnno(R.id.rl_comment_bottom)
    private RelativeLayout mLlCommentBottom;
    @FindIdAnno(R.id.et_input)
    private EditText mEtInput;
    @FindIdAnno(R.id.tv_send)
    private TextView mTvSend;
    /**
     * Receives the text on send; it keeps the value from the most recent showComment call.
     */
    private IComment iComment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initData();
    }

    private void initView() {

        // Taps on tv_send reach this activity's onClick, which only acts on that id.
        mTvSend.setOnClickListener(this);

        width = DeviceUtil.getWidth(mContext);

        Intent intent = getIntent();
        if (intent != null) {
            // These extras come from CategoryActivity; mId is sent as cardTypeId with every page
            // request.
            mTitle = intent.getStringExtra("title");
            mId = intent.getStringExtra("id");
        }
        setTitle(mTitle);
        setStatusBarDarkMode();

        mAdapter = new CategoryDetailAdapter(getSupportFragmentManager());

        mVpCategoryDetail.setAdapter(mAdapter);
        mVpCategoryDetail.setOffscreenPageLimit(3);

        mVpCategoryDetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Positions are 0-based and the counter is 1-based, so position 9 shows
                // "10/total".
                setBottomPage(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING://滑动中
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://设置中
                        break;
                    case ViewPager.SCROLL_STATE_IDLE://滑动事件结束时事件
                        if (mAdapter.getCount() > 1 && mVpCategoryDetail.getCurrentItem() == (mAdapter.getCount() - 1)) {
                            if (mHasNext) {
                                // This requests page mPage + 1 without changing mPage; only a
                                // valid reply advances it.
                                loadData(mPage + 1);
                                // Every exit of both callbacks calls setNoScroll(false), including
                                // the early return for missing paging info.
                                mVpCategoryDetail.setNoScroll(true);
                                mTvBottom.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
            }
        });

        mVpCategoryDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the bar is open, the first touch on the pager only closes it, and
                // returning true consumes the event so it never reaches the pager's own touch
                // handling.
                if (mLlCommentBottom.getVisibility() == View.VISIBLE) {
                    resetComment();
                    return true;
                }
                return false;
            }
        });
    }

    private void resetComment() {
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
        int currentItem = mVpCategoryDetail.getCurrentItem();
        // Only the fragment at the current position gets showBottom, and only if it is one of the
        // three card fragment types.
        Fragment fragmentByIndex = mAdapter.getFragmentByIndex(currentItem);
        if (fragmentByIndex instanceof CardVideoFragment) {
            ((CardVideoFragment) fragmentByIndex).showBottom();
        } else if (fragmentByIndex instanceof CardThingFragment) {
            ((CardThingFragment) fragmentByIndex).showBottom();
        } else if (fragmentByIndex instanceof CardGifFragment) {
            ((CardGifFragment) fragmentByIndex).showBottom();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.v();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when JCVideoPlayer.n() returns false; when it returns
        // true, the activity stays open.
        if (!JCVideoPlayer.n()) {
            super.onBackPressed();
        }
    }

    private void initData() {
        fragments = new ArrayList<>();
        mPage = 0;

        loadData(mPage);
    }

    /***
     * 加载数据
     */
    private void loadData(final int page) {
        HashMap<String, String> params = new HashMap<>();
        // mId is null when the intent lacked "id", and it is put in the map as is.
        params.put("cardTypeId", mId);
        params.put("pageIndex", page + "");
        params.put("pageSize", mPageSize + "");

        mManager.post("https://api.cardapp.example/card/get-card-list-by-type", new HttpCallback() {
            @Override
            public void onSuccess(int code, String s, String message, String result) {

                List<CardBean> listData = GsonUtil.paraeFromStringToList(s, CardBean.class);

                PageBean pageBean = GsonUtil.praseFromStringToBean(result, PageBean.class);
                // A reply without paging info leaves mPage, mPageBean and the adapter untouched,
                // and its parsed cards go unused.
                if (pageBean == null) {
                    mVpCategoryDetail.setNoScroll(false);
                    return;
                }
                mPageBean = pageBean;
                // Because mPage changes only here, a failed load-more keeps the old page, and the
                // next settle on the last card asks for the same page again.
                mPage = page;
                reflushFragment(listData);

                mVpCategoryDetail.setNoScroll(false);

                // Page 1 shows "11/total", the batch's first card, which reflushFragment just made
                // current.
                setBottomPage(mPage * mPageSize + 1);

            }

            @Override
            public void onFailure(String s) {
                mVpCategoryDetail.setNoScroll(false);


            }
        }, params);
    }

    /***
     * 刷新fragment
     */
    private void reflushFragment(List<CardBean> listData) {
        //判断是否加载更多
        if (mPageBean.getTotalRows() > (mPage + 1) * mPageSize) {
            // With 10 per page and 20 rows, page 1 sees 20 > 20 fail and clears mHasNext, so no
            // request is made past the last row.
            mHasNext = true;
        } else {
            mHasNext = false;
        }
        // The adapter's total comes from the server's row count, not from how many cards have
        // arrived so far.
        mAdapter.setTotal(mPageBean.getTotalRows());

        mAdapter.setData(listData);
        // mPage * mPageSize is the index of the batch's first card, e.g. 20 for page 2.
        mVpCategoryDetail.setCurrentItem(mPage * mPageSize);

    }

    /***
     * 设置底部当前页码
     *
     * @param currentPage
     */
    private void setBottomPage(int currentPage) {
        // Reads mPageBean, so this method must not run before the first valid reply.
        mTvBottom.setText(currentPage + "/" + mPageBean.getTotalRows());
        mTvBottom.setVisibility(View.VISIBLE);
    }


    public void showComment(IComment iComment, CommentInfo commentInfo) {
        this.iComment = iComment;
        mLlCommentBottom.setVisibility(View.VISIBLE);
        if (commentInfo != null) {
            this.bean = commentInfo;
            isAnswerComment = true;
            UserInfo user = commentInfo.getUser();
            if (mUser != null) {
                String userId = mUser.getId();
                // A reply to the current user's own comment gets an empty hint; ids are compared
                // only when the comment has a user and the signed-in id is non-empty.
                if (user != null && !TextUtils.isEmpty(userId) && userId.equals(user.getId())) {
                    mEtInput.setHint("");
                } else {
                    // Reached when user is null as well, where the hint is left empty.
                    mEtInput.setHint(user != null ? "回复" + user.getNickname() : "");
                }
            } else {
                // Without a signed-in mUser, a reply hint always names the comment's author.
                mEtInput.setHint(user != null ? "回复" + user.getNickname() : "");
            }
        } else {
            // An earlier bean stays stored, but onClick ignores it while isAnswerComment is false.
            isAnswerComment = false;
            mEtInput.setHint("发送评论");
        }

        showKeyboard(mEtInput);
        mEtInput.requestFocus();
    }

    public void hideComment() {
        // Clearing the text makes the next showComment start with an empty input.
        mEtInput.setText("");
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                //判断输入内容
                if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                    ToastOpt.createToast(mContext, "请输入评论内容");
                    return;
                } else if (iComment != null) {
                    if (isAnswerComment) {
                        // A reply passes the target comment's id as the second argument; a new
                        // comment passes an empty string.
                        if (bean != null) {
                            //回复评论
                            iComment.sendComment(mEtInput.getText().toString(), bean.getId());
                        } else {
                            //发送评论
                            iComment.sendComment(mEtInput.getText().toString(), "");
                        }
                    } else {
                        //发送评论
                        iComment.sendComment(mEtInput.getText().toString(), "");
                    }
                }
                //收起评论栏
                hideComment();
                break;
            default:
                break;
        }
    }

    /***
     * 重新刷数据
     */
    public void reflush() {
        // Reloads the page held in mPage; on success the pager jumps back to that batch's first
        // card.
        loadData(mPage);
    }
}
