/*
 * Shows one comment's reply thread, lets the user like or unlike each reply, and posts a new reply
 * into it. onCreate builds the views first. initData then reads the parcelled comment from the
 * "info" extra, and loadData posts its ids to the conversation-list endpoint, filling
 * CommentAdapter on code 2000. loadData also stores the comment id and cat-circle id in mCommentId
 * and mCatCircleId, which the send handler later attaches as parentCommentId and catCircleId. Like
 * taps and sends re-read the user from app.getUser_2() and open LoginActivity when it is null; a
 * like updates the tapped bean locally, while a successful send reloads the whole thread.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.cricle.CricleCommentBean;
import com.elraVan.yirimao.bean.cricle.CricleListBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.adapter.CommentAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.HashMap;
import java.util.List;

public class CricleConversationActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRcvComment;
    private TextView mTvSend;
    private EditText mEtInput;
    /**
     * The comment received through the "info" extra in initData, read by loadData and by the
     * header button.
     */
    private CricleCommentBean bean;
    private CommentAdapter mAdapter;
    /**
     * Filled by loadData; while it is still null or empty, the send handler leaves parentCommentId
     * out.
     */
    private String mCommentId;
    private String mCatCircleId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because loadData sets the hint on mEtInput and its callback
        // fills mAdapter, and both are created in initView.
        initView();
        initData();
    }

    /**
     * Opens CricleDetailActivity with the circle under "info" and the flag under "isComment"; the
     * header button passes false.
     */
    private void goCatCircleDetail(CricleListBean catCircle, boolean isComment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("info", catCircle);
        bundle.putBoolean("isComment", isComment);
        startActivity(CricleDetailActivity.class, bundle);
    }

    private void initView() {
        setTitle(getString(R.string.cricle_message));
        setSystemBarColor(R.color.white);
        setStatusBarDarkMode();
        setTvRight("查看猫圈", R.color.color_9C79B1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the cat circle of the comment that initData read from the intent.
                goCatCircleDetail(bean.getCatCircle(), false);
            }
        });
        mEtInput = (EditText) findViewById(R.id.et_input);
        mRcvComment = (RecyclerView) findViewById(R.id.lv_comment);

        mTvSend = (TextView) findViewById(R.id.tv_send);
        mTvSend.setOnClickListener(this);


        mRcvComment.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CommentAdapter(mContext);
        mRcvComment.setAdapter(mAdapter);
        mAdapter.setOnPariseClick(new DialogOnClickByIndex<CricleCommentBean>() {
            @Override
            public void onClick(final CricleCommentBean cricleCommentBean, final int index) {
                // The user is re-read on every tap rather than taken from the activity's start.
                mUser = app.getUser_2();
                if (mUser != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("catCircleCommentId", cricleCommentBean.getId());
                    map.put("token", mUser.getToken());
                    // type gives the direction of the toggle: "0" when the bean is already liked
                    // (unlike), "1" when it is not (like).
                    if (cricleCommentBean.isLiked()) {
                        map.put("type", "0");
                    } else {
                        map.put("type", "1");
                    }

                    mManager.post("https://api.catcircle.example/cat-circle-comment/like", new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String data, String message, String extra) {
                            // The bean changes only on code 2000, and nothing is re-fetched.
                            // Example: liked with like_count 5 sends type "0"; on success the
                            // count becomes 4, liked becomes false, and that row is redrawn.
                            if (code == 2000) {
                                if (cricleCommentBean.isLiked()) {
                                    cricleCommentBean.setLike_count(cricleCommentBean.getLike_count() - 1);
                                    cricleCommentBean.setLiked(false);
                                    ToastOpt.createToast(mContext, "取消点赞成功");
                                } else {
                                    cricleCommentBean.setLiked(true);
                                    cricleCommentBean.setLike_count(cricleCommentBean.getLike_count() + 1);
                                    ToastOpt.createToast(mContext, "点赞成功");
                                }
                                // index is the adapter position passed with the click, so only
                                // that one row is replaced.
                                mAdapter.reflushData(index, cricleCommentBean);
                            } else {
                                ToastOpt.createToast(mContext, "操作失败");
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            ToastOpt.createToast(mContext, "操作失败");
                        }
                    }, map);

                } else {
                    startActivity(LoginActivity.class, null);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            bean = intent.getParcelableExtra("info");
        }
        loadData();
    }

    /**
     * The token is added only if mUser is non-null at this moment; before any tap, this class has
     * not assigned mUser itself.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        if (mUser != null) {
            map.put("token", mUser.getToken());
        }
        // Without a bean, the request still goes out, carrying at most the token.
        if (bean != null) {
            CricleListBean catCircleListBean = bean.getCatCircle();
            if (catCircleListBean != null) {
                map.put("catCircleId", catCircleListBean.getId());
                mCatCircleId = catCircleListBean.getId();

            }
            map.put("commentId", bean.getId());
            mCommentId = bean.getId();
            UserBean commentUserBean = bean.getUser();
            if (commentUserBean != null) {
                map.put("commentUserId", commentUserBean.getId());
                // The hint names the author of the comment that a new reply will answer.
                mEtInput.setHint("回复" + commentUserBean.getNickname());
            }
        }
        mManager.post("https://api.catcircle.example/cat-circle-comment/conversation-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String extra) {
                if (code != 2000) {
                    return;
                }
                // Clearing before setData replaces the rows rather than appending, so a reload
                // after a send does not duplicate replies.
                mAdapter.clear();
                // The list is parsed from data only on code 2000; other codes keep the shown thread.
                List<CricleCommentBean> list = GsonUtil.paraeFromStringToList(data, CricleCommentBean.class);
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
            }

            // A transport failure is ignored, and whatever the list already shows stays.
            @Override
            public void onFailure(String error) {

            }
        }, map);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conversation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // The text is read at tap time.
                String content = mEtInput.getText().toString();
                HashMap<String, String> map = new HashMap<>();
                mUser = app.getUser_2();
                if (mUser != null) {
                    map.put("token", mUser.getToken());
                    map.put("content", content);

                    // Both ids come from loadData; if the bean had no cat circle, catCircleId is
                    // omitted from the request.
                    if (!TextUtils.isEmpty(mCommentId)) {
                        map.put("parentCommentId", mCommentId);
                    }
                    if (!TextUtils.isEmpty(mCatCircleId)) {
                        map.put("catCircleId", mCatCircleId);
                    }

                    mManager.post("https://api.catcircle.example/cat-circle-comment/create", new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String data, String message, String extra) {
                            if (code == 2000) {
                                // On success the thread is reloaded from the server to show the
                                // new reply; the input is cleared only on success, so failed text
                                // remains for another try.
                                loadData();
                                mEtInput.setText("");
                                ToastOpt.createToast(mContext, "评论成功");

                            } else {
                                ToastOpt.createToast(mContext, "评论失败");

                            }
                            // The keyboard is hidden for every result code, and onFailure hides it
                            // too.
                            hideKeyboard(mEtInput);
                        }

                        @Override
                        public void onFailure(String error) {
                            ToastOpt.createToast(mContext, "评论失败！");
                            hideKeyboard(mEtInput);
                        }
                    }, map);

                } else {
                    // With no user, the send goes to login.
                    startActivity(LoginActivity.class);
                }
                break;
        }
    }
}
