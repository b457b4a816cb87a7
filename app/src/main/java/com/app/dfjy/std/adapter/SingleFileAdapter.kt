/*
 * A plain RecyclerView adapter for a list of files, where setData replaces the whole list and
 * redraws every row. On each bind the holder looks under "document" for the file name built by
 * DownloadFactory.fileNameWithType. It stores the result on the bean as a status and shows either
 * the download text or the downloaded icon. Click listeners are attached once per holder at
 * creation. At click time they pick the bean from the holder's adapterPosition and pass its url
 * and name to the SingleFileListener.
 */
package com.app.dfjy.std.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.GroupFileBean
import com.app.dfjy.std.download.DownloadFactory
import com.app.dfjy.std.utils.queryFile

class SingleFileAdapter(listener: SingleFileListener) :
    RecyclerView.Adapter<SingleFileAdapter.SingleFileHolder>() {

    /**
     * Null until setData is called; until then getItemCount returns 0 and no row is bound.
     */
    private var mList: List<GroupFileBean.FileVoList>? = null
    private val mListener: SingleFileListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleFileHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_group_single_file, parent, false)
        val holder = SingleFileHolder(view)
        // The list passed here is whatever mList held at creation, and a later setData does not
        // update it. This is why the click handlers prefer boundList, which each bind refreshes.
        holder.init(mList, mListener)
        return holder
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: SingleFileHolder, position: Int) {
        // With no list set, nothing is bound.
        mList?.run {
            holder.bind(get(position), position, this)
        }

    }

    fun setData(list: List<GroupFileBean.FileVoList>) {
        mList = list
        notifyDataSetChanged()
    }

    interface SingleFileListener {
        fun onClick(url: String?, fileName: String?)
        fun downLoad(url: String?, fileName: String?)
    }

    class SingleFileHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvFileName: TextView = view.findViewById(R.id.tvFileName)
        private val tvDownload: TextView = view.findViewById(R.id.tvDownload)
        private val line: View = view.findViewById(R.id.line)
        private val rlFile: View = view.findViewById(R.id.rlFile)
        private val imgDownload: ImageView = view.findViewById(R.id.imgDownload)
        /**
         * Set on every bind, so clicks read the list the row was last drawn from.
         */
        private var boundList: List<GroupFileBean.FileVoList>? = null

        fun bind(voList: GroupFileBean.FileVoList, position: Int, list: List<GroupFileBean.FileVoList>) {
            boundList = list
            tvFileName.text = voList.fileName
            // Set again on every bind so a recycled row never keeps another icon.
            tvFileName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_expand, 0, 0, 0)
            line.visibility = if (position == list.size - 1) View.GONE else View.VISIBLE
            // Writes the result back onto the bean, so status reflects storage as of the last
            // bind. A missing url or name becomes "" before the file name is built.
            voList.status= if (queryFile(BaseAPP.getInstance(),
                            "document",
                            DownloadFactory(BaseAPP.getInstance()).fileNameWithType(
                                voList.fileUrl ?: "",
                                voList.fileName ?: ""
                            )
                        ) != null
                ) "完成" else "下载"

            // INVISIBLE keeps the download text's space in the layout while the icon is shown,
            // whereas the icon is GONE when not downloaded.
            if (voList.status=="完成"){
                tvDownload.visibility=View.INVISIBLE
                imgDownload.visibility=View.VISIBLE

            }else{
                tvDownload.visibility=View.VISIBLE
                imgDownload.visibility=View.GONE
            }
        }

        fun init(mList: List<GroupFileBean.FileVoList>?, mListener: SingleFileListener) {
            rlFile.setOnClickListener {
                // A row tap acts only when the download text is hidden, which bind does only when
                // the file was found locally.
                if (tvDownload.visibility != View.VISIBLE) {
                    val pos = adapterPosition
                    (boundList ?: mList)?.run {
                        val bean = get(pos)
                        mListener.onClick(bean.fileUrl, bean.fileName)
                    }
                }
            }
            // Passes the same url and name as a row tap, but to downLoad, and does not check
            // status.
            tvDownload.setOnClickListener {
                val pos = adapterPosition
                (boundList ?: mList)?.run {
                    val bean = get(pos)
                    mListener.downLoad(bean.fileUrl, bean.fileName)
                }
            }
        }
    }
}
