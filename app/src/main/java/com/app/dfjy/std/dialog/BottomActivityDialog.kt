/*
 * Shows a list of activities one at a time in a centred, full-width dialog that cannot be
 * cancelled. Each page loads the current item's cover into a circular image view. setActiveList
 * supplies the list and resets the index, so it belongs before show(), because onCreate displays
 * index 0. Both the close icon and the image advance mCurPage, then show the next item or dismiss
 * after the last. Tapping the image of an item whose objectType is "1" first opens
 * GoodDetailActivity.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.GoodDetailActivity
import com.app.dfjy.std.bean.CourseLiveBean
import com.app.dfjy.std.utils.GlideCircle2Transform
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class BottomActivityDialog : Dialog {
    /**监听*/
    private var mChangeListener: ParamChangeListener? = null
    /**当前活动指针*/
    private var mCurPage : Int = 0
    /**活动列表*/
    private var mActiveList: MutableList<CourseLiveBean>? = mutableListOf()
    /**上下文对象*/
    private var mContext: Context? = null


    constructor(context: Context) : super(
        context,
        R.style.CustomizeDialog
    ){
        // setActive and the image tap skip their work while mContext is null.
        mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_activity_bottom)
        // The dialog can only close by tapping through every item.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Runs after setContentView because it looks up views in the inflated layout. It also
        // shows the first item.
        setData()
        val window = window
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        window?.setGravity(Gravity.CENTER)
        // With the decor padding cleared, the dialog spans the full screen width.
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    }

    /**初始化数据*/
    private fun setData() {
        /*关闭*/
        val imgClose = findViewById<ImageView>(R.id.imgClose)
        // With two items, the first tap shows index 1. The second makes mCurPage 2, which is not
        // below 2, so it dismisses. An empty list dismisses on the first tap.
        imgClose.click {
            mCurPage++
            if (mCurPage < mActiveList!!.size){
                setActive()
            }else{
                dismiss()
            }
        }
        /*活动*/
        val imgActive = findViewById<ImageView>(R.id.img_active)
        imgActive?.click {
            // getOrNull keeps an out-of-range index from throwing. A missing item or objectType
            // becomes "", so no page opens.
            val mObjectType = mActiveList?.getOrNull(mCurPage)?.objectType ?: ""
            if (mObjectType == "1") {
                if (mContext != null){
                    val eventId =  mActiveList?.getOrNull(mCurPage)?.eventId
                    // A null or empty event id opens the plain detail page. Otherwise the event id
                    // is passed along with "true".
                    if (TextUtils.isEmpty(eventId)){
                        val mObjectId = mActiveList?.getOrNull(mCurPage)?.objectId ?: ""
                        GoodDetailActivity.start(mContext!!, mObjectId, "0")
                    }else{
                        val mObjectId = mActiveList?.getOrNull(mCurPage)?.objectId ?: ""
                        val mEventId = mActiveList?.getOrNull(mCurPage)?.eventId ?: ""
                        GoodDetailActivity.start(mContext!!, mObjectId, mEventId,"0", "true")
                    }

                }
            }

            // After any navigation, the tap advances exactly as the close icon does.
            mCurPage++
            if (mCurPage < mActiveList!!.size){
                setActive()
            }else{
                dismiss()
            }
        }

        setActive()
    }


    private fun setActive() {
        val GlideOptions = RequestOptions()
            .placeholder(R.mipmap.error)
            .error(R.mipmap.error)
            .transform(GlideCircle2Transform(mContext, 28))
            .dontAnimate()
        mContext?.let {
            // A missing item loads "", so the error image appears.
            Glide.with(it).load(mActiveList?.getOrNull(mCurPage)?.coverUrl ?: "").apply(GlideOptions).into(findViewById<ImageView>(R.id.img_active))
        }

    }

    /**设置课程弹出数据*/
    fun setActiveList(activeList : MutableList<CourseLiveBean>) :BottomActivityDialog {
        // If this is called after the dialog is shown, the image only changes on the next tap.
        mActiveList = activeList
        mCurPage = 0
        return this
    }

    /**设置监听*/
    fun setParamListener(listener: ParamChangeListener) : BottomActivityDialog {
        mChangeListener = listener
        return this
    }



    interface ParamChangeListener{
        /**
         * The bean may be null.
         */
        fun paraChange(bean: CourseLiveBean?)
    }
}
