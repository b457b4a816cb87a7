/*
 * Lets the user pick a system avatar from a server-provided list and reports the choice back.
 * onCreate sets up pull-to-refresh and a four-column grid, then loadData fetches the images into
 * MyHeadImgAdapter or switches to the empty view. Tapping an item calls setBgData, which submits
 * the image URL. On success it posts a SucNoteBean over EventBus and closes the screen. The
 * refresh layout is disabled while a request runs and is re-enabled by finishRefresh.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.MyHeadImgAdapter
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.sysImageBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CourseItemDecorationThree
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import java.io.IOException
import org.greenrobot.eventbus.EventBus

class MyHeadImgActivity : BaseNetWorkActivity() {
    private var mAdapter: MyHeadImgAdapter? = null

    /**
     * Passed unchanged to the adapter; null if the screen was opened without the extra.
     */
    private val mNote by lazy {
        intent?.getStringExtra("note")
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context, note: String
        ) {
            val intent = Intent(context, MyHeadImgActivity::class.java)
            intent.putExtra("note", note)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_head_img)
        ImmersionBarUtils.setBarWhite(this)
        // Views are set up before loadData so the first response finds an adapter and a refresh
        // layout to update.
        initSwipeRefreshLayout()
        initRecyclerView()
        loadData()

        findViewById<ImageView>(R.id.ivHeadLeft)?.click {
            finish()
        }
    }

    private fun initSwipeRefreshLayout() {
        // 设置刷新监听
        findViewById<SwipeRefreshLayout>(R.id.swCourse)?.setOnRefreshListener {
            // Disabling the layout blocks a second pull until finishRefresh re-enables it after
            // the response or the error.
            findViewById<SwipeRefreshLayout>(R.id.swCourse)?.isEnabled = false
            loadData()
        }
        findViewById<SwipeRefreshLayout>(R.id.swCourse)?.setColorSchemeResources(R.color.topic_color)
    }

    private fun initRecyclerView() {
        val horizontalLayout = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rvCourse)?.layoutManager = horizontalLayout
        mAdapter = MyHeadImgAdapter(this, mNote, null,
            object : MyHeadImgAdapter.ItemClickListener {
                override fun onClick(iSignStatus: Int, info: sysImageBean?) {
                    // A null bean or a null URL sends an empty string to the server.
                    setBgData(info?.resourceUrl ?: "") //通知后台选中的头像
                }
            })
        findViewById<RecyclerView>(R.id.rvCourse)?.addItemDecoration(CourseItemDecorationThree())
        findViewById<RecyclerView>(R.id.rvCourse)?.adapter = mAdapter
    }

    /**
     * The list appears only for HTTP 200 with a non-null body, a passing checkCode and a non-empty
     * list. A null body or an empty list shows the empty view, and other HTTP codes show a toast
     * built from the error body.
     */
    protected fun loadData() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).userSetupAvatar,
            object :
                BaseObserver<retrofit2.Response<BaseBean<ArrayList<sysImageBean>>>>(this, null) {
                override fun onHandleSuccess(t: retrofit2.Response<BaseBean<ArrayList<sysImageBean>>>?) { // 结束刷新
                    finishRefresh()
                    try {
                        if (t != null && t.code() == 200) {
                            val baseBean = t.body()
                            if (baseBean != null) {
                                // When checkCode rejects the code, neither the list nor the empty
                                // view is changed here.
                                if (StatusCodeUtil.checkCode(
                                        baseBean.code ?: 0,
                                        baseBean.msg ?: ""
                                    )
                                ) {
                                    if (baseBean.data != null && (baseBean.data?.size
                                            ?: 0) > 0
                                    ) {
                                        setListData(baseBean.data!!)
                                    } else {
                                        showEmpty(true)
                                    }
                                }
                            } else {
                                showEmpty(true)
                            }
                        } else {
                            // Non-200 responses reach here; a null response or a missing error
                            // body throws and lands in the catch below.
                            val bytes = t?.errorBody()!!.bytes()
                            val content = String(bytes, Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), content))
                        }
                    } catch (e: Exception) {
                        showEmpty(true)
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Network-level failures also hide the list and end the refresh spinner.
                public override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    showEmpty(true)
                    finishRefresh()
                    StatusCodeUtil.handleErrorException(e) //服务器异常
                }
            })
    }

    /**
     * Sends the chosen URL as profilePicture in a JSON body; the screen stays open unless the
     * server confirms.
     */
    fun setBgData(url: String) {
        val con = JSONObject()
        con["profilePicture"] = url
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).doUserSetupAvatarPic(con),
            object : BaseObserver<retrofit2.Response<BaseSuccessBean>>(this, null) {
                override fun onHandleSuccess(t: retrofit2.Response<BaseSuccessBean>) {
                    try {
                        if (t.code() == 200) {
                            val baseBean = t.body()
                            if (baseBean != null && StatusCodeUtil.checkCode(
                                    baseBean.code ?: 0,
                                    baseBean.msg ?: ""
                                )
                            ) {
                                // Subscribers receive the URL in a SucNoteBean, and the screen
                                // finishes only after the post.
                                EventBus.getDefault()
                                    .post(SucNoteBean("设置系统头像", url))//通过EventBus通知头像设置成功
                                this@MyHeadImgActivity.finish()
                            }
                        } else {
                            val bytes = t.errorBody()!!.bytes()
                            val content = String(bytes, Charsets.UTF_8)
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), content))
                        }
                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }

                }

                // Unlike loadData, a failure here changes neither the empty view nor the refresh
                // state.
                public override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e) //服务器异常
                    }
                }
            })
    }

    /**
     * Hides the empty view before the adapter gets the new list.
     */
    internal fun setListData(list: List<sysImageBean>) {
        showEmpty(false)
        mAdapter?.setData(list)
    }

    /**
     * Stops the spinner and re-enables pull, undoing the lock set in the refresh listener.
     */
    fun finishRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swCourse)?.isRefreshing = false
        findViewById<SwipeRefreshLayout>(R.id.swCourse)?.isEnabled = true
    }

    /**
     * Toggles the grid and the empty view so that exactly one of them is visible.
     */
    internal fun showEmpty(show: Boolean) {
        if (show) {
            findViewById<RecyclerView>(R.id.rvCourse)?.visibility = View.GONE
            findViewById<EmptyView>(R.id.ev_empty)?.visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvCourse)?.visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_empty)?.visibility = View.GONE
        }
    }
}
