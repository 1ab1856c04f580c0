/*
 * Binds the attachment rows of a comment, showing each file's name and an icon that FileTypeUtils
 * picks from the item.
 */
package com.seltarel.oa.ui.function.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.ImageOrFileList
import app.util.FileTypeUtils
import app.util.CommonUtils.getDrawableCompat

class FileCommentListAdapter(
    layoutResId: Int,
    fileList: List<ImageOrFileList>,
) : BaseQuickAdapter<ImageOrFileList, BaseViewHolder>(layoutResId, fileList as MutableList<ImageOrFileList>) {

    override fun convert(holder: BaseViewHolder, item: ImageOrFileList) {
        holder.setText(R.id.tv_comment_file_name, item.attachmentName)

        // The icon view is looked up with getViewOrNull, so a layout without it shows only the
        // name.
        holder.getViewOrNull<ImageView>(R.id.iv_comment_file_type)?.let {
            val resType = FileTypeUtils.getFileIconResByType(item)
            it.setImageDrawable(getDrawableCompat(context, resType))
        }
    }
}
