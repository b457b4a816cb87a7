/*
 * Shows a paged list of promotion income or sales records from the network, and the launch extra
 * "type" picks the title, the income category and the endpoint. Setup in onCreate builds the list
 * and pull-to-refresh, then getData fetches the current mPage and either replaces or appends
 * adapter rows. Scrolling to the end, pull-to-refresh, filter changes and a matching PaySucBean
 * event all go back through getData, with refreshData first resetting mPage to 1. mIncomeType,
 * mCurdateType and mSettlementStatus are the query parameters that these paths share.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.ExtendMoenyAdapter
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.ExtendOrderBean
import com.app.dfjy.std.bean.OrderBean
import com.app.dfjy.std.bean.PaySucBean
import com.app.dfjy.std.dialog.BottomExtendMoenySearchDialog
import com.app.dfjy.std.dialog.NoteExtendDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean

import kotlinx.android.synthetic.main.activity_extend_moeny.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

class ExtendMoenyActivity : BaseNetWorkActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            // The type travels as an Int extra under the key "type", which mType reads back.
            val intent = Intent(context, ExtendMoenyActivity::class.java).apply {
                putExtra("type", type)
            }
            context.startActivity(intent)
        }
    }

    lateinit var mAdapter: ExtendMoenyAdapter
    /**
     * This is the next page to request. It is incremented only after a non-empty page arrives, so
     * an empty page leaves it in place and the next load-more asks for the same page again.
     */
    var mPage = 1
    /**
     * The value is nullable because intent may be null. A missing extra reads as 0, which selects
     * the filterable view.
     */
    private val mType: Int? by lazy { intent?.getIntExtra("type", 0) }
    /**
     * These start as empty strings and are passed to the API as they are. Type 0 never sets
     * mIncomeType, and only the filter dialog changes the other two values.
     */
    private var mIncomeType = ""
    private var mCurdateType = ""
    private var mSettlementStatus = ""
    private var mDialog: BottomExtendMoenySearchDialog? = null
    private var mNoteDialog: NoteExtendDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_extend_moeny)
        ImmersionBarUtils.setNoBarWhite(this)
        head?.setHeadBg(resources.getColor(R.color.grayF5F7FA))
        initRecyclerView()
        initSwipeRefreshLayout()
        getData()
    }

    private fun initRecyclerView() {
        ll_go_extent?.click { CourseBuyActivity.start(this) }
        // Types 1 and 2 use income type "1", and types 3 and 4 use "2". Type 0 sets no title and
        // instead shows the "筛选" filter button in the header, which opens ShareDialog. Any other
        // value matches no branch.
        when (mType) {
            1 -> {
                head?.setTitle("佣金列表")
                mIncomeType = "1"
            }
            2 -> {
                head?.setTitle("销售订单")
                mIncomeType = "1"
            }
            3 -> {
                head?.setTitle("邀请奖励")
                mIncomeType = "2"
            }
            4 -> {
                head?.setTitle("邀请销售")
                mIncomeType = "2"
            }
            0 -> {
                head?.rightTextView?.click {
                    ShareDialog()
                }
                head?.rightTextView?.text = "筛选"
                head?.rightTextView?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.gray697089
                    )
                )
                head?.rightTextView?.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_extend_search_bg,
                    0, 0, 0
                )
                head?.rightTextView?.setBackgroundResource(R.drawable.shape_r16_white)
                head?.rightTextView?.setPadding(
                    DisplayUtil.dp2px(this, 17f),
                    DisplayUtil.dp2px(this, 4f),
                    DisplayUtil.dp2px(this, 16f),
                    DisplayUtil.dp2px(this, 5f)
                )
                head?.rightTextView?.compoundDrawablePadding = DisplayUtil.dp2px(this, 6f)
                head?.rightTextView?.visibility = View.VISIBLE
            }
        }
        rv_coupon.layoutManager = LinearLayoutManager(this)
        mAdapter =
            ExtendMoenyAdapter(
                this,
                0,
                object : ExtendMoenyAdapter.ItemClickListener {
                    // When isUserVerif is "1", the dialog's confirm button gets the label
                    // "微信重新绑定". showConfirmDialog checks that exact label to decide whether to
                    // open SettingActivity.
                    override fun onClick(isUserVerif: String, errDesc: String) {
                        if (isUserVerif == "1") {
                            showConfirmDialog(
                                "1",
                                "提示",
                                errDesc,
                                "",
                                "微信重新绑定",
                                ""
                            )
                        } else {
                            showConfirmDialog(
                                "1",
                                "提示",
                                errDesc,
                                "",
                                "确定",
                                ""
                            )
                        }

                    }
                })
        rv_coupon.adapter = mAdapter
        // Reaching the end of the list requests mPage, which the last successful load has already
        // moved forward.
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener {
            refreshData()
        }
    }

    private fun refreshData() {
        mPage = 1
        getData()
        // Swipe is disabled while a refresh is in flight, and finishRefresh re-enables it on both
        // success and error.
        sw_coupon.isEnabled = false
    }

    fun getData() {
        HttpConnect.networkRequest(
            if (mType == 2 || mType == 4) {
                RetrofitFactory.getServices(MeApi::class.java)
                    .getPromoteSalesPage(
                        mIncomeType,
                        mPage, 10
                    )
            } else {
                RetrofitFactory.getServices(MeApi::class.java)
                    .getPendReviewPage(
                        mCurdateType, mIncomeType,
                        mSettlementStatus, mPage, 10
                    )
            },
            object :
                BaseObserver<Response<BaseBean<ExtendOrderBean>>>(this@ExtendMoenyActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExtendOrderBean>>?) {
                    // The spinner is cleared before parsing, so it stops even if parsing later
                    // throws.
                    finishRefresh()
                    try {
                        if (response?.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                val code = bean.code ?: 0
                                val msg = bean.msg ?: ""
                                // If checkCode fails, nothing else happens here: mPage is not
                                // advanced and the list is left unchanged.
                                if (StatusCodeUtil.checkCode(code, msg)) {
                                    // For example, page 1 returning 10 records replaces the
                                    // adapter data and moves mPage to 2. If page 2 then returns 0
                                    // records, emptyData sees mPage 2 and shows the "没有更多数据" toast
                                    // instead of the empty view.
                                    if (bean.data?.records?.size ?: 0 > 0) {
                                        if (mPage == 1) {
                                            setData(bean.data?.records!!)
                                        } else {
                                            addData(bean.data?.records!!)
                                        }
                                        mPage++
                                    } else {
                                        emptyData()
                                    }
                                }
                            } else {
                                emptyData()
                            }
                        } else {
                            // For a non-200 response, the raw error body is decoded as UTF-8 and
                            // handed to StatusCodeUtil to build the toast text.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    String(response.errorBody()!!.bytes(), Charsets.UTF_8))
                            )
                        }
                    } catch (e: Exception) {
                        // Any failure while handling the response counts as an empty result, so
                        // page 1 shows the empty view and later pages show a toast.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    emptyData()
                    finishRefresh()
                    e?.run { StatusCodeUtil.handleErrorException(this) }
                }
            })
    }

    fun addData(list: List<OrderBean>) {
        mAdapter.addData(list)
    }

    fun setData(list: List<OrderBean>) {
        showEmpty(false)
        // The list is copied into a mutable list before it is handed to the adapter.
        mAdapter.setData(list.toMutableList())
    }

    /**
     * 空处理
     */
    private fun emptyData(str: String? = null) {
        // On the first page the empty view and the "go extend" entry are shown. On later pages the
        // existing rows stay visible and only a toast appears, using str when it is non-empty.
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (str.isNullOrEmpty()) {
                ToastHelper.show("没有更多数据")
            } else {
                ToastHelper.show(str)
            }
        }
    }

    private fun showEmpty(isEmpty: Boolean) {
        // The recycler view is swapped with the empty view, and ll_go_extent is shown only while
        // the list is empty.
        if (isEmpty) {
            ev_questions?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
            ll_go_extent?.visibility = View.VISIBLE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_questions?.visibility = View.GONE
            ll_go_extent?.visibility = View.GONE
        }
    }

    fun finishRefresh() {
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }

    fun ShareDialog() {
        // Any dialog still open is dismissed before it is replaced, so two filter sheets are never
        // stacked.
        mDialog?.run {
            if (isShowing)
                dismiss()
        }
        // The dialog is seeded with the current filter values. When the user chooses new values,
        // they are stored and the list reloads from page 1.
        mDialog =
            BottomExtendMoenySearchDialog(this).settlementStatus(mSettlementStatus)
                .setCurdateType(mCurdateType)
                .setParamListener(object : BottomExtendMoenySearchDialog.ParamChangeListener {
                    override fun paraChange(settlementStatus: String, curdateType: String) {
                        this@ExtendMoenyActivity.mSettlementStatus = settlementStatus
                        this@ExtendMoenyActivity.mCurdateType = curdateType
                        refreshData()
                    }
                })
        mDialog?.show()
    }

    private fun showConfirmDialog(
        status: String,
        title: String,
        content: String,
        note: String,
        confirm: String,
        cancel: String
    ) {
        // An open note dialog is closed before a new one is built, so only the latest message is
        // shown.
        mNoteDialog?.run {
            if (isShowing)
                dismiss()
        }
        mNoteDialog =
            NoteExtendDialog(this).setStatus(status).setTitle(title).setContent(content)
                .setNote(note)
                .setConfirmListener(confirm) {
                    // Only a confirm label of exactly "微信重新绑定" navigates to SettingActivity, and
                    // either way the dialog is dismissed.
                    if (confirm == "微信重新绑定") {
                        SettingActivity.open(this)
                    }
                    it.dismiss()
                }.setCancelListener(cancel) {
                    it.dismiss()
                }.showDialog()
    }

    /**
     * The subscriber runs on the main thread. Only a PaySucBean named "推广订单" triggers a reload
     * from page 1, and every other payment event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaySucBean) {
        if (event.name == "推广订单") {
            refreshData()
        }
    }
}
