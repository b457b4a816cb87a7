/*
 * Binds one banner page of up to four icon tiles from a bean's appColumnsBtnList, showing one tile
 * per entry and reporting taps as that entry's collectType string. The host registers a
 * BeLikedListener through setListener. Click handlers read the listener only when a tap happens,
 * so a listener set after binding still gets clicks. Every page uses the layout from getLayoutId,
 * whose views bindData looks up by id.
 */
package com.app.dfjy.std.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CouserProjectIconInfoBean
import com.app.dfjy.std.bean.SLClearBean
import com.app.dfjy.std.utils.click
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BankProjectBannerIconAdapter : BaseBannerAdapter<CouserProjectIconInfoBean>() {

    /**
     * Null until setListener is called; taps made before then do nothing.
     */
    private var mListener: BeLikedListener? = null

    /**
     * Receives the tapped entry's collectType, or an empty string when that entry or its
     * collectType is null.
     */
    interface BeLikedListener {
        fun onClick(name: String)
    }

    override fun bindData(
        holder: BaseViewHolder<CouserProjectIconInfoBean>,
        data: CouserProjectIconInfoBean?,
        position: Int,
        pageSize: Int
    ) {
        val img1 = holder.findViewById<ImageView>(R.id.img_item_1)
        val name1 = holder.findViewById<TextView>(R.id.name_item_1)
        val img2 = holder.findViewById<ImageView>(R.id.img_item_2)
        val name2 = holder.findViewById<TextView>(R.id.name_item_2)
        val img3 = holder.findViewById<ImageView>(R.id.img_item_3)
        val name3 = holder.findViewById<TextView>(R.id.name_item_3)
        val img4 = holder.findViewById<ImageView>(R.id.img_item_4)
        val name4 = holder.findViewById<TextView>(R.id.name_item_4)
        val rel1 = holder.findViewById<RelativeLayout>(R.id.rel_item_1)
        val rel2 = holder.findViewById<RelativeLayout>(R.id.rel_item_2)
        val rel3 = holder.findViewById<RelativeLayout>(R.id.rel_item_3)
        val rel4 = holder.findViewById<RelativeLayout>(R.id.rel_item_4)


        // Null data, a null list, an empty list or more than four entries match no branch. In
        // those cases tile visibility and click handlers stay as the layout or a previous bind
        // left them.
        val list = data?.appColumnsBtnList
        if (list?.size == 1) {
            rel1.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the space of hidden tiles, so the shown tiles stay
            // in their fixed slots.
            rel2.visibility = View.INVISIBLE
            rel3.visibility = View.INVISIBLE
            rel4.visibility = View.INVISIBLE

            // The entry is looked up by index only when the tile is tapped, so tile 2 reports
            // appColumnsBtnList[1], for example.
            rel1?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(0)?.collectType ?: "")
            }
        } else if (list?.size == 2) {
            rel1.visibility = View.VISIBLE
            rel2.visibility = View.VISIBLE
            rel3.visibility = View.INVISIBLE
            rel4.visibility = View.INVISIBLE

            rel1?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(0)?.collectType ?: "")
            }
            rel2?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(1)?.collectType ?: "")
            }

        } else if (list?.size == 3) {
            rel1.visibility = View.VISIBLE
            rel2.visibility = View.VISIBLE
            rel3.visibility = View.VISIBLE
            rel4.visibility = View.INVISIBLE

            rel1?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(0)?.collectType ?: "")
            }
            rel2?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(1)?.collectType ?: "")
            }
            rel3?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(2)?.collectType ?: "")
            }
        } else if (list?.size == 4) {
            rel1.visibility = View.VISIBLE
            rel2.visibility = View.VISIBLE
            rel3.visibility = View.VISIBLE
            rel4.visibility = View.VISIBLE

            rel1?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(0)?.collectType ?: "")
            }
            rel2?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(1)?.collectType ?: "")
            }
            rel3?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(2)?.collectType ?: "")
            }
            rel4?.click {
                mListener?.onClick(data?.appColumnsBtnList?.getOrNull(3)?.collectType ?: "")
            }
        }

        // Only the first icon depends on the data, through an exact match of its collectType
        // against a fixed label.
        if ((data?.appColumnsBtnList?.getOrNull(0)?.collectType ?: "") == "错题巩固") img1?.setImageResource(R.mipmap.ic_t_ct_item)
        else img1?.setImageResource(R.mipmap.ic_t_pc_item)

        // Slots 2 to 4 always get these icons, whatever their entries contain.
        img2?.setImageResource(R.mipmap.ic_t_ls_item)
        img3?.setImageResource(R.mipmap.ic_t_cc_item)
        img4?.setImageResource(R.mipmap.ic_t_down_item)

        // All four names are set even for hidden tiles; with two entries, name3 and name4 become
        // empty.
        name1?.text = (data?.appColumnsBtnList?.getOrNull(0)?.collectType ?: "")
        name2?.text = (data?.appColumnsBtnList?.getOrNull(1)?.collectType ?: "")
        name3?.text = (data?.appColumnsBtnList?.getOrNull(2)?.collectType ?: "")
        name4?.text = (data?.appColumnsBtnList?.getOrNull(3)?.collectType ?: "")

    }

    /**
     * Replaces any earlier listener, so only one is held at a time.
     */
    fun setListener(listener: BeLikedListener) {
        this.mListener = listener
    }

    /**
     * Ignores viewType, so every page inflates this one layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_good_banner_icon
    }
}
