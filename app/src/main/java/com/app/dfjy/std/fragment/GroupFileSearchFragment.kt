/*
 * A search screen for the files of one goods item: it fetches matching files page by page, shows
 * them in a list, and opens or downloads a file when it is tapped. search() sets the page back to
 * 1 and stores the keyword. getGroupFile() then calls one of two endpoints, chosen by videoType,
 * for 10 items at a time. A first page replaces the list and later pages are appended, and mPage
 * moves forward only after a non-empty page. Scrolling to the end calls loadMoreFile(), which asks
 * for the next page with the stored keyword. A tapped file opens in ShowPdfActivity if a usable
 * local copy exists; otherwise it is downloaded, and a bare object key is first turned into a URL
 * through OssConts.
 */
package com.app.dfjy.std.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ShowPdfActivity
import com.app.dfjy.std.adapter.GroupFileAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.GroupFileBean
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.download.DownloadFactory
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.example.verificationcodedemo.model.BaseBean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.io.File

/**
 * The lateinit views are bound in findViews, and mAdapter is set in initRv. They must not be used
 * before initView has run.
 */
class GroupFileSearchFragment : BaseFragment() {

    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: GroupFileAdapter
    lateinit var mEmptyView: EmptyView


    /**
     * Read lazily from the arguments that newInstance sets. requireArguments() throws if the
     * fragment was created without arguments.
     */
    private val mGoodId: String? by lazy {
        requireArguments().getString("goodId")
    }

    /**
     * The default is 0 when the argument is missing. 0 selects myFilesGoodsOpn and any other value
     * selects getGroupFile.
     */
    private val mVideoType: Int by lazy {
        requireArguments().getInt("videoType",0)
    }

    /**
     * The next page to request. It starts at 1, is reset by search(), and is incremented only
     * after a page with at least one item.
     */
    var mPage = 1

    /**
     * The keyword of the last search. loadMoreFile reuses it so that later pages match the same
     * query.
     */
    var mContent = ""

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        mEmptyView = rootView.findViewById(R.id.emptyView)
    }

    override fun initView() {
        super.initView()
        initSw()
        initRv()
        mEmptyView.setEmptyIcon(R.mipmap.content_empty)
    }

    private fun initSw() {
        // Pull-to-refresh is switched off, so the list changes only through search() and
        // load-more.
        mSwipeRefreshLayout.isEnabled = false
    }

    private fun initRv() {
        val manager =
            LinearLayoutManager(context)
        mRecyclerView.layoutManager = manager
        val clickListener = object : GroupFileAdapter.FileClickListener {
            // Null or empty url or fileName is rejected with a toast before any lookup.
            override fun onOpen(url: String?, fileName: String?) {
                if (url.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                    ToastHelper.show("文件不存在")
                    return
                }
                // The derived name is both the local file name searched under "document" and the
                // key into DownloadFactory2.taskMap. Lookup and download must therefore use the
                // same value.
                val shortUrl =
                    DownloadFactory(context!!).fileNameWithType(url, fileName)
                val file = queryFile(context, "document", shortUrl)

                if (file != null) {
                    // A file that already exists on disk is not opened while its task reports
                    // status 1, because that copy may still be partly written.
                    if (DownloadFactory2.taskMap.get(shortUrl) != null) {
                        val downFile = DownloadFactory2.taskMap.get(shortUrl)
                        if (downFile != null) {
                            if (downFile.status == 1) {
                                ToastHelper.show("下载中")
                                LogHelper.d("查看---下载中")
                                return
                            }
                        }
                    }

                    // A local copy that PdfChecker reports as corrupted gets the file_note message
                    // instead of being opened.
                    if (PdfChecker.isPdfCorrupted(file)) {
                        ToastHelper.show(getString(R.string.file_note))
                        return
                    }
                    ShowPdfActivity.start(requireContext(), file.absolutePath, "")
                } else {
                    //判断文件url是否转换
                    if (url.startsWith("https") || url.startsWith("http")) {
                        // This branch only starts the download. Nothing here opens the file
                        // afterwards, so a later tap finds the finished copy through queryFile.
                        DownloadFactory2(BaseAPP.getInstance())
                            .download(
                                url,
                                shortUrl, "document", true
                            )
                    } else {
                        // A value that does not start with http is sent to OssConts with a fixed
                        // bucket name. The download starts only in success() with a non-null URL,
                        // and failure() is only logged, with no message to the user.
                        OssConts.getInstance().changeUrl(
                            "dfwl-static-object",
                            url,
                            object : OssConts.getUrlListener {
                                override fun success(url: String?) {
                                    if (url != null) {
                                        DownloadFactory2(
                                            BaseAPP.getInstance()
                                        ).download(
                                            url, shortUrl, "document", true
                                        )
                                    }
                                }

                                override fun failure() {
                                    LogHelper.d("failure: ossurl转换失败")
                                }
                            });
                    }
                }
            }

            // Same steps as onOpen: it opens a valid local copy or starts the download.
            override fun onDownLoad(url: String?, fileName: String?) {
                if (url.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                    ToastHelper.show("文件不存在")
                    return
                }
                val shortUrl =
                    DownloadFactory(context!!).fileNameWithType(url, fileName)
                val file = queryFile(context, "document", shortUrl)

                if (file != null) {
                    if (DownloadFactory2.taskMap.get(shortUrl) != null) {
                        val downFile = DownloadFactory2.taskMap.get(shortUrl)
                        if (downFile != null) {
                            if (downFile.status == 1) {
                                ToastHelper.show("下载中")
                                LogHelper.d("查看---下载中")
                                return
                            }
                        }
                    }

                    if (PdfChecker.isPdfCorrupted(file)) {
                        ToastHelper.show(getString(R.string.file_note))
                        return
                    }

                    ShowPdfActivity.start(requireContext(), file.absolutePath, "")

                } else {

                    //判断文件url是否转换
                    if (url.startsWith("https") || url.startsWith("http")) {
                        DownloadFactory2(BaseAPP.getInstance())
                            .download(
                                url,
                                shortUrl, "document", true
                            )
                    } else {
                        OssConts.getInstance().changeUrl(
                            "dfwl-static-object",
                            url,
                            object : OssConts.getUrlListener {
                                override fun success(url: String?) {
                                    if (url != null) {
                                        DownloadFactory2(
                                            BaseAPP.getInstance()
                                        ).download(
                                            url, shortUrl, "document", true
                                        )
                                    }
                                }

                                override fun failure() {
                                    LogHelper.d("failure: ossurl转换失败")
                                }
                            });

                    }
                }
            }
        }
        // The adapter starts with null data and is filled only by setData and addData.
        mAdapter = GroupFileAdapter(requireContext(),null,clickListener)
        mRecyclerView.adapter = mAdapter
        // Reaching the end of the list fetches page mPage with the stored keyword.
        mRecyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreFile()
            }
        })

    }


    private fun loadMoreFile() {
        getGroupFile(mContent)
    }

    private fun getGroupFile(content: String?) {
        // The agent account saved in SPUtil is sent with every request.
        val agentAccount: String = SPUtil.getAgentAccount()
        // Example: with videoType 0, goodId "g", mPage 2 and keyword "a", the call is
        // myFilesGoodsOpn(account, "g", 2, 10, "a").
        var observable :Observable<Response<BaseBean<GroupFileBean>>> =
            if (mVideoType==0)
            RetrofitFactory.getServices(OrderApi::class.java)
            .myFilesGoodsOpn(agentAccount, mGoodId, mPage, 10, content)
        else RetrofitFactory.getServices(OrderApi::class.java)
            .getGroupFile(agentAccount, mGoodId,mPage,10,content)
        HttpConnect.networkRequest<Response<BaseBean<GroupFileBean>>>(
            observable,
            object : BaseObserver<Response<BaseBean<GroupFileBean>>>(requireContext(), null) {
                override fun onHandleSuccess(response: Response<BaseBean<GroupFileBean>>?) {
                    try {
                        // Only HTTP 200 is parsed. StatusCodeUtil.checkCode then decides whether
                        // the body's code means success, using 0 when the code is null and "" when
                        // the message is null.
                        if (response != null && response.code() == 200) {
                            val body = response.body()
                            if (body != null) {
                                if (StatusCodeUtil.checkCode(
                                        body.code ?: 0,
                                        body.msg ?: ""
                                    )
                                ) {
                                    // Example: page 1 returns 10 items, so setData runs and mPage
                                    // becomes 2. Page 2 returns 3 items, so addData runs and mPage
                                    // becomes 3. Page 3 returns 0 items, so emptyData shows
                                    // "没有更多数据" and mPage stays 3.
                                    val size = body.data?.data?.size ?: 0
                                    if (size > 0) {
                                        // Page 1 replaces the list, so a new search drops the old
                                        // results and hides the empty view.
                                        if (mPage == 1) {
                                            showEmpty(false)
                                            setData(body.data!!.data!!)
                                        } else {
                                            addData(body.data!!.data!!)
                                        }
                                        mPage++
                                    } else {
                                        emptyData()
                                    }

                                }
                            } else {
                                // A null body changes the UI only on the first page.
                                if (mPage == 1) emptyData()
                            }

                        } else {
                            // The error text is read from errorBody. If the response or its
                            // errorBody is null, the `!!` throws, and the catch below handles it.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )

                        }
                    } catch (e: Exception) {
                        // Any exception while parsing clears to the empty view on page 1, or shows
                        // a toast on later pages.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                // A network failure is handled the same way as an empty page, after the base
                // observer's own handling.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    emptyData()
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }

            })

    }


    private fun addData(list: List<GroupFileBean.FileVoList>) {
        // The adapter receives a mutable copy of each page.
        mAdapter.addData(list.toMutableList())
    }

    private fun setData(list: List<GroupFileBean.FileVoList>) {
        mAdapter.setData(list.toMutableList())
    }

    /**
     * On page 1 this shows the empty view. Otherwise it shows toastStr, or the default "no more
     * data" text when toastStr is null or empty; the callers in this file always pass nothing.
     */
    fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(toastStr)
            }

        }
    }

    /**
     * The list and the empty view are never visible at the same time.
     */
    fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mRecyclerView.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    /**
     * The public entry point for a new query. It must be called after initView, because
     * getGroupFile uses the adapter through its callbacks.
     */
    fun search(content: String) {
        mPage = 1
        mContent = content
        getGroupFile(content)
    }

    //打开文件
    private fun openFile(file: File) {
        // 使用RxJava处理打开文件的操作
        val disposable = Observable.create { emitter: ObservableEmitter<File?> ->
            emitter.onNext(file) // 发射文件对象
        }.subscribeOn(Schedulers.io()) // 在IO线程中发射文件
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
            .subscribe { file: File? ->
                // 创建一个Intent对象，用于打开文件
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // NEW_TASK lets the viewer start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A content URI is built for the authority packageName + ".fileprovider".
                // getUriForFile throws if no provider with that authority covers the file's
                // directory.
                val uri =
                    FileProvider.getUriForFile(
                        requireActivity(), requireActivity().packageName
                                + ".fileprovider", file!!
                    )
                // 设置文件的MIME类型，这里假设是PDF文件
                intent.setDataAndType(uri, "application/pdf")
                // 使用startActivity启动应用程序来打开文件
                startActivity(intent)
            }
        // 将订阅添加到CompositeDisposable
        mCompositeDisposable.add(disposable)
    }

    /**
     * fragment_list must contain swipeRefreshLayout, recyclerView and emptyView, because findViews
     * looks them up by id.
     */
    override fun getContentViewId(): Int {
        return R.layout.fragment_list
    }

    companion object {

        /**
         * This sets the "goodId" and "videoType" arguments that the lazy properties read. Creating
         * the fragment any other way leaves them unset.
         */
        fun newInstance(goodId: String,videoType: Int): GroupFileSearchFragment {

            val bundle = Bundle()
            bundle.putString("goodId", goodId)
            bundle.putInt("videoType", videoType)

            val framgent = GroupFileSearchFragment()
            framgent.arguments = bundle
            return framgent
        }
    }
}
