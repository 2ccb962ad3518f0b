/*
 * Shows a paged list of the current user's cat circle posts in one category and lets each row open
 * a detail screen, toggle a like, delete the post (owner only) or report it. initData reads the
 * category and header values from intent extras, then wires the list's refresh and load-more
 * listener and the adapter's row callbacks. onResume restarts paging from page 0 each time the
 * screen comes to the front, and loadData fetches one page per call. Most actions post a parameter
 * map through mManager and change the adapter row in place only when the server returns code 2000.
 * The detail screen's result (request code 20) writes comment count, like count and liked flag
 * back into the row at the returned index.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCatCircleListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * List widget that raises the refresh and load-more events wired in initData and is told by
     * loadData when loading is complete and whether more pages exist.
     */
    private XRecyclerView mRcyMyCricle;

    /**
     * Zero-based page index that is sent to the server. It is reset to 0 on resume and on refresh,
     * and raised by one on each load-more.
     */
    private int mPageIndex = 0;
    /**
     * Sent as pageSize and also compared with the size of each returned page to decide whether
     * load-more stays enabled.
     */
    private int mPageSize = 10;
    private CatCircleAdapter mAdapter = null;
    /**
     * Collects every page loaded since the last reset. It is cleared together with the page index,
     * so pages are not appended onto an earlier run.
     */
    private List<CatCircleBean> listBeen = new ArrayList<>();
    /**
     * Filled from intent extras in initData. A missing extra leaves its field null. The values are
     * forwarded unchanged to the image list screen, and mOverview is also passed to the adapter.
     */
    private String catCircleCategoryId, mTitle, mOverview, mIcon, mCover;
    private LinearLayout mLlBottom;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cricle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData configures mRcyMyCricle, which initView looks
        // up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this call makes the first request. It also reloads the
        // list after returning from the detail or image screens. Clearing the list and page index
        // here keeps the reload from being added after older pages.
        listBeen.clear();
        mPageIndex = 0;
        loadData(mPageIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        mRcyMyCricle = (XRecyclerView) findViewById(R.id.rcv_my_cricle);
        mLlBottom.setOnClickListener(this);
        // This loading dialog is dismissed in both callbacks of loadData, so each first request
        // must end in success or failure to remove it.
        DialogUtil.showLoadDiadlog(this);
    }

    private void initData() {
        Intent intent;
        intent = getIntent();
        // Each extra is read only when present. A missing categoryId stays null and is still put
        // into the loadData parameters.
        if (intent != null) {
            if (intent.hasExtra("categoryId")) {
                catCircleCategoryId = intent.getStringExtra("categoryId");
            }
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
            }
            if (intent.hasExtra("overview")) {
                mOverview = intent.getStringExtra("overview");
            }
            if (intent.hasExtra("icon")) {
                mIcon = intent.getStringExtra("icon");
            }
            if (intent.hasExtra("cover")) {
                mCover = intent.getStringExtra("cover");
            }
        }

        setTitle(mTitle, getResources().getColor(R.color.color_title_text));

        mRcyMyCricle.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh starts again from page 0. loadData then clears the adapter, because the
                // page argument is 0.
                mPageIndex = 0;
                listBeen.clear();
                loadData(mPageIndex);
            }

            @Override
            public void onLoadMore() {
                // The index is raised before the request, so loadData asks for the next page and
                // the adapter appends it.
                mPageIndex++;
                loadData(mPageIndex);
            }
        });
        // The adapter needs the list widget and mOverview before any data arrives. The callbacks
        // below are all set on this instance.
        mAdapter = new CatCircleAdapter(this, mOverview);
        mRcyMyCricle.setLayoutManager(new LinearLayoutManager(this));
        mRcyMyCricle.setAdapter(mAdapter);
        mAdapter.setOnclick(new DialogOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean catCircleBean, int i) {
                //跳转到详情页
                goCatCircleDetail(catCircleBean, false, i);
            }
        });
        mAdapter.setOnCommentClick(new DialogOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean catCircleBean, int i) {
                //跳转到详情页并立即进入评论
                goCatCircleDetail(catCircleBean, true, i);
            }
        });


        //删除猫圈
        mAdapter.setDelClick(new DialogOnClickByIndex<CatCircleBean>() {

            @Override
            public void onClick(final CatCircleBean catCircleBean, final int index) {
                // The user is read from app on each tap, so a login or logout since the screen
                // opened is taken into account. Without a user, the login screen opens instead.
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(LoginActivity.class, null);
                } else {
                    if (catCircleBean != null) {
                        final UserBean userBean = catCircleBean.getUser();
                        if (userBean != null) {
                            // The post's author id is compared with the logged-in id. The author
                            // gets a sheet with delete and report, and anyone else gets report
                            // only.
                            if (userBean.getId().equals(mUser.getId())) {
                                //弹框
                                DialogUtil.showUploadFile(
                                        MyCatCircleListActivity.this,
                                        new DialogOnClick<String>() {
                                            @Override
                                            public void onClick(String video) {
                                                // Deleting needs a second confirmation. Only
                                                // confirming calls delCricle, with the row index
                                                // captured when the row was tapped.
                                                DialogUtil.showSimpleAlertDialog(MyCatCircleListActivity.this, new DialogOnClick() {
                                                    @Override
                                                    public void onClick(Object value) {
                                                        delCricle(catCircleBean, index);
                                                    }
                                                }, "是否删除猫圈");

                                            }
                                        },

                                        new DialogOnClick<String>() {
                                            @Override
                                            public void onClick(String video) {
                                                //举报猫圈
                                                String reportType = spUtil.getString("reportType");
                                                List<ReportTypeBean> list = GsonUtil.toList(reportType, ReportTypeBean.class);
                                                DialogUtil.showReport(MyCatCircleListActivity.this,
                                                        new DialogOnClick<ReportTypeBean>() {
                                                            @Override
                                                            public void onClick(ReportTypeBean reportTypeBean) {
                                                                report(catCircleBean.getId(),
                                                                        reportTypeBean.getId() + "");
                                                            }
                                                        }, list
                                                );
                                            }
                                        },
                                        "删除",
                                        "举报");

                            } else {

                                DialogUtil.showUploadFile(
                                        MyCatCircleListActivity.this,
                                        new DialogOnClick<String>() {
                                            @Override
                                            public void onClick(String video) {
                                                //举报猫圈
                                                String reportType = spUtil.getString("reportType");
                                                List<ReportTypeBean> list = GsonUtil.toList(reportType, ReportTypeBean.class);
                                                DialogUtil.showReport(MyCatCircleListActivity.this,
                                                        new DialogOnClick<ReportTypeBean>() {
                                                            @Override
                                                            public void onClick(ReportTypeBean reportTypeBean) {
                                                                report(catCircleBean.getId(),
                                                                        reportTypeBean.getId() + "");
                                                            }
                                                        }, list
                                                );
                                            }
                                        },
                                        "举报"
                                );
                            }
                        }
                    }
                }
            }
        });


        //设置点赞以及取消点赞
        mAdapter.setOnLikeClick(new DialogOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(final CatCircleBean bean, final int index) {
                // The liked flag picks the endpoint. A liked post sends unlike, and any other post
                // sends like. The token and post id are sent either way.
                mUser = app.getUser_2();
                HashMap<String, String> params = new HashMap<>();
                String url = "";
                if (mUser != null) {
                    params.put("token", mUser.getToken());
                    params.put("catCircleId", bean.getId());
                    if (bean.getLiked()) {
                        url = "https://m.api.catcircle.example/v1/catCircle/cat-circle/unlike";
                    } else {
                        url = "https://m.api.catcircle.example/v1/catCircle/cat-circle/like";
                    }
                    // Kept in a final local so the callback can tell which of the two requests it
                    // is answering.
                    final String finalAction = url;
                    mManager.post(url, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String data, String message, String page) {
                            // On code 2000 the count changes by one and the row is redrawn. For
                            // example, a liked post with 5 likes becomes unliked with 4. Only the
                            // like path and non-2000 replies show the server message.
                            if (code == 2000) {
                                if (finalAction == "https://m.api.catcircle.example/v1/catCircle/cat-circle/unlike") {
                                    bean.setLikeCount(bean.getLikeCount() - 1);
                                    bean.setLiked(false);
                                    mAdapter.reflushItem(index, bean);
                                } else {
                                    ToastOpt.createToast(MyCatCircleListActivity.this, message);
                                    bean.setLikeCount(bean.getLikeCount() + 1);
                                    bean.setLiked(true);
                                    mAdapter.reflushItem(index, bean);
                                }
                            } else {
                                ToastOpt.createToast(MyCatCircleListActivity.this, message);
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastOpt.createToast(MyCatCircleListActivity.this, msg);
                        }
                    }, params);
                } else {
                    // Without a logged-in user no request is sent, and the login screen opens.
                    startActivity(LoginActivity.class, null);
                }
            }
        });
    }

    /**
     * 删除猫圈
     *
     * @param catCircleBean
     */
    private void delCricle(CatCircleBean catCircleBean, final int index) {
        // The user is read again at delete time. With no user, the login screen opens instead of
        // sending the request.
        mUser = app.getUser_2();
        HashMap<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
            params.put("catCircleId", catCircleBean.getId());
            mManager.post("https://m.api.catcircle.example/v1/catCircle/cat-circle/delete", new HttpCallback() {
                @Override
                public void onSuccess(int code, String data, String message, String page) {
                    // Only code 2000 removes the row, by the index captured at tap time. Any other
                    // code or a network failure keeps the row and shows the failure text.
                    if (code == 2000) {
                        ToastOpt.createToast(MyCatCircleListActivity.this, getString(R.string.toast_delete_cricle_success));
                        mAdapter.delItem(index);
                    } else {
                        ToastOpt.createToast(MyCatCircleListActivity.this, getString(R.string.toast_delete_cricle_failed));
                    }
                }

                @Override
                public void onFailure(String message) {
                    ToastOpt.createToast(MyCatCircleListActivity.this, getString(R.string.toast_delete_cricle_failed));
                }
            }, params);
        } else {
            startActivity(LoginActivity.class, null);
        }
    }


    /**
     * Sends the post id, its list position and whether to open straight into comment input.
     * Request code 20 is what onActivityResult matches, and the position comes back as "index".
     */
    private void goCatCircleDetail(CatCircleBean catCircleBean, boolean isComment, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", catCircleBean.getId());
        bundle.putInt("index", position);
        bundle.putBoolean("isComment", isComment);//跳转至详情页面时是否直接进入输入评论模式
        startActivityForResult(CatCircleDetailActivity.class, bundle, 20);
    }

    /**
     * Requests one page of the current user's posts in this category. On success it adds the page
     * to listBeen and to the adapter, then updates the list's loading state.
     */
    private void loadData(int page) {
        HashMap<String, String> params = new HashMap<>();
        // The token is added only when mUser is set. This method does not read the user from app
        // itself, so it uses whatever mUser holds at the time.
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        params.put("catCircleCategoryId", catCircleCategoryId);
        params.put("pageIndex", "" + page);
        // Every value is sent as a string. The page index and size are turned into text, and the
        // category type id is always "1".
        params.put("catCircleCategoryTypeId", "1");
        params.put("pageSize", "" + mPageSize);
        mManager.post("https://m.api.catcircle.example/v1/catCircle/cat-circle/my-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String pageData) {
                // Dismisses the dialog shown in initView. It runs on every reply, including
                // replies to later pages.
                DialogUtil.dismiss(MyCatCircleListActivity.this);
                if (code == 2000) {
                    List<CatCircleBean> list = GsonUtil.toList(data, CatCircleBean.class);
                    // listBeen holds every page loaded so far; setData appends, so it gets just
                    // this page.
                    listBeen.addAll(list);
                    // On page 0 the adapter is cleared before the first page is set. This keeps
                    // the first page from showing up next to stale rows.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    mAdapter.setData(list);
                    mAdapter.notifyDataSetChanged();
                    // Both completions are called whether the request came from refresh or
                    // load-more, so whichever indicator is spinning stops.
                    mRcyMyCricle.loadMoreComplete();
                    mRcyMyCricle.refreshComplete();
                    // With a page size of 10, a reply of 7 posts turns load-more off, and a reply
                    // of 10 leaves it on. A last page of exactly 10 therefore needs one more
                    // request, which returns 0 and then turns it off.
                    if (list.size() < mPageSize) {
                        mRcyMyCricle.setNoMore(true);
                    } else {
                        mRcyMyCricle.setNoMore(false);
                    }
                } else {
                    // For any code other than 2000, the list stops loading and load-more is turned
                    // off. Rows already shown are kept.
                    mRcyMyCricle.setNoMore(true);
                    mRcyMyCricle.loadMoreComplete();
                    mRcyMyCricle.refreshComplete();
                }
            }

            @Override
            public void onFailure(String message) {
                // A network failure is handled like an error code: the dialog closes, both
                // indicators stop and load-more is disabled.
                DialogUtil.dismiss(MyCatCircleListActivity.this);
                mRcyMyCricle.loadMoreComplete();
                mRcyMyCricle.refreshComplete();
                mRcyMyCricle.setNoMore(true);
            }
        }, params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom:
                // Opens the image list for the same category. The category id is passed under the
                // key "id" rather than "categoryId".
                Bundle bundle = new Bundle();
                bundle.putString("title", mTitle);
                bundle.putString("id", catCircleCategoryId);
                bundle.putString("overview",mOverview);
                bundle.putString("icon",mIcon);
                bundle.putString("cover", mCover);
                startActivity(CatCircleImageListActivity.class, bundle);
                break;
        }
    }

    /**
     * 举报
     *
     * @param reportId
     * @param reportTypeId
     */
    private void report(String reportId, String reportTypeId) {
        // Sends the reported post id and the chosen type id, with type fixed to "2". Code 2000
        // shows a fixed success text, and any other reply shows the server's message.
        mUser = app.getUser_2();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", mUser.getToken());
        params.put("reportId", reportId);
        params.put("reportTypeId", reportTypeId);
        params.put("type", "2");
        mManager.post("https://m.api.catcircle.example/v1/report/report/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String message, String page) {
                if (code == 2000) {
                    ToastOpt.createToast(MyCatCircleListActivity.this, "举报成功");
                } else {
                    ToastOpt.createToast(MyCatCircleListActivity.this, message);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastOpt.createToast(MyCatCircleListActivity.this, message);
            }
        }, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 20, started by goCatCircleDetail, is applied.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                int commentSum = data.getIntExtra("commentSum", -1);
                int likeSum = data.getIntExtra("likeSum", -1);
                int index = data.getIntExtra("index", -1);
                // An isLiked value of 1 marks the post as liked. Any other value, including the
                // default -1 when the extra is absent, marks it as not liked.
                int isLiked = data.getIntExtra("isLiked",-1);
                // The index is the position that goCatCircleDetail sent to the detail screen. The
                // row is read, its counts and flag are overwritten, and it is stored back through
                // setBeanByIndex.
                CatCircleBean bean = mAdapter.getBeanByIndex(index);
                bean.setCommentCount(commentSum);
                bean.setLikeCount(likeSum);
                if (isLiked==1){
                    bean.setLiked(true);
                }else{
                    bean.setLiked(false);
                }
                mAdapter.setBeanByIndex(index, bean);
                // Logs the returned index with a marker suffix.
                LogUtil.logD(data.getIntExtra("index", -1) + "tracemark");
            }
        }
    }

}
