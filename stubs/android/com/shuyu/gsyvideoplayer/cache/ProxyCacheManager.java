// Stand-in for GSYVideoPlayer's ProxyCacheManager (com.shuyu.gsyvideoplayer): the proxy cache, named to CacheFactory.
package com.shuyu.gsyvideoplayer.cache;

public class ProxyCacheManager {
}
