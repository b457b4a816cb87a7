// Stand-in for Aliyun Player's DownloaderConfig (com.aliyun.downloader): timeouts of the media downloader.
package com.aliyun.downloader;

public class DownloaderConfig {

    public int mConnectTimeoutS;
    public long mNetworkTimeoutMs;
}
