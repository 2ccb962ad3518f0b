/*
 * A screen for building an image card: the user picks a photo from the camera or album, crops it
 * square, and edits its text, source and date in ContributionMsgActivity. Results come back
 * through onActivityResult under request codes 2 (camera), 3 (album), 4 (crop) and 8 (text
 * editor), and each updates the card views. The share button in the title bar is enabled through
 * clickPublic only once both text and an image are present. share() renders the card layout to a
 * JPEG at imgPath and passes it to ShareDialog. The isTip field and the "shareSuccess" preference
 * decide whether leaving asks for confirmation, and temporary files are deleted along the way.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.ui.ShareActivity;
import com.elraVan.yirimao.util.DialogUtil;
import com.elraVan.yirimao.util.ImageUtil;
import com.elraVan.yirimao.util.ShareDialog;
import com.elraVan.yirimao.util.ShareUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Each click on the image or the bottom bar goes through onClick, and each picker or editor result
 * is handled in onActivityResult by request code.
 */
public class ContributionActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtTag, mAuthor;

    private RelativeLayout mRlBottom;
    private LinearLayout mLlContain, mLlCard;

    //背景图片
    private String mImagePath;
    private Uri mImUri;
    private ImageView mImContributionImage;
    private TextView mTvSubtitle, mTvTitle, mTvOverview, mTvAuthor, mTvNum;

    //轻型卡片属性
    private String mContentStr, mFromStr;
    /**
     * Replaced in initData by the month resource array; showDate indexes it with Calendar.MONTH,
     * which runs 0 to 11, so the array needs twelve entries.
     */
    private String[] arrayMonth = new String[12];
    private String mUpdateIconCameraPath;
    /**
     * The file the camera app writes to. It must survive until request 2 returns, and it is
     * deleted after cropping when the photo came from the camera.
     */
    private String mCameraPath;
    /**
     * Crop output file, created before the crop intent starts; a successful crop makes it the card
     * image.
     */
    private String mPath = "";
    /**
     * Card date in seconds from the editor; 0 means the editor supplied none and the current date
     * stays shown.
     */
    private long mDate;


    //裁剪图片和拍照
    private boolean isFromCamera = false;
    /**
     * Path of the rendered card JPEG used for sharing; it is deleted whenever the image or text
     * changes, so the next share renders the card again.
     */
    private String imgPath = "";
    private Bitmap bitmap;

    /**
     * True when there are edits the user may lose, so leaving shows a confirmation dialog.
     */
    private boolean isTip = false;
    /**
     * Makes the global layout listener act only on its first call, because the listener stays
     * registered for later layout passes.
     */
    private boolean isFinish = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribution;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {


        mLlCard = (LinearLayout) findViewById(R.id.ll_card);

        mLlContain = (LinearLayout) findViewById(R.id.ll_contain);
        //设置font图片宽高
        ViewTreeObserver viewTreeObserver = mLlContain.getViewTreeObserver();
        // Sizing has to wait for layout, since mLlContain has no height until it has been
        // measured.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isFinish) {
                    isFinish = true;
                    // Worked example: a container 530px high with value_10dp at 30px gives height
                    // 500, so the square image is 300px on each side.
                    int height = mLlContain.getHeight() - (int) getResources().getDimension(R.dimen.value_10dp);
                    int size = (int) (height * 0.6);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    layoutParams.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    mImContributionImage.setLayoutParams(layoutParams);
                    mImContributionImage.setScaleType(ImageView.ScaleType.FIT_XY);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlContain.getLayoutParams();
                    // Horizontal space left over once the image and its margins are taken out.
                    // With a 1080px screen, size 300, 8dp at 24px and 2dp at 6px, this is 1080 -
                    // 300 - 48 - 6 = 726, so each side margin is 363 and the card hugs the image.
                    int space = DeviceUtil.getWidth(mContext) - size - ((int) getResources().getDimension(R.dimen.value_8dp)) * 2 - (int) getResources().getDimension(R.dimen.value_2dp);
                    params.setMargins(space / 2, (int) getResources().getDimension(R.dimen.value_10dp), space / 2, DeviceUtil.dip2px(mContext, 12));
                    mLlContain.setLayoutParams(params);

                }
            }
        });

        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mLlContain = (LinearLayout) findViewById(R.id.ll_contain);


        setImRightClick(R.drawable.ic_contribution_share_unable);
        setStatusBarDarkMode();
        setTitle(getString(R.string.discover_cat_head_line),
                getResources().getColor(R.color.black));


        mImContributionImage = (ImageView) findViewById(R.id.im_contribution_image);
        mImContributionImage.setOnClickListener(this);

        mRlBottom.setOnClickListener(this);

        mTvSubtitle = (TextView) findViewById(R.id.subtitle);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvOverview = (TextView) findViewById(R.id.content);
        mTvAuthor = (TextView) findViewById(R.id.author);

        // The title-bar back button: a successful share clears isTip, so it finishes at once;
        // otherwise pending edits ask for confirmation. Unlike exit(), it leaves the preference
        // flag set.
        setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spUtil.getBoolean("shareSuccess")) {
                    isTip = false;
                }

                if (isTip) {
                    DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                        @Override
                        public void onClick(Object object) {
                            finish();
                        }
                    }, "是否退出编辑？");
                } else {
                    finish();
                }
            }
        });

    }

    private void initData() {

        mContentStr = "";

        arrayMonth = getResources().getStringArray(R.array.month);

        long time = System.currentTimeMillis();
        // showDate expects seconds, the same unit as mDate from the editor, so the milliseconds
        // are divided by 1000.
        showDate(time / 1000);

        Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/font111.ttf"); //根据路径得到Typeface
        mTvTitle.setTypeface(mFace);


        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("content")) {
                mContentStr = intent.getStringExtra("content");
            }

            // An image URL passed in is shown at once and remembered as the card image, so a later
            // text edit can enable sharing.
            if (intent.hasExtra("imageUrl")) {
                mUpdateIconCameraPath = intent.getStringExtra("imageUrl");
                Glide.with(mContext).load(mUpdateIconCameraPath).placeholder(R.drawable.ic_default_img).into(mImContributionImage);
            }
        }


        // Launching with both text and an image enables sharing straight away and counts as an
        // edit. Without text, a placeholder hint is shown in a lighter colour.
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

        //作者：
        if (mUser != null)
            mTvAuthor.setText("by " + mUser.getNickname());
    }

    /**
     * Converts seconds to a Date, shows the weekday and month name in the subtitle, and shows the
     * day of the month in the title padded to two digits: day 5 shows "05" and day 23 shows "23".
     */
    private void showDate(long time) {
        int month;
        int day;
        Date date = new Date(time * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        mTvSubtitle.setText(DateUtil.getWeekOfDate(date) + "  " + arrayMonth[month]);
        if (day < 10) {
            mTvTitle.setText("0" + day);
        } else {
            mTvTitle.setText(day + "");
        }
    }

    /**
     * Handles no messages of its own; each message goes to the base Handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    //通过图片的id将得到的相片进一步裁剪
    private void initCrope(Uri uri) {
        // A timestamped file in the cache directory receives the cropped image. Its Uri goes in
        // the "output" extra and "return-data" is false, so the result is read from this file
        // rather than from the returned intent.
        mPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".png";
        File file = new File(mPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        mImUri = Uri.fromFile(file);
        Intent intentCroppedImage = new Intent("com.android.camera.action.CROP");
        intentCroppedImage.setDataAndType(uri, "image/*");

        intentCroppedImage.putExtra("crop", "true");
        // The 1:1 aspect ratio and 800x800 output keep the card image square, to match the square
        // ImageView sized in initView.
        intentCroppedImage.putExtra("aspectX", 1);
        intentCroppedImage.putExtra("aspectY", 1);
        intentCroppedImage.putExtra("outputX", 800);
        intentCroppedImage.putExtra("outputY", 800);

        intentCroppedImage.putExtra("output", mImUri);
        intentCroppedImage.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intentCroppedImage.putExtra("return-data", false);
        // The crop result comes back as request 4.
        startActivityForResult(intentCroppedImage, 4);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The dialog takes two callbacks, the first for the camera and the second for the
            // album; the path argument is not used.
            case R.id.im_contribution_image: {
                DialogUtil.showUploadFile(mContext, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String path) {
                        getImageFromCamera();
                    }
                }, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String path) {
                        selectImageFromAlbum();
                    }
                });
            }
            break;
            // Opens the text editor with the current content, source and date; its answer returns
            // as request 8.
            case R.id.rl_bottom: {
                Bundle bundle = new Bundle();
                bundle.putString("content", mContentStr);
                bundle.putString("from", mFromStr);
                bundle.putLong("date", mDate);
                startActivityForResult(ContributionMsgActivity.class, bundle, 8);
            }
            break;
        }
    }

    /**
     * 从照相机获取图片
     */
    private void getImageFromCamera() {
        // The camera is used only when external storage is mounted; otherwise a long toast
        // (duration 1) asks for the SD card.
        String state = Environment.getExternalStorageState();
        mCameraPath = Constants.Const_Cache_Dir + System.currentTimeMillis() + ".png";
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(Constants.Const_Cache_Dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // EXTRA_OUTPUT makes the camera write the full image to mCameraPath, which request 2
            // later reads back.
            Uri imageUri = Uri.fromFile(new File(mCameraPath));

            //固定照片旋转角度为0°
            intentCamera.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intentCamera, 2);
        } else {
            Toast.makeText(mContext, "请确认已经插入SD卡", 1).show();
        }
    }

    /**
     * 从相册获取图片
     */
    private void selectImageFromAlbum() {
        // Any image picker can answer; the result returns as request 3, and ImageUtil turns the
        // returned intent into a Uri.
        Intent intentPic = new Intent(Intent.ACTION_GET_CONTENT);
        intentPic.setType("image/*");
        startActivityForResult(intentPic, 3);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Flow: camera (2) or album (3) leads to initCrope, crop (4) sets the card image, and the
        // editor (8) sets the text and date.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Records the source so that request 4 deletes the camera original, and only
                    // in the camera case.
                    isFromCamera = true;
                    Uri uri = Uri.fromFile(new File(mCameraPath));
                    initCrope(uri);
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    isFromCamera = false;
                    initCrope(ImageUtil.getUri(data, mContext));
                }
                break;
            case 4:
                LogUtil.logD("resultCode" + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    // The crop counts as done if an intent came back or the output file has bytes,
                    // since some crop apps return no data when writing to a file.
                    if (data != null || new File(mPath).length() > 0) {
                        if (isFromCamera) {
                            FileUtil.deleteFile(new File(mCameraPath));
                        }
                        // Sharing needs text as well, so an image with no text keeps the share
                        // icon disabled.
                        if (!TextUtils.isEmpty(mContentStr)) {
                            clickPublic();
                        } else {
                            setImRightClick(R.drawable.ic_contribution_share_unable);
                        }
                        isTip = true;
                        // A new image makes any earlier share out of date, so the flag is reset
                        // and the old rendered card deleted.
                        spUtil.putBoolean("shareSuccess", false);
                        new File(imgPath).delete();
                        mUpdateIconCameraPath = mPath;
                        Glide.with(mContext).load(mUpdateIconCameraPath).into(mImContributionImage);
                    }
                } else {
                    // On cancel, the pre-created crop file and any camera original are removed so
                    // the cache does not fill up.
                    FileUtil.deleteFile(new File(mPath));
                    if (isFromCamera) {
                        FileUtil.deleteFile(new File(mCameraPath));
                    }
                }

                break;
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        new File(imgPath).delete();
                        //内容
                        String content = data.getStringExtra("content");
                        // Only a real change of text marks the card as edited and clears the share
                        // flag; getting the same text back leaves both alone.
                        if (!mContentStr.equals(content)) {
                            isTip = true;
                            spUtil.putBoolean("shareSuccess", false);
                        }
                        mContentStr = content;
                        mTvOverview.setText(mContentStr);
                        //出处
                        mFromStr = data.getStringExtra("from");
                        mTvAuthor.setText("by " + mUser.getNickname());
                        mTvOverview.setTextColor(getResources().getColor(R.color.color_484848));
                        //设置时间
                        mDate = data.getLongExtra("date", 0);
                        // Zero means no date was chosen, so the date already shown is kept.
                        if (mDate > 0) {
                            showDate(mDate);
                        }
                        // Sharing stays disabled until an image exists, just as request 4 requires
                        // text.
                        if (!TextUtils.isEmpty(mUpdateIconCameraPath)) {
                            clickPublic();
                        } else {
                            setImRightClick(R.drawable.ic_contribution_share_unable);
                        }
                    }
                }
                break;

        }
        //分享返回后清理分享图片
        if (requestCode == 10103 || requestCode == 765) {
            if (resultCode == 0) {
                String imagePath = spUtil.getString("shareImagePath");
                spUtil.putBoolean("shareSuccess", true);

                if (!TextUtils.isEmpty(imagePath)) {
                    File file = new File(imagePath);
                    if (file.exists()) {
                        FileUtil.deleteFile(file);
                        spUtil.putString("shareImagePath", "");
                    }
                }
            }
        }
    }


    //截屏
    private Bitmap getViewBitmap(View view) {
        // 不重要,防止多次绘制产生暗影效果
        view.clearFocus();
        view.setPressed(false);

        // 为了避免产生暗影效果,本身有背景色才缓存,否则会变灰
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        // The cache background is reset to 0 for the capture. If it was not 0, the old cache was
        // built with another background, so it is destroyed before rebuilding.
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // 根据缓存构建Bitmap
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();

        imgPath = Constants.Const_Cache_Dir + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(imgPath);
        if (!file.exists()) {
            boolean saved = false;
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                if (null != bitmap) {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                    bos.flush();
                }
            } catch (IOException e) {
                saved = false;
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        saved = false;
                        e.printStackTrace();
                    }
                }
                // A file left by a failed or partial write is removed, so share() finds no file
                // and captures again next time.
                if (!saved) {
                    file.delete();
                }
            }
        }

        // The view's own cache settings are restored so the capture leaves no trace on later
        // drawing.
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        return bitmap;
    }

    /**
     * 点击分享
     */
    public void clickPublic() {
        // Switches the right-hand icon to its active look and wires it to share(); calls of
        // setImRightClick with only a drawable are how the button is disabled again.
        setImRightClick(R.drawable.ic_contribution_share, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    private void share() {
        ShareDialog.getInstance().updateContext(mContext, 2);
        ShareDialog.getInstance().updateData(mContentStr, mFromStr, "", imgPath, imgPath, 2);
        ShareDialog.getInstance().show();

        // The card is rendered only when no image exists at imgPath, so repeated shares reuse one
        // image until an edit deletes it.
        File file = new File(imgPath);
        if (file == null || !file.exists()) {
            getViewBitmap(mLlCard);
        }

        ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
            @Override
            public void onClick(Integer type) {
                // Types 0 to 3 store imgPath under "shareImagePath" so that onActivityResult can
                // delete it after sharing. Type 4 saves the card image through ImageUtil and
                // counts as a completed share.
                switch (type) {
                    case 0:
                        spUtil.putString("shareImagePath", imgPath);
                        ShareUtil.shareWxImage(imgPath);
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
                        spUtil.putString("shareImagePath", imgPath);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", mContentStr);
                        bundle.putInt("type", 1);
                        bundle.putString("url", "");
                        bundle.putString("path", imgPath);
                        bundle.putBoolean("isDel", true);
                        startActivity(ShareActivity.class, bundle);
                        break;
                    case 4:
                        ImageUtil.saveImage(mLlCard, mContext);
                        spUtil.putBoolean("shareSuccess", true);
                        break;
                }
            }
        });
    }

    /**
     * Uploads the file at path on a background thread. On success, it deletes the local file and
     * the card image file, dismisses the dialog, and stores the public address of the object in
     * mImagePath. On failure, it dismisses the dialog and shows a toast.
     */
    private void updateOss(final OSS oss, final String path) {
        mUser = app.getUser_2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ObjectMetadata objectMetadata = new ObjectMetadata();
                //指定上传的内容类型。
                objectMetadata.setContentType("image/jpeg");
                Random random = new Random(1000);
                // The time and the random int are added as numbers before the string is joined, so
                // 1000 and 5 give "1005.png" and not "10005.png".
                final String name = System.currentTimeMillis() + random.nextInt() + ".png";
                PutObjectRequest put = new PutObjectRequest("yirimao", name, path);
                put.setMetadata(objectMetadata);

                try {
                    oss.putObject(put);
                } catch (ClientException clientException) {
                    clientException.printStackTrace();
                } catch (ServiceException serviceException) {
                    serviceException.printStackTrace();
                }

                // The progress callback only logs byte counts; it is set on the same request that
                // asyncPutObject sends.
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });

                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        FileUtil.deleteFile(new File(path));
                        FileUtil.deleteFile(new File(mUpdateIconCameraPath));
                        DialogUtil.dismiss(mContext);
                        mImagePath = "http://file.cdn.example/" + name;
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        DialogUtil.dismiss(mContext);
                        ToastOpt.createToast(mContext, "图片上传失败，请重新上传");
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exit, which decides whether to confirm before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the "shareSuccess" flag and resets it, so a successful share lets this exit skip
     * confirmation while later edits need it again.
     */
    public void exit() {
        if (spUtil.getBoolean("shareSuccess")) {
            spUtil.putBoolean("shareSuccess", false);
            isTip = false;
        }

        if (isTip) {
            DialogUtil.showSimpleAlertDialog(mContext, new DialogOnClick() {
                @Override
                public void onClick(Object object) {
                    finish();
                }
            }, "是否退出编辑？");
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The rendered card image is temporary and is removed when the screen is destroyed.
        File file = new File(imgPath);
        if (file != null && file.exists()) {
            FileUtil.deleteFile(new File(imgPath));
        }
    }
}
