/*
 * Welcome-screen fragment whose start button opens MainActivity, closes the hosting activity and
 * records a preference flag so the guide is skipped later.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.ui.main.activity.MainActivity;

public class WelcomeGifFragment extends BaseFragment {
    private TextView mTvStartApp;
    @Override
    protected void init() {
        super.init();
        mTvStartApp=mView.findViewById(R.id.tv_startApp);
        mTvStartApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MainActivity.class));
                // finish() only schedules the activity's closing, so the preference write below
                // still runs in this same click.
                getActivity().finish();
                //设置第二次不再开启引导页
                spUtil.putBoolean("isfirstStart",true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout inflated for this fragment must contain tv_startApp, or init() fails when it
        // sets the click listener.
        return R.layout.fragment_welcome_gif;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
