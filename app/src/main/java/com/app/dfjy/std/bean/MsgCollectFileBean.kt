/*
 * Groups nullable text fields for media locations, duration and size into one mutable value.
 */
package com.app.dfjy.std.bean

/**
 * Size and duration stay strings, so callers parse them before any arithmetic.
 */
data class MsgCollectFileBean(

    var duration:String?,
    var imageUrl:String?,
    var videoPath:String?,
    var videoUrl:String?,
    var soundUrl:String?,
    var filename:String?,
    var fileSize: String?,
    var fileUrl: String?,
    var snapshotPath: String?,
)
