/*
 * Shows the replies nested under one parent comment, whose index arrives as the constructor's
 * position and is stored in mposition. Each row is bound with name, time and region, like count
 * and icon, author badge, reply prefix, avatar, an optional voice clip, an optional image grid,
 * and the comment text with tappable mentions. Taps are passed to BeLikedListener with a numeric
 * status, the parent index and the row index. setData must run before addData, because addData
 * does nothing while mList is null.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.PersonalHomeActivity
import com.app.dfjy.std.bean.QuestionCommentBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.imageview.ShapeableImageView

/**
 * The constructor values are copied into private fields by the init block. type selects which
 * like-count field is shown, and messageUserId equal to "1" shows the expand icon on every row.
 */
class QuestionsCommentsItemAdapter(context: Context,
                                   type: Int,
                                   position: Int,
                                   messageUserId: String,
                                   listener: BeLikedListener
                                   ) :
        RecyclerView.Adapter<QuestionsCommentsItemAdapter.BeLikedHolder>() {

    private var mType = 0
    private var mMessageUserId = ""
    private var mContext: Context? = null
    var mListener = listener
    /**
     * Stays null until setData runs, so getItemCount reports 0 and no row is created before then.
     */
    var mList: MutableList<QuestionCommentBean.Data.Children>? = null

    interface BeLikedListener {
        /**
         * status is 1 for reply, 2 for like, 3 for avatar, 4 for expand and 5 for delete. Only
         * status 4 can pass isLast as true, and view is the anchor chosen by each tap.
         */
        fun onItemClick(bean: QuestionCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, isLast: Boolean, view: View)
        fun onLongItemClick(bean: QuestionCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, view: View)
        /**
         * Called from bind every time a row with a voice clip is bound, not on tap, so the
         * listener receives the views and wires playback itself.
         */
        fun onAudioClick(mAudioPaly: ImageView, mSbAudioPaly: SeekBar, mTvProgressInfo: TextView, url: String?,length: String?)
    }


    /**
     * Listeners are attached once per holder and read bindingAdapterPosition at tap time, so they
     * follow the row after inserts. If the holder is detached the position is -1, getOrNull
     * returns null and the tap is dropped.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_questions_detail_comments_item, parent, false)
        val holder = BeLikedHolder(view)
        holder.tvNum.click {
            val layoutPosition = holder. bindingAdapterPosition
            mList?.getOrNull(layoutPosition)?.let { bean1 ->
                mListener?.let {
                    it.onItemClick(bean1, mposition, layoutPosition, 2, false, holder.tvNum)
                }
            }
        }

        holder.tvHF.click {
            val layoutPosition = holder. bindingAdapterPosition
            mList?.getOrNull(layoutPosition)?.let { bean1 ->
                mListener?.let {
                    // A reply tap passes the whole row as its anchor view, not the reply text.
                    it.onItemClick(bean1, mposition, layoutPosition, 1, false, holder.rlItemComment)
                }
            }
        }

        holder.rlItemComment.setOnLongClickListener {
            val layoutPosition = holder. bindingAdapterPosition
            mList?.let {
                    list ->
                list.getOrNull(layoutPosition)?.let {
                        bean1 ->
                    mListener?.let {
                        it.onLongItemClick(bean1, mposition, layoutPosition, 1, holder.rlItemComment)
                    }
                }
            }
           // Returning true consumes the long press, so no ordinary click follows it.
           true
        }

        holder.ivUser.click {
            val layoutPosition = holder. bindingAdapterPosition
            mList?.getOrNull(layoutPosition)?.let { bean1 ->
                mListener?.let {
                    it.onItemClick(bean1, mposition, layoutPosition, 3, false, holder.ivUser)
                }
            }
        }
        holder.imgOpen.click {
            val layoutPosition = holder. bindingAdapterPosition
            mList?.getOrNull(layoutPosition)?.let { bean1 ->
                mListener?.let {
                    // isLast is true only for the final row. For example, with 3 rows the row at
                    // index 2 gives 2 + 1 == 3.
                    it.onItemClick(bean1, mposition, layoutPosition, 4, (layoutPosition + 1) == (mList?.size ?: 0), holder.imgOpen)
                }
            }
        }
        holder.imgDel.click {
            val layoutPosition = holder. bindingAdapterPosition
            mList?.getOrNull(layoutPosition)?.let { bean1 ->
                mListener?.let {
                    it.onItemClick(bean1, mposition, layoutPosition, 5, false, holder.imgDel)
                }
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        // mContext is set in init from a non-null parameter, so the !! cannot fail here.
        mList?.get(position)?.let { bean ->
            holder.bind(mContext!!, bean,mType,mMessageUserId, mListener)
        }
    }

    /**
     * The `= 0` initializer and the init block run in declaration order. This line must stay above
     * init, or the initializer would overwrite the constructor's position with 0.
     */
    private var mposition = 0
    init {
        mContext = context
        mType = type
        mMessageUserId = messageUserId
        mposition = position
    }

    fun setData(list: MutableList<QuestionCommentBean.Data.Children>) {
        // The caller's list is stored by reference, so addData later appends into that same list.
        mList = list
        notifyDataSetChanged()
    }

    fun addData(list: List<QuestionCommentBean.Data.Children>){
        mList?.let {
            // New rows go after the existing ones. With 4 rows and 3 added,
            // notifyItemRangeInserted(4, 3) runs.
            val positionStart = it.size
            it.addAll(list)
            notifyItemRangeInserted(positionStart, list.size)
        }
    }

    class BeLikedHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Assigned only when the comment has images, so reading it for a row without images
         * throws.
         */
        lateinit  var mSamllAdapter : QuestionSmallAdapter
        val ivUser: ShapeableImageView = view.findViewById(R.id.ivUser)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvNum: TextView = view.findViewById(R.id.tvNum)
        val tvQuestionsName: TextView = view.findViewById(R.id.tvQuestionsName)
        val rlItemComment: RelativeLayout = view.findViewById(R.id.rlItemComment)
        val tvQuestionsNameTo: TextView = view.findViewById(R.id.tvQuestionsNameTo)
        val imgOpen: ImageView = view.findViewById(R.id.imgOpen)
        val rlAudio: RelativeLayout = view.findViewById(R.id.rlAudio)
        val imgAudioPaly: ImageView = view.findViewById(R.id.imgAudioPaly)
        val SbAudioPaly: SeekBar = view.findViewById(R.id.SbAudioPaly)
        val tvProgressInfo: TextView = view.findViewById(R.id.tvProgressInfo)
        val rv_small : RecyclerView = view.findViewById(R.id.rv_small)
        val tvHF : TextView = view.findViewById(R.id.tvHF)
        val imgDel : ImageView = view.findViewById(R.id.imgDel)

        fun bind(context: Context,
                 bean: QuestionCommentBean.Data.Children,
                 type : Int,
                 messageUserId: String,
                 mListener: BeLikedListener) {
            tvName.text = bean.commentNickName
            tvTime.text = bean.createTimeDiff+"  "+(bean.bizProvinceName ?: "")

            // Holders are recycled, so delete is hidden first and shown again below only for the
            // current user's own answers.
            imgDel.visibility = View.GONE

            //点赞
            if (type == 1){ //回答列表
                // A null likesNum is not equal to "0", so it reaches the `?: ""` branch and shows
                // empty, just as "0" does.
                if(bean.likesNum != "0"){
                    tvNum.text = bean.likesNum ?: ""
                }else{
                    tvNum.text = ""
                }
                if ((bean.userId ?: "") == SPUtil.getUserId()) {
                    imgDel.visibility = View.VISIBLE //可以看删除
                }
            }else{ //评论列表
                if(bean.likesCount != "0"){
                    tvNum.text = bean.likesCount ?: ""
                }else{
                    tvNum.text = ""
                }
            }

            //作者
            if ((bean.isAuthor ?: "")  == "1") {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_x_zz, 0)
            }else{
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            //自己---展开
            if (messageUserId == "1") {
                imgOpen.visibility = View.VISIBLE
            }else{
                imgOpen.visibility = View.GONE
            }
            // This must run before the text block below, which reads tvQuestionsNameTo back as the
            // prefix. A prefix appears only when commentType is "2" and the target nickname is
            // non-empty.
            if (bean.commentType == "2"){ //第二条以后的 才有头部
                if(bean.toCommentNickName!= null && bean.toCommentNickName!!.length > 0){
                    tvQuestionsNameTo.text=  "回复"+bean.toCommentNickName+": "
                }else{
                    tvQuestionsNameTo.text=  ""
                }
            }else{ //第一条没头称
                tvQuestionsNameTo.text=  ""
            }
            // Avatars are circle-cropped to 30dp, and pic_defen is shown if loading fails.
            Glide.with(context)
                    .load(bean.commentProfilePicture)
                    .error(R.mipmap.pic_defen) //1，占位
                    .apply(RequestOptions.bitmapTransform(CircleCrop())) //2，圆角
                    .override(DisplayUtil.dp2px(context, 30f), DisplayUtil.dp2px(context, 30f)) //4,控制尺寸
                    .into(ivUser)



            // The icon depends only on isLikes being "1". The count text was set separately above.
            if (bean.isLikes == "1") {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_log_collect_p, 0, 0)
            } else {
                tvNum.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_q_zs_n, 0, 0)
            }

            //回答音乐
            if (CollectionUtils.isNullOrEmpty(bean.mmcCommentVoiceVo)) {
                rlAudio.visibility = View.GONE
            } else {
                rlAudio.visibility = View.VISIBLE
                tvProgressInfo.text = bean.mmcCommentVoiceVo[0]?.length+"\""

                mListener.onAudioClick(
                    imgAudioPaly,
                    SbAudioPaly,
                    tvProgressInfo,
                    bean.mmcCommentVoiceVo[0].voiceUrl,
                    bean.mmcCommentVoiceVo[0].length)
            }
            //回答图片
            //条件(隐藏)
            if(CollectionUtils.isNullOrEmpty(bean.mmcCommentImageVos)){
                rv_small.visibility = View.GONE
            }else{
                rv_small.visibility = View.VISIBLE
                // A new grid layout manager and adapter are built on every bind of a row with
                // images. The delete callback is left empty because the adapter is built with
                // false.
                rv_small?.layoutManager = GridLayoutManager(  context,3)
                mSamllAdapter = QuestionSmallAdapter(false,R.layout.item_pic_show,bean.mmcCommentImageVos.toMutableList(),object :
                    QuestionSmallAdapter.QuestionSmallListener {
                    override fun onDeteleClick(position: Int, url: String) {
                    }
                })
                // The full URL list is collected so the preview opens at the tapped index while
                // still allowing swipes through every image.
                val imgUrls: ArrayList<String> = ArrayList<String>()
                for (data in bean.mmcCommentImageVos) {
                    imgUrls.add(data.imageUrl)
                }
                mSamllAdapter.setOnItemClickListener(OnItemClickListener { baseQuickAdapter, view, iPosition ->
                    ImagePreview.getInstance()
                        // 上下文
                        .setContext(context)
                        // 设置从第几张开始看（索引从0开始）
                        .setIndex(iPosition)
                        .setImageList(imgUrls)
                        // 是否显示底部的自带下载按钮。
                        .setShowDownButton(false)
                        // 设置图片加载策略
                        .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
                        .setZoomTransitionDuration(300)
                        // 开始预览
                        .start()
                })
                rv_small?.adapter = mSamllAdapter
            }
            try {
                val  drak = tvQuestionsNameTo.text.toString()
                // The text is built as prefix plus content. indexNo counts from the start of
                // commentContent, so every span is shifted by the prefix length. For example, with
                // a 3-character target nickname the prefix has 7 characters, and a mention at
                // indexNo 5 with a 4-character nickFormat covers 12 to 16.
                val mSpannableString = SpannableStringBuilder()
                mSpannableString.append(drak+bean.commentContent)

                for (user in bean.mentionUsers) {
                    // Tapping a mention opens that user's home page with mode 4 and the mention's
                    // objectId.
                    mSpannableString.setSpan(object : ClickableSpan(){
                        override fun onClick(widget: View) {
                            //跳转个人主页
                            PersonalHomeActivity.start(context, 4,user.objectId)
                        }
                    },

                        drak.length+user.indexNo,
                        drak.length+user.indexNo + user.nickFormat!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // BeLikedAdapter.NoUnderlineSpan and a colour span are laid over the same
                    // range as the clickable span.
                    mSpannableString.setSpan(BeLikedAdapter.NoUnderlineSpan(), drak.length+user.indexNo, drak.length+user.indexNo + user.nickFormat!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    mSpannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.blueBF47F7)),drak.length+ user.indexNo, drak.length+user.indexNo + user.nickFormat!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Only the prefix gets the dark colour, and only when a prefix exists.
                if(drak.length > 0){
                    mSpannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.black333333)),0, drak.length  , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
                tvQuestionsName.movementMethod = LinkMovementMethod.getInstance()
                tvQuestionsName.text = mSpannableString

            }catch ( e : Exception){
                // Reached when span building throws, for example a null nickFormat hitting `!!` or
                // an offset past the text end making setSpan throw. The same text is then shown
                // with only the prefix coloured and no mention links.
                val  drak = tvQuestionsNameTo.text.toString()
                val mSpannableString = SpannableStringBuilder()
                mSpannableString.append(drak+bean.commentContent)
                if(drak.length > 0){
                    mSpannableString.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.black333333)),0, drak.length  , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvQuestionsName.text = mSpannableString
            }


        }
    }
}
