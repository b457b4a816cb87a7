package com.app.dfjy.std.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    /**
     * JPEG bytes of the bitmap no larger than maxSize where possible: the quality steps down from
     * 100 by 10 to 10, then the picture is halved in size until it fits or is 1 pixel wide. The
     * caller checks the final length. A null bitmap gives an empty array.
     */
    public static byte[] compressBitmapSpecifySize(Bitmap bitmap, long maxSize) {
        if (bitmap == null) {
            return new byte[0];
        }
        Bitmap current = bitmap;
        while (true) {
            for (int quality = 100; quality >= 10; quality -= 10) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxSize || (quality == 10 && current.getWidth() <= 1)) {
                    return out.toByteArray();
                }
            }
            current = Bitmap.createScaledBitmap(current, Math.max(1, current.getWidth() / 2),
                    Math.max(1, current.getHeight() / 2), true);
        }
    }

    /** Downloads and decodes the picture at url; null on any failure. Call off the main thread. */
    public static Bitmap getUrlBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
