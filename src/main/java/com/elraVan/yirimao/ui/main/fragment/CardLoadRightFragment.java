/*
 * A right-side loading placeholder card with the same layout and square sizing as the left one,
 * but its own animation image and date source. The day offset comes from the "index" argument, or
 * from loadDate while the index is 0; loadDate is set through setLoadDate or the "loadDate"
 * fragment argument read in onCreate. onResume starts the loading animation and shows that date,
 * and showNetError switches to a retry state whose tap asks the host CardActivity to reload.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.ui.main.activity.CardActivity;

import java.util.Calendar;

public class CardLoadRightFragment extends BaseFragment {//右边的布局的卡卷
    private RelativeLayout mRlCard;
    private AnimationDrawable animationDrawable;

    private ImageView mImLoadding;

    private TextView mTvDay; //显示当前的哪一天
    private TextView mTvWeek;//星期几
    private TextView mMonth;//几月
    private TextView mTvNetError;//网络错误

    private LinearLayout mRlCardContainer;

    private String[] arrayMonth = new String[12];
    private boolean isFinish = false;
    private int mIndex;

    /**
     * Days before today to show while mIndex is 0.
     */
    private int loadDate;

    public void setLoadDate(int date) {
        loadDate = date;
    }

    public CardLoadRightFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments exist, getInt returns 0 for an absent "loadDate", replacing any value set
        // earlier through setLoadDate.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loadDate = bundle.getInt("loadDate");
        }
        // Month names are loaded in onCreate here, so they are ready before onResume binds the
        // date.
        arrayMonth = getResources().getStringArray(R.array.month);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_load;
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        mDisplayed = true;
    }

    /**
     * Only "index" is read; without it mIndex keeps its earlier value, 0 at first, and initData
     * then falls back to loadDate.
     */
    @Override
    public void setData(Bundle args) {
        super.setData(args);
        if (args != null) {
            if (args.containsKey("index")) {
                mIndex = args.getInt("index");
            }
        }

    }

    private void initView() {
        mTvNetError = (TextView) mView.findViewById(R.id.tv_net_error);
        mRlCard = (RelativeLayout) mView.findViewById(R.id.rl_cardCover);
        mImLoadding = (ImageView) mView.findViewById(R.id.im_loadding);

        mTvDay = (TextView) mView.findViewById(R.id.tv_day);
        mMonth = (TextView) mView.findViewById(R.id.tv_month);
        mTvWeek = (TextView) mView.findViewById(R.id.tv_week);
        mRlCardContainer = (LinearLayout) mView.findViewById(R.id.cardContainer);
        sizeUi();
    }

    /**
     * Same square as the left card: side = 0.6 × (screen height - 100dp), so 1620px available
     * gives 972px.
     */
    private void sizeUi() {
        RelativeLayout.LayoutParams params = null;
        double height = DeviceUtil.getHeight(mContext) - DeviceUtil.dip2px(mContext, 50) - DeviceUtil.dip2px(mContext, 50);
        height = height * 0.6;
        params = new RelativeLayout.LayoutParams((int) height, (int) height);
        params.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);//分别指的是左上右下
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRlCard.setLayoutParams(params);
    }

    private void initData() {
        Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/foursquare.ttf");
        // The cast below requires bg_cat_right to be an animation drawable; its frames start again
        // on every resume.
        mImLoadding.setImageResource(R.drawable.bg_cat_right);
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) mImLoadding.getDrawable();
        mAnimationDrawable.start();
        Calendar calendar = Calendar.getInstance();
        // With mIndex 0 and loadDate 3 the card shows the date three days ago; otherwise it goes
        // mIndex days back, with Calendar handling month rollover.
        if (mIndex == 0) {
            calendar.add(Calendar.DAY_OF_MONTH, -loadDate);
        } else
            calendar.add(Calendar.DAY_OF_MONTH, -mIndex);
        int month = calendar.get(Calendar.MONTH);//获取月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);             //获取天数

        mTvDay.setTypeface(mTypeface);
        // Days below 10 get a leading zero, so 7 shows as "07".
        if (day < 10) {
            mTvDay.setText("0" + day);
        } else
            mTvDay.setText(day + "");
        mMonth.setText(arrayMonth[month]);
        mMonth.setTypeface(mTypeface);
        mTvWeek.setText(DateUtil.getWeekOfDate(calendar.getTime()));
        mTvWeek.setTypeface(mTypeface);
    }

    public void update() {
    }

    public void clearAnim() {
        mImLoadding.clearAnimation();
    }

    public void showNetError() {
        // clearAnim runs before the drawable is swapped for the no-network image.
        clearAnim();
        mImLoadding.setImageResource(R.drawable.ic_cat_no_net);
        mImLoadding.setVisibility(View.VISIBLE);
        mTvDay.setVisibility(View.GONE);
        mTvWeek.setVisibility(View.GONE);
        mTvNetError.setVisibility(View.VISIBLE);
        if (mTvNetError.getVisibility() == View.VISIBLE) {
            mMonth.setVisibility(View.GONE);
        }
        // One tap asks a CardActivity host to reload, brings back the right-side animation and
        // date views, then removes this listener.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof CardActivity) {
                    CardActivity cardActivity = (CardActivity) mContext;
                    if (cardActivity != null)
                        cardActivity.refurbish();
                }

                mImLoadding.setImageResource(R.drawable.bg_cat_right);
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) mImLoadding.getDrawable();
                mAnimationDrawable.start();
                mTvDay.setVisibility(View.VISIBLE);
                mTvWeek.setVisibility(View.VISIBLE);
                mMonth.setVisibility(View.VISIBLE);
                mTvNetError.setVisibility(View.GONE);
                mView.setOnClickListener(null);
            }
        });
    }

    public void reflush(int index) {
    }
}
