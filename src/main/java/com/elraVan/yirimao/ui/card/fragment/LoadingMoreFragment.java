/*
 * Shows a square placeholder card with an animated cat while more cards load, and turns into a
 * tap-to-retry view when showNetError is called. Init sizes the card from the screen height and
 * starts the animation. After an error, one tap asks the host activity to reload, restarts the
 * animation and removes the tap handler.
 */
package com.elraVan.yirimao.ui.card.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.ui.card.activity.CardListActivity;
import com.elraVan.yirimao.ui.card.activity.CardSolarTermActivity;

public class LoadingMoreFragment extends BaseFragment {

    private RelativeLayout mRlCard;
    private ImageView mImLoadding;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_load_more;
    }

    @Override
    protected void init() {
        super.init();
        initView();
        initData();
    }

    private void initView() {
        mRlCard = mView.findViewById(R.id.rl_cardCover);

        // The side length comes from the screen height minus a small margin. For example, a 1920
        // px height minus 30 px gives 1890, and 60% of that is a 1134 px card.
        double paramsW = (DeviceUtil.getHeight(mContext)
                - (int) getResources().getDimension(R.dimen.value_10dp));

        // Width and height both use paramsW, so the card is always square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (paramsW * 0.60), (int) (paramsW * 0.6));
        params.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRlCard.setLayoutParams(params);

        mImLoadding=mView.findViewById(R.id.im_loadding);
        mImLoadding.setImageResource(R.drawable.bg_cat_right);
        // The cast assumes bg_cat_right is an animation drawable; the frames play only after start
        // is called.
        AnimationDrawable waitingDrawable = (AnimationDrawable) mImLoadding.getDrawable();
        waitingDrawable.start();

    }

    /**
     * Needs init to have run first, because it uses mImLoadding.
     */
    public void showNetError(){
        mImLoadding.setImageResource(R.drawable.ic_cat_no_net);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these two host activities get a reload call; in any other host the tap just
                // restarts the animation.
                if(mContext instanceof CardSolarTermActivity){
                    ((CardSolarTermActivity)mContext).reflush();
                }else if(mContext instanceof  CardListActivity){

                    ((CardListActivity)mContext).reflush();
                }

                mImLoadding.setImageResource(R.drawable.bg_cat_right);
                AnimationDrawable waitingDrawable = (AnimationDrawable) mImLoadding.getDrawable();

                waitingDrawable.start();
                // Clearing the listener allows one retry per error, so repeated taps don't queue
                // more reloads until showNetError runs again.
                mView.setOnClickListener(null);
            }
        });
    }

    private void initData() {

    }
}
