/*
 * Lists the files cached on the device under one project, subject and type folder, and lets the
 * user open them as PDFs or delete a selection. The fragment's arguments build the folder path for
 * `findFile`, which fills `mCacheList` and hands it to the adapter. `calculationCache` then sums
 * those files for the space label. Edit mode, select-all and the selected count reach this screen
 * as EventBus `SucNoteBean` events. Those events change the buttons that lead to
 * `showConfirmDialog` and `getClearData`, which delete the files and rescan the folder.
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
import com.app.dfjy.std.adapter.bankDownSLAdapter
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
import java.io.File
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BankDownSLFragment : BaseFragment() {
    lateinit var mAdapter: bankDownSLAdapter
    /**
     * Read lazily from the arguments set in `newInstance`; a missing key gives an empty string.
     * `mType` also selects the folder name and suffixes the event statuses this fragment accepts.
     */
    val mType by lazy {
        requireArguments().getString("type", "")
    }
    val mProjectId by lazy {
        requireArguments().getString("projectId", "")
    }
    val mSubjectId by lazy {
        requireArguments().getString("subjectId", "")
    }
    var mPage = 1
    private var mDialog: NoteDialog? = null
    /**
     * Rebuilt by each `findFile` call; `calculationCache` sums the lengths of whatever it holds at
     * that moment.
     */
    var mCacheList: MutableList<CacheFileBean> = ArrayList()
    override fun findViews(rootView: View) {
        super.findViews(rootView)

    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_home_msg
    }

    override fun initView() {
        // Must run before `findFile`, because `setData` uses the `lateinit` `mAdapter`.
        initRecyclerView()
        // Paired with the unregister in `onDestroyView`.
        EventBus.getDefault().register(this)

        requireView().findViewById<View>(R.id.rl_check).click {
            // The label toggles between "全选" and "取消全选" through `onEvent`, so the current text
            // decides whether this click checks or unchecks every item.
            if (requireView().findViewById<TextView>(R.id.tv_check).text.toString() == "全选") {
                mAdapter.setCheckAll(true)
            } else {
                mAdapter.setCheckAll(false)
            }
        }
        requireView().findViewById<View>(R.id.rl_detele).click {
            // With nothing selected the label is "删除" (2 characters); with a count it reads like
            // "删除(2)" (5 characters). A length above 3 therefore means at least one item is
            // selected.
            if (requireView().findViewById<TextView>(R.id.tv_detele).text.length > 3) {
                showConfirmDialog()
            } else {
                ToastHelper.show("请勾选数据")
            }
        }
        findFile()
        calculationCache()
    }

    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_coupon).layoutManager =
            linearLayoutManager
        mAdapter = bankDownSLAdapter(
            context,
            mType,
            false,
            object : bankDownSLAdapter.BeLikedListener {
                override fun onClick(bean: CacheFileBean, position: Int) {
                    // A file that fails the PDF check only shows a toast; any other file opens in
                    // `ShowPdfActivity` by its path.
                    if (PdfChecker.isPdfCorrupted(bean.file)) {
                        ToastHelper.show(getString(R.string.file_bank_note))
                    } else {
                        ShowPdfActivity.start(requireContext(), bean.file.path, "")
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rv_coupon).adapter = mAdapter
        // Pull-to-refresh is switched off, and the footer holding the select and delete controls
        // is made visible.
        requireView().findViewById<SwipeRefreshLayout>(R.id.sw_coupon).isEnabled =
            false
        requireView().findViewById<SwipeRefreshLayout>(R.id.sw_coupon).isRefreshing =
            false
        requireView().findViewById<RelativeLayout>(R.id.rl_footer).visibility =
            View.VISIBLE
    }


    fun findFile() {
        mCacheList.clear()
        var name = ""
        // Type "0", "1" and "2" map to the folders sldt, sltj and slmk. Any other type leaves
        // `name` empty, so the query path ends in "/".
        when (mType) {
            "0" -> {
                name = "sldt"
            }

            "1" -> {
                name = "sltj"
            }

            "2" -> {
                name = "slmk"
            }
        }
        val queryFileList =
            queryFileList(getContext(), "$mProjectId/$mSubjectId/$name")
        LogHelper.d("path--$mProjectId/$mSubjectId/$name--size=${queryFileList?.size ?: 0}")
        queryFileList?.map {
            // Files whose name has an entry in `DownloadFactory2.taskMap` are wrapped with that
            // entry; all other files get the fixed flags false, false, true.
            if (DownloadFactory2.taskMap[it.name] != null) CacheFileBean(
                it, false, DownloadFactory2.taskMap[it.name]
            )
            else CacheFileBean(it, false, false, true)
        }?.let {
            // An empty or null result leaves `mCacheList` as the list cleared above, which sends
            // the flow to `showEmpty(true)`.
            if (it.isNotEmpty())
                mCacheList = it.toMutableList()
        }
        if (mCacheList.size > 0) {
            if (mCacheList.size > 1) {
                // Newest first: a file modified later sorts ahead of an older one.
                mCacheList.sortByDescending { it.file?.lastModified() }
            }
            setData(mCacheList)
        } else showEmpty(true)
    }

    /**
     * 计算缓存
     */
    fun calculationCache() {
        var total: Long = 0
        for (cacheFileBean in mCacheList) {
            // Only files currently in `mCacheList` count, so this must follow `findFile` to match
            // the folder.
            total += cacheFileBean.file.length()
        }
        val size = Util.humanReadableBytes(total, true)
        //剩余空间
        val availableInternalMemorySize: Long = StorageUtil.getAvailableExternalMemorySize()
        // The label shows the cached total next to the free space; the free-space value is
        // multiplied by 1024 before it is formatted.
        requireView().findViewById<TextView>(R.id.tvDownSize).text =
            "已占用空间" + size + "/剩余空间" + Util.humanReadableBytes(
                availableInternalMemorySize * 1024, true
            )
    }


    /**
     * 清除缓存事件处理
     *
     * @param clearData 要删除数据的集合
     */
    fun getClearData(clearData: List<File>) {
        // The return value of `delete` is ignored. The rescan below shows whatever actually
        // remains on disk.
        for (file in clearData) {
            file.delete()
        }
        // Resets the delete label so the length check in `initView` treats nothing as selected.
        requireView().findViewById<TextView>(R.id.tv_detele).text = "删除"
        findFile()
        calculationCache()
    }

    /**
     * 添加数据更新UI
     *
     * @param list 要添加的数据集合
     */
    private fun addData(list: MutableList<CacheFileBean>) {
        mAdapter.addData(list)
    }

    /**
     * 设置初始数据
     *
     * @param list 要设置的集合
     */
    private fun setData(list: MutableList<CacheFileBean>) {
        showEmpty(false)
        mAdapter.setData(list)
    }

    private fun emptyData(toastStr: String? = null) {
        // On the first page an empty result shows the empty view; on later pages it only toasts,
        // using `toastStr` or the default text when that is null or empty.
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
     * 显示空布局
     *
     * @param isEmpty true显示，false隐藏
     */
    private fun showEmpty(isEmpty: Boolean) {
        // The empty view and the list are always toggled together, so exactly one of them is
        // visible.
        if (isEmpty) {
            requireView().findViewById<EmptyView>(R.id.ev_questions).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_coupon).visibility =
                View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_coupon).visibility =
                View.VISIBLE
            requireView().findViewById<EmptyView>(R.id.ev_questions).visibility =
                View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        // The status strings end with `mType`, so each instance reacts only to events for its own
        // type.
        if (event.status == "题目下载申论编辑$mType") {
            // "管理" enters edit mode, showing the select and delete controls in place of the size
            // label; "取消" reverses this.
            if (event.name == "管理") {
                requireView().findViewById<RelativeLayout>(R.id.rl_check).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_detele).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvDownSize).visibility =
                    View.GONE
                mAdapter.setShow(true)
            } else if (event.name == "取消") {
                requireView().findViewById<RelativeLayout>(R.id.rl_check).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rl_detele).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvDownSize).visibility =
                    View.VISIBLE
                mAdapter.setShow(false)
            } else if (event.name == "全选") {
                requireView().findViewById<ImageView>(R.id.img_check)
                    .setImageResource(R.drawable.btn_radio_on)
                requireView().findViewById<TextView>(R.id.tv_check).text = "取消全选"


            } else if (event.name == "没有全选") {
                requireView().findViewById<ImageView>(R.id.img_check)
                    .setImageResource(R.drawable.btn_radio_off)
                requireView().findViewById<TextView>(R.id.tv_check).text = "全选"
            }
        } else if (event.status == "题目下载申论编辑选择数量$mType") {
            // `event.name` carries the selected count. For example, "3" produces "删除(3)", and "0"
            // restores the plain label.
            if (event.name == "0") {
                requireView().findViewById<TextView>(R.id.tv_detele).text = "删除"
            } else {
                requireView().findViewById<TextView>(R.id.tv_detele).text =
                    "删除" + "(${event.name})"
            }
        }
    }

    /**
     * 提示弹框
     */
    private fun showConfirmDialog() {
        // An open dialog is dismissed first, so only one confirmation is on screen.
        if (null != mDialog && mDialog!!.isShowing) {
            mDialog?.dismiss()
        }
        mDialog = NoteDialog(requireContext()).setTitle("确认删除已选文件")
            .setConfirmListener("删除", {
                //数据集合
                val bankList: MutableList<File> = ArrayList()
                mAdapter.getData()?.forEach { it ->
                    if (it != null) {
                        // Collects the files of items whose `isCheck` is true; unchecked and null
                        // items are skipped.
                        if (it.isCheck!!) {
                            bankList.add(it.file)
                        }
                    }
                }
                // Deletes the files, rescans the folder and recalculates the size label before the
                // dialog closes.
                getClearData(bankList)
                it.dismiss()
            }).setCancelListener("取消", {
                it.dismiss()
            }).showDialog()
    }

    override fun onDestroyView() {
        // Unregistering here stops events from reaching the fragment after its view is gone, since
        // `onEvent` calls `requireView`.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            type: String,
            projectId: String,
            subjectId: String
        ): BankDownSLFragment {
            // The keys must match the ones read by the lazy properties above.
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("projectId", projectId)
            bundle.putString("subjectId", subjectId)
            return BankDownSLFragment().apply {
                this.arguments = bundle
            }
        }
    }

}
