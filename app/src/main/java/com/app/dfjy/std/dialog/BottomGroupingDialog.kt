/*
 * Shows a centered dialog with one group-buy's progress for the goods id given before showing.
 * onCreate wires the close button and starts a network request, and setGroupData renders a
 * successful reply into the hint text, the action button label, up to five avatars and, for a
 * running group, a per-second countdown. The fluent setters must run before show(), because
 * onCreate reads mGoodsId and the countdown is added to whatever composite disposable is set at
 * that point. The countdown subscription is disposed in onStop and rebuilt in onStart from the
 * saved end time, and button taps reach the listener with type 0 for join and 1 for share.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.GroupBillBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.dialog_grouping_bottom.*
import retrofit2.Response

/**
 *拼团列表展示弹框
 */

class BottomGroupingDialog : Dialog {
    /**
     * Sent as the request parameter by getData; if setGoodsId was not called, the empty value is
     * sent as is.
     */
    var mGoodsId = ""
    /**
     * Only the single-argument constructor stores the context here; padding, text sizes, colors
     * and image loading in this class read it.
     */
    private var mContext: Context? = null
    private var mChangeListener: ParamChangeListener? = null
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Assigned only in setLimitTime, which runs only for groupStatus "2" with status "2". It is
     * read inside that subscription and in onStart and onStop.
     */
    private lateinit var mDisposable: Disposable
    /**
     * End time in milliseconds, kept so onStart can rebuild the countdown after onStop disposed
     * it; it stays null until a running group has been shown.
     */
    private var mLimitTime: Long? = null

    constructor(context: Context) : super(context, R.style.CustomizeDialog) {
        mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) :
            super(context, cancelable, cancelListener)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_grouping_bottom)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Runs after setContentView because it binds views from the inflated layout and starts the
        // request whose reply fills them.
        setData()
        //设置属性
        val dialogWindow = window
        // A 16dp horizontal padding on the decor view combined with a MATCH_PARENT width leaves a
        // 16dp margin on each side of the screen.
        val padding = DisplayUtil.dp2px(mContext, 16f)
        dialogWindow?.decorView?.setPadding(padding, 0, padding, 0)
        val lp = dialogWindow?.attributes
        dialogWindow?.setGravity(Gravity.CENTER)
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
    }

    override fun onStart() {
        super.onStart()
        val limitTime = mLimitTime
        // Only a countdown that was started and later disposed is rebuilt; on the first show
        // mDisposable is uninitialized, so nothing runs. If the saved end time has already passed,
        // the rebuilt countdown shows the ended state on its first tick.
        if (limitTime != null && ::mDisposable.isInitialized && mDisposable.isDisposed) {
            setLimitTime(limitTime)
        }
    }

    override fun onStop() {
        if (::mDisposable.isInitialized) {
            // Removed from the shared set before it is disposed, so the set no longer holds the
            // stopped subscription.
            mCompositeDisposable?.remove(mDisposable)
            mDisposable.dispose()
        }
        super.onStop()
    }

    private fun setData() {
        //关闭弹框
        imgClose.click { dismiss() }
        //加载团购数据
        getData()
    }

    /**
     * Every branch writes the tvOpen text, so a later call replaces the previous state; the grey
     * background set first stays unless the running branch swaps in the topic background.
     */
    private fun setGroupData(mBean: GroupBillBean) {
        tvOpen?.setBackgroundResource(R.drawable.bg_r26_gary_807b91)
        // Builds one line from three runs: 16dp dark text, then the missing member count at 24dp
        // in the topic color, then 16dp dark text again.
        SpannableWrap.setText("还差 ")
            .size(DisplayUtil.dp2px(mContext, 16f), false)
            .textColor(mContext!!.resources.getColor(R.color.black333333))
            .append(mBean?.groupNum)
            .size(DisplayUtil.dp2px(mContext, 24f), false)
            .textColor(mContext!!.resources.getColor(R.color.topic_color))
            .append("名 成团，快加入呀")
            .size(DisplayUtil.dp2px(mContext, 16f), false)
            .textColor(mContext!!.resources.getColor(R.color.black333333))
            .into(tvInfo)
        when {
            // When groupStatus is "2" the label depends on the group's own status, and only status
            // "2" starts the countdown and enables joining.
            mBean?.groupStatus == "2" //拼团正常进行
            -> when {
                mBean?.status == "2"//拼团进行中
                -> {
                    tvOpen?.text = "立即加入"
                    // endTime is compared with System.currentTimeMillis, so it is read as epoch
                    // milliseconds. A null value gives 0, which ends the countdown on its first
                    // tick, and a non-numeric value throws NumberFormatException, which the try
                    // block in getData catches.
                    setLimitTime(mBean?.endTime?.toLong() ?: 0)
                    tvOpen?.setBackgroundResource(R.drawable.bg_r26_topic)
                }
                mBean?.status == "3"//拼团成功
                -> tvOpen?.text = "拼团已成功"
                mBean?.status == "4"//拼团失败
                -> tvOpen?.text = "拼团已失败"
                else -> tvOpen?.text = "拼团已失败"
            }
            else -> {
                // For any other groupStatus the label comes from status, and groupStatus "3" then
                // overrides it.
                when (mBean?.status) {
                    "3"//拼团成功
                    -> tvOpen?.text = "拼团已成功"
                    "4"//拼团失败
                    -> tvOpen?.text = "拼团已失败"
                    else -> tvOpen?.text = "拼团已失败"
                }
                if (mBean?.groupStatus == "3")
                    tvOpen?.text = "活动已结束"
            }
        }

        // The default "0" matches no branch below and leaves the avatar slots as the layout
        // declares them; non-numeric text throws inside the try block of getData.
        val memberNum = mBean?.memberNum?:"0"

        // Reveals slots 3 to 5 up to the member count, while slots 1 and 2 are never hidden; for 7
        // members all five slots show and the fifth gets the more icon.
        when {
            memberNum.toInt() == 2//几个人拼团
            -> {
                img3?.visibility = View.GONE
                img4?.visibility = View.GONE
                img5?.visibility = View.GONE
            }
            memberNum.toInt() == 3//几个人拼团
            -> img3?.visibility = View.VISIBLE
            memberNum.toInt() == 4//几个人拼团
            -> {
                img3?.visibility = View.VISIBLE
                img4?.visibility = View.VISIBLE
            }
            memberNum.toInt() == 5//几个人拼团
            -> {
                img3?.visibility = View.VISIBLE
                img4?.visibility = View.VISIBLE
                img5?.visibility = View.VISIBLE
            }
            memberNum.toInt() > 5//几个人拼团
            -> {
                img3?.visibility = View.VISIBLE
                img4?.visibility = View.VISIBLE
                img5?.visibility = View.VISIBLE
                img5?.setBackgroundResource(R.mipmap.ic_good_more)
            }
        }
        //设置头像
        mBean?.groupBillInfoDetail?.forEachIndexed { index, bean ->
            when {
                index == 0
                -> {
                    Glide.with(mContext!!).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(
                            DisplayUtil.dp2px(mContext, 46f),
                            DisplayUtil.dp2px(mContext, 46f)
                        )
                        .into(img1)
                }
                index == 1
                -> {
                    Glide.with(mContext!!).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(
                            DisplayUtil.dp2px(mContext, 46f),
                            DisplayUtil.dp2px(mContext, 46f)
                        )
                        .into(img2)
                }
                index == 2
                -> {
                    Glide.with(mContext!!).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(
                            DisplayUtil.dp2px(mContext, 46f),
                            DisplayUtil.dp2px(mContext, 46f)
                        )
                        .into(img3)
                }
                index == 3
                -> {
                    Glide.with(mContext!!).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(
                            DisplayUtil.dp2px(mContext, 46f),
                            DisplayUtil.dp2px(mContext, 46f)
                        )
                        .into(img4)
                }
                index == 4
                -> {
                    // With more than five members, the fifth slot keeps the more icon instead of
                    // the fifth avatar.
                    if (memberNum.toInt() > 5) {
                        img5.setBackgroundResource(R.mipmap.ic_good_more)
                    } else {
                        Glide.with(mContext!!).load(bean?.profilePicture ?: R.mipmap.ic_good_what)
                            .apply(RequestOptions.bitmapTransform(CircleCrop()))
                            .override(
                                DisplayUtil.dp2px(mContext, 46f),
                                DisplayUtil.dp2px(mContext, 46f)
                            )
                            .into(img5)
                    }

                }
            }
        }
        // The label check makes the join callback fire only while the countdown runs; once it
        // ends, the label changes and taps are ignored.
        tvOpen?.click {
            if (tvOpen?.text.toString() == "立即加入") {
                mChangeListener?.paraChange(mBean, 0)
            }
        }

        tvShare?.click { mChangeListener?.paraChange(mBean, 1) }
        // Elvis binds tighter than ==, so a null isShow compares "" with "1" and hides the button.
        tvOpen.visibility = if (mBean?.isShow ?: "" == "1") View.VISIBLE else View.GONE
    }

    /**
     * 设置倒计时
     */
    private fun setLimitTime(limitTime: Long) {
        mLimitTime = limitTime
        // Remaining time in ms, lowered by 1000 per tick instead of re-reading the clock. Example:
        // an end time 3,500 ms ahead shows 3,500, 2,500, 1,500 and 500 on the first four ticks,
        // and the fifth tick sees -500 and shows the ended state.
        var countDown = limitTime - System.currentTimeMillis()
        // The first emission comes one second after subscribing, and observeOn delivers each tick
        // on the main thread because the handler writes to views.
        mDisposable = Flowable.interval(1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (countDown <= 0) {
                    countDown = 0
                    tvTime.text = "时间结束啦"
                    tvOpen?.text = "拼团已结束"
                    tvOpen?.setBackgroundResource(R.drawable.bg_r26_gary_807b91)
                    // Disposing inside the tick stops further emissions; mDisposable is already
                    // assigned by then, because ticks start a second after the assignment.
                    mDisposable.dispose()
                } else {
                    tvTime.text = DateUtil.getGroupDurationTime(countDown)

                }
                countDown -= 1000L
            }
        // With no composite set, the subscription is reachable only through mDisposable and stops
        // through onStop or on reaching zero.
        mCompositeDisposable?.add(mDisposable)
    }

    /**
     * 网络获取拼团详情
     */
    fun getData() {
        // A reply is rendered only when the HTTP code is 200, the body is present and
        // StatusCodeUtil accepts the body's code and message, with 0 and "" used when they are
        // null.
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(GoodsApi::class.java)
                .getGroupBillDetail(mGoodsId),
            object : BaseObserver<Response<BaseBean<GroupBillBean>>>(mContext, null) {
                override fun onHandleSuccess(store: Response<BaseBean<GroupBillBean>>?) {
                    try {
                        //如果code==200说明调用成功
                        if (store?.code() == 200) {
                            //获得返回的数据
                            val body = store.body()
                            //如果body!=null说明获得了返回的数据
                            if (body != null) {
                                //判断返回的code和成功的状态码相不相同，如果相同的话
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    body.data?.let { setGroupData(it) }
                                }
                            }
                        } else {
                            // For non-200 replies the error body text goes with the HTTP code into
                            // the toast; a missing error body throws and lands in the catch below.
                            val errorStr = String(store!!.errorBody()!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(store.code(), errorStr))
                        }
                    } catch (e: Exception) {//如果抛出异常
                        //对不同的异常进行处理
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport failures arrive here instead of in onHandleSuccess and are passed on
                // after the base class handling.
                override fun onHandleError(tr: Throwable?) {
                    super.onHandleError(tr)
                    //对捕获到的异常统一处理
                    tr?.let { StatusCodeUtil.handleErrorException(it) }
                }
            })
    }


    /**
     * type is 0 when the join button is tapped while the group is running, and 1 for the share
     * button.
     */
    interface ParamChangeListener {
        fun paraChange(bean: GroupBillBean, type: Int)
    }

    /**
     * Returns this so the setters chain; call it before show() so the countdown started by the
     * reply is added to this set.
     */
    fun setCompositeDisposable(compositeDisposable: CompositeDisposable): BottomGroupingDialog {
        this.mCompositeDisposable = compositeDisposable
        return this
    }

    /**
     * Must run before show(), because onCreate starts the request with this id.
     */
    fun setGoodsId(goodsId: String): BottomGroupingDialog {
        this.mGoodsId = goodsId
        return this
    }

    /**
     * Without a listener, taps on join and share do nothing.
     */
    fun setParamListener(listener: ParamChangeListener): BottomGroupingDialog {
        this.mChangeListener = listener
        return this
    }
}
