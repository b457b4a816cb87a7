/*
 * Shows a paged ranking list and, above it, a header row for the signed-in user, with mType
 * picking which pair of ranking endpoints feeds both. initView builds the list and
 * pull-to-refresh, and initData calls refreshData, which loads the header through getMyData and
 * the first page through getData. Scrolling asks for further pages, and mPage is the number of the
 * next page to request. Like taps from a row or from the header go to doRankingLikes or
 * doCancelRankingLikes, whose replies update both the list row and the header, with mIsLikes
 * holding the header's current state.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.adapter.HomeRankAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.ComentNumBean
import com.app.dfjy.std.bean.HomeUserBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.fragment_home_user.*
import retrofit2.Response

class HomeUserFragment : BaseFragment() {
    /**
     * Read once, on first use, from the arguments newInstance stores, so requireArguments throws
     * if the fragment was built without them. A missing key gives "", and any value other than "1"
     * takes the else branch in every endpoint and layout choice below.
     */
    val mType: String by lazy {
        requireArguments().getString("type", "")
    }

    lateinit var mAdapter: HomeRankAdapter
    /**
     * Starts at 1 and is reset to 1 by refreshData. It is incremented only after a non-empty page
     * is stored. emptyData also reads it to choose between the empty view and a toast.
     */
    var mPage = 1
    /**
     * Compared with "1" to choose between cancelling and adding a like from the header. It is set
     * by setMyData and by every successful like reply that touches the signed-in user.
     */
    var mIsLikes = ""

    companion object {
        /**
         * The type travels in the arguments Bundle rather than a constructor parameter, so mType
         * can still be read when the system recreates the fragment from its arguments.
         */
        fun newInstance(type: String): HomeUserFragment {
            val homeQuestionsFragment = HomeUserFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            homeQuestionsFragment.arguments = bundle
            return homeQuestionsFragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
    }

    /**
     * mAdapter is lateinit and is created in initRecyclerView, so that call has to come before any
     * list response reaches setData, addData or the like handlers.
     */
    override fun initView() {
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    override fun initData() {
        refreshData()
    }

    private fun initRecyclerView() {
        rv_coupon.layoutManager = LinearLayoutManager(context)
        // The row's own isLikes value decides whether the tap cancels or adds a like. The row
        // index passed here is always zero or more, which sends the reply to that list row rather
        // than to the header.
        mAdapter = HomeRankAdapter(context, mType, object : HomeRankAdapter.HomeRankListener {
            override fun onClick(position: Int, userId: String, isLikes: String) {
                if (isLikes == "1") {
                    doCancelRankingLikes(position, userId)

                } else {
                    doRankingLikes(position, userId)
                }
            }
        })
        rv_coupon.adapter = mAdapter
        // Each onLoadMore requests whatever page mPage holds at that moment. After an empty page,
        // mPage is not advanced, so a later scroll asks for the same page again.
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

    /**
     * getMyData runs before the reset because it does not use mPage. mPage must be 1 before
     * getData reads it, so that page 1 is requested and the reply is routed to setData.
     */
    private fun refreshData() {
        getMyData()
        mPage = 1
        getData()
        // Pull-to-refresh stays disabled until finishRefresh runs for the accepted page reply or
        // error. Only the list request re-enables it, not the header request.
        sw_coupon?.isEnabled = false
    }

    fun getData() {
        // The page number is fixed here, so the callbacks below can tell whether mPage has moved
        // on, for example after a refresh, while this request was in flight.
        val page = mPage
        // Both endpoints take the same arguments, a page number and a page size of 20, and both
        // reply with the same HomeUserBean.Data type, so only the call differs.
        val observable = if (mType == "1") {
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getRankingStaticQwmPage(page, 20)
        } else {
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getRankingStaticStudyPage(page, 20)
        }
        HttpConnect.networkRequest(observable,
            object : BaseObserver<Response<BaseBean<HomeUserBean.Data>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<HomeUserBean.Data>>?) {
                    // A response for a page other than the one now expected is dropped.
                    if (page != mPage) return
                    // Runs for every reply that passes the page check, including error replies, so
                    // the refresh spinner stops whatever the outcome.
                    finishRefresh()
                    try {
                        if (response != null && response.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(
                                        bean.code ?: 0,
                                        bean.msg ?: ""
                                    )
                                ) {
                                    // Set only when records is present and empty. A null records
                                    // list leaves it false and goes on to the non-null assertion
                                    // below.
                                    var isLast = false
                                    bean.data?.let {
                                        if (it.records?.isEmpty() == true) {
                                            isLast = true
                                        }
                                    }
                                    // Example: mPage is 1 and 20 records arrive, so setData
                                    // replaces the list and mPage becomes 2. The next scroll gets
                                    // 20 more, which addData appends, and mPage becomes 3.
                                    if (!isLast) {
                                        if (mPage == 1) {
                                            setData(bean.data?.records!!)
                                        } else {
                                            addData(bean.data?.records!!)
                                        }
                                        mPage++
                                    } else {
                                        // An empty page after the first shows nothing and leaves
                                        // mPage unchanged. An empty first page shows the empty
                                        // view.
                                        if (mPage == 1) {
                                            emptyData()
                                        }
                                    }
                                }
                            } else {
                                // A 200 reply with no body is treated like an empty first page. On
                                // later pages it is ignored.
                                if (mPage == 1) {
                                    emptyData()
                                }
                            }
                        } else {
                            // The text of the error body goes through errorToast. Its result is
                            // toasted only on later pages, because emptyData ignores it when mPage
                            // is 1 and shows the empty view instead.
                            val errorBody = response!!.errorBody()
                            val error = String(errorBody!!.bytes())
                            emptyData(StatusCodeUtil.errorToast(response.code(), error))
                        }
                    } catch (e: Exception) {
                        // Any exception thrown above, including a failed non-null assertion, ends
                        // the same way as an empty reply, and the exception is then passed to
                        // errorException.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    // The base handler runs before the page check, so a stale request still gets
                    // its default error handling. Only this fragment's empty view and spinner
                    // reset are skipped.
                    if (page != mPage) return
                    emptyData()
                    finishRefresh()
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }

            })
    }

    /**
     * Loads the header row for the same ranking type. The header changes only on a successful
     * reply that carries data. Failures show a toast and leave the list and its empty view alone.
     */
    fun getMyData() {
        val observable = if (mType == "1") {
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getRankingStaticQwm()
        } else {
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getRankingStaticStudy()
        }
        HttpConnect.networkRequest(observable,
            object :
                BaseObserver<Response<BaseBean<HomeUserBean.Data.Records>>>(context, false) {
                override fun onHandleSuccess(response: Response<BaseBean<HomeUserBean.Data.Records>>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            val bean = response.body()
                            if (bean != null && StatusCodeUtil.checkCode(
                                    bean.code ?: 0,
                                    bean.msg ?: ""
                                )
                            ) {
                                bean.data?.let {
                                    setMyData(it)
                                }
                            }
                        } else {
                            val errorBody = response!!.errorBody()
                            val error = String(errorBody!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error))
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

    /**
     * Sends rankingType and userId as a JSON body. A negative position means the tap came from the
     * header, and zero or more is an index into mAdapter.mList. A reply with a null or empty
     * likesNum changes nothing on screen.
     */
    fun doCancelRankingLikes(position: Int, userId: String) {
        val jsonObject = JSONObject()
        jsonObject["rankingType"] = mType
        jsonObject["userId"] = userId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java)
            .doCancelRankingLikes(jsonObject)
        HttpConnect.networkRequest(observable,
            object :
                BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (bean != null && StatusCodeUtil.checkCode(
                                    bean.code ?: 0,
                                    bean.msg ?: ""
                                )
                            ) {
                                bean.data?.let {
                                    if (it.likesNum != null && !it.likesNum!!.isEmpty()) {
                                        // position < 0：来自顶部本人排名的操作
                                        if (position < 0) {
                                            mIsLikes = "0"
                                            img_item_num_new.setImageResource(R.mipmap.ic_q_zs_n)
                                            tv_item_num_new.text = bean.data?.likesNum
                                            // The header does not know where the user's own row
                                            // sits in the list, so every loaded row is checked.
                                            // Each row with the signed-in user's id is updated and
                                            // redrawn.
                                            mAdapter.mList?.forEachIndexed { i, records ->
                                                if (records.userId == SPUtil.getUserId()) {
                                                    mAdapter.mList!![i].likesNum =
                                                        bean.data?.likesNum
                                                    mAdapter.mList!![i].isLikes = "0"
                                                    mAdapter.notifyItemChanged(i)
                                                }
                                            }
                                        } else {
                                            mAdapter.mList!![position].likesNum =
                                                bean.data?.likesNum
                                            mAdapter.mList!![position].isLikes = "0"
                                            mAdapter.notifyItemChanged(position)
                                            // When the tapped row belongs to the signed-in user,
                                            // the header is updated too, so mIsLikes, the icon and
                                            // the count stay in step with that row.
                                            if (mAdapter.mList!![position].userId == SPUtil.getUserId()) {
                                                mIsLikes = "0"
                                                img_item_num_new.setImageResource(R.mipmap.ic_q_zs_n)
                                                tv_item_num_new.text =
                                                    bean.data?.likesNum
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            val errorBody = response.errorBody()
                            val error = String(errorBody!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * Mirrors doCancelRankingLikes with the opposite state: isLikes and mIsLikes become "1" and
     * the header shows ic_q_zs_p. The same header-versus-row routing applies to a negative or
     * non-negative position.
     */
    fun doRankingLikes(position: Int, userId: String) {
        val jsonObject = JSONObject()
        jsonObject["rankingType"] = mType
        jsonObject["userId"] = userId
        val observable = RetrofitFactory.getServices(QuestionsApi::class.java)
            .doRankingLikes(jsonObject)
        HttpConnect.networkRequest(observable,
            object :
                BaseObserver<Response<BaseBean<ComentNumBean.Data>>>(context, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ComentNumBean.Data>>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (bean != null && StatusCodeUtil.checkCode(
                                    bean.code ?: 0,
                                    bean.msg ?: ""
                                )
                            ) {
                                bean.data?.let {
                                    if (it.likesNum != null && !it.likesNum!!.isEmpty()) {
                                        // position < 0：来自顶部本人排名的操作
                                        if (position < 0) {
                                            mIsLikes = "1"
                                            img_item_num_new.setImageResource(R.mipmap.ic_q_zs_p)
                                            tv_item_num_new.text = bean.data?.likesNum
                                            mAdapter.mList?.forEachIndexed { i, records ->
                                                if (records.userId == SPUtil.getUserId()) {
                                                    mAdapter.mList!![i].likesNum =
                                                        bean.data?.likesNum
                                                    mAdapter.mList!![i].isLikes = "1"
                                                    mAdapter.notifyItemChanged(i)
                                                }
                                            }
                                        } else {
                                            mAdapter.mList!![position].likesNum =
                                                bean.data?.likesNum
                                            mAdapter.mList!![position].isLikes = "1"
                                            mAdapter.notifyItemChanged(position)
                                            if (mAdapter.mList!![position].userId == SPUtil.getUserId()) {
                                                mIsLikes = "1"
                                                img_item_num_new.setImageResource(R.mipmap.ic_q_zs_p)
                                                tv_item_num_new.text =
                                                    bean.data?.likesNum
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            val errorBody = response.errorBody()
                            val error = String(errorBody!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    private fun addData(list: List<HomeUserBean.Data.Records>) {
        // Copies the records into a new mutable list before passing them to the adapter.
        mAdapter.addData(list.toMutableList())
    }

    private fun setData(list: List<HomeUserBean.Data.Records>) {
        // The list view is made visible before the adapter's data is replaced. This undoes an
        // empty view left by an earlier failed or empty first page.
        showEmpty(false)
        mAdapter.setData(list.toMutableList())
    }

    /**
     * When mPage is 1, nothing has been stored since the last refresh, so the whole list area
     * becomes the empty view and toastStr is ignored. On later pages the list stays and a toast is
     * shown, using the default message when toastStr is null or empty.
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

    override fun getContentViewId() = R.layout.fragment_home_user

    /**
     * Exactly one of the list and the empty view is visible after each call. Both use safe calls,
     * so a reply that arrives after the views are gone does nothing here.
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

    private fun finishRefresh() {
        sw_coupon?.isRefreshing = false
        sw_coupon?.isEnabled = true
    }

    /**
     * Fills the header from one record, keeping "" for missing text fields. The record is also
     * captured by the click handlers set up at the end.
     */
    private fun setMyData(bean: HomeUserBean.Data.Records) {
        LogHelper.d("排名---${bean.nickName ?: ""}")
        tvItemId_new?.text = bean.nickName ?: ""
        tv_answer_time_new?.text = bean.province ?: ""
        tvItemTime_new?.text = bean.city ?: ""
        tv_item_num_new?.text = bean.likesNum ?: ""
        // Copied into the field rather than read from the record later, so like replies can change
        // it and the header click below sees the new value.
        mIsLikes = bean.isLikes ?: ""
        if (bean.isLikes == "1") {
            img_item_num_new?.setImageResource(R.mipmap.ic_q_zs_p)
        } else {
            img_item_num_new?.setImageResource(R.mipmap.ic_q_zs_n)
        }
        tv_item_note_new?.typeface = DisplayUtil.getTypefaceDinMedium(context)
        // Ranks below 10 get a leading zero: 7 becomes "07" and 12 stays "12". A missing rank
        // becomes 0 and shows "00".
        var indexNo = bean.indexNo ?: 0
        val indexNoFixed = if (indexNo < 10) {
            "0$indexNo"
        } else {
            indexNo.toString()
        }
        tvItemRank_new?.text = indexNoFixed
        // Type "1" shows questionNums next to a fixed label. Other types show sectionsNum and
        // timesLong in different colours and make the divider and the two extra text views
        // visible.
        if (mType == "1") {
            tv_item_note_1_new?.typeface = DisplayUtil.getTypefaceDinMedium(tv_item_note_1_new.context)
            tv_item_note_1_new?.text = bean.questionNums ?: ""
            tv_item_note_1_new?.setTextColor(context.resources.getColor(R.color.gray666666))
            tv_item_note_new?.text = "题"
        } else {
            tv_item_note_1_new?.typeface = DisplayUtil.getTypefaceDinMedium(tv_item_note_1_new.context)
            tv_item_note_3_new?.typeface = DisplayUtil.getTypefaceDinMedium(tv_item_note_3_new.context)
            tv_item_note_1_new?.setTextColor(context.resources.getColor(R.color.green41C47D))
            tv_item_note_3_new?.setTextColor(context.resources.getColor(R.color.gray666666))
            tv_item_note_1_new?.text = bean.sectionsNum ?: ""
            tv_item_note_3_new?.text = bean.timesLong ?: ""
            v_line?.visibility = View.VISIBLE
            tv_item_note_2_new?.visibility = View.VISIBLE
            tv_item_note_3_new?.visibility = View.VISIBLE
        }
        // Loads the avatar cropped to a circle, with the same icon used as the placeholder and as
        // the error image.
        Glide.with(context).load(bean.profilePicture)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.icon_rank_head)
            .error(R.mipmap.icon_rank_head)
            .into(ivItemId_new)
        // Opens the user's personal page with the fixed argument 9, and an empty id when userId is
        // missing.
        ivItemId_new?.let { imageView ->
            click(imageView) {
                PersonalHomeActivity.start(context, 9, bean.userId ?: "")
            }
        }
        // The click reads mIsLikes, not bean.isLikes, so the choice follows likes made after
        // this binding. Passing -1 sends the result to the header.
        rl_zan_new?.let { layout ->
            click(layout) {
                if (mIsLikes == "1") {
                    doCancelRankingLikes(-1, bean.userId ?: "")
                } else {
                    doRankingLikes(-1, bean.userId ?: "")
                }
            }
        }
        LogHelper.d("排名后---")
    }

}
