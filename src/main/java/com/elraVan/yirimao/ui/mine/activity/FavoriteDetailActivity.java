/*
 * Shows the user's favorited cards one at a time in a swipe pager and fetches them in pages of
 * mPageSize rows. The first page requested holds the starting row passed in the launch intent.
 * When a swipe settles on the last or first pager item, the next or previous page is loaded. A
 * counter shows the 1-based overall row out of the total rows the server reports. showComment
 * takes an IComment callback and, optionally, a comment being replied to, and onClick later sends
 * the typed text back through that callback. Touch, back and send handling all check the comment
 * bar's visibility first.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.ui.NoScrollMainViewpage;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.water.bean.PageBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.main.callback.IComment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;
import com.elraVan.yirimao.ui.mine.adapter.FavoriteDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteDetailActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEtInput;
    private TextView mTvSend;
    private UserBean mUser;
    /**
     * Bottom comment input bar. While it is VISIBLE, pager touches and the back key close it
     * instead of doing their normal work.
     */
    private RelativeLayout mLlCommentBottom;
    private NoScrollMainViewpage mVpMyLike;
    private String mId;
    private LinearLayout mLlContain;
    private FavoriteDetailAdapter mAdapter;
    private TextView mTvBottom;
    private String mType;
    private TextView goToHome;
    private RelativeLayout goToHomeRL;
    private TextView textPlaceHolder;
    private ImageView imagePlaceHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_like_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Hides the bar and keyboard. If the current page is one of the three card fragment types, it
     * is asked to show its own bottom bar again; any other fragment is left as it is.
     */
    private void resetComment() {
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
        Fragment fragment = mAdapter.getCurrentFragment();
        if (fragment instanceof CardVideoFragment) {
            ((CardVideoFragment) fragment).showBottom();
        } else if (fragment instanceof CardThingFragment) {
            ((CardThingFragment) fragment).showBottom();
        } else if (fragment instanceof CardGifFragment) {
            ((CardGifFragment) fragment).showBottom();
        }
    }

    private void initView() {
        DialogUtil.showLoadDiadlog(this);
        mTvSend = findViewById(R.id.tv_send);
        mEtInput = findViewById(R.id.et_input);
        mLlCommentBottom = findViewById(R.id.rl_comment_bottom);
        mLlContain = findViewById(R.id.ll_contain);
        width = DeviceUtil.getWidth(this);
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        // On API 21 and later, and only for one device model matched by Build.MODEL, the
        // navigation bar is also painted white directly, on top of the setVirtualKeyColor call
        // above.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            if (Build.MODEL.equals("MIX 2")){
                getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
            }
        }
        mVpMyLike = findViewById(R.id.vp_my_like);
        goToHome = findViewById(R.id.go_to_home);
        goToHomeRL = findViewById(R.id.go_to_home_rl);
        textPlaceHolder = findViewById(R.id.text_place_holder);
        imagePlaceHolder = findViewById(R.id.image_place_holder);
        mAdapter = new FavoriteDetailAdapter(getSupportFragmentManager());
        mVpMyLike.setAdapter(mAdapter);
        mVpMyLike.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps index1 in step with the pager: a move to a higher position adds one and a move
            // to a lower one subtracts one, so the counter tracks the overall row rather than the
            // pager slot. Example: with index1 at 8, a swipe from item 3 to 4 shows 9/totalRows.
            // Code that jumps the pager sets currentItem to the target first, so the jump lands in
            // the equal branch and only reprints the text.
            @Override
            public void onPageSelected(int position) {
                if (position > currentItem) {
                    index1++;
                    mTvBottom.setText(index1 + "/" + totalRows);
                } else if (position < currentItem) {
                    index1--;
                    mTvBottom.setText(index1 + "/" + totalRows);
                } else {
                    mTvBottom.setText(index1 + "/" + totalRows);
                }
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Loads fire only once a scroll settles. On the last item, with more pages left,
                // mPage is advanced and the next page is requested. On item 0, with an earlier
                // page, mPage is moved back and the previous page is requested. Either way,
                // swiping is locked and the counter hidden until initViewPagerData unlocks and
                // shows them. Both cases need more than one item in the adapter.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mAdapter.getCount() > 1 && mVpMyLike.getCurrentItem() == mAdapter.getCount() - 1 && mHasNext) {
                        mPage++;
                        loadDataNext(mPage);
                        mVpMyLike.setNoScroll(true);
                        mTvBottom.setVisibility(View.GONE);
                    } else if (mPage > 0 && mAdapter.getCount() > 1 && mVpMyLike.getCurrentItem() == 0) {
                        mPage--;
                        loadDataPre(mPage);
                        mVpMyLike.setNoScroll(true);
                        mTvBottom.setVisibility(View.GONE);
                    }
                }
            }
        });
        // A touch while the comment bar is open only closes the bar. Returning true consumes the
        // event, so it neither swipes the pager nor reaches the card.
        mVpMyLike.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLlCommentBottom.getVisibility() == View.VISIBLE) {
                    resetComment();
                    return true;
                } else {
                    return false;
                }
            }
        });
        mTvSend.setOnClickListener(this);
        // Focus starts on the container rather than on the comment input.
        mLlContain.setEnabled(true);
        mLlContain.setFocusable(true);
        mLlContain.requestFocus();
        // Assigned here, before any page event can reach the listener above that writes to it.
        mTvBottom = findViewById(R.id.tv_bottom);

    }


    private boolean mHasNext = true;
    private boolean mPreNext = true;

    /**
     * Returns to MainActivity. With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the
     * task, the activities above it, this one included, are finished rather than a new copy being
     * stacked.
     */
    public void goHome(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * id and type become the categoryId and type request parameters, and index is the 0-based row
     * to open at. The starting page is index / mPageSize; for example, index 7 with size 5 gives
     * page 1 and sets index1 to 8. Without an index extra, index stays 0, so page 0 is loaded and
     * the counter starts at 1.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("id")) {
            mId = intent.getStringExtra("id");
        }
        if (intent != null && intent.hasExtra("type")) {
            mType = intent.getStringExtra("type");
        }
        if (intent != null && intent.hasExtra("index")) {
            index = intent.getIntExtra("index", -1);
            mPage = index / mPageSize;
        }
        if (intent != null && intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
        }
        currentIndex = index + 1;
        index1 = index + 1;
        // mUser must be non-null before loadDataNext runs, because the request reads its token
        // directly.
        mUser = app.getUser_2();
        DialogUtil.showLoadDiadlog(this);
        loadDataNext(mPage);

        setTitle(title, getResources().getColor(R.color.black));

    }

    /**
     * Applies a fetched page to the pager. Only forward loads recompute mHasNext, which turns
     * false when mPage + 1 equals the total page count (for example, page 2 of 3). isNext picks
     * setData or setPreData. The method also re-enables the swiping that onPageScrollStateChanged
     * locked.
     */
    private void initViewPagerData(List<CardBean> data, boolean isNext) {
        mTvBottom.setVisibility(View.VISIBLE);
        mVpMyLike.setIndex(mPage);
        if (isNext) {
            if (mPage + 1 == mPageBean.getTotalPages()) {
                mHasNext = false;
            } else {
                mHasNext = true;
            }

        }
        mAdapter.setHasNext(mHasNext);
        mVpMyLike.setNoScroll(false);
        totalRows = mPageBean.getTotalRows();

        mAdapter.setTotal(mPageBean.getTotalRows());
        if (isNext) {
            mAdapter.setData(data);
        } else {
            mAdapter.setPreData(data);
        }
        // First load only: the pager opens at item index % mPageSize + 1, so index 7 gives item
        // 3 and index 4 item 5. currentItem is assigned before setCurrentItem, so onPageSelected sees no movement and
        // leaves index1 unchanged.
        if (!mLoad) {
            mLoad = true;
            currentItem = index % mPageSize + 1;
            LogUtil.logD("index1:" + index1);
            mVpMyLike.setCurrentItem(currentItem, false);

        } else {
            // Later loads: after a previous page the pager jumps to item mPageSize, and after a
            // next page it stays where it is. Again, currentItem is set first so the counter does
            // not shift.
            if (!isNext) {
                currentItem = mPageSize;
                mVpMyLike.setCurrentItem(mPageSize, false);
            } else {
                currentItem = mVpMyLike.getCurrentItem();
                mVpMyLike.setCurrentItem(mVpMyLike.getCurrentItem(), false);
            }
        }
    }


    private Rect mRect = new Rect();
    private IComment iComment;
    private CommentInfo bean;
    private boolean isAnswerComment;

    private List<CardBean> cardList = new ArrayList<>();

    private int width;
    private int distance = 0;
    /**
     * 0-based page, sent as pageIndex. The scroll handler changes it before each request.
     */
    private int mPage = 0;
    /**
     * Rows per request. Also maps the starting index to a page and positions the pager after a
     * previous-page load.
     */
    private int mPageSize = 5;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private int totalPage = 0;
    private List<Fragment> fragments = new ArrayList<>();
    private List<CardBean> mListData = new ArrayList<>();
    private int totalRows = 0;
    /**
     * False until the first page has been applied; selects the first-load branch of
     * initViewPagerData.
     */
    private boolean mLoad = false;
    private int xMove;
    private int index;
    private int currentIndex;
    /**
     * Last pager position seen by onPageSelected, compared with the new position to move index1.
     */
    private int currentItem;
    private PageBean mPageBean;
    private String title;
    private int index1 = 0;

    @Override
    protected void onResume() {
        super.onResume();
        DialogUtil.dismiss(this);
    }

    /**
     * Back first closes the comment bar and restores the current card's bottom bar. Otherwise the
     * current card fragment can handle back through backComment. The activity finishes only when
     * that returns false or the page is none of the three card types.
     */
    @Override
    public void onBackPressed() {
        if (mLlCommentBottom.getVisibility() == View.VISIBLE) {
            mLlCommentBottom.setVisibility(View.GONE);
            Fragment fragment = mAdapter.getCurrentFragment();
            if (fragment instanceof CardVideoFragment) {
                ((CardVideoFragment) fragment).showBottom();
            } else if (fragment instanceof CardThingFragment) {
                ((CardThingFragment) fragment).showBottom();
            } else if (fragment instanceof CardGifFragment) {
                ((CardGifFragment) fragment).showBottom();
            }
        } else {
            if (!onClickBack()) {
                finish();
            }
        }
    }

    private boolean onClickBack() {
        Fragment fragment = mAdapter.getCurrentFragment();
        if (fragment instanceof CardGifFragment) {
            return ((CardGifFragment) fragment).backComment();
        } else if (fragment instanceof CardThingFragment) {
            return ((CardThingFragment) fragment).backComment();
        } else if ((fragment instanceof CardVideoFragment)) {
            return ((CardVideoFragment) fragment).backComment();
        } else {
            return false;
        }
    }

    /**
     * Emptiness is checked on the trimmed text, but the raw input is what gets sent. A reply sends
     * the replied comment's id, and a new comment sends an empty id. isAnswerComment decides
     * which, because bean keeps the last replied comment even after showComment(null). The bar is
     * hidden whether or not a callback was registered.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            String content = mEtInput.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastOpt.createToast(this, "请输入评论内容");
            } else {
                if (iComment != null) {
                    if (isAnswerComment) {
                        if (bean != null) {
                            iComment.sendComment(mEtInput.getText().toString(), bean.getId());
                        } else {
                            iComment.sendComment(mEtInput.getText().toString(), "");
                        }
                    } else {
                        iComment.sendComment(mEtInput.getText().toString(), "");
                    }
                }
                hideComment();
            }
        }
    }

    /**
     * With a comment to reply to, reply mode is switched on and the hint names that comment's
     * author; the hint is left blank when the author's id matches the logged-in user. With null,
     * plain comment mode is used with a generic hint. Either way, the keyboard is shown and the
     * input focused.
     */
    public void showComment(IComment com, CommentInfo bean) {
        this.iComment = com;
        mLlCommentBottom.setVisibility(View.VISIBLE);
        if (bean != null) {
            this.bean = bean;
            isAnswerComment = true;
            UserBean beanUser = bean.getUser();
            if (mUser != null) {
                String id = mUser.getId();
                if (beanUser != null && !TextUtils.isEmpty(id) && id.equals(beanUser.getId())) {
                    mEtInput.setHint("");
                } else {
                    mEtInput.setHint(beanUser != null ? "回复" + beanUser.getNickname() : "回复");
                }
            } else {
                mEtInput.setHint(beanUser != null ? "回复" + beanUser.getNickname() : "回复");
            }
        } else {
            isAnswerComment = false;
            mEtInput.setHint("发送评论");
        }
        showKeyboard(mEtInput);
        mEtInput.requestFocus();
    }

    /**
     * Requests the given page of favorites for mType and mId, mPageSize rows at a time, using the
     * user's token. Only a callback code of 2000 counts as data: the list and paging info are
     * parsed and applied as a forward load. Any other code, or a failure, only dismisses the
     * loading dialog.
     */
    private void loadDataNext(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", mType);
        params.put("categoryId", mId);
        params.put("pageIndex", page + "");
        params.put("pageSize", mPageSize + "");
        params.put("token", mUser.getToken());
        mManager.post("https://m.api.catapp.example/v1/favorite/favorite/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String t, String msg, String pageBean) {
                DialogUtil.dismiss(FavoriteDetailActivity.this);
                if (code == 2000) {
                    cardList = GsonUtil.toList(t, CardBean.class);
                    mPageBean = GsonUtil.toBean(pageBean, PageBean.class);
                    initViewPagerData(cardList, true);
                }
            }

            @Override
            public void onFailure(String msg) {
                DialogUtil.dismiss(FavoriteDetailActivity.this);
                if (mLoad) {
                    restorePaging(-1);
                }
            }
        }, params);
    }

    /**
     * Same request as loadDataNext, but applied as a previous page. When cards came back, the
     * counter shows the loaded page's last row, (mPage + 1) * mPageSize; for example, page 1 with
     * size 5 shows 10/totalRows.
     */
    private void loadDataPre(int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", mType);
        params.put("categoryId", mId);
        params.put("pageIndex", page + "");
        params.put("pageSize", mPageSize + "");
        params.put("token", mUser.getToken());
        mManager.post("https://m.api.catapp.example/v1/favorite/favorite/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String t, String msg, String pageBean) {
                DialogUtil.dismiss(FavoriteDetailActivity.this);
                if (code == 2000) {
                    cardList = GsonUtil.toList(t, CardBean.class);
                    mPageBean = GsonUtil.toBean(pageBean, PageBean.class);
                    initViewPagerData(cardList, false);
                    if (cardList.size() > 0) {
                        mTvBottom.setText((mPage + 1) * mPageSize + "/" + totalRows);
                        mTvBottom.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                DialogUtil.dismiss(FavoriteDetailActivity.this);
                restorePaging(1);
            }
        }, params);
    }

    private void restorePaging(int delta) {
        mPage += delta;
        mVpMyLike.setNoScroll(false);
        mTvBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the typed text as well as hiding the bar and keyboard, so the next showComment starts
     * empty.
     */
    public void hideComment() {
        mEtInput.setText("");
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
    }
}
