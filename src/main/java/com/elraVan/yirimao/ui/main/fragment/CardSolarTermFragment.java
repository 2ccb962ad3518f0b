/*
 * Shows one solar-term calendar card: setData takes a parcelable card bean from the arguments,
 * init binds the views and sizes the cover as a square fitted to the screen width, and each
 * onResume fills in the month, weekday, zero-padded day, overview, credits and cover. Tapping the
 * fold icon or long-pressing the card opens the shared share dialog. That dialog first snapshots
 * the card container to a JPEG at imgPath if no file is there yet, and the share options hand out
 * that path. onDetach deletes the snapshot, and reflush swaps in a new bean and repeats the
 * binding and sizing steps.
 */
package com.elraVan.yirimao.ui.main.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.util.OSSUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseFragment;
import com.elraVan.yirimao.bean.card.CardBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.ImageUtil;
import com.elraVan.yirimao.foundation.PixelDensityUtil;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.foundation.share.ShareUtil;
import com.elraVan.yirimao.foundation.widget.MainImageView;
import com.elraVan.yirimao.network.HttpCallback;
import com.elraVan.yirimao.ui.catCircle.activity.PhotoGalleryActivity;
import com.elraVan.yirimao.ui.contribution.activity.ContributionActivity;
import com.elraVan.yirimao.ui.main.activity.MainActivity;
import com.elraVan.yirimao.ui.mine.activity.LoginActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CardSolarTermFragment extends BaseFragment {
	/**
	 * Set from the bundle's "info" key or by reflush; initData returns early while it is null, but
	 * showShareView and collect read it without a check.
	 */
	private CardBean info = null;
	private ImageView mImFold;
	private RelativeLayout mLlContain;
	private MainImageView mImCover;
	private TextView mTvMonth, mWeekOfMonth, mTvDayTitle, mTvOverview, mTvImageAuthor, mTvAuthor;
	private RelativeLayout mRlCard;
	/**
	 * Replaced in init by the month string array; initData indexes it with the 0-based
	 * Calendar.MONTH, so entry 0 is the label shown for January.
	 */
	private String[] arrayMonth = new String[12];
	private LinearLayout mShadowLayer;
	private LinearLayout mRlCardContainer;
	private LinearLayout mLongPressLL;
	/** x位置 */
	private int marginLeft;
	/** 图片存储路径 */
	private String imgPath = "";
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private boolean isShowShare;
	private int size = 0;
	private Bitmap bitmap;
	private boolean isFinish = false;
	private int xDown;
	private int yDown;
	private int xUp;
	private int yUp;
	private String imagePath;

	/**
	 * initView binds the views and sizes the card, then the month names that initData indexes are
	 * loaded.
	 */
	@Override
	protected void init() {
		super.init();
		initView();
		arrayMonth = getResources().getStringArray(R.array.month);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.card_solar_term;
	}

	@Override
	public void setData(Bundle b) {
		super.setData(b);
		if (b != null) {
			if (b.containsKey("info")) {
				info = b.getParcelable("info");
				LogUtil.logI(info.toString());
			}
			if (b.containsKey("size")) {
				size = b.getInt("size");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs initData on every resume, so the text, the cover click listener and the cover
		// download are redone each time the fragment comes back.
		initData();
		setUserVisibleHint(true);
	}

	private void initData() {
		if (info == null)
			return;
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/foursquare.ttf");
		// Marks the card as filled once a bean is present, before any view is written.
		mDisplayed = true;
		// Image credit order: the image author if non-empty, else the image user's nickname, else
		// blank.
		if (info.getImageAuthor() != null && !TextUtils.isEmpty(info.getImageAuthor())) {
			mTvImageAuthor.setText("图 / " + info.getImageAuthor());
		} else if (info.getImageAuthor() == null || TextUtils.isEmpty(info.getImageAuthor())) {
			if (info.getImageUser() != null) {
				mTvImageAuthor.setText("图 / " + info.getImageUser().getNickname());
			} else {
				mTvImageAuthor.setText("");
			}
		}
		String[] array = info.getImageUrl().split("/");
		if (array.length > 0) {

			LogUtil.logI(array[array.length - 1]);
		}
		// Example: an image URL ending in "/covers/abc.jpg" gives Const_Cache_Dir + "/abc.jpg", so
		// two cards whose URLs share a last segment share one snapshot file.
		imgPath = Constants.Const_Cache_Dir + "/" + array[array.length - 1];
		// The timestamp is in seconds; multiplying by 1000L does the math in long, so
		// 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
		Date date1 = new Date(info.getSolarTermDate() * 1000L);
		Calendar calendar = Calendar.getInstance();

		LogUtil.logI(DateUtil.transferLongToDate("MM/dd/yyyy", info.getSolarTermDate()));
		calendar.setTime(date1);
		// Month and day come from the device's default time zone, so the same timestamp can show a
		// different day on devices in other zones.
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		// 设置月份
		mTvMonth.setText(arrayMonth[month]);
		mTvMonth.setTypeface(typeface);
		// 设置星期
		mWeekOfMonth.setText(DateUtil.getWeekOfDate(date1));
		mWeekOfMonth.setTypeface(typeface);
		// 设置作者
		mTvAuthor.setText(info.getAuthor());

		// 设置日期
		mTvDayTitle.setTypeface(typeface);
		if (mTvOverview != null) {
			mTvOverview.setText(info.getOverview());
		}
		// Pads the day to two digits: 7 shows "07", 23 shows "23".
		if (date < 10) {
			mTvDayTitle.setText("0" + date);
		} else {
			mTvDayTitle.setText("" + date);
		}

		// Opens the gallery with a one-item list holding the raw image URL, not the resized cover
		// URL.
		mImCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                List<String> list = new ArrayList<String>();
                list.add(info.getImageUrl());
                bundle.putStringArrayList("list", (ArrayList<String>) list);
                startActivity(PhotoGalleryActivity.class, bundle);
            }
        });

		// 下载并加载封面图
		String coverUrl = OSSUtil.getCardCoverImageUrl(info.getImageUrl());
		// downloadOnly fetches the cover into Glide's disk cache and reports the file, and the
		// second load decodes that file into the cover; if the download fails this callback does
		// not run and the default image set in sizeUi stays.
		Glide.with(mContext).load(coverUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_default_img);
                Glide.with(mContext).load(resource.getAbsolutePath()).apply(requestOptions).into(mImCover);
            }
        });
	}

	/**
	 * 设置UI
	 */
	private void initView() {
		this.mRlCard = (RelativeLayout) mView.findViewById(R.id.rl_card);
		mShadowLayer = (LinearLayout) mView.findViewById(R.id.shadow_layer);
		mLongPressLL = (LinearLayout) mView.findViewById(R.id.ll_long_press);

		PixelDensityUtil.isAddShadow(mShadowLayer);
		mRlCardContainer = (LinearLayout) mView.findViewById(R.id.cardContainer);
		mLlContain = (RelativeLayout) mView.findViewById(R.id.ll_contain);
		mImFold = (ImageView) mView.findViewById(R.id.im_fold1);
		// The fold icon and a long press do the same thing: log the stat, store "isShowShare" as
		// true, open the share dialog.
		mImFold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mStats.clickCardCalenderMore();
				spUtil.putBoolean("isShowShare", true);
				showShareView();
			}
		});
		mLongPressLL.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mStats.clickCardCalenderMore();
				spUtil.putBoolean("isShowShare", true);
				showShareView();
				// Returning true consumes the long press, so no click is sent as well.
				return true;
			}
		});

		mImCover = (MainImageView) mView.findViewById(R.id.cardCover);
		mTvMonth = (TextView) mView.findViewById(R.id.subtitle);
		mWeekOfMonth = (TextView) mView.findViewById(R.id.tv_week_calendar);
		mTvDayTitle = (TextView) mView.findViewById(R.id.title);
		mTvOverview = (TextView) mView.findViewById(R.id.content);
		mTvAuthor = (TextView) mView.findViewById(R.id.author);
		mTvImageAuthor = (TextView) mView.findViewById(R.id.tv_imageAuthor);
		// Called last because it needs mImCover and mRlCard bound.
		sizeUi();
	}


	/**
	 * 屏幕适配
	 */
	private void sizeUi() {
		// Square side is the screen width minus 45dp; with a 1080px screen and 45dp converting to
		// 135px, the cover is 945px on each side.
		int cardSize = DeviceUtil.getWidth(mContext) - DeviceUtil.dip2px(mContext, 45);
		RelativeLayout.LayoutParams params = new RelativeLayout.
				LayoutParams(cardSize, cardSize);
		int margin = (int) getResources().getDimension(R.dimen.value_8dp);
		params.setMargins(margin, margin, margin, 0);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mImCover.setLayoutParams(params);
		mImCover.setScaleType(ImageView.ScaleType.FIT_XY);


		LinearLayout.LayoutParams rlCardNews = (LinearLayout.LayoutParams) mRlCard
				.getLayoutParams();
		// Splits the leftover width evenly: with 8dp = 24px and 2dp = 6px, (1080 − 945 − 48 − 6) /
		// 2 = 40 by integer division.
		int marginLeft = (DeviceUtil.getWidth(mContext) - cardSize - 2 * (int) getResources().getDimension(R.dimen.value_8dp) - (int) getResources().getDimension(R.dimen.value_2dp)) / 2;
		rlCardNews.setMargins(marginLeft, (int) getResources().getDimension(R.dimen.value_10dp), marginLeft, DeviceUtil.dip2px(mContext, 12));
		mRlCard.setLayoutParams(rlCardNews);
		mImCover.setImageResource(R.drawable.ic_default_img);
		isShowShare = spUtil.getBoolean("isShowShare");
		if (mContext instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) mContext;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * 分享与收藏view
	 */
	public void showShareView() {
		// ShareDialog is a single shared instance, so each call overwrites its context, data,
		// target label and click handler with this card's values.
		boolean isLike = info.getFavored().equals("true");
		ShareDialog.getInstance().updateContext(mContext, "分享猫历", 1, isLike);
		ShareDialog.getInstance().updateData(info.getTitle(), info.getTitle(), info.getImageUrl(), imgPath, 1);
		ShareDialog.getInstance().setmTarget("猫历卡");
		ShareDialog.getInstance().show();
		// The capture runs on the main thread right after show(), before any option can be picked;
		// the fold icon is hidden only during capture so it is left out of the image.
		boolean isExist = new File(imgPath).exists();
		if (!isExist) {
			mImFold.setVisibility(View.GONE);
			getViewBitmap(mRlCardContainer);// 竖屏见证奇迹的时刻..截啊截
			mImFold.setVisibility(View.VISIBLE);
		}
		// Codes 0 to 3 send the snapshot through different share channels, 4 opens ShareActivity
		// with the path, 5 opens contribution when logged in or login when not, 6 saves the
		// content layout as an image, and 7 toggles the favourite; codes 0, 1, 2 and 4 also store
		// the path under "shareImagePath".
		ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
			@Override
			public void onClick(Integer data) {
				switch (data) {
					case 0:
						spUtil.putString("shareImagePath", imgPath);
						ShareUtil.shareWxImage(imgPath);
						Log.i("enenenss", "回调");
						break;
					case 1:
						spUtil.putString("shareImagePath", imgPath);
						ShareUtil.shareMomentsImage(imgPath);
						break;
					case 2:
						spUtil.putString("shareImagePath", imgPath);
						ShareUtil.shareQQImage((Activity) mContext, imgPath);
						break;
					case 3:
						ArrayList<String> list = new ArrayList<>();
						list.add(imgPath);
						ShareUtil.toQzoneImage(getActivity(), list);
						break;
					case 4:
						spUtil.putString("shareImagePath", imgPath);
						Bundle bundle = new Bundle();
						bundle.putString("title", info.getTitle());
						bundle.putString("url", "");
						bundle.putString("path", imgPath);
						bundle.putBoolean("isDel", true);
						startActivity(ShareActivity.class, bundle);
						mImFold.setVisibility(View.VISIBLE);
						break;
					case 5:
						mUser = app.getUser_2();
						if (mUser != null) {
							Bundle bb = new Bundle();
							bb.putString("imageUrl", info.getImageUrl());
							bb.putString("content", info.getOverview());
							bb.putString("cardId", info.getCardId());
							startActivity(ContributionActivity.class, bb);
						} else {
							startActivity(LoginActivity.class, null);
						}
						mImFold.setVisibility(View.VISIBLE);
						break;
					case 6:
						// Hides the fold icon while the content layout is saved so it does not
						// appear in the saved image.
						mImFold.setVisibility(View.GONE);
						ImageUtil.saveImage(mLlContain, mContext);
						mImFold.setVisibility(View.VISIBLE);
						break;
					case 7:
						collect();
						break;

					default:
						break;
				}
			}

		});
	}

	/**
	 * 猫历卡收藏
	 */
	private void collect() {
		mStats.favorite("猫历卡");
		mUser = app.getUser_2();
		// Any value other than "false" sends "delete", and "false" sends "add"; the token goes in
		// only when a user is logged in.
		boolean isLike = !info.getFavored().equals("false");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (mUser != null) {
			hashMap.put("token", mUser.getToken());
		}
		hashMap.put("type", "1");
		if (isLike) {
			hashMap.put("cmd", "delete");
		} else {
			hashMap.put("cmd", "add");
		}
		hashMap.put("favoriteId", info.getId() + "");
		manager.post("https://m.api.catcalendar.example/v1/favorite/favorite/save", new HttpCallback() {

			@Override
			public void onSuccess(int code, String data, String message, String page) {
				// Only code 2000 flips the local flag between "true" and "false" and shows a
				// toast, so the next dialog gets the new liked state; other codes and failures
				// change nothing.
				if (code == 2000) {
					if (info.getFavored().equals("true")) {
						info.setFavored("false");
						ToastOpt.createToast(mContext, getString(R.string.cancel_like));
					} else {
						info.setFavored("true");
						ToastOpt.createToast(mContext, getString(R.string.already_like));
					}
				}
			}

			@Override
			public void onFailure(String ret_msg) {

			}
		}, hashMap);
	}


	/**
	 * 截图
	 */
	@SuppressWarnings("deprecation")
	private Bitmap getViewBitmap(View view) {
		// Renders the view through its drawing cache, writes that bitmap once to imgPath, then
		// restores the view's own cache settings.
		view.clearFocus();
		view.setPressed(false);

		// Caching is forced on here; the saved flag is put back after the capture.
		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = view.getDrawingCacheBackgroundColor();
		// 0 is fully transparent; if the old background colour was non-zero, the cache built with
		// it is dropped so the rebuild uses the new colour.
		view.setDrawingCacheBackgroundColor(0);

		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		bitmap = view.getDrawingCache();

		File fPath = new File(imgPath);
		// The file is opened only when it does not already exist. The stream is flushed only when
		// the bitmap is non-null, and is always closed; a file that was not fully written is removed.
		if (!fPath.exists()) {
			BufferedOutputStream bos = null;
			boolean saved = false;
			try {
				bos = new BufferedOutputStream(
						new FileOutputStream(fPath));
				if (bitmap != null) {
					saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
					bos.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
						saved = false;
					}
				}
				if (!saved) {
					fPath.delete();
				}
			}
		}
		// Restores the cache state in reverse of the setup, after the file write has finished with
		// the bitmap.
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);
		// The cached bitmap is recycled after writing and the field cleared, so this method
		// returns null and showShareView ignores the result.
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		return bitmap;
	}

	/**
	 * 刷新数据
	 */
	public void reflush(CardBean calendar) {
		// initData also recomputes imgPath from the new bean, so the next share snapshots to the
		// new file name; sizeUi and the explicit reset put the default image back before this
		// cover download starts.
		isFinish = false;
		this.info = calendar;
		initData();
		sizeUi();
		mImCover.setImageResource(R.drawable.ic_default_img);
		String coverUrl = OSSUtil.getCardCoverImageUrl(calendar.getImageUrl());
		Glide.with(mContext).load(coverUrl).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.ic_default_img);
                Glide.with(mContext).load(resource.getAbsolutePath()).apply(requestOptions).into(mImCover);

            }
        });
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Removing the snapshot means a later share recaptures the card instead of reusing an old
		// image.
		File file = new File(imgPath);
		if (file.exists()) {
			FileUtil.deleteFile(new File(imgPath));
		}
	}

}
