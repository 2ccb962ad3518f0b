/*
 * Holds the push notification switch. Its state is a boolean "isOpen" in spUtil, and it counts as
 * on when the key has never been written. The icon shows the stored state on start, and each tap
 * flips the flag, swaps the icon and unregisters from or registers with the MiPush service, so the
 * stored flag and the registration change together.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

public class SetPushNoticeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mSystemIV, mCommentIV;
    private boolean isOpenSystem, isOpenComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
    }

    private void initView() {
        mSystemIV = findViewById(R.id.iv_system);
        // Only the system switch gets a click listener.
        mSystemIV.setOnClickListener(this);
    }

    private void initData() {
        setTitle("推送通知", getResources().getColor(R.color.color_title_text));
        // A missing "isOpen" reads as true, so a first launch shows notifications as on.
        if (spUtil.getBoolean("isOpen", true)) {
            mSystemIV.setBackgroundResource(R.drawable.ic_push_open);
        } else {
            mSystemIV.setBackgroundResource(R.drawable.ic_push_close);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_system:
                mStats.mineEvent("推送");
                //true去关闭，false去开启
                if (spUtil.getBoolean("isOpen", true)) {
                    // The flag and the icon are updated before unregisterPush is called.
                    spUtil.putBoolean("isOpen", false);
                    mSystemIV.setBackgroundResource(R.drawable.ic_push_close);
                    MiPushClient.unregisterPush(this);
                } else {
                    // Re-enabling registers with the app id and key again, then stores true and
                    // shows the open icon.
                    MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
                    spUtil.putBoolean("isOpen", true);
                    mSystemIV.setBackgroundResource(R.drawable.ic_push_open);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_notice;
    }
}
