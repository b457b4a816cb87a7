package com.app.dfjy.std.utils.aliyunpaly.download;

import java.util.List;

/**
 * Download tasks known in this run of the app; MainActivity resets the list on every create.
 */
public class Global {
    public static List<AliyunDownloadMediaInfo> mDownloadMediaLists;
}
