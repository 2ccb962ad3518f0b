/*
 * Shows one activity as a horizontal pager of cards, with a dot indicator and a shared comment
 * bar. initData posts the activityId from the intent, plus the user's token when someone is logged
 * in. The response supplies the title and a cards array: initViewPagerData turns the array into
 * one fragment per card, initPoint adds one dot per card, and setIndexPoint(0) marks the first
 * dot. showComment opens the bar with an IComment that receives the text when tv_send is tapped.
 * Scrolling and the back key close the bar and call showBottom on video, thing and gif cards,
 * while sending closes it through hideComment.
 */
package com.elraVan.yirimao.ui.cricle.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.card.UserInfo;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.main.adapter.MainAdapter;
import com.elraVan.yirimao.ui.main.callback.IComment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardSolarTermFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;
import com.elraVan.yirimao.util.DialogUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * description: 活动详情
 */
public class ExplorationDetailActivity extends BaseActivity implements View.OnClickListener{
    private ViewPager mVpMain;
    private MainAdapter mAdapter;//适配器
    /**
     * Cards parsed from the latest response; each response replaces the list.
     */
    private List<CardBean> cardList = new ArrayList<>();
    /**
     * One fragment per card, at the same index as its pager position, so
     * fragments.get(mVpMain.getCurrentItem()) finds the visible card.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String mTitle;
    private String mActivityId;
    /**
     * Holds the indicator dots; a dot's child index equals its card index.
     */
    private LinearLayout mLlBottom;
    private RelativeLayout mLlCommentBottom;
    private TextView mTvSend;
    /**
     * The comment being replied to; it is kept after a send and replaced only by the next
     * showComment call with a non-null bean.
     */
    private CommentInfo bean;
    private UserBean mUser;
    /**
     * Receives the send action; each showComment call sets it.
     */
    private IComment iComment;
    /**
     * True when the bar was opened for a reply; it decides whether the replied comment's id is
     * sent.
     */
    private boolean isAnswerComment;
    private EditText mEtInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both callbacks of the detail request dismiss this dialog, and so does onResume.
        DialogUtil.showLoadDiadlog(mContext);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exploration_detail;
    }

    /**
     * 初始化view
     */
    private void initView() {
        mLlCommentBottom = (RelativeLayout) findViewById(R.id.rl_comment_bottom);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEtInput = (EditText) findViewById(R.id.et_input);
        DialogUtil.showLoadDiadlog(mContext);
        setStatusBarDarkMode();
        mVpMain = (ViewPager) findViewById(R.id.vp_main);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        Intent intent = getIntent();
        // Without a "title" extra, mTitle stays null until the response supplies the title.
        if (intent != null && intent.hasExtra("title")) {
            mTitle = intent.getStringExtra("title");
        }
        setTitle(mTitle, getResources().getColor(R.color.black));
        mTvSend.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("activityId")) {
            mActivityId = intent.getStringExtra("activityId");
        }

        mUser=app.getUser_2();
        HashMap<String, String> params = new HashMap<>();
        // activityId is put even when the extra is missing, in which case its value is null.
        params.put("activityId", mActivityId);
        if (mUser != null)
            params.put("token", mUser.getToken());

        mManager.post("https://api.petdiary.example/activity/get-activity",
            new HttpCallback() {
                @Override
                public void onSuccess(int code, String data, String otherJson, String otherId) {
                    // The response code is not checked: a body that lacks title or cards, or is
                    // not JSON, ends in the catch with the load-failure toast.
                    DialogUtil.dismiss(mContext);
                    try {
                        JSONObject json=new JSONObject(data);
                        String title= json.getString("title");
                        setTitle(title,getResources().getColor(R.color.black));

                        Gson gson = new Gson();
                        // getString returns the array's JSON text, which Gson then maps into the
                        // CardBean list.
                        String  cardsJson= json.getString("cards");
                        cardList = gson.fromJson(cardsJson, new TypeToken<List<CardBean>>() {}.getType());

                        // The order matters: the dots must exist before setIndexPoint(0) can mark
                        // the first one.
                        initViewPagerData(cardList);
                        initPoint(cardList.size());
                        setIndexPoint(0);
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastOpt.createToast(mContext, "加载失败");
                    }
                }

                @Override
                public void onFailure(String msg) {
                    DialogUtil.dismiss(mContext);
                }
            }, params);
    }

    /**
     * 初始化指示点
     *
     * @param count 个数
     */
    private void initPoint(int count) {
        // Adds to whatever is already in mLlBottom; a call with count 3 appends three more
        // unselected dots.
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(mContext);
            LinearLayout.LayoutParams liparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are in pixels, which puts 20 px between neighbouring dots.
            liparams.setMargins(10, 0, 10, 0);
            liparams.gravity = Gravity.CENTER;
            iv.setLayoutParams(liparams);
            iv.setBackgroundResource(R.drawable.ic_main_point_normal);
            mLlBottom.addView(iv);
        }
    }

    /**
     * 设置选中指示点
     *
     * @param position 选中的index
     */
    private void setIndexPoint(int position) {
        // A position with no matching dot, such as 0 when there are no cards, leaves every dot
        // unselected.
        for (int i = 0; i < mLlBottom.getChildCount(); i++) {
            View childAt = mLlBottom.getChildAt(i);
            if (i == position) {
                childAt.setBackgroundResource(R.drawable.ic_main_point_selected);
            } else {
                childAt.setBackgroundResource(R.drawable.ic_main_point_normal);
            }
        }
    }

    private void initViewPagerData(List<CardBean> cardList) {
        Fragment fragment = null;
        Bundle bundle = null;
        // A new list is built so that resetComment and onBackPressed index the fragments of the
        // current response.
        fragments = new ArrayList<>();
        for (int i=0;i<cardList.size();i++) {
            CardBean bean = cardList.get(i);
            bundle = new Bundle();
            // An unknown category adds an empty placeholder fragment so that fragment positions stay
            // aligned with card positions.
            if (bean.getCard_category_id() == CardCategory.CardSolarTerm.getIndex()) {
                // Each card of a known category gets its bean under the key "info".
                fragment = new CardSolarTermFragment();
                bundle.putParcelable("info",bean);
                fragment.setArguments(bundle);
            } else if (bean.getCard_category_id() == CardCategory.CardVideo.getIndex()) {
                fragment = new CardVideoFragment();
                bundle.putParcelable("info",bean);
                fragment.setArguments(bundle);
            } else if (bean.getCard_category_id() == CardCategory.CardThing.getIndex()) {
                fragment = new CardThingFragment();
                bundle.putParcelable("info",bean);
                fragment.setArguments(bundle);
            } else if (bean.getCard_category_id() == CardCategory.CardGif.getIndex()) {
                fragment = new CardGifFragment();
                bundle.putParcelable("info",bean);
                fragment.setArguments(bundle);
            } else {
                fragment = new Fragment();
            }
            fragments.add(fragment);
        }

        mAdapter=new MainAdapter(getSupportFragmentManager());
        mAdapter.setFragments(fragments);
        mVpMain.setAdapter(mAdapter);
        // Keeps every card's fragment alive instead of rebuilding pages as they scroll out of
        // view.
        mVpMain.setOffscreenPageLimit(cardList.size());
        mVpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the visible card.
                setIndexPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Called on every scroll state change, so merely starting a drag closes the
                // comment bar and its keyboard.
                resetComment();
            }
        });
    }

    private void resetComment() {
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
        // Solar-term cards and placeholder fragments get no showBottom call.
        Fragment fragment = fragments.get(mVpMain.getCurrentItem());
        if (fragment instanceof CardVideoFragment) {
            ((CardVideoFragment) fragment).showBottom();
        } else if (fragment instanceof CardThingFragment) {
            ((CardThingFragment) fragment).showBottom();
        } else if (fragment instanceof CardGifFragment) {
            ((CardGifFragment) fragment).showBottom();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        DialogUtil.dismiss(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.v();
    }

    @Override
    public void onBackPressed() {
        // Back is handled here only when JCVideoPlayer.n() returns false; when it returns true,
        // nothing else happens.
        if (!JCVideoPlayer.n()) {
            // An open comment bar takes the first back press and restores the card's bottom area
            // instead of leaving the screen; this path neither hides the keyboard nor clears the
            // typed text.
            if (mLlCommentBottom.getVisibility() == View.VISIBLE) {
                mLlCommentBottom.setVisibility(View.GONE);
                Fragment fragment = fragments.get(mVpMain.getCurrentItem());
                if (fragment instanceof CardVideoFragment) {
                    ((CardVideoFragment) fragment).showBottom();
                } else if (fragment instanceof CardThingFragment) {
                    ((CardThingFragment) fragment).showBottom();
                } else if (fragment instanceof CardGifFragment) {
                    ((CardGifFragment) fragment).showBottom();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs on every key press before the default handling: the back-stack pop is queued, the
        // empty transaction is committed even after state saving, and executePendingTransactions
        // carries both out at once.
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
        // Result code 0 is Activity.RESULT_CANCELED.
        if (resultCode == 0) {
            // The stored share image is deleted and its path cleared; if the file is already gone,
            // the path stays stored.
            String savepath = spUtil.getString("shareImagePath");
            if (!TextUtils.isEmpty(savepath)) {//删除分享图片
                File file = new File(savepath);
                if (file.exists()) {
                    FileUtil.deleteFile(file);
                    spUtil.putString("shareImagePath", "");
                }
            }
        }
    }
    /**
     * A non-null bean puts the bar in reply mode, with a hint naming the comment's author when its
     * user is present; null starts a plain comment. In both cases the keyboard opens and focus
     * moves to the input.
     */
    public void showComment(IComment comment, CommentInfo bean) {
        this.iComment=comment;
        mLlCommentBottom.setVisibility(View.VISIBLE);
        if (bean != null) {
            this.bean = bean;
            isAnswerComment = true;
            UserInfo user = bean.getUser();
            if (user != null) {
                mEtInput.setHint("回复" + user.getNickname());
            }
        } else {
            mEtInput.setHint("发送评论");
            isAnswerComment = false;
        }
        showKeyboard(mEtInput);
        mEtInput.requestFocus();
    }

    /**
     * Clears the typed text as well as hiding the bar and keyboard, unlike the back-key path.
     */
    public void hideComment() {
        mEtInput.setText("");
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Blank or whitespace-only input is refused with a toast; otherwise the untrimmed
                // text is sent.
                if (!TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                    if (iComment != null) {
                        if (isAnswerComment) {
                            // In reply mode the replied comment's id is passed; a new comment, or
                            // a reply with no bean, passes an empty id.
                            if (bean != null)
                                iComment.sendComment(mEtInput.getText().toString(), bean.getId());
                            else
                                iComment.sendComment(mEtInput.getText().toString(), "");
                        } else {
                            iComment.sendComment(mEtInput.getText().toString(), "");
                        }
                    }
                    // The bar closes and the text is cleared even when no IComment is set, so the
                    // text is then dropped.
                    hideComment();
                } else {
                    ToastOpt.createToast(mContext, "请输入评论内容");
                }
                break;
        }
    }
}
