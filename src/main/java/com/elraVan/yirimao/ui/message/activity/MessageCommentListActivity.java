package com.elraVan.yirimao.ui.message.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elraVan.water.navigationBar.NavigationBar;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;

/**
 * 全部评论
 */
public class MessageCommentListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemBarColor(R.color.white, false, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
        }

        NavigationBar mNavigationBar =findViewById (R.id.cat_prize_navigation_bar);
        mNavigationBar.setTitleColor(getResources().getColor(R.color.color_title_text));
        mNavigationBar.getmLeftItemContainerRL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(9001);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(9001);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_comment;
    }
}
