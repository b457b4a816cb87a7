/*
 * Lists the files attached to one goods id in pages of 20 rows, and opens a tapped file if it is
 * stored locally or starts its download if not. initBundleData reads the id and type, initView
 * registers for EventBus and wires the list and pull-to-refresh, and initData requests the first
 * page. Both request paths end in setData, showEmpty and finishRefresh, which share mPage, mList
 * and the adapter. mPage is reset to 1 by refresh and replace, and only a non-empty page advances
 * it. EventBus events redraw the list when a download completes, or switch to another goods id.
 */
package com.app.dfjy.std.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ShowPdfActivity
import com.app.dfjy.std.adapter.VideoFileAdapter
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.CourseFileBean
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.bean.ProgressBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.VideoFileBean
import com.app.dfjy.std.bean.VideoFileListBean
import com.app.dfjy.std.download.DownloadFactory
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.queryFile
import com.example.verificationcodedemo.model.BaseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * PDF文件
 */
class PDFFileFragment : BaseFragment() {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var mTvEmpty: EmptyView
    private lateinit var mAdapter: VideoFileAdapter
    /**
     * The next page to request. It starts at 1 and is used by both endpoints.
     */
    private var mPage = 1
    private var mGoodsId = ""
    /**
     * "2" selects getOpnGoodsFilePage; any other value, including the empty default, selects
     * getGoodFile.
     */
    private var mType = ""

    /**
     * First assigned in setData when page 1 returns rows. The item click handler indexes it by
     * adapter position.
     */
    private lateinit var mList: MutableList<VideoFileBean>

    companion object {
        // The argument keys written here must match the ones initBundleData reads back.
        fun newInstance(goodsId: String, type: String): PDFFileFragment {
            val args = Bundle()
            args.putString("goodsId", goodsId)
            args.putString("type", type)
            val fragment = PDFFileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.e("PDFFileFragment", "onCreateView: ")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Pairs with the register call in initView. Registration lasts until the fragment is
     * destroyed, not just until its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getContentViewId(): Int = R.layout.fragment_pdf_file

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        mTvEmpty = rootView.findViewById(R.id.emptyView)
    }

    override fun initBundleData() {
        super.initBundleData()
        // A missing key yields an empty string rather than null.
        mGoodsId = requireArguments().getString("goodsId", "")
        mType = requireArguments().getString("type", "")
    }

    override fun initView() {
        super.initView()
        // A sticky SucNoteBean that was already posted is delivered during this call. It can run
        // replace and fetch before initData runs its own getFile.
        EventBus.getDefault().register(this)
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    override fun initData() {
        super.initData()
        getFile()
    }

    /**
     * 下拉刷新
     */
    private fun initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
        // Resetting mPage to 1 makes setData replace the rows instead of appending them. The
        // gesture stays disabled until finishRefresh re-enables it when the response or error
        // arrives.
        mSwipeRefreshLayout.setOnRefreshListener {
            mPage = 1
            getFile()
            // 刷新时，禁用下拉刷新功能
            mSwipeRefreshLayout.isEnabled = false
        }
    }

    /**
     * recyclerview
     */
    private fun initRecyclerView() {
        val manager = LinearLayoutManager(getContext())
        mRecyclerView.layoutManager = manager
        mAdapter = VideoFileAdapter(data = null)
        // The row is looked up in mList by the clicked position. If a local copy exists, it is
        // opened, or a warning is shown when it is damaged. Otherwise a download starts, and a
        // non-http path is first converted through OssConts.
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mList[position]
            //判断文件是否存在,不存在则下载
            val filePath = bean.fileUrl
            val fileName = bean.fileName
            if (!filePath.isNullOrEmpty() && !fileName.isNullOrEmpty()) {
                val fileNameWithType = DownloadFactory(context).fileNameWithType(filePath, fileName)
                // The same "document" category is passed to the download calls below, so a
                // finished download is found here on the next click.
                val file = getContext().queryFile("document", fileNameWithType)
                if (file != null) {
                    // 判断是否损坏
                    if (PdfChecker.isPdfCorrupted(file)) {
                        ToastHelper.show(getString(R.string.file_note))
                    } else {
                        ShowPdfActivity.start(requireContext(), file.absolutePath, "")
                    }
                    return@setOnItemClickListener
                }
                // 非http地址需先通过OSS转换为下载地址
                if (filePath.startsWith("https") || filePath.startsWith("http")) {
                    DownloadFactory2(BaseAPP.getInstance()).download(filePath, fileNameWithType, "document", true)
                } else {
                    // Other paths are treated as object keys in this bucket. A null converted URL
                    // skips the download, and a failure is only logged.
                    OssConts.getInstance().changeUrl("dfwl-static-object", filePath, object : OssConts.getUrlListener {
                        override fun success(url: String?) {
                            if (url != null) {
                                DownloadFactory2(BaseAPP.getInstance()).download(url, fileNameWithType, "document", true)
                            }
                        }

                        override fun failure() {
                            Log.e("SimplePlayerActivity", "failure: ossurl转换失败")
                        }

                    })
                }
            } else {
                ToastHelper.show("文件不存在")
            }
        }
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreFile()
            }
        })
    }

    /**
     * The file is emitted on the io scheduler, and the intent is built on the main thread. Its
     * content URI comes from the FileProvider authority packageName + ".fileprovider". The
     * subscription is added to mCompositeDisposable.
     */
    private fun openFile(file: File) {
        val mCompositeDisposable1 =
            Observable.create<File> {
                it.onNext(file)
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                val intent = Intent(Intent.ACTION_VIEW)
                //设置intent的category为CATEGORY_DEFAULT
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                //设置intent的Flags属性
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val context: Context = requireActivity()
                val p = requireActivity().packageName + ".fileprovider"
                val uri = FileProvider.getUriForFile(context, p, it)
                intent.setDataAndType(uri, "application/pdf")
                startActivity(intent)
            }
        mCompositeDisposable.add(mCompositeDisposable1)
    }

    /**
     * This reuses the current mPage, which setData has already advanced past the last page
     * received.
     */
    private fun loadMoreFile() {
        getFile()
    }

    /**
     * 文件
     */
    private fun getFile() {
        if (mType == "2") {
            getOpnGoodsFilePage()
        } else {
            getGoodFile()
        }
    }

    private fun getOpnGoodsFilePage() {
        // The current page is requested with 20 rows per page.
        val netObservable = RetrofitFactory.getServices(GoodsApi::class.java).getOpnGoodsFilePage(mGoodsId, mPage, 20)
        val observer = object : BaseObserver<Response<BaseBean<CourseFileBean>>>(getContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<CourseFileBean>>) {
                // The spinner is stopped before parsing, so it also stops when parsing throws.
                finishRefresh()
                try {
                    if (t.code() == 200) {
                        val response = t.body()
                        if (response != null) {
                            val code = response.code?:0
                            val msg = response.msg
                            // When checkCode returns false, neither the list nor the empty view is
                            // changed.
                            val response1 = StatusCodeUtil.checkCode(code, msg?:"")
                            if (response1) {
                                // A null data or null records both count as size 0 and show the
                                // empty view.
                                val size = response.data?.records?.size?:0
                                if (size > 0) {
                                    showEmpty(false)
                                    // A size above zero means records is not null here.
                                    setData(response.data?.records!!)
                                } else {
                                    showEmpty(true)
                                }
                            }
                        } else {
                            showEmpty(true)
                        }
                    } else {
                        // 错误信息
                        //还原编码
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    // This also catches a failure while reading an error body, for example a null
                    // errorBody.
                    showEmpty(true)
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // showEmpty acts only on page 1, so a failed later page keeps the rows already
                // shown.
                showEmpty(true)
                finishRefresh()
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        }
        HttpConnect.networkRequest(netObservable, observer)
    }

    private fun getGoodFile() {
        // Unlike the other endpoint, this request also sends the stored agent account.
        val account = SPUtil.getAgentAccount()
        val netObservable =
            RetrofitFactory.getServices(GoodsApi::class.java).getGoodFile(account, mGoodsId, mPage, 20)
        val observer = object : BaseObserver<Response<BaseBean<VideoFileListBean>>>(getContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<VideoFileListBean>>) {
                finishRefresh()
                try {
                    if (t.code() == 200) {
                        val response = t.body()
                        if (response != null) {
                            val code = response.code?:0
                            val msg = response.msg
                            val response1 = StatusCodeUtil.checkCode(code, msg?:"")
                            if (response1) {
                                val size = response.data?.data?.size?:0
                                if (size > 0) {
                                    showEmpty(false)
                                    // toMutableList copies the rows into a new list before they
                                    // are stored in mList and the adapter.
                                    setData(response.data?.data!!.toMutableList())
                                } else {
                                    showEmpty(true)
                                }
                            }
                        } else {
                            showEmpty(true)
                        }
                    } else {
                        // 错误信息
                        //还原编码
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(),t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    showEmpty(true)
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                showEmpty(true)
                finishRefresh()
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        }
        HttpConnect.networkRequest(netObservable, observer)
    }

    /**
     * Example: page 1 returns 20 rows, so mList becomes those rows and mPage becomes 2. Page 2
     * returns 5 rows, so 25 rows are shown and mPage becomes 3.
     */
    private fun setData(list: MutableList<VideoFileBean>) {
        // Page 1 replaces the rows and later pages are appended; mList holds the same rows as the
        // adapter, so a click position indexes the row that is shown. Only a non-empty page
        // advances mPage.
        if (mPage == 1) {
            mList = list
            mAdapter.setList(list)
        } else {
            mList.addAll(list)
            mAdapter.addData(list)
        }
        mPage++
    }

    /**
     * On later pages an empty result does nothing here. The list stays visible, and because mPage
     * was not advanced, the next scroll to the end requests the same page again.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            if (mPage == 1) {
                mTvEmpty.visibility = View.VISIBLE
                mRecyclerView.visibility = View.GONE
            }
        } else {
            mTvEmpty.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * 停止刷新
     */
    private fun finishRefresh() {
        mSwipeRefreshLayout.isRefreshing = false
        // 下拉刷新控件可用
        mSwipeRefreshLayout.isEnabled = true
    }

    /**
     * 切换商品，重置数据
     * @param goodsId 商品id
     */
    fun replace(goodsId: String) {
        // Resetting mPage first makes the first response for the new id replace the old rows.
        mPage = 1
        mGoodsId = goodsId
        getFile()
    }

    /**
     * 下载进度条
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProgressBean) {
        // A row matches when its fileName is contained in the event name and the event reports
        // current offset equal to total length. A null fileName is replaced by a marker text
        // before the check. Every match triggers a full redraw.
        mAdapter.data?.forEach {
            if (event.name.contains(it.fileName ?: "--不包含该文件--") && event.currentOffset == event.totalLength) {
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 切换商品，刷新数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // Only this exact status text switches goods. Because the subscription is sticky, an event
        // posted before registration is also handled.
        if (event.status == "视频更换刷新数据") {
            replace(event.name ?: "")
        }
    }
}
