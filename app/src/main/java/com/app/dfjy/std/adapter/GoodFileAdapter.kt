package com.app.dfjy.std.adapter

import android.net.Uri
import android.view.View
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.GoodsFileBean.GoodsFileItemBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodFileAdapter(layoutResId: Int = R.layout.item_video_file, data: MutableList<GoodsFileItemBean>?) :
    BaseQuickAdapter<GoodsFileItemBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: GoodsFileItemBean) {
        // The extension follows the last dot of fileUrl's last path segment: fileName "report" with
        // fileUrl "x/report.pdf" shows "report.pdf", and a segment without a dot adds none.
        val type = item.fileUrl?.let { Uri.parse(it).lastPathSegment }?.split(".")
        val size = type?.size ?: 0
        val typeName = type?.get(if (size > 0) size - 1 else 0)
        holder.setText(R.id.tvFileName, if (size > 1) "${item.fileName}.${typeName}" else item.fileName)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Only the last row hides viewFileBg.
        holder.getView<View>(R.id.viewFileBg).visibility =
            if (position == data.size - 1) View.GONE else View.VISIBLE
    }
}
