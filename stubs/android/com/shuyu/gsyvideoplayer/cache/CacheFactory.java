// Stand-in for GSYVideoPlayer's CacheFactory (com.shuyu.gsyvideoplayer): which cache manager caches the media.
package com.shuyu.gsyvideoplayer.cache;

/** Kept for the app: the stand-in players load no media, so nothing is cached. */
public final class CacheFactory {

    private static Class<?> cacheManager;

    private CacheFactory() {
    }

    public static void setCacheManager(Class<?> cacheManager) {
        CacheFactory.cacheManager = cacheManager;
    }
}
