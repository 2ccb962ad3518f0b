/*
 * Glide transformation that redraws a bitmap at its own size with rounded corners. The radius is
 * fixed in pixels by the constructor and takes part in equals, hashCode and the disk cache key, so
 * results with different radii are cached apart while equal radii share entries.
 */
package com.elraVan.yirimao.foundation.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角图片，圆角半径单位 dp
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.elraVan.yirimao.foundation.glide.GlideRoundTransform";
    private final float radius;

    public GlideRoundTransform(Context context, int dp) {
        super();
        // Converts dp to pixels with the system display density; the context argument is not used.
        // Example: 8 dp at density 3.0 gives a 24 px radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Keeps the source size, ignoring outWidth and outHeight, so only the corners are cut
        // away.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        // The shader draws the source unscaled from the origin and the rect covers it exactly, so
        // only the pixels outside the corner arcs stay undrawn.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the float radius with ==, so instances built from the same dp on the same
        // device are equal.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Multiplying by 1000 before the int cast folds three decimal places of the radius into
        // the hash; a 24.0 px radius adds 24000.
        return ID.hashCode() + (int) (radius * 1000);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // String concatenation appends the float's text, so a 24.0 px radius hashes ID followed by
        // 24.0, giving a distinct key for each radius.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
