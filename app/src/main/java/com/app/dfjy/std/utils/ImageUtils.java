package com.app.dfjy.std.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

    /** The app's picture folder (external files, else internal), without a trailing separator. */
    public static String getFileRoot(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Creates the folder when needed; true when it exists afterwards. */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * Draws the view into a new bitmap. With transparent false the background is filled white
     * first; with true, areas the view leaves empty (such as rounded corners) stay transparent.
     * A view that has not been laid out yet is measured at its natural size.
     */
    public static Bitmap loadBitmapFromViewByCanvas(View view, boolean transparent) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as getFileRoot/name.png (PNG keeps transparent corners) and returns the
     * file path, or "" when there is no bitmap or the write fails. With toGallery true the picture is also added to the system gallery
     * and the user is told.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, boolean toGallery, String name) {
        if (bitmap == null) {
            return "";
        }
        createOrExistsDir(getFileRoot(context));
        File file = new File(getFileRoot(context), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            LogHelper.e("saveImageToGallery " + e);
            return "";
        }
        if (toGallery) {
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), name, null);
            } catch (Exception e) {
                LogHelper.e("insertImage " + e);
            }
            ToastHelper.show("图片已保存到相册");
        }
        return file.getAbsolutePath();
    }
}
