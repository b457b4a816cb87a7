/*
 * Glide bitmap transformation that centre-crops the source to a square the size of the smaller
 * output side. It paints that square as a circle through a bitmap shader, then strokes a ring on
 * top when the width is above zero. The border width is converted to pixels once, in the
 * constructor. That pixel width and the colour drive equals, hashCode and the disk cache key, so
 * Glide reuses a cached result only when both match.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for avatars: a circle cut from the centre of the image, ringed by a
 * border of borderWidth dp in borderColor.
 */
public class GlideCircleWithBorder extends BitmapTransformation {

    private static final String ID = "com.app.dfjy.std.utils.GlideCircleWithBorder";

    private final float mBorderWidth;
    private final int mBorderColor;

    public GlideCircleWithBorder(Context context, int borderWidthDp, int borderColor) {
        // Without a context the system density is used; for example, 2 dp at density 3.0 gives a 6
        // px border.
        float density = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
        mBorderWidth = borderWidthDp * density;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(outWidth, outHeight);
        Bitmap square = TransformationUtils.centerCrop(pool, toTransform, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        // The fill and the stroke share the radius r - w/2. A stroke is centred on its path, so
        // the ring spans r - w to r and its outer edge meets the bitmap edge. For example, with
        // size 100 and w 6, the radius is 47 and the ring runs from 44 to 50.
        canvas.drawCircle(r, r, r - mBorderWidth / 2, paint);
        if (mBorderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(mBorderWidth);
            border.setColor(mBorderColor);
            canvas.drawCircle(r, r, r - mBorderWidth / 2, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleWithBorder)) return false;
        GlideCircleWithBorder other = (GlideCircleWithBorder) o;
        return other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return (ID + mBorderWidth + "," + mBorderColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mBorderWidth + "," + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }
}
