/*
 * Shows a paged feed of cat circle posts for the category and sort type passed in the fragment
 * arguments, and connects each row's actions to network requests. onCreate copies the arguments
 * into fields, then init runs initView, which builds the adapter and list, and initData, which
 * requests page 0. loadData sends the category, sort type, page index and page size, and fills the
 * adapter from the response. Pull-to-refresh resets mPageIndex to 0, and load-more advances it.
 * Like, report and delete each re-read the current user, open the login screen when there is none,
 * and on success update or remove just the affected row.
 */
package com.elraVan.yirimao.ui.catCircle.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.network.HttpManager;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.util.HashMap;
import java.util.List;

public class CatCircleListFragment extends BaseFragment implements View.OnClickListener {

    private XRecyclerView mRcvCricle;
    private CatCircleAdapter mAdapter;
    /**
     * Set in setUserVisibleHint and cleared by either loadData callback; the shown code only
     * writes it, and the loading is not gated on it.
     */
    private boolean isLoad = false;
    /**
     * Page last requested through the list. It starts at 0, is reset on refresh, is advanced on
     * load-more and is rolled back by a matching failed load.
     */
    private int mPageIndex = 0;
    /**
     * Sent as pageSize and compared with the size of each returned page to decide whether more
     * pages exist.
     */
    private int mPageSize = 10;

    private TextView mTvCricleTypeTitle;
    private TextView mTvCricleTypeDesc;
    private RelativeLayout mRlCricleTypeDesc;
    private ImageView mImCricleTypeDel;
    private RelativeLayout mRlCricleDetail;
    private ImageView mImCricleHead;
    private String mTitle;
    private String mOverview;

    /**
     * Values copied from the fragment arguments in onCreate; any key that is absent leaves its
     * field null.
     */
    private String mId;
    private String mType;
    private String mIcon;
    private String mCover;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cricle_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is copied only when present. initView calls mType.equals, so the "type"
        // argument must be supplied for the view to build.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("id")) {
                mId = bundle.getString("id");
            }
            if (bundle.containsKey("type")) {
                mType = bundle.getString("type");
            }
            if (bundle.containsKey("title")) {
                mTitle = bundle.getString("title");
            }
            if (bundle.containsKey("overview")) {
                mOverview = bundle.getString("overview");
            }
            if (bundle.containsKey("icon")) {
                mIcon = bundle.getString("icon");
            }
            if (bundle.containsKey("cover")) {
                mCover = bundle.getString("cover");
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // initView must run first because the loadData callback writes into mAdapter and
        // mRcvCricle, which initView creates.
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void initData() {
        loadData(mPageIndex);
    }

    private void initView() {
        mRcvCricle = (XRecyclerView) mView.findViewById(R.id.rcv_cricle);

        // Sort type "1" selects the adapter constructor that takes a true flag and the cover
        // image; any other type uses the two-argument constructor.
        if (mType.equals("1")) {
            mAdapter = new CatCircleAdapter(mContext, mOverview, true, mCover);
        } else {
            mAdapter = new CatCircleAdapter(mContext, mOverview);
        }

        mAdapter.setTitle(mTitle);

        // A row tap opens the detail screen without comment focus, while the comment button below
        // opens the same screen with isComment true.
        mAdapter.setOnclick(new DialogOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean catCircleBean, int postion) {
                goCatCircleDetail(catCircleBean, false, postion);
            }
        });

        mAdapter.setDelClick(new DialogOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(final CatCircleBean catCircleBean, final int index) {
                // The user is read again when the menu is tapped, so a login or logout since the
                // view was built is taken into account.
                mUser = app.getUser_2();
                if (catCircleBean != null) {
                    // With no user, only the report option is offered. Report types are parsed
                    // from JSON cached in shared preferences under "reportType", and report()
                    // checks the user again and sends the visitor to login.
                    if (mUser == null) {
                        DialogUtil.showUploadFile(mContext, new DialogOnClick<String>() {
                            @Override
                            public void onClick(String result) {
                                List<ReportTypeBean> tyeps = GsonUtil.toList(spUtil.getString("reportType")
                                        , ReportTypeBean.class);
                                DialogUtil.showReport(mContext, new DialogOnClick<ReportTypeBean>() {
                                    @Override
                                    public void onClick(ReportTypeBean result) {
                                        report(catCircleBean.getId(), result.getId() + "");
                                    }
                                }, tyeps);
                            }
                        }, "举报");
                    } else {
                        UserBean userBean = catCircleBean.getUser();
                        // A post with no author attached shows no menu at all.
                        if (userBean != null) {
                            // The author may delete or report; other users may only report
                            if (userBean.getId().equals(mUser.getId())) {
                                // Two options: the first asks for confirmation before calling
                                // delCricle with the row index, and the second opens the report
                                // type picker.
                                DialogUtil.showUploadFile(mContext, new DialogOnClick<String>() {
                                    @Override
                                    public void onClick(String result) {
                                        DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                                            @Override
                                            public void onClick(Object result) {
                                                delCricle(catCircleBean, index);
                                            }
                                        }, "确定删除吗？");
                                    }
                                }, new DialogOnClick<String>() {
                                    @Override
                                    public void onClick(String result) {
                                        List<ReportTypeBean> tyeps = GsonUtil.toList(spUtil.getString("reportType")
                                                , ReportTypeBean.class);
                                        DialogUtil.showReport(mContext, new DialogOnClick<ReportTypeBean>() {
                                            @Override
                                            public void onClick(ReportTypeBean result) {
                                                report(catCircleBean.getId(), result.getId() + "");
                                            }
                                        }, tyeps);
                                    }
                                }, "删除", "举报");

                            } else {
                                DialogUtil.showUploadFile(mContext, new DialogOnClick<String>() {
                                    @Override
                                    public void onClick(String result) {
                                        // The user is checked again because it may have changed
                                        // while the sheet was open.
                                        mUser = app.getUser_2();
                                        if (mUser != null) {
                                            List<ReportTypeBean> tyeps = GsonUtil.toList(spUtil.getString("reportType")
                                                    , ReportTypeBean.class);
                                            DialogUtil.showReport(mContext, new DialogOnClick<ReportTypeBean>() {
                                                @Override
                                                public void onClick(ReportTypeBean result) {
                                                    report(catCircleBean.getId(), result.getId() + "");
                                                }
                                            }, tyeps);
                                        } else {
                                            startActivity(LoginActivity.class, null);
                                        }
                                    }
                                }, "举报");
                            }
                        }
                    }
                }

            }
        });

        mAdapter.setOnLikeClick(new DialogOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean catCircleBean, int postion) {
                // The statistics event is recorded before the request, so it is counted even if
                // the like request fails.
                mStats.like("猫图点赞");
                like(catCircleBean, postion);
            }
        });

        mAdapter.setOnCommentClick(new DialogOnClickByIndex<CatCircleBean>() {
            @Override
            public void onClick(CatCircleBean catCircleBean, int position) {
                goCatCircleDetail(catCircleBean, true, position);

            }
        });

        mRcvCricle.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCricle.setAdapter(mAdapter);

        mRcvCricle.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes loadData clear the adapter on success instead of adding to
                // the current rows.
                mPageIndex = 0;
                loadData(mPageIndex);
            }

            @Override
            public void onLoadMore() {
                // The index is advanced before the request is made, and loadData rolls it back if
                // the request fails.
                mPageIndex++;
                loadData(mPageIndex);
            }
        });
    }

    /**
     * Sends like or unlike depending on the bean's current liked flag, and on success changes only
     * that bean and its row. Example: liked false with 5 likes sends like; code 2000 gives 6
     * likes, liked true, a toast of the server message, and a redraw of row postion. An unlike
     * success goes from 5 to 4 without a toast. Any other code only shows the server message.
     */
    private void like(final CatCircleBean catCircleBean, final int postion) {
        mUser = app.getUser_2();
        final HashMap<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
            params.put("catCircleId", catCircleBean.getId());

            String temp;

            if (catCircleBean.getLiked()) {
                temp = "https://m.api.app.example/v1/catCircle/cat-circle/unlike";
            } else {
                temp = "https://m.api.app.example/v1/catCircle/cat-circle/like";
            }
            // temp is assigned in two branches, so it is not effectively final and cannot be read
            // by the anonymous callback; this final copy is what the callback compares.
            final String finalTemp = temp;
            manager.post(temp, new HttpCallback() {
                @Override
                public void onSuccess(int code, String data, String msg, String supportInfo) {
                    if (code == 2000) {
                        if (finalTemp == "https://m.api.app.example/v1/catCircle/cat-circle/unlike") {
                            catCircleBean.setLikeCount(catCircleBean.getLikeCount() - 1);
                            catCircleBean.setLiked(false);
                            mAdapter.reflushItem(postion, catCircleBean);
                        } else {
                            catCircleBean.setLikeCount(catCircleBean.getLikeCount() + 1);
                            catCircleBean.setLiked(true);
                            ToastOpt.createToast(mContext, msg);
                            mAdapter.reflushItem(postion, catCircleBean);
                        }

                    } else {
                        ToastOpt.createToast(mContext, msg);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    ToastOpt.createToast(mContext, msg);
                }
            }, params);
        } else {
            startActivity(LoginActivity.class, null);
        }

    }

    /**
     * Files a report on a post with the fixed type "2". reportId is the post id and reportTypeId
     * is the chosen report type's id as a string. Code 2000 shows the reported string resource;
     * other codes and failures show the server message.
     */
    private void report(final String reportId, String reportTypeId) {
        mUser = app.getUser_2();
        if (mUser != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("token", mUser.getToken());
            params.put("reportId", reportId);
            params.put("reportTypeId", reportTypeId);
            params.put("type", "2");
            manager.post("https://m.api.app.example/v1/report/report/create", new HttpCallback() {
                @Override
                public void onSuccess(int code, String data, String msg, String supportInfo) {
                    if (code == 2000) {
                        ToastOpt.createToast(mContext, getString(R.string.reported));
                    } else {
                        ToastOpt.createToast(mContext, msg);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    ToastOpt.createToast(mContext, msg);
                }
            }, params);
        } else {
            startActivity(LoginActivity.class, null);
        }


    }

    /**
     * Deletes the post and, on code 2000, removes the row at index, which is the position captured
     * when the menu was opened. Any other code or a failure shows the delete-failed toast and
     * leaves the list unchanged.
     */
    private void delCricle(final CatCircleBean catCircleBean, final int index) {
        mUser = app.getUser_2();
        HashMap<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
            params.put("catCircleId", catCircleBean.getId());
            manager.post("https://m.api.app.example/v1/catCircle/cat-circle/delete", new HttpCallback() {
                @Override
                public void onSuccess(int code, String data, String msg, String supportInfo) {
                    if (code == 2000) {
                        ToastOpt.createToast(mContext, mContext.getString(R.string.toast_delete_cricle_success));
                        mAdapter.delItem(index);

                    } else {
                        ToastOpt.createToast(mContext, mContext.getString(R.string.toast_delete_cricle_failed));
                    }
                }

                @Override
                public void onFailure(String msg) {
                    ToastOpt.createToast(mContext, mContext.getString(R.string.toast_delete_cricle_failed));
                }
            }, params);
        } else {
            startActivity(LoginActivity.class, null);
        }

    }

    /**
     * Passes the post id, whether to focus comments, this category's overview, the row position
     * and a fixed statistics label under "catImage" to the detail screen.
     */
    private void goCatCircleDetail(CatCircleBean catCircleBean, boolean iscomment,
                                   int postion) {
        Bundle bundle = new Bundle();
        bundle.putString("id", catCircleBean.getId());
        bundle.putBoolean("isComment", iscomment);
        bundle.putString("overview", mOverview);
        bundle.putInt("index", postion);
        bundle.putString("catImage", "猫图评论点赞");
        startActivity(CatCircleDetailActivity.class, bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Marks the fragment as loaded only when it becomes visible with both id and type set and
        // is not already marked; it does not start a request itself.
        if (isVisibleToUser && !TextUtils.isEmpty(mId) && !TextUtils.isEmpty(mType) && !isLoad) {
            isLoad = true;
        }
    }

    /**
     * Builds the list request for one page and applies the response. The token is sent only when
     * mUser is already set, and mUser is not re-read here. Page 0 clears the adapter before the
     * new rows are set, so a refresh replaces the list.
     */
    public void loadData(final int page) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mId)) {
            params.put("catCircleCategoryId", mId);
        }
        if (!TextUtils.isEmpty(mType)) {
            params.put("sortType", mType);
        }
        params.put("pageIndex", page + "");
        params.put("pageSize", mPageSize + "");
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }

        // The manager is created here if absent, so a load can run even if no request helper
        // exists yet.
        if (manager == null) {
            manager = new HttpManager(mContext);
        }
        manager.post("https://m.api.app.example/v1/catCircle/cat-circle/list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String data, String msg, String supportInfo) {
                isLoad = false;
                if (code == 2000) {
                    List<CatCircleBean> lists = GsonUtil.toList(data, CatCircleBean.class);

                    if (page == 0) {
                        mAdapter.clear();
                    }
                    mAdapter.setData(lists);
                    // Both the refresh and load-more indicators are stopped, because the same
                    // method serves both gestures.
                    mAdapter.notifyDataSetChanged();
                    mRcvCricle.refreshComplete();
                    mRcvCricle.loadMoreComplete();

                    // A page shorter than mPageSize ends paging: with size 10, a page of 7 rows
                    // sets no-more, while exactly 10 leaves load-more enabled.
                    if (lists.size() < mPageSize) {
                        mRcvCricle.setNoMore(true);
                    } else {
                        mRcvCricle.setNoMore(false);
                    }
                } else {
                    ToastOpt.createToast(mContext, getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onFailure(String msg) {
                isLoad = false;
                mRcvCricle.refreshComplete();
                mRcvCricle.loadMoreComplete();
                // Only a failed load for the current, non-zero page rolls the index back. Example:
                // load-more to 2 fails and the index returns to 1. If a refresh has reset it to 0
                // before that failure arrives, 2 differs from 0 and the index stays at 0.
                if (page > 0 && page == mPageIndex) {
                    mPageIndex--;
                }
                // getResources throws IllegalStateException when the fragment is not attached, so
                // the toast is skipped once it is detached.
                if (isAdded()) {
                    ToastOpt.createToast(mContext, getResources().getString(R.string.net_error));

                }

            }
        }, params);
    }

    @Override
    public void onClick(View v) {
        // Closing the category description stores true in preferences under the category id and
        // hides the description panel.
        if (v.getId() == R.id.im_cricle_type_desc_close) {
            spUtil.putBoolean(mId, true);
            mRlCricleTypeDesc.setVisibility(View.GONE);
        }
    }
}
