/*
 * Shows a static screen from the activity_message_like layout with white status and navigation
 * bars, and closes with result code 9000 when the navigation bar's left item is tapped. On destroy
 * it calls destroy on the immersion bar while needRelease is set, and swallows any exception that
 * call throws.
 */
package com.elraVan.yirimao.ui.message.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.elraVan.water.navigationBar.NavigationBar;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;

public class MessageLikeListActivity extends BaseActivity {

    private boolean needRelease = true;
    private ImmersionBar mImmersionBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_like;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemBarColor(R.color.white, false, true);
        // Window.setNavigationBarColor exists only from API 21, so older devices keep their
        // default navigation bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }

        NavigationBar navigationBar = findViewById(R.id.cat_prize_navigation_bar);
        navigationBar.setTitleColor(getResources().getColor(R.color.color_title_text));
        navigationBar.getmLeftItemContainerRL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before finish so the caller gets 9000 in onActivityResult.
                setResult(9000);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needRelease){
            try {
                mImmersionBar.destroy();
            }catch (Exception e){
                //do nothing
            }
        }
    }
}
