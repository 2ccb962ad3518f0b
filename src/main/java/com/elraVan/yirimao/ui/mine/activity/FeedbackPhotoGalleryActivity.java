/*
 * Shows a swipeable set of images whose paths or URLs arrive as the "sArray" string-array extra,
 * opening at the 0-based "index" extra. onCreate reads the intent first, because building the
 * pages loops over sArray. One Glide-loaded ImageView per entry then goes to the pager adapter,
 * and the page listener keeps a 1-based "current / total" label in step. The save icon hands the
 * pager itself to ImageUtil.saveImage.
 */
package com.elraVan.yirimao.ui.mine.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.foundation.ImageUtil;
import com.elraVan.yirimao.ui.mine.adapter.FeedbackPhotoGalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPhotoGalleryActivity extends AppCompatActivity  {
    // 存放View的链表
    private List<View> vList = new ArrayList<View>();

    /**
     * 1-based number of the selected page, written only by the page listener.
     */
    private int mCurrentPosition;
    //显示当前图片索引
    private TextView  mIndexTV;
    //显示当前图片总数
    private TextView  mSizeTV;
    private ViewPager         mViewPage;
    private FeedbackPhotoGalleryAdapter mPVPAdapter;
    /**
     * 0-based start page from the intent; stays 0 when no "index" extra is sent.
     */
    private int               currentImage;
    /**
     * Holds only the last view built by the loop; the pages themselves live in vList.
     */
    private ImageView  imageView;
    private ImageView mSaveImageIV;
    private String[] sArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initIntent();
        initView();
        initData();
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置底部虚拟按键为黑色
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));

        }
        mViewPage = (ViewPager) findViewById(R.id.vp_image);
        mIndexTV = (TextView)findViewById(R.id.tv_index);
        mSizeTV = (TextView)findViewById(R.id.tv_size);
        mSaveImageIV = (ImageView)findViewById(R.id.iv_save_image);

        // One view per array entry, in order, so page i shows sArray[i]; an empty array gives an
        // empty pager.
        for (int i = 0; i < sArray.length; i++) {
            imageView = new ImageView(this);
            Glide.with(this).load(sArray[i]).into(imageView);
            vList.add(imageView);
        }
        mPVPAdapter = new FeedbackPhotoGalleryAdapter( vList);

        mViewPage.setAdapter(mPVPAdapter);

    }


    private void initData() {
        // false jumps straight to the start page with no scroll animation.
        mViewPage.setCurrentItem(currentImage, false);
        mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Pages count from 0 but the label from 1, so page 2 shows "3".
                mCurrentPosition = position+1;
                mIndexTV.setText(mCurrentPosition+"");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });


        // The first label uses the same +1 shift: index 2 of five images reads "3" and "/5".
        mIndexTV.setText((currentImage+1)+"");
        mSizeTV.setText("/"+sArray.length);
        mSaveImageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.saveImage(mViewPage, FeedbackPhotoGalleryActivity.this);
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        if(intent!=null) {
            if (intent.hasExtra("index")) {
                currentImage = intent.getIntExtra("index", -1);
                Log.i("当前的图片", ""+currentImage);
            }
            if(intent.hasExtra("sArray")){
                sArray = intent.getStringArrayExtra("sArray");
                Log.i("长度", ""+sArray.length);
            }
        }
    }

}
