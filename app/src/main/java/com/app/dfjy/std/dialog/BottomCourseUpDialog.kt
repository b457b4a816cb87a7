/*
 * Shows a non-cancelable sheet at the bottom of the screen where the user can pick at most one
 * course spec from a tag flow layout, then reports that pick. Callers chain setData(list),
 * setNote(name) and setParamListener before show(). onCreate runs the private setData() once,
 * which reads the spec list and mSpecsName to build the tags and the preselection. Tag clicks
 * update mSpecsName through onTagChange, and mOldSelectedMap tells a repeat click on the selected
 * tag apart from a new pick. The pay button hands mSpecsName to the listener and dismisses.
 */
package com.app.dfjy.std.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.click
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class BottomCourseUpDialog : Dialog {
    /**
     * Read only once, when the dialog is created. setData(list) replaces its contents but keeps
     * the same list object.
     */
    var gsmGoodsSpecAppsBean: MutableList<GoodDetailBean.GsmGoodsSpecAppsBean> =  mutableListOf<GoodDetailBean.GsmGoodsSpecAppsBean>()

    private var mUpgrade: Boolean = false;
    private var mContext: Context? = null;
    private var mChangeListener: ParamChangeListener? = null
    /**
     * Key 0 holds the tag indices that counted as selected after the previous click, so the next
     * click can tell a deselect from a new pick.
     */
    public var mOldSelectedMap: MutableMap<Int,MutableSet<Int>> = mutableMapOf()

    private var mUrl: String = ""

    private var mGoodsName: String = ""

    private var mOfflineExcludeFlag: String = ""

    private var mGoodsSpecsId: String = "";
    private var mPrice: String = "";
    private var mIsAgreement: String = "";
    private var mAgreementUrl: String = "";

    private var mSpecsName: String = ""


    /**
     * Only this constructor applies the CustomizeDialog style and stores the context.
     */
    constructor(context: Context) : super(context, R.style.CustomizeDialog) {
        this.mContext = context
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_course_up_bottom)
        // Back presses and outside touches cannot close the sheet. Within this class, only the
        // close icon and the pay button call dismiss.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // This is the only place the views are built, so data set after show() never reaches the
        // tags.
        setData()

        val dialogWindow = window//获得dialog的window窗口
        val lp = dialogWindow?.attributes//获得窗口参数
        dialogWindow?.setGravity( Gravity.BOTTOM)//设置对话框位置为屏幕底部
        lp?.width =  WindowManager.LayoutParams.MATCH_PARENT//宽度全屏显示
        dialogWindow?.attributes = lp//设置窗口参数
        dialogWindow?.setWindowAnimations(R.style.dialog_animation)//添加动画
    }

    private fun setData() {

        // Closing from the icon skips the listener, so the current spec name is not reported.
        findViewById<ImageView>(R.id.imgClose).click {
            dismiss()
        }
        var data = mutableListOf<String>()

        // Entries flagged isSelect "1" are shown in tvName instead of becoming tags, and if
        // several are flagged the last name stays. All other entries, including a null flag,
        // become tags in list order.
        this.gsmGoodsSpecAppsBean?.forEach {
            val isSelect = it?.isSelect ?: ""
            if(isSelect == "1"){
                findViewById<TextView>(R.id.tvName).text=it?.specsName ?: ""
                findViewById<TextView>(R.id.tvName).visibility=View.VISIBLE
            }else{
                data.add(it.specsName)
            }
        }

        val tagAdapter = object : TagAdapter<String>(data) {
            override fun getView(parent: FlowLayout, tagPosition: Int, tagStr: String): View {
                val tv = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_tag_course, findViewById<TagFlowLayout>(
                        R.id.flowCourseTag), false) as TextView
                tv.text = tagStr
                return tv
            }
        }

        // Preselection needs mSpecsName to match a tag name. A name that belongs to an isSelect
        // "1" entry is not in data, so nothing is selected. With tags [A, B, C] and mSpecsName
        // "B", index 1 starts selected.
        if (data.indexOf(mSpecsName) > -1){
            tagAdapter.setSelectedList(data.indexOf(mSpecsName))
        }



        findViewById<TagFlowLayout>(R.id.flowCourseTag).adapter = tagAdapter
        findViewById<TagFlowLayout>(R.id.flowCourseTag).setMaxSelectCount(1)

        findViewById<TextView>(R.id.tv_pay).click {

            // Only specsName is filled, and it is "" when the user deselected the tag.
            mChangeListener?.paraChange(
                "",
                "",
                "",
                "",
                mSpecsName
            )
            dismiss()
        }


        // Seeds key 0 with the preselected index before the click listener is attached, so a first
        // click on that tag counts as a deselect and mOldSelectedMap[0] is present at click time.
        var currentSet = mutableSetOf<Int>();
        data.forEachIndexed { index, item ->
            if (item == mSpecsName) {
                currentSet.add(index)
            }
        }
        mOldSelectedMap.put(0, currentSet)

        findViewById<TagFlowLayout>(R.id.flowCourseTag).setOnTagClickListener(object :
            TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                val layout = parent as TagFlowLayout
                val selectedList = layout.selectedList

                val oldSet = mOldSelectedMap[0]
                val oldTagPosition = selectedList!!.size


                val adapter: TagAdapter<*> = layout.adapter
                LogHelper.d("---点击${position}");
                // 再次点击唯一已选中的标签时取消选择
                var isSame = true
                // isSame stays true only when every old index equals the clicked position. It is
                // also true for an empty set, which is why isNotEmpty is checked next.
                oldSet!!.forEach {
                    if (it != position) {
                        isSame = false
                    }
                }
                // With old set {2}, clicking 2 clears mSpecsName and empties the set. Clicking 0
                // instead stores tag 0's text and keeps the layout's current selection as the new
                // old set.
                if (isSame && oldSet.isNotEmpty()) {
                    onTagChange(0, position, "")
                    mOldSelectedMap.put(0, mutableSetOf())
                } else {
                    onTagChange(0, position, adapter.getItem(position).toString())
                    mOldSelectedMap.put(0, selectedList)
                }

                return true;
            }


        })
    }

    /**
     * Only tagNamePosition is used, and it becomes the name the pay button sends.
     */
    fun onTagChange(
        itemPosition: Int,
        tagPosition: Int,
        tagNamePosition: String
    ) {
        mSpecsName = tagNamePosition
        LogHelper.d("defaultValue=${tagNamePosition}")
    }

    /**
     * Must be called before show() to affect the preselection.
     */
    fun setNote(spaceName: String): BottomCourseUpDialog {
        this.mSpecsName = spaceName
        return this;
    }


    fun setData(dataSpec: List<GoodDetailBean.GsmGoodsSpecAppsBean>): BottomCourseUpDialog {
        gsmGoodsSpecAppsBean.clear()
        gsmGoodsSpecAppsBean.addAll(dataSpec)
        return this
    }


    fun setParamListener(listener: ParamChangeListener?): BottomCourseUpDialog {
        this.mChangeListener = listener;
        return this;
    }


    /**
     * Called from the pay button, where only specsName carries a value.
     */
    interface ParamChangeListener {

        fun paraChange(
            goodsSpecsId: String,
            price: String,
            isAgreement: String,
            agreementUrl: String,
            specsName: String
        );
    }
}
