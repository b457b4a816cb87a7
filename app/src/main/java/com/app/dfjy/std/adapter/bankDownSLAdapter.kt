/*
 * Lists cached downloaded files in a RecyclerView, with an optional checkbox per row for choosing
 * files in edit mode. The caller supplies rows through setData or addData, toggles the checkbox
 * column with setShow and sets every selection at once with setCheckAll; each call triggers a
 * rebind through notify. Tapping a row reports the bean and position to BeLikedListener. Toggling
 * a checkbox writes isCheck into the shared list and sends select-all and count notes over
 * EventBus, on its own key prefix followed by mType.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CacheFileBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.FileTime
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.getFileName
import com.liulishuo.okdownload.core.Util
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoException

/**
 * mType only serves as a suffix on the EventBus keys. mShow is read at every bind to choose the
 * row layout.
 */
class bankDownSLAdapter(private val mContext: Context, private val mType: String, private var mShow: Boolean, private val mListener: BeLikedListener) :
    RecyclerView.Adapter<bankDownSLAdapter.BeLikedHolder>() {
    /**
     * Null until setData; until then getItemCount is 0 and addData has no effect.
     */
    private var mList: MutableList<CacheFileBean>? = null

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: RelativeLayout = view.findViewById(R.id.rlItem)
        val tvQuestionsName: TextView = view.findViewById(R.id.tvQuestionsName)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvNum: TextView = view.findViewById(R.id.tvNum)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)
        val cacheCheck: CheckBox = view.findViewById(R.id.cacheCheck)

        fun bind(
            context: Context,
            item: CacheFileBean,
            type: String,
            show: Boolean,
            position: Int,
            mListener: BeLikedListener,
            mList: MutableList<CacheFileBean>
        ) {
            // With the checkbox shown, the row sits to its right with a -24dp right margin;
            // hidden, it gets 12dp margins on both sides. Fresh params are set each bind because
            // holders are reused across modes.
            if (show) {
                this.cacheCheck.visibility = View.VISIBLE
                val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(
                    DisplayUtil.dp2px(context, 12f),
                    DisplayUtil.dp2px(context, 8f),
                    DisplayUtil.dp2px(context, -(24f)),
                    DisplayUtil.dp2px(context, 8f)
                )
                // The id is set because the checkbox was found by R.id.cacheCheck. RIGHT_OF needs
                // a real view id.
                val id = cacheCheck.id
                if (id == View.NO_ID) throw AnkoException("Id is not set for $cacheCheck")
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id)
                rlItem.layoutParams = layoutParams
            } else {
                this.cacheCheck.visibility = View.GONE
                val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(
                    DisplayUtil.dp2px(context, 12f),
                    DisplayUtil.dp2px(context, 8f),
                    DisplayUtil.dp2px(context, 12f),
                    DisplayUtil.dp2px(context, 8f)
                )
                rlItem.layoutParams = layoutParams
            }
            // Shows the bean's stored selection; the new change listener is only attached further
            // down.
            this.cacheCheck.isChecked = item.isCheck

            // The delimiter is literal text, because String.split with a String is not a regex.
            // The row title is everything before the first "[dfwl]", or the full name.
            val split = getFileName(item.file?.name ?: "").split("[dfwl]")
            tvQuestionsName.text = split[0]
            // item.file must not be null here, or this line throws.
            tvName.text = FileTime(item.file!!)
            tvNum.text = Util.humanReadableBytes(item.file?.length() ?: 0L, true)

            rlItem.click {
                mListener?.onClick(item, position)
            }


            // Uses the bind-time position; if the list no longer reaches that index, getOrNull
            // returns null and nothing changes.
            this.cacheCheck.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                val bean = mList.getOrNull(position)
                if (bean != null) {
                    bean.isCheck = isChecked
                    // num is compared with mList.size to tell whether everything is selected.
                    // Example: 4 rows with 2 checked gives num 2, below 4, so the not-all-selected
                    // note is sent.
                    var num = 0
                    mList.forEach {
                        if (it.isCheck) {
                            num++
                        }
                        if (num >= mList.size) {
                            EventBus.getDefault()
                                .post(SucNoteBean("题目下载申论编辑" + type, "全选"));
                        } else {
                            EventBus.getDefault()
                                .post(SucNoteBean("题目下载申论编辑" + type, "没有全选"));
                        }
                        // Sends the selected count as text on a separate key from the select-all
                        // state.
                        EventBus.getDefault()
                            .post(SucNoteBean("题目下载申论编辑选择数量" + type, num.toString()));
                    }

                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_down, parent, false)
        return BeLikedHolder(view)
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        // With no list set, binding is skipped.
        mList?.let {
            holder.bind(mContext, it[position], mType, mShow, position, mListener, it)
        }
    }

    fun setData(list: MutableList<CacheFileBean>) {
        mList = list
        notifyDataSetChanged()
    }


    /**
     * start is taken before appending, so the notified range starts at the first new row. Example:
     * 10 existing rows plus 2 new ones gives positions 10 and 11.
     */
    fun addData(list: MutableList<CacheFileBean>) {
        val start = mList?.size ?: 0
        mList?.addAll(list)
        mList?.let { notifyItemRangeInserted(start, list.size) }
    }

    fun setShow(show: Boolean) {
        mShow = show

        notifyDataSetChanged()
    }

    /**
     * Only flips every bean's isCheck and rebinds. No EventBus note is posted from here.
     */
    fun setCheckAll(checkAll: Boolean) {
        mList?.forEach {
            it.isCheck = checkAll
        }
        notifyDataSetChanged()
    }

    /**
     * Gives back the adapter's own list, so callers read the current isCheck flags from it.
     */
    fun getData(): MutableList<CacheFileBean>? {
        return mList
    }

    interface BeLikedListener {
        fun onClick(bean: CacheFileBean, position: Int)
    }

}
