/*
 * Shows a paged, searchable list of positions for one goods id, lets the user pick one, and hands
 * the choice back over EventBus before closing. start packs the intent extras. onCreate seeds the
 * current selection from those extras, builds the list and loads the first page. Every load goes
 * through getData, which reads mPage and the last typed search text mContent. A non-empty page
 * either replaces the list (page 1) or is appended to it, and then mPage is advanced.
 * Pull-to-refresh, the keyboard search action and the search button reset mPage to 1, while
 * scrolling to the end asks for the next page.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.DialogPostCodeAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.OrderCodesBean
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.KeyboardUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import kotlinx.android.synthetic.main.activity_post_code.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class PostCodeActivity : BaseNetWorkActivity() {


    private var mAdapter: DialogPostCodeAdapter? = null
    /**
     * Page number the next getData call requests. It rises only after a non-empty page arrives, so
     * after pages 1 and 2 have loaded it holds 3.
     */
    var mPage = 1
    /**
     * Kept in step with the search box by afterTextChanged, but typing alone never reloads. The
     * text is only sent when a refresh, search or load-more is triggered.
     */
    private var mContent = ""
    private val mGoodsId: String? by lazy {
        intent.getStringExtra(
            "goodsId"
        )
    }
    private val mCode: String? by lazy {
        intent.getStringExtra(
            "code"
        )
    }
    private val mCodeName: String? by lazy {
        intent.getStringExtra(
            "codeName"
        )
    }
    private val mCodeNum: String? by lazy {
        intent.getStringExtra(
            "codeNum"
        )
    }
    /**
     * Selects which of the two event labels the confirm button posts: 0 gives the first, and any
     * other value gives the second.
     */
    private val mType: Int by lazy {
        intent.getIntExtra(
            "type",
            0
        )
    }

    private val mPostProtection: Int by lazy {
        intent.getIntExtra(
            "postProtection",
            0
        )
    }

    /**
     * The current selection. It starts as a fresh record filled from the extras in onCreate and is
     * replaced whenever the adapter reports a Change.
     */
    private var mChenkBean: OrderCodesBean.Data.Records? = OrderCodesBean.Data.Records()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_code)
        // Seeding happens before the list is built, so a position passed in by the caller already
        // satisfies the confirm check without a new pick.
        mChenkBean?.positionCode = mCode
        mChenkBean?.positionName = mCodeName
        mChenkBean?.recruitNumber = mCodeNum
        initRecyclerView()
        initSwipeRefreshLayout()
        getData(mContent)
    }

    private fun initSwipeRefreshLayout() {

        sw_coupon.setColorSchemeResources(R.color.topic_color)
        sw_coupon.setOnRefreshListener {
            // Restarting at page 1 makes the next success go through setData, so the list is
            // replaced rather than appended.
            mPage = 1
            getData(mContent)
        }

    }

    private fun initRecyclerView() {
        rv_func.layoutManager = LinearLayoutManager(this)
        mAdapter =
            DialogPostCodeAdapter(this, mCode ?: "", mCodeName ?: "", mPostProtection, object :
                DialogPostCodeAdapter.ChangeListener {
                // Stores the picked record and passes its code and name to the adapter. Null
                // fields are sent as empty strings.
                override fun Change(bean: OrderCodesBean.Data.Records) {
                    mChenkBean = bean
                    mAdapter?.setBean(bean.positionCode ?: "", bean.positionName ?: "")
                }
            })
        rv_func.adapter = mAdapter
        // Load-more does not reset mPage, so it requests the page after the last one that loaded,
        // using the current search text.
        rv_func.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                getData(mContent)
            }

        })
        et_msg_search?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                mContent = s.toString()
            }
        })

        // Only the IME search action reloads from page 1 and consumes the event by returning true.
        // Any other action returns false and is left to the default handling.
        et_msg_search?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mPage = 1
                getData(mContent)
                true
            } else {
                false
            }
        }

        tv_search?.setOnClickListener {
            mPage = 1
            getData(mContent)
        }

        tv_confirm?.click {
            // Confirm is refused only when code, name and number are all null or empty. Elvis
            // binds tighter than ==, so each test reads (field ?: "") == "". A record with just a
            // name still passes.
            if(mChenkBean?.positionCode?:"" == "" && mChenkBean?.positionName?:""==""&& mChenkBean?.recruitNumber?:"" == ""){
                ToastHelper.show("请选取一个岗位")
                return@click
            }
            KeyboardUtils.hideKeyboard(et_msg_search)
            if (mType == 0) {
                EventBus.getDefault()
                    .post(SucEventBean("确认订单填写岗位", name = "111", bean = mChenkBean))
            }
            else{
                EventBus.getDefault()
                    .post(SucEventBean("补充信息填写岗位", name = "111", bean = mChenkBean))
            }
            finish()
        }
    }

    /**
     * Stops the refresh spinner and re-enables swiping. It is called on both the success and the
     * error paths.
     */
    fun finishRefresh() {
        sw_coupon.isRefreshing = false
        sw_coupon.isEnabled = true
    }


    /**
     * On page 1 the empty view replaces the list. On later pages the list stays and a toast is
     * shown instead. Every caller here passes no text, so the default message is used.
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

    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            ev_questions?.visibility = View.VISIBLE
            rv_func?.visibility = View.GONE
        } else {
            ev_questions?.visibility = View.GONE
            rv_func?.visibility = View.VISIBLE
        }
    }

    fun addData(mQueBeanList: MutableList<OrderCodesBean.Data.Records>) {
        mAdapter?.addData(mQueBeanList)
    }

    /**
     * Passes the current search text to the adapter along with the records and makes the list
     * visible again after an earlier empty state.
     */
    fun setData(mQueBeanList: MutableList<OrderCodesBean.Data.Records>) {
        showEmpty(false)
        mAdapter?.setContent(mContent)
        mAdapter?.setData(mQueBeanList)

    }

    /**
     * Requests page mPage with 30 records per page, filtered by mGoodsId and the given text.
     */
    fun getData(content: String) {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(OrderApi::class.java)
                .getEamPositionPage(mGoodsId, content, mPage, 30),
            object : BaseObserver<Response<BaseBean<OrderCodesBean.Data>>>(this, null) {
                override fun onHandleSuccess(t: Response<BaseBean<OrderCodesBean.Data>>?) {
                    finishRefresh()

                    try {
                        // HTTP 200 with a body goes to checkCode. If checkCode rejects the
                        // app-level code, nothing more happens here. Any other HTTP status reads
                        // the error body as text and shows the message built by errorToast.
                        if (t != null && t.code() == 200) {
                            val response = t.body()
                            if (response != null) {
                                if (StatusCodeUtil.checkCode(response?.code ?: 0, response.msg ?: "")) {
                                    if ((response?.data?.records?.size ?: 0) > 0) {
                                        if (mPage == 1) {
                                            setData(response?.data?.records!!)
                                        } else {
                                            addData(response?.data?.records!!)
                                        }
                                        // mPage advances only after a non-empty page. An empty
                                        // page leaves it unchanged, so the next scroll asks for
                                        // the same page again.
                                        mPage++
                                    } else {
                                        emptyData()
                                    }
                                }
                            } else {
                                emptyData()
                            }
                        } else {
                            val str = String(t!!.errorBody()!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(t.code(), str))
                        }
                    } catch (e: java.lang.Exception) {
                        // Any exception in this handler, including a failure to read the error
                        // body, falls back to the empty state before the exception is reported.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    // A failed request is shown the same way as an empty result: the empty view on
                    // page 1, a toast on later pages.
                    super.onHandleError(e)
                    emptyData()
                    finishRefresh()
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            type: Int,
            postProtection:Int,
            goodsId: String,
            code: String,
            codeName: String,
            codeNum: String
        ) {
            // These extra keys must match the ones read by the lazy properties. A missing key
            // gives null for strings and 0 for the two ints.
            val intent = Intent(context, PostCodeActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("postProtection", postProtection)
            intent.putExtra("goodsId", goodsId)
            intent.putExtra("code", code)
            intent.putExtra("codeName", codeName)
            intent.putExtra("codeNum", codeNum)
            context.startActivity(intent)
        }
    }
}
