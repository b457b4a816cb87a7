/*
 * Glide bitmap transformation that hands the crop and corner rounding to
 * GlideCircle2Transform.roundCrop with the stored radius. Glide keys its caches on equals,
 * hashCode and updateDiskCacheKey, and all three depend only on the radius.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for banners: centre crop with all four corners rounded by a radius in
 * pixels.
 */
public class CornerTransform extends BitmapTransformation {

    /**
     * This string is mixed into the hash and the disk key. If transform's output changes while
     * this string stays the same, Glide can reuse old cached bitmaps.
     */
    private static final String ID = "com.app.dfjy.std.utils.CornerTransform";

    private final float mRadius;

    public CornerTransform(Context context, float radiusPx) {
        mRadius = radiusPx;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return GlideCircle2Transform.roundCrop(pool, toTransform, outWidth, outHeight, mRadius, 0, Color.TRANSPARENT);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        // Uses the same text as the disk key, e.g. radius 12f gives ID + "12.0". Equal radii
        // therefore give equal hashes, as equals requires.
        return (ID + mRadius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius).getBytes(Charset.forName("UTF-8")));
    }
}
