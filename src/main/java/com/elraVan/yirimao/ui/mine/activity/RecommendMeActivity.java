/*
 * Lets the user share the app. Glide first downloads the bundled app icon into its cache to get a
 * local file path. The share button then fills the ShareDialog singleton with a title, a text, a
 * download link and that icon path, and shows it. When the dialog reports option 4, the same data
 * is bundled and passed to ShareActivity.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;

import java.io.File;

public class RecommendMeActivity extends BaseActivity {

    private TextView mTvShareTo;
    /**
     * Absolute path of the icon file in Glide's cache, set asynchronously by the download callback
     * below.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setTitle(getString(R.string.mine_recommend_me), getResources().getColor(R.color.color_title_text));
        setSystemBarColor(R.color.white, false, true);
        setVirtualKeyColor(R.color.white);
        mTvShareTo = findViewById(R.id.tv_shareTo);
    }

    private void initData() {
        // downloadOnly gives a real file for the drawable, so the share code can receive a file
        // path instead of a resource id.
        Glide.with(this).load(R.drawable.ic_app).downloadOnly(new SimpleTarget<File>() {

            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                path = resource.getAbsolutePath();
            }
        });
        mTvShareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is a shared instance, so each click rewrites its target, its data and
                // its listener before it is used.
                ShareDialog.getInstance().shareSocialMedia(RecommendMeActivity.this, getString(R.string.share_to), 0);
                ShareDialog.getInstance().updateData(getString(R.string.share_title), getString(R.string.share_content), "http://a.app.qq.com/o/simple.jsp?pkgname=com.elraVan.yirimao", path, 0);
                ShareDialog.getInstance().show();
                ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
                    @Override
                    public void onClick(Integer value) {
                        // Option 4 does not share inside the dialog; it opens ShareActivity with
                        // the same title, link and icon path.
                        if (value == 4) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getString(R.string.share_title));
                            bundle.putString("url", "http://a.app.qq.com/o/simple.jsp?pkgname=com.elraVan.yirimao");
                            bundle.putString("path", path);
                            startActivity(ShareActivity.class, bundle);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_me;
    }
}
