package com.app.dfjy.std.utils;

import android.content.Context;
import android.widget.ImageView;

import com.app.dfjy.std.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide shortcuts. The model is anything Glide loads: a URL or path string, a File, a byte[].
 * A failed load shows R.mipmap.ic_data_empty.
 */
public class GlideImage {

    public static void LoadImge(Context context, ImageView imageView, Object model) {
        Glide.with(context).load(model).error(R.mipmap.ic_data_empty).into(imageView);
    }

    /** Centre crop with corners rounded by radiusDp. */
    public static void LoaderRound(Context context, Object model, ImageView imageView, int radiusDp) {
        Glide.with(context).load(model)
                .apply(new RequestOptions().transform(new GlideCircle2Transform(context, radiusDp)))
                .error(R.mipmap.ic_data_empty)
                .into(imageView);
    }

    public static void LoaderCircle(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.mipmap.ic_data_empty)
                .into(imageView);
    }
}
