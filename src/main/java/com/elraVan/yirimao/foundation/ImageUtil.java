/*
 * Gathers static image helpers. getImageFromCamera starts the camera and returns the path where
 * the photo will be written under Constants.Const_Cache_Dir, so Constants.init must have run
 * first. After the result arrives, readPictureDegree reads the photo's EXIF angle and
 * rotaingImageView turns a decoded bitmap by it. saveImage renders a View into a JPEG in the
 * public Pictures folder and asks the media scanner to index it.
 */
package com.elraVan.yirimao.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.constant.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * 打开相机拍照（requestCode 2），返回照片将保存到的路径
     */
    public static String getImageFromCamera(Activity activity) {
        // The file name is the current millisecond time, so two calls in the same millisecond
        // would share a name.
        File file = new File(Constants.Const_Cache_Dir, System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Above API 23 a plain file URI given to another app raises FileUriExposedException, so a
        // FileProvider content URI is used.
        if (Build.VERSION.SDK_INT > 23) {
            // This authority must match the FileProvider declared in the manifest, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(activity, "com.elraVan.yirimao", file);
            // Grants the camera app permission to write the photo to the content URI, and to read
            // it.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The caller's onActivityResult must check request code 2 to match this capture.
        activity.startActivityForResult(intent, 2);
        // Returned at once. The file only exists after the camera app has saved the photo.
        return file.getAbsolutePath();
    }

    /**
     * 读取照片 exif 中的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Missing orientation data falls back to ORIENTATION_NORMAL, which reaches the default
            // case and gives 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable file is treated as unrotated and gives 0.
            return 0;
        }
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // createBitmap can return the same bitmap when no change is needed, for example a rotation
        // of 0.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            // The source is recycled only when a new bitmap was made. This keeps the returned
            // bitmap valid, but callers must not use the original after a rotation.
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 把 View 当前显示的内容保存为图片到相册
     */
    public static void saveImage(View view, Context context) {
        // The View must already be laid out. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Saves into a yirimao subfolder of the shared Pictures directory, creating it if needed.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yirimao");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                // JPEG at quality 100 for the best image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            // 通知相册刷新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastOpt.createToast(context, "已保存到相册");
        } catch (IOException e) {
            e.printStackTrace();
            ToastOpt.createToast(context, "保存失败");
        } finally {
            // Recycled in finally, so the bitmap is freed whether saving worked or failed.
            bitmap.recycle();
        }
    }
}
