package com.app.dfjy.std.bean;

/** Base of the download records that DownloadManager keeps (its DLFile); they carry their own fields. */
public class ADTFile {
}
