/*
 * A full-screen pager over a list of image URLs passed as "list", opening at the position passed
 * as "index". Each page is a PhotoView that Glide loads from its URL. The page-change listener
 * keeps the "position/total" title and the row of dots in mLlBottom in step with the page shown.
 * The title's delete icon asks for confirmation, then finishes with result code -1 and the current
 * page under "index", leaving the removal to the starting activity. A tap at scale 1.0f closes the
 * viewer, and a long press offers to save the page's drawn bitmap as a JPEG through saveImage.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.widget.photoview.PhotoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * description：图片浏览
 */

public class CricleShowImageActivity extends BaseActivity {
    private ViewPager viewPager;
    private PhotoView myZoomImageView;
    /**
     * Starts empty and stays empty when the intent has no "list" extra.
     */
    private List<String> mListData = new ArrayList<>();
    private ImagePageAdapter mAdapter;
    /**
     * Stays 0 when the intent has no "index" extra.
     */
    private int mIndex;
    private Intent intent;
    private LinearLayout mLlBottom;
    private MediaScannerConnection msc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initDate uses viewPager, mAdapter and mLlBottom.
        initView();
        initDate();

    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_image);
        mAdapter = new ImagePageAdapter();
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);

    }

    private void initDate() {
        intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("index")) {
                mIndex = intent.getIntExtra("index", -1);
            }
            if (intent.hasExtra("list")) {
                mListData = intent.getStringArrayListExtra("list");
            }
        }
        // Example: mIndex 2 with five URLs gives "3/5"; with no extras at all, the title reads
        // "1/0".
        setTitle(mIndex + 1 + "/" + mListData.size());

        setImRightClick(R.drawable.ic_title_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                    @Override
                    public void onClick(Object bean) {
                        Bundle bundle = new Bundle();
                        // The current item is read when the delete is confirmed, so it is the page
                        // shown then, not the starting index.
                        bundle.putInt("index", viewPager.getCurrentItem());

                        intent = new Intent();
                        intent.putExtras(bundle);
                        // -1 equals Activity.RESULT_OK; the new Intent carries only the index.
                        setResult(-1, intent);
                        finish();

                    }
                }, getString(R.string.dialog_delete_image));
            }
        });

        // A limit equal to the list size keeps every page instantiated on both sides of the
        // current one, so no page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(mListData.size());
        viewPager.setAdapter(mAdapter);
        // false jumps straight to the starting page with no scroll animation.
        viewPager.setCurrentItem(mIndex, false);
        // The dots must exist before setIndexPoint, which only restyles children already present.
        initPoint(mListData.size());
        // The indicator dot is set here for the first page; page changes update the title and the dots.
        setIndexPoint(mIndex);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitle(position + 1 + "/" + mListData.size());
                setIndexPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The URL's last path segment is only logged; every save writes to a new time-stamped file,
     * keeping the ones before.
     */
    private File saveImage(Bitmap bitmap, String imageurl) {
        String[] temp = imageurl.split("/");
        if (temp.length > 0) {
            LogUtil.logI(temp[temp.length - 1]);
        }
        // The yirimao folder under FileUtil.getRootPath() must already exist; if opening the
        // stream throws, the catch prints the trace and this File is still returned.
        File file = new File(FileUtil.getRootPath() + "/yirimao/" + System.currentTimeMillis() + ".jpg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // 100 is the top of the 0–100 JPEG quality range.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            // The stream is closed before the broadcast, so the media scanner reads the complete
            // file.
            bos.close();
            //发送广播，通知刷新图库的显示
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.getAbsolutePath())));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close inside try.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;

    }

    /**
     * 初始化指示点
     */
    private void initPoint(int size) {
        // Existing dots are removed first, so a repeated call for a new size does not stack extra
        // dots.
        mLlBottom.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 10 on each side, not dp.
            param.setMargins(10, 0, 10, 0);
            param.gravity = Gravity.CENTER;
            imageView.setLayoutParams(param);
            imageView.setBackgroundResource(R.drawable.ic_main_point_normal);
            mLlBottom.addView(imageView);
        }
    }

    /**
     * 正在滑动的图标
     */
    private void setIndexPoint(int index) {
        for (int i = 0; i < mLlBottom.getChildCount(); i++) {
            View currentPointView = mLlBottom.getChildAt(i);

            // An index outside 0 to childCount-1 leaves every dot in the normal state.
            if (i == index) {

                currentPointView.setBackgroundResource(R.drawable.ic_main_point_selected);
            } else {
                currentPointView.setBackgroundResource(R.drawable.ic_main_point_normal);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cricle_show_img;
    }

    class ImagePageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated with no parent, so the MATCH_PARENT params passed to addView below are the
            // ones applied.
            View photoView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_show_image, null);
            final PhotoView photoView2 = (PhotoView) photoView
                    .findViewById(R.id.im_image);
            final String imageUrl = mListData.get(position);
            photoView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView2.enable();
            photoView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exact float equality: a tap while getScal() reports any other value does
                    // nothing.
                    if (photoView2.getScal() == 1.0f) {
                        finish();
                    }
                }
            });
            photoView2.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtil.showSaveFile(mContext, new DialogOnClick<String>() {
                        @Override
                        public void onClick(String str) {
                            // The bitmap comes from the view's drawing at confirm time, so the
                            // save holds what the PhotoView shows, including crop and zoom, not
                            // the file at imageUrl.
                            Bitmap bitmap = getViewBitmap(photoView2);
                            saveImage(bitmap, imageUrl);

                        }
                    });
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            Glide.with((Context) mContext).load(imageUrl).into(photoView2);
            // The inflated root is returned as the page key, and isViewFromObject matches it by
            // identity.
            container.addView(photoView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;

        }

        private Bitmap getViewBitmap(View v) {
            // Focus and pressed states are cleared so their highlight is not drawn into the
            // capture.
            v.clearFocus();
            v.setPressed(false);

            boolean willNotCache = v.willNotCacheDrawing();
            // Caching is switched on only for this capture; the previous flag is restored
            // afterwards.
            v.setWillNotCacheDrawing(false);

            // Reset the drawing cache background color to fully transparent
            // for the duration of this operation
            int color = v.getDrawingCacheBackgroundColor();
            v.setDrawingCacheBackgroundColor(0);

            // A cache built earlier with a non-transparent background is discarded, so the rebuild
            // uses the transparent color.
            if (color != 0) {
                v.destroyDrawingCache();
            }
            v.buildDrawingCache();
            Bitmap cacheBitmap = v.getDrawingCache();
            // getDrawingCache yields null when no cache could be built, and this method then
            // returns null.
            if (cacheBitmap == null) {
                return null;
            }

            // A copy is taken because the cache bitmap belongs to the view and destroyDrawingCache
            // releases it just below.
            Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

            // Restore the view

            v.destroyDrawingCache();
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);

            return bitmap;
        }

        @Override
        public int getCount() {
            // The page count follows mListData.
            return mListData.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }
}
