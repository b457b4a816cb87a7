/*
 * Declares a streaming GET to any URL that sends a byte-range header and a file id header and
 * returns the raw body.
 */
package com.app.dfjy.std.downfiles

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {
    @Streaming
    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String, @Header("Range") range: String="bytes=0-",@Header("fileId")fid:String): Call<ResponseBody>
}
