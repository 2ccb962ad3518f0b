/*
 * Shows a full-screen, swipeable gallery of image URLs passed in through intent extras, starting
 * at a given index, with a "current/total" counter. Setup runs in onCreate only when read-storage
 * permission is already granted; otherwise onRequestPermissionsResult repeats the same setup after
 * the user grants it. The pager adapter loads each page: GIFs through Fresco with a looping
 * animation backend, other images through Glide as a downloaded file. The save button and long
 * press download the current image into the camera folder or the cache directory. The share icon
 * downloads it to a cache path and opens the share dialog.
 */
package com.elraVan.yirimao.ui.catCircle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.foundation.share.ShareUtil;
import com.elraVan.yirimao.foundation.widget.photoview.PhotoView;
import com.elraVan.yirimao.network.HttpManager;
import com.elraVan.yirimao.network.IDownLoad;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 猫圈图片详情
 */

public class PhotoGalleryActivity extends BaseActivity {

    private ImageView mImSave;
    private TextView mTvBottom;
    private ViewPager viewPager;

    /**
     * Assigned during setup and used by every callback, dialog and the adapter, so nothing may run
     * before setup has finished.
     */
    private Context mContext;

    /**
     * Stays 0 when the intent has no "index" extra, so the gallery then opens at the first image.
     */
    private int mIndex; // 当前进入的图片下标
    /**
     * Replaced by the intent's list when one is sent; the empty default keeps the size checks in
     * the click handlers from going out of bounds.
     */
    private List<String> mListData = new ArrayList<>(); // 传过来的图片集

    private ImagePageAdapter mAdapter;
    private PhotoView myZoomImageView;

    /**
     * Target of the latest save; the finish callback reads this field when it fires, so it reports
     * whichever path the most recent save set.
     */
    private String imgPath = "";
    private HttpManager manager;
    private boolean canShowImage = false;
    private ImageView mShowImageIV;
    private String webUrl;
    private MediaScannerConnection msc;
    /**
     * Assigned synchronously by downloadShowImage and read later by the share dialog's click
     * handler.
     */
    private String shareImagePath = "";
    private List<String> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Layout resource id handed to BaseActivity; onRequestPermissionsResult inflates the same
        // layout itself.
        return R.layout.activity_show_img;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //进行动态的权限适配管理

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Request code 25 is matched in onRequestPermissionsResult; the whole setup below is
            // skipped until that callback runs.
            ActivityCompat.requestPermissions(PhotoGalleryActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    25);

        } else {

            Window window = getWindow();

            // 设置全屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 设置navigation bar颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setNavigationBarColor exists only from Lollipop on, so older devices keep their
                // default bar color.
                window.setNavigationBarColor(getResources().getColor(R.color.black));
            }

            this.mContext = this;
            manager = new HttpManager(mContext);
            // initDate uses viewPager, mAdapter and mShowImageIV, which are only assigned here, so
            // this order must hold.
            initView();  // 先初始化 view 控件
            initDate();  // 再初始化 数据
            // Dismissed by the adapter's first load callback, on success or failure, so the
            // spinner covers the first page load.
            DialogUtil.showLoadDiadlog(mContext);

        }

    }

    private void initView() {

        this.mTvBottom = (TextView) findViewById(R.id.tv_bottom);
        this.viewPager = (ViewPager) findViewById(R.id.vp_image);
        this.mAdapter = new ImagePageAdapter();
        this.mImSave = (ImageView) findViewById(R.id.im_image_save);
        this.mImSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentItem = viewPager.getCurrentItem();

                // Guards against an empty list, where getCurrentItem is 0 but there is no URL to
                // fetch.
                if (mListData.size() > currentItem) {

                    downLoad(mListData.get(currentItem));

                }
            }
        });

        mShowImageIV = (ImageView) findViewById(R.id.iv_show_image);

    }

    private void initDate() {

        Intent intent = getIntent();
        if (intent != null) {

            if (intent.hasExtra("index")) {

                // 获得传来的图片下标
                this.mIndex = intent.getIntExtra("index", -1);
            }

            if (intent.hasExtra("list")) {

                // 获得传来的图片集
                this.mListData = intent.getStringArrayListExtra("list");
            }

            if (intent.hasExtra("canShow")) {

                // 是否显示分享小图标
                this.canShowImage = intent.getBooleanExtra("canShow", true);
            }

            // The share icon becomes visible only when the caller passes canShow as true.
            if (canShowImage) {
                mShowImageIV.setVisibility(View.VISIBLE);
                webUrl = intent.getStringExtra("webUrl");
            }

            Log.i("传数据", mIndex + "!!" + mListData.size() + "   " + mListData);
        }

        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //设置ViewPager的默认项
        viewPager.setAdapter(mAdapter);
        // Must come after setAdapter so that the index has pages to select; false jumps straight
        // there without the scroll animation.
        viewPager.setCurrentItem(mIndex, false);

        if (mListData.size() > 1) {
            // 显示当前图片的位置
            mTvBottom.setText(mIndex + 1 + "/" + mListData.size());
        } else {
            mTvBottom.setVisibility(View.GONE);
        }

        // 利用 setOnPageChangeListener 监听ViewPager滑动时显示的条目
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes; with one image or none it stays hidden.
                if (mListData.size() > 1) {
                    mTvBottom.setText((position + 1) + "/" + mListData.size());
                } else {
                    mTvBottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mShowImageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentItem = viewPager.getCurrentItem();

                if (mListData.size() > currentItem) {

                    // The share dialog opens from the download's finish callback, once the file
                    // is complete.
                    downloadShowImage(mListData.get(currentItem));

                }

            }
        });
    }

    /**
     * 保存文件到指定路径
     * 首先保存图片
     */
    private File saveImage(Bitmap bmp, String url) {
        // The file name is the last URL segment: for ".../pics/cat.jpg" the file becomes root +
        // "/yirimao/cat.jpg".
        String[] split1 = url.split("/");
        if (split1.length > 0) {
            String s = split1[split1.length - 1];
            LogUtil.logI(s);
        }

        File f = new File(FileUtil.getRootPath() + "/yirimao/" + split1[split1.length - 1]);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            // Quality 100 is the highest JPEG setting; the bitmap is always written as JPEG
            // whatever the URL's extension.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();

            // 其次把文件插入到系统图库
            try {
                // Caught on its own so that a failed media-store insert still lets the scan
                // broadcast below run.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        f.getAbsolutePath(), split1[split1.length - 1], null);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 最后通知图库更新
            Uri uri = Uri.parse("file://" + FileUtil.getRootPath() + "/yirimao/" + split1[split1.length - 1]);
            // Asks the media scanner to index the new file so that gallery apps can list it.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        } catch (Exception e) {

            e.printStackTrace();

        }

        // The File is returned even when writing failed, so callers cannot tell from it whether
        // the image was saved.
        return f;

    }

    /**
     * 保存图片到本地
     */
    private void downLoad(String url) {
        // Dismissed when the download finishes or fails.
        DialogUtil.showLoadDiadlog(mContext);

        // Uses the camera folder when it exists, otherwise the app cache directory; the name is
        // the current millisecond count, which keeps repeated saves from colliding.
        File file = new File(FileUtil.getRootPath() + "/DCIM/Camera/");
        if (file.isDirectory()) {
            // GIF URLs keep a .gif name so the animation survives; every other URL is saved with a
            // .png name whatever its real format.
            if (url.endsWith(".gif")) {
                imgPath = FileUtil.getRootPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".gif";
            } else {
                imgPath = FileUtil.getRootPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".png";

            }

        } else {

            if (url.endsWith(".gif")) {
                imgPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".gif";
            } else {
                imgPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".png";
            }
        }
        // imgPath is a field, so each save keeps its own copy of the path for its callback.
        final String savePath = imgPath;
        manager.downLoad(url, savePath, new IDownLoad() {
            @Override
            public void progress(int size, int downloadedSize) {

            }

            @Override
            public void finish() {
                ToastOpt.createToast(mContext, "保存成功");
                DialogUtil.dismiss(mContext);
                Log.i("传数据路径", savePath);

                // Broadcast after the download finishes so that the scanner indexes a complete
                // file.
                Uri data = Uri.fromFile(new File(savePath));
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
            }

            @Override
            public void failure() {
                ToastOpt.createToast(mContext, "保存失败");
                DialogUtil.dismiss(mContext);
            }
        });

    }

    //动态的权限适配管理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {

            case 25:
                // An empty result array means the request was cancelled, so it is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the granted-branch setup from onCreate, including the view-then-data
                    // order and the loading dialog.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setContentView(R.layout.activity_show_img);
                    this.mContext = this;
                    manager = new HttpManager(mContext);
                    initView();  // 先初始化 view 控件
                    initDate();  // 再初始化 数据

                    DialogUtil.showLoadDiadlog(mContext);
                } else {
                    // Without storage access the gallery cannot work, so the user is told why and
                    // the screen closes.
                    ToastOpt.createToast(PhotoGalleryActivity.this, getString(R.string.authority_storage));
                    finish();

                }
        }
    }


    /**
     * 图片分享
     */

    private void shareImage() {

        // ShareDialog is a shared instance, so its data, target and click listener are reset on
        // each share.
        ShareDialog.getInstance().shareSocialMedia(mContext, getString(R.string.dialog_share_to)
                , 0);
        // Only the image path and the trailing argument carry content here; the three other text
        // fields are fixed strings.
        ShareDialog.getInstance().updateData("空", "空", "空", shareImagePath, 1);
        ShareDialog.getInstance().setmTarget("喵斯卡");
        ShareDialog.getInstance().show();
        ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer data) {
                // The value is the platform index from the dialog: 0 to 3 go to the matching
                // ShareUtil method, and 4 opens ShareActivity.
                switch (data) {
                    case 0:
                        // Stores the path in shared preferences before the share call.
                        spUtil.putString("shareImagePath",shareImagePath);
                        ShareUtil.shareWxImage(shareImagePath);
                        break;
                    case 1:
                        spUtil.putString("shareImagePath",shareImagePath);
                        ShareUtil.shareMomentsImage( shareImagePath);
                        break;
                    case 2:
                        spUtil.putString("shareImagePath",shareImagePath);
                        ShareUtil.shareQQImage((Activity) mContext, shareImagePath);
                        break;
                    case 3:
                        // Qzone takes a list of paths, so the single path is wrapped in a new
                        // one-element list.
                        ArrayList<String> list = new ArrayList<>();
                        list.add( shareImagePath);
                        ShareUtil.toQzoneImage((Activity) mContext, list);
                        break;
                    case 4:
                        spUtil.putString("shareImagePath", shareImagePath);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "来自一日猫APP的喵斯卡表情包");
                        bundle.putString("path", shareImagePath);
                        // The bundle marks the file with isDel true and passes an empty url.
                        bundle.putBoolean("isDel", true);
                        bundle.putString("url", "");
                        startActivity(ShareActivity.class, bundle);
                        break;
                }

            }
        });
    }

    /**
     * 下载要分享的图片到缓存目录
     */
    private void downloadShowImage(String url) {

        // Each share gets a fresh millisecond-stamped name in the cache directory.
        String path = Constants.Const_Cache + System.currentTimeMillis();

        File file = new File(path);
        // Both branches append ".jpg", so the extension never depends on whether the path is a
        // directory.
        if (file.isDirectory()) {
            shareImagePath = path + ".jpg";

        } else {
            shareImagePath = path + ".jpg";
        }

        manager.downLoad(url, shareImagePath, new IDownLoad() {
            @Override
            public void progress(int size, int downloadedSize) {

            }

            @Override
            public void finish() {
                // Broadcast after the download finishes, so the scanner sees the complete file.
                Uri data = Uri.fromFile(new File(shareImagePath));
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
                shareImage();
            }

            @Override
            public void failure() {
                ToastOpt.createToast(mContext, "分享失败");
            }
        });
    }


    /**
     * Recycles page views: destroyItem parks a removed view in mViewList, and instantiateItem
     * takes the first parked view before it inflates a new one.
     */
    class ImagePageAdapter extends PagerAdapter {

        List<View> mViewList = new ArrayList<>();

        @Override
        public int getCount() {
            // One page per URL; an empty list gives a pager with no pages.
            return mListData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            View view = (View) object;
            ((ViewPager) container).removeView(view);
            // A recycled view keeps its old listeners and image until instantiateItem rebinds them
            // for the new position.
            mViewList.add(view);

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = null;
            if (mViewList.isEmpty()) {
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_show_image, null);

            } else {
                view = mViewList.remove(0);

            }
            // imageUrl is final so that the long-press handler saves the URL of this page, not the
            // current item.
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.im_image);
            final String imageUrl = mListData.get(position);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.enable();//启动
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap closes the gallery only at scale 1, so tapping while zoomed in does
                    // not exit.
                    if (photoView.getScal() == 1) {
                        finish();
                    }

                }
            });

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtil.showSaveFile(mContext, new DialogOnClick<String>() {
                        @Override
                        public void onClick(String data) {

                            downLoad(imageUrl);

                        }
                    });
                    // Returns false, so the long press is not consumed.
                    return false;
                }
            });



            if (imageUrl.endsWith(".gif")) {

                // Shows this URL with "@.jpg" appended until the controller set below replaces it
                // with one that loads the original URL.
                photoView.setImageURI(imageUrl + "@.jpg");
                BaseControllerListener listener = new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        DialogUtil.dismiss(mContext);
                        // A null animatable means the result did not animate, so the layout is
                        // left alone once the dialog is dismissed.
                        if (animatable == null) {
                            return;
                        }
                        // 获取屏幕宽度
                        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        // The GIF view becomes a square at screen width: a 1080-pixel-wide display
                        // gives 1080 by 1080.
                        int screenWidth = manager.getDefaultDisplay().getWidth();
                        ViewGroup.LayoutParams params = photoView.getLayoutParams();
                        params.width = screenWidth;
                        params.height = screenWidth;
                        photoView.setLayoutParams(params);

                        // Wraps the backend so that the loop count comes from PictureAnimBackend
                        // and all other calls pass through.
                        if (animatable instanceof AnimatedDrawable2) {
                            AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) animatable;
                            AnimationBackend backend = animatedDrawable.getAnimationBackend();
                            PictureAnimBackend pictureAnimBackend = new PictureAnimBackend(backend);
                            animatedDrawable.setAnimationBackend(pictureAnimBackend);

                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        DialogUtil.dismiss(mContext);
                    }
                };
                Uri uri = Uri.parse(imageUrl);

                // Autoplay starts the animation as soon as it is decoded, with no extra call.
                DraweeController build = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(listener).setAutoPlayAnimations(true).build();
                photoView.setController(build);

            } else {
                // Downloads to a file first and then loads that file's path into the view; on
                // failure it shows the default image, and both paths dismiss the loading dialog.
                Glide.with(mContext).load(imageUrl).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        DialogUtil.dismiss(mContext);
                        Glide.with(mContext).load(R.drawable.ic_default_img).into(photoView);
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        DialogUtil.dismiss(mContext);
                        Glide.with(mContext).load(resource.getAbsolutePath()).into(photoView);
                    }

                });
            }
            // Inserted at index 0 and filling the container in both dimensions.
            container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

    }

}
