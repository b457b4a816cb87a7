// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache): no local proxy
// runs; a video already in the cache folder is played from there, any other from its own address.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpProxyCacheServer {
    private final File cacheRoot;

    public HttpProxyCacheServer(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheRoot = new File(base, "video-cache");
    }

    /** The cached file's address when the whole video lies in the cache, else the url itself. */
    public String getProxyUrl(String url) {
        File cached = new File(cacheRoot, cacheName(url));
        return cached.isFile() ? Uri.fromFile(cached).toString() : url;
    }

    /** MD5 of the url, with the url's extension when it has one. */
    private static String cacheName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot < 0 ? "" : path.substring(dot);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)) + extension;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
