/*
 * Full-screen pager that shows the image URLs passed in the intent, opens at a given index and
 * marks the current page with indicator dots. Each page is built on demand by the inner adapter,
 * which fetches its image with Glide and closes the screen on a tap. On long press it offers to
 * download the image into the camera folder or the app cache. A loading dialog shown at startup is
 * closed by the image download callbacks. The dots are built once and re-coloured on every page
 * change.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.net.HttpManager;
import com.elraVan.yirimao.net.IDownLoad;
import com.elraVan.yirimao.util.DialogUtil;
import com.elraVan.yirimao.widget.photoview.CriclePhotoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends FragmentActivity {

	private ViewPager						viewPager;
	private ImagePageAdapter				mAdapter;
	private CriclePhotoView					myZoomImageView;
	private LinearLayout					mLlBottom;

	/**
	 * Image URLs, one per page; replaced by the list extra when present, otherwise left empty.
	 */
	private List<String>					mListData	= new ArrayList<String>();
	private Context							mContext;
	/**
	 * Target path of the latest save, rebuilt each time a save is confirmed.
	 */
	private String							imgPath		= "";
	/**
	 * Page to open first, read from the index extra; stays 0 without it.
	 */
	private int 							mIndex;
	private HttpManager 					manager;
	private MediaScannerConnection msc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title removal and the full-screen flags must be set before setContentView to take
		// effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_img);
		mContext = this;
		manager = HttpManager.getInstance(mContext);
		initView();
		initDate();
		// The dialog is closed from the Glide callbacks in instantiateItem once an image file is
		// ready.
		DialogUtil.showLoadDiadlog(mContext);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_image);
		mAdapter = new ImagePageAdapter();
		mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
	}

	private void initDate() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("index")) {
				mIndex = intent.getIntExtra("index", -1);
			}
			if (intent.hasExtra("list")) {
				mListData = intent.getStringArrayListExtra("list");
			}
		}
		// A limit equal to the image count keeps every page alive once built, so no page is taken
		// down and refetched while swiping.
		viewPager.setOffscreenPageLimit(mListData.size());
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(mIndex, false);
		// Dots appear only for two or more images; when none are built, setIndexPoint finds no
		// children and does nothing.
		if (mListData.size() > 1){
			initPoint(mListData.size());
			setIndexPoint(mIndex);
		}
		viewPager.setOffscreenPageLimit(mListData.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				setIndexPoint(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 保存到本地
	 * 
	 * @param bmp
	 * @param url
	 */
	private File saveImage(Bitmap bmp, String url) {
		File appDir = null;
		// The file name is the last path segment of url, so a url ending in /a/b.jpg gives b.jpg,
		// written under the root path's yirimao folder.
		String[] s = url.split("/");
		if(s.length > 0){
			LogUtil.logI(s[s.length-1]);
		}
		appDir = new File(FileUtil.getRootPath()+"/yirimao/" + s[s.length-1]);
		File file = appDir;
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// The bitmap is written as JPEG at quality 100, whatever extension the name carries.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			try {
                // The image is then inserted into the media store and a scan is requested for the
                // file so gallery apps list it; errors are only printed, and the File is returned
                // either way.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), s[s.length-1], null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + FileUtil.getRootPath()+"/yirimao/" + s[s.length-1])));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Pager adapter whose page keys are the inflated views themselves, which is what
	 * isViewFromObject relies on.
	 */
	class ImagePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inflated without a parent, so its layout params are supplied when it is
			// added to the container at the end.
			View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_show_image, null);
			final CriclePhotoView photoView = (CriclePhotoView) view.findViewById(R.id.im_image);
			final String imageUrl = mListData.get(position);
			photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			photoView.enable();
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap closes the screen only when the photo view reports a scale of 1 from
                    // getScal.
                    if(photoView.getScal() == 1) {
                        finish();
                    }
                }
            });
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press asks for confirmation first; the download starts only from the
                    // dialog's callback.
                    DialogUtil.showSaveFile(mContext, new DialogOnClick<String>() {
                        @Override
                        public void onClick(String s) {
                            // The image is saved into the camera folder under the root path when
                            // that folder exists, else into the cache dir. The extension is .gif
                            // for URLs ending in .gif and .png for all others, so a .jpg URL still
                            // saves as <current millis>.png.
                            File file = new File(FileUtil.getRootPath()+"/DCIM/Camera/");
                            if(file.isDirectory()){
                                if(imageUrl.endsWith(".gif")) {
                                    imgPath = FileUtil.getRootPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".gif";
                                }else {
                                    imgPath = FileUtil.getRootPath() + "/DCIM/Camera/" + System.currentTimeMillis() + ".png";
                                }
                            }else{
                                if(imageUrl.endsWith(".gif")) {
                                    imgPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".gif";
                                }else {
                                    imgPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".png";
                                }
                            }
                            // imgPath is a field, so each save keeps its own copy of the path for
                            // its callback.
                            final String savePath = imgPath;
                            manager.downLoad(imageUrl, savePath, new IDownLoad() {
                                @Override
                                public void finish() {
                                    ToastOpt.createToast(mContext, "保存成功");
                                    // After a successful download the new file is broadcast for a
                                    // media scan so that it shows up in the gallery.
                                    mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile ( new File(savePath) )));
                                }

                                @Override
                                public void progress(int progress, int total) {

                                }

                                @Override
                                public void failure() {
                                    ToastOpt.createToast(mContext, "保存失败");
                                }
                            });
                        }
                    });
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            // GIFs are downloaded in full and played from the local file with asGif. Other images
            // are requested with the suffix string appended to the URL and then loaded from the
            // downloaded file.
            if(imageUrl.endsWith(".gif")){
                Glide.with(mContext).load(imageUrl).downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        // Whichever page's file arrives first closes the loading dialog; each
                        // later ready file calls dismiss again.
                        DialogUtil.dismiss(mContext);
                        Glide.with(mContext).load(resource.getAbsolutePath()).asGif().into(photoView);
                    }
                });
            }else {
                Glide.with(mContext).load(imageUrl + "@750h_750w_1e_90Q").downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        DialogUtil.dismiss(mContext);
                        Glide.with(mContext).load(resource.getAbsolutePath()).into(photoView);
                    }
                });
            }
			// Index 0 puts the new page first among the container's children; the returned view
			// serves as the page key.
			container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}
	}

	/**
	 * Rebuilds the indicator row with count dots, all in the normal state, each with a 10 px
	 * margin on the left and the right.
	 */
	private void initPoint(int count) {
		mLlBottom.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			params.gravity = Gravity.CENTER;
			image.setLayoutParams(params);
			image.setBackgroundResource(R.drawable.ic_main_point_normal);
			mLlBottom.addView(image);
		}
	}

	/**
	 * Marks the dot at position as selected and resets all the others; a position outside the dot
	 * range leaves every dot normal.
	 */
	private void setIndexPoint(int position) {
		for (int i = 0; i < mLlBottom.getChildCount(); i++) {
			View view = mLlBottom.getChildAt(i);
			if (i == position)
				view.setBackgroundResource(R.drawable.ic_main_point_selected);
			else
				view.setBackgroundResource(R.drawable.ic_main_point_normal);
		}
	}

}
