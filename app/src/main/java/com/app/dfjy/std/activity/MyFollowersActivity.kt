/*
 * Shows a paged list of users picked by an integer type from the launching Intent, with search and
 * pull-to-refresh, and lets the user follow or unfollow people in it. The type sets the title in
 * setUI, the request in getMyVip, and how follow changes are applied to rows. loadData resets
 * mPage to 1 and fetches; scrolling to the end calls getMyVip again with the current mPage; each
 * successful non-empty page increments mPage. Follow and unfollow requests send the logged-in
 * user's id and the target id, then change the row status in the adapter in place instead of
 * reloading.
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.FollowersAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.UserFollowBean
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.IOException

import kotlinx.android.synthetic.main.activity_my_followers.*

import okhttp3.ResponseBody

import retrofit2.Response

//我的粉丝 我的关注 最近联系人
class MyFollowersActivity : BaseNetWorkActivity(), SwipeRefreshLayout.OnRefreshListener{

    /**
     * Next page to request. When it is 1, the response replaces the list. Each non-empty page
     * raises it by one so the next scroll asks for the following page.
     */
    internal var mPage: Int = 1
    /**
     * Read once from the "type" extra, defaulting to 0 when the extra is missing. It selects the
     * title, the endpoint and the follow-update rules, and is also handed to FollowersAdapter
     * (null becomes 0).
     */
    internal val mType :Int? by lazy {
        intent?.getIntExtra("type",0)
    }
    internal var mAdapter:FollowersAdapter? = null
    /**
     * Search keyword sent with every list request. afterTextChanged keeps it in step with the
     * input field, and the tv_search handler resets it to empty.
     */
    private var mContent:String=""
    /**
     * The open unfollow confirmation, if any. It is dismissed before a new one is built, so at
     * most one is showing.
     */
    private var mDialog: CustomizeDialog? = null
    /**
     * Sent as the id argument for types 1, 2, 3, 8, 9, 10 and 12. The other types ignore it.
     */
    private val mMessageId :String? by lazy {
        intent?.getStringExtra("messageId")
    }
    /**
     * Only the type 2 request uses this id.
     */
    private val mCommentId :String? by lazy {
        intent?.getStringExtra("commentId")
    }

    /**
     * initUI must run before loadData because the response handler writes into mAdapter with a
     * non-null assertion.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_followers)
        ImmersionBarUtils.setBarWhite(this)
        initUI()
        loadData()
    }

    companion object {
        /**
         * Puts the type and both ids as extras; the lazy properties above read them back under the
         * same keys.
         */
        fun open(context: Context,type: Int,messageId:String,commentId:String) {
            val intent = Intent(context, MyFollowersActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("messageId", messageId)
            intent.putExtra("commentId", commentId)
            context.startActivity(intent)
        }
    }

    /**
     * Sets the default title first; setUI then replaces it for most types, and types 0 and unknown
     * values keep it.
     */
    protected fun initUI() {
        courseHeadView?.setTitle("粉丝")
        setUI()
        initSwipeRefreshLayout()
        initRecyclerView()

        et_user_search.addTextChangedListener(object : TextWatcher {
            // Reads the whole field, not the changed slice. A blank or whitespace-only text, for
            // example "  ", hides the clear icon and uses the 12f size; any other text shows the
            // icon at 14f.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val s = et_user_search.text.toString()
                if (TextUtils.isEmpty(s.trim())) {
                    img_et_search_clear.visibility = View.GONE
                    et_user_search.textSize = 12f
                } else {
                    img_et_search_clear.visibility = View.VISIBLE
                    et_user_search.textSize = 14f
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // Copies the raw text, spaces included, so the next request sends the keyword
            // untrimmed.
            override fun afterTextChanged(editable: Editable) {
                mContent = editable.toString()
            }
        })

        // The keyboard search action reloads from page 1 with the current mContent. Other actions
        // return false so the default handling still runs.
        et_user_search.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                loadData()
                true
            } else {
                false
            }
        }

        // Emptying the field fires the watcher, which hides this icon and sets mContent to "".
        img_et_search_clear?.click {
            et_user_search?.setText("")
        }
    }

    /**
     * Picks the title per type. Types 1 to 4 register no search click here, while the other
     * branches do; the handler attached at the end of this method is set for every type.
     */
    private fun setUI(){
        when (mType) {
            1,2,3,4 -> {
                when (mType) {
                    1 -> {
                        courseHeadView?.setTitle("赞过这条提问的人")
                    }
                    2 -> {
                        courseHeadView?.setTitle("赞过这条评论的人")
                    }
                    3,4 -> {
                        courseHeadView?.setTitle("最近联系")
                    }
                }
            }
            5 -> {//我的关注
                courseHeadView?.setTitle("关注")
                tv_search.click{
                    loadData()
                }
            }
            6 -> {
                courseHeadView?.setTitle("粉丝")
                tv_search.click{
                    loadData()
                }
            }
            7,10 -> {//最近访问
                courseHeadView?.setTitle("访客")
                tv_search.click{
                    loadData()
                }
            }
            8 -> {//我的关注
                courseHeadView?.setTitle("关注")
                tv_search.click{
                    loadData()
                }
            }
            9 -> {
                courseHeadView?.setTitle("粉丝")
                tv_search.click{
                    loadData()
                }
            }
            11,12 -> {
                courseHeadView?.setTitle("鸡腿")
                tv_search.click{
                    loadData()
                }
            }
            else -> {
                tv_search.click{
                    loadData()
                }
            }
        }

        // The header's right button only reveals the search bar. Searching itself starts from the
        // keyboard action or tv_search.
        courseHeadView.setRightClickListener {
            rl_reach.visibility = View.VISIBLE
        }

        // Hides the search bar, clears the keyword and the field, and reloads page 1, which brings
        // back the unfiltered list.
        tv_search.click{
            rl_reach.visibility = View.GONE
            mContent = ""
            et_user_search.setText("")
            loadData()
        }
    }

    //设置下拉刷新
    private fun initSwipeRefreshLayout() {
        // Disables the layout while loading so a second pull cannot start a parallel page-1
        // request. finishRefresh re-enables it on success or error.
        swCourse.setOnRefreshListener{
            swCourse.isEnabled = false
            loadData()
        }
        swCourse.setColorSchemeResources(R.color.topic_color)
    }

    /**
     * The pull action is handled by the lambda in initSwipeRefreshLayout; this override holds no
     * logic.
     */
    override fun onRefresh() {

    }

    /**
     * Called first in both the success and error callbacks of getMyVip. It stops the spinner and
     * allows pulling again.
     */
    fun finishRefresh(){
        if (swCourse != null){
            swCourse.isRefreshing = false
        }
        if (swCourse != null){
            swCourse.isEnabled = true
        }
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(this)
        rvCourse?.layoutManager = manager
        // The adapter receives the type so rows can render for it. Its callbacks route follow
        // actions back to this activity.
        mAdapter = FollowersAdapter(this, mType ?:0, null, object : FollowersAdapter.ItemClickListener {
            override fun onClick(status: String) {
                ToastHelper.show("点击")
            }

            // Statuses "2" and "3" follow at once; any other status asks for confirmation and then
            // unfollows. Follow turns "3" into "1" and anything else into "4". Unfollow turns "4"
            // into "2" and anything else into "3".
            override fun onBuyAgain( status:String,followersId: String, position: Int) {
                if (status == "2" || status == "3"){
                    UserFollow(status,followersId,position)
                }else{
                    showConfirmDialog(status,followersId,position)
                }
            }
        })
        rvCourse?.adapter = mAdapter
        // Reaching the end fetches mPage as it stands, without resetting it.
        rvCourse?.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                addOrderList()
            }
        })
    }

    /**
     * Confirm sends the unfollow request and then closes the dialog; cancel only closes it.
     */
    private fun showConfirmDialog(status: String,followersId: String,position:Int) {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }

        mDialog = CustomizeDialog(this)
                .setContent("确认不再关注？")
                .setConfirmListener("确认") {
                    //不再关注
                    CancelUserFollow(status,followersId,position)
                    it.dismiss()
                }
                .setCancelListener("取消") {
                    it.dismiss()
                }
                .showDialog()
    }

    /**
     * Resetting the page makes the coming response replace the list instead of appending to it.
     */
    protected fun loadData() {
        mPage = 1
        getMyVip()
    }

    /**
     * Keeps mPage, so this request asks for the page after the last non-empty one.
     */
    private fun addOrderList() {
        getMyVip()
    }

    /**
     * Every branch sends mContent, mPage and a page size of 20. A null or unlisted type uses the
     * same request as type 0.
     */
    private fun getMyVip() {

        val call = when (mType) {
            0 ->{//我的粉丝
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcUserFollowAppPage(mContent,mPage, 20)
            }
            1 ->{//问题的
                RetrofitFactory.getServices(QuestionsApi::class.java).getLikeMessageUser(mContent,mMessageId,mPage, 20)
            }
            2 ->{//评论的
                RetrofitFactory.getServices(QuestionsApi::class.java).getLikeCommentUser(mContent,mMessageId,mCommentId,mPage, 20)
            }
            3 ->{
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeInteractPersonalUser(mContent,mMessageId,mPage, 20)
            }
            4 ->{
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeInteractCurrentUser(mContent,mPage, 20)
            }
            5 ->{//自己的当前关注人
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeFollowList(mContent,mPage, 20)
            }
            6 ->{//自己的当前粉丝
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeMyFollowers(mContent,mPage, 20)
            }
            7 ->{//自己的近期访客
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeVisitList(mContent,mPage, 20)
            }
            8 ->{//公共主页自己的关注人
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeFollowPerUser(mContent,mMessageId,mPage, 20)
            }
            9 ->{//公共主页自己的粉丝
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeFollowersPerUser(mContent,mMessageId,mPage, 20)
            }
            10 ->{//公共主页自己的近期访客
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeVisitPerUser(mContent,mMessageId,mPage, 20)
            }
            11->{//自己的已赞过列表
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeLikesList(mContent,mPage, 20)
            }
            12->{//公共主页自己的已赞通过
                RetrofitFactory.getServices(QuestionsApi::class.java).getHomeLikesPerUser(mContent,mMessageId,mPage, 20)
            }
            else ->{
                RetrofitFactory.getServices(QuestionsApi::class.java).getMmcUserFollowAppPage(mContent,mPage, 20)
            }
        }

        HttpConnect.networkRequest(call, object:
            BaseObserver<Response<ResponseBody>>(this, null) {

            // finishRefresh runs before any parsing, so the spinner stops even if parsing throws.
            // When checkCode fails, the list and mPage stay as they are.
            override fun onHandleSuccess(response: Response<ResponseBody>?) {
                finishRefresh()
                try {
                    if (response != null && response.code() == 200) {
                        if (response.body() == null) {
                            setEmpty()
                            return
                        }
                        // Reads the body as a string; it is then parsed into UserFollowBean with
                        // Gson.
                        val result = response.body()!!.string()
                        val bean = GsonUtil.buildGson().fromJson<UserFollowBean>(result, UserFollowBean::class.java)
                        if (null != bean) {
                            if (StatusCodeUtil.checkCode(bean.code, bean.msg ?:"")) {
                                // True only when records exists and holds no items.
                                val isEmpty = bean.data?.records?.isEmpty() == true
                                if (!isEmpty) {
                                    // Example: the first load has mPage 1, so setListData runs and
                                    // mPage becomes 2; the next scroll requests page 2,
                                    // addListData appends, and mPage becomes 3.
                                    if (mPage == 1) {
                                        setListData(bean.data!!.records!!.filterNotNull())
                                    } else {
                                        addListData(bean.data?.records?.filterNotNull())
                                    }
                                    mPage++
                                } else {
                                    // An empty page does not raise mPage, so the next scroll
                                    // requests the same page again. On later pages, setEmpty keeps
                                    // the rows already shown.
                                    setEmpty()
                                }
                            }
                        } else {
                            setEmpty()
                        }

                    } else {
                        setEmpty()
                        // For a non-200 reply, the raw error body bytes are turned into text for
                        // the toast.
                        val error = response!!.errorBody()!!.bytes()
                        ToastHelper.show(StatusCodeUtil.errorToast(response, String(error)))
                    }
                } catch (ex: Exception) {
                    // Any exception while reading or parsing shows the empty state and is passed
                    // to StatusCodeUtil.
                    setEmpty()
                    StatusCodeUtil.errorException(ex)
                }
            }

            // On a transport failure the list stays unchanged, and only the spinner and the pull
            // lock are reset.
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                finishRefresh()
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    //不再关注
    protected fun CancelUserFollow(status:String,followersId: String?,position:Int) {
        // The logged-in user's id goes under followersId and the target's id under userId;
        // UserFollow builds the same shape.
        val jsonObject = JSONObject()
        jsonObject.put("followersId", SPUtil.getUserId())
        jsonObject.put("userId",followersId)

        HttpConnect.networkRequest(RetrofitFactory.getServices(QuestionsApi::class.java).doCancelUserFollow(jsonObject),
                object : BaseObserver<Response<BaseSuccessBean>>(this, false) {

                    // After checkCode passes: types 7 and 10 update every row whose userId
                    // matches; type 5 removes the row at position; all other types update only the
                    // row at position. The new status is "2" if it was "4", otherwise "3".
                    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                        try {
                            if (response != null && response.code() == 200) {
                                val bean = response.body()
                                bean?.let {
                                    if (StatusCodeUtil.checkCode(it.code ?:0, it.msg ?:"")) {
                                        //移除或更新状态

                                        if (mType == 7 || mType == 10 ){
                                            // Scans the whole list, so every matching row changes,
                                            // not just the tapped one.
                                            mAdapter?.getList()?.forEachIndexed { index, followBean ->
                                                if (followBean.userId == followersId){
                                                    LogHelper.d("数据取关"+"--"+followBean.userId+"--"+followersId)
                                                    if (status == "4"){
                                                        mAdapter?.setUpData(index,"2")
                                                    }else{
                                                        mAdapter?.setUpData(index,"3")
                                                    }
                                                }
                                            }
                                            return
                                        }

                                        // Type 5 is the user's own follow list, so an unfollowed
                                        // person leaves the list instead of changing status.
                                        if (mType == 5){
                                            mAdapter?.setRemoveData(position)
                                            return
                                        }

                                        if (status == "4"){
                                            mAdapter?.setUpData(position,"2")
                                        }else{
                                            mAdapter?.setUpData(position,"3")
                                        }
                                    }
                                }
                            } else {
                                // Only IOException is caught below; this branch shows the HTTP
                                // code with the error body text.
                                val error = response!!.errorBody()!!.bytes()
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(error)))
                            }
                        } catch (ex: IOException) {
                            StatusCodeUtil.errorException(ex)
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

    //关注粉丝
    protected fun UserFollow(status:String,followersId: String?,position:Int) {
        val jsonObject = JSONObject()
        jsonObject.put("followersId", SPUtil.getUserId())
        jsonObject.put("userId",followersId)

        HttpConnect.networkRequest(RetrofitFactory.getServices(QuestionsApi::class.java).doUserFollow(jsonObject),
                object : BaseObserver<Response<BaseSuccessBean>>(this, false) {

                    // After checkCode passes, types 7 and 10 update every row with the matching
                    // userId; the others update only position. The status becomes "1" if it was
                    // "3", otherwise "4".
                    override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                        try {
                            if (response != null && response.code() == 200) {
                                val bean = response.body()
                                bean?.let {
                                    if (StatusCodeUtil.checkCode(it.code ?:0, it.msg ?:"")) {
                                        if (mType == 7 || mType == 10 ){
                                            mAdapter?.getList()?.forEachIndexed { index, followBean ->
                                                if (followBean.userId == followersId){
                                                    LogHelper.d("数据关注"+"--"+followBean.userId+"--"+followersId)
                                                    if (status == "3"){
                                                        mAdapter?.setUpData(index,"1")
                                                    }else{
                                                        mAdapter?.setUpData(index,"4")
                                                    }
                                                }
                                            }
                                            return
                                        }
                                        if (status == "3"){
                                            mAdapter?.setUpData(position,"1")
                                        }else{
                                            mAdapter?.setUpData(position,"4")
                                        }

                                    }
                                }
                            } else {
                                val error = response!!.errorBody()!!.bytes()
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), String(error)))
                            }
                        } catch (ex: IOException) {
                            StatusCodeUtil.errorException(ex)
                        }

                    }

                    override fun onHandleError(e: Throwable?) {
                        // Reports the error only when one was passed in.
                        super.onHandleError(e)
                        if (e != null) {
                            StatusCodeUtil.handleErrorException(e)
                        }
                    }
                })
    }

    /**
     * Appends a later page. A null list is ignored, and mAdapter must already be set up by
     * initRecyclerView.
     */
    internal fun addListData(list: List<UserFollowBean.FollowBean>?) {
        if (null != list) mAdapter!!.addData(list)
    }

    /**
     * Shows the list, hides the empty view and replaces all rows with the first page.
     */
    internal fun setListData(list: List<UserFollowBean.FollowBean>) {
        rvCourse.visibility = View.VISIBLE
        ev_vip.visibility = View.GONE
        mAdapter!!.setData(list)
    }

    /**
     * On page 1 the empty view replaces the list. On later pages the rows already loaded stay and
     * only the empty view is hidden.
     */
    internal fun setEmpty() {
        if (mPage == 1) {
            ev_vip.visibility = View.VISIBLE
            rvCourse.visibility = View.GONE
        } else {
            ev_vip.visibility = View.GONE
        }
    }
}
