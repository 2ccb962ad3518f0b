/*
 * Shows the cat-circle categories in a pull-to-refresh list and keeps a notice icon in the title
 * bar up to date. onCreate runs initView and then initData, which attaches the adapter and a
 * header, shows the loading dialog and calls loadData; loadData posts to the category list
 * endpoint and replaces the adapter's whole contents with the parsed result. Pull-to-refresh calls
 * loadData again, while load-more is switched off by setNoMore. Each onResume reloads the user and
 * asks for unread like and comment counts, swapping the right icon between its notice and
 * no-notice images; tapping the icon opens the message center for a logged-in user and the login
 * screen otherwise.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryDetailBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.adapter.CatCircleCategoryListAdapter;
import com.elraVan.yirimao.ui.message.activity.MessageCenterActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.util.BaseDataParise;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * description: 猫圈类型选择
 */

public class CatCircleCategoryListActivity extends BaseActivity {

    /**
     * Pull-to-refresh list holding the header view plus one row per category.
     */
    private XRecyclerView mRcvCricleType;
    /**
     * Holds the category beans; loadData replaces its contents on each successful response.
     */
    private CatCircleCategoryListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Only the icon is set here; the click listener is attached in initData, and onResume
        // picks the icon again once the unread-count request answers.
        setImRightClick(R.drawable.ic_cricle_has_notice);
        setSystemBarColor(R.color.white, false, true);
        mRcvCricleType = (XRecyclerView) findViewById(R.id.xcv_cricle_type);

        setTitle(this.getResources().getString(R.string.cat_cricle_title));

        // Refresh reruns the single category request; load-more does nothing because initData
        // marks the list as having no more pages.
        mRcvCricleType.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private void initData() {
        // Both callbacks of loadData dismiss this dialog, so it stays up until the first response
        // or failure.
        DialogUtil.showLoadDiadlog(mContext);
        mAdapter = new CatCircleCategoryListAdapter(mContext);
        mRcvCricleType.setLayoutManager(new LinearLayoutManager(mContext));
        mRcvCricleType.setAdapter(mAdapter);

        // Inflated with a null root, so the root layout_ attributes of the header layout are not
        // applied; the XRecyclerView shows it above the category rows.
        View headView = LayoutInflater.from(mContext)
                .inflate(R.layout.headview_cricle_type, null);
        mRcvCricleType.addHeaderView(headView);
        loadData();
        // Called right after the request is posted rather than in its callback, so the list never
        // offers load-more, however many categories arrive.
        mRcvCricleType.setNoMore(true);
        // Row taps pass the category's title and id to the image list screen under the keys
        // "title" and "id".
        mAdapter.setOnClick(new DialogOnClick<CatCircleCategoryDetailBean>() {
            @Override
            public void onClick(CatCircleCategoryDetailBean bean) {
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                bundle.putString("id", bean.getId());
                startActivity(CatCircleImageListActivity.class, bundle);
            }
        });
        // Default icon and click handler, kept until the unread-count response in onResume
        // replaces them.
        setImRightClick(R.drawable.ic_cricle_no_notice, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mUser is read at tap time, so it reflects the value stored by the latest
                // onResume.
                if (mUser != null) {
                    startActivity(MessageCenterActivity.class);
                } else
                    startActivity(LoginActivity.class, null);
            }
        });
    }

    private void loadData() {
        // Sent with no parameters, so the category list does not depend on the user.
        HashMap<String, String> parmas = new HashMap<>();
        mManager.post("https://api.petdiary.example/cat-circle-category/list",
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String data, String otherJson, String otherId) {
                        // Both indicators are stopped on every response, whichever gesture started
                        // the request.
                        mRcvCricleType.refreshComplete();
                        mRcvCricleType.loadMoreComplete();
                        DialogUtil.dismiss(mContext);
                        // Only code 2000 fills the list; any other code keeps the current rows and
                        // shows the network-error toast.
                        if (code == 2000) {
                            List<CatCircleCategoryDetailBean> list = GsonUtil
                                    .toList(data, CatCircleCategoryDetailBean.class);
                            // Clearing before setData makes each refresh replace the categories
                            // instead of adding to them.
                            mAdapter.clear();
                            mAdapter.setData(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastOpt.createToast(mContext, getString(R.string.net_error));
                        }
                    }

                    // A network failure keeps the current rows, stops both indicators and closes
                    // the loading dialog, just as the success path does.
                    @Override
                    public void onFailure(String msg) {
                        mRcvCricleType.refreshComplete();
                        mRcvCricleType.loadMoreComplete();
                        DialogUtil.dismiss(mContext);
                        ToastOpt.createToast(mContext, getString(R.string.net_error));
                    }
                }, parmas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_cricle_type;
    }

    /**
     * Runs on first start and on every return to the screen, so the icon is updated after the user
     * visits the message center or logs in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The user is reloaded here so the click handlers see a login or logout that happened on
        // another screen.
        mUser = app.getUser_2();
        HashMap<String, String> params = new HashMap<>();
        // Without a user the request is still sent, just without a token.
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        mManager.post("https://api.petdiary.example/cat-circle/unread-message-count",
                new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String data, String otherJson, String otherId) {
                        // A body that is not valid JSON ends in the catch, which logs the error
                        // and leaves the icon as it was.
                        try {
                            int likedCount = 0;
                            int commentCount = 0;
                            if (code == 2000) {
                                JSONObject jsonObject = new JSONObject(data);
                                // Each count falls back to 0 when its key is missing; the value is
                                // read as a string and converted by BaseDataParise.
                                likedCount = (jsonObject != null && jsonObject.has("likedCount"))
                                        ? BaseDataParise.StringToIntParise(jsonObject.getString("likedCount")) : 0;
                                commentCount = (jsonObject != null && jsonObject.has("commentCount"))
                                        ? BaseDataParise.StringToIntParise(jsonObject.getString("commentCount")) : 0;
                                // Either count above zero selects the notice icon: likedCount 0
                                // with commentCount 3 shows it, while both at 0 show the plain
                                // icon. Both branches install the same click behaviour.
                                if (likedCount > 0 || commentCount > 0) {
                                    setImRightClick(R.drawable.ic_cricle_has_notice, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mUser != null) {
                                                startActivity(MessageCenterActivity.class);
                                            } else
                                                startActivity(LoginActivity.class, null);
                                        }
                                    });
                                } else {
                                    setImRightClick(R.drawable.ic_cricle_no_notice, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (mUser != null) {
                                                startActivity(MessageCenterActivity.class);
                                            } else
                                                startActivity(LoginActivity.class, null);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed unread-count request changes nothing, so the icon keeps whatever
                    // state it last had.
                    @Override
                    public void onFailure(String msg) {

                    }
                }, params);
    }
}
