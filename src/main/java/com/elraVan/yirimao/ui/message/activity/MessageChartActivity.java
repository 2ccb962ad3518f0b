/*
 * Shows one message's reply thread: a header that sums up the commented item, the comments beneath
 * it, and an input box for replying. The integer "type" extra selects the item kind, and with it
 * every endpoint, parameter key and header layout. The endpoints are circle posts for 1 and 2,
 * cards for 3, prizes for 5 and weekly selections for 7. initData copies the intent extras into
 * fields and calls loadData, which fetches the thread into the adapter; the header built in
 * configRecycleView fills itself through loadHeaderData, and for circle posts loadCricle stores
 * the post that navigation and sending need later. Replying, liking, reporting and deleting each
 * post one request, and a successful send calls loadData again so the list is rebuilt from the
 * server. mCommentId is shared by all of these: it starts from the intent and is replaced when the
 * user picks "reply" on an item, so the next send answers that comment.
 */
package com.elraVan.yirimao.ui.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.recyclerView.RecyclerViewConfig;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.catCircle.CatCircleBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryInfoBean;
import com.elraVan.yirimao.bean.catCircle.CatCircleCommentBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.message.MessageCommentBean;
import com.elraVan.yirimao.bean.report.ReportTypeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.CardCategory;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.activity.ActivityInfoActivity;
import com.elraVan.yirimao.ui.catCircle.activity.CatCircleDetailActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeAwardInfoActivity;
import com.elraVan.yirimao.ui.catPrize.activity.CatPrizeWallpaperListActivity;
import com.elraVan.yirimao.ui.message.adapter.MessageReplyCommentAdapter;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;
import com.elraVan.yirimao.ui.weeklySelection.activity.WeeklySelectActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageChartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Item kind read from the "type" extra; it stays 0 when the extra is absent, and 0 matches no
     * branch in loadHeaderData or onClick, so such a screen shows no header content and never
     * sends.
     */
    private int mType;
    /**
     * Id of the commented item; sent as targetId for the thread and as the circle,
     * weekly-selection or prize id in the other requests.
     */
    private String mId;
    private String nickName;      //昵称
    private String issue;         //卷
    private String summary;       //内容
    private String myAvatar;      //自己头像
    private String url;           //封面
    private long time;            //时间
    private UserBean userBean;    //用户信息
    /**
     * Sent as commentUserId with every thread load; it is only ever set from the intent.
     */
    private String mCommentUserId;//评论人Id
    /**
     * Comment being replied to; starts from the "commentId" extra and is overwritten by the reply
     * choice in the item dialog, after which both the next send and later thread reloads carry the
     * new value.
     */
    private String mCommentId;    //评论ID
    /**
     * Only type 2 reads this, to decide whether the header divider is shown.
     */
    private CommentInfo mCommentInfo;
    private MessageCommentBean messageCommentBean;
    /**
     * Filled only by loadCricle's response and null until then; goCatCircleDetail and
     * sendCricleComment both need it for types 1 and 2.
     */
    private CatCircleBean mCatCircleBean;
    private CatCircleCommentBean bean;
    /**
     * From the "card" extra; only loadHeaderData checks it for null, so type 3 sends and header
     * taps need this extra to be present.
     */
    private CardBean mCardBean;
    /**
     * Re-read from the "catPrize" extra each time the header is tapped for type 5.
     */
    private CatPrizeBean mCatPrizeBean;

    private RelativeLayout mRlCricle;
    private TextView mTvCommentName;
    private RelativeLayout mRlComment;
    private EasyRecyclerView mRecyclerView;
    private EditText mEtInput;
    private TextView mTvSend;
    /**
     * Holds the thread's comments behind one header item added in configRecycleView.
     */
    private MessageReplyCommentAdapter mNewAdapter;
    private ScrollView mScrollView;
    private String mCatCircleId;
    private ImageView mImCommentAvatar;
    private TextView mTvContent;
    private TextView mTvCommentContent;
    private TextView mTvTime;
    private TextView mTvTitle;
    private ImageView mImAvatar;
    private TextView mTvCommnetParise;
    private String content;
    private View mViewLine;
    private RecyclerViewConfig mRecyclerViewConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_chart_list;
    }

    /**
     * initView must run first: initData writes a hint into mEtInput, and loadData adds listeners
     * to it and fills mNewAdapter, both of which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    /**
     * 跳转到被评论内容的详情
     */
    private void goCatCircleDetail() {
        // Opens the screen for the commented item, with the target and extras chosen by mType; for
        // types 1 and 2 a tap does nothing until loadCricle has stored mCatCircleBean with a
        // category.
        if (mType == 1 || mType == 2) {
            if (mCatCircleBean != null) {
                CatCircleCategoryInfoBean catCircleCategory = mCatCircleBean.getCatCircleCategory();
                if (catCircleCategory != null) {
                    String overview = catCircleCategory.getOverview();
                    // When the category type id is "1", the message's own target id is passed with
                    // the category overview; any other type passes the post's own id and summary
                    // and sets isComment to false.
                    if (catCircleCategory.getCatCircleCategoryType().getId().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mId);
                        bundle.putString("overview", overview);
                        startActivity(CatCircleDetailActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mCatCircleBean.getId());
                        bundle.putBoolean("isComment", false);
                        bundle.putString("overview", mCatCircleBean.getSummary());
                        startActivity(CatCircleDetailActivity.class, bundle);
                    }
                }
            }
        } else if (mType == 7) {
            // A weekly selection opens with isComment true and the cover taken from the "imgUrl"
            // extra.
            Bundle bundle = new Bundle();
            bundle.putString("id", mId);
            bundle.putBoolean("isComment", true);
            bundle.putString("cover", url);
            startActivity(WeeklySelectActivity.class, bundle);
        } else if (mType == 3) {
            Bundle bundle = new Bundle();
            // The tab index comes from the card category: CardThing gives 2, CardVideo gives 1 and
            // any other category gives 3, so a video card opens ActivityInfoActivity on index 1.
            bundle.putInt("index", mCardBean.getCardCategoryId() == CardCategory.CardThing.getIndex() ?
                    2 : (mCardBean.getCardCategoryId() == CardCategory.CardVideo.getIndex() ? 1 : 3));
            bundle.putString("activityId", mCardBean.getActivityId());
            startActivity(ActivityInfoActivity.class, bundle);
        } else if (mType == 5) {
            Bundle bundle = new Bundle();
            // The prize is wrapped as a one-item list so both target screens can page over it from
            // position 0 and page 0.
            mCatPrizeBean = (CatPrizeBean) getIntent().getSerializableExtra("catPrize");
            List<CatPrizeBean> list = new ArrayList<>();
            list.add(mCatPrizeBean);
            bundle.putInt("position", 0);
            bundle.putInt("pageIndex", 0);
            // Category 1 nests the bundle under a "bundle" extra, while category 2 copies the
            // bundle's keys straight into the intent; any other category opens nothing.
            if (mCatPrizeBean.getCatPrizeCategoryId() == 1) {
                bundle.putSerializable("catPrizeList", (Serializable) list);
                Intent intent = new Intent(this, CatPrizeWallpaperListActivity.class);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 0);
            } else if (mCatPrizeBean.getCatPrizeCategoryId() == 2) {
                Log.i("sadsf", "2");
                Intent intent = new Intent(this, CatPrizeAwardInfoActivity.class);
                bundle.putSerializable("catPrizeBean", mCatPrizeBean);
                bundle.putSerializable("catPrizeAwardList", (Serializable) list);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }

        }
    }

    /**
     * 举报
     */
    private void report(String reportId, String reportTypeId) {
        // The user is re-read for the token. The report kind sent as "type" maps mType 5 to "5", 2
        // to "3", 7 to "4" and 3 to "1"; any other mType sends no type entry.
        mUser = app.getUser_2();
        HashMap<String, String> params = new HashMap<>();
        params.put("token", mUser.getToken());
        params.put("reportId", reportId);
        params.put("reportTypeId", reportTypeId);
        if (mType == 5) {
            params.put("type", "5");
        } else if (mType == 2) {
            params.put("type", "3");
        } else if (mType == 7) {
            params.put("type", "4");
        } else if (mType == 3) {
            params.put("type", "1");
        }
        Log.i("消息类型", mType + "");
        mManager.post("https://m.api.catapp.example/v1/report/report/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String json, String message, String reqId) {
                // 2000 is the success code every callback here tests; on success the local
                // "reported" text is shown, and otherwise the server's message.
                if (code == 2000) {
                    ToastOpt.createToast(MessageChartActivity.this, getString(R.string.reported));
                } else {
                    ToastOpt.createToast(MessageChartActivity.this, message);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastOpt.createToast(MessageChartActivity.this, message);
            }
        }, params);
    }

    private void initView() {
        setSystemBarColor(R.color.white, false, true);//设置系统状态栏
        setVirtualKeyColor(R.color.white);//设置虚拟键的颜色

        mEtInput = (EditText) findViewById(R.id.et_input);//输入框
        mRecyclerView = (EasyRecyclerView) findViewById(R.id.lv_comment);
        mTvSend = (TextView) findViewById(R.id.tv_send);//发送
        // Send taps are routed through this activity's onClick switch.
        mTvSend.setOnClickListener(this);//点击事件
        configRecycleView();
    }

    private void configRecycleView() {
        mRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // The like callback below receives the tapped comment and its adapter index, and it uses
        // the index to redraw only that row.
        mNewAdapter = new MessageReplyCommentAdapter(this);
        mNewAdapter.onPariseClick = new DialogOnClickByIndex<CatCircleCommentBean>() {
            @Override
            public void onClick(final CatCircleCommentBean catCircleCommentBean, final int index) {
                // A like needs a logged-in user; without one the login screen opens and nothing is
                // posted.
                mUser = app.getUser_2();
                if (mUser == null) {
                    startActivity(LoginActivity.class, null);
                    return;
                }
                final String url;
                HashMap<String, String> params = new HashMap<>();
                params.put("token", mUser.getToken());

                // Types 5 and 7 have separate like and unlike endpoints, while types 3, 1 and 2
                // share one endpoint and send type "1" to like or "2" to unlike. Type 3 names the
                // comment by getCardCommentId, and the others use getId.
                if (mType == 5) {
                    params.put("catPrizeCommentId", catCircleCommentBean.getId() + "");
                    if (catCircleCommentBean.isLiked()) {
                        url = "https://m.api.catapp.example/v1/catPrize/cat-prize-comment/unlike";
                    } else {
                        url = "https://m.api.catapp.example/v1/catPrize/cat-prize-comment/like";
                    }
                } else if (mType == 3) {
                    params.put("cardCommentId", catCircleCommentBean.getCardCommentId() + "");

                    if (catCircleCommentBean.isLiked()) {
                        params.put("type", "2");
                    } else {
                        params.put("type", "1");

                    }
                    url = "https://m.api.catapp.example/v1/card/card-comment/like";
                } else if (mType == 1 || mType == 2) {
                    params.put("catCircleCommentId", catCircleCommentBean.getId() + "");
                    if (catCircleCommentBean.isLiked()) {
                        params.put("type", "2");
                    } else {
                        params.put("type", "1");
                    }

                    url = "https://m.api.catapp.example/v1/catCircle/cat-circle-comment/like";
                } else if (mType == 7) {
                    params.put("weeklySelectionCommentId", catCircleCommentBean.getId() + "");
                    if (catCircleCommentBean.isLiked()) {
                        url = "https://m.api.catapp.example/v1/weeklySelection/weekly-selection-comment/unlike";
                    } else {
                        url = "https://m.api.catapp.example/v1/weeklySelection/weekly-selection-comment/like";
                    }
                } else {
                    url = "";
                }
                mManager.post(url, new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String json, String message, String reqId) {
                        // The count changes locally instead of being refetched: a liked comment
                        // with 5 likes becomes unliked with 4, and an unliked one with 4 becomes
                        // liked with 5. Only the like direction shows the server message.
                        if (code == 2000) {
                            if (catCircleCommentBean.isLiked()) {
                                catCircleCommentBean.setLikeCount(catCircleCommentBean.getLikeCount() - 1);
                                catCircleCommentBean.setLiked(false);
                            } else {
                                catCircleCommentBean.setLiked(true);
                                catCircleCommentBean.setLikeCount(catCircleCommentBean.getLikeCount() + 1);
                                Toast.makeText(MessageChartActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                            mNewAdapter.update(catCircleCommentBean, index);

                        } else {
                            ToastOpt.createToast(MessageChartActivity.this, message);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        ToastOpt.createToast(MessageChartActivity.this, message);
                    }
                }, params);
            }

        };
        mRecyclerView.setAdapterWithProgress(mNewAdapter);
        // The header is the adapter's first item and is inflated when the list first lays it out;
        // loadHeaderData runs inside onCreateView because the header's views exist only after
        // inflation.
        mNewAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = LayoutInflater.from(MessageChartActivity.this).inflate(R.layout.activity_message_chart_list_header, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the header records the stats event first and then
                        // navigates to the commented item.
                        mStats.messageCommentDialogue();
                        goCatCircleDetail();
                    }
                });
                // These header fields are null until this point. loadCricle is only started from
                // loadHeaderData, so its callback always finds them assigned.
                mTvTitle = (TextView) view.findViewById(R.id.tv_title);
                mTvContent = (TextView) view.findViewById(R.id.tv_content);
                mImAvatar = (ImageView) view.findViewById(R.id.im_avatar);
                mViewLine = view.findViewById(R.id.line);
                loadHeaderData();
                return view;
            }

            // On every bind the header asks its parents not to intercept the touch, so a gesture
            // that starts on the header stays with it.
            @Override
            public void onBindView(View headerView) {
                ((ViewGroup) headerView).requestDisallowInterceptTouchEvent(true);
            }
        });

        // Tapping an item opens an action dialog for that comment; position is captured here and
        // later reused by the delete callback.
        mNewAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                Object object = mNewAdapter.getItem(position);
                if (object instanceof CatCircleCommentBean) {
                    final CatCircleCommentBean cricleCommentBean = ((CatCircleCommentBean) object);
                    final UserBean info = cricleCommentBean.getUser();
                    // userId stays empty when the comment carries no user, and showAnswer receives
                    // it as given.
                    String userId = "";
                    if (info != null) {
                        userId += info.getId();
                    }
                    mUser = app.getUser_2();
                    // Without a login the login screen opens instead of the dialog.
                    if (mUser == null) {
                        startActivity(LoginActivity.class);
                    } else {
                        mUser = app.getUser_2();
                        if (mUser != null) {
                            DialogUtil.showAnswer(MessageChartActivity.this, new DialogOnClick<Integer>() {
                                @Override
                                public void onClick(Integer choice) {
                                    // Choice 0 replies, 1 copies the text, 2 reports and 3
                                    // deletes; any other value does nothing.
                                    switch (choice) {
                                        case 0:
                                            mEtInput.setHint("回复" + (info != null ? info.getNickname() : ""));
                                            mEtInput.setVisibility(View.VISIBLE);
                                            // This redirects the next send to this comment and
                                            // also changes the commentId sent by later thread
                                            // reloads.
                                            mCommentId = cricleCommentBean.getId();
                                            mEtInput.requestFocus();
                                            showKeyboard(mEtInput);
                                            break;
                                        case 1:
                                            //复制评论
                                            Util.copyClipboard(MessageChartActivity.this, cricleCommentBean.getContent());
                                            break;
                                        case 2:
                                            //举报
                                            Log.i("动作", "举报");
                                            // Report reasons are parsed from JSON cached under
                                            // "reportType"; the chosen reason's id is sent to
                                            // report together with this comment's id.
                                            List<ReportTypeBean> dataBeans = GsonUtil.toList(spUtil.getString("reportType"), ReportTypeBean.class);

                                            DialogUtil.showReport(MessageChartActivity.this, new DialogOnClick<ReportTypeBean>() {
                                                @Override
                                                public void onClick(ReportTypeBean bean) {
                                                    report(cricleCommentBean.getId(), bean.getId() + "");
                                                }
                                            }, dataBeans);
                                            break;
                                        case 3:
                                            //删除评论
                                            DialogUtil.showSimpleAlertDialog(MessageChartActivity.this, new DialogOnClick() {
                                                @Override
                                                public void onClick(Object o) {
                                                    Log.i("typeddd",mType+"");
                                                    final String url;
                                                    mUser = app.getUser_2();
                                                    HashMap<String, String> params = new HashMap<>();
                                                    // Delete endpoints follow the same id rule as likes:
                                                    // type 3 uses getCardCommentId, and the other types
                                                    // use getId.
                                                    if (mType == 3) {
                                                        params.put("cardCommentId", cricleCommentBean.getCardCommentId() + "");
                                                        url = "https://m.api.catapp.example/v1/card/card-comment/delete";
                                                    } else if (mType == 5) {
                                                        params.put("catPrizeCommentId", cricleCommentBean.getId() + "");
                                                        url = "https://m.api.catapp.example/v1/catPrize/cat-prize-comment/delete";
                                                    } else if (mType == 1 || mType == 2) {
                                                        params.put("commentId", cricleCommentBean.getId() + "");
                                                        url = "https://m.api.catapp.example/v1/catCircle/cat-circle-comment/delete";
                                                    } else if (mType == 7) {
                                                        params.put("weeklySelectionCommentId", cricleCommentBean.getId() + "");
                                                        url = "https://m.api.catapp.example/v1/weeklySelection/weekly-selection-comment/delete";
                                                    } else {
                                                        url = "";
                                                    }
                                                    // The token is added only when a user is logged in.
                                                    if (mUser != null) {
                                                        params.put("token", mUser.getToken());
                                                    }
                                                    mManager.post(url, new HttpCallback() {
                                                        @Override
                                                        public void onSuccess(int code, String json, String message, String reqId) {
                                                            if (code == 2000) {
                                                                ToastOpt.createToast(MessageChartActivity.this, "删除成功");
                                                                // The row is removed at the position captured when
                                                                // the item was tapped, not at a fresh lookup of the
                                                                // comment.
                                                                mNewAdapter.remove(position);
                                                            } else {
                                                                ToastOpt.createToast(MessageChartActivity.this, message);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(String message) {
                                                            ToastOpt.createToast(MessageChartActivity.this, message);
                                                        }
                                                    }, params);
                                                }
                                            }, "删除评论");
                                            break;
                                    }
                                }
                            }, userId);
                        }
                    }
                }
            }
        });

        // Built only after the adapter, header and click listeners are all in place.
        mRecyclerViewConfig = new RecyclerViewConfig(this, mNewAdapter, mRecyclerView);
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the list hides the soft keyboard so the rows are not covered.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard(mEtInput);
                }
            }

        });
    }

    private void initData() {
        // Each extra is read only when present, so a missing one leaves its field at its default:
        // null, or 0 for mType and time.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("id")) {
                mId = intent.getStringExtra("id");
            }
            if (intent.hasExtra("comment")) {
                mCommentInfo = intent.getParcelableExtra("comment");
            }

            if (intent.hasExtra("title")) {
                // The "title" extra sets the reply hint; the reply choice in the item dialog
                // replaces it later with the chosen comment's nickname.
                mEtInput.setHint("回复" + intent.getStringExtra("title"));
            }
            if (intent.hasExtra("type")) {
                mType = intent.getIntExtra("type", -1);
            }
            if (intent.hasExtra("commentId")) {
                mCommentId = intent.getStringExtra("commentId");
            }
            if (intent.hasExtra("commentUserId")) {
                mCommentUserId = intent.getStringExtra("commentUserId");
            }
            if (intent.hasExtra("card")) {
                mCardBean = intent.getParcelableExtra("card");
            }

            if (intent.hasExtra("imgUrl")) {
                url = intent.getStringExtra("imgUrl");  //封面
            }
            if (intent.hasExtra("issue")) {
                issue = intent.getStringExtra("issue");  //卷
            }
            if (intent.hasExtra("summary")) {           //内容
                summary = intent.getStringExtra("summary");
            }
            if (intent.hasExtra("myAvatar")) {         //自己头像
                myAvatar = intent.getStringExtra("myAvatar");
            }
            if (intent.hasExtra("nickName")) {          //昵称
                nickName = intent.getStringExtra("nickName");
            }
            if (intent.hasExtra("time")) {             //时间
                time = intent.getLongExtra("time", -1);
            }
            if (intent.hasExtra("content")) {
                content = intent.getStringExtra("content");  //内容
            }

        }

        // The loading dialog shown here is dismissed by loadData's callback, on success and on
        // failure alike.
        setTitle("回复评论", getResources().getColor(R.color.color_title_text));
        DialogUtil.showLoadDiadlog(MessageChartActivity.this);
        loadData();
    }


    private void loadHeaderData() {
        // Type 1 hides the divider; type 2 shows it and keeps it only when the "comment" extra
        // carries a user.
        if (mType == 1) {
            loadCricle();
            mViewLine.setVisibility(View.GONE);
        } else if (mType == 2) {
            loadCricle();
            mViewLine.setVisibility(View.VISIBLE);
            if (mCommentInfo != null && mCommentInfo.getUser() != null) {
                userBean = mCommentInfo.getUser();
            } else {
                mViewLine.setVisibility(View.GONE);
            }
        } else if (mType == 3) {
            mViewLine.setVisibility(View.VISIBLE);
            if (mCardBean != null) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_default_img);
                // GIF cards load the image URL with "@.jpg" appended and hide the title; other
                // cards load the plain URL and show the title.
                if (mCardBean.getCardCategoryId() == CardCategory.CardGif.getIndex()) {
                    Glide.with(this).load(mCardBean.getImageUrl() + "@.jpg").apply(options).into(mImAvatar);
                    mTvTitle.setVisibility(View.GONE);
                    mTvContent.setText(mCardBean.getOverview());
                } else {
                    Glide.with(this).load(mCardBean.getImageUrl()).apply(options).into(mImAvatar);
                    mTvTitle.setVisibility(View.VISIBLE);
                    mTvTitle.setText(mCardBean.getTitle());
                    mTvContent.setText(mCardBean.getOverview());
                }
            }
        } else if (mType == 6) {

        } else if (mType == 7 || mType == 5) {
            // Types 5 and 7 show no header image: the title is "Vol." plus the issue extra, so
            // issue "12" gives "Vol.12", and the body is the summary extra.
            mImAvatar.setVisibility(View.GONE);
            mTvTitle.setText("Vol." + issue);
            mTvContent.setText(summary);

        }
    }

    /**
     * 接收圈子数据
     */
    private void loadCricle() {
        // Fetches the circle post named by mId and stores it in mCatCircleBean, which later
        // navigation and sending read.
        HashMap<String, String> params = new HashMap<>();
        params.put("catCircleId", mId);
        mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle/info", new HttpCallback() {
            @Override
            public void onSuccess(int code, String json, String message, String reqId) {
                mCatCircleBean = GsonUtil.toBean(json, CatCircleBean.class);
                CatCircleCategoryInfoBean catCircleCategory = mCatCircleBean.getCatCircleCategory();
                if (catCircleCategory != null) {
                    // Posts whose category type title equals this literal show an image; the first
                    // entry of imageUrls, parsed as a JSON array of strings, is loaded, or only
                    // the placeholder when imageUrls is empty. All other posts hide the image.
                    if (catCircleCategory.getCatCircleCategoryType().getTitle().equals("猫图")) {
                        String imageUrls = mCatCircleBean.getImageUrls();
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.ic_default_img);
                        if (!TextUtils.isEmpty(imageUrls)) {
                            List<String> strings = GsonUtil.toList(imageUrls, String.class);
                            Glide.with(MessageChartActivity.this).load(strings.get(0)).apply(options).into(mImAvatar);
                        } else {
                            Glide.with(MessageChartActivity.this).load("").apply(options).into(mImAvatar);
                        }
                        mTvTitle.setText(catCircleCategory.getTitle());
                        mTvContent.setText(mCatCircleBean.getSummary());
                    } else {
                        mImAvatar.setVisibility(View.GONE);
                        mTvTitle.setText(catCircleCategory.getTitle());
                        mTvContent.setText(mCatCircleBean.getSummary());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                ToastOpt.createToast(MessageChartActivity.this, message);
            }
        }, params);
    }


    private void loadData() {
        // The token is added only when mUser is set. The thread's type code maps mType 1 and 2 to
        // "1", 3 to "2", 7 to "5" and 5 to "4".
        HashMap<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        if (mType == 1 || mType == 2) {
            params.put("type", "1");
        } else if (mType == 3) {
            params.put("type", "2");
        } else if (mType == 7) {
            params.put("type", "5");
        } else if (mType == 5) {
            params.put("type", "4");
        }

        params.put("targetId", mId);//目标id
        params.put("commentId", mCommentId);//评论id
        params.put("commentUserId", mCommentUserId);//评论人id
        mManager.post("https://m.api.catapp.example/v1/message/message/chat-list", new HttpCallback() {
            @Override
            public void onSuccess(int code, String json, String message, String reqId) {
                // The list is cleared before the new items are added, so each reload after a send
                // replaces the thread instead of appending to it.
                mNewAdapter.clear();
                DialogUtil.dismiss(MessageChartActivity.this);
                List<CatCircleCommentBean> beanList = GsonUtil.toList(json, CatCircleCommentBean.class);
                for (int i = 0; i < beanList.size(); i++) {
                    Log.i("SDHUSHDUS", beanList.get(i).getContent());
                }
                mNewAdapter.addAll(beanList);

            }

            @Override
            public void onFailure(String message) {
                DialogUtil.dismiss(MessageChartActivity.this);
            }
        }, params);

        // Send is highlighted and clickable only while the input holds text; deleting the last
        // character turns it grey and unclickable again.
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTvSend.setTextColor(getResources().getColor(R.color.color_8D5FA9));
                    mTvSend.setClickable(true);

                } else {
                    mTvSend.setTextColor(getResources().getColor(R.color.color_777777));
                    mTvSend.setClickable(false);
                }
            }
        });
        // Returning false leaves the touch to the EditText's own handling.
        mEtInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Send is disabled at once so a second tap cannot post twice. Every send path
                // re-enables it on each outcome, and type 6 re-enables it at once without posting.
                mTvSend.setEnabled(false);
                if (mType == 1 || mType == 2) {
                    sendCricleComment();
                } else if (mType == 3) {
                    sendCardComment();
                } else if (mType == 6) {
                    mTvSend.setEnabled(true);
                } else if (mType == 7) {
                    sendWeeklyComment();
                } else if (mType == 5) {
                    sendCatPrizeComment();
                }

                break;
        }
    }

    /**
     * 发送圈子评论
     */
    private void sendCricleComment() {
        // Uses the mUser already held; when it is null, the net_error text is shown and the button
        // is re-enabled.
        String content = mEtInput.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        if (mUser != null) {
            params.put("token", mUser.getToken());
            params.put("content", content);
            if (!TextUtils.isEmpty(mCommentId)) {
                params.put("parentCommentId", mCommentId);//宠物圈评论id
            }
            // Before loadCricle's response arrives there is no post id, so the send fails here
            // without a request.
            if (mCatCircleBean == null) {
                ToastOpt.createToast(MessageChartActivity.this, "评论失败");
                mTvSend.setEnabled(true);
                return;
            }
            params.put("catCircleId", mCatCircleBean.getId() + "");//回复的宠物圈的id
            mManager.post("https://m.api.catapp.example/v1/catCircle/cat-circle-comment/create", new HttpCallback() {
                @Override
                public void onSuccess(int code, String json, String message, String reqId) {
                    // On success the thread reloads and the input clears; the keyboard is hidden
                    // and the button re-enabled on every outcome.
                    if (code == 2000) {
                        loadData();
                        mEtInput.setText("");
                        ToastOpt.createToast(MessageChartActivity.this, "评论成功");
                    } else {
                        ToastOpt.createToast(MessageChartActivity.this, "评论失败");
                    }
                    hideKeyboard(mEtInput);
                    mTvSend.setEnabled(true);
                }

                @Override
                public void onFailure(String message) {
                    ToastOpt.createToast(MessageChartActivity.this, "评论失败！");
                    hideKeyboard(mEtInput);
                    mTvSend.setEnabled(true);
                }
            }, params);
        } else {
            ToastOpt.createToast(MessageChartActivity.this, getResources().getString(R.string.net_error));
            mTvSend.setEnabled(true);
        }
    }

    /**
     * 发送卡片评论
     */
    private void sendCardComment() {
        // The card id comes from mCardBean, and the parent comment is sent as cardCommentId,
        // unlike the parentCommentId key the other kinds use.
        mUser = app.getUser_2();
        String content = mEtInput.getText().toString();
        HashMap<String, String> params = new HashMap<>();

        params.put("cardId", mCardBean.getId() + "");
        params.put("content", content);
        if (!TextUtils.isEmpty(mCommentId)) {
            params.put("cardCommentId", mCommentId);
        }
        if (mUser != null) {
            params.put("token", mUser.getToken());
            mManager.post("https://m.api.catapp.example/v1/card/card-comment/create", new HttpCallback() {
                @Override
                public void onSuccess(int code, String json, String message, String reqId) {
                    // On success the thread reloads and the input clears; on error the server
                    // message is shown, and the button is re-enabled either way.
                    if (code == 2000) {
                        loadData();
                        hideKeyboard(mEtInput);
                        mEtInput.setText("");
                        ToastOpt.createToast(MessageChartActivity.this, "发送评论成功");
                    } else {
                        ToastOpt.createToast(MessageChartActivity.this, message);
                    }
                    mTvSend.setEnabled(true);
                }

                @Override
                public void onFailure(String message) {
                    ToastOpt.createToast(MessageChartActivity.this, message);
                    mTvSend.setEnabled(true);
                }
            }, params);
        } else {
            ToastOpt.createToast(MessageChartActivity.this, getResources().getString(R.string.toast_please_login));
            mTvSend.setEnabled(true);
        }
    }

    /**
     * 发送一周精选评论
     */
    private void sendWeeklyComment() {
        // The weekly selection id is mId; without a logged-in user a login prompt is shown, the
        // button is re-enabled and nothing is posted.
        mUser = app.getUser_2();
        String content = mEtInput.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("weeklySelectionId", mId);
        params.put("content", content);
        if (!TextUtils.isEmpty(mCommentId)) {
            params.put("parentCommentId", mCommentId);
        }
        if (mUser != null) {
            params.put("token", mUser.getToken());
        } else {
            ToastOpt.createToast(MessageChartActivity.this, getResources().getString(R.string.toast_please_login));
            mTvSend.setEnabled(true);
            return;
        }
        mManager.post("https://m.api.catapp.example/v1/weeklySelection/weekly-selection-comment/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String json, String message, String reqId) {
                if (code == 2000) {
                    loadData();
                    hideKeyboard(mEtInput);
                    mEtInput.setText("");
                    ToastOpt.createToast(MessageChartActivity.this, "发送评论成功");
                } else {
                    ToastOpt.createToast(MessageChartActivity.this, message);
                }
                mTvSend.setEnabled(true);
            }

            @Override
            public void onFailure(String message) {
                ToastOpt.createToast(MessageChartActivity.this, message);
                mTvSend.setEnabled(true);
            }
        }, params);
    }

    /**
     * 发送猫奖评论
     */
    private void sendCatPrizeComment() {
        // Same flow as the weekly send, keyed by catPrizeId; the login check comes before the
        // post, so a missing user never reaches the server.
        mUser = app.getUser_2();
        String content = mEtInput.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("catPrizeId", mId);
        params.put("content", content);
        if (!TextUtils.isEmpty(mCommentId)) {
            params.put("parentCommentId", mCommentId);
        }
        if (mUser != null) {
            params.put("token", mUser.getToken());
        } else {
            ToastOpt.createToast(MessageChartActivity.this, getResources().getString(R.string.toast_please_login));
            mTvSend.setEnabled(true);
            return;
        }
        mManager.post("https://m.api.catapp.example/v1/catPrize/cat-prize-comment/create", new HttpCallback() {
            @Override
            public void onSuccess(int code, String json, String message, String reqId) {
                if (code == 2000) {
                    loadData();
                    hideKeyboard(mEtInput);
                    mEtInput.setText("");
                    ToastOpt.createToast(MessageChartActivity.this, "发送评论成功");
                } else {
                    ToastOpt.createToast(MessageChartActivity.this, message);
                }
                mTvSend.setEnabled(true);
            }

            @Override
            public void onFailure(String message) {
                ToastOpt.createToast(MessageChartActivity.this, message);
                mTvSend.setEnabled(true);
            }
        }, params);
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every close that goes through finish, so the calling screen always
        // receives OK from this one.
        setResult(RESULT_OK);
        super.finish();

    }
}
