/*
 * Shows a paged list of files for one goods id and lets the user open or download each file as a
 * local PDF. initView registers for EventBus and sets up swipe-to-refresh and the RecyclerView,
 * and initData loads page 1. getGroupFile picks one of two OrderApi endpoints by videoType, then
 * fills or extends the adapter. mPage is the shared cursor: it advances only after a non-empty
 * page, and a swipe resets it to 1. Download progress events arrive through onEvent, which marks
 * finished files in the adapter.
 */
package com.app.dfjy.std.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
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
import com.app.dfjy.std.bean.ProgressBean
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.text.Charsets
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

/**
 * Must be created through newInstance, because both lazy fields read from requireArguments() and
 * fail if no arguments were set.
 */
class GroupFileFragment : BaseFragment() {

    /**
     * Read lazily on first use, so the Bundle key must match the one written in newInstance.
     */
    private val mGoodId by lazy { requireArguments().getString("goodId") }
    private val mVideoType by lazy { requireArguments().getInt("videoType", 0) }
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mEmptyView: EmptyView
    lateinit var mAdapter: GroupFileAdapter
    val TAG = "GroupFileFragment"
    /**
     * Binds the three views that initSw, initRv and the load callbacks use through lateinit
     * fields, so it must run before them.
     */
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout)
        mRecyclerView = rootView.findViewById(R.id.recyclerView)
        mEmptyView = rootView.findViewById(R.id.emptyView)
    }

    override fun getContentViewId() = R.layout.fragment_group_file

    override fun initView() {
        super.initView()
        // Pairs with the unregister call in onDestroy; onEvent receives nothing until this runs.
        EventBus.getDefault().register(this)
        initSw()
        initRv()
    }

    private fun initSw() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
        mSwipeRefreshLayout.setOnRefreshListener {
            // Resets to the first page so the response replaces the list through setData instead
            // of appending to it.
            mPage = 1
            getGroupFile()
            // Blocks a second pull while the request runs; finishRefresh turns it back on in both
            // the success and the error path.
            mSwipeRefreshLayout.isEnabled = false
        }
        // The swipe gesture starts only when the list cannot scroll further up, that is, when it
        // is at the top; both callback parameters are ignored.
        mSwipeRefreshLayout.setOnChildScrollUpCallback { parent, child ->
            //回调有两个参数
            ViewCompat.canScrollVertically(mRecyclerView, -1)
        }
    }

    private fun initRv() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter starts with a null list; rows arrive through setData or addData after the
        // first response.
        mAdapter = GroupFileAdapter(requireContext(), null, object : GroupFileAdapter.FileClickListener {
            // Resolves the file name, then either starts a download if no local copy exists or
            // opens the local copy in ShowPdfActivity.
            override fun onOpen(fileUrl: String?, fileName: String?) {
                if (fileUrl.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                    ToastHelper.show("文件不存在")
                } else {
                    val downloadFactory = DownloadFactory(context)
                    val name = downloadFactory.fileNameWithType(fileUrl, fileName)
                    // A null result means no file with this name exists yet in the "document"
                    // folder.
                    val localFile = queryFile(getContext(), "document", name)

                    if (localFile == null) {
                        // Any URL that starts with "http" is downloaded directly. Other values are
                        // treated as object keys and go through OssConts.changeUrl first.
                        if (fileUrl.startsWith("https") || fileUrl.startsWith("http"))
                            DownloadFactory2(BaseAPP.getInstance()).download(fileUrl, name, "document", true)
                        else {
                            OssConts.getInstance().changeUrl("dfwl-static-object", fileUrl, object : OssConts.getUrlListener {
                                override fun success(url: String?) {
                                    // A null resolved URL starts no download and shows nothing to
                                    // the user.
                                    url?.run {
                                        DownloadFactory2(BaseAPP.getInstance()).download(this, name, "document", true)
                                    }
                                }

                                // A failed conversion is only logged, so the user gets no
                                // feedback.
                                override fun failure() {
                                    LogHelper.d("failure: ossurl转换失败")
                                }

                            })
                        }
                    } else {
                        // A local file whose task in DownloadFactory2.taskMap has status 1 is
                        // treated as still downloading and is not opened.
                        if (DownloadFactory2.taskMap[name] != null && DownloadFactory2.taskMap[name]?.status == 1) {
                            ToastHelper.show("下载中")
                            LogHelper.d("查看---下载中")
                        } else {
                            //检测本地文件完整性
                            val pdfCorrupted = PdfChecker.isPdfCorrupted(localFile)
                            // A file that fails the PdfChecker check is not opened; a toast is
                            // shown instead.
                            if (pdfCorrupted) {
                                ToastHelper.show(getString(R.string.file_note))
                            } else {
                                ShowPdfActivity.start(requireContext(), localFile.absolutePath, "")
                            }

                        }
                    }
                }
            }

            // Runs exactly the same steps as onOpen: download if the file is missing, otherwise
            // open it.
            override fun onDownLoad(fileUrl: String?, fileName: String?) {
                if (fileUrl.isNullOrEmpty() || fileName.isNullOrEmpty()) {
                    ToastHelper.show("文件不存在")
                } else {
                    val downloadFactory = DownloadFactory(context)
                    val name = downloadFactory.fileNameWithType(fileUrl, fileName)
                    val localFile = queryFile(getContext(), "document", name)

                    if (localFile == null) {
                        if (fileUrl.startsWith("https") || fileUrl.startsWith("http"))
                            DownloadFactory2(BaseAPP.getInstance()).download(fileUrl, name, "document", true)
                        else {
                            OssConts.getInstance().changeUrl("dfwl-static-object", fileUrl, object : OssConts.getUrlListener {
                                override fun success(url: String?) {
                                    url?.run {
                                        DownloadFactory2(BaseAPP.getInstance()).download(this, name, "document", true)
                                    }
                                }

                                override fun failure() {
                                    LogHelper.d("failure: ossurl转换失败")
                                }

                            })
                        }
                    } else {
                        if (DownloadFactory2.taskMap[name] != null && DownloadFactory2.taskMap[name]?.status == 1) {
                            ToastHelper.show("下载中")
                            LogHelper.d("查看---下载中")
                        } else {
                            //检测本地文件完整性
                            val pdfCorrupted = PdfChecker.isPdfCorrupted(localFile)
                            if (pdfCorrupted) {
                                ToastHelper.show(getString(R.string.file_note))
                            } else {
                                ShowPdfActivity.start(requireContext(), localFile.absolutePath, "")
                            }

                        }
                    }
                }
            }
        })
        mRecyclerView.adapter = mAdapter
        // Each scroll to the end calls getGroupFile with the current mPage, which already points
        // at the next unloaded page.
        mRecyclerView.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreFile()
            }
        })
    }

    private fun loadMoreFile() {
        getGroupFile()
    }

    override fun initData() {
        super.initData()
        getGroupFile()
    }

    /**
     * Page cursor, starting at 1. For example: page 1 returns 10 rows, so setData runs and mPage
     * becomes 2. Page 2 returns 4 rows, so addData runs and mPage becomes 3. Page 3 returns none,
     * so emptyData shows a toast and mPage stays 3.
     */
    var mPage = 1
    private fun getGroupFile() {
        var apiServer = RetrofitFactory.getServices(OrderApi::class.java)
        val observable: Observable<Response<BaseBean<GroupFileBean>>>
        // videoType 0 (the default when the key is missing) uses myFilesGoodsOpn; any other value
        // uses getGroupFile. Both request 10 rows per page.
        if (mVideoType == 0) {
            observable = apiServer.myFilesGoodsOpn(SPUtil.getAgentAccount(), mGoodId, mPage, 10, null);
        } else {
            observable = apiServer.getGroupFile(SPUtil.getAgentAccount(), mGoodId, mPage, 10, null);
        }
        HttpConnect.networkRequest(observable, object : BaseObserver<Response<BaseBean<GroupFileBean>>>(requireContext(), null) {
            override fun onHandleSuccess(t: Response<BaseBean<GroupFileBean>>?) {
                // Stops the refresh spinner before parsing, so it is cleared even if parsing
                // throws.
                finishRefresh()
                try {

                    if (t != null && t.code() == 200) {
                        val body = t.body()
                        if (body != null) {
                            // If checkCode returns false, nothing else happens: the list and mPage
                            // stay unchanged.
                            if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                // A null data list counts as size 0 and goes to emptyData.
                                if (body.data?.data?.size ?: 0 > 0) {
                                    if (mPage == 1) {
                                        setData(body.data?.data!!)
                                    } else {
                                        addData(body.data?.data!!)
                                    }
                                    // Advances only after rows arrive, so an empty or failed page
                                    // is requested again on the next load.
                                    mPage++
                                } else {
                                    emptyData()
                                }
                            }
                        } else {
                            emptyData()
                        }

                    } else {
                        // For a non-200 response, the text from StatusCodeUtil.errorToast is shown
                        // only when mPage > 1. On page 1, the empty view is shown instead.
                        emptyData(StatusCodeUtil.errorToast(t!!.code(), t.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    // Any exception during parsing falls back to the empty state; on later pages
                    // it shows the generic no-more-data toast.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }

            }

            // On a network failure, the empty state is shown and the spinner stops.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                emptyData()
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }
            }
        })
    }

    /**
     * Appends to the adapter's rows without changing the empty view, which setData already hid.
     */
    private fun addData(data: List<GroupFileBean.FileVoList>) {
        mAdapter.addData(data.toMutableList())
    }

    /**
     * Replaces all rows and makes the list visible again after an earlier empty state.
     */
    private fun setData(data: List<GroupFileBean.FileVoList>) {
        showEmpty(false)
        mAdapter.setData(data.toMutableList())
    }

    /**
     * On page 1, the empty view replaces the list. On later pages, the loaded rows stay and a
     * toast is shown: toastStr if given, otherwise a default message.
     */
    private fun emptyData(toastStr: String? = null) {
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
     * Only one of the list and the empty view is visible at a time.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            mRecyclerView.visibility = View.GONE
            mEmptyView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.VISIBLE
            mEmptyView.visibility = View.GONE
        }
    }

    /**
     * Undoes the isEnabled = false set when a pull starts, so the next swipe works.
     */
    private fun finishRefresh() {
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = true
    }

    /**
     * Emits the file on the io scheduler and builds the intent on the main thread. The
     * subscription is added to mCompositeDisposable.
     */
    private fun openFile(path: File) {
        mCompositeDisposable.add(Observable.create<File> { emitter ->
            emitter.onNext(path)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { file ->
                //具体打开文件,这里以pdf为例
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                //通过FileProvider创建一个content类型的Uri
                val uri = FileProvider.getUriForFile(requireActivity(), requireActivity().packageName + ".fileprovider", file)

                // The content Uri comes from the FileProvider authority packageName +
                // ".fileprovider", which must be declared for the Uri to resolve.
                intent.setDataAndType(uri, "application/pdf")
                startActivity(intent)
            }
        )
    }

    /**
     * Unregisters here, at onDestroy rather than onDestroyView, so events can still arrive while
     * the view is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so it may update the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(info: ProgressBean) {
        mAdapter.mList?.forEach {
            // A row counts as finished when the event name contains its fileName and currentOffset
            // equals totalLength. A null fileName is replaced by a fixed placeholder, so it
            // matches only if the event name contains that text.
            if (info.name.contains(it.fileName ?: "--不包含该文件--") && info.currentOffset == info.totalLength) {
                it.status = "完成"
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * Writes the two keys that mGoodId and mVideoType read lazily.
         */
        fun newInstance(goodId: String, videoType: Int): GroupFileFragment {
            val bundle = Bundle()
            bundle.putString("goodId", goodId)
            bundle.putInt("videoType", videoType)
            val fragment = GroupFileFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
