/*
 * Shows the groups the current IM user has joined in a swipe-to-refresh RecyclerView and lets the
 * user search them by name. getData loads the list from QuestionsApi, and setListData caches it in
 * mGroupList. A search filters that cached list in memory and makes no new request. Pulling to
 * refresh, or closing the search bar, sets mPage back to 1 and loads the list again. An item's
 * buy-again action calls getGsmGood, which loads that group's options through IMApi and opens
 * GroupActivity with the options to show.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.MessageAddToAdapter
import com.app.dfjy.std.apiurl.IMApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.GroupItemBean
import com.app.dfjy.std.bean.HomeGroupItemBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

class MessageGroupToActivity : BaseNetWorkActivity() {
    /**
     * Read lazily from the launch extras. It is 0 when the extra is absent and null only if there
     * is no intent. A value of 1 changes the search hint, and the value goes to the adapter as its
     * type.
     */
    private val mType by lazy { intent?.getIntExtra("type",0) }
    private val mTitle by lazy { intent?.getStringExtra("title") }
    private val mId by lazy { intent?.getStringExtra("id") }
    lateinit var mAdapter: MessageAddToAdapter
    /**
     * Holds the last successful full load. filterMemberList and the empty-query restore both read
     * from it, and setListData replaces its whole contents.
     */
    var mGroupList = mutableListOf<HomeGroupItemBean>()
    /**
     * Updated on every edit by afterTextChanged, but only applied when the keyboard search key is
     * pressed.
     */
    var mContent ="" //搜索内容
    /**
     * Only ever set to 1 in this class. emptyData uses it to choose between the empty view and a
     * toast.
     */
    var mPage=1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_add_to)
        ImmersionBarUtils.setBarWhite(this)
        initUI()
    }

    private fun initUI() {
        findViewById<HeadView>(R.id.HeadView).setTitle(mTitle)
        if(mType==1){
            findViewById<EditText>(R.id.et_search).hint ="搜索社群名称"
        }
        // The adapter must exist before getData runs, because the callbacks call mAdapter.setData
        // on the lateinit field.
        initSw()
        initRecyclerView()
        getData()
        // The header's right button only reveals the search bar; it does not search.
        findViewById<HeadView>(R.id.HeadView).setRightClickListener {
            findViewById<RelativeLayout>(R.id.rl_reach).visibility =View.VISIBLE
        }

        // Closes the search bar. Clearing the text first fires afterTextChanged, which restores
        // the cached list. refreshData then loads a fresh one from the server.
        findViewById<TextView>(R.id.tv_search).click {
            findViewById<RelativeLayout>(R.id.rl_reach).visibility =View.GONE
            mContent = ""
            findViewById<EditText>(R.id.et_search).setText("")
            refreshData()
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener( object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }
            // An empty query restores the full cached list right away. A non-empty query is only
            // stored until the search key is pressed.
            override fun afterTextChanged(s: Editable?) {
                mContent = s.toString()
                if(s.toString().isEmpty()){
                    showEmpty(mGroupList.isEmpty())
                    mAdapter.setData(mGroupList)
                }
            }
            // Text made only of whitespace counts as empty. For example, "  " hides the clear icon
            // and keeps the 12sp size.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = findViewById<EditText>(R.id.et_search).text.toString()
                if (TextUtils.isEmpty(text.trim())) {
                    findViewById<ImageView>(R.id.img_et_search_clear).visibility = View.GONE
                    findViewById<EditText>(R.id.et_search).textSize = 12F
                } else {
                    findViewById<ImageView>(R.id.img_et_search_clear).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_search).textSize = 14F
                }
            }

        })

        // Only IME_ACTION_SEARCH is consumed by returning true. Other actions return false, so
        // their default handling goes on.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { _, actionId, _ ->
            //判断软键盘的搜索键是否按下
            if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                filterMemberList()
                return@setOnEditorActionListener true
            }
            false
        }
        // Setting empty text fires afterTextChanged, which brings back the unfiltered list.
        findViewById<ImageView>(R.id.img_et_search_clear)?.click {
            findViewById<EditText>(R.id.et_search)?.setText("")
        }
    }

    private fun initSw() {
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.run {
            setColorSchemeResources(R.color.topic_color)
        }
        // Swiping is turned off while the request runs, so a second pull cannot start another
        // load. finishRefresh turns it back on.
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.isEnabled = false
            refreshData()
        }
    }
    private fun initRecyclerView() {
        val manager = LinearLayoutManager (this)
        findViewById<RecyclerView>(R.id.rv_coupon).layoutManager = manager
        // onClick does nothing here. onBuyAgain passes the group id and name on, with an empty
        // string for either one when it is null.
        mAdapter= MessageAddToAdapter(this,mType?:0,null,object : MessageAddToAdapter.ItemClickListener{
            override fun onClick(status: String) {

            }
            override fun onBuyAgain(bean: HomeGroupItemBean, position: Int) {
                getGsmGood(bean.groupId?:"",bean.name?:"")

            }
        })
        findViewById<RecyclerView>(R.id.rv_coupon).adapter=mAdapter
    }
    fun refreshData(){
        mPage=1
        getData()
    }
    fun getData(){
        HttpConnect.networkRequest(RetrofitFactory.getServices(QuestionsApi::class.java).run {
            // Both branches send the same request with the IM user id, so mType has no effect on
            // what is fetched.
            if(mType!=null&&mType==1){
                    getJoinedAllGroupList(SPUtil.getIMUserId())
                }else{
                    getJoinedAllGroupList(SPUtil.getIMUserId())
            }
        }, object : BaseObserver<Response<BaseBean<ArrayList<HomeGroupItemBean>>>>(this, null){
            override fun onHandleSuccess(response: Response<BaseBean<ArrayList<HomeGroupItemBean>>>?) {
                // Called first, so the spinner stops even if handling the response throws.
                finishRefresh()
                try {
                    // Needs both HTTP 200 and StatusCodeUtil.checkCode on the body. When checkCode
                    // fails, the run block returns Unit rather than null, so the elvis is skipped
                    // and the current list stays. Only a null body reaches emptyData.
                    if (response != null && response.code() == 200) {
                        response?.body()?.run {
                            if (StatusCodeUtil.checkCode(this.code ?: 0, this.msg ?: "")) {
                                if (this.data != null && this.data!!.size > 0) {
                                    setListData(this.data!!)
                                } else {
                                    emptyData()
                                }
                            }
                        }?: emptyData()
                    } else {
                        // Turns the error body into UTF-8 text for the toast. Any exception thrown
                        // in this block is caught below and shows the empty state.
                        val errorMsg = response?.errorBody()!!.bytes().toString(
                            Charsets.UTF_8
                        )
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg))
                    }
                } catch (e: Exception) {
                    emptyData()
                    StatusCodeUtil.errorException(e)
                }
            }

            // On a network failure the list area shows the empty state and the refresh spinner
            // stops.
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                emptyData()
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }
    /**
     * Does a case-sensitive substring match of each name against mContent, using only the cached
     * list. For example, with the cached names "Math A" and "math B", the query "Math" keeps only
     * "Math A". An empty query keeps every item. mGroupList itself is not changed.
     */
    private fun filterMemberList() {
        var s=mGroupList.filter {
            it.name.contains(mContent)
        }.toMutableList()
        if(s.size>0){
            showEmpty(false)
        }else{
            showEmpty(true)
        }
        mAdapter.setData(s)
    }

    /**
     * mGroupList receives copies of the element references, while the adapter is given the list
     * object passed in.
     */
    internal fun setListData(list: MutableList<HomeGroupItemBean>) {
        showEmpty(false)
        mGroupList.clear()
        mGroupList.addAll(list)
        mAdapter.setData(list)
    }
    /**
     * Undoes what the refresh listener did: it stops the spinner and lets the user swipe again.
     */
    fun finishRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.run {
            isRefreshing = false
        }
        findViewById<SwipeRefreshLayout>(R.id.swCoupon)?.run { isEnabled = true }
    }
    /**
     * On page 1 it shows the empty view. On later pages it shows a toast with toastStr, or
     * "没有更多数据" when toastStr is null or empty. The callers in this class pass no argument.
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
     * Shows either the list or the EmptyView, never both at once.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.GONE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rv_coupon).visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_empty).visibility = View.GONE
        }
    }
    /**
     * Keeps the options whose isShow is "1" and whose optionValue is not "1". Their names and
     * values go into two parallel lists, matched by index. For example, (A, show 1, value 2), (B,
     * show 1, value 1) and (C, show 0, value 3) produce [A] and [2].
     */
    private fun getGsmGood(mGoodId:String,mGoodName:String){
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(IMApi::class.java).getGsmGood(mGoodId),
            object : BaseObserver<Response<BaseBean<java.util.ArrayList<GroupItemBean>>>>(
                this, null
            ) {
                override fun onHandleSuccess(response: Response<BaseBean<java.util.ArrayList<GroupItemBean>>>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            response?.body()?.run {
                                if (StatusCodeUtil.checkCode(this.code ?: 0, this.msg ?: "")) {
                                    // The check also passes when data is null. In that case
                                    // forEach is skipped and GroupActivity opens with empty lists.
                                    if(this.data?.isEmpty() != true){
                                        val optionList = ArrayList<String>()
                                        val optionValueList = ArrayList<String>()
                                        this.data?.forEach {
                                            if (it.isShow == "1"&&it.optionValue!="1") {
                                                optionList.add(it.optionName)
                                                optionValueList.add(it.optionValue)
                                            }
                                        }
                                        GroupActivity.start(
                                            this@MessageGroupToActivity,
                                            mGoodId,
                                            mGoodName,
                                            optionList,
                                            optionValueList,
                                            2
                                        )
                                    }
                                }
                            }
                        } else {
                            val errorMsg = response!!.errorBody()!!.bytes().toString(
                                Charsets.UTF_8
                            )
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }
                // A failure here only goes to the base observer and the error handler. No view
                // state changes.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }



    /**
     * Writes the extras that the lazy fields read: type, title and id.
     */
    companion object{
        @JvmStatic
        fun start(context: Context, type: Int, title: String, s: String) {
            val intent = Intent(context, MessageGroupToActivity::class.java)
            intent.putExtra("type",type)
            intent.putExtra("title",title)
            intent.putExtra("id",s)
            context.startActivity(intent)
        }
    }
}
