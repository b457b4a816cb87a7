/*
 * Shows a customer-service evaluation screen that either submits a new rating or displays an
 * already submitted one, depending on whether the "seq" extra equals "0". setUI picks the mode.
 * The read-only path calls getData, which fills ratings and text from the server and only then
 * calls getTopics. The editable path calls getTopics at once and wires the send button. getTopics
 * loads the tag dictionary and hands it to initUI, which binds the tag layout and in edit mode
 * keeps mSelect as the comma-joined codes of the chosen tags; SendComments checks ratings and
 * mSelect, posts the evaluation, and on success closes the screen and broadcasts a refresh event.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.CommentsShareBean
import com.app.dfjy.std.bean.CommentsSubBean
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.bean.DifficultPollTagBean
import com.app.dfjy.std.bean.CommentsDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.imageview.ShapeableImageView
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class CommentsCustomerActivity : BaseNetWorkActivity() {

    companion object {

        /**
         * @param servicePollId 评价id
         */
        @JvmStatic
        fun start(context: Context, servicePollId: String, seq: String, userInfo: String) {
            // The extras are read back lazily by the fields below; passing "0" as seq opens the
            // read-only view, and userInfo must be a JSON string that setUI parses into
            // CommentsShareBean.
            context.startActivity(
                Intent(
                    context,
                    CommentsCustomerActivity::class.java
                ).apply {
                    putExtra("servicePollId", servicePollId)
                    putExtra("seq", seq)
                    putExtra("userInfo", userInfo)
                }
            )
        }
    }

    /**
     * Null when the extra is absent; sent as servicePollId both when loading a stored evaluation
     * and when submitting a new one.
     */
    private val mServicePollId: String? by lazy {
        intent.getStringExtra("servicePollId")
    }
    /**
     * Compared with "0" in setUI and initUI to choose read-only or editable mode; also sent
     * unchanged as imMsgContentJson on submit.
     */
    private val mSeq: String? by lazy {
        intent.getStringExtra("seq")
    }
    /**
     * JSON text for the header area; setUI parses it on every creation of the activity.
     */
    private val mUserInfo: String? by lazy {
        intent.getStringExtra("userInfo")
    }

    /**
     * Request items built from mSelect in SendComments, one per selected item code.
     */
    private var mQSendCode: ArrayList<CommentsSubBean> = ArrayList()
    /**
     * Comma-joined itemCode values of the selected tags, e.g. "x,y" for two tags; an empty string
     * means no tag is chosen, which blocks submission.
     */
    private var mSelect = ""

    /**
     * Item names of the tags on a stored evaluation, filled by getData; initUI matches them
     * against dictionary names, not codes, to preselect tags.
     */
    var mLmmServicePollDtlViewVoList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setUI must run after setContentView because every step looks its views up by id.
        setContentView(R.layout.activity_comments_customer)
        setUI()
    }

    fun setUI() {
        // Read-only mode: the send button is hidden, the text is locked and the second set of
        // rating bars is shown; getData later fills both sets with the same stored values.
        if (mSeq == "0") {
            findViewById<TextView>(R.id.tv_send).visibility = View.GONE
            findViewById<EditText>(R.id.etCommentsContent).isEnabled = false
            findViewById<RatingBar>(R.id.rbSpeed).visibility = View.GONE
            findViewById<RatingBar>(R.id.rbPrecision).visibility = View.GONE
            findViewById<RatingBar>(R.id.rbAttainment).visibility = View.GONE
            findViewById<RatingBar>(R.id.rbSpeed1).visibility = View.VISIBLE
            findViewById<RatingBar>(R.id.rbPrecision1).visibility = View.VISIBLE
            findViewById<RatingBar>(R.id.rbAttainment1).visibility = View.VISIBLE
            getData()
        } else {
            findViewById<EditText>(R.id.etCommentsContent).isEnabled = true
            findViewById<RatingBar>(R.id.rbSpeed).visibility = View.VISIBLE
            findViewById<RatingBar>(R.id.rbPrecision).visibility = View.VISIBLE
            findViewById<RatingBar>(R.id.rbAttainment).visibility = View.VISIBLE
            findViewById<RatingBar>(R.id.rbSpeed1).visibility = View.GONE
            findViewById<RatingBar>(R.id.rbPrecision1).visibility = View.GONE
            findViewById<RatingBar>(R.id.rbAttainment1).visibility = View.GONE


            // Tags are loaded straight away here, whereas read-only mode loads them only after
            // getData has filled mLmmServicePollDtlViewVoList.
            getTopics()

            findViewById<EditText>(R.id.etCommentsContent).addTextChangedListener(object :
                TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?, start: Int,
                    before: Int, count: Int
                ) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int,
                    count: Int, after: Int
                ) {
                }

                // Shows the length as a count out of 30, e.g. 12 characters gives "12/30"; an
                // empty field clears the counter instead of showing "0/30".
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isNotEmpty()) {
                        findViewById<TextView>(R.id.tvNum).text = "${s.toString().length}/30"
                    } else {
                        findViewById<TextView>(R.id.tvNum).text = ""
                    }

                }

            })

            //发送评价
            findViewById<TextView>(R.id.tv_send).click {
                // Validation and the request both happen inside SendComments; nothing is sent
                // until a rating and a tag are chosen.
                SendComments()
            }
        }

        // Runs in both modes, so mUserInfo must hold valid JSON for the header fields below.
        var commentsShareBean = GsonUtil.buildGson()
            .fromJson(mUserInfo, CommentsShareBean::class.java)
        findViewById<TextView>(R.id.tvVipName).text = commentsShareBean.nickName
        findViewById<TextView>(R.id.tvIntroduceScore).text = commentsShareBean.pollValue + "分"

        Glide.with(this)
            .load(commentsShareBean.profilePicture)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .override(DisplayUtil.dp2px(this, 48f), DisplayUtil.dp2px(this, 48f))
            .into(findViewById<ShapeableImageView>(R.id.ivVip))

        // Rounds the score down to a half star: "4.3" and "4.8" both give 4.5, "4" stays 4.0, and
        // an empty value shows 0.
        if (TextUtils.isEmpty(commentsShareBean.pollValue)) {
            findViewById<RatingBar>(R.id.rbIntroduce).rating = 0.0f
        } else if (commentsShareBean.pollValue.toFloat() > commentsShareBean.pollValue.toFloat().toInt()) {
            findViewById<RatingBar>(R.id.rbIntroduce).rating =
                commentsShareBean.pollValue.toFloat().toInt() + 0.5.toFloat()
        } else {
            findViewById<RatingBar>(R.id.rbIntroduce).rating = commentsShareBean.pollValue.toFloat()

        }
    }


    fun getTopics() {

        // Requests the "poll_items" dictionary; the raw body text is parsed by hand into
        // DifficultPollTagBean.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(DictApi::class.java).getDict("poll_items"),
            object : BaseObserver<Response<ResponseBody>>(this@CommentsCustomerActivity) {
                override fun onHandleSuccess(response: Response<ResponseBody>) {
                    try {
                        if (response.code() == 200) {
                            // A 200 reply with no body ends quietly without touching the tag
                            // layout.
                            var body = response.body() ?: return
                            var s = body.string()
                            var fromJson =
                                GsonUtil.buildGson().fromJson(s, DifficultPollTagBean::class.java)
                            if (fromJson != null &&
                                StatusCodeUtil.checkCode(fromJson.code ?: 0, fromJson.msg ?: "")
                            ) {
                                // initUI is called only when the list is present, so a missing
                                // list leaves the tag layout without an adapter.
                                if (fromJson.data?.poll_items != null) {
                                    initUI(fromJson.data?.poll_items!!)
                                }

                            }

                        } else {
                            // For non-200 replies, the error body text and status code go to
                            // StatusCodeUtil to build the toast message.
                            var body = response.errorBody()!!
                            var bytes = body.bytes()
                            var string = String(bytes)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
                        }
                    } catch (e: Exception) {
                        // Any exception from parsing or binding the UI is handled here instead of
                        // reaching onHandleError.
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport-level failures: the base class runs first, then the throwable goes to
                // StatusCodeUtil.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    fun getData() {

        // Loads the stored evaluation for mServicePollId; only the read-only path calls this.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java)
                .getLmmServicePollView(mServicePollId),
            object :
                BaseObserver<Response<BaseBean<CommentsDetailBean.DataBean>>>(this@CommentsCustomerActivity) {
                override fun onHandleSuccess(response: Response<BaseBean<CommentsDetailBean.DataBean>>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            var body = response.body()
                            if (body != null && StatusCodeUtil.checkCode(
                                    body.code ?: 0, body.msg ?: ""
                                )
                            ) {
                                if (body.data != null) {

                                    // Each missing item value defaults to "0", and both rating
                                    // sets are filled so whichever set is visible shows the stored
                                    // score.
                                    findViewById<RatingBar>(R.id.rbSpeed).rating =
                                        (body.data?.item1Value ?: "0").toFloat()
                                    findViewById<RatingBar>(R.id.rbPrecision).rating =
                                        (body.data?.item2Value ?: "0").toFloat()
                                    findViewById<RatingBar>(R.id.rbAttainment).rating =
                                        (body.data?.item3Value ?: "0").toFloat()
                                    findViewById<RatingBar>(R.id.rbSpeed1).rating =
                                        (body.data?.item1Value ?: "0").toFloat()
                                    findViewById<RatingBar>(R.id.rbPrecision1).rating =
                                        (body.data?.item2Value ?: "0").toFloat()
                                    findViewById<RatingBar>(R.id.rbAttainment1).rating =
                                        (body.data?.item3Value ?: "0").toFloat()



                                    findViewById<EditText>(R.id.etCommentsContent).setText(
                                        body.data?.pollContent ?: ""
                                    )


                                    // Stored tag names are collected before getTopics runs so that
                                    // initUI can find them when it preselects tags.
                                    if (!CollectionUtils.isNullOrEmpty(body.data?.lmmServicePollDtlViewVoList)) {
                                        mLmmServicePollDtlViewVoList.addAll(body.data?.lmmServicePollDtlViewVoList!!)
                                    }

                                    // Called here rather than in setUI so the dictionary arrives
                                    // after the stored tags are known; if the stored data is
                                    // missing, getTopics is never called.
                                    getTopics()

                                }

                            }

                        } else {
                            var body = response!!.errorBody()!!
                            var bytes = body.bytes()
                            var string = String(bytes)
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), string))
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

    private fun initUI(difficultPollTagBean: List<DictBean>) {
        // Editable mode only: both listeners rebuild mSelect from the layout's current selection.
        if (mSeq != "0") {
            findViewById<TagFlowLayout>(R.id.flowCommentsTag).setOnTagClickListener { _, position, parent ->
                var mFlowLayout = parent as TagFlowLayout
                // A tap sets the selection only while none exists yet; the tapped position becomes
                // the single selected tag and mSelect is rebuilt from it.
                if (mFlowLayout.selectedList.size < 1) {
                    mFlowLayout.adapter.setSelectedList(position)
                    var selectedList = mFlowLayout.selectedList
                    mSelect = ""
                    selectedList.forEach {
                        mSelect += "${difficultPollTagBean[it].itemCode},"
                    }

                    if (mSelect.isNotEmpty()) {
                        // Drops the trailing comma left by the loop, e.g. "x,y," becomes "x,y".
                        mSelect = mSelect.substring(0, mSelect.length - 1)
                    }
                }

                true
            }

            // Receives the full set of selected positions; an empty set leaves mSelect as "", so
            // SendComments refuses to submit.
            findViewById<TagFlowLayout>(R.id.flowCommentsTag).setOnSelectListener {
                mSelect = ""
                it.forEach {
                    mSelect += "${difficultPollTagBean[it].itemCode},"
                }

                if (mSelect.isNotEmpty()) {
                    mSelect = mSelect.substring(0, mSelect.length - 1)
                    LogHelper.d("mSelect=$mSelect")
                }
            }

        }

        // Each tag is a TextView inflated from item_comments_tag_tv showing the item name; the
        // adapter is set in both modes.
        var mAdapter = object : TagAdapter<DictBean>(difficultPollTagBean) {
            override fun getView(parent: FlowLayout, position: Int, s: DictBean): View? {
                var view: TextView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_comments_tag_tv,
                    findViewById<TagFlowLayout>(R.id.flowCommentsTag), false
                ) as TextView

                view.text = s.getItemName()

                return view
            }

        }
        findViewById<TagFlowLayout>(R.id.flowCommentsTag).adapter = mAdapter

        // Read-only mode: positions whose item name appears in mLmmServicePollDtlViewVoList are
        // preselected, e.g. stored names A and C over a dictionary A, B, C select positions 0 and
        // 2.
        if (mSeq == "0"){
            var selectPosition = arrayListOf<Int>()
            for ((index, item) in difficultPollTagBean.withIndex()) {
                if (mLmmServicePollDtlViewVoList.contains(item.getItemName())) {
                    selectPosition.add(index)
                }
            }
            findViewById<TagFlowLayout>(R.id.flowCommentsTag).adapter.setSelectedList(selectPosition.toHashSet())

            // Any tap restores the stored selection, so the displayed tags cannot be changed.
            findViewById<TagFlowLayout>(R.id.flowCommentsTag).setOnTagClickListener { _, _, parent ->
                parent as TagFlowLayout
                parent!!.adapter.setSelectedList(selectPosition.toHashSet())

                true
            }
        }


    }

    fun SendComments() {

        // Rejected only when all three ratings are 0; one nonzero rating is enough to pass this
        // check.
        if (findViewById<RatingBar>(R.id.rbSpeed).rating == 0f && findViewById<RatingBar>(R.id.rbPrecision).rating == 0f && findViewById<RatingBar>(
                R.id.rbAttainment
            ).rating == 0f
        ) {
            ToastHelper.show("请评分")
        } else if (mSelect == "") {
            ToastHelper.show("请选择评价")
        } else {
            // Rebuilt on each submit so a retry does not send the tags twice
            mQSendCode.clear()
            // Each code in mSelect becomes one CommentsSubBean, e.g. "x,y" gives two entries.
            mSelect.split(",").forEach {
                var qSend = CommentsSubBean(it)
                mQSendCode.add(qSend)
            }

            // Ratings are taken as floats from the editable bars, and mSeq is sent as
            // imMsgContentJson.
            var jsonObject = JSONObject().apply {
                put("servicePollId", mServicePollId)
                put(
                    "pollContent",
                    findViewById<EditText>(R.id.etCommentsContent).text.toString()
                )
                put("item1Value", findViewById<RatingBar>(R.id.rbSpeed).rating)
                put("item2Value", findViewById<RatingBar>(R.id.rbPrecision).rating)
                put("item3Value", findViewById<RatingBar>(R.id.rbAttainment).rating)
                put("lmmServicePollDtlAddVoList", mQSendCode)
                put("imMsgContentJson", mSeq)
            }

            HttpConnect.networkRequest(
                RetrofitFactory.getServices(QuestionsApi::class.java)
                    .doLmmServicePollSubmit(jsonObject)
                , object : BaseObserver<Response<ResponseBody>>(this@CommentsCustomerActivity,false) {
                    override fun onHandleSuccess(response: Response<ResponseBody>) {
                        // On 200 the screen closes and a string event is posted on the default
                        // EventBus so that subscribers can refresh; the reply body is not read.
                        if (response.code() == 200) {
                            val toast =
                                Toast.makeText(this@CommentsCustomerActivity, "提交评价成功", Toast.LENGTH_SHORT)
                            toast.show()
                            finish()
                            EventBus.getDefault().post("评价返回刷新")

                        } else {
                            // Unlike the loading calls, the whole response object is passed to
                            // errorToast here.
                            var body = response.errorBody()!!
                            var bytes = body.bytes()
                            var string = String(bytes)
                            ToastHelper.show(StatusCodeUtil.errorToast(response, string))
                        }
                    }

                    // Only the base class handles transport failures; no extra toast or logging is
                    // added here.
                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                    }

                }
            )

        }


    }

}
