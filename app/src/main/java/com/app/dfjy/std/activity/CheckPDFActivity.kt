/*
 * Shows a PDF from a URL in a PDFView and, when the caller asks, also downloads it so it can be
 * shared as a file. onCreate derives a file name and turns a URL without an http prefix into a
 * full one through OssConts. It then starts the optional download into the "PDFAgree" folder and
 * passes the URL to setUI. Download progress arrives as ProgressBean events on the main thread.
 * When the event for this file reports success, onEvent calls shareImg, which adds a header share
 * button. Tapping it looks up the saved file, and shareFile offers it to one of two chat apps
 * through explicit ACTION_SEND intents.
 */
package com.app.dfjy.std.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.FileProvider
import com.app.dfjy.std.R
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.ProgressBean
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.download.DownloadFactory
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GoMarketUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PlatformUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.wdeo3601.pdfview.PDFView
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.activity_check_pdf.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CheckPDFActivity : BaseNetWorkActivity() {

    var downloadFactory = DownloadFactory2(BaseAPP.getInstance())
    /**
     * Replaced in onCreate. It is the saved file's name and also the key that onEvent compares
     * with incoming event names, so the download call and onEvent must use the same value.
     */
    var fileTypeName ="Agree"

    val mUrl: String? by lazy { intent.getStringExtra("url") }
    val mTitle: String? by lazy { intent.getStringExtra("title") }
    val mId: String? by lazy { intent.getStringExtra("id") }
    /**
     * False unless the caller passes true. Only then is the file downloaded, so only then can the
     * share button appear.
     */
    val mIsShowAgress: Boolean by lazy { intent.getBooleanExtra("isShowAgress",false) }

    companion object {
        @JvmStatic
        fun start(context: Context, url: String?, title: String,isShowAgress:Boolean) {
            // Uses plain startActivity, so nothing is returned to the caller.
            context.startActivity(Intent(context, CheckPDFActivity::class.java)
                .putExtra("url", url).putExtra("title", title).putExtra("isShowAgress", isShowAgress))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_pdf)


        head.setTitle(mTitle)

        // Built from the URL and title; a null title becomes an empty string.
        fileTypeName = DownloadFactory(this).fileNameWithType(mUrl.toString(), mTitle ?: "")

        // A URL starting with http or https is used directly. Anything else, for example
        // "a/b.pdf", is converted by changeUrl first, and the download and display wait for that
        // callback.
        if (!mUrl.toString().startsWith("https")&&!mUrl.toString().startsWith("http")){
            OssConts.getInstance().changeUrl("dfwl-static-object", mUrl.toString(), object :OssConts.getUrlListener{
                override fun success(url: String?) {
                    // Nothing is shown or downloaded when the converted URL is null. The failure
                    // case only writes a log line.
                    if (url!=null){
                        if (mIsShowAgress) {
                            //需要下载协议
                            DownloadFactory2(BaseAPP.getInstance()).download(url, fileTypeName, "PDFAgree", false)
                        }
                        setUI(url)
                    }
                }
                override fun failure() {
                    LogHelper.d("failure: ossurl转换失败")
                }
            })
        }else{
            if (mIsShowAgress) {
                //需要下载协议
                DownloadFactory2(BaseAPP.getInstance()).download(mUrl.toString(), fileTypeName, "PDFAgree", false)
            }
            setUI(mUrl.toString())
        }

    }
    

    /**
     * Keeps up to two pages offscreen and allows zoom up to 10x, then loads the PDF from the URL.
     * The page listener only logs page numbers.
     */
    fun setUI(url:String){
        webview.setOffscreenPageLimit(2)
        webview.isCanZoom(true)
        webview.setMaxScale(10.0f)
        webview.showPdfFromUrl(url)
        webview.setOnPageChangedListener (object : PDFView.OnPageChangedListener{
            override fun onPageChanged(currentPageIndex: Int, totalPageCount: Int) {
                // currentPageIndex：当前展示第几页
                // totalPageCount：pdf加载文件的总页数
                LogHelper.d("currentPageIndex=" + currentPageIndex + "----totalPageCount=" + totalPageCount)
            }
        })

    }

    /**
     * Runs only from onEvent after a finished download. Later calls set the same icon and listener
     * again. The file is looked up at tap time, and a null result from queryFile makes the tap do
     * nothing.
     */
    fun shareImg(){
        head?.setRightIcon(R.mipmap.icon_share)
        head?.setRightImageVisibility(true)
        head?.setRightClickListener {
            var file = queryFile(this, "PDFAgree", fileTypeName)
            file?.let { shareFile(it) }
        }
    }
    
    
    /**
     * The dialog choices 2 and 5 are handled here; any other choice only closes the dialog. Each
     * branch first checks that the target package is installed, and shows a toast if it is not.
     */
    fun shareFile(file:File){
         BottomShareDialog(this,true,false,false).setShareListener { dialog, which ->

             val platformUtil = PlatformUtil()
             when(which){
                 2 ->{//微信
                     if (GoMarketUtils.isInstalled(this, platformUtil.PACKAGE_WECHAT)) {
                         // 分享文件
                         val shareIntent = Intent(Intent.ACTION_SEND)
                         // The grants let the receiving app open the content URI from
                         // FileProvider. From API 24 the file is exposed through the provider
                         // whose authority must be packageName + ".fileprovider". Older versions
                         // use a plain file URI.
                         shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                         val fileUri: Uri? = if (Build.VERSION.SDK_INT >= 24) {
                             FileProvider.getUriForFile(this, this.packageName + ".fileprovider", file)
                         } else {
                             Uri.fromFile(file)
                         }
                         
                         shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                         
                         shareIntent.type = FileUtils.getMIMEType(file)
                         val toShareCmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
                         
                         shareIntent.component = toShareCmp
 
                         // On N and above the explicit target activity is checked first. It is
                         // started directly if present, otherwise through a chooser.
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                             if (isComponentAvailable(this, toShareCmp)) {
                                 LogHelper.d("分享调用微信存在--ShareImgUI")
                                 
                                 startActivity(shareIntent) // 分享
                             } else {
                                 LogHelper.d("分享调用微信不存在--ShareImgUI")
                                 
                                 val chooser = Intent.createChooser(shareIntent, "分享")
                                 startActivity(chooser) // 分享
                             }
                         } else {
                             val chooser = Intent.createChooser(shareIntent, "分享")
                             startActivity(chooser) // 分享
                         }
                     } else {
                         ToastHelper.show("请先安装微信")
                     }
                 }
                 5 ->{//QQ空间
                     if (GoMarketUtils.isInstalled(this, platformUtil.PACKAGE_MOBILE_QQ)) {
                         val shareIntent = Intent(Intent.ACTION_SEND)
                         shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                         val fileUri: Uri? = if (Build.VERSION.SDK_INT >= 24) {
                             FileProvider.getUriForFile(this, this.packageName + ".fileprovider", file)
                         } else {
                             Uri.fromFile(file)
                         }
                         
                         shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                         
                         shareIntent.type = FileUtils.getMIMEType(file)
                         
                         // Unlike the first branch, this branch never checks the component and
                         // always goes through a chooser.
                         val toShareCmp = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                         shareIntent.component = toShareCmp
 
 
                         val chooser = Intent.createChooser(shareIntent, "分享")
                         startActivity(chooser) // 分享
                     } else {
                         ToastHelper.show("请先安装QQ")
                     }
                 }
             }

             // Runs for every choice, including ones that neither branch handles.
             dialog.dismiss()
         }.showDialog()
     }
 
    /**
     * Returns false when the package manager throws NameNotFoundException for that activity.
     */
    fun isComponentAvailable(context: Context, componentName: ComponentName): Boolean {
        val packageManager = context.packageManager
        return try {
            packageManager.getActivityInfo(componentName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressBean) {
        // Events from other downloads are ignored by matching the name against fileTypeName.
        // Status 3 is handled as success and status 2 as failure; any other status is only logged.
        if (event.name == fileTypeName){
        LogHelper.d("${event.name}当前进度："+event.currentOffset+"长度："+event.totalLength)
            if (event.status == 3) {
                //加载成功
                LogHelper.d("加载成功打开文件")
                shareImg()
            }else if (event.status==2){
                //加载失败
                LogHelper.d("加载失败")
            }
        }
    }


}
