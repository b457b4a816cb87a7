package com.app.dfjy.std.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File helpers. App files live under getDir(context), which is the app's external files
 * directory plus getDirStr(); the Kotlin queryFile* helpers resolve getDirStr()-relative paths
 * through getExternalFilesDir, so both name the same folders.
 */
public class FileUtils {

    /** Fixed public folders, used as given by the download helpers. */
    public static final String TXT_DIR_PDF = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_DOWNLOADS + File.separator + "dfwl" + File.separator;
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + File.separator
            + Environment.DIRECTORY_PICTURES + File.separator + "dfwl" + File.separator;

    private static final String DIR_STR = "dfwl" + File.separator;

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] table = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"}, {"mp4", "video/mp4"}, {"3gp", "video/3gpp"},
                {"mov", "video/quicktime"}, {"avi", "video/x-msvideo"}, {"mkv", "video/x-matroska"},
                {"m3u8", "application/x-mpegurl"}, {"amr", "audio/amr"}, {"mp3", "audio/mpeg"},
                {"wav", "audio/x-wav"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"},
                {"pdf", "application/pdf"}, {"doc", "application/msword"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"txt", "text/plain"}, {"apk", "application/vnd.android.package-archive"},
        };
        for (String[] row : table) {
            MIME_TYPES.put(row[0], row[1]);
        }
    }

    /** The sub-folder of the external files directory that holds the app's own files. */
    public static String getDirStr() {
        return DIR_STR;
    }

    /** Absolute path of the app folder, ending with a separator; created when missing. */
    public static String getDir(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, DIR_STR);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** The extension with its dot, lower case: "a/b.JPG" gives ".jpg"; no extension gives "". */
    public static String getFileType(String fileName) {
        if (fileName == null) {
            return "";
        }
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return fileName.substring(dot).toLowerCase(Locale.ROOT);
    }

    /** MIME type from the file's extension; the wildcard type when the extension is unknown. */
    public static String getMIMEType(File file) {
        String ext = getFileType(file.getName());
        if (ext.isEmpty()) {
            return "*/*";
        }
        ext = ext.substring(1);
        String type = MIME_TYPES.get(ext);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "*/*" : type;
    }

    /** MIME type of a path or URL, from its extension. */
    public static String getMIMEType(String path) {
        return getMIMEType(new File(path == null ? "" : path));
    }

    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        int query = url.indexOf('?');
        return getFileType(query >= 0 ? url.substring(0, query) : url).equals(".gif");
    }

    /** 0 gives "0B", 1536 gives "1.50KB", 5242880 gives "5.00MB". */
    public static String formatFileSizeToString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "MB";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    /** A file that can be played or opened: it exists, is readable and is not empty. */
    public static boolean check(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        return file.delete();
    }

    /**
     * A file path for a file: or content: Uri. Content without a file path is copied to the
     * cache folder first. Null for a null Uri or a failed copy.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        } catch (Exception ignored) {
            // Providers without a _data column fall through to the copy below.
        }
        File out = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + getFileType(uri.getLastPathSegment()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
