/*
 * Runs the system camera for a photo or a video and returns the captured file paths to the calling
 * screen as its result. onCreate checks the camera permission, then either starts a photo capture
 * at once or shows a bottom choice sheet. takePhoto and takeVideo pick a target file in the cache,
 * remember its path and hand a URI for it to the camera app. onActivityResult keeps the file only
 * when the camera reported success and the file has bytes; for a video it also extracts the first
 * frame as a JPEG, returned as the preview path. The two path fields are saved across recreation,
 * so a result that arrives after the screen was rebuilt still finds its file.
 */
package com.elraVan.water.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a photo or a video with the system camera and hands the files back to the caller.
 * Extra "onlyPhotograph" (boolean): photo only. Results: 101 with "path" (the photo), 102 with
 * "path" (first frame of the video) and "videoUrl" (the video), 103 without the camera
 * permission; cancelled otherwise.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Result codes for the caller; any other exit leaves the activity's default cancelled result.
     */
    public static final int RESULT_PHOTO = 101;
    public static final int RESULT_VIDEO = 102;
    public static final int RESULT_NO_PERMISSION = 103;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a photo from a video.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    /**
     * Absolute path of the file the camera was asked to write; set just before the camera starts
     * and kept in saved state, because onActivityResult reads it to find the output.
     */
    private String mPhotoPath;
    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Back from the camera after this screen was recreated: only the paths are needed.
            // Without them no camera was started yet, so the choice shows again.
            mPhotoPath = savedInstanceState.getString("photoPath");
            mVideoPath = savedInstanceState.getString("videoPath");
            if (mPhotoPath == null && mVideoPath == null) {
                showChoice();
            }
            return;
        }
        // The permission is checked only on a fresh start; without it the caller gets
        // RESULT_NO_PERMISSION and neither the camera nor the choice is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            setResult(RESULT_NO_PERMISSION, new Intent());
            finish();
            return;
        }
        // Photo-only callers skip the choice sheet.
        if (getIntent().getBooleanExtra("onlyPhotograph", false)) {
            takePhoto();
        } else {
            showChoice();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null paths are stored too; onCreate reads both back and shows the choice again when both
        // are null.
        outState.putString("photoPath", mPhotoPath);
        outState.putString("videoPath", mVideoPath);
    }

    /** 拍照 / 拍视频 / 取消 */
    private void showChoice() {
        // The sheet is built in code: a translucent full-screen layout with its rows at the
        // bottom; a tap on the dim area outside the rows finishes with the cancelled result.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(Color.parseColor("#99000000"));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(choiceItem("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        }));
        root.addView(choiceItem("拍视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeVideo();
            }
        }));
        root.addView(choiceItem("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        setContentView(root);
    }

    /**
     * Builds one white, full-width row 50dp high; the 1px top margin lets the dark background show
     * as a divider between rows.
     */
    private TextView choiceItem(String text, View.OnClickListener listener) {
        TextView item = new TextView(this);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.parseColor("#484848"));
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        params.topMargin = 1;
        item.setLayoutParams(params);
        item.setOnClickListener(listener);
        return item;
    }

    /**
     * The path is set before the camera starts, so onSaveInstanceState can keep it if this screen
     * is destroyed while the camera is open.
     */
    private void takePhoto() {
        File file = newFile(".jpg");
        mPhotoPath = file.getAbsolutePath();
        startCamera(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), file, REQUEST_PHOTO);
    }

    private void takeVideo() {
        File file = newFile(".mp4");
        mVideoPath = file.getAbsolutePath();
        startCamera(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), file, REQUEST_VIDEO);
    }

    private void startCamera(Intent intent, File output, int requestCode) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName(), output);
        } else {
            uri = Uri.fromFile(output);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content URI and read it back.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // When no app can handle the capture intent, the screen shows a toast and closes with the
        // cancelled result.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Files go in a camera folder in the external cache, or in the internal cache when external
     * storage is unavailable; the name is the current time in milliseconds plus the suffix, e.g.
     * 1500000000000.jpg.
     */
    private File newFile(String suffix) {
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        dir = new File(dir, "camera");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For both kinds, an empty or unsaved capture is deleted rather than left in the cache,
        // and the screen finishes after the result either way.
        if (requestCode == REQUEST_PHOTO) {
            File photo = new File(mPhotoPath);
            if (resultCode == RESULT_OK && photo.length() > 0) {
                setResult(RESULT_PHOTO, new Intent().putExtra("path", mPhotoPath));
            } else {
                photo.delete();
            }
            finish();
        } else if (requestCode == REQUEST_VIDEO) {
            File video = new File(mVideoPath);
            if (resultCode == RESULT_OK && video.length() > 0) {
                // A video counts as delivered only when its preview frame could be written;
                // otherwise the toast shows and the result stays cancelled.
                String framePath = saveFirstFrame(mVideoPath);
                if (framePath != null) {
                    setResult(RESULT_VIDEO, new Intent().putExtra("path", framePath).putExtra("videoUrl", mVideoPath));
                } else {
                    Toast.makeText(this, "视频读取失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                video.delete();
            }
            finish();
        }
    }

    /**
     * Saves the first frame of the video as a JPEG beside it; null when it can't be read.
     */
    private String saveFirstFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            // Swaps the video's extension for .jpg, e.g. camera/1500000000000.mp4 becomes
            // camera/1500000000000.jpg beside it; newFile always adds a suffix with a dot, so
            // lastIndexOf finds one.
            String framePath = videoPath.substring(0, videoPath.lastIndexOf('.')) + ".jpg";
            FileOutputStream out = new FileOutputStream(framePath);
            // Quality 90 of 100; the bitmap is recycled once written, since the file is now its
            // only use.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            frame.recycle();
            return framePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null return and the exception path.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
