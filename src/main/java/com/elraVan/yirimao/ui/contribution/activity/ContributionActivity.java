/*
 * Lets the user compose a square image card (a date header, a short text and an author line),
 * share a rendered picture of it, and save the card on exit. Tapping the image opens a source
 * dialog, then the camera (after a permission check) or the gallery. onActivityResult routes the
 * picked file through a 1:1 UCrop crop, shows the result and uploads it when a card id came in the
 * intent. Text is edited in ContributionMsgActivity and returns through request code 8. isTip,
 * isNeedSaveInfo and the "shareSuccess" preference decide whether exit asks for confirmation and
 * whether uploadCardInfo sends a save request before finishing.
 */
package com.elraVan.yirimao.ui.contribution.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.water.bean.ResponseBean;
import com.elraVan.water.network.HttpClient;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.foundation.DialogUtil;
import com.elraVan.yirimao.foundation.ImageUtil;
import com.elraVan.yirimao.foundation.Util;
import com.elraVan.yirimao.foundation.VariousModels;
import com.elraVan.yirimao.foundation.dialog.DialogOnClick;
import com.elraVan.yirimao.foundation.oss.OssCallback;
import com.elraVan.yirimao.foundation.share.ShareActivity;
import com.elraVan.yirimao.foundation.share.ShareDialog;
import com.elraVan.yirimao.foundation.share.ShareUtil;
import com.elraVan.yirimao.ui.contribution.netWorkApi.NetWorkAPI;
import com.yalantis.ucrop.UCrop;

import es.dmoral.toasty.Toasty;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContributionActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Permission request codes answered in onRequestPermissionsResult; only MY_REQUEST_CAMERA is
   * requested in this class.
   */
  private final int MY_REQUEST_PHONE_INFOR = 223;
  private final int MY_REQUEST_CAMERA = 224;

  private EditText mEtTag;

  private ImmersionBar mImmersionBar;

  private LinearLayout mLlContain;
  private LinearLayout mLlCard;

  private ImageView mImContributionImage;
  private TextView mTvNum;
  private TextView mTvSubtitle;
  private TextView mTvTitle;
  private TextView mTvOverview;
  private TextView mTvAuthor;

  private EditText mAuthor;
  /**
   * Replaced in initData by the month resource array and indexed by Calendar.MONTH, so that array
   * must hold twelve entries ordered from index 0.
   */
  private String[] arrayMonth = new String[12];

  private RelativeLayout mRlBottom;

  /**
   * Card text; initData sets it to an empty string rather than null, so the equals call and
   * isEmpty checks in onActivityResult work before any text is entered.
   */
  private String mContentStr;
  private String mFromStr;
  /**
   * Date chosen in the message screen, in seconds because showDate multiplies it by 1000; 0 means
   * none was chosen.
   */
  private long mDate;
  private Uri mImUri;
  private String mImagePath;
  /**
   * Output path of the current crop; deleted again if the crop is cancelled.
   */
  private String mPath = "";

  /**
   * Set by the camera and gallery branches so a cancelled crop knows whether the source file was a
   * camera capture to delete.
   */
  private boolean isFromCamera = false;

  /**
   * Holds the camera output path, the intent's imageUrl, or, after a crop, the cropped file path;
   * a non-empty value is what allows sharing once text exists.
   */
  private String mUpdateIconCameraPath;

  /**
   * Path of the last rendered card JPEG, rewritten by getViewBitmap on each share and deleted in
   * onDestroy.
   */
  private String imgPath = "";

  private Bitmap bitmap;
  /**
   * True once the image or text has changed since the last completed share or save; exit then asks
   * for confirmation before leaving.
   */
  private boolean isTip = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    initData();
    // Restored after initData, which would overwrite it with the intent's imageUrl.
    if (savedInstanceState != null) {
      mUpdateIconCameraPath = savedInstanceState.getString("cameraPath");
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("cameraPath", mUpdateIconCameraPath);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_contribution;
  }

  /**
   * Makes the global layout listener size the card only once, since the listener stays registered
   * and fires on every later layout pass.
   */
  private boolean isFinish = false;

  private void initView() {
    setSystemBarColor(R.color.white, false, true);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setNavigationBarColor(getResources().getColor(R.color.white));
    }
    mLlCard = (LinearLayout) findViewById(R.id.ll_card);
    mLlContain = (LinearLayout) findViewById(R.id.ll_contain);
    // Runs after layout, when mLlContain has its real height; by then mImContributionImage, which
    // is assigned further down, is set.
    mLlContain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (!isFinish) {
          isFinish = true;
          // The square side is a fraction of the container height minus 50dp, e.g. height 1000px
          // at density 3: (1000 − 150) × 0.6 = 510px; two device models matched by VariousModels
          // use 0.58 and 0.52 instead.
          int height = mLlContain.getHeight();
          double d;
          if (VariousModels.IamMixTwo(Build.MODEL)) {
            d = (height - DeviceUtil.dip2px(ContributionActivity.this, 50)) * 0.58;
          } else if (VariousModels.ThreeStarNoteEight(Build.MODEL)) {
            d = (height - DeviceUtil.dip2px(ContributionActivity.this, 50)) * 0.52;
          } else {
            d = (height - DeviceUtil.dip2px(ContributionActivity.this, 50)) * 0.6;
          }

          int width = (int) d;

          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
          layoutParams.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);
          layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
          mImContributionImage.setLayoutParams(layoutParams);
          mImContributionImage.setScaleType(ImageView.ScaleType.FIT_XY);

          LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mLlContain.getLayoutParams();


          // Centers the card horizontally: screen width minus image side, its two 8dp side margins
          // and 2dp, halved, e.g. (1080 − 510 − 48 − 6) / 2 = 258px per side.
          int margin = (DeviceUtil.getWidth(ContributionActivity.this) - width - ((int) getResources().getDimension(R.dimen.value_8dp)) * 2 - (int) getResources().getDimension(R.dimen.value_2dp)) / 2;

          layoutParams2.setMargins(margin, (int) getResources().getDimension(R.dimen.value_10dp), margin, DeviceUtil.dip2px(ContributionActivity.this, 12));

          mLlContain.setLayoutParams(layoutParams2);
        }
      }
    });
    mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
    mLlContain = (LinearLayout) findViewById(R.id.ll_contain);

    // The share icon starts disabled with no listener; clickPublic swaps in the active icon and
    // the share action.
    setImRightClick(R.drawable.ic_contribution_share_unable);
    setTitle(getString(R.string.discover_cat_head_line), getResources().getColor(R.color.color_title_text));


    mImContributionImage = (ImageView) findViewById(R.id.im_contribution_image);


    mImContributionImage.setOnClickListener(this);
    mRlBottom.setOnClickListener(this);


    mTvSubtitle = (TextView) findViewById(R.id.subtitle);
    mTvTitle = (TextView) findViewById(R.id.title);


    mTvOverview = (TextView) findViewById(R.id.content);

    mTvAuthor = (TextView) findViewById(R.id.author);


    // The toolbar back button goes through exit, the same as the hardware back key in onKeyDown.
    setBackOnClick(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        exit();
      }
    });

  }

  private void initData() {
    mContentStr = "";
    arrayMonth = getResources().getStringArray(R.array.month);
    // showDate expects seconds, so the current millisecond time is divided by 1000.
    showDate(System.currentTimeMillis() / 1000);
    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font111.ttf");
    mTvTitle.setTypeface(typeface);
    Intent intent = getIntent();
    if (intent != null) {
      if (intent.hasExtra("content")) {
        mContentStr = intent.getStringExtra("content");
      }
      // An image passed in is shown at once and also kept as coverOriginImgUrl, which
      // uploadCardInfo sends when no new upload has happened.
      if (intent.hasExtra("imageUrl")) {
        mUpdateIconCameraPath = intent.getStringExtra("imageUrl");
        coverOriginImgUrl = mUpdateIconCameraPath;
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_default_img);
        Glide.with(this).load(mUpdateIconCameraPath).apply(requestOptions).into(mImContributionImage);
      }
      if (intent.hasExtra("cardId")) {
        coverCardId = intent.getStringExtra("cardId");
      }
    }

    // When both text and an image arrive in the intent, sharing is enabled and isTip is set, so
    // leaving asks first.
    if (!TextUtils.isEmpty(mContentStr)) {
      if (!TextUtils.isEmpty(mUpdateIconCameraPath)) {
        clickPublic();
        isTip = true;
      }
      mTvOverview.setText(mContentStr);
      mTvOverview.setTextColor(getResources().getColor(R.color.color_484848));

    } else {
      mTvOverview.setText("给图片配一小段文字");
      mTvOverview.setTextColor(getResources().getColor(R.color.color_aaa));
    }

    if (mUser != null) {
      mTvAuthor.setText("by " + mUser.getNickname());
    }

    // The API is created only here; uploadCardInfo uses it on exit.
    mNetWorkAPI = HttpClient.create(NetWorkAPI.class);
  }

  /**
   * Subtitle shows the weekday plus the month name; title shows the day padded to two digits, e.g.
   * day 5 gives "05" and day 23 gives "23".
   */
  private void showDate(long time) {
    Date date = new Date(time * 1000);

    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);

    mTvSubtitle.setText(DateUtil.getWeekOfDate(date) + "  " + arrayMonth[month]);
    if (day < 10) {
      mTvTitle.setText("0" + day);
    } else {
      mTvTitle.setText("" + day);

    }
  }


  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);


  }

  /**
   * Creates an empty PNG in the cache dir named by the current milliseconds and starts a square
   * UCrop into it; a failed createNewFile is only printed and the crop still starts; the result
   * arrives as UCrop.REQUEST_CROP.
   */
  private void initCrope(Uri uri) {
    mPath = Constants.Const_Cache_Dir + "/"
        + System.currentTimeMillis() + ".png";

    File pictureFile = new File(mPath);
    if (!pictureFile.exists()) {
      try {
        pictureFile.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }

    mImUri = Uri.fromFile(pictureFile);

    UCrop.of(uri, mImUri).withAspectRatio(1, 1).start(this);
  }

  @Override
  public void onClick(View view) {

    switch (view.getId()) {
      // The dialog takes two callbacks: the first leads to the camera after a permission check,
      // the second to the gallery.
      case R.id.im_contribution_image:
        DialogUtil.showUploadFile(this, new DialogOnClick<String>() {
          @Override
          public void onClick(String s) {

            if (ContextCompat.checkSelfPermission(ContributionActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(ContributionActivity.this, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CAMERA);
            } else {
              getImageFromCamera();

            }

          }
        }, new DialogOnClick<String>() {
          @Override
          public void onClick(String s) {
            selectImageFromAlbum();
          }
        });
        break;
      // Opens the message editor with the current text, source and date under request code 8,
      // answered in onActivityResult.
      case R.id.rl_bottom:
        Bundle bundle = new Bundle();
        bundle.putString("content", mContentStr);
        bundle.putString("from", mFromStr);
        bundle.putLong("date", mDate);
        startActivityForResult(ContributionMsgActivity.class, bundle, 8);

        break;

    }
  }

  /**
   * 从相机获取图片
   */
  private void getImageFromCamera() {
    // The path is kept so the result handler can crop the captured file; onSaveInstanceState also
    // stores it in case the activity is recreated meanwhile.
    mUpdateIconCameraPath = ImageUtil.getImageFromCamera(this);
  }

  /**
   * 从相册获取图片
   */
  private void selectImageFromAlbum() {
    // Gallery picker for exactly one image, without a camera entry or preview; its result comes
    // back with request code 3.
    PictureSelector.create(this).
        openGallery(PictureMimeType.ofImage()).
        isCamera(false).
        previewImage(false).
        maxSelectNum(1).
        minSelectNum(1).
        forResult(3);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.d("requestCode = " + requestCode
        + "; resultCode = " + resultCode

    );
    switch (requestCode) {
      case 2:
        if (resultCode == RESULT_OK) {
          Logger.d("Constants.REQUESTCODE_CAPTURE_CAMEIA = " + requestCode);
          isFromCamera = true;
          Uri uri;
          // Above API 23 the capture file is wrapped in a FileProvider content URI; older versions
          // use a plain file URI.
          if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(ContributionActivity.this, "com.elraVan.yirimao", new File(mUpdateIconCameraPath));
          } else {
            uri = Uri.fromFile(new File(mUpdateIconCameraPath));
          }
          initCrope(uri);
        }

        break;

      case 3:
        if (resultCode == RESULT_OK) {
          Logger.d("Constants.REQUESTCODE_ALBUM = " + requestCode);
          isFromCamera = false;

          List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
          // An empty selection or a path that Util.imageIsExist rejects both end in the same toast
          // and no crop.
          if (selectList.size() > 0) {
            String mImagePath = selectList.get(0).getPath();
            if (Util.imageIsExist(mImagePath)) {
              Uri mUri;
              if (PictureMimeType.isHttp(mImagePath)) {
                mUri = Uri.parse(mImagePath);
              } else {
                mUri = Uri.fromFile(new File(mImagePath));
              }
              initCrope(mUri);
            } else {
              ToastOpt.createToast(this, "选择的图片有问题");
            }
          } else {
            ToastOpt.createToast(this, "选择的图片有问题");
          }
        }
        break;
      // On success the crop output becomes the card image; sharing is enabled only if text exists,
      // and "shareSuccess" is reset so leaving asks again; on cancel or error the crop file is
      // removed, plus the capture file when it came from the camera.
      case UCrop.REQUEST_CROP:
        LogUtil.logD("resultCode" + resultCode);
        if (resultCode == RESULT_OK) {
          if (data != null) {
            Logger.d("Constants.REQUEST_CROP = " + requestCode);
            if (!TextUtils.isEmpty(mContentStr)) {
              clickPublic();
            } else {
              setImRightClick(R.drawable.ic_contribution_share_unable);
            }
            isTip = true;
            spUtil.putBoolean("shareSuccess", false);
            mUpdateIconCameraPath = mPath;
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_default_img);
            Glide.with(this).load(mUpdateIconCameraPath).apply(requestOptions).into(mImContributionImage);
            // Passes the cropped file; the upload is skipped when no card id was given.
            uploadImageToOss(mUpdateIconCameraPath);
          }
        } else {
          FileUtil.deleteFile(new File(mPath));

          if (isFromCamera) {
            FileUtil.deleteFile(new File(mUpdateIconCameraPath));
          }
        }
        break;
      case 8:
        if (resultCode == RESULT_OK) {
          if (data != null) {
            Logger.d("Constants.REQUEST_CONTRIBUTION_MSG = " + requestCode);
            String str = data.getStringExtra("content");
            // Only a real change of text marks the card as changed and worth saving.
            if (!mContentStr.equals(str)) {
              isTip = true;
              isNeedSaveInfo = true;
              spUtil.putBoolean("shareSuccess", false);
            }

            mContentStr = str;

            mTvOverview.setText(mContentStr);
            mFromStr = data.getStringExtra("from");
            mTvAuthor.setText("by " + mUser.getNickname());
            mTvOverview.setTextColor(getResources().getColor(R.color.color_484848));
            mDate = data.getLongExtra("date", 0);
            // A date of 0 keeps the date already shown.
            if (mDate > 0) {
              showDate(mDate);
            }
            // Sharing needs an image as well as the text just returned.
            if (!TextUtils.isEmpty(mUpdateIconCameraPath)) {
              clickPublic();
            } else {
              setImRightClick(R.drawable.ic_contribution_share_unable);
            }
          }
        }
        break;
    }

    // When either of these request codes returns cancelled, the file recorded under
    // "shareImagePath" is deleted and "shareSuccess" is set, so the next exit skips the
    // confirmation.
    if ((requestCode == 10103 || requestCode == 765) && resultCode == RESULT_CANCELED) {

      String shareImagePath = spUtil.getString("shareImagePath");
      spUtil.putBoolean("shareSuccess", true);
      if (!TextUtils.isEmpty(shareImagePath)) {
        File file = new File(shareImagePath);
        if (file.exists()) {
          FileUtil.deleteFile(file);
          spUtil.putString("shareImagePath", "");
        }
      }
    }

  }

  /**
   * Renders v through its drawing cache into a new JPEG (quality 80) at imgPath, then restores the
   * view's cache settings and recycles the bitmap; the background color is cleared for the capture
   * and a cache built with a non-zero color is discarded so the capture is rebuilt.
   */
  private void getViewBitmap(final View v) {
    v.clearFocus();
    v.setPressed(false);
    boolean willNotCache = v.willNotCacheDrawing();
    v.setWillNotCacheDrawing(false);
    int color = v.getDrawingCacheBackgroundColor();
    v.setDrawingCacheBackgroundColor(0);
    if (color != 0) {
      v.destroyDrawingCache();
    }

    v.buildDrawingCache();
    bitmap = v.getDrawingCache();

    imgPath = Constants.Const_Cache_Dir + "/"
        + System.currentTimeMillis() + ".jpg";
    File pictureFile = new File(imgPath);
    // A file is written only when the millisecond-based name is still unused.
    if (!pictureFile.exists()) {
      try {
        BufferedOutputStream bos = new BufferedOutputStream(
            new FileOutputStream(pictureFile));
        try {
          if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
          }
        } finally {
          bos.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }

    }
    v.destroyDrawingCache();
    v.setWillNotCacheDrawing(willNotCache);
    v.setDrawingCacheBackgroundColor(color);
    if (bitmap != null) {
      bitmap.recycle();
    }
    bitmap = null;
  }

  /**
   * Activates the share icon; called whenever both text and an image are present.
   */
  public void clickPublic() {
    setImRightClick(R.drawable.ic_contribution_share, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        share();
      }
    });
  }

  private void share() {
    // The card image is rendered anew for each share so it shows the current content; the
    // previous file is deleted first and onDestroy deletes the last one.
    File file = new File(imgPath);
    if (file.exists()) {
      FileUtil.deleteFile(file);
    }
    getViewBitmap(mLlCard);

    // The dialog is a shared instance, so content and path are reloaded and the click listener
    // replaced on every share.
    ShareDialog.getInstance().shareSocialMedia(this, "", 2);
    ShareDialog.getInstance().updateData(mContentStr, mFromStr, "", imgPath, 1);
    ShareDialog.getInstance().show();
    ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {@Override
    public void onClick(Integer position) {
      switch (position) {
        // Positions 0 to 2 record the image path so the cancelled-result branch in
        // onActivityResult can delete it; position 3 does not record it.
        case 0://微信好友
          spUtil.putString("shareImagePath", imgPath);
          ShareUtil.shareWxImage(imgPath);
          break;
        case 1://朋友圈
          spUtil.putString("shareImagePath", imgPath);
          ShareUtil.shareMomentsImage(imgPath);
          break;
        case 2://qq好友
          spUtil.putString("shareImagePath", imgPath);
          ShareUtil.shareQQImage(ContributionActivity.this, imgPath);
          break;

        case 3://qq空间
          ArrayList<String> list = new ArrayList<>();
          list.add(imgPath);
          ShareUtil.toQzoneImage(ContributionActivity.this, list);
          break;
        // Hands the rendered file to ShareActivity with isDel set.
        case 4: // 分享海报
          spUtil.putString("shareImagePath", imgPath);
          Bundle bundle = new Bundle();
          bundle.putString("title", mContentStr);
          bundle.putInt("type", 1);
          bundle.putString("url", "");
          bundle.putString("path", imgPath);
          bundle.putBoolean("isDel", true);
          startActivity(ShareActivity.class, bundle);
          break;
        // Saves a capture of the card view and counts as a completed share, so the next exit does
        // not ask.
        case 5://保存图片
          ImageUtil.saveImage(mLlCard, ContributionActivity.this);
          spUtil.putBoolean("shareSuccess", true);
          break;
      }

    }

    });


  }

  private NetWorkAPI  mNetWorkAPI;

  /**
   * Set when a new image is uploaded or the text changes; without it uploadCardInfo only finishes.
   */
  private boolean     isNeedSaveInfo = false;


  /**
   * Card id from the intent; while it is empty nothing is uploaded or saved.
   */
  private String coverCardId = null;
  /**
   * URL returned by a successful upload; uploadCardInfo falls back to coverOriginImgUrl when it is
   * empty.
   */
  private String coverImgOssUrl = "";
  private String coverOriginImgUrl = null;
  private String coverTextContent = "";

  /**
   * Shows a loading dialog during the upload; success records the returned URL and marks the card
   * for saving, failure shows a toast, and both close the dialog.
   */
  private void uploadImageToOss(String uri) {

    if (TextUtils.isEmpty(coverCardId)) {
      return;
    }

    Logger.d("mUpdateIconCameraPath = " + mUpdateIconCameraPath);
    DialogUtil.showLoadDiadlog(this);
    mOSSUtil.uploadImg(app.getOss(), uri, new OssCallback() {
      @Override
      public void ossSuccess(String ossPath) {
        // Both outcomes remove the local image after two seconds.
        deleteImgDelayed();
        isNeedSaveInfo = true;
        coverImgOssUrl = ossPath;
        DialogUtil.dismiss(ContributionActivity.this);
      }

      @Override
      public void ossFail() {
        deleteImgDelayed();
        DialogUtil.dismiss(ContributionActivity.this);
        showFailTip();
      }

      @Override
      public void process(int progress) {

      }
    });

  }

  /**
   * Only used to post the delayed delete; handleMessage just defers to the base class.
   */
  private Handler mHandler = new Handler() { @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
  }};

  private void deleteImgDelayed() {
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Reads mUpdateIconCameraPath when it runs, two seconds later, not the path that was
        // uploaded.
        FileUtil.deleteFile(new File(mUpdateIconCameraPath));
      }
    }, 2000);
  }

  private void showFailTip() {
    ToastOpt.createToast(this, "失败");
  }

  /**
   * Gates the ImmersionBar release in onDestroy.
   */
  private boolean needRelease = true;

  /**
   * 保存卡片信息
   */
  private void uploadCardInfo() {
    // With no card id or no change, the screen closes without a network call.
    if (TextUtils.isEmpty(coverCardId) || !isNeedSaveInfo) {
      finish();
      return;
    }

    // If no uploaded URL exists, the image passed in at start is sent in its place; empty text
    // is likewise replaced by the current text.
    if (TextUtils.isEmpty(coverImgOssUrl)) {
      coverImgOssUrl = coverOriginImgUrl;
    }

    if (TextUtils.isEmpty(coverTextContent)) {
      coverTextContent = mContentStr;
    }

    DialogUtil.showLoadDiadlog(this);
    // Sends id, image URL, text and the user's token; every answer and every failure ends in
    // finish posted to the UI thread.
    mNetWorkAPI.saveCardInfo(coverCardId, coverImgOssUrl, coverTextContent, mUser.getToken()).enqueue(new Callback<ResponseBean>() {
      @Override
      public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {

        Logger.d("response = " + response.body());
        // Status 2000 marks success; any other answer closes the loading dialog, tells the user
        // and leaves too, so a failing save never keeps the user here.
        if (response.body() != null && response.body().getStatus() == 2000) {
          DialogUtil.dismiss(ContributionActivity.this);
          finishActivity();
        } else {
          DialogUtil.dismiss(ContributionActivity.this);
          Toasty.info(ContributionActivity.this, "图片保存失败！").show();
          finishActivity();
        }
      }

      private void finishActivity() {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            finish();
          }
        });
      }

      // A transport failure is handled like a rejected save: dialog closed, toast shown, screen
      // closed.
      @Override
      public void onFailure(Call<ResponseBean> call, Throwable t) {
        Logger.e("callBack", t.getMessage());
        DialogUtil.dismiss(ContributionActivity.this);
        Toasty.info(ContributionActivity.this, "图片保存失败！").show();
        finishActivity();
      }
    });

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed and routed through exit.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      exit();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void exit() {

    // A completed share or save is consumed here: the flag is reset and isTip cleared so this exit
    // does not ask.
    if (spUtil.getBoolean("shareSuccess")) {
      spUtil.putBoolean("shareSuccess", false);
      isTip = false;
    }

    if (!isTip) {
      // uploadCardInfo may finish on its own or start a save that closes the screen once it
      // answers.
      uploadCardInfo();
    } else {
      DialogUtil.showSimpleAlertDialog(this, new DialogOnClick() {
        @Override
        public void onClick(Object o) {
          uploadCardInfo();
        }
      }, "是否退出编辑？");
    }


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (new File(imgPath).exists()) {
      FileUtil.deleteFile(new File(imgPath));
    }

    if (needRelease) {
      try {
        // Any exception from destroy is ignored so the rest of onDestroy is unaffected.
        mImmersionBar.destroy();
      } catch (Exception e) {

      }
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      // Opens the gallery whatever the grant result.
      case MY_REQUEST_PHONE_INFOR:
        selectImageFromAlbum();
        break;
      case MY_REQUEST_CAMERA:
        // Only a granted camera permission opens the camera; otherwise a toast explains the need.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          getImageFromCamera();
        } else {
          ToastOpt.createToast(this, getString(R.string.authority_camera));
        }
        break;
    }

  }
}
