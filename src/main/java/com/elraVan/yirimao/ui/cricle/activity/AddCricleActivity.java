/*
 * Lets the user write a post for one category, attach images and send it. Each image picked from
 * the camera or the album is added to the adapter and to two parallel lists: mListPath holds local
 * paths and mListData holds one URL slot per image, with both kept at the same length and order. A
 * worker thread then shrinks the image to a cache file and uploads it to object storage, and the
 * main thread fills that image's slot with the file's URL. The publish button has a listener only
 * while the input has text; it sends the token, the category id, the text and the comma-joined
 * URLs of the uploaded images. The image viewer can return an index, and that entry is then
 * removed from both lists and the adapter together.
 */
package com.elraVan.yirimao.ui.cricle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.telrofen.cmnObject.util.FileUtil;
import com.telrofen.cmnObject.util.LogUtil;
import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.R;
import com.elraVan.yirimao.base.BaseActivity;
import com.elraVan.yirimao.constant.Constants;
import com.elraVan.yirimao.dialog.DialogOnClick;
import com.elraVan.yirimao.dialog.DialogOnClickByIndex;
import com.elraVan.yirimao.net.HttpCallback;
import com.elraVan.yirimao.ui.cricle.adapter.AddCricleImageAdapter;
import com.elraVan.yirimao.util.DialogUtil;
import com.elraVan.yirimao.util.ImageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * The lists are read and changed on the main thread; worker threads hand URLs and failure toasts
 * back through runOnUiThread.
 */
public class AddCricleActivity extends BaseActivity {

    private EditText mEtInput;

    private RecyclerView mRcvImage;

    private AddCricleImageAdapter mAdapter;

    /**
     * Path of the latest camera photo, kept when the camera is opened so that requests 2 and 4 can
     * find it; initData sets it to an empty string.
     */
    private String mPath;

    /**
     * Path of the latest album image, worked out in request 3 and read by its worker thread.
     */
    private String mPathAlbum;

    private String mCropPath;

    /**
     * Screen title from the intent extra "title"; it stays null when the extra is absent.
     */
    private String mTitle;

    /**
     * Category id from the intent extra "id", sent as catCircleCategoryId; it stays null when the
     * extra is absent.
     */
    private String mId;

    /**
     * One slot per attached image in the order added: empty until its upload finishes, then the
     * image URL.
     */
    private List<String> mListData = new ArrayList<>();

    /**
     * Local paths of attached images, at the same indices as mListData and the adapter; passed to
     * the viewer as its list.
     */
    private List<String> mListPath = new ArrayList<>();

    private boolean isFromCamera = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_cricle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because initData uses mRcvImage, which is only found there.
        initView();
        initData();
    }

    private void initView() {
        mEtInput = findViewById(R.id.et_input);
        mRcvImage = findViewById(R.id.rcv_add_img);

        setSystemBarColor(R.color.white);
        setStatusBarDarkMode();
        // Starts with the publish label and no listener, so nothing can be sent until text is
        // entered.
        setTvRight(getString(R.string.cricle_public), null);

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit replaces the right-side view: any text gives a tinted label with the
                // send listener, and an empty input takes the listener away again.
                if (editable.length() > 0) {
                    setTvRight(getString(R.string.cricle_public), R.color.color_8D5FA9, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> params = new HashMap<>();
                            // The user is read when the button is clicked; without one, only a
                            // login toast is shown.
                            mUser = app.getUser_2();
                            if (mUser != null) {
                                params.put("token", mUser.getToken());
                                params.put("catCircleCategoryId", mId);
                                String strContent = mEtInput.getText().toString();

                                // A post needs at least one image slot or some text; images still
                                // uploading count here, though their empty slots add no URL.
                                if (mListData.size() != 0 || !TextUtils.isEmpty(strContent)) {
                                    String strImgUrls = "";
                                    if (mListData.size() > 0) {
                                        for (int i = 0; i < mListData.size(); i++) {
                                            // Every URL is followed by a comma, including the
                                            // last. For example, two URLs give "u1,u2,". The
                                            // empty slot of an image not uploaded is left out.
                                            if (!TextUtils.isEmpty(mListData.get(i))) {
                                                strImgUrls = strImgUrls + mListData.get(i) + ",";
                                            }
                                        }
                                        // If every slot is still empty, the imageUrls key is left
                                        // out altogether.
                                        if (!TextUtils.isEmpty(strImgUrls)) {
                                            params.put("imageUrls", strImgUrls);
                                        }
                                    }

                                    if (!TextUtils.isEmpty(strContent)) {
                                        params.put("content", strContent);
                                    }
                                    DialogUtil.showLoadDiadlog(mContext);
                                    // A code of 2000 counts as success: the caller gets RESULT_OK
                                    // and the screen closes. Any other code keeps the screen open
                                    // with a failure toast. The loading dialog is dismissed on
                                    // every path.
                                    mManager.post("https://api.catcircle.example/cat-circle/create", new HttpCallback() {
                                        @Override
                                        public void onSuccess(int code, String message, String data, String result) {
                                            if (code == 2000) {
                                                setResult(RESULT_OK);
                                                finish();
                                                hideKeyboard(mEtInput);
                                                ToastOpt.createToast(mContext, getString(R.string.toast_add_cricle_success));
                                            } else {
                                                ToastOpt.createToast(mContext, getString(R.string.toast_add_cricle_failed));
                                            }
                                            DialogUtil.dismiss(mContext);
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            DialogUtil.dismiss(mContext);
                                        }
                                    }, params);
                                } else {
                                    ToastOpt.createToast(mContext, "请输入内容或者选择几张照片！");
                                }
                            } else {
                                ToastOpt.createToast(mContext, getString(R.string.toast_please_login));
                            }
                        }
                    });
                } else {
                    setTvRight(getString(R.string.cricle_public), null);
                }
            }
        });
    }

    private void initData() {

        mPath = "";

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                mTitle = intent.getStringExtra("title");
            }
            if (intent.hasExtra("id")) {
                mId = intent.getStringExtra("id");
            }
        }
        setTitle(mTitle);
        mAdapter = new AddCricleImageAdapter(mContext);
        // Four image cells per row.
        mRcvImage.setLayoutManager(new GridLayoutManager(mContext, 4));
        mRcvImage.setAdapter(mAdapter);
        mAdapter.setOnClickListener(new DialogOnClick<String>() {
            @Override
            public void onClick(String content) {
                // The first choice opens the camera and the second opens the album; each result
                // comes back through onActivityResult.
                DialogUtil.showUploadFile(mContext, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String content) {
                        isFromCamera = true;
                        //从照相机获得
                        mPath = ImageUtil.getImageFromCamera(AddCricleActivity.this);
                    }
                }, new DialogOnClick<String>() {
                    @Override
                    public void onClick(String content) {
                        isFromCamera = false;
                        //从相册获得
                        ImageUtil.selectImageFromAlbum(AddCricleActivity.this);
                    }
                });
            }
        });
        mAdapter.setOnShowClick(new DialogOnClickByIndex<List<String>>() {
            @Override
            public void onClick(List<String> list, int index) {
                Bundle bundle = new Bundle();
                // The cast holds because mListPath is created as an ArrayList. The viewer gets the
                // local paths and the tapped index, and under request 6 it may send back an index
                // to delete.
                bundle.putStringArrayList("list", (ArrayList<String>) mListPath);
                bundle.putInt("index",index);
                startActivityForResult(CricleShowImageActivity.class,bundle, 6);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing.
        if (resultCode == RESULT_OK) {
            // Camera result: the photo path kept in mPath is listed with an empty URL slot and
            // shown before its upload starts.
            if (requestCode == 2) {
                //先存储当前地址，
                mListPath.add(mPath);
                // An empty slot for its URL keeps mListData at the same index.
                mListData.add("");
                mAdapter.setData(mPath);
                mAdapter.notifyDataSetChanged();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache name starts with the current time in milliseconds, so at time
                        // 1234 it is "1234aaa.png". The work runs off the main thread so that
                        // decoding, writing and uploading do not hold up the screen.
                        String strCropfilePath = Constants.Const_Cache_Dir+"/"+System.currentTimeMillis()+"aaa.png";
                        convertToJpg(mPath, strCropfilePath);
                    }
                }).start();
            } else if (requestCode == 3) {
                // Album result: the URI's own path is used when it passes the image check;
                // otherwise FileUtil resolves the URI to a path.
                mPathAlbum = data.getData().getPath();
                if (!FileUtil.checkFileByType(mPathAlbum,"img")) {
                    mPathAlbum = FileUtil.fromUriToPath(data.getData(),this);

                }
                mListPath.add(mPathAlbum);
                mListData.add("");
                mAdapter.setData(mPathAlbum);
                mAdapter.notifyDataSetChanged();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String strCropfilePath = Constants.Const_Cache_Dir+"/"+System.currentTimeMillis()+"aaa.png";
                        convertToJpg(mPathAlbum, strCropfilePath);
                    }
                }).start();
            }else if (requestCode == 4) {
                // Crop result: it shows mCropPath and converts it to a fixed cache name. It adds
                // no entries to mListPath or mListData, so its URL fills a slot only if mCropPath
                // is already listed.
                mAdapter.setData(mCropPath);
                mAdapter.notifyDataSetChanged();
                String strCropfilePath = Constants.Const_Cache_Dir+"/aaa.jpg";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //删除掉之前拍照的缓存文件。
                        if (new File(mPath).exists()) {
                            FileUtil.deleteFile(new File(mPath));
                        }
                        convertToJpg(mCropPath, strCropfilePath);
                    }
                }).start();
            }else if (requestCode == 6) {
                // The viewer sends the image to drop as "index". The default is -1, and in that
                // case nothing is removed.
                int index = data.getIntExtra("index", -1);
                if (index >= 0) {
                    // The path list, the URL slots and the adapter share the same order and
                    // length.
                    mListPath.remove(index);
                    mListData.remove(index);
                    mAdapter.removeIndex(index);
                }
            }
        }
    }

    /**
     * Decodes at half width and height, writes JPEG at quality 50 to filePathDes, then uploads
     * that file. This runs on a worker thread; the URL goes into the source image's slot in
     * mListData.
     */
    public void convertToJpg(String filePathSrc, String filePathDes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        // decodeFile returns null for an unreadable source, which is then not uploaded.
        Bitmap bitmap = BitmapFactory.decodeFile(filePathSrc, options);
        if (bitmap == null) {
            uploadFailed();
            return;
        }
        BufferedOutputStream bos;
        try {
            // If the stream cannot be opened or written, the error is only printed and the upload
            // below still runs on the file at filePathDes.
            bos = new BufferedOutputStream(new FileOutputStream(filePathDes));
            // 用 JPEG 算法压缩图片，将压缩后的图片输出到输出流中去。
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos)) {
                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The storage client comes from the application object.
        OSS oss = app.getOss();
        updateOss(oss, filePathSrc, filePathDes);
    }

    /** Tells the user on the main thread that an image was not uploaded; the post goes without it. */
    private void uploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastOpt.createToast(mContext, "图片上传失败");
            }
        });
    }

    private void updateOss(OSS oss, final String pathSrc, String pathPng) {
        mUser = app.getUser_2();
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType("image/jpeg");
        // Each call builds a Random with the same seed, so nextInt gives the same value every time
        // and keys differ only through the millisecond time.
        Random random = new Random(1000);// 指定种子数字

        // The long time and the int are added as numbers before ".png" is joined: time 1000 and
        // nextInt 5 give "1005.png", and a negative nextInt lowers the number.
        String Stringres = System.currentTimeMillis() + random.nextInt() + ".png";

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("yirimao", Stringres, pathPng);
        put.setMetadata(meta);

        try {
            // putObject runs synchronously on this worker thread; an exception skips the URL step
            // and shows the failure toast.
            oss.putObject(put);
            // The public URL is the fixed host followed by the same key.
            final String url = "http://file.catcircle.example/" + Stringres;
            LogUtil.logD(url);
            // The URL fills its image's slot on the main thread, where images are also deleted
            // and the post is sent. An image deleted meanwhile has no slot left.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The slot is found by source path, so if the same path was added twice, the
                    // first slot gets the URL.
                    int index = mListPath.indexOf(pathSrc);
                    if (index >= 0) {
                        mListData.set(index, url);
                    }
                }
            });
            // The compressed file is removed only after a successful upload; after an exception it
            // stays in the cache directory.
            FileUtil.deleteFile(new File(pathPng));

        } catch (ClientException e) {
            e.printStackTrace();
            uploadFailed();
        } catch (ServiceException e) {
            e.printStackTrace();
            uploadFailed();
        }

    }

    @Override
    protected void onDestroy() {
        // Compressed files from requests 2 and 3 end in png, so a file left by a failed upload is
        // among those this call targets.
        super.onDestroy();
        //清除掉一些缓存的图片
        FileUtil.deleteFileByType(new File(Constants.Const_Cache_Dir),"png");
    }
}
