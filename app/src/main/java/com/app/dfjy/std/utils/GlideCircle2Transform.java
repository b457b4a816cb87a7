/*
 * A Glide BitmapTransformation. The constructor turns the dp radius and border width into pixels
 * with the display density and parses the border colour, and transform passes them to roundCrop.
 * roundCrop centre-crops with TransformationUtils, fills a rounded rectangle on a pooled bitmap
 * through a BitmapShader, then strokes the border. equals, hashCode and updateDiskCacheKey all use
 * the same three pixel values, so Glide caches a separate result for each combination.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: centre crop, then round the corners by a radius given in dp, with an
 * optional border of borderWidth dp in borderColor ("#RRGGBB").
 */
public class GlideCircle2Transform extends BitmapTransformation {

    /**
     * Prefix of the cache key, keeping these keys apart from those of other transformations with
     * the same numbers.
     */
    private static final String ID = "com.app.dfjy.std.utils.GlideCircle2Transform";

    private final float mRadius;
    private final float mBorderWidth;
    private final int mBorderColor;

    public GlideCircle2Transform(Context context, int radiusDp) {
        this(context, radiusDp, null, 0);
    }

    public GlideCircle2Transform(Context context, int radiusDp, String borderColor, int borderWidthDp) {
        // Without a Context, the system display density is used instead.
        float density = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
        mRadius = radiusDp * density;
        mBorderWidth = borderWidthDp * density;
        // No colour gives a transparent border; Color.parseColor throws IllegalArgumentException
        // for a string it cannot parse.
        mBorderColor = borderColor == null ? Color.TRANSPARENT : Color.parseColor(borderColor);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform, outWidth, outHeight, mRadius, mBorderWidth, mBorderColor);
    }

    /** Centre-crops src to width x height and draws it inside a rounded rectangle. */
    static Bitmap roundCrop(BitmapPool pool, Bitmap src, int width, int height, float radius,
                            float borderWidth, int borderColor) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, src, width, height);
        // ARGB_8888 with alpha switched on, so the corners outside the rounded rectangle stay
        // transparent.
        Bitmap result = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, cropped.getWidth(), cropped.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the bitmap. A 2dp border at density 3 is 6px wide, and the rectangle
            // moves in 3px on each side.
            rect.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircle2Transform)) return false;
        GlideCircle2Transform other = (GlideCircle2Transform) o;
        // Equal only when radius, border width and colour all match in pixels, the same values
        // that hashCode and the disk key use.
        return other.mRadius == mRadius && other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return (ID + mRadius + "," + mBorderWidth + "," + mBorderColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The same text as hashCode, encoded as UTF-8, so the disk cache key changes whenever the
        // radius, border width or colour does.
        messageDigest.update((ID + mRadius + "," + mBorderWidth + "," + mBorderColor).getBytes(Charset.forName("UTF-8")));
    }
}
