/*
 * Shows the comment list for one cat prize entry, named by the catPrizeId passed in the starting
 * intent, and lets a logged-in user post, reply to, like, unlike, copy, report and delete
 * comments. Two requests fill the shared NewCommentAdapter: a fixed first page of highlighted
 * comments, and a paged list of all comments driven by XRecyclerView refresh and load-more. Each
 * write action is an asynchronous Retrofit call. Its success path updates the adapter and the
 * running totalRows count in place instead of reloading the list. The user is re-read from app
 * before each action, and anyone not logged in is sent to LoginActivity. On leaving, totalRows is
 * handed back to the caller as the activity result.
 */
package com.elraVan.yirimao.ui.catPrize.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.bean.ResponseListBean;
import com.elraVan.water.navigationBar.NavigationBar;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catPrize.CatPrizeCommentBean;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.foundation.widget.BackEditText;
import com.elraVan.yirimao.ui.catPrize.adapter.NewCommentAdapter;
import com.elraVan.yirimao.ui.catPrize.config.NetworkAPI;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatPrizeCommentListActivity extends BaseActivity {
    private ImmersionBar mImmersionBar;

    private NetworkAPI mNetworkApi;        // 网络请求的实例

    private XRecyclerView mCommentRV;     // 全部评论
    private NewCommentAdapter mAdapter;

    private BackEditText mSentET;           // 用户评论
    private TextView mSentTV;               // 评论按钮

    /**
     * Highlighted comments; each getAmazingCommentList response replaces this list wholesale
     * rather than adding to it.
     */
    private List<CatPrizeCommentBean> cAmazingList = new ArrayList<>();       // 精彩评论
    /**
     * Id of the prize entry whose comments are listed; read once in initData and sent with the
     * list and create requests.
     */
    private int catPrizeId = 0;
    /**
     * Zero-based page of the full list last requested; pull-to-refresh resets it to 0 and
     * load-more increments it.
     */
    private int mPageIndex = 0;
    /**
     * Rows per page for both lists, and also the threshold for deciding whether more pages exist.
     */
    private int pageSize = 10;
    /**
     * Server's total comment count, adjusted locally by +1 on a post and -1 on a delete, and
     * returned to the caller in backLastActivity.
     */
    private int totalRows = 0;
    /**
     * True from choosing reply on a comment until a successful post; showComment sets it and
     * addComment clears it.
     */
    private boolean isAnswerComment = false;
    /**
     * Gates the bar cleanup in onDestroy; the shown code never sets it to false.
     */
    private boolean needRelease = true;
    private CatPrizeCommentBean catPrizeCommentBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_preview_comment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

        // The loading dialog is shown after both requests are queued. Only getAllCommentList's
        // callbacks dismiss it, and Retrofit delivers those later on the main thread, so show
        // always comes before dismiss.
        DialogUtil.showLoadDiadlog(this);
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);

        NavigationBar mNavigationBar = (NavigationBar)findViewById(R.id.rl_toolbar);

        mNavigationBar.setLeftItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it is not left open when this screen closes.
                hideKeyboard(mSentET);
                backLastActivity();
                finish();
            }
        });
        setVirtualKeyColor(R.color.white);

        // Caches the current user; the handlers below re-read it, so a user who logs in through
        // LoginActivity while this screen is open is picked up.
        mUser = app.getUser_2();
        mNetworkApi = HttpClient.create(NetworkAPI.class);
        mCommentRV = (XRecyclerView)findViewById(R.id.rv_comment);
        mCommentRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NewCommentAdapter(this);
        mCommentRV.setAdapter(mAdapter);

        mSentET = (BackEditText)findViewById(R.id.et_sent);
        mSentTV = (TextView)findViewById(R.id.tv_sent);

    }

    private void initData() {
        // Expects a Bundle extra named "bundle" holding "catPrizeId"; Bundle.getInt yields 0 if
        // that key is absent.
        catPrizeId = getIntent().getBundleExtra("bundle").getInt("catPrizeId");
        getAmazingCommentList();
        getAllCommentList(mPageIndex);

        mCommentRV.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging at page 0, which makes the list callback clear the
                // adapter before adding rows.
                mPageIndex = 0;
                getAmazingCommentList();
                getAllCommentList(mPageIndex);
                mCommentRV.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The index advances before the request; for example, after the first load of page
                // 0, the first load-more asks for page 1 with 10 rows.
                ++mPageIndex;
                getAllCommentList(mPageIndex);
                mCommentRV.loadMoreComplete();
            }
        });

        mAdapter.setOnItemClick(new DialogOnClickByIndex<CatPrizeCommentBean>() {
            @Override
            public void onClick(final CatPrizeCommentBean catPrizeCommentBean, final int index) {
                  // Passed to showAnswer; it stays empty when the comment carries no user.
                  String userId = "";

                    if (catPrizeCommentBean.getUser() != null) {
                        userId = catPrizeCommentBean.getUser().getId() + "";
                    }
                    // Re-read so that only a logged-in user gets the action dialog; anyone else is
                    // sent to login.
                    mUser = app.getUser_2();
                    if (mUser != null) {
                        DialogUtil.showAnswer(CatPrizeCommentListActivity.this, new DialogOnClick<Integer>() {
                            @Override
                            public void onClick(final Integer integer) {
                                // The dialog reports the chosen action as an index: 0 starts a
                                // reply, 1 copies the text, 2 opens the report picker and 3
                                // confirms and deletes. Any other index does nothing.
                                switch (integer) {
                                    case 0:
                                        apply(catPrizeCommentBean);
                                        break;
                                    case 1:
                                        Util.copyClipboard(CatPrizeCommentListActivity.this, catPrizeCommentBean.getContent());
                                        break;
                                    case 2:
                                        // Report categories come from a JSON list cached under
                                        // "reportType" in spUtil and are parsed again each time.
                                        List<ReportTypeBean> list = GsonUtil.toList(spUtil.getString("reportType"), ReportTypeBean.class);
                                        DialogUtil.showReport(CatPrizeCommentListActivity.this, new DialogOnClick<ReportTypeBean>() {
                                            @Override
                                            public void onClick(ReportTypeBean reportTypeBean) {
                                                report(catPrizeCommentBean.getCatPrizeCommentId(), mUser.getToken(), reportTypeBean.getId());
                                            }
                                        }, list);
                                        break;
                                    case 3:
                                        DialogUtil.showSimpleAlertDialog(CatPrizeCommentListActivity.this, new DialogOnClick() {
                                            @Override
                                            public void onClick(Object o) {
                                                // index is the adapter position captured when the
                                                // row was tapped; deleteComment later uses it to
                                                // remove that row.
                                                deleteComment(catPrizeCommentBean, index, mUser.getToken());
                                            }
                                        }, "删除评论");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, userId);
                    } else {
                        startActivity(new Intent(CatPrizeCommentListActivity.this, LoginActivity.class));
                    }

            }
        });

        mAdapter.setOnLikeClick(new DialogOnClickByIndex<CatPrizeCommentBean>() {
            @Override
            public void onClick(CatPrizeCommentBean catPrizeCommentBean, int index) {
                // The bean's liked flag picks the request: an already liked comment is unliked,
                // otherwise it is liked.
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(new Intent(CatPrizeCommentListActivity.this, LoginActivity.class));
                } else if(catPrizeCommentBean.isLiked()) {
                    disLike(catPrizeCommentBean,index,mUser.getToken());
                } else {
                    iLike(catPrizeCommentBean,index,mUser.getToken());
                }
            }
        });

        // isAnswerComment still holds its initial false here, so these default listeners are
        // always installed; apply later swaps in a send-button listener for replies.
        if (!isAnswerComment) {
            mSentET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUser = app.getUser_2();
                    if (mUser == null) {
                        startActivity(new Intent(CatPrizeCommentListActivity.this, LoginActivity.class));
                    }
                }
            });

            mSentTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once to block repeat taps while the request is in flight;
                    // addComment re-enables it on empty input, on a response and on failure.
                    mSentTV.setEnabled(false);
                    mUser = app.getUser_2();
                    if (mUser == null) {
                        mSentTV.setEnabled(true);
                        startActivity(new Intent(CatPrizeCommentListActivity.this, LoginActivity.class));
                    } else {
                        // Parent id "0" marks a top-level comment; replies pass the parent
                        // comment's id instead (see apply).
                        addComment(mSentET.getText().toString(),"0",mUser.getToken());
                    }
                }
            });
        }
    }


    private void getAmazingCommentList() {

        // Always requests page 0 with pageSize rows, so at most 10 highlighted comments are shown
        // and each refresh replaces them.
        mNetworkApi.getAmazingComment(catPrizeId, 0, pageSize).enqueue(new Callback<ResponseListBean<CatPrizeCommentBean>>() {
            @Override
            public void onResponse(Call<ResponseListBean<CatPrizeCommentBean>> call, Response<ResponseListBean<CatPrizeCommentBean>> response) {
                cAmazingList = response.body().getData();
                mAdapter.setAmazingList(cAmazingList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseListBean<CatPrizeCommentBean>> call, Throwable t) {
                Toast.makeText(CatPrizeCommentListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getAllCommentList(final int mPageIndex) {

        mNetworkApi.getCatPrizeComment(catPrizeId,mPageIndex,pageSize).enqueue(new Callback<ResponseListBean<CatPrizeCommentBean>>() {
            @Override
            public void onResponse(Call<ResponseListBean<CatPrizeCommentBean>> call, Response<ResponseListBean<CatPrizeCommentBean>> response) {
                DialogUtil.dismiss(CatPrizeCommentListActivity.this);
                if (response.body() != null && response.body().getStatus() == 2000) {
                    // Reads the requested page parameter rather than the activity's field. Only the
                    // first page clears the adapter; later pages skip the clear.
                    if (mPageIndex == 0) {
                        mAdapter.clear();
                    }

                    List<CatPrizeCommentBean> data = response.body().getData();
                    mAdapter.setAllList(data);
                    mAdapter.notifyDataSetChanged();
                    // A short page ends paging. For example, 7 rows on page 2 shows the no-more
                    // footer, while exactly 10 rows leaves load-more on, and an empty page after
                    // that sets no-more.
                    if (data.size() < pageSize) {
                        mCommentRV.setNoMore(true, getString(R.string.no_more_comment));
                    } else {
                        mCommentRV.setNoMore(false);
                    }

                    // Each successful page supplies the total, which is pushed to the adapter for
                    // its count.
                    totalRows = response.body().getPage().getTotalRows();
                    mAdapter.setTotalRows(totalRows);
                }
            }

            @Override
            public void onFailure(Call<ResponseListBean<CatPrizeCommentBean>> call, Throwable t) {
                // The parameter hides the field: the failed page is asked for again.
                if (mPageIndex > 0 && mPageIndex == CatPrizeCommentListActivity.this.mPageIndex)
                    CatPrizeCommentListActivity.this.mPageIndex = mPageIndex - 1;
                Toast.makeText(CatPrizeCommentListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                DialogUtil.dismiss(CatPrizeCommentListActivity.this);
            }
        });
    }

    /**
     * Sets up a reply to the given comment. For a non-null comment, showComment has already set
     * isAnswerComment, so the inner branch runs. It rebinds the send button so that the next tap
     * posts with this comment's id as parent.
     */
    private void apply(final CatPrizeCommentBean catPrizeCommentBean) {
        showComment(catPrizeCommentBean);
        if (isAnswerComment) {
            mUser = app.getUser_2();
            if (mUser == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                mSentTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSentTV.setEnabled(false);
                        addComment(mSentET.getText().toString(), isAnswerComment ? catPrizeCommentBean.getCatPrizeCommentId() + "" : "0", mUser.getToken());
                    }
                });
            }
        }
    }

    /**
     * A non-null comment switches the input to reply mode and sets the hint to reply to its
     * author, with no hint when the author is the current user. Null returns the input to plain
     * comment mode. In both cases focus moves to the input and the keyboard is toggled.
     */
    private void showComment(CatPrizeCommentBean catPrizeCommentBean) {
        if (catPrizeCommentBean != null) {
            this.catPrizeCommentBean = catPrizeCommentBean;
            isAnswerComment = true;
            String nickName = "";
            String userId = "";
            UserBean user = catPrizeCommentBean.getUser();

            if (mUser != null) {
                userId = mUser.getId();
                if ( user != null ) {
                    if (!TextUtils.isEmpty(userId) && userId.equals(user.getId())) {
                        mSentET.setHint("");
                    } else {
                        mSentET.setHint("回复" + user.getNickname());
                    }
                } else {
                    // nickName is never filled, so a comment with no author gets only the reply
                    // prefix as its hint.
                    mSentET.setHint("回复" + nickName);
                }
            } else {
                mSentET.setHint("回复" + user.getNickname());
            }

        } else {
            isAnswerComment = false;
            mSentET.setHint("发送评论");
        }
        showKeyboard(mSentET);
    }

    @Override
    protected void showKeyboard(EditText editText) {
        // Focusable and enabled are set before requestFocus, because a view that cannot take focus
        // ignores the request.
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.requestFocus();
        // 调出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility rather than forcing it open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 评论
     */
    private void addComment(String content, String parentId, String token) {
        // The guard is repeated here because callers pass a token taken from mUser; with no user,
        // nothing is sent and login opens instead.
        if (mUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        // Whitespace-only input counts as empty: the button is re-enabled and nothing is sent.
        // Otherwise the untrimmed text is what gets posted.
        if (content.trim().length() <= 0) {
            mSentTV.setEnabled(true);
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mNetworkApi.catPrizeCommentCreate(catPrizeId,parentId,content,token).enqueue(new Callback<ResponseBean<CatPrizeCommentBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<CatPrizeCommentBean>> call, Response<ResponseBean<CatPrizeCommentBean>> response) {
                mSentTV.setEnabled(true);
                ResponseBean<CatPrizeCommentBean> responseBean = response.body();
                if (responseBean.getStatus() == 2000) {
                    // Stats record each post attempt with a success flag; the failure paths below
                    // record false.
                    mStats.comment("美喵奖",true);
                    CatPrizeCommentBean commentBean = responseBean.getData();
                    // The comment returned by the server goes straight into the adapter, and
                    // totalRows rises by one, for example from 25 to 26, without a reload.
                    mAdapter.addData(commentBean);
                    mAdapter.notifyDataSetChanged();
                    ++totalRows;
                    showKeyboard(mSentET);
                    // Clearing the text, resetting the hint and clearing isAnswerComment return
                    // the input to top-level comment mode after a post.
                    mSentET.setText("");
                    mSentET.setHint("发表评论");
                    isAnswerComment = false;
                    Toast.makeText(CatPrizeCommentListActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    mStats.comment("美喵奖",false);
                    Toast.makeText(CatPrizeCommentListActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseBean<CatPrizeCommentBean>> call, Throwable t) {
                mSentTV.setEnabled(true);
                mStats.comment("美喵奖",false);
                Toast.makeText(CatPrizeCommentListActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Deletes on the server; on status 2000 it lowers totalRows, pushes it to the adapter and
     * removes the row at the index captured at tap time. A failure callback shows nothing.
     */
    public void deleteComment(CatPrizeCommentBean commentBean, final int index, String token) {
        mNetworkApi.catPrizeDeleteComment(commentBean.getCatPrizeCommentId(),token).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.body().getStatus() == 2000) {
                    --totalRows;
                    mAdapter.setTotalRows(totalRows);
                    mAdapter.removeByIndex(index);
                    Toast.makeText(CatPrizeCommentListActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(CatPrizeCommentListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {

            }
        });

    }

    private void report(int catPrizeCommentId,String token, int id) {
        // Sends the comment id, the token, the chosen report type id and the fixed "5" argument;
        // the user only sees a toast for success or failure.
        mNetworkApi.catPrizeReport(catPrizeCommentId,token, id, "5").enqueue(new Callback<ResponseBean<ReportTypeBean>>() {
            @Override
            public void onResponse(Call<ResponseBean<ReportTypeBean>> call, Response<ResponseBean<ReportTypeBean>> response) {
                if (response.body().getStatus() == 2000) {
                    Toast.makeText(CatPrizeCommentListActivity.this,
                            getString(R.string.reported),Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CatPrizeCommentListActivity.this,
                            getString(R.string.report_fail),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean<ReportTypeBean>> call, Throwable t) {
                Toast.makeText(CatPrizeCommentListActivity.this,
                        getString(R.string.report_fail),Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The like count and flag change on the passed bean only after the server accepts; for
     * example, 3 likes becomes 4. The bean is then written back at index so the row redraws.
     */
    private void iLike(final CatPrizeCommentBean catPrizeCommentBean, final int index, String token) {
        Log.i("CatPrizeCommentId",catPrizeCommentBean.getCatPrizeCommentId()+"");
        Call<ResponseBean> call = mNetworkApi.catPrizeCommentLike(catPrizeCommentBean.getCatPrizeCommentId(),token);
        call.enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.body().getStatus() == 2000) {
                    catPrizeCommentBean.setLikeCount(catPrizeCommentBean.getLikeCount()+1);
                    catPrizeCommentBean.setLiked(true);
                    mStats.like("美喵奖评论点赞");
                    Toast.makeText(CatPrizeCommentListActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    mAdapter.setItemBean(catPrizeCommentBean,index);
                } else {
                    Toast.makeText(CatPrizeCommentListActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
                Toast.makeText(CatPrizeCommentListActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors iLike: on success the count drops by one and the flag clears. Other statuses and
     * failures change nothing and show no message.
     */
    private void disLike(final CatPrizeCommentBean catPrizeCommentBean, final int index, String token) {
        mNetworkApi.catPrizeCommentUnlike(catPrizeCommentBean.getCatPrizeCommentId(),token).enqueue(new Callback<ResponseBean>() {
            @Override
            public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                if (response.body().getStatus() == 2000) {
                    catPrizeCommentBean.setLikeCount(catPrizeCommentBean.getLikeCount()-1);
                    catPrizeCommentBean.setLiked(false);
                    mAdapter.setItemBean(catPrizeCommentBean,index);
                }
            }

            @Override
            public void onFailure(Call<ResponseBean> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy is wrapped in try/catch, so any exception while releasing the bar cannot break
        // teardown.
        if (needRelease) {
            try {
                mImmersionBar.destroy();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断用户是否点击了"BACK"键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backLastActivity();//触发自己的函数
            // The default back handling in super is skipped here; backLastActivity has already set
            // the result and finished.
            return false;
        }
        //之后所有的事件将由系统自己处理
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the result intent carrying the current totalRows, for example 26 after one post on
     * 25, so the caller can update its count, then finishes.
     */
    public void backLastActivity() {
        Intent myIntent = new Intent(this, CatPrizeWallpaperListActivity.class);

        Bundle bundle = new Bundle();	// 创建Bundle对象
        bundle.putInt("totalRows", totalRows);

        myIntent.putExtras(bundle);

        setResult(RESULT_OK, myIntent);		// 设置回传的结果码
        finish();
    }

}
