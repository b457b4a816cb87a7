/*
 * Shows a paged list of posts fetched from the collect-page API, with pull-to-refresh, endless
 * scrolling and removal of single entries. initView wires the RecyclerView and the swipe layout,
 * and onResume starts loading through refreshData. getData requests page mPage and either replaces
 * or appends the adapter's list, advancing mPage after each non-empty page. Removal goes from an
 * adapter edit click through SetEdit's dialog to doMessageRemove, which drops the row only after
 * the server accepts it.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.activity.QuestionsDetailActivity
import com.app.dfjy.std.activity.QuestionsTopicActivity
import com.app.dfjy.std.adapter.HomeNewAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.dialog.BottomCollectEditDialog
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import kotlin.text.Charsets
import kotlinx.android.synthetic.main.fragment_log.*
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * 我收藏的文章
 */
class MyLogFragment : BaseFragment() {
    /**
     * Created in initRecyclerView, so it stays null until initView has run; callers use safe
     * calls.
     */
    private var mAdapter: HomeNewAdapter? = null
    /**
     * Next page to request. 1 means the result replaces the list. Example: a refresh sets it to 1,
     * a non-empty reply makes it 2, and the next scroll load appends page 2 and sets it to 3.
     */
    var mPage = 1
    /**
     * Kept so SetEdit can dismiss a dialog that is still showing before it opens a new one.
     */
    private var mEditDialog: BottomCollectEditDialog? = null;
    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    /**
     * Only builds views; the first data load comes from onResume.
     */
    override fun initView() {
        super.initView()
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    private fun initRecyclerView() {
        val mContext = requireContext()
        val manager = LinearLayoutManager(mContext)
        rv_coupon.layoutManager = manager
        // Each callback opens another screen, except onEditClick, which passes the row position on
        // so a later removal can drop exactly that row.
        mAdapter = HomeNewAdapter(context, 11, object : HomeNewAdapter.BeLikedListener {
            override fun onClick(bean: QuestionBean.Data.Records) {
                // A null publishFlag is treated as "" and so takes the second branch.
                if (bean.publishFlag ?: "" == "1") {
                    QuestionsDetailActivity.start(context, 11, bean.messageId, "")

                } else {
                    QuestionsDetailActivity.start(context, 10, bean.messageId, "")

                }
            }

            override fun onTopicClick(topicId: String, name: String) {
                QuestionsTopicActivity.start(context, topicId, name)

            }

            override fun onUserClick(userId: String, name: String) {
                PersonalHomeActivity.start(context, 6, userId)
            }

            override fun onEditClick(messageId: String,position:Int) {
                SetEdit(messageId,position)
            }

        })

        rv_coupon.adapter = mAdapter
        // Loads the page mPage already points to, since getData advanced it after the previous
        // non-empty page.
        rv_coupon.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData()
            }
        })

    }

    /**
     * 显示编辑弹窗,选择后移除该条收藏
     */
    fun SetEdit(messageId:String,position:Int) {
        // Dismissed first so the reference is not overwritten while an old dialog stays on screen.
        if (null != mEditDialog) {
            if (mEditDialog!!.isShowing)
                mEditDialog!!.dismiss()
        }
        // Confirming in the dialog removes the same messageId and position that the edit click
        // supplied.
        mEditDialog = BottomCollectEditDialog(context)
            .setShareListener { dialog, _ ->
                doMessageRemove(messageId,position)
            }
            .showDialog()
    }

    private fun initSwipeRefreshLayout() {
        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * The swipe gesture stays disabled until finishRefresh runs from either the success or the
     * error callback, so a second pull cannot start while this load is in flight.
     */
    private fun refreshData() {
        mPage = 1
        getData()
        sw_coupon.isEnabled = false
    }

    fun getData() {
        val state = ""
        val request = RetrofitFactory.getServices(QuestionsApi::class.java)
            .getMmcMessageCollectPage(state, mPage, 10)
        HttpConnect.networkRequest(request, object :
            BaseObserver<Response<ResponseBody>>(context, null) {
            override fun onHandleSuccess(responses: Response<ResponseBody>?) {
                // Runs before any parsing, so the spinner stops whatever the reply holds.
                finishRefresh()
                try {
                    if (responses != null && responses.code() == 200) {
                        if (responses.body() == null) {
                            emptyData()
                            return
                        }
                        val json = responses.body()!!.string()
                        val bean = GsonUtil.buildGson().fromJson(json, QuestionBean::class.java)
                        if (bean != null) {
                            // When checkCode returns false, this method changes neither the list
                            // nor the empty view.
                            if (StatusCodeUtil.checkCode(bean.code, bean.msg ?: "")) {
                                // True only when records exist and are empty. If data or records
                                // is null, the !! below throws and the catch block ends in
                                // emptyData.
                                val isEmpty = bean.data?.records?.isEmpty() == true
                                if (isEmpty) {
                                    emptyData()
                                } else {
                                    // Page 1 goes through setData, which also hides the empty
                                    // view; later pages are appended.
                                    if (mPage == 1) setData(bean.data?.records!!) else addData(
                                        bean.data?.records!!
                                    )
                                    // Advanced only after a non-empty page, so an empty later page
                                    // leaves mPage as it is and the next scroll asks for the same
                                    // page again.
                                    mPage++
                                }
                            }
                        } else {
                            emptyData()
                        }
                    } else {
                        // Non-200 replies show a toast built from the code and the error body
                        // text.
                        ToastHelper.show(StatusCodeUtil.errorToast(responses!!, responses.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                    }
                } catch (e: Exception) {
                    // Any failure while parsing is treated like an empty reply; on page 1 this
                    // shows the empty view.
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }

            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // The error path only resets the refresh state and leaves the list as it is.
                finishRefresh()
                if (e != null) {
                    StatusCodeUtil.handleErrorException(e)
                }

            }
        })
    }

    fun doMessageRemove(messageId: String,position :Int) {
        // The request body is a JSON object with the single key messageId.
        val jsonObject = JSONObject()
        jsonObject.put("messageId", messageId)
        val request =
            RetrofitFactory.getServices(QuestionsApi::class.java).doMessageRemove(jsonObject)
        HttpConnect.networkRequest(request, object :
            BaseObserver<Response<BaseSuccessBean>>(context, false) {
            override fun onHandleSuccess(responses: Response<BaseSuccessBean>) {
                try {
                    if (responses.code() == 200) {
                        val bean = responses.body()
                        if (bean != null) {
                            if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                // The row is dropped locally only after the server code passes
                                // checkCode.
                                mAdapter?.setRemoveData(position)
                            }
                        }
                    } else {
                        ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                responses.code(),
                                responses.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    private fun addData(data: MutableList<QuestionBean.Data.Records>) {
        mAdapter?.addData(data)
    }

    private fun setData(data: MutableList<QuestionBean.Data.Records>) {
        showEmpty(false)
        mAdapter?.setData(data)
    }

    private fun emptyData(toastStr: String? = null) {
        // On the first page, no data means the empty view; on later pages it means the end of the
        // list, reported by toast.
        if (mPage == 1) {// 空数据
            showEmpty(true)
        } else {
            if (null == toastStr || toastStr.isEmpty())
                ToastHelper.show("没有更多数据")
            else
                ToastHelper.show(toastStr)
        }
    }

    /**
     * The two views are always set to opposite visibility; safe calls skip the change when a view
     * is not available.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            ev_coupon?.visibility = View.VISIBLE
            rv_coupon?.visibility = View.GONE
        } else {
            rv_coupon?.visibility = View.VISIBLE
            ev_coupon?.visibility = View.GONE
        }
    }

    /**
     * Undoes the disabling done in refreshData.
     */
    private fun finishRefresh() {
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, so the list is rebuilt after returning from any
        // opened screen.
        refreshData()
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_log
    }

    companion object {

        fun newInstance(): MyLogFragment {
            // The fragment takes no arguments, so the bundle stays empty.
            val bundle = Bundle()
            val fragment = MyLogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
