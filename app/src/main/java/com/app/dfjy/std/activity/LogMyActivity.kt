package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.HomeNewAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.dialog.BottomLogEditDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import kotlinx.android.synthetic.main.activity_log_my.*
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

/**
 * Lists one of three paged message feeds for the current user, chosen by the "type" extra, with
 * pull-to-refresh, load-more on scroll, and an edit dialog that can delete an item or open it for
 * editing.
 */
class LogMyActivity : BaseNetWorkActivity() {

    //1 收藏   2我赞过的   其他为发布日志
    private val mType by lazy { intent?.getIntExtra("type", 0) }
    private val mTitle by lazy { intent?.getStringExtra("title") }
    /**
     * Next page number to request; starts at 1, is reset to 1 by refreshData, and advances only
     * after a non-empty page is shown.
     */
    var mPage: Int = 1
    /**
     * Passed as the first argument of every list query; nothing in this class changes it, so it
     * stays an empty string.
     */
    var mContent = ""

    // 消息编辑框
    private var mEditDialog: BottomLogEditDialog? = null

    /**
     * Assigned in initRecyclerView; getData, setData and addData need it, so initRecyclerView must
     * run before any request.
     */
    lateinit var mAdapter: HomeNewAdapter

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int, title: String) {
            val intent = Intent(context, LogMyActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_my)
        ImmersionBarUtils.setBarWhite(this)
        initUI()
    }

    private fun initUI() {
        HeadView.setTitle(mTitle)
        HeadView.setRightClickListener {
            QuestionsActivity.start(this, "1", "0", "")
        }
        // Order matters: the adapter is built before getData, because the reply callback writes
        // into mAdapter.
        initSw()
        initRecyclerView()
        getData()
    }

    private fun initSw() {
        swCoupon?.setColorSchemeResources(R.color.topic_color)
        swCoupon?.setOnRefreshListener {
            // Disabling the swipe stops a second pull while a request is pending; finishRefresh
            // turns it back on after both success and error.
            swCoupon?.isEnabled = false
            refreshData()
        }
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        rv_coupon?.layoutManager = manager
        // The adapter falls back to type 1 only when the activity has no intent, since getIntExtra
        // otherwise yields 0.
        mAdapter = HomeNewAdapter(this, mType ?: 1, object : HomeNewAdapter.BeLikedListener {
            override fun onClick(bean: QuestionBean.Data.Records) {
                // A null publishFlag counts as "", so only "1" opens the detail screen in mode 11
                // and everything else opens it in mode 10.
                if ((bean.publishFlag ?: "") == "1") {
                    QuestionsDetailActivity.start(this@LogMyActivity, 11, bean.messageId, "")
                } else {
                    QuestionsDetailActivity.start(this@LogMyActivity, 10, bean.messageId, "")
                }
            }

            override fun onTopicClick(topicId: String, name: String) {
                QuestionsTopicActivity.start(this@LogMyActivity, topicId, name)
            }

            override fun onUserClick(userId: String, name: String) {
                PersonalHomeActivity.start(this@LogMyActivity, 6, userId)
            }

            override fun onEditClick(messageId: String, position: Int) {
                SetEdit(messageId, position)
            }
        })
        rv_coupon?.adapter = mAdapter
        // Each load-more call asks for the current mPage, which is already the next unloaded page.
        rv_coupon?.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })
    }

    /**
     * Setting mPage to 1 makes the next reply go through setData, which replaces the list instead
     * of appending to it.
     */
    fun refreshData() {
        mPage = 1
        getData()
    }

    fun getData() {
        // The page number is captured here so the reply can be compared with mPage. For example,
        // if a pull sets mPage to 1 while page 3 is still loading, the page 3 reply sees 3 != 1
        // and is ignored.
        val page = mPage
        // Every feed is requested 10 records at a time.
        val ob =  when (mType) {
            1 -> {//收藏
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageCollectPage(
                    mContent,
                    mPage,
                    10
                )
            }
            2 -> {//我赞过的
                RetrofitFactory.getServices(QuestionsApi::class.java).getMsgCurUserLikes(
                    mContent,
                    mPage,
                    10
                )
            }
            else -> {//发布日志
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcMessageCurrentUserPage(
                    mContent,
                    mPage,
                    10
                )
            }
        }
        HttpConnect.networkRequest(
            ob,
            object : BaseObserver<Response<ResponseBody>>(this, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    // This runs before the stale-page check, so the spinner also stops for replies
                    // that are then dropped.
                    finishRefresh()
                    // A reply for a page that is no longer the next one to load is dropped.
                    if (page != mPage) return
                    try {
                        if (response?.code() == 200) {
                            val responseBody: ResponseBody? = response.body()
                            if (responseBody != null) {
                                val result: String? = responseBody.string()
                                val bean: QuestionBean? = GsonUtil.buildGson().fromJson(
                                    result,
                                    QuestionBean::class.java
                                )
                                if (bean != null) {
                                    // If checkCode rejects the code, nothing else happens: the
                                    // list is left as it is and mPage does not change.
                                    if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                        // Only an empty list counts as empty here. A null records
                                        // list goes to the else branch, where the !! throws, and
                                        // the catch then calls emptyData.
                                        if (bean.data?.records?.let { it.isEmpty() } == true) {
                                            emptyData()
                                        } else {
                                            if (mPage == 1) {
                                                setData(bean.data?.records!!)
                                            } else {
                                                addData(bean.data?.records!!)
                                            }
                                            // An empty or failed page leaves mPage alone, so
                                            // scrolling again asks for the same page.
                                            mPage++
                                        }
                                    }
                                } else {
                                    emptyData()
                                }
                            } else {
                                emptyData()
                            }
                        } else {
                            // For a non-200 reply, the error body is read as text and handed to
                            // errorToast. A null error body throws and ends up in the catch below.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response,
                                    String(response!!.errorBody()!!.bytes())
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // A parse or read failure on page 1 shows the empty view. On a later page
                        // it shows the "no more data" toast.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                // A transport failure only stops the refresh; mPage and the list stay as they are.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    finishRefresh()
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            }
        )
    }

    /**
     * Appends a later page to the records already in the adapter.
     */
    fun addData(list: MutableList<QuestionBean.Data.Records>) {
        mAdapter.addData(list)
    }

    /**
     * Replaces the adapter contents and makes sure the list is visible instead of the empty view.
     */
    fun setData(list: MutableList<QuestionBean.Data.Records>) {
        showEmpty(false)
        mAdapter.setData(list)
    }


    fun finishRefresh() {
        swCoupon?.isRefreshing = false
        swCoupon?.isEnabled = true
    }


    /**
     * On the first page an empty result means there is nothing to show, so the empty view replaces
     * the list. On later pages the current list stays and a toast appears, using toastStr when it
     * is given.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The list and the empty view are never visible at the same time.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rv_coupon.visibility = View.GONE
            ev_empty.visibility = View.VISIBLE
        } else {
            rv_coupon.visibility = View.VISIBLE
            ev_empty.visibility = View.GONE
        }
    }

    // 编辑浮框创建
    fun SetEdit(messageId: String, position: Int) {
        // Any dialog already open is closed first, so only one edit dialog is on screen.
        if (mEditDialog?.isShowing == true) {
            mEditDialog?.dismiss()
        }
        mEditDialog = BottomLogEditDialog(this)
            .setShareListener { dialog, type ->
                when (type) {
                    // Option 1 removes the message on the server and, on success, removes it from
                    // the list.
                    1 -> {
                        //删除自己的说说
                        doMessageRemove(messageId, position)
                    }
                    // Option 2 opens QuestionsActivity with "8" and the message id.
                    2 -> {
                        QuestionsActivity.start(this, "8", messageId, "")
                    }
                }
                // The dialog closes after any option, including values the when does not handle.
                dialog.dismiss()
            }
            .showDialog()
    }

    // 自己用户删除说说
    fun doMessageRemove(messageId: String, position: Int) {
        // The request body is a JSON object holding only the message id.
        val params = com.alibaba.fastjson.JSONObject()
        params["messageId"] = messageId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).doMessageRemove(params),
            object : BaseObserver<Response<BaseSuccessBean>>(this, false) {
                override fun onHandleSuccess(response: Response<BaseSuccessBean>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let {
                                // The row at the position captured when the dialog opened is
                                // removed, but only after the server accepts the code.
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    //刷新用户的动态消息
                                   mAdapter.setRemoveData(position)
                                }
                            }
                        } else {
                            // For a non-200 reply, the error body text and the status code are
                            // passed to errorToast.
                            val errorBody = response.errorBody()!!.bytes();
                            val errorData = String(errorBody);
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorData));
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // A network failure leaves the list unchanged.
                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }


}
