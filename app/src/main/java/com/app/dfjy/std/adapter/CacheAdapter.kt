/*
 * Shows cached and downloading files as rows in a RecyclerView and turns user taps into
 * CacheClickListener callbacks. CacheHolder.bind works out each row's status from several sources:
 * the OkDownload task state, the bean's own flags and percent, and the records in DatabaseManager.
 * It writes the result as the text of tvPause. The click handlers made in onCreateViewHolder later
 * read that text back to choose a callback, so the status strings act as shared state between
 * binding and clicking. setData and setShowCheck replace the adapter's state and rebind every row.
 */
package com.app.dfjy.std.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CacheFileBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.getFileName
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.aliyunpaly.download.database.DatabaseManager
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.Util

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.AnkoException

/**
 * mType selects the row style: 1 shows download status, progress and size, and any other value
 * shows only the name with a gray icon. mListener receives every row action.
 */
class CacheAdapter(private val mType: Int, private val mListener: CacheClickListener
)  :
    RecyclerView.Adapter<CacheAdapter.CacheHolder>() {

    /**
     * This is the caller's own list, not a copy, so check-box changes write isCheck straight into
     * the caller's beans. It stays null until setData runs, and getItemCount reports 0 until then.
     */
    private var mList: MutableList<CacheFileBean>? = null

    /**
     * When true, every row shows its check box and moves its content to the right of it.
     */
    private var mIsShowCheck = false

    /**
     * Row actions are reported through this interface. onClick passes the file, the bean's isAdd
     * flag and the displayed name. onCache passes the adapter position and the file name.
     */
    interface CacheClickListener {
        fun onTip()
        fun onClick(file: File,isAdd: Boolean,name:String)
        fun onCache(position: Int,name:String)
        fun onStart(bean: CacheFileBean,name:String)
        fun onStop(bean: CacheFileBean,name:String)

        fun onSelected(isCheck: Boolean, position: Int)
    }




    /**
     * The holder looks up its views once. bind then resets and fills them on each rebind, so a
     * recycled holder can show any row.
     */
    class CacheHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val cacheRoot: RelativeLayout = view.findViewById(R.id.rl_cache_root)
        val checkBox: CheckBox = view.findViewById(R.id.cacheCheck)
        val rlCache: RelativeLayout = view.findViewById(R.id.rlCache)
        val tvCacheName: TextView = view.findViewById(R.id.tvCacheName)
        val ivCachePlay: ImageView = view.findViewById(R.id.ivCachePlay)
        val progressCache: ProgressBar = view.findViewById(R.id.progress_cache)
        val tvCacheProgress: TextView = view.findViewById(R.id.tv_cache_progress)
        val tvPause: TextView = view.findViewById(R.id.tv_progress_pause)
        val vTop: View = view.findViewById(R.id.v_top)
        fun bind(
            type: Int,
            bean: CacheFileBean,
            mIsShowCheck: Boolean,
            position: Int,
            list: MutableList<CacheFileBean>
        ) {
            val fileName = bean.file?.name?:""
            // Kotlin's split(String) matches the literal text "[dfwl]", not a character class.
            // name[0] is the text before its first occurrence, or the whole name if it does not
            // occur.
            val name = getFileName(fileName).split("[dfwl]")
            tvCacheName.text = name[0]
            // These resets happen because the holder may be recycled. tvPause.text is not reset
            // here, so if no branch below sets it, the text from the previously bound row stays.
            progressCache.visibility = GONE
            tvPause.visibility = GONE
            tvCacheProgress.visibility = GONE
            ivCachePlay.visibility = VISIBLE
            if (type == 1 ) {
                vTop.visibility = VISIBLE
                ivCachePlay.setImageResource(R.mipmap.icon_cache_play)
                // A row from an OkDownload task only gets a status when the size is known. A
                // fileSize of 0 leaves all status views hidden.
                bean.downFile?.let {downFile->
                    if (downFile.fileSize>0){
                        tvPause.visibility = VISIBLE
                        progressCache.visibility = VISIBLE
                        tvCacheProgress.visibility = VISIBLE
                        val status = StatusUtil.getStatus(downFile.downloadTask)
                        // Only a task that OkDownload reports as RUNNING and that is not yet full
                        // counts as in progress. Any other status with a partial offset falls
                        // through to the retry or complete checks.
                        if (downFile.fileSize>downFile.currentOffset&&status==StatusUtil.Status.RUNNING){
                            tvPause.text="下载中"
                            // The percent is computed in float before truncating. For example, 250
                            // of 1000 bytes gives 0.25 times 100, which is 25.
                            progressCache.progress=(((downFile.currentOffset.toFloat()/downFile.fileSize)*100).toInt())
                            val soFar = Util.humanReadableBytes(downFile.currentOffset, true)
                            val total = Util.humanReadableBytes(downFile.fileSize, true)
                            tvCacheProgress.text=(soFar+"/"+total).replace(" ","")
                        }else{
                            val soFar = Util.humanReadableBytes(downFile.currentOffset, true)
                            val total = Util.humanReadableBytes(downFile.fileSize, true)
                            if (downFile.fileSize==downFile.currentOffset){
                                tvPause.text="下载完成"
                                progressCache.visibility = GONE
                            }else{
                                // Two byte counts that format to the same string are treated as
                                // complete, so a file a few bytes short of its size still shows
                                // "下载完成".
                                if (soFar.equals(total)&& downFile.fileSize>0){
                                    tvPause.text="下载完成"
                                    progressCache.visibility = GONE
                                }else{
                                    // Reaching here means a stopped partial download. That text
                                    // lets a tvPause tap call onCache.
                                    tvPause.text="重新下载"
                                    progressCache.visibility = GONE
                                    tvCacheProgress.text=(soFar+"/"+total).replace(" ","")
                                }
                            }
                        }
                    }
                }
                // isAdd beans carry their own percent, and this overrides whatever the downFile
                // block set.
                if (bean.isAdd) {
                    // Only 1 to 99 shows a progress bar. A percent of 0 or less leaves the earlier
                    // status as it is.
                    if ((1..99).contains(bean.percent)) {
                        tvPause.visibility= VISIBLE
                        progressCache.visibility = VISIBLE
                        progressCache.progress =(bean.percent)
                        if (bean.isStop) {
                            LogHelper.d("已暂停---"+tvPause.text)
                            tvPause.text = "已暂停"
                            ivCachePlay.setImageResource(R.mipmap.ic_cache_pause)
                        } else {
                            LogHelper.d("下载中---"+tvPause.text)
                            tvPause.text = "下载中"
                            ivCachePlay.setImageResource(R.mipmap.ic_cache_download)
                        }
                        if (bean.flieSize>0){
                            // The downloaded size is estimated from the percent. For example,
                            // flieSize 2000 at 40 percent gives 800 bytes. The multiplication
                            // comes before the division, so integer division does not drop the
                            // percent first.
                            val soFar = Util.humanReadableBytes(bean.flieSize*bean.percent/100, true)
                            val total = Util.humanReadableBytes(bean.flieSize, true)
                            tvCacheProgress.text=(soFar+"/"+total).replace(" ","")
                            tvCacheProgress.visibility = VISIBLE
                        }
                    } else if (bean.percent >= 100) {
                        tvPause.text = "下载完成"
                        progressCache.visibility = GONE
                        ivCachePlay.setImageResource(R.mipmap.icon_cache_play)
                    }
                }else{
                    // For rows that are not isAdd, a complete row shows the size of the file on
                    // disk.
                    if (tvPause.text=="下载完成"){
                        val total = Util.humanReadableBytes(bean.file.length(), true)
                        tvCacheProgress.text=total.toString().replace(" ","")
                        tvCacheProgress.visibility = VISIBLE
                    }
                }

                // Database records can override both the name and the status. A row already marked
                // complete, whose record shows less than 100 percent, is switched back to paused
                // with the record's progress.
                DatabaseManager.getInstance().selectAll()?.let {
                    for (db in it) {
                        // A record with a null vid is skipped. After a match the name becomes the
                        // title, so later records are compared against the title.
                        if (db?.vid != null && tvCacheName.text.toString().contains(db?.vid?:"")){
                            tvCacheName.text = db?.title
                            LogHelper.d("name=${db?.title}--lenth=${db?.size}")
                            if (tvPause.text=="下载完成"){
                                if (db.progress<100){
                                    // For example, size 5000 at progress 30 gives 1500 bytes shown
                                    // as the amount done.
                                    val soFar = Util.humanReadableBytes(db.size * db.progress / 100, true)
                                    val total = Util.humanReadableBytes(db.size, true)
                                    tvCacheProgress.text=(soFar+"/"+total).replace(" ","")
                                    tvPause.text="已暂停"
                                    tvPause.visibility= VISIBLE
                                    ivCachePlay.setImageResource(R.mipmap.ic_cache_pause)
                                    progressCache.visibility = VISIBLE
                                    progressCache.progress =(db.progress)
                                }else{
                                    val total = Util.humanReadableBytes(db.size, true)
                                    tvCacheProgress.text=total.toString().replace(" ","")
                                }
                                tvCacheProgress.visibility = VISIBLE
                            }


                        }
                    }
                }
            } else {
                ivCachePlay.setImageResource(R.mipmap.icon_go_gray)
                vTop.visibility = GONE
            }

            // In check mode, the -28dp right margin and the RIGHT_OF rule move the row right so
            // the check box fits at the left.
            if (mIsShowCheck) {
                checkBox.visibility = VISIBLE
                val layoutParams = cacheRoot.layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(
                    DisplayUtil.dp2px(cacheRoot.context, 12f), 0, DisplayUtil.dp2px(cacheRoot.context, -28f), 0
                )
                // place the row to the right of the check box, which needs an id
                val id = checkBox.id
                // -1 is View.NO_ID, and a RIGHT_OF rule cannot point at a view without an id.
                if (id == -1) {
                    throw AnkoException("Id is not set for $checkBox")
                }
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id)
                cacheRoot.layoutParams = layoutParams
            } else {
                checkBox.visibility = GONE
                val layoutParams = cacheRoot.layoutParams as RelativeLayout.LayoutParams
                layoutParams.setMargins(
                    DisplayUtil.dp2px(cacheRoot.context, 12f), 0, DisplayUtil.dp2px(cacheRoot.context, 12f), 0
                )
                cacheRoot.layoutParams = layoutParams
            }
            // The check state is restored from the bean, so a recycled holder does not keep the
            // previous row's tick.
            checkBox.isChecked = bean.isCheck
        }
    }

    /**
     * Listeners are attached once per holder. They look up the current item through
     * bindingAdapterPosition, so they stay correct after the holder is rebound to another row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CacheHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_cache, parent, false)
        val holder = CacheHolder(inflate)
        // Only a completed row opens its file. Any other status only asks the listener to show a
        // tip.
        holder.cacheRoot.setOnClickListener {
            if (holder.tvPause.text == "下载完成"){
                // bindingAdapterPosition is -1 while the item is being removed or is not yet laid
                // out. The size check guards the list access as well.
                if (holder.bindingAdapterPosition >= 0 && mList?.size?:0 > holder.bindingAdapterPosition) {
                    mListener.onClick(mList!![holder.bindingAdapterPosition].file,mList!![holder.bindingAdapterPosition].isAdd,holder.tvCacheName.text.toString())
                }
            }else{
                mListener.onTip()
            }
        }
        holder.checkBox.setOnCheckedChangeListener { _, b ->
            mListener.onSelected(
                b,
                holder.bindingAdapterPosition
            )
        }
        holder.tvPause.setOnClickListener {
            LogHelper.d("tvPause.text=${holder.tvPause.text}")
            // The same status text decides the tap: a stopped partial download restarts, a running
            // or paused one shows a tip, and a complete one opens the file.
            if (holder.tvPause.text=="重新下载"){
                if (holder.bindingAdapterPosition >= 0 && mList?.size?:0 > holder.bindingAdapterPosition) {
                    mListener.onCache(holder.bindingAdapterPosition,mList!![holder.bindingAdapterPosition].file.name)
                }
            }else if (holder.tvPause.text=="下载中"||holder.tvPause.text=="已暂停"){
                mListener.onTip()
            }else if (holder.tvPause.text=="下载完成"){
                if (holder.bindingAdapterPosition >= 0 && mList?.size?:0 > holder.bindingAdapterPosition) {
                    mListener.onClick(mList!![holder.bindingAdapterPosition].file,mList!![holder.bindingAdapterPosition].isAdd,holder.tvCacheName.text.toString())
                }
            }
        }
        holder.ivCachePlay.click {
            if (holder.bindingAdapterPosition >= 0 && mList?.size?:0 > holder.bindingAdapterPosition) {
                // Pause and resume only apply to isAdd beans. Their state comes from the bean
                // flags, not from an OkDownload task.
                if (holder.tvPause.text=="下载中"&&mList!![holder.bindingAdapterPosition].isAdd) {
                    LogHelper.d("点击--onStop")
                    mListener.onStop(mList!![holder.bindingAdapterPosition],holder.tvCacheName.text.toString())
                } else if(holder.tvPause.text=="已暂停"&&mList!![holder.bindingAdapterPosition].isAdd){
                    LogHelper.d("点击--onStart")
                    mListener.onStart(mList!![holder.bindingAdapterPosition],holder.tvCacheName.text.toString())
                }else if (holder.tvPause.text=="下载完成"){
                    mListener.onClick(mList!![holder.bindingAdapterPosition].file,mList!![holder.bindingAdapterPosition].isAdd,holder.tvCacheName.text.toString())
                }
            }
        }
        // A CompoundButton holds one checked-change listener, and this one is the listener left on
        // the check box. It also fires when bind sets isChecked, so a rebind can post these events
        // again.
        holder.checkBox.setOnCheckedChangeListener { compoundButton, b ->
            val position = holder.bindingAdapterPosition
            mList?.get(position)?.let {
                it.isCheck=b
                // The count goes over the whole list on each change, so it stays correct even when
                // several rows change.
                var num=0
                mList?.forEach { item ->
                    item?.let {
                        if(it.isCheck) {
                            num++
                        }
                    }
                }
                // When every item is checked, the first event reports that all items are selected,
                // otherwise it reports that not all are. An empty list counts as all selected,
                // since 0 is not less than 0.
                if (num>=mList?.size?:0){
                    EventBus.getDefault().post(SucNoteBean("历史缓存编辑", "全选"))
                }else{
                    EventBus.getDefault().post(SucNoteBean("历史缓存编辑", "没有全选"))
                }
                // A separate event carries the number of checked items as text, for the editing
                // screen's counter.
                EventBus.getDefault().post(SucNoteBean("历史缓存编辑选择数量", num.toString()))
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size?:0
    }

    override fun onBindViewHolder(holder: CacheHolder, position: Int) {
        // The non-null assertion holds here because getItemCount is 0 while mList is null, so no
        // bind happens before setData.
        holder.bind(mType, mList!![position], mIsShowCheck, position, mList!!)
    }

    fun setData(list: MutableList<CacheFileBean>){
        mList = list
        // The whole list is rebound, because the new list may differ in both size and content.
        notifyDataSetChanged()
    }

    fun setShowCheck(show: Boolean){
        mIsShowCheck = show
        // Every row is rebound so the check boxes and margins switch together.
        notifyDataSetChanged()
    }
}
