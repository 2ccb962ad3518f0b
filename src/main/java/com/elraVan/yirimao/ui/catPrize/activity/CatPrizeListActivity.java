/*
 * Shows a horizontally scrolling, paged list of past entries for one prize category, and lets the
 * user open an entry or submit a new one. Everything depends on the CatPrizeBean passed in the
 * "catPrize" extra: its category id chooses the colours, the slogan image, the submit screen, the
 * detail screen and the stats label. onCreate builds the views and then loads page 0. The
 * adapter's load-more footer asks for the following pages. When a detail screen returns, its
 * result replaces the whole adapter list and the list scrolls back to the item that was tapped.
 */
package com.elraVan.yirimao.ui.catPrize.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.elraVan.water.bean.ResponseListBean;
import com.elraVan.water.navigationBar.NavigationBar;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.BaseApplication;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.ui.catPrize.adapter.CatPrizeListAdapter;
import com.elraVan.yirimao.ui.catPrize.config.NetworkAPI;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the activity under this route path, so it can be opened through ARouter by path as
 * well as by an explicit Intent.
 */
@Route(path = "/catPrize/catPrizeList")
public class CatPrizeListActivity extends BaseActivity {
    private EasyRecyclerView mEasyRecyclerView;
    private CatPrizeListAdapter<CatPrizeBean> mAdapter;
    /**
     * Zero-based page number sent to the server. The first request uses 0, and onLoadMore
     * increments it before asking, so the first load-more requests page 1.
     */
    private int pageIndex = 0;
    /**
     * Every request asks for at most this many items.
     */
    private int pageSize = 10;
    private LinearLayout mActivityBackgroundLL;
    private NetworkAPI mNetworkAPI;
    private ImageView mCatPrizeSloganIV;
    private CatPrizeBean mNewestCatPrize;//最新一期奖项信息
    /**
     * Set on each item tap so that onActivityResult can scroll back to the same item after the
     * adapter has been refilled.
     */
    private int mCurrentPosition;
    /**
     * The two request codes tell onActivityResult which detail screen is returning, because each
     * one sends its list back under a different extra key.
     */
    private int REQUEST_CODE_LIST_PRETTY = 100;
    private int REQUEST_CODE_CAT_OSCAR = 101;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cat_prize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mNewestCatPrize = (CatPrizeBean) getIntent().getSerializableExtra("catPrize");

        // Without the extra the method returns before initView, so no adapter, listeners or
        // request exist and the screen stays empty.
        if (mNewestCatPrize == null) {
            return;
        }

        initView();

        // The loading dialog is dismissed in every branch of the request callback, whether the
        // call succeeds, returns an error status or fails.
        DialogUtil.showLoadDiadlog(this);
        //第一页数据
        getCatPrettyList(pageIndex);

    }

    private void initView() {

        app = (BaseApplication) getApplication();
        mUser = app.getUser_2();

        mNetworkAPI = HttpClient.create(NetworkAPI.class);

        NavigationBar mNavigationBar = (NavigationBar) findViewById(R.id.cat_prize_navigation_bar);
        mNavigationBar.setRightItemListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user is read again on every tap, so a login made after this screen opened is
                // picked up without recreating it.
                mUser = app.getUser_2();
                if (mUser == null) {
                    //登录
                    startActivity(new Intent(CatPrizeListActivity.this, LoginActivity.class));
                } else {
                    // Category 1 and category 2 each open a different submission screen. For any
                    // other id, a logged-in tap does nothing.
                    if (mNewestCatPrize.getCatPrizeCategory().getCatPrizeCategoryId() == 1) {
                        //投稿-美喵奖
                        startActivity(new Intent(CatPrizeListActivity.this, CatPrizeContributionWallpaperActivity.class));
                    } else if (mNewestCatPrize.getCatPrizeCategory().getCatPrizeCategoryId() == 2) {
                        //投稿-喵斯卡
                        startActivity(new Intent(CatPrizeListActivity.this, CatPrizeContributionAwardActivity.class));
                    }
                }
            }
        });

        mActivityBackgroundLL = (LinearLayout) findViewById(R.id.ll_activity_background);
        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recyclerView);
        mCatPrizeSloganIV = (ImageView) findViewById(R.id.iv_cat_prize_slogan);
        // A category id other than 1 or 2 keeps the layout's default background and slogan and
        // leaves the status bar colour unchanged.
        if (mNewestCatPrize.getCatPrizeCategory().getCatPrizeCategoryId() == 1) {
            //美喵奖
            mActivityBackgroundLL.setBackgroundResource(R.color.colorCatPrettyBackground);
            mCatPrizeSloganIV.setImageResource(R.drawable.img_cat_pretty_over_picture);
            // 设置状态栏颜色
            setSystemBarColor(R.color.colorCatPrettyBackground, true, false);
        } else if (mNewestCatPrize.getCatPrizeCategory().getCatPrizeCategoryId() == 2) {
            // 设置状态栏颜色
            setSystemBarColor(R.color.colorCatOscarBackground, true, false);
            //喵斯卡
            mActivityBackgroundLL.setBackgroundResource(R.color.colorCatOscarBackground);
            mCatPrizeSloganIV.setImageResource(R.drawable.img_cat_oscar_over_picture);
        }
        //设置底部虚拟按键为透明
        setVirtualKeyColor(R.color.transparent);

        mAdapter = new CatPrizeListAdapter(this);
        mEasyRecyclerView.getRecyclerView().setHorizontalScrollBarEnabled(false);
        // A horizontal LinearLayoutManager makes the entries scroll left and right. The "more" and
        // "no more" footers use horizontal layouts to match.
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(CatPrizeListActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mEasyRecyclerView.setAdapter(mAdapter);
        //到底了
        mAdapter.setNoMore(R.layout.recycler_view_no_more_horizontal);
        //加载更多
        mAdapter.setMore(R.layout.recycler_view_more_horizontal, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex is incremented before the request, so a failed page is not requested
                // again; a later load-more moves on to the next number.
                ++pageIndex;
                getCatPrettyList(pageIndex);
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CatPrizeBean mCatPrizeBean = mAdapter.getItem(position);
                if (mNewestCatPrize.getCatPrizeCategory().getCatPrizeCategoryId() == 1) {
                    mCurrentPosition = position;
                    //美喵奖
                    Intent intent = new Intent(CatPrizeListActivity.this, CatPrizeWallpaperListActivity.class);
                    // The category 1 screen gets its data inside a nested Bundle under the
                    // "bundle" extra. It holds the tapped position, the current pageIndex, a
                    // load-more flag and the full list, so that screen can keep paging from where
                    // this one stopped.
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putInt("pageIndex", pageIndex);
                    bundle.putBoolean("canLoadMore",true);
                    bundle.putSerializable("catPrizeList", (Serializable) mAdapter.getAllData());
                    intent.putExtra("bundle", bundle);

                    startActivityForResult(intent, REQUEST_CODE_LIST_PRETTY);
                } else if (mNewestCatPrize.getCatPrizeCategory().getCatPrizeCategoryId() == 2) {
                    //喵斯卡
                    mCurrentPosition = position;
                    // The category 2 screen gets flat extras: the tapped bean, its position and
                    // the full list under "catPrizeAwardList". No page number is passed.
                    Intent intent = new Intent(CatPrizeListActivity.this, CatPrizeAwardInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("catPrizeBean", mCatPrizeBean);
                    bundle.putInt("position", position);
                    bundle.putSerializable("catPrizeAwardList", (Serializable) mAdapter.getAllData());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE_CAT_OSCAR);
                }

            }
        });
        mAdapter.setActivity(this);

        mEasyRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A stats event is sent once each time the user starts dragging the list, labelled
                // by category. Settling and idle states are ignored.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (mNewestCatPrize.getCatPrizeCategory().getCatPrizeCategoryId() == 1) {
                        mStats.catPrizeTypeSlid("美喵奖");
                    } else if (mNewestCatPrize.getCatPrizeCategory().getCatPrizeCategoryId() == 2) {
                        mStats.catPrizeTypeSlid("喵斯卡");
                    }
                }
            }
        });
        //设置滑动到底部时颜色不变化
        mEasyRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and the list keeps what it had before the detail screen
        // opened.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_LIST_PRETTY) {
                //美喵奖
                List<CatPrizeBean> catPrettyBeanList = (List<CatPrizeBean>) data.getSerializableExtra("catPrizeList");
                if (catPrettyBeanList != null) {
                    // The returned list replaces the adapter contents instead of being appended,
                    // so entries are not duplicated when the detail screen returns everything it
                    // holds.
                    mAdapter.removeAll();
                    mAdapter.addAll(catPrettyBeanList);
                    mEasyRecyclerView.scrollToPosition(mCurrentPosition);
                }
            } else if (requestCode == REQUEST_CODE_CAT_OSCAR) {
                //喵斯卡
                List<CatPrizeBean> catPrettyBeanList = (List<CatPrizeBean>) data.getSerializableExtra("catPrizeAwardList");
                if (catPrettyBeanList != null) {
                    mAdapter.removeAll();
                    mAdapter.addAll(catPrettyBeanList);
                    mEasyRecyclerView.scrollToPosition(mCurrentPosition);
                }
            }
        }
    }

    /**
     * 美喵奖/喵斯卡参数列表
     *
     * @param pageIndex
     */
    private void getCatPrettyList(int pageIndex) {
        // The category id is read directly from the bean here, while the rest of the class reads
        // it through getCatPrizeCategory().
        int catPrizeCategoryId = mNewestCatPrize.getCatPrizeCategoryId();
        mNetworkAPI.getCatPrizeList(catPrizeCategoryId, pageIndex, pageSize)
                .enqueue(new Callback<ResponseListBean<CatPrizeBean>>() {
                    @Override
                    public void onResponse(Call<ResponseListBean<CatPrizeBean>> call, Response<ResponseListBean<CatPrizeBean>> response) {
                        ResponseListBean<CatPrizeBean> catPrizeResponse = response.body();
                        // Only status 2000 appends the page. Any other status shows the server's
                        // message and stops further load-more for the adapter.
                        if (catPrizeResponse != null && catPrizeResponse.getStatus() == 2000) {
                            List<CatPrizeBean> data = catPrizeResponse.getData();
                            mAdapter.addAll(data);
                            DialogUtil.dismiss(CatPrizeListActivity.this);
                        } else {
                            Toasty.error(CatPrizeListActivity.this, catPrizeResponse != null ? catPrizeResponse.getMessage() : response.message()).show();
                            mAdapter.stopMore();
                            DialogUtil.dismiss(CatPrizeListActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseListBean<CatPrizeBean>> call, Throwable t) {
                        // A network failure shows the exception message and stops load-more, like
                        // a non-2000 status.
                        Toasty.error(CatPrizeListActivity.this, t.getMessage()).show();
                        mAdapter.stopMore();
                        DialogUtil.dismiss(CatPrizeListActivity.this);
                    }
                });
    }
}
