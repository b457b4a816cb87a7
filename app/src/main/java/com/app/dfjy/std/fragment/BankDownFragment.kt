/*
 * Lists the PDF files saved on the device for one project, subject and type, and lets the user
 * open, select and delete them. initView builds the list, registers with EventBus and scans the
 * folder through findFile, then shows used and free space through calculationCache. EventBus
 * messages whose status ends with mType switch the management bar on or off and update the
 * select-all and delete labels. The click handlers read those labels back. The delete dialog
 * collects checked files from the adapter, deletes them, then rescans and recomputes the sizes.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ShowPdfActivity
import com.app.dfjy.std.adapter.bankDownAdapter
import com.app.dfjy.std.bean.CacheFileBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.download.DownloadFactory2
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.PdfChecker
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.aliyunpaly.download.StorageUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.queryFileList
import com.liulishuo.okdownload.core.Util
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class BankDownFragment : BaseFragment() {
    lateinit var mAdapter: bankDownAdapter
    /**
     * Only read by emptyData; while it stays 1, emptyData shows the empty view instead of a toast.
     */
    var mPage = 1
    /**
     * Replaced with a new list on each findFile call and used by calculationCache for the total
     * size.
     */
    var mCacheList = mutableListOf<CacheFileBean>()
    private var mDialog: NoteDialog? = null
    /**
     * Read lazily from the bundle built by newInstance; a missing key yields "", and
     * requireArguments throws if no bundle was set.
     */
    val mType by lazy { requireArguments().getString("type", "") }
    val mProjectId by lazy { requireArguments().getString("projectId", "") }
    val mSubjectId by lazy { requireArguments().getString("subjectId", "") }

    override fun getContentViewId(): Int = R.layout.fragment_home_msg

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    // Looks up a view inside the fragment's root view
    private fun <T : View> findViewInHierarchy(id: Int): T = view?.findViewById<T>(id)!!

    override fun initView() {
        initRecyclerView()
        // Registration lasts as long as the view and is undone in onDestroyView.
        EventBus.getDefault().register(this)

        findViewInHierarchy<View>(R.id.rl_check).click {
            // The label is set by onEvent, so "全选" means nothing is fully selected yet and the tap
            // selects all; any other label clears the selection.
            if (findViewInHierarchy<TextView>(R.id.tv_check).text.toString() == "全选") {
                mAdapter.setCheckAll(true)
            } else {
                mAdapter.setCheckAll(false)
            }
        }
        findViewInHierarchy<View>(R.id.rl_detele).click {
            // The label is "删除" (2 chars) with no selection and "删除(n)" otherwise, e.g. "删除(1)" is
            // 5 chars, so length above 3 means at least one item is checked.
            if (findViewInHierarchy<TextView>(R.id.tv_detele).text.length > 3)
                showConfirmDialog()
            else
                ToastHelper.show("请勾选数据")
        }
        findFile()
        calculationCache()
    }

    /**
     * 初始化recyclview状态
     */
    private fun initRecyclerView() {
        val msgLayoutManager = LinearLayoutManager(context)
        findViewInHierarchy<RecyclerView>(R.id.rv_coupon).layoutManager = msgLayoutManager
        mAdapter = bankDownAdapter(context, mType, false, object : bankDownAdapter.BeLikedListener {
            override fun onClick(bean: CacheFileBean, position: Int) {
                // Damaged files get a toast instead of opening the viewer.
                if (PdfChecker.isPdfCorrupted(bean.file)) {
                    ToastHelper.show(getString(R.string.file_bank_note))
                } else {
                    ShowPdfActivity.start(requireContext(), bean.file.path, "")
                }

            }

        })
        findViewInHierarchy<RecyclerView>(R.id.rv_coupon).adapter = mAdapter
        // Pull-to-refresh is turned off; the list only reloads through findFile.
        findViewInHierarchy<SwipeRefreshLayout>(R.id.sw_coupon).isEnabled = false
        findViewInHierarchy<SwipeRefreshLayout>(R.id.sw_coupon).isRefreshing = false
        findViewInHierarchy<RelativeLayout>(R.id.rl_footer).visibility = View.VISIBLE
    }

    fun findFile() {
        mCacheList.clear()
        //文件名称
        val name = when (mType) {
            "0" -> "zsdst"
            "1" -> "mkst"
            "2" -> "lnzt"
            else -> {
                ""
            }
        }
        // For example projectId "p", subjectId "s" and type "1" give "p/s/mkst"; an unknown type
        // leaves the name empty, giving "p/s/".
        val path: String = "$mProjectId/$mSubjectId/$name"
        val fileList = queryFileList(getContext(), path)

        LogHelper.d("path--$path--size=${fileList?.size ?: 0}")
        fileList?.let {
            // Files whose name is a key in DownloadFactory2.taskMap get that task attached; all
            // others use the four-argument CacheFileBean form.
            mCacheList = it.map { file ->
                val fileTask = DownloadFactory2.taskMap[file.name]
                if (fileTask != null) {
                    CacheFileBean(file, false, fileTask)
                } else {
                    CacheFileBean(file, false, false, true)
                }
            }.toMutableList()
        }
        // If queryFileList returns null, the list cleared above stays empty and the empty view is
        // shown.
        if (mCacheList.isNotEmpty()) {
            if (mCacheList.size > 1) {
                // Newest file first, by last-modified time.
                mCacheList.sortByDescending {
                    it.file.lastModified()
                }
            }
            setData(mCacheList)
        } else {
            showEmpty(true)
        }
    }

    fun calculationCache() {
        var fileLength: Long = 0
        for (bean in mCacheList) {
            fileLength += bean.file.length()
        }
        // With the second argument true, the formatter uses 1000-based units.
        val userCacheSize: String = Util.humanReadableBytes(fileLength, true)
        val availableSize: Long = StorageUtil.getAvailableExternalMemorySize()
        // The available size is multiplied by 1024 before formatting, e.g. 2048 becomes 2097152
        // bytes.
        val freeSize: String = Util.humanReadableBytes(availableSize * 1024L, true)
        "已占用空间$userCacheSize/剩余空间$freeSize".also {
            findViewInHierarchy<TextView>(R.id.tvDownSize).text =
                it
        }
    }

    /**
     * 缓存清理完成回调
     */
    fun getClearData(clearData: MutableList<File>) {
        for (file in clearData) {
            // The result of delete is not checked; the rescan below shows what is actually left on
            // disk.
            file.delete()
        }
        // Resetting the label makes the delete button's length check fail until a new selection
        // event arrives.
        findViewInHierarchy<TextView>(R.id.tv_detele).text = "删除"
        findFile()
        calculationCache()
    }

    private fun addData(list: MutableList<CacheFileBean>) {
        mAdapter.addData(list)
    }

    private fun setData(list: MutableList<CacheFileBean>) {
        showEmpty(false)
        mAdapter.setData(list)
    }

    private fun emptyData(toastStr: String? = null) {
        // With mPage at 1 this is the first page, so the empty view replaces the list; later pages
        // show toastStr, or a default toast if it is null or empty.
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


    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewInHierarchy<EmptyView>(R.id.ev_questions).visibility = View.VISIBLE
            findViewInHierarchy<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
        } else {
            findViewInHierarchy<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
            findViewInHierarchy<EmptyView>(R.id.ev_questions).visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread because every branch changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        //状态回调
        if (event.status == "题目下载编辑${mType}") {
            when (event.name) {
                "管理" -> {
                    findViewInHierarchy<RelativeLayout>(R.id.rl_check).visibility = View.VISIBLE
                    findViewInHierarchy<RelativeLayout>(R.id.rl_detele).visibility = View.VISIBLE
                    findViewInHierarchy<TextView>(R.id.tvDownSize).visibility = View.GONE
                    mAdapter.setShow(true)
                }
                "取消" -> {
                    findViewInHierarchy<RelativeLayout>(R.id.rl_check).visibility = View.GONE
                    findViewInHierarchy<RelativeLayout>(R.id.rl_detele).visibility = View.GONE
                    findViewInHierarchy<TextView>(R.id.tvDownSize).visibility = View.VISIBLE
                    mAdapter.setShow(false)
                }
                "全选" -> {
                    findViewInHierarchy<ImageView>(R.id.img_check)
                        .setImageResource(R.drawable.btn_radio_on)
                    findViewInHierarchy<TextView>(R.id.tv_check).text =
                        "取消全选"
                }
                "没有全选" -> {
                    findViewInHierarchy<ImageView>(R.id.img_check)
                        .setImageResource(R.drawable.btn_radio_off)
                    findViewInHierarchy<TextView>(R.id.tv_check).text =
                        "全选"
                }
            }

        } else if (event.status == "题目下载编辑选择数量${mType}") {
            // The name carries the selected count; "0" restores the plain label.
            if (event.name == "0") {
                findViewInHierarchy<TextView>(R.id.tv_detele).text =
                    "删除"
            } else {
                findViewInHierarchy<TextView>(R.id.tv_detele).text =
                    "删除(${event.name})"
            }
        }
    }

    /**
     * 显示确认弹窗
     */
    private fun showConfirmDialog() {
        // Closes an open dialog first so only one confirmation is shown at a time.
        if (mDialog != null && mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = NoteDialog(requireContext())
            .setTitle("确认删除已选文件")
            .setConfirmListener("删除") { dialog ->
                //选中了
                var clearData: MutableList<File> = mutableListOf()
                // getData may return null, in which case nothing is collected and getClearData
                // still rescans.
                mAdapter.getData()?.forEach { cacheFile ->
                    if (cacheFile.isCheck) clearData.add(cacheFile.file)
                }
                getClearData(clearData)
                dialog.dismiss()
            }.setCancelListener("取消") { it.dismiss() }
            .showDialog()
    }


    override fun onDestroyView() {
        // Unregisters before super so no event reaches the fragment after its views are gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    companion object {

        /**
         * The keys written here must match the ones read by the lazy fields above.
         */
        fun newInstance(type: String, projectId: String, subjectId: String): BankDownFragment {
            val args = Bundle()
            args.putString("type", type)
            args.putString("projectId", projectId)
            args.putString("subjectId", subjectId)
            val fragment = BankDownFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
