/*
 * Binds picture slots where each bind hides the picture, delete and open icons, and only the last
 * data position shows the add image. Taps on it go to the registered MoreClickListener, and the
 * row count is capped at nine.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.QUsersBean
import com.app.dfjy.std.widgets.SquareImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PicOnlyCheckAddAdapter  (
    var mType: Int,
   var mContext: Context,
   layoutResId:Int= R.layout.item_pic_only_check,
    data: MutableList<QUsersBean.QShowUrlData>
) : BaseQuickAdapter<QUsersBean.QShowUrlData, BaseViewHolder>(
    layoutResId, data
) {
    var mCurPosition = 0
    var mListener: MoreClickListener? = null
    /**
     * Registered through setMoreClickListener; onDeteleClick receives the position of the tapped
     * add image.
     */
    interface MoreClickListener{
        fun onDeteleClick(position: Int)
    }

     override fun convert(holder: BaseViewHolder, item: QUsersBean.QShowUrlData) {

         var imgHeadUrl = holder.getView<SquareImageView>(R.id.img_head_url)
         var imgAdd = holder.getView<SquareImageView>(R.id.img_head_url_add)
         var imgDetele = holder.getView<ImageView>(R.id.img_detele)
         var imgOpen = holder.getView<ImageView>(R.id.img_open)
                 imgHeadUrl.visibility=View.GONE
                 imgDetele.visibility=View.GONE
                 imgOpen.visibility=View.GONE


         // With three items, only position 2 shows the add image; positions 0 and 1 get it
         // INVISIBLE.
         if (holder.bindingAdapterPosition == data.size-1){
             imgAdd.visibility=View.VISIBLE
             //添加
             imgAdd.setOnClickListener (View.OnClickListener {
                 // The position is read when tapped rather than when bound; nothing happens if no
                 // listener is set.
                 mListener?.onDeteleClick(holder.bindingAdapterPosition)                 })

         }else{
             // INVISIBLE keeps the slot's space in the layout, unlike GONE.
             imgAdd.visibility=View.INVISIBLE
             imgAdd.setBackgroundResource(0)

         }


    }
    override fun getDefItemCount(): Int {
            // Twelve items give 9 rows; five items give 5.
            val num = if (data.size > 9) {
                9
            } else {
                data.size
            }
            return num
        }

    fun setMoreClickListener(listener: MoreClickListener){
        mListener = listener
    }

}
