/*
 * Finds files by exact name among the direct children of an app-specific external files directory,
 * or of a plain path in queryFile1. It also lists such a directory, checks whether a file is
 * present, opens a PDF through a FileProvider content URI, formats a file's creation time and
 * strips a file's extension. Lookups turn a missing context, unavailable storage, an unlistable
 * folder or any exception into null. FileTime falls back to an empty string and getFileName to its
 * input. The extension forms marked @JvmName just forward to the top-level functions.
 */
@file:JvmName("FileUtilKt")

package com.app.dfjy.std.utils

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.attribute.BasicFileAttributes
import java.text.SimpleDateFormat
import java.util.Date

// 查找指定目录下的文件
fun queryFile(context: Context?, path: String, fileName: String): File? {
    try {
        // getExternalFilesDir resolves path under the app's external files area and gives null
        // when that storage is not available, and a null context also ends in null.
        val rootPath: String? = context?.getExternalFilesDir(path)?.path
        rootPath ?: return null
        val folder = File(rootPath)
        if (folder.exists() && folder.isDirectory) {
            // listFiles gives null on an I/O error, which is reported as no match.
            val subFile = folder.listFiles() ?: return null
            // Only direct children are searched, names match case-sensitively, and the first match
            // is returned.
            subFile.forEach {
                if (it.name == fileName) {
                    return it
                }
            }
        }
    }catch (e : Exception){
        return null
    }

    return null
}

/** The same search with the context as receiver, as in `context.queryFile(path, name)`. */
@JvmName("queryFileIn")
fun Context?.queryFile(path: String, fileName: String): File? = queryFile(this, path, fileName)

/**
 * 直接查找文件内容
 * context 主上下文
 * path 查询路径
 * fileName 文件名
 */
fun queryFile1(context: Context?, path: String, fileName: String): File? {
    try {
        // Here path is taken as a filesystem path as it stands, not resolved under the app's
        // directory.
        val folder = File(path)
        if (folder.exists() && folder.isDirectory) {
            val subFile = folder.listFiles() ?: return null
            subFile.forEach {
                if (it.name == fileName) {
                    return it
                }
            }
        }
    }catch (e : Exception){
        return null
    }

    return null
}

/**
 * 查找指定目录下的所有文件
 * context 主上下文
 * path 查询目录
 */
fun queryFileList(context: Context?, path: String): Array<File>? {
    try {
        val rootPath: String? = context?.getExternalFilesDir(path)?.path
        rootPath ?: return null
        val folder = File(rootPath)
        if (folder.exists() && folder.isDirectory) {
            // An empty directory yields an empty array, distinct from the null returned when the
            // folder cannot be read.
            val subFile = folder.listFiles() ?: return null
            return subFile
        }
    }catch (e : Exception){
        return null
    }

    return null
}

@JvmName("queryFileListIn")
fun Context?.queryFileList(path: String): Array<File>? = queryFileList(this, path)

/**
 * 查找指定目录下的文件
 * context 主上下文
 * path 查询路径
 * fileName 文件名
 */
fun queryFile2(context: Context?, path: String, fileName: String): File? {
    try {
        val rootPath: String? = context?.getExternalFilesDir(path)?.path
        rootPath ?: return null
        val folder = File(rootPath)
        if (folder.exists() && folder.isDirectory) {
            val subFile = folder.listFiles() ?: return null
            subFile.forEach {
                if (it.name == fileName) {
                    return it
                }
            }
        }
    }catch (e : Exception){
        return null
    }

    return null
}

/**
 * 判断文件是否存在
 * context 主上下文
 * path 查询路径
 * name 文件名
 */
fun queryFileIsExists(context: Context, path: String, name: String):Boolean{
    val question = queryFile(context, path, name)
    // True only when the lookup finds the entry and it still exists at this check.
    if (question != null && question.exists()){
        return true
    }
    return false
}


/**
 * 打开PDF文件
 * file 文件
 * activity 上下文
 */
fun openFile(file: File, activity: Activity){
    val intent = Intent(Intent.ACTION_VIEW)
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // Without this grant the receiving viewer cannot read the content URI.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // getUriForFile throws IllegalArgumentException unless a provider with this authority is
    // declared and its configured paths cover the file.
    intent.setDataAndType(
        FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            file
        ),
        "application/pdf"
    )
    // If no app handles PDFs, startActivity throws ActivityNotFoundException, which is not caught
    // here.
    activity.startActivity(intent)
}

/**
 * 获取文件的创建时间
 * file 文件
 */
fun FileTime(file: File):String{
    try {
        val path = Paths.get(file.absolutePath)
        // Where the file system keeps no creation stamp, the value is implementation specific,
        // often the last-modified time.
        val attr = Files.readAttributes(path, BasicFileAttributes::class.java)
        // Formats in the default time zone, and any failure, such as a missing file, returns an
        // empty string.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val current = Date()
        current.setTime(attr.creationTime().toMillis())
        return sdf.format(current)
    } catch (e:Exception){
        return ""
    }
}

/**
 * 获取文件名去掉后缀，如 asdfasd.pdf，返回asdfasd
 * fileName 文件名
 */
fun getFileName(fileName:String):String{
    try {
        val names = fileName.split(".")
        if (names.isEmpty()){
            return fileName
        }
        val lastName = names[names.size-1]
        // Cuts off the last segment and its dot: "a.b.pdf" splits into a, b and pdf, and 7−3−1 = 3
        // keeps "a.b". With no dot, "readme" gives 6−6−1 = −1, substring throws, and the catch
        // returns "readme".
        val file = fileName.substring(0, fileName.length - lastName.length -1)
        return file
    }catch (e:Exception){
        return fileName
    }
}

/** The same, called on the name: `"a.pdf".getFileName()` gives "a". */
@JvmName("getFileNameOf")
fun String.getFileName(): String = getFileName(this)
