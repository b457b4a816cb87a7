/*
 * Shows each TeacherBean as a circular head picture and a nickname in a RecyclerView. setData
 * swaps in a whole new list and redraws every row. onBindViewHolder either loads the picture
 * through Glide or clears it, and either sets or blanks the name, so a reused holder keeps no
 * image or text from an earlier row.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.TeacherBean
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

class TeacherImgAdapter(val mContext: Context) :RecyclerView.Adapter<TeacherImgAdapter.TeacherImgHolder>() {

    /**
     * Read by getItemCount and onBindViewHolder; replace it through setData so the view is told of
     * the change.
     */
    var mList: List<TeacherBean> = mutableListOf()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeacherImgHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_teacher_head, parent, false)
        return TeacherImgHolder(view);
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: TeacherImgHolder, position: Int) {
        val bean = mList[position] ?: return

        // A null lessonPic is turned into an empty string and takes the clearing branch below.
        val lessonPic: String = bean.lessonPic ?: ""
        // With no picture URL any pending load is cleared and the image view is emptied.
        if (lessonPic.isNotEmpty()){
            // The image is requested at 24dp by 24dp and cropped to a circle.
            Glide.with(mContext).load(lessonPic)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .override(DisplayUtil.dp2px(mContext,24f), DisplayUtil.dp2px(mContext,24f))
                .into(holder.ivHead)
        } else {
            Glide.with(mContext).clear(holder.ivHead)
            holder.ivHead.setImageDrawable(null)
        }

        val nickName = bean.nickName
        // A null or empty name clears the text.
        if (!nickName.isNullOrEmpty()){
            holder.tvHeadName.text = bean.nickName
        } else {
            holder.tvHeadName.text = ""
        }

    }


    /**
     * Views are looked up once when the holder is created, not on every bind.
     */
    class TeacherImgHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        val ivHead: ImageView = itemView.findViewById(R.id.ivHead)
        val tvHeadName: TextView = itemView.findViewById(R.id.tvHeadName)
    }

    fun setData(list: List<TeacherBean>) {
        mList = list
        // Every row is rebound, with no item animations.
        notifyDataSetChanged()
    }


}
