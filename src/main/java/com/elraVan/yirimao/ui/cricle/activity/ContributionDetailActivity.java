/*
 * Shows one contribution as a detail page and lets the user share or save a picture of it.
 * initData reads a ContributionBean from the launching intent and fills the square image, the date
 * headline and the text. The share button in the title bar opens the shared ShareDialog. Each
 * share choice renders mLlContain into a PNG under the cache directory through getViewBitmap and
 * hands that path to ShareUtil, while the save choice writes a new PNG into the gallery folder.
 * Shared paths are also stored under the shareImagePath preference, so onActivityResult can delete
 * the file when a returning activity reports a cancel.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrofen.cmnObject.util.DateUtil;
import com.telrofen.cmnObject.util.DeviceUtil;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.bean.user.ContributionBean;
import com.elraVan.yirimao.bean.user.UserBean;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.util.ShareDialog;
import com.elraVan.yirimao.util.ShareUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class ContributionDetailActivity extends BaseActivity {
    private RelativeLayout mRlBottom;

    private TextView mTvSubtitle, mTvTitle, mTvOverview, mTvAuthor;

    private ImageView mImContributionImage;

    /**
     * Set only in initData from the "data" extra; the share handlers read its image URL, overview
     * and author.
     */
    private ContributionBean mContributionBean;

    /**
     * Path of the last written snapshot: getViewBitmap points it into Constants.Const_Cache_Dir
     * and the save action points it into the gallery folder, so whichever ran last decides what
     * the next share call passes on.
     */
    private String imgPath;

    private TextView mTvNum;

    private EditText mEtTag;

    /**
     * The view rendered into shared and saved images, so what appears inside it is what the
     * picture contains.
     */
    private LinearLayout mLlContain;

    private String mImagePath;

    private EditText mAuthor;

    private Uri mImUri;

    private String mUpdateIconCameraPath;

    /**
     * Holds the drawing cache only while a snapshot is written; it is recycled and set to null
     * before the snapshot code finishes.
     */
    private Bitmap bitmap;

    private String mPath = "";

    private UserBean mUser;

    private boolean isFromCamera = false;

    /**
     * Twelve empty slots until initData replaces them with the month string array, which showDate
     * indexes with Calendar.MONTH (0 to 11).
     */
    private String[] arrayMonth = new String[12];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribution;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because initData writes into mImContributionImage and the text
        // views that initView looks up.
        initView();
        initData();
    }

    /**
     * @Description: 将view变为bitmap
     */
    private Bitmap getViewBitmap(View view) {
        // Renders the view through its drawing cache and writes it as a PNG file. The result is
        // always null because the bitmap is recycled and cleared before return, so callers read
        // imgPath instead. Focus and pressed state are cleared first so no highlight is captured.
        view.clearFocus();
        view.setPressed(false);
        // The caching flag is saved here and restored after the snapshot, so the view ends with
        // the caching setting it had before.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(getResources().getColor(R.color.transparent));
        // A cache built with a non-zero background color is discarded, so that buildDrawingCache
        // renders again on the transparent background.
        if (color != 0) {
            view.destroyDrawingCache();
        }

        view.buildDrawingCache();
        bitmap = view.getDrawingCache();
        // Example: an image URL ending in a/b/cat.jpg splits into a, b and cat.jpg, so imgPath
        // becomes Const_Cache_Dir + "/cat.jpg"; the PNG bytes go into that name whatever its
        // extension.
        String fileName = mContributionBean.getImage_url();
        String[] strs = fileName.split("/");
        imgPath = Constants.Const_Cache_Dir + "/" + strs[strs.length - 1];
        File f = new File(imgPath);
        // An existing file of that name is kept as it is, so repeated shares of the same
        // contribution reuse the first rendering; a null cache writes nothing.
        if (!f.exists() && bitmap != null) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(f));
                // A file is written only when the cache produced a bitmap.
                if (bitmap != null) {
                    // PNG is lossless, so the quality argument 80 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                    bos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed write deletes the partial file, so the exists check above does not keep
                // a broken image on the next call.
                f.delete();
            } finally {
                closeStream(bos);
            }
        }
        // Restores the view's cache state and background color, then frees the bitmap's pixels;
        // the file on disk is the only output that remains.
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
     * Closes the stream only if it was opened and just logs a close failure, so the finally blocks
     * never throw from here.
     */
    private static void closeStream(BufferedOutputStream bos) {
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        setStatusBarDarkMode();
        setTitle(getString(R.string.discover_cat_head_line), getResources().getColor(R.color.black));
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mLlContain = (LinearLayout) findViewById(R.id.ll_contain);

        setImRightClick(R.drawable.ic_main_share_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is a single shared instance, so context, data and click handler are
                // set again on every press before it is shown.
                ShareDialog.getInstance().updateContext(mContext, 1);
                ShareDialog.getInstance().updateData(mContributionBean.getOverview(), mContributionBean
                        .getAuthor(), "", imgPath, imgPath, 1);
                ShareDialog.getInstance().show();
                ShareDialog.getInstance().setOnClick(new DialogOnClick<Integer>() {
                    @Override
                    public void onClick(Integer type) {
                        // Type is the index of the chosen target: 0 to 4 render a fresh snapshot
                        // into the cache and record its path under shareImagePath for
                        // onActivityResult to delete, and 5 saves to the gallery.
                        switch (type) {
                            case 0:// 微信聊天
                                getViewBitmap(mLlContain);

                                spUtil.putString("shareImagePath", imgPath);

                                ShareUtil.shareWxImage(imgPath);

                                break;
                            case 1://微信朋友圈
                                getViewBitmap(mLlContain);

                                spUtil.putString("shareImagePath", imgPath);

                                ShareUtil.shareMomentsImage(imgPath);
                                break;
                            case 2://分享到QQ好友
                                getViewBitmap(mLlContain);

                                spUtil.putString("shareImagePath", imgPath);

                                ShareUtil.shareQQImage((Activity) mContext, imgPath);
                                break;
                            case 3://分享到QQ空间
                                getViewBitmap(mLlContain);

                                spUtil.putString("shareImagePath", imgPath);

                                // This target receives the overview, author, a fixed link and the
                                // remote image URL rather than the local snapshot path.
                                ShareUtil.shareQZone((Activity) mContext, mContributionBean.getOverview(),
                                        mContributionBean.getAuthor(), "http://www.sharehome.example", mContributionBean
                                                .getImage_url());
                                break;
                            case 4://分享到微博
                                getViewBitmap(mLlContain);

                                spUtil.putString("shareImagePath", imgPath);

                                break;
                            case 5://保存
                                // Same rendering steps as getViewBitmap, but the target is
                                // DCIM/Camera under FileUtil.getRootPath with a millisecond
                                // timestamp name, so each save makes a new file; its path is not
                                // stored under shareImagePath, so it is never deleted on cancel.
                                mLlContain.clearFocus();
                                mLlContain.setPressed(false);
                                boolean willNotCache = mLlContain.willNotCacheDrawing();
                                mLlContain.setWillNotCacheDrawing(false);
                                // Reset the drawing cache background color to fully transparent
                                // for the duration of this operation
                                int color = mLlContain.getDrawingCacheBackgroundColor();
                                mLlContain.setDrawingCacheBackgroundColor(getResources().getColor(R.color
                                        .transparent));
                                if (color != 0) {
                                    mLlContain.destroyDrawingCache();
                                }

                                mLlContain.buildDrawingCache();
                                bitmap = mLlContain.getDrawingCache();
                                String fileName = mContributionBean.getImage_url();
                                String[] strs = fileName.split("/");
                                imgPath = FileUtil.getRootPath() + "/DCIM/Camera/" + System.currentTimeMillis() +
                                        ".png";
                                File f = new File(imgPath);
                                // Becomes true only after compress and flush both ran without an
                                // IOException, so a failed or skipped write sends no broadcast.
                                boolean saved = false;
                                if (!f.exists() && bitmap != null) {
                                    BufferedOutputStream bos = null;
                                    try {
                                        bos = new BufferedOutputStream(new FileOutputStream(f));
                                        if (bitmap != null) {
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                                            bos.flush();
                                            saved = true;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        f.delete();
                                    } finally {
                                        closeStream(bos);
                                    }
                                }
                                mLlContain.destroyDrawingCache();
                                mLlContain.setWillNotCacheDrawing(willNotCache);
                                mLlContain.setDrawingCacheBackgroundColor(color);
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                bitmap = null;
                                // 发送广播，更新图库
                                if (saved) {
                                    // Asks the media scanner to index the new file so it shows up
                                    // in the gallery.
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                            .fromFile(new File(imgPath))));
                                }
                                break;
                        }
                    }
                });

            }
        });

        setStatusBarDarkMode();
        setTitle(getString(R.string.discover_cat_head_line), getResources().getColor(R.color.black));
        mImContributionImage = (ImageView) findViewById(R.id.im_contribution_image);
        // The image is a square as wide as the screen minus 15dp and 8dp on each side; for
        // example, 1080px at density 3 gives 1080 - 2*45 - 2*24 = 942px. Each dimension is cast to
        // int before doubling.
        int size = DeviceUtil.getWidth(mContext) - (int) getResources().getDimension(R.dimen.value_15dp) * 2 - (int)
                getResources().getDimension(R.dimen.value_8dp) * 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Margins are 8dp on left, top and right and none at the bottom; CENTER_CROP fills the
        // square without distortion.
        params.setMargins((int) getResources().getDimension(R.dimen.value_8dp), (int) getResources().getDimension(R
                .dimen.value_8dp), (int) getResources().getDimension(R.dimen.value_8dp), 0);
        params.gravity = Gravity.CENTER;
        mImContributionImage.setLayoutParams(params);
        mImContributionImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mTvSubtitle = (TextView) findViewById(R.id.subtitle);
        mTvTitle = (TextView) findViewById(R.id.title);
        mTvOverview = (TextView) findViewById(R.id.content);
        mTvAuthor = (TextView) findViewById(R.id.author);

    }

    private void initData() {
        arrayMonth = getResources().getStringArray(R.array.month);
        Intent intent = getIntent();
        // Without a "data" extra nothing is loaded, and the views keep their layout defaults.
        if (intent != null) {
            if (intent.hasExtra("data")) {
                mContributionBean = intent.getParcelableExtra("data");

                // Glide shows ic_default_img until the remote image has loaded.
                Glide.with(mContext)
                        .load(mContributionBean.getImage_url())
                        .placeholder(R.drawable.ic_default_img)
                        .into(mImContributionImage);

                showDate(mContributionBean.getCreated_at());

                mTvOverview.setText(mContributionBean.getOverview());
                mTvAuthor.setText(mContributionBean.getAuthor());

            }
        }
    }

    private void showDate(long createTime) {
        // created_at is in seconds, and multiplying the long by 1000 gives the milliseconds Date
        // expects. The Calendar uses the device's default time zone.
        Date date = new Date(1000 * createTime);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The subtitle joins the weekday from DateUtil with the month name picked by the
        // zero-based month index, e.g. MONTH 2 picks the third entry.
        mTvSubtitle.setText(DateUtil.getWeekOfDate(date) + "  " + arrayMonth[month]);

        // Days 1 to 9 are padded to two digits: day 7 shows 07, while day 15 shows 15.
        if (day < 10) {
            mTvTitle.setText("0" + day);
        } else {
            mTvTitle.setText("" + day);
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.logD("resultCode" + resultCode);
        // Result code 0 is Activity.RESULT_CANCELED. In that case the last shared snapshot is
        // deleted if the stored path names an existing file, and the preference is cleared; if the
        // file is already gone, the preference keeps its path.
        if (resultCode == 0) {
            String imagePath = spUtil.getString("shareImagePath");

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
