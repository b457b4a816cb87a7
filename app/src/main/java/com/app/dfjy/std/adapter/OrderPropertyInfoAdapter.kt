/*
 * Binds each PropertyBean into one row of a form card, either as a read-only label and value or as
 * an editable field, chosen once per adapter by mIsShow. In edit mode, propertyType picks the
 * widget: type 1 gets an EditText whose typed text is written straight back into the list entry,
 * and types 2, 3, 9 and 10 get a TextView plus an arrow. Tapping a selectable row passes its
 * options, position and type to ItemClickListener. Display falls back from propertyValue to
 * defaultValue to a hint, and a default that is shown is copied into propertyValue so the list
 * holds it. The row background is chosen by position so that the rows together look like one
 * rounded card.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.PropertyBean
import com.app.dfjy.std.utils.DisplayUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import org.jetbrains.anko.backgroundColor

/**
 * With mIsShow true every row is read-only and mListener is never attached to a view.
 */
@SuppressLint("SetTextI18n")
class OrderPropertyInfoAdapter(layoutResId: Int = R.layout.item_propert_info,data: MutableList<PropertyBean>?, private val mListener: ItemClickListener,private val  mIsShow:Boolean) :
    BaseQuickAdapter<PropertyBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Runs on each bind of a recycled holder, so each branch sets visibility, text and listeners
     * again for the views it uses.
     */
    override fun convert(holder: BaseViewHolder, item: PropertyBean) {
        var tvCityName = holder.getView<TextView>(R.id.tv_city_name)
        var etContent = holder.getView<EditText>(R.id.et_content)
        var tvContent = holder.getView<TextView>(R.id.tv_content)
        var tvContentCheck = holder.getView<TextView>(R.id.tv_content_check)
        var rlContent = holder.getView<RelativeLayout>(R.id.rl_content)
        // Read-only mode puts a colon after the name and shows the value in tv_content_check, with
        // 12dp padding on the outer edges.
        if (mIsShow){
            //只做显示
            tvCityName.setText(item.propertyName+":")
            //显示有下拉的框
            holder.setVisible(R.id.tv_content,true)
            holder.setVisible(R.id.tv_content_check,true)
            holder.setGone(R.id.rl_content,true)
            holder.setVisible(R.id.tv_city_name_info,false)
            tvContentCheck.text= item.propertyValue ?: ""
            tvCityName.setPadding(DisplayUtil.dp2px(context, 12f),0,0,0)
            tvContentCheck.setPadding(0,0,DisplayUtil.dp2px(context, 12f),0)
            tvCityName.setTextColor(ContextCompat.getColor(context, R.color.gray666666))
        }else{
            tvCityName.text= item.propertyName
            tvCityName.setTextColor(ContextCompat.getColor(context, R.color.black))
            holder.setGone(R.id.rl_content,false)
            //只有输入的框
            holder.setVisible(R.id.tv_content_check,false)
            // tv_city_name_info is shown only when mandatory equals 1.
            if (item.mandatory==1){
                holder.setVisible(R.id.tv_city_name_info,true)
            }else{
                holder.setVisible(R.id.tv_city_name_info,false)
            }
            (etContent.tag as? TextWatcher)?.let { etContent.removeTextChangedListener(it) }
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Only type "1" rows store typed text. The entry is looked up by the holder's
                    // current position instead of using the captured item. The watcher is attached
                    // before the setText calls below, so those calls also pass through here.
                    if (item.propertyType.equals("1")){
                        data[holder.bindingAdapterPosition].propertyValue=s.toString()
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
            etContent.addTextChangedListener(watcher)
            etContent.tag = watcher
            // When propertyOption is non-empty, only types 2 and 3 react to a tap. Their options
            // are split on "|", so "A|B|C" is sent as [A, B, C].
            if (!TextUtils.isEmpty(item.propertyOption)){
                rlContent.setOnClickListener {
                    if (data[holder.bindingAdapterPosition]?.propertyType?.toInt()==2||data[holder.bindingAdapterPosition]?.propertyType?.toInt()==3){
                        mListener?.onClick(
                            data[holder.bindingAdapterPosition]?.propertyOption!!.split("|"),
                            holder.bindingAdapterPosition,data[holder.bindingAdapterPosition]?.propertyType!!)
                    }
                }
            }else{
                //有些没有选项的  加了特殊规则
                if (item.propertyType?.toInt()==9||item.propertyType?.toInt()==10){
                    // Types 9 and 10 have no options but still notify the listener, with an empty
                    // list. Every other type clears any click listener left over from recycling.
                    rlContent.setOnClickListener {
                        mListener?.onClick(
                            mutableListOf<String>(),
                            holder.bindingAdapterPosition,data[holder.bindingAdapterPosition]?.propertyType!!)
                    }
                }else rlContent.setOnClickListener(null)
            }
            //1 是输入框  2是单选  3是多选
            if (item.propertyType?.toInt()==1){
                //显示输入的框
                holder.setVisible(R.id.et_content,true)
                holder.setVisible(R.id.tv_content,false)
                holder.setVisible(R.id.img_info,false)
                // Value order: propertyValue, then defaultValue, else empty text with propertyName
                // as the hint. For example, a null propertyValue with defaultValue "5" shows "5"
                // and sets propertyValue to "5".
                if (TextUtils.isEmpty(item.propertyValue)){
                    if (TextUtils.isEmpty(item.defaultValue)){
                        etContent.setText("")
                        etContent.hint= item.propertyName ?: ""
                    }else{
                        etContent.setText(item.defaultValue)
                        item.propertyValue=item.defaultValue
                    }
                }else{
                    etContent.setText(item.propertyValue)
                }
            }else if (item.propertyType?.toInt()==2||item.propertyType?.toInt()==9||item.propertyType?.toInt()==10){
                //显示有下拉的框
                holder.setVisible(R.id.tv_content,true)
                holder.setVisible(R.id.img_info,true)
                holder.setVisible(R.id.et_content,false)
                // Same fallback as type 1, shown in the TextView that the picker result fills.
                if (TextUtils.isEmpty(item.propertyValue)){
                    if (TextUtils.isEmpty(item.defaultValue)){
                        tvContent.text= ""
                        tvContent.hint= item.propertyName ?: ""
                    }else{
                        tvContent.text= item.defaultValue
                        item.propertyValue=item.defaultValue
                    }
                }else{
                    tvContent.text= item.propertyValue
                }
            }else if (item.propertyType?.toInt()==3){
                //多个选  点击后弹框
                holder.setVisible(R.id.tv_content,true)
                holder.setVisible(R.id.img_info,true)
                holder.setVisible(R.id.et_content,false)
                // Type 3 follows the same fallback. The selected values arrive as a single string
                // in propertyValue.
                if (TextUtils.isEmpty(item.propertyValue)){
                    if (TextUtils.isEmpty(item.defaultValue)){
                        tvContent.text= ""
                        tvContent.hint= item.propertyName ?: ""
                    }else{
                        tvContent.text= item.defaultValue
                        item.propertyValue=item.defaultValue
                    }
                }else{
                    tvContent.text= item.propertyValue
                }
            }else{
                //都设置为输入的
                holder.setVisible(R.id.tv_content,false)
                holder.setVisible(R.id.img_info,false)
                holder.setVisible(R.id.et_content,true)
            }
        }
        // Backgrounds by position: a lone row is fully rounded, the first of several is rounded on
        // top, the last is rounded at the bottom, and the rest are plain white. With 3 rows, row 0
        // gets the top shape, row 1 white and row 2 the bottom shape.
        val position = holder.bindingAdapterPosition
        val itemCount = data.size
        var rlPrevious = holder.getView<RelativeLayout>(R.id.rl_previous)
        if (position == 0) {
            if (itemCount == 1) {
                rlPrevious.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_r10_white)
            } else {
                rlPrevious.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_r10_top_white)
            }
        } else {
            if (position == itemCount - 1) {
                rlPrevious.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_r10_bottom_white)
            } else {
                // A plain colour replaces any rounded drawable left on a recycled view.
                rlPrevious.backgroundColor = ContextCompat.getColor(context,R.color.white)
            }
        }
    }

    /**　条目的点击监听　*/
    interface ItemClickListener {

        //单选  多选的点击事件
        fun onClick(  optionPropertyBeans:List<String>,postion:Int, type:String)
    }

}
