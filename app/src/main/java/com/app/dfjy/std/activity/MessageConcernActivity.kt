/*
 * Shows one paged list in a RecyclerView, either question records or followed users depending on
 * mTabNum, with pull-to-refresh and endless scrolling both funnelling into getData. getData
 * snapshots mPage, calls the matching endpoint and parses the body into QuestionBean or
 * UserFollowBean. A first page swaps in the matching adapter and replaces its rows, and later
 * pages append; mPage advances after each non-empty page is applied. The follow button on a user
 * row sends a follow request directly, or an unfollow request after a confirmation dialog, and on
 * success rewrites that row's status in mAdapter. The swipe layout is disabled while a refresh is
 * in flight and re-enabled by finishRefresh.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.BeLikedHomeAdapter
import com.app.dfjy.std.adapter.MessageFollowersAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.bean.UserFollowBean
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseSuccessBean
import kotlinx.android.synthetic.main.activity_message_concern.*
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

class MessageConcernActivity: BaseNetWorkActivity() {

    /**
     * Next page to request. refreshData resets it to 1, and getData raises it only after a
     * non-empty page is shown. emptyData reads it to choose between the empty layout and a toast.
     */
    var mPage: Int = 1
    /**
     * 0 selects the question endpoint (page size 10) and QuestionBean parsing; any other value,
     * including this default of 1, selects the user-follow endpoint (page size 20). It is read
     * both when sending and when parsing.
     */
    var mTabNum = 1
    /**
     * Holds the last unfollow confirmation, so a dialog that is still showing can be dismissed
     * before a new one opens.
     */
    private var mDialog: CustomizeDialog? = null

    /**
     * Follower rows; it is attached to rv_coupon only when setListData runs.
     */
    lateinit var mAdapter: MessageFollowersAdapter
    /**
     * Question rows; this is the adapter first attached in initRecyclerView.
     */
    lateinit var mQuestionAdapter: BeLikedHomeAdapter


    /**
     * Read lazily from the launching intent, under the extra keys that start() writes.
     */
    private val mPeopleConcernedNum by lazy { intent?.getStringExtra("peopleConcernedNum") }

    private val mMyFansNum by lazy { intent?.getStringExtra("myFansNum") }

    companion object{
        @JvmStatic
        fun start(context: Context, peopleConcernedNum:String, myFansNum:String){
            val intent = Intent(context, MessageConcernActivity::class.java)
            intent.putExtra("peopleConcernedNum", peopleConcernedNum)
            intent.putExtra("myFansNum", myFansNum)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_concern)
        ImmersionBarUtils.setBarWhite(this)
        initUI()
    }

    /**
     * Order matters: both adapters must exist before getData's callbacks call setData or
     * setListData on them.
     */
    private fun initUI() {
        initSw()
        initRecyclerView()
        getData()

        ivHeadLeft.click {
            finish()
        }
     }

    /**
     * Turning the swipe off inside the listener blocks a second pull while the request is
     * outstanding. finishRefresh turns it back on.
     */
    private fun initSw() {
        swCoupon?.setColorSchemeResources(R.color.topic_color)
        swCoupon?.setOnRefreshListener {
            swCoupon?.isEnabled = false
            refreshData()
        }
    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(this)
        mAdapter = MessageFollowersAdapter(
            this,
            0,
            null,
            object : MessageFollowersAdapter.ItemClickListener{
                override fun onClick(status: String) {
                    ToastHelper.show("点击" )
                }

                // Status "0" follows at once, and any other status asks for confirmation before
                // unfollowing. position is carried through so the same row can be updated after
                // the reply.
                override fun onBuyAgain(status: String, followersId: String, position: Int) {
                    //0未关注 1已关注
                    if (status == "0"){
                        UserFollow(followersId, position)
                    }else{
                        showConfirmDialog(followersId, position)
                    }
                }
            }
        )

        // Requests mPage, which after a successful page already points at the next one.
        rv_coupon.addOnScrollListener(object:EndlessRecyclerOnScrollListener(){
            override fun onLoadMore() {
                getData()
            }

        })

        // Tapping a record opens its detail screen by messageId.
        mQuestionAdapter = BeLikedHomeAdapter(this, 11, object : BeLikedHomeAdapter.BeLikedListener{
            override fun onClick(bean: QuestionBean.Data.Records) {
                QuestionsDetailActivity.start(this@MessageConcernActivity,12, bean.messageId, "")
            }

            override fun onTopicClick(topicId: String, name: String) {
            }

            override fun onUserClick(userId: String, name: String) {
            }

        })
        // Until a user-follow first page arrives, the list shows this adapter.
        rv_coupon.adapter = mQuestionAdapter
    }

    /**
     * 显示取消关注弹窗
     */
    private fun showConfirmDialog(followersId: String, position: Int) {
        // Closes any confirmation still on screen, so only one is visible at a time.
        if (mDialog!=null && mDialog!!.isShowing){
            mDialog!!.dismiss()
        }


        // Confirm sends the unfollow request and then closes the dialog; cancel only closes it.
        mDialog = CustomizeDialog(this).setContent("确认不再关注？")
            .setConfirmListener("确认") { dialog ->
                CancelUserFollow(followersId, position)
                dialog.dismiss()
            }
            .setCancelListener("取消") { dialog ->
                dialog.dismiss()
            }
            .showDialog()

    }

    /**
     * Resetting to 1 makes the reply be treated as a first page. Any reply still pending for an
     * older page now fails the requestPage check in getData.
     */
    fun refreshData() {
        mPage = 1
        getData()
    }

    fun getData() {
        // A response is only applied while mPage still equals the page it was requested for.
        val requestPage = mPage
        // Example: after page 1 is applied, mPage is 2 and a scroll sends page 2. If the user
        // refreshes before that reply, mPage becomes 1, so the page-2 reply is ignored.
        HttpConnect.networkRequest(
            if (mTabNum == 0) {
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMessageFollowPage("", requestPage, 10)
            } else {
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .getMmcUserFollowAppPage("", requestPage, 20)
            },
            object : BaseObserver<Response<ResponseBody>>(this, null) {
                override fun onHandleSuccess(it: Response<ResponseBody>?) {
                    // A stale reply is dropped before finishRefresh; the newer request ends the
                    // refresh itself.
                    if (requestPage != mPage) return
                    finishRefresh()
                    try {
                        if (it != null && it.code() == 200) {
                            if (it.body() != null) {
                                // string() consumes the body, so it is read once into bodyStr and
                                // then parsed.
                                val bodyStr = it.body()!!.string()
                                if (mTabNum == 0){
                                    val mData = GsonUtil.buildGson().fromJson(
                                            bodyStr,
                                            QuestionBean::class.java
                                    )
                                    if (mData != null) {
                                        if (StatusCodeUtil.checkCode(mData.code, mData.msg ?: "")) {
                                            val mList = mData.data?.records
                                            // An empty records list ends paging: page 1 shows the
                                            // empty layout, and later pages toast. A null list
                                            // reaches the !! below, which throws into the catch,
                                            // which also calls emptyData.
                                            if (mList?.isEmpty() == true) {
                                                emptyData()
                                            } else {
                                                // Page 1 replaces the rows and reattaches the
                                                // question adapter, while later pages append.
                                                if (mPage == 1) {
                                                    setData(mList!!)
                                                } else {
                                                    addData(mList!!)
                                                }
                                                // Raised only after rows are added, so an empty or
                                                // failed page is asked for again on the next scroll.
                                                mPage++
                                            }
                                        }
                                    } else {
                                        //获取失败时
                                        emptyData()

                                    }
                                }else{
                                    val mData = GsonUtil.buildGson().fromJson(
                                            bodyStr,
                                            UserFollowBean::class.java
                                    )
                                    if (mData != null) {
                                        if (StatusCodeUtil.checkCode(mData.code, mData.msg ?: "")) {
                                            val mList = mData.data?.records
                                            if (mList?.isEmpty() == true) {
                                                emptyData()
                                            } else {
                                                if (mPage == 1) {
                                                    // Null entries in records are dropped before
                                                    // binding.
                                                    setListData(mList!!.filterNotNull())
                                                } else {
                                                    addListData(mData.data?.records?.filterNotNull())
                                                }
                                                mPage++
                                            }
                                        }
                                    } else {
                                        //获取失败时
                                        emptyData()

                                    }
                                }

                            } else {
                                emptyData()
                            }
                        } else {
                            // For a non-200 reply, the toast text comes from the raw error body.
                            // mPage stays unchanged and the empty layout is not shown.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    it,
                                    it?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        // Any failure while reading or parsing is handled like an empty page and
                        // then reported.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    // Same stale check as the success path, applied after the base handler runs.
                    if (requestPage != mPage) return
                    emptyData()
                    finishRefresh()
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * 取消关注用户
     */
    protected fun CancelUserFollow(followersId: String, position: Int) {
        // Request body: followersId is the signed-in user's id, and userId is the id from the
        // tapped row.
        val jsonObject = JSONObject()
        jsonObject["followersId"] = SPUtil.getUserId()
        jsonObject["userId"] = followersId
        HttpConnect.networkRequest(RetrofitFactory.getServices(QuestionsApi::class.java).doCancelUserFollow(jsonObject), object : BaseObserver<Response<BaseSuccessBean>>(this@MessageConcernActivity, false) {
            override fun onHandleSuccess(it: Response<BaseSuccessBean>?) {
                try{
                    if (it != null && it.code() == 200) {
                        val response = it.body()
                        if (response != null) {
                            if (StatusCodeUtil.checkCode(response.code ?: 0, response.msg ?: "")) {
                                // On success, the row at position is marked "0", not followed, so
                                // its next tap follows without confirmation.
                                mAdapter.setUpData(position, "0")
                            }
                        }
                    } else {
                        // For a non-200 reply, shows a toast built from the status code and the
                        // error body text.
                        ToastHelper.show(StatusCodeUtil.errorToast(it!!.code(), it?.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                }catch (e: IOException) {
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
     * 关注用户
     */
    protected fun UserFollow(followersId: String, position: Int) {
        val jsonObject = JSONObject()
        jsonObject["followersId"] = SPUtil.getUserId()
        jsonObject["userId"] = followersId
        HttpConnect.networkRequest(RetrofitFactory.getServices(QuestionsApi::class.java).doUserFollow(jsonObject), object : BaseObserver<Response<BaseSuccessBean>>(this@MessageConcernActivity, false) {
            override fun onHandleSuccess(it: Response<BaseSuccessBean>?) {
                try{
                    if (it != null && it.code() == 200) {
                        val response = it.body()
                        if (response != null) {
                            if (StatusCodeUtil.checkCode(response.code ?: 0, response.msg ?: "")) {
                                // On success, the row at position is marked "1", followed, so its
                                // next tap asks for confirmation.
                                mAdapter.setUpData(position, "1")
                            }
                        }
                    } else {
                        ToastHelper.show(StatusCodeUtil.errorToast(it!!.code(), it?.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                }catch (e: IOException) {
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
     * Appends a later page to the follower rows. A null list is ignored.
     */
    fun addListData(list: List<UserFollowBean.FollowBean>?) {
        if (list != null) {
            mAdapter.addData(list)
        }
    }
    /**
     * Switches rv_coupon to the follower adapter and makes the list visible before replacing its
     * rows.
     */
    fun setListData(list: List<UserFollowBean.FollowBean>) {
        showEmpty(false)
        rv_coupon.adapter = mAdapter
        mAdapter.setData(list)
    }

    fun addData(list: List<QuestionBean.Data.Records>) {
        mQuestionAdapter.addData(list)
    }

    /**
     * Switches rv_coupon back to the question adapter and makes the list visible before replacing
     * its rows.
     */
    fun setData(list: List<QuestionBean.Data.Records>) {
        showEmpty(false)
        rv_coupon.adapter = mQuestionAdapter
        mQuestionAdapter.setData(list)
    }

    /**
     * Stops the spinner and re-enables the swipe that initSw disabled when the refresh started.
     */
    fun finishRefresh() {
        swCoupon?.isRefreshing = false
        swCoupon?.isEnabled = true
    }

    // 显示空布局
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
     * Exactly one of the list and the empty view is visible at a time.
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


    override fun onDestroy() {
        super.onDestroy()
    }
}
