/*
 * Shows the cards of one activity as ViewPager pages, with a dot indicator and a shared comment
 * bar. onCreate calls initView, which binds the views and applies the intent title, then initData,
 * which posts the activityId and any user token. The response goes through parseActivity into a
 * list of beans and then to initViewPagerData, which fills ActivityInfoAdapter. Card fragments
 * open the comment bar through showComment and get the typed text back through their IComment when
 * send is tapped. Paging, the back key and hideComment each close the bar again.
 */
package com.elraVan.yirimao.ui.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.bean.BaseBean;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.adapter.ActivityInfoAdapter;
import com.elraVan.yirimao.ui.main.callback.IComment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ActivityInfoActivity extends BaseActivity implements View.OnClickListener {

    private List<CardBean> cardList = new ArrayList<>();
    private UserBean mUser;
    private String mActivityId;
    private ViewPager mVpMain;
    private ActivityInfoAdapter mAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private LinearLayout mLlBottom;
    /**
     * A value above 0 shows only that entry. A value of 0 (left when the extra is absent) or -1
     * (getIntExtra's fallback) shows all entries.
     */
    private int mIndex;
    private RelativeLayout mLlCommentBottom;
    /**
     * iComment, bean and isAnswerComment hold the target set by the latest showComment; onClick
     * reads them when send is tapped.
     */
    private IComment iComment;
    private CommentInfo bean;
    private boolean isAnswerComment;
    private TextView mTvSend;
    private EditText mEtInput;
    /**
     * Shown until parseActivity replaces it with the activity's title from the response.
     */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A loading dialog is shown here and again in initView; onResume and both post callbacks
        // dismiss it.
        DialogUtil.showLoadDiadlog(this);
        initView();
        initData();
    }

    private void initView() {
        mLlCommentBottom = (RelativeLayout) findViewById(R.id.rl_comment_bottom);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEtInput = (EditText) findViewById(R.id.et_input);
        DialogUtil.showLoadDiadlog(this);
        mVpMain = (ViewPager) findViewById(R.id.vp_main);
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title");
        }
        // Runs even when the intent has no title, passing a null mTitle to setTitle.
        setTitle(mTitle, getResources().getColor(R.color.black));
        mTvSend.setOnClickListener(this);
    }

    /**
     * 创建底部指示器
     *
     * @param count 个数
     */
    private void addIndicator(int count) {
        // Old dots are removed first so that a second call does not stack indicators; each dot
        // gets 10-pixel side margins and starts unselected.
        mLlBottom.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 10, 0);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.ic_main_point_normal);
            mLlBottom.addView(imageView);
        }
        mLlBottom.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新指示器选中状态下标
     *
     * @param selectedIndex selectedIndex
     */
    private void updateIndicatorSelectedIndex(int selectedIndex) {
        // Walks every dot and marks only the one at selectedIndex; an index beyond the dot count
        // leaves every dot unselected.
        for (int i = 0; i < mLlBottom.getChildCount(); i++) {
            ImageView child = (ImageView) mLlBottom.getChildAt(i);
            if (i == selectedIndex) {
                child.setImageResource(R.drawable.ic_main_point_selected);
            } else {
                child.setImageResource(R.drawable.ic_main_point_normal);
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("activityId")) {
            mActivityId = intent.getStringExtra("activityId");
        }

        if (intent != null && intent.hasExtra("index")) {
            // The -1 fallback applies only when the extra exists with a non-int type; a missing
            // extra leaves mIndex at 0.
            mIndex = intent.getIntExtra("index", -1);
        }

        // Without a user the request is sent with no token field.
        mUser = app.getUser_2();
        HashMap<String, String> map = new HashMap<>();
        // A missing activityId extra puts a null value in the map.
        map.put("activityId", mActivityId);
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }

        // post delivers onSuccess only for status 2000 and runs both callbacks on the main thread,
        // so the dialog and the views can be updated directly.
        mManager.post("https://m.api.cat.example/v1/activity/activity/info-by-push", new HttpCallback() {
            @Override
            public void onSuccess(int status, String data, String message, String page) {
                DialogUtil.dismiss(ActivityInfoActivity.this);
                if (status != 2000) {
                    ToastOpt.createToast(ActivityInfoActivity.this, message);
                    return;
                }

                try {
                    parseActivity(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // A failure only closes the dialog; the pager gets no adapter and no message is
                // shown.
                DialogUtil.dismiss(ActivityInfoActivity.this);
            }
        }, map);
    }

    private void parseActivity(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Gson gson = new Gson();
            // Android's getString returns a nested object as JSON text, so this re-parse works
            // whether activity arrives as an object or as a string.
            String activityStr = jsonObject.getString("activity");
            JSONObject jsonObject1 = new JSONObject(activityStr);

            // 设置Title
            String title = jsonObject1.getString("title");
            setTitle(title, getResources().getColor(R.color.color_title_text));

            // If any of the five keys read here is missing, JSONException skips the whole page
            // setup and the exception message is shown as a toast.
            String cardStr = jsonObject1.getString("cards");
            String weekStr = jsonObject.getString("weeklySelection");
            String tipStr = jsonObject.getString("catCircleCategory");
            String catPrizeStr = jsonObject.getString("catPrizeWallpaper");
            String catAwardStr = jsonObject.getString("catPrizeAward");

            CatCircleCategoryTipsBean tipsBean = GsonUtil.toBean(tipStr, CatCircleCategoryTipsBean.class);
            WeeklySelectionBean weeklySelectionBean = GsonUtil.toBean(weekStr, WeeklySelectionBean.class);
            CatPrizeBean catPrizeBean = GsonUtil.toBean(catPrizeStr, CatPrizeBean.class);
            CatPrizeBean catAwardBean = GsonUtil.toBean(catAwardStr, CatPrizeBean.class);

            List<CardBean> cardBeanList = gson.fromJson(cardStr, new TypeToken<List<CardBean>>(){}.getType());
            List<BaseBean> baseBeanList = new ArrayList<>();
            // Cards come first in server order, followed by whichever of the four extra beans are
            // non-null, in the fixed order tips, weekly selection, prize wallpaper, prize award.
            // Three cards plus tips and weekly selection give five pages.
            baseBeanList.addAll(cardBeanList);

            if (tipsBean != null) {
                baseBeanList.add(tipsBean);
            }

            if (weeklySelectionBean != null) {
                baseBeanList.add(weeklySelectionBean);
            }

            if (catPrizeBean != null) {
                baseBeanList.add(catPrizeBean);
            }

            if (catAwardBean != null) {
                baseBeanList.add(catAwardBean);
            }

            initViewPagerData(baseBeanList);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in parsing or pager setup ends here, including an mIndex past the list
            // end, for which get throws IndexOutOfBoundsException.
            ToastOpt.createToast(this, e.getMessage());
        }
    }

    /**
     * 初始化viewpager
     *
     * @param fragmentList fragmentList
     */
    private void initViewPagerData(List<BaseBean> fragmentList) {
        mAdapter = new ActivityInfoAdapter(getSupportFragmentManager());
        mVpMain.setAdapter(mAdapter);
        // A positive mIndex narrows the pager to that single entry and hides the dots. Because
        // cards come first, mIndex 2 shows the third entry, which is the third card when there are
        // at least three.
        if (mIndex > 0) {
            List<BaseBean> baseBeanList = new ArrayList<>();
            baseBeanList.add(fragmentList.get(mIndex));
            mLlBottom.setVisibility(View.GONE);
            mAdapter.setFragments(baseBeanList, 0);
        } else {
            mAdapter.setFragments(fragmentList, 0);
            // Dots are built from the adapter's count after setFragments, and the first is marked
            // to match start page 0.
            addIndicator(mAdapter.getCount());
            updateIndicatorSelectedIndex(0);
        }
        // The limit uses the full list size even when only one entry is shown, so ViewPager keeps
        // every created page instead of recreating it after a swipe.
        mVpMain.setOffscreenPageLimit(fragmentList.size());
        mVpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicatorSelectedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll state change, including the start of a drag, closes the comment bar
                // and the keyboard.
                resetComment();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * Hides the comment bar and the keyboard, then asks the current page to showBottom. Only
     * CardVideoFragment, CardThingFragment and CardGifFragment are asked; other page types are
     * left as they are.
     */
    private void resetComment() {
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
        Fragment currentFragment = mAdapter.getCurrentFragment();
        if (currentFragment instanceof CardVideoFragment) {
            ((CardVideoFragment) currentFragment).showBottom();
        } else if (currentFragment instanceof CardThingFragment) {
            ((CardThingFragment) currentFragment).showBottom();
        } else if (currentFragment instanceof CardGifFragment) {
            ((CardGifFragment) currentFragment).showBottom();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the loading dialog each time the activity resumes, including right after
        // onCreate.
        DialogUtil.dismiss(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment bar and restores the page's bottom without finishing;
        // unlike resetComment, it does not hide the keyboard.
        if (mLlCommentBottom.getVisibility() == View.VISIBLE) {
            mLlCommentBottom.setVisibility(View.GONE);
            Fragment fragment = mAdapter.getCurrentFragment();
            if (fragment instanceof CardVideoFragment) {
                ((CardVideoFragment) fragment).showBottom();
            } else if (fragment instanceof CardThingFragment){
                ((CardThingFragment) fragment).showBottom();
            } else if (fragment instanceof CardGifFragment){
                ((CardGifFragment) fragment).showBottom();
            }
            return;
        }

        // Otherwise the current card fragment may consume back through backComment, and the
        // activity finishes only when it does not.
        if (!onClickBack()) {
            finish();
        }
    }

    /**
     * 交由当前页面处理返回事件
     *
     * @return 是否已处理
     */
    private boolean onClickBack() {
        Fragment currentFragment = mAdapter.getCurrentFragment();
        if (currentFragment instanceof CardGifFragment) {
            return ((CardGifFragment) currentFragment).backComment();
        }
        if (currentFragment instanceof CardThingFragment) {
            return ((CardThingFragment) currentFragment).backComment();
        }
        if (currentFragment instanceof CardVideoFragment) {
            return ((CardVideoFragment) currentFragment).backComment();
        }
        // A page of any other type never consumes back.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exploration_detail;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back: it pops the fragment back stack, commits an empty
        // transaction and runs pending work, then passes the key to the default handling.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fm.popBackStack();
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled result, the file whose path is stored under shareImagePath is deleted.
        // The key is cleared only when that file existed, so a path with no file stays stored.
        if (resultCode == RESULT_CANCELED) {
            String shareImagePath = spUtil.getString("shareImagePath");
            if (!TextUtils.isEmpty(shareImagePath)) {
                File file = new File(shareImagePath);
                if (file.exists()) {
                    FileUtil.deleteFile(file);
                    spUtil.putString("shareImagePath", "");
                }
            }
        }
    }

    /**
     * 显示评论输入框
     */
    public void showComment(IComment comment, CommentInfo info) {
        this.iComment = comment;
        mLlCommentBottom.setVisibility(View.VISIBLE);
        // info decides the mode. A non-null info makes send a reply carrying info's id, with a
        // nickname hint; null makes it a new comment.
        if (info != null) {
            this.bean = info;
            isAnswerComment = true;
            UserBean user = info.getUser();
            // A reply to a comment without a user keeps whatever hint the input had before.
            if (user != null) {
                mEtInput.setHint("回复" + user.getNickname());
            }
        } else {
            mEtInput.setHint("发送评论");
            // The previous bean is kept but not used while isAnswerComment is false.
            isAnswerComment = false;
        }
        showKeyboard(mEtInput);
        mEtInput.requestFocus();
    }

    public void hideComment() {
        // Clearing the text means the bar never reopens with an earlier draft.
        mEtInput.setText("");
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            // Only whitespace counts as empty, yet the untrimmed text is sent, so "  hi " is sent
            // exactly as typed.
            if (!TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                if (iComment != null) {
                    // A reply sends the stored comment's id; a new comment, or a reply with no
                    // stored bean, sends an empty id.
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
                // The bar closes and the text clears even when no IComment is set, in which case
                // the text is dropped.
                hideComment();
            } else {
                ToastOpt.createToast(this, "请输入评论内容");
            }
        }
    }
}
