/*
 * Shows a ranking list in which a row's rank comes only from its position. The first three rows
 * get a medal icon, a medal background and their own score color. Later rows get a zero-padded
 * number on white. The adapter-wide mType chooses which metric, unit label and detail line every
 * row shows. setData replaces the list and addData appends to it, and both redraw every row so
 * rank styling follows positions.
 */
package com.app.dfjy.std.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.ReportBean.Data.Ranking
import com.app.dfjy.std.utils.DisplayUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

/**
 * mType selects the metric shown in every row. bind handles the values 1, 2 and 3.
 */
class RankNewAdapter(val mContext: Context, val mType: Int) :
    RecyclerView.Adapter<RankNewAdapter.RankContentHolder>() {

    /**
     * Starts as an empty mutable list, so addData can append even before setData is called.
     */
    var mList: MutableList<Ranking> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankContentHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_report_content, parent, false)
        return RankContentHolder(view)
    }

    override fun onBindViewHolder(holder: RankContentHolder, position: Int) {
        if (mList.isEmpty()) {
            return
        }
        holder.bind(mList[position], position, mType)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun setData(list: MutableList<Ranking>) {
        // Keeps the passed list object itself, not a copy, so later addData calls append into that
        // same list the caller holds.
        mList = list
        notifyDataSetChanged()
    }

    fun addData(list: List<Ranking>) {
        mList.addAll(list)
        // Redraws all rows, not just the appended range, and bind restyles each row from its
        // position.
        notifyDataSetChanged()
    }

    class RankContentHolder(view: View) : RecyclerView.ViewHolder(view) {

        val mRlRank = view.findViewById<RelativeLayout>(R.id.rl_rank)                         // 背景
        val mTvRank = view.findViewById<TextView>(R.id.tvRank)                                // 前三名名次
        val mIvItemRank = view.findViewById<ImageView>(R.id.ivItemRank)                      // 前三名图标
        val mTvItemRank = view.findViewById<TextView>(R.id.tvItemRank)                        // 第4名及之后名次
        /**
         * bind clears this text on every call and writes nothing else into it.
         */
        val mTvAnswerTime = view.findViewById<TextView>(R.id.tv_answer_time)
        val mIvItemId = view.findViewById<ImageView>(R.id.ivItemId)                          // 头像
        val mTvItemId = view.findViewById<TextView>(R.id.tvItemId)                            // 昵称
        val mTvItemScore = view.findViewById<TextView>(R.id.tvItemScore)                      // 排名数值
        /**
         * Unit label shown after the score. Each rank branch gives it the same color as the score.
         */
        val mTvItemFen = view.findViewById<TextView>(R.id.tv_item_fen)
        val mTvItemTime = view.findViewById<TextView>(R.id.tvItemTime)                        // 说明

        /**
         * Context of the row view. It is used for color lookups and typefaces.
         */
        val mContext = view.context

        @SuppressLint("SetTextI18n")
        fun bind(bean: Ranking, position: Int, mType: Int) {
            mTvAnswerTime.text = ""

            // The rank is position + 1 and is not read from the bean, so the list order is the
            // ranking: position 0 is rank 1.
            when (position + 1) {
                // Every rank branch sets the same visibilities, background and colors. A recycled
                // holder may last have shown another rank, and any view left unset would keep that
                // rank's look.
                1 -> {
                    // 第1名
                    mTvRank.visibility = View.VISIBLE
                    mIvItemRank.visibility = View.VISIBLE
                    mTvItemRank.visibility = View.GONE
                    mIvItemRank.imageResource = R.mipmap.icon_rank_first
                    mTvRank.text = (position + 1).toString()
                    mTvItemRank.text = ""
                    mRlRank.setBackgroundResource(R.mipmap.ic_rank_1)
                    mTvItemScore.textColor = ContextCompat.getColor(mContext, R.color.topic_color)
                    mTvItemFen.textColor = ContextCompat.getColor(mContext, R.color.topic_color)
                }

                2 -> {
                    // 第2名
                    mTvRank.visibility = View.VISIBLE
                    mIvItemRank.visibility = View.VISIBLE
                    mTvItemRank.visibility = View.GONE
                    mIvItemRank.imageResource = R.mipmap.icon_rank_second
                    mTvRank.text = (position + 1).toString()
                    mTvItemRank.text = ""
                    mRlRank.setBackgroundResource(R.mipmap.ic_rank_2)
                    mTvItemScore.textColor = ContextCompat.getColor(mContext, R.color.orangeFA9348)
                    mTvItemFen.textColor = ContextCompat.getColor(mContext, R.color.orangeFA9348)
                }

                3 -> {
                    // 第3名
                    mTvRank.visibility = View.VISIBLE
                    mIvItemRank.visibility = View.VISIBLE
                    mTvItemRank.visibility = View.GONE
                    mIvItemRank.imageResource = R.mipmap.icon_rank_third
                    mTvRank.text = (position + 1).toString()
                    mTvItemRank.text = ""
                    mRlRank.setBackgroundResource(R.mipmap.ic_rank_3)
                    mTvItemScore.textColor = ContextCompat.getColor(mContext, R.color.bluee48BAFA)
                    mTvItemFen.textColor = ContextCompat.getColor(mContext, R.color.bluee48BAFA)
                }

                else -> {
                    // 第4名及之后
                    var rank = (position + 1).toString()
                    mTvRank.visibility = View.GONE
                    mIvItemRank.visibility = View.GONE
                    mTvItemRank.visibility = View.VISIBLE
                    mTvItemRank.typeface = DisplayUtil.getTypefaceDinMedium(mContext)
                    // Replaces any medal background left over from a recycled top-three row with
                    // plain white.
                    mRlRank.setBackgroundResource(R.color.white)
                    // Ranks below 10 are padded to two digits. Position 3 gives rank "4", shown as
                    // "04", while position 9 gives "10" unchanged.
                    rank = if (position + 1 < 10) "0" + rank else rank
                    mTvItemRank.text = rank
                    mTvItemScore.textColor = ContextCompat.getColor(mContext, R.color.gray666666)
                    mTvItemFen.textColor = ContextCompat.getColor(mContext, R.color.gray666666)
                }
            }

            // Loads the avatar as a circle-cropped image and shows the error image if loading
            // fails.
            Glide.with(mIvItemId.context)
                .load(bean.profilePicture)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.mipmap.error)
                .into(mIvItemId)
            // A null nickname becomes empty text, so a recycled row does not keep the previous
            // name.
            mTvItemId.text = bean.nickName ?: ""
            // The bold typeface is applied to the score in every row, whatever its rank.
            mTvItemScore.typeface = DisplayUtil.getTypefaceDinBold(mContext)

            // Type 1 shows the correct rate with a percent sign. Type 2 shows the average time
            // with the seconds unit. Type 3 shows the average score with the points unit, plus a
            // line with the number of submitted sets and the average time. Any other value writes
            // none of these three texts.
            when (mType) {
                1 -> {
                    mTvItemScore.text = "${bean.correctRate}"
                    // A null question total leaves only the label text.
                    mTvItemTime.text = "刷题总量:" + (bean.totalNumberQuestions ?: "")
                    mTvItemFen.text = "%"
                }

                2 -> {
                    mTvItemScore.text = "${bean.avgTime}"
                    mTvItemTime.text = "刷题总量:" + (bean.totalNumberQuestions ?: "")
                    mTvItemFen.text = "秒"
                }

                3 -> {
                    mTvItemScore.text = "${bean.avgScore}"
                    mTvItemTime.text = "交卷套数:${bean.qty ?: ""} 平均用时:${bean.avgTime ?: ""}分钟"
                    mTvItemFen.text = "分"
                }
            }


        }
    }
}
