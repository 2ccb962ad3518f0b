/*
 * Shows the placeholder page at the end of the card pager: a square card area sized from the
 * screen height, with an animated GIF loading indicator. initView uses mView and mContext from
 * BaseFragment, so it runs after super.init. showNetError swaps in a no-network image and makes
 * the whole page tappable. A tap asks the host CardSolartermActivity or CategoryDetailActivity to
 * reload and starts a frame animation. It then drops the listener, so one tap triggers one reload.
 */
package com.elraVan.yirimao.ui.category.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.ui.category.activity.CardSolartermActivity;
import com.elraVan.yirimao.ui.category.activity.CategoryDetailActivity;

public class LoadingMoreFragment extends BaseFragment {

    private ImageView mImLoadding;
    private RelativeLayout mRlCard;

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
        mRlCard = (RelativeLayout) mView.findViewById(R.id.rl_cardCover);
        // Card side is 60% of screen height less the 10dp dimension; that dimension is already in
        // pixels and is used as is.
        int size  = (int) ((DeviceUtil.getHeight(mContext)-(int) getResources().getDimension(R.dimen.value_10dp))*0.6);
        // For example, a 1920-pixel-tall screen with value_10dp at 30 pixels gives (1920 − 30) ×
        // 0.6 = 1134 pixels per side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size,size);
        // Left, top and right margins are value_8dp; the bottom margin is zero.
        params.setMargins((int) getResources().getDimension(R.dimen.value_8dp),(int) getResources().getDimension(R.dimen.value_8dp),(int) getResources().getDimension(R.dimen.value_8dp),0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRlCard.setLayoutParams(params);
        mImLoadding = (ImageView) mView.findViewById(R.id.im_loadding);
        Glide.with(mContext).load(R.drawable.ic_main_left_loadding).asGif().into(mImLoadding);
    }

    private void initData() {

    }

    public void showNetError() {
        // Uses mImLoadding and mView, so it must only be called after init has run.
        mImLoadding.setImageResource(R.drawable.ic_cat_no_net);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof CardSolartermActivity){
                    ((CardSolartermActivity)mContext).reflush();
                } else if (mContext instanceof CategoryDetailActivity){
                    ((CategoryDetailActivity)mContext).reflush();
                }
                // The cast on the next line requires bg_cat_right to be an animation-list
                // drawable.
                mImLoadding.setImageResource(R.drawable.bg_cat_right);
                ((AnimationDrawable) mImLoadding.getDrawable()).start();
                mView.setOnClickListener(null);
            }
        });
    }
}
