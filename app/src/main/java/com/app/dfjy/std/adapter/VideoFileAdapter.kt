/*
 * Lists attachment files by name and, on each bind, checks whether the file already exists locally
 * under a "document" location to choose between a download button and a view arrow. The local name
 * comes from DownloadFactory.fileNameWithType built from the file's URL and name. The divider line
 * under each row is hidden only for the last row.
 */
package com.app.dfjy.std.adapter

import android.view.View
import com.app.dfjy.std.R
import com.app.dfjy.std.application.BaseAPP
import com.app.dfjy.std.bean.VideoFileBean
import com.app.dfjy.std.download.DownloadFactory
import com.app.dfjy.std.utils.queryFile
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class VideoFileAdapter(layoutResId: Int=R.layout.item_video_file, data: MutableList<VideoFileBean>?)
    : BaseQuickAdapter<VideoFileBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: VideoFileBean) {
        helper.setText(R.id.tvFileName, item.fileName ?: "")
        //查询文件是否存在
        val downloadFactory = DownloadFactory(BaseAPP.getInstance())
        val nameWithType = downloadFactory.fileNameWithType(item.fileUrl ?: "", item.fileName ?: "")
        val file = queryFile(BaseAPP.getInstance(), "document", nameWithType)

        // A non-null result means the file was found, so the download button gives way to the view
        // arrow.
        if (file != null) {
            //下载按钮隐藏,查看按钮显示
            helper.setVisible(R.id.tvDownload, false)
            helper.setVisible(R.id.iv_go, true)
        } else {
            helper.setVisible(R.id.tvDownload, true)
            helper.setVisible(R.id.iv_go, false)
        }
    }

    private var mListSize = 0

    /**
     * super runs convert first, then the divider is set; with 3 files, only position 2 hides
     * viewLine.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if(position==data.size-1){
            holder.getView<View>(R.id.viewLine).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.viewLine).visibility = View.VISIBLE
        }
    }
}
