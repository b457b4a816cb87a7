/*
 * Supplies images for Html parsing into a TextView. Sources that match a base64 data URI are
 * decoded on the calling thread and returned at once. Any other source gets an empty URLDrawable,
 * and an AsyncTask downloads the image from the URL. When the download succeeds the image is
 * placed into that URLDrawable and the TextView is invalidated so it redraws. Either way the image
 * is drawn at twice its intrinsic size.
 */
package com.app.dfjy.std.htmltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class URLImageParser implements Html.ImageGetter {
    TextView container;
    Context mContext;
    private int width;//屏幕宽度

    public URLImageParser(TextView t, Context c) {
        this.mContext = c;
        this.container = t;
        width = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Drops a leading backslash-quote pair, two characters, so the rest can be matched as a
        // data URI or URL.
        if (source.startsWith("\\\"")) {
            source = source.substring(2);
        }
        if(source.matches("data:image.*base64.*")){//处理base64的图片
            // The greedy pattern removes everything from "data:image" through the last "base64",
            // and the rest is decoded.
            byte[] decodedString = Base64.decode(source.replaceAll("data:image.*base64",""), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            //2倍原图比较清晰
            BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), decodedByte);
            // Example: a 100x40 bitmap is given bounds of 200x80.
            bitmapDrawable.setBounds(0, 0, 0 + bitmapDrawable.getIntrinsicWidth() * 2 + 0,
                    0 + bitmapDrawable.getIntrinsicHeight() * 2 + 0);
            return bitmapDrawable;
        }
        // The placeholder goes back to Html at once so parsing does not wait on the network;
        // onPostExecute fills it in later.
        URLDrawable urlDrawable = new URLDrawable();
        ImageGetterAsyncTask asyncTask =
                new ImageGetterAsyncTask(urlDrawable);
        asyncTask.execute(source);
        return urlDrawable;
    }

    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // On a failed download the placeholder keeps its current state and the TextView is not
            // redrawn.
            if(result==null){//下载图片失败
                return;
            }
            //2倍原图比较清晰
            urlDrawable.setBounds(0, 0, 0 + result.getIntrinsicWidth() * 2 + 0,
                    0 + result.getIntrinsicHeight() * 2 + 0);

            // change the reference of the current drawable to the result
            // from the HTTP call
            urlDrawable.drawable = result;


            // redraw the image by invalidating the container
            URLImageParser.this.container.invalidate();
        }

        /***
         * Get the Drawable from URL
         *
         * @param urlString
         * @return
         */
        public Drawable fetchDrawable(String urlString) {
            // try-with-resources closes the stream; any exception, including a content type that
            // is not an InputStream, makes this return null.
            try (InputStream is = (InputStream) new URL(urlString).getContent()) {
                return Drawable.createFromStream(is, "src");
            } catch (Exception e) {
                return null;
            }
        }
    }
}
