/*
 * Shows one day's set of cards in a horizontal pager and lets the user move to other days, pick a
 * date from a pull-down calendar, or write comments. initMainData posts a delayed request for the
 * page offset in mPageIndex, and parseDataCard turns the reply into the card list, the dots, the
 * title date and the starting page. The adapter puts a load page before and after the cards.
 * Settling on either one shifts mPageIndex by one and loads again, with paging locked until the
 * reply is parsed. The comment bar belongs to the activity, but the current fragment supplies the
 * IComment callback and gets the send and the back press.
 */
package com.elraVan.yirimao.ui.main.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telrofen.cmnObject.ui.NoScrollMainViewpage;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.GsonUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.StringUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.card.BaseCardBean;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.bean.card.CommentInfo;
import com.elraVan.yirimao.bean.catCircle.CatCircleCategoryTipsBean;
import com.elraVan.yirimao.bean.catPrize.CatPrizeBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.bean.weeklySelection.WeeklySelectionBean;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.widget.calendar.CalendarViewGroup;
import com.elraVan.yirimao.foundation.widget.calendar.OnMonthClick;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.card.activity.CardCategoryListActivity;
import com.elraVan.yirimao.ui.card.activity.CardSolarTermActivity;
import com.elraVan.yirimao.ui.main.adapter.MainAdapter;
import com.elraVan.yirimao.ui.main.callback.IComment;
import com.elraVan.yirimao.ui.main.fragment.CardGifFragment;
import com.elraVan.yirimao.ui.main.fragment.CardLoadLeftFragment;
import com.elraVan.yirimao.ui.main.fragment.CardLoadRightFragment;
import com.elraVan.yirimao.ui.main.fragment.CardThingFragment;
import com.elraVan.yirimao.ui.main.fragment.CardVideoFragment;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens for clicks on the title, back icon, send button, calendar switch and the calendar's four
 * category rows, all sent through onClick by view id.
 */
public class CardActivity extends BaseActivity implements  View.OnClickListener{


    /**
     * Built once in initData from the starting mPageIndex and then given every new card list
     * through setCardList. Its current fragment decides where comment and back actions go.
     */
    private MainAdapter mAdapter;
    public CalendarViewGroup mCalendarViewGroup;
    private NoScrollMainViewpage mVpMain;
    private LinearLayout mLlBottom;
    private RelativeLayout mTitleRL;
    private ImageView mLeftBackIV;
    private TextView mTitleTV;
    private ImageView mTriangleIV;
    private ImageView mImCalendarSwitch;
    private RelativeLayout mLlCommentBottom;
    private EditText mEtInput;
    private TextView mTvSend;

    // 日历分类
    private LinearLayout mLlCategoryCatCalendar;
    private LinearLayout mLlCategoryThing;
    private LinearLayout mLlCategoryGif;
    private LinearLayout mLlCategoryVideo;
    private TextView mTvMainTitle;
    /**
     * xMove holds the last ACTION_MOVE x. On ACTION_UP it is compared with xDown to tell a sideways
     * swipe from a downward pull.
     */
    private int xMove;
    /**
     * Touch coordinates from the pager listener. yDown and xDown are set on ACTION_DOWN, and the
     * up values are read on ACTION_UP or ACTION_CANCEL.
     */
    private int yDown;
    private int xDown;
    private int xUp;
    private int yUp;
    private CardLoadLeftFragment loadLeftFragment;
    private CardLoadRightFragment loadRightFragment;

    /**
     * Rebuilt on each successful parse. It holds the reply's cards first, then the cat circle,
     * weekly selection, wallpaper prize and award prize entries, in that order, for each one
     * present.
     */
    private List<BaseCardBean> mCards;
    /**
     * The activity's releasedAt in seconds, taken only when page offset 0 is parsed. onNewIntent
     * compares it with the current time to decide whether today's set is older than a day.
     */
    private int releasedAtSix;
    /**
     * True while the comment bar is answering an existing comment, so send passes that comment's
     * id instead of an empty one.
     */
    private boolean isAnswerComment;

    /**
     * Set by showComment from the fragment that opened the bar. Send hands the text to it.
     */
    private IComment iComment;
    /**
     * The comment being answered. It is replaced only when showComment gets a non-null bean, so
     * isAnswerComment, not this field, decides whether it is used.
     */
    private CommentInfo bean;
    /**
     * Used by initMainData to delay the load request by 500 ms on the main thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    private UserBean mUser;

    /**
     * Page offset sent as pageIndex. 0 is the newest set. Paging moves it by one, and a calendar
     * pick sets it to the day count between the picked date and today.
     */
    private int mPageIndex =0;

    private Typeface mTypeface;
    /**
     * When true, parseDataCard takes the offset passed to it instead of keeping mPageIndex. Only
     * setClickCalendar changes it.
     */
    private boolean isClickCalendar = false;
    /**
     * Set by the calendar's status callback: false after calendarOpen, true after calendarClose.
     * The switch button uses it to choose between showYear and hideCanendar.
     */
    private boolean isOpen = false;
    private boolean canShowCalendar = true;
    /**
     * When false and the offset is 0, parseDataCard opens on the card whose type matches
     * cardIndexType and then sets this back to true. Later loads then start on the first card.
     */
    private boolean fromHomeListItem = true;
    /**
     * Set when onNewIntent shows the loading dialog, so parseDataCard knows to dismiss it.
     */
    private boolean isFromPush = false;
    /**
     * Card type from the intent, used once to choose the starting card of today's set.
     */
    private int cardIndexType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_everyday;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because it reads pageIndex from the intent, and the
        // adapter is built with that value.
        super.onCreate(savedInstanceState);
        initView();
        setSystemBarColor(R.color.white,false,true);
        setVirtualKeyColor(R.color.white);
        initData();
    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    private void initView() {
        // With no intent, the method returns before any view is bound or any listener is set.
        Intent intent=getIntent();
        if(intent==null){
            return;
        }
        mPageIndex =intent.getIntExtra("pageIndex",0);
        cardIndexType = intent.getIntExtra("cardIndexType",0);
        fromHomeListItem = intent.getBooleanExtra("fromHomeListItem",true);
        mTypeface = Typeface.createFromAsset(getAssets(),"fonts/foursquare.ttf");
        mVpMain = (NoScrollMainViewpage) findViewById(R.id.vp_main);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mTitleRL = (RelativeLayout) findViewById(R.id.rl_main_title);
        mLeftBackIV = (ImageView) findViewById(R.id.im_main_left);
        mTitleTV = (TextView) findViewById(R.id.tv_main_title);
        mTitleTV.setTypeface(mTypeface);
        mTriangleIV = (ImageView) findViewById(R.id.iv_main_triangle);
        mLeftBackIV.setOnClickListener(this);
        mTitleRL.setOnClickListener(this);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEtInput = (EditText) findViewById(R.id.et_input);
        mLlCommentBottom = (RelativeLayout) findViewById(R.id.rl_comment_bottom);
        mTvSend.setOnClickListener(this);
        mImCalendarSwitch = (ImageView)findViewById(R.id.im_calendar_switch);
        mImCalendarSwitch.setOnClickListener(this);
        // Hidden until the calendar reports a state through the callbacks below.
        mImCalendarSwitch.setVisibility(View.GONE);

        mCalendarViewGroup = (CalendarViewGroup) findViewById(R.id.calendar);
        // calendarOpen and calendarClose both show the switch with a matching icon and flip
        // isOpen. calendarDismiss hides the switch again.
        mCalendarViewGroup.setCalendarStatus(new CalendarViewGroup.CalendarStatus() {
            @Override
            public void calendarOpen() {
                isOpen=false;
                mImCalendarSwitch.setVisibility(View.VISIBLE);
                mImCalendarSwitch.setImageResource(R.drawable.ic_calendar_open);
            }

            @Override
            public void calendarClose() {
                isOpen=true;
                mImCalendarSwitch.setVisibility(View.VISIBLE);
                mImCalendarSwitch.setImageResource(R.drawable.ic_calendar_close);
            }

            @Override
            public void calendarDismiss() {
                mImCalendarSwitch.setVisibility(View.GONE);
            }
        });

        mLlCategoryCatCalendar=(LinearLayout)mCalendarViewGroup.findViewById(R.id.ll_category_cat_calendar) ;
        mLlCategoryThing=(LinearLayout)mCalendarViewGroup.findViewById(R.id.ll_category_thing) ;
        mLlCategoryGif=(LinearLayout)mCalendarViewGroup.findViewById(R.id.ll_category_gif) ;
        mLlCategoryVideo=(LinearLayout)mCalendarViewGroup.findViewById(R.id.ll_category_video) ;
        mLlCategoryCatCalendar.setOnClickListener(this);
        mLlCategoryGif.setOnClickListener(this);
        mLlCategoryThing.setOnClickListener(this);
        mLlCategoryVideo.setOnClickListener(this);
        // A tapped day is sent as epoch seconds of that date parsed with the yyyy-MM-dd pattern.
        // The token is added only when a user is loaded.
        mCalendarViewGroup.setOnMonthClick(new OnMonthClick() {
            @Override
            public void onclick(int year, int month, int day) {
                HashMap<String,String> map = new HashMap<>();
                Date date= DateUtil.parseStringToDate(year + "-"+ month +"-" + day,"yyyy-MM-dd");
                String getTime=date.getTime()/1000+"";
                map.put("date",getTime+"");
                if(mUser!=null){
                    map.put("token",mUser.getToken());
                }
                mManager.post("https://m.api.catcard.example/v1/activity/activity/info-by-date", new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String data, String message, String cmnInfo) {
                        // 2000 is the only code treated as success here. Any other code, or a body
                        // that is empty or not JSON, shows the network error toast.
                        if(code==2000){
                            if (!TextUtils.isEmpty(data) && StringUtil.isJson(data)) {
                                   // The new page offset is the number of days between the picked
                                   // date and today. setClickCalendar(true) makes parseDataCard
                                   // take this offset as the one to use.
                                   mPageIndex= DateUtil.daysOfTwo(year + "-" + month + "-" + day,
                                        DateUtil.transferLongToDate("yyyy-MM-dd",System.currentTimeMillis()));
                                   setClickCalendar(true);
                                   // todayDate is false here, so parseDataCard also refreshes the
                                   // calendar to the new offset.
                                   parseDataCard(data,false, mPageIndex);
                            }else {
                                ToastOpt.createToast(CardActivity.this, getString(R.string.net_error));
                            }
                        }else {
                            ToastOpt.createToast(CardActivity.this, getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure shows the message the callback passes in, not the generic
                        // network error.
                        ToastOpt.createToast(CardActivity.this, message);
                    }
                },map);
            }
        });

        // A downward pull on the pager opens the calendar. The pull must move less than 40 px
        // sideways and more than 100 px down, so normal horizontal paging does not open it. For
        // example, xDown=300, xMove=330 and a pull of 150 px opens it, but xMove=350 does not.
        mVpMain.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Each gesture starts out able to open the calendar. ACTION_UP or
                        // ACTION_CANCEL decides the final answer from the sideways travel.
                        canShowCalendar=true;
                        yDown = (int) event.getY();
                        xDown = (int) event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Only x is tracked during the move. The pull distance uses the y of the
                        // up or cancel event.
                        xMove = (int) event.getX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        LogUtil.logD("down:"+xMove+"xDown1:"+xDown);
                        // 横向位移不超过40且下拉超过100时展开日历
                        if(xDown-xMove>40||xDown-xMove<-40){
                            canShowCalendar=false;
                        }else {
                            canShowCalendar=true;
                        }
                        yUp = (int)event.getY();
                        xUp = (int)event.getX();
                        // While the current fragment shows its own comment box, the pull is
                        // ignored and the event is left to the pager.
                        if(checkCommentIsShow()){
                            return false;
                        }
                        // Screen y grows downward, so a positive difference is a pull down. For
                        // example, yDown=200 and yUp=350 gives 150 and opens the calendar, while
                        // yUp=280 gives 80 and returns false.
                        if(yUp - yDown>100){
                            if(canShowCalendar){
                                mCalendarViewGroup.showCalendar();
                            }
                        }else {
                            return false;
                        }
                        break;
                    }
                    // Handled like ACTION_UP, because the pager can cancel the gesture partway
                    // through, and the pull should still count.
                    case MotionEvent.ACTION_CANCEL:{
                        if(xDown-xMove>40||xDown-xMove<-40){
                            canShowCalendar=false;
                        }else {
                            canShowCalendar=true;
                        }
                        yUp = (int)event.getY();
                        xUp = (int)event.getX();
                        if(checkCommentIsShow()){
                            LogUtil.logD("111");
                            return false;
                        }
                        if(yUp - yDown > 100){
                            if(canShowCalendar){
                                mCalendarViewGroup.showCalendar();
                            }
                        }else {
                            return false;
                        }
                    }

                }
                // Reached on ACTION_DOWN, on ACTION_MOVE, and after a pull that opened or skipped
                // the calendar. Touching the pager while the comment bar is open closes the bar
                // and consumes the event.
                if (mLlCommentBottom.getVisibility() == View.VISIBLE) {
                    resetComment();
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        // Paging stays locked from here until parseDataCard unlocks it after the first reply.
        mAdapter = new MainAdapter(getSupportFragmentManager(), mPageIndex);
        mVpMain.setAdapter(mAdapter);
        mVpMain.setNoScroll(true);
        mVpMain.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the left load page, so pager position p maps to dot p-1. Position 1
                // lights dot 0, and position 0 gives -1, which leaves every dot unselected.
                updateIndicatorSelectedIndex(position - 1);
                BaseFragment fragment = mAdapter.getFragment(position);
                if(fragment!=null){
                    // A fragment that has not yet been displayed makes the adapter refresh its
                    // pages.
                    if(!fragment.mDisplayed){
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Any change in scroll state, including the start of a drag, closes the comment
                // bar.
                resetComment();
                switch (arg0) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:

                        // Load pages are checked only once the pager has settled, so a drag that
                        // springs back does not trigger a load.
                        int size = mCards.size();
                        // 停在首个加载页时，加载 mPageIndex-1 的数据
                        if (mAdapter.getCount() == size + 2 && mVpMain.getCurrentItem() == 0) {
                            // Cached images are dropped before a new set is loaded, and the old
                            // dots are removed until addIndicator rebuilds them.
                            Glide.get(CardActivity.this).clearMemory();
                            mLlBottom.removeAllViews();
                            mPageIndex--;
                            initMainData(mPageIndex);
                            mVpMain.setNoScroll(true);
                            // 停在末尾加载页时，加载 mPageIndex+1 的数据
                        } else if (mAdapter.getCount() > 1 && mVpMain.getCurrentItem() == mAdapter.getCount() - 1) {
                            mLlBottom.removeAllViews();
                            Glide.get(CardActivity.this).clearMemory();
                            mPageIndex++;
                            initMainData(mPageIndex);
                            // Paging stays locked until parseDataCard handles the reply, so the
                            // user cannot leave the load page while it is loading.
                            mVpMain.setNoScroll(true);
                        }
                        break;
                }
            }
        });
        // First load, for the offset read from the intent.
        initMainData(mPageIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only intents with the flag extra act here. Off page 0, the activity returns to offset 0
        // and shows the loading dialog.
        if(intent.getBooleanExtra("flag",false)){
            if(mPageIndex !=0){
                DialogUtil.showLoadDiadlog(CardActivity.this);
                isFromPush = true;
                mPageIndex=0;
                initMainData(mPageIndex);
            }else {
                // On page 0, it reloads only when more than 86400 seconds have passed since
                // releasedAtSix. For example, 90000 seconds reloads, while 3600 only jumps back to
                // the first card at item 1.
                if((System.currentTimeMillis()/1000-releasedAtSix)>(24*60*60)){
                    DialogUtil.showLoadDiadlog(CardActivity.this);
                    isFromPush = true;
                    initMainData(0);
                    mVpMain.setCurrentItem(1);
                }else {
                    mVpMain.setCurrentItem(1);
                }
            }
        }
    }

    public void initMainData(final int pageIndex){
        // The request is posted 500 ms later, and the user and token are read only when it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUser = app.getUser_2();
                HashMap<String,String> map = new HashMap<>();
                // The server gets the captured pageIndex. The success branch passes the mPageIndex
                // field to parseDataCard, and only the captured value decides todayDate.
                map.put("pageIndex",pageIndex + "");
                if(mUser!=null){
                    String token = mUser.getToken();
                    if(!TextUtils.isEmpty(token)){
                        map.put("token",token);
                    }
                }
                mManager.post("https://m.api.catcard.example/v1/activity/activity/newest", new HttpCallback() {
                    @Override
                    public void onSuccess(int code,String data, String message, String cmnInfo) {
                        if(code==2000){
                            // A request for offset 0 counts as today's load, so parseDataCard
                            // leaves the calendar unrefreshed.
                            if (pageIndex == 0) {
                                parseDataCard(data,true, mPageIndex);
                            } else {
                                parseDataCard(data,false, mPageIndex);
                            }
                            mHandler.sendEmptyMessage(1);
                        }else {
                            // A non-2000 code shows the error only on a right load page kept from
                            // an earlier failure.
                            if(loadRightFragment!=null){
                                loadRightFragment.showNetError();
                            }
                        }
                    }
                    @Override
                    public void onFailure(String message) {
                        // On failure the pager stays locked at the current offset. The error is
                        // shown on whichever load page is current, and the reference is kept for
                        // later.
                        mVpMain.setIndex(mPageIndex);
                        mVpMain.setNoScroll(true);
                        ToastOpt.createToast(CardActivity.this, getString(R.string.net_error));
                        Fragment fragment = mAdapter.getCurrentFragment();
                        if(fragment instanceof CardLoadLeftFragment){
                            loadLeftFragment =(CardLoadLeftFragment)fragment;
                            if(loadLeftFragment!=null){
                                loadLeftFragment.showNetError();
                            }
                        }else if(fragment instanceof CardLoadRightFragment){
                            loadRightFragment =(CardLoadRightFragment)fragment;
                            if(loadRightFragment!=null){
                                loadRightFragment.showNetError();
                            }
                        }
                    }
                },map);
            }
        },500);
    }

    /**
     * Returns the value just stored.
     */
    public boolean setClickCalendar(boolean clickCalendar){
        isClickCalendar = clickCalendar;
        return isClickCalendar;
    }

    public void parseDataCard(String json,boolean todayDate, int pageIndex) {
        // Only after a calendar pick does the passed offset replace mPageIndex. Otherwise the
        // field is used as it stands.
        if(isClickCalendar){
            mPageIndex = pageIndex;
        }
        mVpMain.setIndex(mPageIndex);
        mHandler.sendEmptyMessage(1);
        // Unlocks paging before parsing. If parsing throws, paging stays unlocked with the
        // previous cards.
        mVpMain.setNoScroll(false);
        try {
            JSONObject all = new JSONObject(json);
            Gson gson = new Gson();

            // getString throws when any of these five keys is missing. The catch then shows the
            // exception message, and the cards, dots, title and start page are not updated.
            String activity = all.getString("activity");
            String weeklySelection = all.getString("weeklySelection");
            String catCircleCategory = all.getString("catCircleCategory");
            String catPrizeWallpaper = all.getString("catPrizeWallpaper");
            String catPrizeAward = all.getString("catPrizeAward");


            JSONObject allActivity = new JSONObject(activity);
            String cards = allActivity.getString("cards");
            if(mPageIndex ==0){
                // releasedAt is kept only for offset 0, so onNewIntent always measures against
                // today's set.
                releasedAtSix = allActivity.getInt("releasedAt");
            }
            List<CardBean> cardBeanList = GsonUtil.toList(cards,CardBean.class);


            WeeklySelectionBean weeklySelections = GsonUtil.toBean(weeklySelection,WeeklySelectionBean.class);


            CatCircleCategoryTipsBean catCircles = GsonUtil.toBean(catCircleCategory,CatCircleCategoryTipsBean.class);

            CatPrizeBean catPrizes = GsonUtil.toBean(catPrizeWallpaper,CatPrizeBean.class);


            CatPrizeBean catPrizeAwards = GsonUtil.toBean(catPrizeAward,CatPrizeBean.class);

            mCards = new ArrayList<>();
            for(int i=0;i<cardBeanList.size();i++){
                CardBean cardBean =cardBeanList.get(i);
                // Card types and view stats are assigned only for offset 0. Category ids 1 to 4
                // map to the calendar, video, product and gif types, and other ids keep the type
                // they arrived with.
                if(mPageIndex ==0){
                    if(cardBean.getCardCategoryId()==1){
                        cardBean.setCardIndexType(BaseCardBean.CARD_TYPE_CALENDAR);
                    }else if(cardBean.getCardCategoryId()==2){
                        cardBean.setCardIndexType(BaseCardBean.CARD_TYPE_VIDEO);
                        mStats.homeListIp("猫片卡");
                    }else if(cardBean.getCardCategoryId()==3){
                        cardBean.setCardIndexType(BaseCardBean.CARD_TYPE_PRODUCT);
                    }else if(cardBean.getCardCategoryId()==4){
                        cardBean.setCardIndexType(BaseCardBean.CARD_TYPE_GIF);
                        mStats.homeListIp("猫趣卡");
                    }
                }
                mCards.add(cardBean);
            }

            if(catCircles!=null){
                if(mPageIndex ==0){
                    catCircles.setCardIndexType(BaseCardBean.CARD_TYPE_CAT_CIRCLE_CATEGORY);
                    // The stat label depends on the circle category id, and only "0", "1" and "2"
                    // record one.
                    if(catCircles.getCatCircleCategoryType().getId().equals("0")){
                        mStats.homeListIp("猫图");
                    }else if(catCircles.getCatCircleCategoryType().getId().equals("1")){
                        mStats.homeListIp("猫文");
                    }else if(catCircles.getCatCircleCategoryType().getId().equals("2")){
                        mStats.homeListIp("猫贴士");
                    }
                }
                mCards.add(catCircles);
            }
            if(weeklySelections!=null){
                if(mPageIndex ==0){
                    weeklySelections.setCardIndexType(BaseCardBean.CARD_TYPE_WEEKLY_SELECTION);
                    mStats.homeListIp("每周精选");
                }
                mCards.add(weeklySelections);
            }
            if(catPrizes!=null){
                if(mPageIndex ==0) {
                    catPrizes.setCardIndexType(BaseCardBean.CARD_TYPE_CAT_PRIZE_WALLPAPER);
                    mStats.homeListIp("美喵奖");
                }
                mCards.add(catPrizes);
            }
            if(catPrizeAwards!=null){
                if(mPageIndex ==0) {
                    catPrizeAwards.setCardIndexType(BaseCardBean.CARD_TYPE_CAT_PRIZE_AWARD);
                    mStats.homeListIp("喵斯卡奖");
                }
                mCards.add(catPrizeAwards);
            }

            // The adapter gets the full list with the offset and release time, and rebuilds its
            // pages from them.
            mAdapter.setCardList(mCards, mPageIndex,releasedAtSix);

            // getTodayDate is in seconds, hence the 1000 factor when building the title date. The
            // triangle shows only when that date is positive.
            if(mAdapter.getTodayDate()>0){
                mTriangleIV.setVisibility(View.VISIBLE);
            }else {
                mTriangleIV.setVisibility(View.GONE);
            }
            Date date = new Date(mAdapter.getTodayDate()*1000);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat buder = new SimpleDateFormat("yyyy/MM/dd");
            String todayStrDate = buder.format(date);
            mTitleTV.setText(todayStrDate);
            // The off-screen limit is the page count minus one, so every card page and load page
            // stays alive.
            mVpMain.setOffscreenPageLimit(mAdapter.getCount() - 1);

            // The last card whose type matches cardIndexType wins. With no match, the index stays
            // 1, which is the second card.
            int currentPagerIndex=1;
            for(int i=0;i<mCards.size();i++){
                // For example, with cards of types [calendar, video, gif] and cardIndexType equal
                // to the gif type, currentPagerIndex becomes 2, the pager opens item 3, and dot 2
                // is lit.
                if(mCards.get(i).getCardIndexType()==cardIndexType){
                    currentPagerIndex=i;
                }
            }
            addIndicator(mCards.size());
            // Opening from a home list item, or any positive offset, starts on the first card
            // (item 1, dot 0).
            if(fromHomeListItem||mPageIndex>0){
                mVpMain.setCurrentItem(1,false);
                updateIndicatorSelectedIndex(0);
            }else {
                if(mPageIndex ==0){
                    mVpMain.setCurrentItem(currentPagerIndex+1,false);
                    updateIndicatorSelectedIndex(currentPagerIndex);
                }
                // Reset so that later loads in this activity start on the first card.
                fromHomeListItem=true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toasty.info(CardActivity.this, e.getMessage()).show();
        }
        // Loads other than today's move the calendar to the offset now shown.
        if (!todayDate) {
            mCalendarViewGroup.reflushByIndex(mPageIndex);
        }
        // Closes the loading dialog from onNewIntent. This runs whether or not the parse
        // succeeded.
        if(isFromPush){
            DialogUtil.dismiss(CardActivity.this);
        }
    }

    /**
     * Replaces all dots with num unselected ones, 10 px apart on each side, and shows the bar.
     * updateIndicatorSelectedIndex lights one afterwards.
     */
    private void addIndicator(int num) {
        mLlBottom.removeAllViews();
        for(int i=0;i<num;i++){
            ImageView view=new ImageView(this);
            LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setMargins(10,0,10,0);
            ll.gravity= Gravity.CENTER;
            view.setLayoutParams(ll);
            view.setImageResource(R.drawable.ic_main_point_normal);
            mLlBottom.addView(view);
        }
        mLlBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Any index outside 0 to childCount-1 leaves every dot unselected.
     */
    private void updateIndicatorSelectedIndex(int index) {
        for(int i=0;i<mLlBottom.getChildCount();i++){
            ImageView view=(ImageView)mLlBottom.getChildAt(i);
            if(i==index){
                view.setImageResource(R.drawable.ic_main_point_selected);
            }else {
                view.setImageResource(R.drawable.ic_main_point_normal);
            }
        }
    }

    /**
     * A non-null bean means a reply to that comment. The hint is empty when the comment is the
     * user's own or has no author, and otherwise names its author. A null bean means a new
     * top-level comment.
     */
    public void showComment(IComment iComment,CommentInfo bean) {
        // The callback is replaced on every call, so send always reports to the fragment that
        // opened the bar last.
        this.iComment=iComment;
        mLlCommentBottom.setVisibility(View.VISIBLE);
        if(bean!=null){
            this.bean=bean;
            isAnswerComment=true;
            UserBean user=bean.getUser();
            if(mUser!=null){
                String userId=mUser.getId();
                // Compared by user id. With no user loaded, the hint always names the author when
                // there is one.
                if(user!=null&&!TextUtils.isEmpty(userId)&&userId.equals(user.getId())){
                    mEtInput.setHint("");
                }else{
                    mEtInput.setHint(user!=null?"回复"+user.getNickname():"");
                }
            }else{
                mEtInput.setHint(user!=null?"回复"+user.getNickname():"");
            }
        }else{
            isAnswerComment=false;
            mEtInput.setHint("发送评论");
        }
        // The keyboard is shown on the input, and focus is moved there so typing goes straight
        // into it.
        showKeyboard(mEtInput);
        mEtInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Whitespace-only text is rejected with a toast, and the bar stays open. Accepted
                // text is sent as typed, without trimming.
                if (TextUtils.isEmpty(mEtInput.getText().toString().trim())) {
                    ToastOpt.createToast(CardActivity.this,"请输入评论内容");
                    return;
                }
                if (iComment!= null){
                    // A reply sends the stored comment's id. A new comment, or a reply with no
                    // stored bean, sends an empty id.
                    if(isAnswerComment){
                        if(bean!=null){
                            iComment.sendComment(mEtInput.getText().toString(),bean.getId());
                        }else{
                            iComment.sendComment(mEtInput.getText().toString(),"");
                        }
                    }else{
                        iComment.sendComment(mEtInput.getText().toString(),"");
                    }
                }
                // Closes the bar and clears the input after sending, even when no callback was
                // set.
                hideComment();
                break;
            case R.id.im_main_left:
                // Back returns to MainActivity and ends this activity.
                startActivity(MainActivity.class,null);
                finish();
                break;
            case R.id.rl_main_title:
                mCalendarViewGroup.showCalendar();
                isOpen =false;
                break;
            case R.id.im_calendar_switch:
                // isOpen is false after the calendar reports calendarOpen, so this branch expands
                // it with showYear. Otherwise the calendar is hidden along with the switch.
                if(!isOpen){
                    //打开状态
                    mCalendarViewGroup.showYear();
                    mImCalendarSwitch.setBackgroundResource(R.drawable.ic_calendar_close);
                }else {
                    //隐藏状态
                    mCalendarViewGroup.hideCanendar();
                    mImCalendarSwitch.setVisibility(View.GONE);
                    mImCalendarSwitch.setBackgroundResource(R.drawable.ic_calendar_open);
                }
                break;
            // Unlike the other category rows, this one hides the calendar before starting its
            // activity and uses the default transition.
            case R.id.ll_category_cat_calendar:
                mCalendarViewGroup.hideCanendar();
                startActivity(CardSolarTermActivity.class,null);
                break;
            case R.id.ll_category_thing:
                Bundle bundleThing = new Bundle();
                bundleThing.putString("title",getString(R.string.category_thing));
                // The type strings match the cardCategoryId values in parseDataCard: 3 is the
                // product type, 4 is gif and 2 is video.
                bundleThing.putString("type","3");
                startActivity(CardCategoryListActivity.class,bundleThing);
                mCalendarViewGroup.hideCanendar();
                overridePendingTransition(R.anim.push_top_in,R.anim.anim_no);
                break;
            case R.id.ll_category_gif:
                Bundle bundleGif = new Bundle();
                bundleGif.putString("title",getString(R.string.category_gif));
                bundleGif.putString("type","4");
                startActivity(CardCategoryListActivity.class,bundleGif);
                mCalendarViewGroup.hideCanendar();
                overridePendingTransition(R.anim.push_top_in,R.anim.anim_no);
                break;
            case R.id.ll_category_video:
                Bundle bundleV = new Bundle();
                bundleV.putString("title",getString(R.string.category_video));
                bundleV.putString("type","2");
                startActivity(CardCategoryListActivity.class,bundleV);
                mCalendarViewGroup.hideCanendar();
                overridePendingTransition(R.anim.push_top_in,R.anim.anim_no);
                break;
        }
    }

    /**
     * Clears the typed text, unlike resetComment, so a sent comment does not show up again.
     */
    public void hideComment() {
        mEtInput.setText("");
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
    }

    @Override
    public void onBackPressed() {
        // Back closes in this order: the comment bar, then the calendar, then the fragment's own
        // comment view. Only after that does it return to MainActivity.
        if (mLlCommentBottom.getVisibility() == View.VISIBLE) {
            mLlCommentBottom.setVisibility(View.GONE);
            showCurrentFragmentBottom();
        } else {
            if (mCalendarViewGroup.getVisibility() == View.VISIBLE) {
                mCalendarViewGroup.hideCanendar();
                return;
            }
            if(!onClickBack()){
                startActivity(MainActivity.class,null);
                finish();
            }
        }
    }

    private boolean onClickBack() {
        // True means the current fragment used the back press.
        return backCurrentFragmentComment();
    }

    /**
     * Closes the bar and keyboard but keeps the typed text, and lets the current fragment show its
     * bottom bar again.
     */
    public void resetComment(){
        mLlCommentBottom.setVisibility(View.GONE);
        hideKeyboard(mEtInput);
        showCurrentFragmentBottom();
    }

    /**
     * Reloads the current offset, including the 500 ms delay in initMainData.
     */
    public void refurbish(){
        initMainData(mPageIndex);
    }

    public void showCurrentFragmentBottom(){
        // Only video, thing and gif card fragments have a bottom bar to restore. Other pages, such
        // as the load pages, are left as they are.
        Fragment fragment = mAdapter.getCurrentFragment();
        if(fragment instanceof CardVideoFragment){
            ((CardVideoFragment) fragment).showBottom();
        }else if(fragment instanceof CardThingFragment){
            ((CardThingFragment) fragment).showBottom();
        }else if(fragment instanceof CardGifFragment){
            ((CardGifFragment) fragment).showBottom();
        }
    }

    public boolean backCurrentFragmentComment() {
        // Returns false for any page that is not a video, thing or gif card, so back falls through
        // to MainActivity.
        Fragment fragment = mAdapter.getCurrentFragment();
        if(fragment instanceof CardGifFragment){
            return ((CardGifFragment) fragment).backComment();
        }else if(fragment instanceof CardThingFragment){
            return ((CardThingFragment) fragment).backComment();
        }else if(fragment instanceof CardVideoFragment){
            return ((CardVideoFragment) fragment).backComment();
        }
        return false;
    }

    public boolean checkCommentIsShow(){
        // This local shadows the isOpen field. It reports whether the current card fragment shows
        // its comment box, and is false for other pages.
        boolean isOpen=false;
        Fragment fragment = mAdapter.getCurrentFragment();
        if(fragment instanceof CardThingFragment){
            isOpen = ((CardThingFragment) fragment).checkComment();
        }
        if(fragment instanceof CardVideoFragment){
            isOpen = ((CardVideoFragment) fragment).checkComment();
        }
        if(fragment instanceof CardGifFragment){
            isOpen = ((CardGifFragment) fragment).checkComment();
        }
        return isOpen;
    }

}
