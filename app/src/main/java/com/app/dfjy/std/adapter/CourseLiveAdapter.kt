/*
 * Shows live-course rows from a list that is set by setData and can be extended by addData. Each
 * holder fills in a bean's title, start time, host name, avatar, sale tag and action label. A tap
 * on a row passes the bean at that holder's current position to the listener given at
 * construction. Until setData runs, the list is null, the count is 0 and addData adds nothing.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CourseLiveBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

/**
 * 直播课列表
 */
class CourseLiveAdapter(val mContext: Context, private var mType: Int, private var mListener: CourseLiveAdapter.BeLikedListener) : RecyclerView.Adapter<CourseLiveAdapter.BeLikedHolder>() {

    /**
     * The caller implements this to receive the bean behind a tapped row.
     */
    interface BeLikedListener{
        fun onClick(bean: CourseLiveBean)
    }

    /**
     * setData stores the caller's list object itself, so addData appends into that same list.
     */
    private var mList : MutableList<CourseLiveBean>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_live_course,parent,false)
        val holder = BeLikedHolder(view)
        // The click handler is attached once per holder, when it is created, so the position is
        // read at tap time. The bounds check ignores taps while the position is NO_POSITION or
        // past the list end, for example pos 5 in a 5-item list.
        holder.rlIntoCourse.click {
            val pos = holder.bindingAdapterPosition
            if(mListener != null && pos != RecyclerView.NO_POSITION && pos < (mList?.size ?: 0))
                mListener?.onClick(mList!![pos])
        }
        return holder
    }

    override fun getItemCount(): Int {
        return if(mList == null) 0 else mList!!.size
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        if(mList != null)
            holder.bind(mList!!.get(position),mType,mContext,mListener)
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view){
        val rlIntoCourse: RelativeLayout = view.findViewById(R.id.rlIntoCourse)//点击进入课程

        val tvTodayCourseName: TextView = view.findViewById(R.id.tvTodayCourseName)
        val tvTodayCourseTime: TextView = view.findViewById(R.id.tvTodayCourseTime)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvType: TextView = view.findViewById(R.id.tvType)
        val ivLive: ImageView = view.findViewById(R.id.ivLive)
        val ivTodayCourse: ImageView = view.findViewById(R.id.ivTodayCourse)
        val tvIntoCourse:TextView = view.findViewById(R.id.tvIntoCourse)

        fun bind(bean: CourseLiveBean, type: Int, mContext: Context,mListener: CourseLiveAdapter.BeLikedListener){
            tvTodayCourseName?.setText(bean.goodsName?:"")
            tvTodayCourseTime?.setText("开播时间："+bean.actStartTime)
            tvName?.setText(bean.nickName?:"")

            // A null or empty avatar hides the image but keeps its space, because the view is
            // INVISIBLE rather than GONE. Otherwise the avatar loads circle-cropped at 32dp
            // square, with pic_defen shown on error.
            if (TextUtils.isEmpty(bean.profilePicture?:"")){
                ivTodayCourse.visibility=View.INVISIBLE
            }else{
                Glide.with(mContext).load(bean.profilePicture?:"")
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .override(DisplayUtil.dp2px(mContext,32f),DisplayUtil.dp2px(mContext,32f))
                        .error(R.mipmap.pic_defen).into(ivTodayCourse)
                ivTodayCourse.visibility=View.VISIBLE
            }
            Glide.with(mContext).asGif().load(R.mipmap.ic_course_live)
                    .into(ivLive)

            // Only the exact value "1" gives the red exclusive tag; null or any other value gives
            // the green free tag.
            if ((bean.singleSaleType?:"")=="1"){
                tvType?.text="专属"
                tvType?.setTextColor(ContextCompat.getColor(mContext, R.color.redE21011))
            }else{
                tvType?.text="免费"
                tvType?.setTextColor(ContextCompat.getColor(mContext, R.color.green19A289))
            }
            //1是已购买
            if ((bean.isPurchased?:"")=="1"){
                tvIntoCourse?.text="观看直播"
            }else{
                // Any value other than "1", null included, shows the buy label.
                tvIntoCourse?.text="立即购买"
            }
        }
    }

    /**
     * 数据初始化
     */
    fun setData(list:MutableList<CourseLiveBean>){
        mList = list
        // The list takes effect and is redrawn at once; a second redraw runs 500 ms later on a Handler bound to
        // the calling thread's Looper, so this must be called from a thread that has one.
        notifyDataSetChanged()
        Handler().postDelayed({
            notifyDataSetChanged()
        },500)
    }
    /**
     * 数据追加
     */
    fun addData(list:List<CourseLiveBean>){
        // The old size is read before addAll, so the inserted range starts at the old end. For
        // example, 10 items plus 3 new ones notifies positions 10 to 12.
        val beforeSize = mList?.size
        if(mList != null){
            mList!!.addAll(list)
            notifyItemRangeInserted(beforeSize!!,list.size)
        }
    }
}
