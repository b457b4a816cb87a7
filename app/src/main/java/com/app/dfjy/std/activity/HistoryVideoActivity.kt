/*
 * Shows the user's learning history in a swipe-to-refresh list, with a manage mode for selecting
 * and deleting entries. Each resume and each pull calls getData, and its result goes to setData,
 * addData or emptyData depending on mPage. Footer labels are updated from SucNoteBean events in
 * onEvent, and the click handlers in onCreate read those label texts back as their state. Tapping
 * an entry either opens CoursePalyActivity directly, or stores the video details through SPUtil,
 * fetches the goods' group options and then starts GroupActivity.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.HistoryVideoAdapter
import com.app.dfjy.std.apiurl.ExerciseApi
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.bean.HistoryVideoBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.marqueeBean
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import com.google.gson.Gson
import java.io.IOException
import kotlinx.android.synthetic.main.activity_history_video.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

class HistoryVideoActivity : BaseNetWorkActivity() {


    /**
     * Decides how results are applied: at 1 a result replaces the list and an empty result shows
     * the empty view; any other value appends and shows a toast instead. The shown code only ever
     * sets it to 1, and getData does not send it.
     */
    var mPage = 1
    lateinit var mAdapter: HistoryVideoAdapter
    /**
     * Holds the current confirm dialog so a visible one can be dismissed before a new one is
     * built.
     */
    private var mDialog: NoteDialog? = null

    companion object {
        @JvmStatic
        fun start(
            context: Context,
        ) {
            val intent = Intent(context, HistoryVideoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_video)
        ImmersionBarUtils.setBarWhite(this)
        initRecyclerView()
        initSwipeRefreshLayout()
        head.rightTextView.setBackgroundColor(resources.getColor(R.color.white))
        // The label text itself is the mode flag: "管理" means the list is in normal mode, so the
        // tap switches to manage mode and shows the footer. Changing either string in one place
        // but not the other breaks the toggle.
        head.setRightTextClickListener {
            if (head.rightTextView.text.toString() == "管理") {
                head.rightTextView.text = "取消"
                head.rightTextView.setTextColor(resources.getColor(R.color.topic_color))
                ll_footer.visibility = View.VISIBLE
                mAdapter?.setShow(true)
            } else {
                head.rightTextView.text = "管理"
                head.rightTextView.setTextColor(resources.getColor(R.color.gray666666))
                ll_footer.visibility = View.GONE
                mAdapter?.setShow(false)
            }

        }

        // tv_check is kept in sync by onEvent. It reads "全选" while not every item is checked, so
        // the tap checks all; otherwise it unchecks all.
        rl_check.click {
            if (tv_check.text.toString() == "全选") {
                mAdapter.setCheckAll(true)
            }else{
                mAdapter.setCheckAll(false)
            }
        }
        rl_detele.click {
            // The label length tells whether anything is selected. Plain "删除" has 2 characters,
            // while onEvent sets "删除(n)", for example "删除(2)" with 5 characters, so a length above
            // 3 means at least one checked item.
            if (tv_detele.text.length >3){
                showConfirmDialog()
            }else{
                ToastHelper.show("请勾选数据")
            }
        }
    }

    /**
     * Reloads on every resume, including the first one after onCreate, so the list reflects
     * history written while another screen was open. mPage is not reset here.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(this)
        mAdapter = HistoryVideoAdapter(this, false, object : HistoryVideoAdapter.BeLikedListener {
            override fun onClick(bean: HistoryVideoBean.DataBean, position: Int) {
                // Entries of objectType "3" open the course player with openCtnId, or an empty
                // string when it is null. Every other type goes through toPaly.
                if (bean.objectType == "3") {
                    CoursePalyActivity.start(this@HistoryVideoActivity, bean.openCtnId ?: "")
                } else {
                    toPaly(bean)
                }
            }

        })
        rv_coupon.adapter = mAdapter
    }

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(
            R.color.topic_color
        )
        sw_coupon.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { refreshData() })
    }

    /**
     * Returns to the first page so the result replaces the list, then disables the swipe layout
     * until finishRefresh re-enables it.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        sw_coupon.setEnabled(false)
    }


    /**
     * Fetches the history list and routes the outcome. A non-empty result goes to setData on page
     * 1 and to addData otherwise. Empty results, errors and exceptions all end in emptyData.
     */
    fun getData() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).stuLearningLogHis,
            object :
                BaseObserver<Response<BaseBean<ArrayList<HistoryVideoBean.DataBean>>>>(this@HistoryVideoActivity) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<HistoryVideoBean.DataBean>>>?) {
                    // Called before any checks so the spinner stops and pulling is re-enabled
                    // whatever the response turns out to be.
                    finishRefresh()
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() != null) {
                                val baseBean = response.body()
                                if (StatusCodeUtil.checkCode(
                                        baseBean?.code ?: 0,
                                        baseBean?.msg ?: ""
                                    )
                                ) {
                                    // Only a present but empty list counts as "no data"
                                    if (baseBean?.data?.isEmpty() != true) {
                                        if (mPage == 1) {
                                            setData(baseBean!!.data!!)
                                        } else {
                                            addData(baseBean!!.data!!)
                                        }
                                    } else if (mPage == 1) {
                                        emptyData()
                                    }
                                }
                            } else {
                                // A 200 response with no body counts as no data, but only on the
                                // first page; later pages stay unchanged.
                                if (mPage == 1) {
                                    emptyData()
                                }
                            }
                        } else {
                            // For a non-200 status, the message built from the error body only
                            // appears as a toast when mPage is above 1. On page 1, emptyData just
                            // shows the empty view.
                            emptyData(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    String(response.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any failure while reading or applying the response falls back to the
                        // empty state before being reported.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // A transport-level error is handled like an empty result, and the refresh
                    // indicator is cleared as well.
                    emptyData()
                    finishRefresh()
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }
    /**
     * Sends the selected log ids as a JSON object of the form {"ids": [...]}. On success it resets
     * the delete label and reloads page 1.
     */
    fun getClearData(clearData:List<String>) {
        var jsonObject = JSONObject()
        jsonObject.put("ids",clearData)
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(ExerciseApi::class.java).gsmGoodsLearningLog(jsonObject),
            object :
                BaseObserver<Response<BaseSuccessBean>>(this@HistoryVideoActivity) {
                override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() != null) {
                                val baseBean = response.body()
                                if (StatusCodeUtil.checkCode(
                                        baseBean?.code ?: 0,
                                        baseBean?.msg ?: ""
                                    )
                                ) {
                                    // Resetting the label to "删除" makes rl_detele's length check
                                    // reject further deletes until new selection events arrive.
                                    tv_detele.text ="删除"
                                    refreshData()
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    String(response.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    /**
     * Loads the options for a goods id and opens GroupActivity with two index-aligned lists:
     * option names and their values. If the data list is empty, nothing is opened and no message
     * is shown.
     */
    private fun getGsmGood(mGoodId: String,mGoodName: String) {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(IMApi::class.java).getGsmGood(mGoodId),
            object : BaseObserver<Response<BaseBean<ArrayList<GroupItemBean>>>>(this@HistoryVideoActivity) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<GroupItemBean>>>?) {
                    try {
                        if (null != response && response!!.code() == 200) {
                            if (null != response.body()) {
                                val result = response.body()
                                if (StatusCodeUtil.checkCode(result!!.code ?: 0, result.msg ?: "")) {
                                    if (result.data?.isEmpty() != true) {
                                        val stringList = ArrayList<String>()
                                        val wordList = ArrayList<String>()
                                        val data = result.data
                                        if (data != null) {
                                            for (s in data) {
                                                // Keeps only visible options (isShow "1") whose
                                                // value is not "1". For example, entries (isShow
                                                // "1", value "1"), (isShow "1", value "2") and
                                                // (isShow "0", value "3") produce just the name and
                                                // value of the second entry.
                                                if (s.isShow == "1" && s.optionValue != "1" ) {
                                                    stringList.add(s.optionName)
                                                    wordList.add(s.optionValue)
                                                }
                                            }
                                        }
                                        // The video chosen in toPaly is not among these arguments;
                                        // it is passed only through the copy saved with SPUtil.
                                        GroupActivity.start(
                                            this@HistoryVideoActivity,
                                            mGoodId,
                                            mGoodName,
                                            stringList,
                                            wordList,
                                            2
                                        )
                                    }
                                }
                            }
                        } else {
                            run {
                                ToastHelper.show(
                                    StatusCodeUtil.errorToast(
                                        response!!.code(),
                                        String(response.errorBody()!!.bytes())
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    private fun addData(list: List<HistoryVideoBean.DataBean>) {
        mAdapter?.addData(list.toMutableList())
    }

    /**
     * Hides the empty view before replacing the adapter contents, so a previously empty screen
     * shows the list again.
     */
    private fun setData(list: List<HistoryVideoBean.DataBean>) {
        showEmpty(false)
        mAdapter.setData(list.toMutableList())
    }

    /**
     * Returns a one-element list that lines up by index with getTabList's single label.
     */
    private fun getTabValueList(): ArrayList<String> {
        val list = ArrayList<String>()
        list.add("1")
        return list
    }

    private fun getTabList(): ArrayList<String> {
        val list = ArrayList<String>()
        list.add("群消息")
        return list
    }

    /**
     * On page 1 the empty view replaces the list. Otherwise the list stays, and the given message,
     * or a default "no more data" text, is shown as a toast.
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
     * Exactly one of the empty view and the list is visible. The safe calls skip the change if a
     * view lookup returns null.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            ev_questions?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_questions?.visibility = View.GONE
        }
    }

    /**
     * Undoes refreshData's disabling, so pull-to-refresh only works again once a request has
     * finished or failed.
     */
    private fun finishRefresh() {
        if (sw_coupon != null) {
            sw_coupon.isRefreshing = false
            sw_coupon.isEnabled = true
        }
    }

    private fun showConfirmDialog() {
        // Dismisses any dialog that is still showing, so two confirm dialogs never stack.
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        mDialog = NoteDialog(this)
            .setTitle("确认清除所选记录吗？")
            .setConfirmListener("清除",NoteDialog.OnConfirmListener() {
                // Collects goodsLearningLogId from every checked adapter item and hands the list
                // to getClearData before closing the dialog.
                var clearList = ArrayList<String>()
                mAdapter?.getData()?.forEach {
                    if (it?.check==true){
                        clearList.add(it.goodsLearningLogId)
                    }
                }
                getClearData(clearList)
                it.dismiss()
            }).setCancelListener("取消",NoteDialog.OnCancelListener() {
                it.dismiss()
            }).showDialog()
    }

    /**
     * Copies the playback fields of the history entry into a CourseVideoBean and marks it with
     * paly = true. It then stores the bean as JSON through SPUtil and continues with getGsmGood
     * for the entry's goods.
     */
    fun toPaly(bean: HistoryVideoBean.DataBean){
        val courseVideoBean = CourseVideoBean()
        courseVideoBean?.couseContent = bean?.couseContent
        courseVideoBean?.thumbnailUrl = bean?.thumbnailUrl
        courseVideoBean?.videoUrl = bean?.videoUrl
        courseVideoBean?.allowDownloadFlag = bean?.allowDownloadFlag
        courseVideoBean?.drawMarqueeFlag = bean?.drawMarqueeFlag
        courseVideoBean?.objectId = bean?.objectId
        courseVideoBean?.objectType = bean?.objectType
        courseVideoBean?.goodsId = bean?.goodsId
        courseVideoBean?.status = bean?.status
        courseVideoBean?.videoSource = bean?.videoSource
        courseVideoBean?.lengthNum = bean?.lengthNum
        courseVideoBean?.paly = true
        // The marquee style fields are copied only when marqueeContent holds text. In that case it
        // is parsed as JSON into marqueeBean, and the other fields keep their defaults otherwise.
        if (!TextUtils.isEmpty(bean.marqueeContent)){
            val marqueeBean = GsonUtil.buildGson().fromJson<marqueeBean>(
                bean.marqueeContent,
                marqueeBean::class.java
            )
            courseVideoBean?.fontSize = marqueeBean.fontSize
            courseVideoBean?.fontColor = marqueeBean.fontColor
            courseVideoBean?.transparence = marqueeBean.transparence
            courseVideoBean?.displayType = marqueeBean.displayType
            courseVideoBean?.doubleMarquee = marqueeBean.doubleMarquee
        }
        SPUtil.setShareVideo(
            Gson().toJson(
                courseVideoBean
            )
        )
        // Null goods ids and course names are sent as empty strings.
        getGsmGood(bean?.goodsId?:"",bean?.couseContent?:"")
    }

    /**
     * Runs on the main thread because it changes footer views. Events are matched by exact status
     * and name strings. The "历史观看编辑" status switches the select-all control; "全选" means everything
     * is checked, so the label offers "取消全选" for the next tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean){
        if (event.status == "历史观看编辑" ) {
            if (event.name == "全选") {
                img_check.setImageResource(R.drawable.btn_radio_on)
                tv_check.text = "取消全选"
            } else if (event.name == "没有全选") {
                img_check.setImageResource(R.drawable.btn_radio_off)
                tv_check.text = "全选"
            }
        }else if (event.status == "历史观看编辑选择数量"){
            // A count of "0" restores the plain label that rl_detele rejects. Any other count
            // produces "删除(n)", which passes its length check.
            if (event.name == "0") {
                tv_detele.text = "删除"
            } else {
                tv_detele.text = "删除(" + event.name + ")"
            }
        }

    }
}
