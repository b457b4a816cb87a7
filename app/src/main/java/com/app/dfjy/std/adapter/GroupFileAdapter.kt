/*
 * Lists group documents as two kinds of row. An entry with child files becomes a collapsible row
 * holding a nested list, and an entry without children becomes a single file row with open and
 * download actions. getItemViewType picks the kind from the child list. onCreateViewHolder wires
 * each holder to the listener once. onBindViewHolder passes the entry and the whole list, so
 * holders can tell which row is last and can look up items on a click. Opening and downloading are
 * only reported to the FileClickListener through its two methods.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.GroupFileBean
import com.app.dfjy.std.download.DownloadFactory
import com.app.dfjy.std.utils.queryFile

class GroupFileAdapter(
    val mContext: Context,
    var mList: MutableList<GroupFileBean.FileVoList>?,
    var mListener: FileClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view type picks the layout, and the listener plus the list current at creation are
     * handed to the holder once here and reused on every later bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == TYPE_SINGLE_FILE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_single_file, parent, false)
            val holder = GroupSingleFileHolder(view)
            // Holders look up clicks by adapter position in the list last bound, else the one
            // passed here.
            holder.initUi(mList, mListener)
            return holder
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_group_file, parent, false)
            val holder = GroupFileHolder(view)
            holder.initUi(mList, mListener, mContext)
            return holder
        }


    }

    override fun getItemCount(): Int {

        return mList?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // When there is no list, getItemCount is 0, so no row asks for a type.
        val voList = mList ?: return 0
        // For example, an entry whose myFilesVoList is null or empty becomes TYPE_SINGLE_FILE, and
        // one with two child files becomes TYPE_FILE.
        val myFilesVoList = voList[position].myFilesVoList
        if (myFilesVoList.isNullOrEmpty()) {//没有子节点，是单独的文档二级目录，不需要进行展开
            return TYPE_SINGLE_FILE
        }
        return TYPE_FILE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val voList = mList ?: return
        val bean = voList[position]
        if (holder is GroupFileHolder) {
            holder.bind(bean, position, voList)
        } else if (holder is GroupSingleFileHolder) {
            holder.bind(bean, position, voList)
        }
    }


    /**
     * Replaces the list by reference and rebinds every row, so the last-row dividers are
     * recomputed as well.
     */
    fun setData(list: MutableList<GroupFileBean.FileVoList>) {
        this.mList = list
        notifyDataSetChanged()
    }

    fun addData(list: MutableList<GroupFileBean.FileVoList>) {
        mList?.let {
            val startPosition = it.size
            it.addAll(list)
            notifyItemRangeInserted(startPosition, list.size)
            // The row that was last is no longer last, so it is bound again with its divider.
            if (startPosition > 0) notifyItemChanged(startPosition - 1)
        }
    }

    interface FileClickListener {
        fun onOpen( url: String?, fileName: String?)//打开文件
        fun onDownLoad( url: String?, fileName: String?)   //下载文件
    }

    companion object {
        const val TYPE_SINGLE_FILE = 1
        const val TYPE_FILE = 2
    }

    /**
     * The open or closed state lives in the holder, not in the entry, and bind does not reset it.
     * A recycled holder therefore keeps its arrow, title colour and child-list visibility when it
     * is bound to another entry.
     */
    class GroupFileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mAdapter: SingleFileAdapter? = null
        private var mExpand = false
        private val rlGroupFile: RelativeLayout
        private val tvFileTitle: TextView
        private val rvGroupFile: RecyclerView
        private val ivArrow: ImageView
        private val viewLine: View


        init {
            rlGroupFile = itemView.findViewById(R.id.rlGroupsFile)
            tvFileTitle = itemView.findViewById(R.id.tvFileTitle)
            rvGroupFile = itemView.findViewById(R.id.rvGroupFile)
            ivArrow = itemView.findViewById(R.id.ivArrow)
            viewLine = itemView.findViewById(R.id.view_line)

            val manager = LinearLayoutManager(itemView.context)

            rvGroupFile.layoutManager = manager
        }

        /**
         * Must run before bind, because it creates the nested adapter that bind fills. The nested
         * adapter's two callbacks are passed on unchanged to onOpen and onDownLoad.
         */
        fun initUi(list: List<GroupFileBean.FileVoList>?,
                   listener: FileClickListener, mContext: Context) {
            mAdapter = SingleFileAdapter(
                object : SingleFileAdapter.SingleFileListener {
                    override fun onClick(url: String?, fileName: String?) {
                        listener.onOpen(url, fileName)
                    }

                    override fun downLoad(url: String?, fileName: String?) {
                        listener.onDownLoad(url, fileName)
                    }

                })

            // Each tap sets the look from the old value before flipping it. When closing, the row
            // shows the down arrow, hides the child list and uses the dark title colour. When
            // opening, it does the reverse with the topic colour.
            rlGroupFile.setOnClickListener {

                if (mExpand) {
                    ivArrow.setImageResource(R.mipmap.ic_group_file_down)
                    rvGroupFile.visibility = GONE
                    tvFileTitle.setTextColor(mContext.resources.getColor(R.color.black333333))
                } else {
                    ivArrow.setImageResource(R.mipmap.ic_group_file_up)
                    rvGroupFile.visibility = VISIBLE
                    tvFileTitle.setTextColor(mContext.resources.getColor(R.color.topic_color))
                }
                mExpand = !mExpand
            }
            rvGroupFile.adapter = mAdapter
        }


        /**
         * The nested adapter gets this entry's child list on every bind, so a reused holder shows
         * the new entry's files. getItemViewType sends only entries with a non-empty child list to
         * this holder.
         */
        fun bind(bean: GroupFileBean.FileVoList, position: Int, list: MutableList<GroupFileBean.FileVoList>) {
            tvFileTitle.text = bean.goodsName
            val myFilesVoList = bean.myFilesVoList
            if (myFilesVoList != null) {
                mAdapter?.setData(myFilesVoList)
            }

            // Only the last row hides its divider. For example, with 4 entries the row at position
            // 3 has none.
            if (position == list.size - 1) {
                viewLine.visibility = GONE
            } else {
                viewLine.visibility = VISIBLE
            }

        }
    }

    /**
     * Shows one file entry. boundList is set on each bind, and both click handlers prefer it over
     * the list captured at creation, so taps made after setData look items up in the newer list.
     */
    class GroupSingleFileHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvFileName: TextView
        private val tvDownload: TextView
        private val imgDownload: ImageView
        private val viewLine: View
        private val rlFile:RelativeLayout
        private var boundList: List<GroupFileBean.FileVoList>? = null
        init {
            tvFileName = view.findViewById(R.id.tvFileName)
            tvDownload = view.findViewById(R.id.tvDownload)
            imgDownload = view.findViewById(R.id.imgDownload)
            viewLine = view.findViewById(R.id.view_line)
            rlFile = view.findViewById(R.id.rlFile)

        }

        fun initUi(mList: List<GroupFileBean.FileVoList>?, mListener:FileClickListener) {

            // The whole row opens the file only while the download label is not visible, and bind
            // hides that label when the file is already found locally.
            rlFile.setOnClickListener {
                if (tvDownload.visibility !=VISIBLE){
                    val position = adapterPosition
                    (boundList ?: mList)?.let { mList ->
                        if (mList.size>position&& position>=0){
                            val bean = mList[position]
                            mListener.onOpen( bean.fileUrl,  bean.fileName)
                        }
                    }
                }


            }

            tvDownload.setOnClickListener {
                // The same bounds check as the row click keeps an out-of-range position from
                // reaching the listener.
                val position = adapterPosition
                (boundList ?: mList)?.let { mList ->
                    if (position < 0 || position >= mList.size) return@let
                    val bean = mList[position]
                    mListener.onDownLoad( bean.fileUrl,  bean.fileName)
                }
            }
        }


        /**
         * Status is worked out again on every bind from local storage. The name that
         * fileNameWithType builds from the entry's URL and file name is looked up under
         * "document", and the result is written back onto the entry itself. A null URL or name is
         * passed as an empty string.
         */
        fun bind(voList: GroupFileBean.FileVoList, position: Int, list: List<GroupFileBean.FileVoList>) {
            boundList = list
            tvFileName.text = voList.fileName

            val context = BaseAPP.getInstance()

            val downloadFactory = DownloadFactory(context)
            val pathName = downloadFactory.fileNameWithType(voList.fileUrl ?: "", voList.fileName ?: "")
            val file = queryFile(BaseAPP.getInstance(), "document", pathName)
            if (file != null) {
                voList.status= "完成"
            } else {
                voList.status = "下载"
            }


            // A found file hides the label with INVISIBLE, which keeps its space, and shows the
            // icon. Otherwise the label shows and the icon is removed from the layout.
            if (voList.status =="完成"){
                tvDownload.visibility = INVISIBLE
                imgDownload.visibility = VISIBLE
            }else{
                tvDownload.visibility = VISIBLE
                imgDownload.visibility = GONE

            }
            // Single-file rows never show a divider, whatever their position.
            viewLine.visibility = GONE
        }


    }

}
