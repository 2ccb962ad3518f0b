/*
 * Routable screen showing the activity_maintain_tip layout; pressing back exits the whole app
 * through AppUtils.exitApp instead of returning to an earlier screen.
 */
package com.elraVan.yirimao.base;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.AppUtils;
import com.elraVan.yirimao.R;

@Route(path = "/base/MainTainTip")
public class MainTainTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        AppUtils.exitApp();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_maintain_tip;
    }


}
