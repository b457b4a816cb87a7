/*
 * Lists cached files of one category in a RecyclerView and lets the user open, pause, resume,
 * select and delete them: type 1 is videos, type 3 is documents, and any other value is exam PDFs.
 * findFile builds mCacheList, which backs CacheAdapter, and the adapter's CacheClickListener calls
 * back into this fragment with positions, names and files from that list. For videos the fragment
 * also listens to the download manager, and its start, progress, stop and error callbacks update
 * whichever rows have a file name that contains the task's vid. Expired or missing auth errors go
 * through getVideoPlayAuth and then downloadVideo to prepare the task again, and onPrepared starts
 * it. EventBus delivers plain download progress and the select-all and selected-count header
 * changes; the fragment registers in initView and unregisters in onDestroy.
 */
package com.app.dfjy.std.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.downloader.DownloaderConfig
import com.aliyun.player.VidPlayerConfigGen
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.source.Definition
import com.aliyun.player.source.VidAuth
import com.aliyun.player.source.VidSourceBase
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ShowPdfActivity
import com.app.dfjy.std.activity.SimplePlayerActivity
import com.app.dfjy.std.adapter.CacheAdapter
import com.app.dfjy.std.apiurl.OssApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.CacheFileBean
import com.app.dfjy.std.bean.PlayAuthBean
import com.app.dfjy.std.bean.ProgressBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.DownTipDialog
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.aliyunpaly.CodeUtil
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadInfoListener
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadManager
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo
import com.app.dfjy.std.utils.aliyunpaly.download.constants.GlobalPlayerConfig
import com.app.dfjy.std.utils.aliyunpaly.download.database.DatabaseManager
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.getFileName
import com.app.dfjy.std.utils.queryFile
import com.app.dfjy.std.utils.queryFileList
import java.io.File
import kotlin.text.Charsets
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Acts both as the screen for one cache category and as the download-info listener for the video
 * download manager.
 */
class MyCacheFragment : BaseFragment(), AliyunDownloadInfoListener {
    val TAG = "MyCacheFragment"
    /**
     * True while selection checkboxes are shown (set by showCheck); while it is true, item clicks
     * open nothing.
     */
    var isEdit = false

    private var mDialog: DownTipDialog? = null
    private var mDeteleDialog: NoteDialog? = null
    private lateinit var mRvCache: RecyclerView
    /**
     * Read from the "type" argument; only the value 1 creates the download manager and enables
     * progress events.
     */
    private var mType = 0
    lateinit var mCacheAdapter: CacheAdapter
    /**
     * Stays null unless mType is 1, so every ?. call on it is a no-op for document and PDF lists.
     */
    var mAliyunDownloadManager: AliyunDownloadManager? = null
    /**
     * Backs the adapter; positions passed to onCache and onSelected, and indexes used with
     * notifyItemChanged, refer to this list, so it must be the same list the adapter was last
     * given. findFile and deleteFile both replace it.
     */
    var mCacheList: MutableList<CacheFileBean> = mutableListOf()
    companion object {
        // Stores the category under "type", which initBundleData reads back.
        fun newInstance(type: Int): MyCacheFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = MyCacheFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_mycache
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvCache = rootView.findViewById(R.id.rvCache)
    }

    override fun initBundleData() {
        super.initBundleData()
        // With no arguments the type is 0, which findFile treats as the exam PDF category.
        mType = arguments?.getInt("type", 0) ?: 0

    }

    override fun initView() {
        super.initView()
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        if (mType == 1) {
            mAliyunDownloadManager = AliyunDownloadManager.getInstance(BaseAPP.getInstance())
            mAliyunDownloadManager?.setDownloadDir(
                FileUtils.getDir(BaseAPP.getInstance()) + GlobalPlayerConfig.DOWNLOAD_DIR_PATH
            )

            // Connect timeout is given in seconds (3) and network timeout in milliseconds (5 *
            // 1000 = 5000).
            val config = DownloaderConfig()
            config.mConnectTimeoutS = 3
            config.mNetworkTimeoutMs = (5 * 1000).toLong()
            mAliyunDownloadManager?.setDownloaderConfig(config)
            // From here on, the download callbacks below run against this fragment's mCacheList.
            mAliyunDownloadManager?.setDownloadInfoListener(this)
        }
        var mLayoutManager = LinearLayoutManager(context);
        mRvCache.layoutManager = mLayoutManager;
        mCacheAdapter = CacheAdapter(mType, object : CacheAdapter.CacheClickListener {
            // Matches running tasks by exact title, not by vid, and stops every task whose title
            // matches.
            override fun onStop(bean: CacheFileBean, name: String) {
                mAliyunDownloadManager?.downloadingList?.let {
                    for (info in it) {
                        if (info.title == name) {
                            mAliyunDownloadManager?.stopDownload(info)
                            LogHelper.d("stopDownload")
                        }
                    }
                }
            }

            // First resumes stopped tasks with a matching title. Only if none matched does it fall
            // back to stored download records whose vid appears in the file name.
            override fun onStart(bean: CacheFileBean, name: String) {
                var isNext = true
                mAliyunDownloadManager?.stopedList?.let {
                    for (info in it) {
                        if (info.title == name) {
                            mAliyunDownloadManager?.startDownload(info)
                            LogHelper.d("startDownload")
                            isNext = false
                        }
                    }
                }
                if (isNext) {
                    DatabaseManager.getInstance().selectAll()?.let {
                        for (info in it) {
                            // A null vid becomes "", and in Kotlin every string contains "", so
                            // such a record matches every file.
                            if (bean.file?.name?.contains(
                                    info?.vid ?: ""
                                ) == true
                            ) {
                                // A stored record still marked Start is set to Stop before
                                // startDownload is called.
                                if (info.status == AliyunDownloadMediaInfo.Status.Start) {
                                    info.status = AliyunDownloadMediaInfo.Status.Stop
                                }
                                mAliyunDownloadManager?.startDownload(info)
                                LogHelper.d("isNext--startDownload")
                            }
                        }
                    }
                }

            }

            // Re-enqueues a plain download using the url and fileName stored on the row's
            // downFile; the name argument is not used.
            override fun onCache(position: Int, name: String) {
                val mCacheFileBean = mCacheList.get(position)
                DownloadFactory2(BaseAPP.getInstance())
                    .download(
                        mCacheFileBean.downFile.url,
                        mCacheFileBean.downFile.fileName,
                        "video",
                        false
                    )
            }

            // Only flips the flag on the bean; the delete label's count is updated through the
            // SucNoteBean event instead.
            override fun onSelected(isCheck: Boolean, position: Int) {
                mCacheList.get(position)
                    .isCheck = isCheck
            }

            override fun onTip() {
                showConfirmDialog()
            }

            override fun onClick(file: File, isAdd: Boolean, name: String) {
                // In edit mode a tap only toggles selection, so nothing is opened.
                if (!isEdit) {
                    activity?.let {
                        if (mType == 1) {
                            // On API 26 and above, plain video files (isAdd false) are validated
                            // with FileUtils.check before playback. Entries from the download
                            // manager's folder skip that check and pass the row name instead of
                            // the file name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isAdd) {
                                if (FileUtils.check(file.path)) {
                                    SimplePlayerActivity.start(
                                        requireContext(),
                                        file.path!!,
                                        "dfwl-static-object",
                                        2,
                                        file.name
                                            ?: ""
                                    )
                                } else {
                                    ToastHelper.show("\u6587\u4ef6\u5df2\u635f\u574f\uff0c\u8bf7\u5220\u9664\u540e\u91cd\u65b0\u4e0b\u8f7d")
                                }
                            } else {
                                LogHelper.d("\u6b63\u5728\u64ad\u653e-\u300b$name")
                                SimplePlayerActivity.start(
                                    requireContext(),
                                    file.path,
                                    "dfwl-static-object",
                                    2,
                                    name
                                )
                            }
                        } else {
                            // Non-video categories are opened as PDFs only if PdfChecker does not
                            // report them as corrupted; otherwise the same toast as for a damaged
                            // video is shown.
                            if (PdfChecker.isPdfCorrupted(file)) {
                                ToastHelper.show("\u6587\u4ef6\u5df2\u635f\u574f\uff0c\u8bf7\u5220\u9664\u540e\u91cd\u65b0\u4e0b\u8f7d")
                            } else {
                                ShowPdfActivity.start(requireContext(), file.path!!, "")
                            }
                        }
                    }


                }
            }

        })
        mRvCache.adapter = mCacheAdapter
        requireView().findViewById<RelativeLayout>(R.id.rl_detele).click {
            // The bare delete label is two characters, and a count suffix such as "(2)" adds at
            // least three more, so a length above 3 means at least one row is selected.
            if (requireView().findViewById<TextView>(R.id.tv_detele).text.length > 3) {
                showConfirmDeteleDialog()
            } else {
                ToastHelper.show("\u8bf7\u52fe\u9009\u6570\u636e")
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_check).setOnClickListener {
            // The tv_check text is switched by the SucNoteBean handler. When it shows the
            // select-all label, every row is checked and the count is the full list size, e.g. 5
            // rows gives the label plus "(5)". Otherwise every row is cleared and the bare label
            // is restored.
            if (requireView().findViewById<TextView>(R.id.tv_check).text.toString() == "\u5168\u9009") {
                for (bean in mCacheList) {
                    bean.isCheck = true
                }
                requireView().findViewById<TextView>(R.id.tv_detele).text = "\u5220\u9664(" + mCacheList.size + ")"
            } else {
                for (bean in mCacheList) {
                    bean.isCheck = false
                }
                requireView().findViewById<TextView>(R.id.tv_detele).text = "\u5220\u9664"
            }
            mCacheAdapter.setData(mCacheList)
        }
    }

    /**
     * Rebuilds mCacheList from the rows that survive. A checked row is dropped only if its file
     * was an existing regular file that is gone after deletion. Unchecked rows, and checked rows
     * whose file is missing or is a directory, are kept.
     */
    fun deleteFile() {
        val data: MutableList<CacheFileBean> = java.util.ArrayList()
        for (bean in mCacheList) {
            var keepItem = true
            if (bean.isCheck) {
                val file = bean.file
                if (file.isFile && file.exists()) {
                    // Rows that came from the download manager also need their matching tasks
                    // removed and the folder of the same base name deleted from the download
                    // directory. Other rows instead have their plain download cancelled by
                    // fileName.
                    if (bean.isAdd) {
                        mAliyunDownloadManager?.downloadingList?.let {
                            for (info in it) {
                                val mName = bean.file?.name?:""
                                // Kotlin's split with a String argument splits on the literal text
                                // "[dfwl]", not a regex, so arr[0] is the part before the first
                                // occurrence, or the whole string if it never occurs.
                                val arr = getFileName(mName).split("[dfwl]")
                                LogHelper.d("mName---${info.title}--${info.vid}--${info.tvId}--${info.progress}--${info.status}---${arr[0]}")
                                // Every downloading task whose vid is a prefix of that part is
                                // deleted through the manager.
                                if ((arr[0].startsWith(info.vid))) {
                                    mAliyunDownloadManager?.deleteFile(info)
                                    LogHelper.d("deleteFile---${info.title}")
                                }
                            }
                        }
                        // Strips the extension at the last dot, e.g. "abc.mp4" becomes "abc",
                        // which is the name looked up under the download directory.
                        val mName = file?.name?.substring(0,file.name.lastIndexOf("."))
                        mName?.let {
                            val path = FileUtils.getDirStr()+GlobalPlayerConfig.DOWNLOAD_DIR_PATH
                            context.queryFile(path,mName)?.let {
                                val deleteFolder = FileUtils.deleteFolder(it)
                                LogHelper.d("\u52a0\u5bc6\u6587\u4ef6\u5220\u9664\u662f\u5426\u6210\u529f=$deleteFolder")
                            }
                        }

                    } else {
                        DownloadFactory2(BaseAPP.getInstance()).MyenqueueCancel(bean.downFile?.fileName?:"")
                        LogHelper.d("MyenqueueCancel")
                    }
                    // The stored value under userId plus file path is reset to "0", but only when
                    // a non-empty value already exists.
                    if (!TextUtils.isEmpty(SPUtil.getString(StudentsInfo.getInstance().userId + file.path))) {
                        SPUtil.putString(StudentsInfo.getInstance().userId + file.path, "0")
                    }
                    // The existence check is repeated because the steps above ran in between. A
                    // failed delete keeps the row, and a file that is already gone drops it.
                    keepItem = if (file.isFile && file.exists()) {
                        LogHelper.d("\u5220\u9664")
                        !file.delete()
                    } else {
                        LogHelper.d("\u5df2\u5220\u9664")
                        false
                    }
                }
            }
            if (keepItem) {
                data.add(bean)
            }
        }
        // After removal the delete label goes back to the bare text; tv_check is not changed here.
        mCacheList = data.toMutableList()
        mCacheAdapter.setData(mCacheList)
        requireView().findViewById<TextView>(R.id.tv_detele).text = "\u5220\u9664"
    }

    override fun initData() {
        super.initData()
        findFile(mType)
        initStatus()
    }

    /**
     * The parameter shadows the field of the same name; initData passes the field.
     */
    private fun findFile(mType: Int) {
        var mFileList: Array<File>? = null
        when (mType) {
            1 -> {
                mFileList = context.queryFileList("video")
            }
            3 -> {
                mFileList = context.queryFileList("document")
            }
            else -> {
                mFileList = context.queryFileList("examPDF")
            }
        }
        if (mFileList != null) {
            // A file with an entry in DownloadFactory2.taskMap under its name gets that download
            // record attached, so progress events and onCache can use it. Any other file gets a
            // bean with no record attached.
            val mList = mFileList.map { file ->
                if (DownloadFactory2.taskMap.get(file.name) != null) {
                    val mDownFile = DownloadFactory2.taskMap.get(file.name)
                    CacheFileBean(file, false, mDownFile!!)
                } else {
                    CacheFileBean(file, false, false, true)
                }
            }
            // The list is only replaced when the query returned files, so an empty result leaves
            // the current contents in place.
            if (mList.isNotEmpty()) {
                mCacheList = mList.toMutableList()
            }
        }
        if (mType == 1) {
            // For videos, entries in the download manager's directory are appended after the
            // category files, but only those whose bean has isFileAdd set.
            context.queryFileList(FileUtils.getDirStr() + GlobalPlayerConfig.DOWNLOAD_DIR_PATH)?.let {
                val mFileList = ArrayList<CacheFileBean>()
                it.map { file ->
                    mFileList.add(if (file.isFile) CacheFileBean(file, false, true, true) else CacheFileBean(file, false, true, false))
                }
                val map = mFileList.filter { it.isFileAdd }
                if (map.isNotEmpty()) {
                    mCacheList.addAll(map)
                }
            }
        }
        // Two or more rows are sorted newest first by lastModified. The empty view is shown only
        // when there are no rows, and the adapter is not given data in that case.
        if (mCacheList.size > 0) {
            if (mCacheList.size > 1)
                mCacheList.sortByDescending {
                    it.file?.lastModified()
                }
            setData(mCacheList)
            requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.GONE
        } else {
            requireView().findViewById<EmptyView>(R.id.emptyView).visibility = View.VISIBLE
        }
        // Runs after the adapter has data, so notifyItemChanged indexes match. Each row whose name
        // contains the vid of a stopped task takes that task's progress and size and is marked
        // stopped.
        mCacheList.forEachIndexed { index, bean ->
            mAliyunDownloadManager?.let {
                it.stopedList?.let {
                    for (info in it) {
                        if (bean.file?.name?.contains(info?.vid ?: "") == true) {
                            bean.percent = info.progress
                            bean.flieSize = info?.size ?: 0L
                            bean.isStop = true
                            mCacheAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }

    }

    /**
     * Fetches a new play auth for the task's vid. On HTTP 200 with an accepted code it passes
     * body.playAuth, or else data.playAuth, or else "" to downloadVideo. Non-200 responses show a
     * toast built from the UTF-8 error body, and exceptions go to StatusCodeUtil.
     */
    private fun getVideoPlayAuth(info: AliyunDownloadMediaInfo?) {
        val request = RetrofitFactory.getServices(OssApi::class.java).getVideoPlayAuthJson(info?.vid)
        HttpConnect.networkRequest(request, object : BaseObserver<Response<ResponseBody>>(context, false) {
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                try {
                    if (response != null && response.code() == 200) {
                        response.body()?.let {
                            val string = it.string()
                            val mBean = GsonUtil.buildGson().fromJson(string, PlayAuthBean::class.java)
                            mBean?.let {
                                if (StatusCodeUtil.checkCode(it.code, it.msg ?: "")) {
                                    // Without data nothing is prepared, and the task stays as it
                                    // was.
                                    if (it.data != null) {
                                        downloadVideo(info?.vid ?: "", it.data?.body?.playAuth ?: it.data?.playAuth ?: "", info)
                                    }
                                }
                            }
                        }
                    } else {
                        val bytes = response!!.errorBody()!!.bytes()
                        ToastHelper.show(StatusCodeUtil.errorToast(response, String(bytes, Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let {
                    StatusCodeUtil.handleErrorException(it)
                }
            }
        })

    }

    /**
     * Hands the new VidAuth to the manager and prepares the task under its title; the prepared
     * list comes back through onPrepared, which starts the download.
     */
    private fun downloadVideo(vid: String, playAuth: String, info: AliyunDownloadMediaInfo?) {
        LogHelper.d("\u4e0b\u8f7d\u5217\u8868downloadVideo\u8bbe\u7f6e\u5f00\u59cb--")
        val mVidAuth = getVidAuth(vid, playAuth)
        mAliyunDownloadManager?.setmVidAuth(mVidAuth)
        mAliyunDownloadManager?.prepareDownload(mVidAuth, info?.title)
        LogHelper.d("\u4e0b\u8f7d\u5217\u8868downloadVideo\u8bbe\u7f6e\u5b8c\u6210--")
    }

    /**
     * Builds the auth source for downloading: region from GlobalPlayerConfig, CDN output and an
     * auth timeout of 8 * 60 * 60 = 28800 seconds.
     */
    private fun getVidAuth(vid: String, playAuth: String): VidAuth {
        val vidAuth = VidAuth()
        vidAuth.setVid(vid)
        vidAuth.setRegion(GlobalPlayerConfig.mRegion)
        vidAuth.setPlayAuth(playAuth)
        vidAuth.setOutputType(VidSourceBase.OutputType.cdn)
        vidAuth.setAuthTimeout((8 * 60 * 60).toLong())
        LogHelper.d("vid" + vidAuth.getVid() + "mRegion = " + GlobalPlayerConfig.mRegion + "VidAuth = " + vidAuth.playAuth)

        // A preview time is attached only when it is positive, and an AUTO definition only when
        // auto switching is enabled.
        if (GlobalPlayerConfig.mPreviewTime > 0) {
            val config = VidPlayerConfigGen()
            config.setPreviewTime(GlobalPlayerConfig.mPreviewTime)
            vidAuth.setPlayConfig(config)
        }

        if (GlobalPlayerConfig.PlayConfig.mAutoSwitchOpen) {
            val definitionList = ArrayList<Definition>()
            definitionList.add(Definition.DEFINITION_AUTO)
            vidAuth.setDefinition(definitionList)
        }
        return vidAuth
    }

    private fun initStatus() {

    }

    private fun setData(list: MutableList<CacheFileBean>) {
        mCacheAdapter.setData(list)
    }

    /**
     * Enters or leaves selection mode and shows or hides the footer. Leaving also unchecks every
     * row and redraws the list.
     */
    fun showCheck(isShow: Boolean) {
        mCacheAdapter.setShowCheck(isShow)
        isEdit = isShow
        if (isShow) {
            view?.findViewById<RelativeLayout>(R.id.ll_footer)?.visibility = View.VISIBLE

        } else {
            view?.findViewById<RelativeLayout>(R.id.ll_footer)?.visibility = View.GONE
            for (bean in mCacheList) {
                bean.isCheck = false
            }
            mCacheAdapter.setData(mCacheList)
        }

    }


    private fun openFile(file: File?) {
        val i = Intent("android.intent.action.VIEW")
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.addCategory(Intent.CATEGORY_DEFAULT)
        val fileUri = FileProvider.getUriForFile(
            requireActivity(),
            requireActivity().getPackageName().toString() + ".fileprovider",
            file!!
        )
        i.setDataAndType(fileUri, "application/pdf")
        requireContext().startActivity(i)
    }

    private fun showConfirmDialog() {
        // Any tip dialog still showing is dismissed first, so only one is on screen at a time.
        if (null != mDialog && (mDialog?.isShowing())!!) {
            mDialog?.dismiss()
        }
        mDialog = DownTipDialog(context)
            .setTitle("\u89c6\u9891\u5c1a\u672a\u7f13\u5b58\u5b8c\u6210\uff0c\u8bf7\u7f13\u5b58\u5b8c\u6210\u540e\u89c2\u770b")
            .showDialog()
    }

    /**
     * Confirming runs deleteFile on the checked rows and then closes the dialog; cancelling only
     * closes it.
     */
    private fun showConfirmDeteleDialog() {
        if (null != mDeteleDialog && (mDeteleDialog?.isShowing())!!) {
            mDeteleDialog?.dismiss()
        }
        mDeteleDialog = NoteDialog(context)
            .setTitle("\u786e\u8ba4\u6e05\u9664\u6240\u9009\u6587\u4ef6\u5417\uff1f")
            .setConfirmListener("\u6e05\u9664") { dialog ->
                deleteFile()
                dialog.dismiss()
            }
            .setCancelListener("\u53d6\u6d88") { dialog ->
                dialog.dismiss()
            }
            .showDialog()
    }

    /**
     * Delivered on the main thread. Only the video list reacts, matching rows by exact file name
     * rather than by vid, and each match redraws the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressBean) {
        if (mType == 1) {
            for (bean in mCacheList) {
                if (event.name.equals(bean.file.name)) {
                    bean.downFile.currentOffset = event.currentOffset
                    bean.downFile.fileSize = event.totalLength
                    mCacheAdapter.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Clears the listener on the manager so that download callbacks no longer reach this
     * fragment's list and adapter.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mAliyunDownloadManager?.setDownloadInfoListener(null)
    }

    /**
     * 媒体信息加载成功回调，可以开始下载
     *
     * @param infos 当前用于展示的媒体信息列表
     */
    override fun onPrepared(infos: MutableList<AliyunDownloadMediaInfo>) {
        // Sorting is ascending by size; for example, sizes 300, 100 and 200 start with 100. Equal
        // sizes compare as 0.
        LogHelper.d("onPrepared")
        //按文件大小升序排序
        infos.sortWith { o1, o2 ->
            if (o1.size > o2.size) {
                1
            } else if (o1.size < o2.size) {
                -1
            } else if (o1.size == o2.size) {
                o1.size.compareTo(o2.size)
            } else {
                0
            }
        }
        // Only the first, smallest entry is started. An empty list only shows a toast.
        if (infos.size > 0) {
            //默认下载第一个
            LogHelper.d("\u5f00\u59cb\u4e0b\u8f7d--onDownloadPrepared--" + infos[0].vid)
            mAliyunDownloadManager?.startDownload(infos[0])
        } else {
            ToastHelper.show("\u6682\u65e0\u8d44\u6e90\u4e0b\u8f7d")
        }
    }

    /**
     * 添加下载信息回调
     *
     * @param info 下载任务信息
     */
    override fun onAdd(info: AliyunDownloadMediaInfo?) {
        LogHelper.d("onAdd")
    }

    /**
     * 开始下载，更新下载任务状态
     *
     * @param info 下载任务信息
     */
    override fun onStart(info: AliyunDownloadMediaInfo?) {
        LogHelper.d("onStart")
        // Rows are matched by the vid appearing in the file name. A null info or vid matches every
        // row, because every name contains "".
        for ((index,bean) in mCacheList.withIndex()) {
            if (bean.file.name.contains(info?.vid ?: "")) {
                bean.isStop = false
                mCacheAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * 下载进度回调
     *
     * @param info    下载任务信息
     * @param percent 下载百分比
     */
    override fun onProgress(info: AliyunDownloadMediaInfo?, percent: Int) {
        LogHelper.d("MyCacheFragment--onProgress---percent=$percent--info=${info?.title}")
        // Copies the percent and size (0 when info is null) into each matching row and redraws
        // only that row.
        for ((index,bean) in mCacheList.withIndex()) {
            if (bean.file.name.contains(info?.vid ?: "")) {
                bean.percent = percent
                bean.flieSize = info?.size ?: 0L
                mCacheAdapter.notifyItemChanged(index)
            }
        }

    }

    /**
     * 暂停（停止）下载
     *
     * @param info 下载任务信息
     */
    override fun onStop(info: AliyunDownloadMediaInfo?) {
        LogHelper.d("onStop")
        // Marks matching rows stopped so the adapter shows them as resumable.
        for ((index,bean) in mCacheList.withIndex()) {
            if (bean.file.name.contains(info?.vid ?: "")) {
                bean.isStop = true
                mCacheAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * 下载完成
     *
     * @param info 下载任务信息
     */
    override fun onCompletion(info: AliyunDownloadMediaInfo?) {
        LogHelper.d("onCompletion")
    }

    /**
     * 下载过程中，发生错误回调
     */
    override fun onError(
        info: AliyunDownloadMediaInfo?,
        code: ErrorCode?,
        msg: String?,
        requestId: String?
    ) {
        LogHelper.d("onError--code=$code---msg=$msg")
        // The two expiry codes re-request auth for the same task. A null code falls through to the
        // else branch.
        when (code) {
            ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME, ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED -> {
                LogHelper.d("\u91cd\u65b0\u8bf7\u6c42\u8ba4\u8bc1vid=${info?.vid}")
                getVideoPlayAuth(info)
            }
            ErrorCode.ERROR_UNKNOWN -> {
                // An unknown error whose message equals the empty-auth string resource also
                // re-requests auth. When the fragment is detached, context is null, so a null msg
                // also takes this branch.
                if (msg == context?.getString(R.string.alivc_player_video_download_sts_and_auth_is_empty)) {
                    LogHelper.d("\u91cd\u65b0\u8bf7\u6c42\u8ba4\u8bc1vid=${info?.vid}")
                    //重新请求认证
                    getVideoPlayAuth(info)
                } else {
                    // Any other unknown error marks matching rows stopped and shows the message
                    // mapped by CodeUtil.
                    for ((index,bean) in mCacheList.withIndex()) {
                        if (bean.file.name.contains(info?.vid ?: "")) {
                            bean.isStop = true
                            mCacheAdapter.notifyItemChanged(index)
                        }
                    }
                    ToastHelper.show(CodeUtil.getCode(code))
                    LogHelper.d("---11---" + CodeUtil.getCode(code))
                }

            }
            else -> {
                // All remaining codes are treated the same way: matching rows are marked stopped
                // and the mapped message is shown.
                for ((index,bean) in mCacheList.withIndex()) {
                    if (bean.file.name.contains(info?.vid ?: "")) {
                        bean.isStop = true
                        mCacheAdapter.notifyItemChanged(index)
                    }
                }
                ToastHelper.show(CodeUtil.getCode(code))
                LogHelper.d("---22---" + CodeUtil.getCode(code))
            }
        }

    }

    /**
     * 等待下载回调（开始下载前等待）
     */
    override fun onWait(info: AliyunDownloadMediaInfo?) {
        LogHelper.d("onWait")
    }

    /**
     * 删除下载任务回调
     */
    override fun onDelete(info: AliyunDownloadMediaInfo?) {
        LogHelper.d("onDelete")
        // Shows a toast each time a task is deleted, including deletions triggered from
        // deleteFile.
        ToastHelper.show("\u53d6\u6d88\u4e0b\u8f7d")
    }

    /**
     * 删除所有下载任务回调
     */
    override fun onDeleteAll() {
        LogHelper.d("onDelete")
    }

    override fun onFileProgress(info: AliyunDownloadMediaInfo?) {
        LogHelper.d("onFileProgress")
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Handles two fixed status strings. The first switches the select-all icon and the
        // tv_check text, which the rl_check click handler compares against.
        if (event.status == "\u5386\u53f2\u7f13\u5b58\u7f16\u8f91") {
            if (event.name == "\u5168\u9009") {
                requireView().findViewById<ImageView>(R.id.img_check).setImageResource(R.drawable.btn_radio_on)
                requireView().findViewById<TextView>(R.id.tv_check).setText("\u53d6\u6d88\u5168\u9009")

            } else if (event.name == "\u6ca1\u6709\u5168\u9009") {
                requireView().findViewById<ImageView>(R.id.img_check).setImageResource(R.drawable.btn_radio_off)
                requireView().findViewById<TextView>(R.id.tv_check).setText("\u5168\u9009")

            }
        } else if (event.status == "\u5386\u53f2\u7f13\u5b58\u7f16\u8f91\u9009\u62e9\u6570\u91cf") {
            // The second carries the selected count as text. "0" restores the bare delete label,
            // and any other value is appended in parentheses, which makes the label longer than 3
            // characters.
            if (event.name == "0") {
                requireView().findViewById<TextView>(R.id.tv_detele).setText("\u5220\u9664")
            } else {
                requireView().findViewById<TextView>(R.id.tv_detele).setText("\u5220\u9664(" + event.name + ")")
            }
        }
    }
}
