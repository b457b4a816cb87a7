/*
 * A RecyclerView adapter that shows top-level comment records. Each row has an avatar, a name, a
 * time, a like count, an optional voice clip, an image grid, text with clickable mentions, and a
 * nested reply list drawn by QuestionsCommentsItemAdapter. Taps on row controls become
 * BeLikedListener.onClick calls, with a status code for each control: 1 reply, 2 like count, 3
 * avatar, 4 open icon, 5 delete. Nested reply events are passed on with a comment id added. The
 * host fills rows with setData or addData, then patches single records through setItemData, the
 * setItemLikesData overloads and the delete methods. Each of these edits mList and then notifies,
 * so the row rebinds from the changed record.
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
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.google.android.material.imageview.ShapeableImageView

/**
 * mType picks the like field: 1 reads and writes likesNum and allows deleting one's own comments,
 * while any other value uses likesCount. mMessageUserId equal to "1" shows imgOpen on every row.
 */
class QuestionsCommentsAdapter(private var mContext: Context, private var mType: Int, private var mMessageUserId: String,private var mListener: BeLikedListener) : RecyclerView.Adapter<QuestionsCommentsAdapter.BeLikedHolder>() {
    /**
     * Stays null until setData is called. While it is null, getItemCount reports 0 and addData
     * does nothing.
     */
    private var mList: MutableList<QuestionCommentBean.Data.Records>? = null

   /**
    * Does not notify the adapter, so the new value only shows on rows bound after this call.
    */
   fun setMessageUserId(messageUserId:String){
       this.mMessageUserId = messageUserId
   }
    /**
     * Click listeners are attached once per holder, not per bind. Each one reads
     * bindingAdapterPosition when tapped, so it targets the row's current record. getOrNull skips
     * taps when the position is NO_POSITION (-1) or no longer in the list.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeLikedHolder {
        val holder = BeLikedHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_questions_detail_comments, parent, false))

        holder.tvHF.click {
            val position = holder.bindingAdapterPosition
            mList?.getOrNull(position)?.apply {
                mListener.onClick(this, position, 1, false,holder.rlItem)
            }
        }
        holder.rlItem.setOnLongClickListener {
            val position = holder.bindingAdapterPosition
            mList?.getOrNull(position)?.apply {
                mListener.onLongClick(this, position, 1, holder.tvQuestionsName)
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
        holder.tvNum.click{
            val position = holder.bindingAdapterPosition
            mList?.getOrNull(position)?.apply {
                mListener.onClick(this, position, 2, false, holder.tvNum)
            }
        }
        holder.ivUser.click{
            val position = holder.bindingAdapterPosition
            mList?.getOrNull(position)?.apply {
                mListener.onClick(this, position, 3, false, holder.ivUser)
            }
        }
        holder.imgOpen.click{
            val position = holder.bindingAdapterPosition
            mList?.getOrNull(position)?.apply {
                // isLast is true only for the final row that has no children list. For example,
                // with 4 records, position 3 with children == null gives true, and position 2
                // gives false.
                mListener.onClick(this, position, 4, position + 1 == (mList?.size
                    ?: 0) && children == null,holder.imgOpen)
            }
        }
        holder.tvNumLeft.click{
            val position = holder.bindingAdapterPosition
            mList?.getOrNull(position)?.apply {
                // Fires only when children is non-null, and passes the count of already loaded
                // replies as the offset. A null commentId is sent as "".
                children?.apply {
                    mListener.onMoreCommentClick(commentId?:"",this.size,position)
                }
            }
        }
        holder.imgDel.click{
            val position = holder.bindingAdapterPosition
            mList?.getOrNull(position)?.apply {
                mListener.onClick(this, position, 5, false,holder.imgDel)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BeLikedHolder, position: Int) {
        mList?.get(position)?.apply {
            holder.bind(mContext,this, mType, mMessageUserId,position,mListener)
        }
    }
    /**
     * Holds the row's views. mAdapter and mSamllAdapter are created anew on each bind, so the
     * holder's setData and addData need bind to have run first.
     */
    class BeLikedHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val ivUser = view.findViewById<ShapeableImageView>(R.id.ivUser)
        val tvName = view.findViewById<TextView>(R.id.tvName)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val tvQuestionsName = view.findViewById<TextView>(R.id.tvQuestionsName)
        val rvCommentItem = view.findViewById<RecyclerView>(R.id.rvCommentItem)
        val tvNum = view.findViewById<TextView>(R.id.tvNum)
        val tvNumLeft = view.findViewById<TextView>(R.id.tvNumLeft)
        val imgOpen = view.findViewById<ImageView>(R.id.imgOpen)
        val rlItem = view.findViewById<RelativeLayout>(R.id.rlItem)
        lateinit var mAdapter: QuestionsCommentsItemAdapter
        val rlAudio = view.findViewById<RelativeLayout>(R.id.rlAudio)
        val imgAudioPaly = view.findViewById<ImageView>(R.id.imgAudioPaly)
        val SbAudioPaly = view.findViewById<SeekBar>(R.id.SbAudioPaly)
        val tvProgressInfo = view.findViewById<TextView>(R.id.tvProgressInfo)
        val rv_small = view.findViewById<RecyclerView>(R.id.rv_small)
         val tvHF = view.findViewById<TextView>(R.id.tvHF)
        lateinit var mSamllAdapter: QuestionSmallAdapter

        val imgDel = view.findViewById<ImageView>(R.id.imgDel)

        /**
         * Every visibility and drawable is set on both branches, because a recycled view keeps
         * whatever state the previous record left on it.
         */
        fun bind(context: Context, bean: QuestionCommentBean.Data.Records,type: Int ,messageUserId:String,position: Int,mListener: BeLikedListener) {
            tvName.text = bean.commentNickName
            // Two spaces separate the relative time from the province, and a null province adds
            // nothing.
            tvTime.text = bean.createTimeDiff + "  " + (bean.bizProvinceName ?: "")
            imgDel.visibility = View.GONE
            if(type == 1){
                // A count of "0" or a null count shows as empty text, leaving only the icon.
                if (bean.likesNum != "0") {
                    tvNum.text = bean.likesNum ?: ""
                } else {
                    tvNum.text = ""
                }
                // A null userId is compared as "", so the delete icon appears only when the
                // record's userId matches the stored user id.
                if((bean.userId?:"")==SPUtil.getUserId()){
                    imgDel.visibility = View.VISIBLE//用户自己的评论可以删除
                }
            }else{
                if (bean.likesCount != "0") {
                    tvNum.text = bean.likesCount ?: ""
                } else {
                    tvNum.text = ""
                }
            }
            // An isAuthor value of "1" adds the author badge to the right of the name. Otherwise
            // all compound drawables are cleared.
            if((bean.isAuthor?:"")=="1"){
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_x_zz, 0)
            }else{
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
            if(messageUserId=="1"){
                imgOpen.visibility = View.VISIBLE
            }else{
                imgOpen.visibility = View.GONE
            }
            // The avatar is loaded at 38dp × 38dp and circle-cropped, with pic_defen shown when
            // loading fails.
            Glide.with(context)
                    .load(bean.commentProfilePicture)
                    .error(R.mipmap.pic_defen)
                    .apply(RequestOptions.bitmapTransform(CircleCrop())).override(DisplayUtil.dp2px(context, 38f), DisplayUtil.dp2px(context, 38f))
                    .into(ivUser)
            // For example, numCommentsLeft 7 shows "还有7条回复". Zero or a negative value, which
            // setItemData can produce, hides the link.
            if(bean.numCommentsLeft>0){
                tvNumLeft.text = "还有" + bean.numCommentsLeft + "条回复"
                tvNumLeft.visibility = View.VISIBLE
            }else{
                tvNumLeft.visibility = View.GONE
            }
            if(bean.isLikes=="1"){
                tvNum.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_log_collect_p, 0,0)
            }else{
                tvNum.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_q_zs_n, 0,0)
            }

            // A fresh layout manager and nested adapter are built on every bind. The nested
            // adapter gets this row's position, type and messageUserId so its callbacks can report
            // them.
            val mLayoutManager = LinearLayoutManager(context)
            rvCommentItem.layoutManager = mLayoutManager
            mAdapter = QuestionsCommentsItemAdapter(context, type,position,messageUserId,object:QuestionsCommentsItemAdapter.BeLikedListener{
                override fun onItemClick(
                    mbean: QuestionCommentBean.Data.Children,
                    position: Int,
                    itemPosition: Int,
                    status: Int,
                    isLast: Boolean,
                    view:View
                ) {
                    // The nested isLast flag is dropped, and false is always sent. The first
                    // argument is the parent record's commentId.
                    mListener.onItemClick(bean.commentId,mbean,position,itemPosition,status,false,view)
                }

                override fun onLongItemClick(
                    bean: QuestionCommentBean.Data.Children,
                    position: Int,
                    itemPosition: Int,
                    status: Int,
                    view:View
                ) {
                    // Here bean is the Children parameter, which shadows the outer record. So the
                    // commentId passed comes from the child, unlike onItemClick.
                    mListener.onLongItemClick(bean.commentId,bean,position,itemPosition,status,view)
                }

                override fun onAudioClick(
                    mAudioPaly: ImageView,
                    mSbAudioPaly: SeekBar,
                    mTvProgressInfo: TextView,
                    url: String?,
                    length: String?
                ) {
                    // A null url or length is passed on as "".
                    mListener.onAudioClick(mAudioPaly,mSbAudioPaly,mTvProgressInfo,url ?: "",length ?: "")
                }
            })
            rvCommentItem.adapter = mAdapter
            // setData is only called for a non-empty children list. Otherwise the new nested
            // adapter keeps the list it started with.
            if (!CollectionUtils.isNullOrEmpty(bean.children)) {
                setData(bean.children!!.toMutableList())
            }

            //语音信息
            if (CollectionUtils.isNullOrEmpty(bean.mmcCommentVoiceVo)) {
                rlAudio.visibility = View.GONE
            } else {
                rlAudio.visibility = View.VISIBLE
                val voice = bean.mmcCommentVoiceVo?.get(0)
                // For example, a length of "15" shows as 15".
                tvProgressInfo.text = voice?.length + "\""
                mListener.onAudioClick(imgAudioPaly,SbAudioPaly,tvProgressInfo,voice!!.voiceUrl,voice.length)
            }
            if(CollectionUtils.isNullOrEmpty(bean.mmcCommentImageVos)){
                rv_small.visibility = View.GONE
            }else{
                rv_small.visibility = View.VISIBLE
                // Images are laid out in a grid of three columns.
                val layoutManager = GridLayoutManager(context, 3) //  创建布局管理
                rv_small.layoutManager = layoutManager
                mSamllAdapter = QuestionSmallAdapter(false,R.layout.item_pic_show,bean.mmcCommentImageVos.toMutableList(),object : QuestionSmallAdapter.QuestionSmallListener{
                    override fun onDeteleClick(position: Int, url: String) {

                    }
                })
                // URLs are collected in the same order as the grid items, so the tapped grid
                // position can be used directly as the preview index.
                var imgUrls: ArrayList<String> = ArrayList<String>()
                for (item in bean.mmcCommentImageVos){
                    imgUrls.add(item.imageUrl)
                }

                // The preview opens at the tapped image, hides the download button, always loads
                // originals, and zooms over 300 ms.
                mSamllAdapter.setOnItemClickListener { adapter, view, position ->
                    ImagePreview.getInstance().setContext(context).setIndex(position).setImageList(imgUrls)
                        .setShowDownButton(false).setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin).setZoomTransitionDuration(300).start()
                }

                rv_small.adapter =  mSamllAdapter
            }
            // Each mention gets three spans over [indexNo, indexNo + nickFormat.length): a click
            // span, an underline remover and a colour. For example, indexNo 5 with nickFormat
            // "@Tom" covers characters 5 to 9. A null nickFormat or a range past the text's end
            // throws, and the catch falls back to the plain comment text.
            try {
                val content = SpannableStringBuilder()
                content.append(bean.commentContent)
                bean.mentionUsers.forEach { users ->
                    val span: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(textView: View) {
                            // Tapping a mention opens PersonalHomeActivity with mode 3 and the
                            // mentioned user's objectId.
                            PersonalHomeActivity.start(context, 3, users.objectId)
                        }
                    }
                    content.setSpan(span, users.indexNo, users.indexNo + users.nickFormat!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val clickableSpan: BeLikedAdapter.NoUnderlineSpan = BeLikedAdapter.NoUnderlineSpan()
                    content.setSpan(clickableSpan, users.indexNo, users.indexNo + users.nickFormat!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    content.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.blueBF47F7)), users.indexNo, users.indexNo + users.nickFormat!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Without LinkMovementMethod, the TextView would not pass taps to the
                // ClickableSpan.
                tvQuestionsName.movementMethod = LinkMovementMethod.getInstance()
                tvQuestionsName.text = content
            }catch (e:Exception){
                tvQuestionsName.text = bean.commentContent
            }
        }

        /**
         * Replaces the nested reply list and redraws it fully.
         */
        fun  setData(list: MutableList<QuestionCommentBean.Data.Children>) {
            mAdapter.mList = list
            mAdapter.notifyDataSetChanged()
        }
        /**
         * Appends replies and notifies only the new range. It does nothing if the nested list is
         * null.
         */
        fun addData(list: List<QuestionCommentBean.Data.Children>){
            if (mAdapter.mList != null) {
                val oldSize = mAdapter.mList!!.size
                mAdapter.mList!!.addAll(list)
                mAdapter.notifyItemRangeInserted(oldSize, list.size)
            }

        }

    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so the later edits in this
     * adapter change that same list.
     */
    fun setData(list: MutableList<QuestionCommentBean.Data.Records>) {
        mList = list
        notifyDataSetChanged()

    }
    /**
     * For example, 10 existing records plus 5 new ones notifies positions 10 to 14 as inserted.
     * The call is ignored until setData has supplied a list.
     */
    fun addData(list: List<QuestionCommentBean.Data.Records>){
        if (mList != null) {
            val oldSize = mList!!.size
            mList!!.addAll(list)
            notifyItemRangeInserted(oldSize, list.size)
        }

    }
    /**
     * Appends more loaded replies to one record's children and lowers numCommentsLeft by a fixed
     * 5, whatever list.size is. For example, 12 becomes 7. Nothing is added when children is null.
     * notifyItemChanged then rebinds the row, which rebuilds its nested adapter from the longer
     * list.
     */
    fun setItemData(position:Int,list: List<QuestionCommentBean.Data.Children>) {
        if((mList?.size ?: 0)>position && position >= 0) {
            mList!![position]?.apply {
                children?.also {
                    (it as MutableList<QuestionCommentBean.Data.Children>).addAll(list)
                }
            }
            mList!![position]?.apply {
                numCommentsLeft  = (mList!![position]?.numCommentsLeft?:0)-5
            }
        }
        notifyItemChanged(position)
    }

    /**
     * A positionItem of -1 updates the top-level record, and any other value updates that child if
     * it exists. An empty commentCount leaves the count unchanged but still sets isLikes. mType
     * decides whether likesNum or likesCount is written.
     */
    fun setItemLikesData(position: Int,positionItem:Int,commentCount: String,isLikes:String) {
        if((mList?.size ?: 0)>position && position >= 0) {
            if(positionItem == -1){
                if (commentCount.isNotEmpty()) {
                    if(mType == 1){
                        mList!![position].likesNum = commentCount
                    }else{
                        mList!![position].likesCount = commentCount
                    }

                }
                mList!![position].isLikes = isLikes
            }else{
                if(mList!![position]?.children?.size?:0 > positionItem){
                    if (commentCount.isNotEmpty()) {
                        if(mType == 1){
                            mList!![position]?.children!![positionItem].likesNum = commentCount
                        }else{
                            mList!![position]?.children!![positionItem].likesCount = commentCount
                        }
                    }
                    mList!![position]?.children!![positionItem].isLikes = isLikes
                }
            }

        }
        notifyItemChanged(position)
    }
    //投票
    fun setItemLikesData(
        position: Int,
        positionItem: Int,
        isUsefulNum: String,
        isFunnyNum: String,
        isBoredNum: String,
        usefulNumCount: String,
        funnyNumCount: String,
        boredNumCount: String,
        optionTotal:String
    ) {
        // The vote overload: the three flags, the three counts and optionTotal are written to the
        // record when positionItem is -1, otherwise to the child at positionItem. The whole row is
        // then rebound.
        if((mList?.size ?: 0)>position && position >= 0) {
            if(positionItem == -1){
                mList!![position].isUsefulNum = isUsefulNum
                mList!![position].isFunnyNum = isFunnyNum
                mList!![position].isBoredNum = isBoredNum
                mList!![position].usefulNumCount = usefulNumCount
                mList!![position].funnyNumCount = funnyNumCount
                mList!![position].boredNumCount = boredNumCount
                mList!![position].optionTotal = optionTotal
            }else{
                if(mList!![position]?.children?.size?:0 > positionItem){
                    mList!![position]?.children!![positionItem].isUsefulNum = isUsefulNum
                    mList!![position]?.children!![positionItem].isFunnyNum = isFunnyNum
                    mList!![position]?.children!![positionItem].isBoredNum = isBoredNum
                    mList!![position]?.children!![positionItem].usefulNumCount = usefulNumCount
                    mList!![position]?.children!![positionItem].funnyNumCount=  funnyNumCount
                    mList!![position]?.children!![positionItem].boredNumCount=  boredNumCount
                    mList!![position]?.children!![positionItem].optionTotal = optionTotal
                }
            }

        }
        notifyItemChanged(position)
    }

    /**
     * Removes the record and redraws the whole list, so positions in every later row are bound
     * again.
     */
    fun DelItemListData(position: Int) {
        if((mList?.size ?: 0)>position && position >= 0) {
            mList?.removeAt(position)
            notifyDataSetChanged()
        }
    }
    /**
     * Only announces a removal and leaves mList as it is. The record must already be gone from the
     * list, for example through the reference given to setData, for the item count to match.
     */
    fun DelItemData(position: Int) {
        if((mList?.size ?: 0)>position && position >= 0) {
            notifyItemRemoved(position)
        }
    }
    /**
     * Removes a single reply from its parent's children, which must be a mutable list, and then
     * rebinds the parent row. An out-of-range index changes nothing.
     */
    fun DelItemData(position:Int,positionItem:Int) {
        if((mList?.size ?: 0)>position && position >= 0) {
            if(mList!![position]?.children?.size?:0 > positionItem) {
                mList!![position]?.children!!.also {
                    (it as MutableList<QuestionCommentBean.Data.Children>).removeAt(positionItem)
                }
            }

        }
        notifyItemChanged(position)
    }

    /**
     * The status passed to onClick tells the host which control was tapped (1 reply, 2 like, 3
     * avatar, 4 open icon, 5 delete). onLongClick always gets status 1, and onMoreCommentClick
     * carries the number of replies already loaded as its offset.
     */
    interface BeLikedListener {
        fun onClick(bean: QuestionCommentBean.Data.Records, position: Int, status: Int, isLast: Boolean,view: View)
        fun onItemClick(mCommentId:String,bean: QuestionCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, isLast: Boolean,view: View)
        fun onLongClick(bean: QuestionCommentBean.Data.Records, position: Int, status: Int,view: View)
        fun onLongItemClick(mCommentId:String,bean: QuestionCommentBean.Data.Children, position: Int, itemPosition: Int, status: Int, view: View)
        fun onAudioClick(mAudioPaly: ImageView, mSbAudioPaly: SeekBar, mTvProgressInfo: TextView, url: String,length:String)
        fun onMoreCommentClick(commentId:String,offset:Int,position:Int)
    }
}
