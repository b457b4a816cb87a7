/*
 * Binds each PropertyBean to a form row in one of two modes. When mIsShow is set, every row is
 * read-only text. Otherwise propertyType decides the row: type 1 is typed into an EditText, and
 * types 2, 3, 9 and 10 are tappable values that report to mListener. Typed text goes back into the
 * bean at the row's current adapter position, through a TextWatcher kept in the EditText's tag so
 * that recycled views swap watchers on each bind. Last, the row's position within data.size picks
 * the background corners and divider lines, so the rows read as one rounded card.
 */
package com.app.dfjy.std.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.PropertyBean
import com.app.dfjy.std.utils.SpannableWrap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * mIsShow applies to the whole list, not to single rows; mListener is only called in editable
 * mode.
 */
class OrderPropertyAdapter(
    layoutResId: Int = R.layout.item_propert_info,
    data: MutableList<PropertyBean>,
    private val mListener: ItemClickListener,
    private val mIsShow: Boolean
) : BaseQuickAdapter<PropertyBean, BaseViewHolder>(
    layoutResId, data
) {

    override fun convert(holder: BaseViewHolder, item: PropertyBean) {
        val tvCityName = holder.getView<TextView>(R.id.tv_city_name)
        val edInfo = holder.getView<EditText>(R.id.ed_info)
        val tvContent = holder.getView<TextView>(R.id.tv_content)
        val tvContentCheck = holder.getView<TextView>(R.id.tv_content_check)
        val rlContent = holder.getView<RelativeLayout>(R.id.rl_content)

        // Read-only rows fall back from propertyValue to defaultValue, then to an empty string,
        // and never attach click handlers or watchers.
        if (mIsShow) {
            holder.setVisible(R.id.tv_content, true)
            holder.setVisible(R.id.tv_content_check, false)
            holder.setGone(R.id.rl_content, false)
            holder.setVisible(R.id.ed_info, false)
            tvCityName.text = item.propertyName
            tvContent.text = item.propertyValue ?: item.defaultValue ?: ""
        } else {
            holder.setGone(R.id.rl_content, false)
            holder.setVisible(R.id.tv_content_check, false)
            // A mandatory value of 1 draws the name in gray followed by a red asterisk; any other
            // value shows the plain name.
            if (item.mandatory == 1) {
                SpannableWrap.setText(item.propertyName ?: "")
                    .textColor(context.resources.getColor(R.color.gray646380)).append("*")
                    .textColor(context.resources.getColor(R.color.red)).into(tvCityName)
            } else tvCityName.text = item.propertyName

            (edInfo.getTag(R.id.ed_info) as? TextWatcher)?.let { edInfo.removeTextChangedListener(it) }
            // The watcher left by an earlier bind of this recycled EditText was taken off just
            // above; otherwise the old row's watcher would keep writing into the wrong bean.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Only type "1" rows store keystrokes. The target is looked up again by
                    // bindingAdapterPosition rather than taken from the captured item, and the
                    // setText calls further down fire this too, copying the shown text into the
                    // bean.
                    if (item?.propertyType ?: "" == "1") data[holder.bindingAdapterPosition].propertyValue =
                        p0.toString()
                }

                override fun afterTextChanged(p0: Editable?) {

                }

            }
            edInfo.addTextChangedListener(watcher)
            edInfo.setTag(R.id.ed_info, watcher)
            // A non-empty option string is split on "|" when the row is clicked, so "A|B|C" is
            // passed on as [A, B, C] with the row position and type for types 2 and 3.
            if (!TextUtils.isEmpty(item.propertyOption)) {
                rlContent.setOnClickListener {
                    if (mListener != null && data[holder.bindingAdapterPosition]?.propertyType?.toInt() == 2
                        || data[holder.bindingAdapterPosition]?.propertyType?.toInt() == 3
                    ) {
                        mListener.onClick(
                            data[holder.bindingAdapterPosition]?.propertyOption?.split("|")!!,
                            holder.bindingAdapterPosition,
                            data[holder.bindingAdapterPosition]?.propertyType!!
                        )
                    }
                }
            } else if (item.propertyType?.toInt() == 9 || item.propertyType?.toInt() == 10) {
                // Types 9 and 10 with no options still report clicks, but with an empty option
                // list.
                rlContent.setOnClickListener {
                    if (mListener != null) {
                        mListener.onClick(
                            mutableListOf(),
                            holder.bindingAdapterPosition,
                            data[holder.bindingAdapterPosition]?.propertyType!!
                        )
                    }
                }
            } else rlContent.setOnClickListener(null)
            // For each type branch, a missing propertyValue is filled from defaultValue in both
            // the view and the bean, so an untouched default is kept as the value; with neither
            // set, the name is shown as a hint.
            if (item.propertyType?.toInt() == 1) {
                holder.setVisible(R.id.ed_info, true)
                holder.setVisible(R.id.tv_content, false)
                holder.setVisible(R.id.img_info, false)
                if (TextUtils.isEmpty(item.propertyValue)) {
                    if (TextUtils.isEmpty(item.defaultValue)) {
                        edInfo.hint = item.propertyName ?: ""
                        edInfo.setText("")
                    } else {
                        edInfo.setText(item.defaultValue)
                        item.propertyValue = item.defaultValue
                    }
                } else edInfo.setText(item.propertyValue)

            } else if (item.propertyType?.toInt() == 2 || item.propertyType?.toInt() == 9 || item.propertyType?.toInt() == 10) {
                // Types 2, 9 and 10 show the value as text with the img_info view beside it, since
                // they are set through the click listener rather than by typing.
                holder.setVisible(R.id.tv_content, true)
                holder.setVisible(R.id.img_info, true)
                holder.setVisible(R.id.ed_info, false)
                if (TextUtils.isEmpty(item.propertyValue)) {
                    if (TextUtils.isEmpty(item.defaultValue)) {
                        tvContent.hint = item.propertyName ?: ""
                        tvContent.text = ""
                    } else {
                        tvContent.text = item.defaultValue
                        item.propertyValue = item.defaultValue
                    }
                } else tvContent.text = item.propertyValue
            } else if (item.propertyType?.toInt() == 3) {
                // Type 3 is bound the same way as types 2, 9 and 10.
                holder.setVisible(R.id.tv_content, true)
                holder.setVisible(R.id.img_info, true)
                holder.setVisible(R.id.ed_info, false)
                if (TextUtils.isEmpty(item.propertyValue)) {
                    if (TextUtils.isEmpty(item.defaultValue)) {
                        tvContent.hint = item.propertyName ?: ""
                        tvContent.text = ""
                    } else {
                        tvContent.text = item.defaultValue
                        item.propertyValue = item.defaultValue
                    }
                } else tvContent.text = item.propertyValue
            } else {
                // Any other type shows the EditText but leaves its old text in place, and its
                // edits are not saved because the watcher only stores type "1".
                holder.setVisible(R.id.tv_content, false)
                holder.setVisible(R.id.img_info, false)
                holder.setVisible(R.id.ed_info, true)
            }
        }

        // Position and size only choose the card shape and dividers below.
        val position: Int = holder.bindingAdapterPosition //<当前位置>
        val size: Int = data.size //<总个数>
        val rl_previous = holder.getView<RelativeLayout>(R.id.rl_previous)
        val v_line_1 = holder.getView<View>(R.id.v_line_1)
        val v_line_2 = holder.getView<View>(R.id.v_line_2)
        val v_line_3 = holder.getView<View>(R.id.v_line_3)
        // The first row rounds all four corners when it is the only row, otherwise only the top
        // two, and it hides all dividers.
        if (position == 0) { //首项
            if (size == 1) { //设置四个圆角
                rl_previous.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_r6_gray_d9d9d9
                    )
                )
            } else {
                rl_previous.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.bg_r6_up_gray_d9d9d9
                    )
                )
            }
            v_line_1.visibility = View.GONE
            v_line_2.visibility = View.GONE
            v_line_3.visibility = View.GONE
        } else if (position == size - 1) { //末项 设置底部两个圆角
            // The last row rounds only its bottom corners and hides its dividers.
            rl_previous.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.bg_r6_down_gray_d9d9d9
                )
            )
            v_line_1.visibility = View.GONE
            v_line_2.visibility = View.GONE
            v_line_3.visibility = View.GONE
        } else { //设置上下直角
            // Middle rows are square and white with dividers shown. For size 4, rows 1 and 2 are
            // middle rows, and row 2 (size - 2) hides v_line_1 because the next row is the last.
            rl_previous.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            v_line_1.visibility = View.VISIBLE
            v_line_2.visibility = View.VISIBLE
            v_line_3.visibility = View.VISIBLE
            if (size > 2) {
                if (position == size - 2) v_line_1.visibility = View.GONE
            }
        }

    }

    /**
     * onClick receives the option list (empty for types 9 and 10), the clicked row's adapter
     * position and its raw propertyType string.
     */
    interface ItemClickListener {
        fun onClick(data: List<String>, pos: Int, propertyType: String)
    }
}
