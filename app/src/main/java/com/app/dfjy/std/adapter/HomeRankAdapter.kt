/*
 * Shows a ranked list of users in a RecyclerView, one row per HomeUserBean.Data.Records item. The
 * adapter holds the rows in mList, which setData replaces and addData extends, and both calls
 * redraw every row. onBindViewHolder hands each record to RankContentHolder.bind. bind styles the
 * rank cell by indexNo: places 1 to 3 get a medal image, a tinted background and their own accent
 * colour, and every other place gets a zero-padded number on white. mType, fixed for the adapter's
 * lifetime, picks which counters the row shows, and taps on the like area and avatar leave the
 * adapter through HomeRankListener or by opening PersonalHomeActivity.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.bean.HomeUserBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

/**
 * mType is compared only with "1" in bind. Since it is a val, every holder of one adapter takes
 * the same branch, so views hidden in the "1" branch never have to be made visible again on
 * recycling.
 */
class HomeRankAdapter(
    val mContext: Context,
    val mType: String,
    var mListener: HomeRankListener
) : RecyclerView.Adapter<HomeRankAdapter.RankContentHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder. After setData it is the caller's own
     * list object, so outside changes to that list show up here.
     */
    var mList: MutableList<HomeUserBean.Data.Records> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankContentHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_rank, parent, false)
        return RankContentHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RankContentHolder, position: Int) {
        // getItemCount returns 0 for an empty list, so this only stops bind being reached when
        // there are no rows.
        if (mList.isNullOrEmpty())
            return
        holder.bind(mList[position], position, mType, mListener)

    }

    /**
     * Keeps the reference passed in rather than copying it, then rebinds all rows.
     */
    fun setData(list: MutableList<HomeUserBean.Data.Records>) {
        this.mList = list
        notifyDataSetChanged()
    }

    /**
     * Appends to whatever list mList currently points at, which may be the caller's list from
     * setData. It then redraws every row instead of only the inserted range.
     */
    fun addData(list: MutableList<HomeUserBean.Data.Records>) {
        this.mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Receives a like tap with the row position, the user id and that user's isLikes value as it
     * was when the row was bound, with "" in place of null.
     */
    interface HomeRankListener {
        fun onClick(position: Int, userId: String, isLikes: String)
    }

    /**
     * Holds one inflated item_home_rank row for the RecyclerView to reuse.
     */
    class RankContentHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * All view lookups run once, when the holder is built, and are reused on every later bind.
         */
        val mIvItemId = view.findViewById<ImageView>(R.id.ivItemId)
        val mTvItemId = view.findViewById<TextView>(R.id.tvItemId)
        val mTvAnswerTime = view.findViewById<TextView>(R.id.tv_answer_time)
        val mTvItemTime = view.findViewById<TextView>(R.id.tvItemTime)
        val mTvItemNum = view.findViewById<TextView>(R.id.tv_item_num)
        val mImgItemNum = view.findViewById<ImageView>(R.id.img_item_num)

        val mTvRank = view.findViewById<TextView>(R.id.tvRank)
        val mTvItemRank = view.findViewById<TextView>(R.id.tvItemRank)
        val mIvItemRank = view.findViewById<ImageView>(R.id.ivItemRank)
        val mTvItemNote = view.findViewById<TextView>(R.id.tv_item_note)
        val mTvItemNote1 = view.findViewById<TextView>(R.id.tv_item_note_1)

        val mTvItemNote2 = view.findViewById<TextView>(R.id.tv_item_note_2)

        val mTvItemNote3 = view.findViewById<TextView>(R.id.tv_item_note_3)
        val mVLine = view.findViewById<View>(R.id.v_line)
        val mRlZan = view.findViewById<RelativeLayout>(R.id.rl_zan)
        val mRlRank = view.findViewById<RelativeLayout>(R.id.rl_rank)

        /**
         * Context of the row view, used to read colour resources and to start
         * PersonalHomeActivity.
         */
        val mContext: Context = view.context

        /**
         * Each branch sets both the rank views and the counter colours, so a recycled holder never
         * keeps styling from the rank it showed before. Only the accent colour (topic, orange,
         * blue, gray) and the medal image differ between branches.
         */
        fun bind(
            bean: HomeUserBean.Data.Records,
            position: Int,
            mType: String,
            mListener: HomeRankListener
        ) {
            mTvRank.typeface = DisplayUtil.getTypefaceDinMedium(mTvRank.context)
            mTvItemRank.typeface = DisplayUtil.getTypefaceDinMedium(mTvItemRank.context)
            // A null indexNo counts as 0 and falls to the else branch.
            when (bean.indexNo ?: 0) {
                1 -> {
                    mTvRank.visibility = View.VISIBLE
                    mIvItemRank.visibility = View.VISIBLE
                    mTvItemRank.visibility = View.GONE
                    mIvItemRank.setImageResource(R.mipmap.icon_rank_first)
                    mTvRank.text = "${bean.indexNo}"
                    mTvItemRank.text = ""
                    mRlRank.setBackgroundResource(R.mipmap.ic_rank_1)

                    // In type "1" the row shows only the question count with a fixed label, and
                    // hides the divider and the second and third notes. Other types show
                    // sectionsNum in green plus timesLong in the rank's accent colour.
                    if (mType == "1") {
                        mTvItemNote1.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote1.context)
                        mTvItemNote1.text = bean.questionNums ?: ""
                        mTvItemNote1.setTextColor(mContext.resources.getColor(R.color.topic_color))
                        mTvItemNote.text = "题"
                        mVLine.visibility = View.GONE
                        mTvItemNote2.visibility = View.GONE
                        mTvItemNote3.visibility = View.GONE
                    } else {
                        mTvItemNote1.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote1.context)
                        // This passes mTvItemNote1's context, while ranks 2 and 3 pass
                        // mTvItemNote3's. Both views sit in the same row.
                        mTvItemNote3.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote1.context)
                        mTvItemNote1.setTextColor(mContext.resources.getColor(R.color.green41C47D))
                        mTvItemNote3.setTextColor(mContext.resources.getColor(R.color.topic_color))
                        mTvItemNote3.text = bean.timesLong ?: ""
                        mTvItemNote1.text = bean.sectionsNum ?: ""
                    }
                }

                2 -> {
                    mTvRank.visibility = View.VISIBLE
                    mIvItemRank.visibility = View.VISIBLE
                    mTvItemRank.visibility = View.GONE
                    mIvItemRank.setImageResource(R.mipmap.icon_rank_second)
                    mTvRank.text = "${bean.indexNo}"
                    mTvItemRank.text = ""
                    mRlRank.setBackgroundResource(R.mipmap.ic_rank_2)

                    if (mType == "1") {
                        mTvItemNote1.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote1.context)
                        mTvItemNote1.text = bean.questionNums ?: ""
                        mTvItemNote1.setTextColor(mContext.resources.getColor(R.color.orangeFA9348))
                        mTvItemNote.text = "题"
                        mVLine.visibility = View.GONE
                        mTvItemNote2.visibility = View.GONE
                        mTvItemNote3.visibility = View.GONE
                    } else {
                        mTvItemNote1.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote1.context)
                        mTvItemNote3.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote3.context)
                        mTvItemNote1.setTextColor(mContext.resources.getColor(R.color.green41C47D))
                        mTvItemNote3.setTextColor(mContext.resources.getColor(R.color.orangeFA9348))
                        mTvItemNote3.text = bean.timesLong ?: ""
                        mTvItemNote1.text = bean.sectionsNum ?: ""
                    }
                }

                3 -> {
                    mTvRank.visibility = View.VISIBLE
                    mIvItemRank.visibility = View.VISIBLE
                    mTvItemRank.visibility = View.GONE
                    mIvItemRank.setImageResource(R.mipmap.icon_rank_third)
                    mTvRank.text = "${bean.indexNo}"
                    mTvItemRank.text = ""
                    mRlRank.setBackgroundResource(R.mipmap.ic_rank_3)

                    if (mType == "1") {
                        mTvItemNote1.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote1.context)
                        mTvItemNote1.text = bean.questionNums ?: ""
                        mTvItemNote1.setTextColor(mContext.resources.getColor(R.color.bluee48BAFA))
                        mTvItemNote.text = "题"
                        mVLine.visibility = View.GONE
                        mTvItemNote2.visibility = View.GONE
                        mTvItemNote3.visibility = View.GONE
                    } else {
                        mTvItemNote1.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote1.context)
                        mTvItemNote3.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote3.context)
                        mTvItemNote1.setTextColor(mContext.resources.getColor(R.color.green41C47D))
                        mTvItemNote3.setTextColor(mContext.resources.getColor(R.color.bluee48BAFA))
                        mTvItemNote3.text = bean.timesLong ?: ""
                        mTvItemNote1.text = bean.sectionsNum ?: ""
                    }
                }

                else -> {
                    // From fourth place on, the medal views are hidden and the plain number view
                    // shows the rank on a white background.
                    mTvRank.visibility = View.GONE
                    mIvItemRank.visibility = View.GONE
                    mTvItemRank.visibility = View.VISIBLE
                    mTvItemRank.typeface = DisplayUtil.getTypefaceDinMedium(mContext)

                    mRlRank.setBackgroundResource(R.color.white)
                    // Elvis binds tighter than <, so the test is (indexNo ?: 0) < 10. For example,
                    // 7 becomes "07", 12 stays "12" and null gives "00".
                    mTvItemRank.text =
                        if (bean.indexNo ?: 0 < 10) "0${bean.indexNo ?: 0}" else "${bean.indexNo ?: 0}"
                    mTvRank.text = ""

                    if (mType == "1") {
                        mTvItemNote1.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote1.context)
                        mTvItemNote1.text = bean.questionNums ?: ""
                        mTvItemNote1.setTextColor(mContext.resources.getColor(R.color.gray666666))
                        mTvItemNote.text = "题"
                        mVLine.visibility = View.GONE
                        mTvItemNote2.visibility = View.GONE
                        mTvItemNote3.visibility = View.GONE
                    } else {
                        mTvItemNote1.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote1.context)
                        mTvItemNote3.typeface =
                            DisplayUtil.getTypefaceDinMedium(mTvItemNote3.context)

                        mTvItemNote1.setTextColor(mContext.resources.getColor(R.color.green41C47D))
                        mTvItemNote3.setTextColor(mContext.resources.getColor(R.color.gray666666))

                        mTvItemNote3.text = bean.timesLong ?: ""
                        mTvItemNote1.text = bean.sectionsNum ?: ""
                    }
                }
            }
            // Runs for every rank after the when, so the label font is the same whichever branch
            // ran.
            mTvItemNote.typeface = DisplayUtil.getTypefaceDinBold(mContext)
            // Draws the avatar cropped to a circle. If the load fails, pic_defen is shown in its
            // place.
            Glide.with(mIvItemId.context)
                .load(bean.profilePicture)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.mipmap.pic_defen)
                .into(mIvItemId)
            mTvItemId.text = bean.nickName ?: ""
            mTvAnswerTime.text = bean.province ?: ""
            mTvItemTime.text = bean.city ?: ""
            mTvItemNum.text = bean.likesNum ?: ""
            // Only the exact string "1" counts as liked. Null or any other value shows the unliked
            // icon.
            if (bean.isLikes == "1") {
                mImgItemNum.setImageResource(R.mipmap.ic_q_zs_p)
            } else {
                mImgItemNum.setImageResource(R.mipmap.ic_q_zs_n)
            }

            // The listener is rebound on each bind, so a tap reports the position and bean of the
            // latest bind. The adapter does not change the icon itself: the new state shows only
            // after the data is changed and a notify call rebinds the row.
            mRlZan.click {
                mListener.onClick(position, bean.userId ?: "", bean.isLikes ?: "")
            }

            // Opens the tapped user's personal page, passing "" when userId is null.
            mIvItemId.click {
                PersonalHomeActivity.start(mContext, 9, bean.userId ?: "")
            }
        }
    }

}
