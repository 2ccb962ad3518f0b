// Stand-in for PictureSelector's PictureSelectionModel (not served by Maven): opens the system picker for images or videos.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {
    private final Activity mActivity;
    private final int mMimeType;
    private boolean mCamera;
    private boolean mGif;
    private int mMaxSelectNum = 9;

    PictureSelectionModel(Activity activity, int mimeType) {
        mActivity = activity;
        mMimeType = mimeType;
    }

    /** With the camera on, the picker offers taking a photo / video as well. */
    public PictureSelectionModel isCamera(boolean enable) {
        mCamera = enable;
        return this;
    }

    /** The system picker has its own preview. */
    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enable) {
        return this;
    }

    public PictureSelectionModel isGif(boolean enable) {
        mGif = enable;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    /** The system picker returns only on a pick, so at least one is chosen. */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    /** The system picker can't limit a video's length. */
    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        return this;
    }

    /** Starts the picker; the result comes to the activity's onActivityResult with this request code. */
    public void forResult(int requestCode) {
        boolean video = mMimeType == PictureMimeType.ofVideo();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(video ? "video/*" : "image/*");
        if (!video && !mGif) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"});
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectNum > 1);
        Intent intent = pick;
        if (mCamera) {
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{
                    new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        mActivity.startActivityForResult(intent, requestCode);
    }
}
