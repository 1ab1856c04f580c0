/*
 * Binds attachment rows with name, upload time and either an image preview or a file-type icon.
 * Image files load a preview through GlideUtils from a URL built on ReleaseServer.office(), and
 * all other files take their icon from FileTypeUtils.
 */
package com.seltarel.oa.ui.function.adapter

import com.seltarel.oa.http.server.ReleaseServer
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.http.glide.GlideUtils
import app.util.FileTypeUtils
import app.util.CommonUtils.getDrawableCompat
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.showViews

class FileListAdapter(
    layoutResId: Int, fileList: MutableList<ImageOrFileList>,
) :
    BaseQuickAdapter<ImageOrFileList, BaseViewHolder>(layoutResId, fileList) {
    override fun convert(holder: BaseViewHolder, item: ImageOrFileList) {
        val tv_placeholder_view = holder.getView<TextView>(R.id.tv_placeholder_view)!!
        val tv_file_name = holder.getView<TextView>(R.id.tv_file_name)!!
        // The name scrolls as a marquee that repeats forever; a TextView marquee only runs while
        // the view is selected, hence isSelected.
        tv_file_name.ellipsize = TextUtils.TruncateAt.MARQUEE;
        tv_file_name.marqueeRepeatLimit = -1
        tv_file_name.isSelected = true
        tv_file_name.text = item.attachmentName

        holder.setText(R.id.tv_file_upload_time, item.addTime)

        val ivFileType = holder.getView<ImageView>(R.id.iv_file_type)!!
        // The placeholder is hidden on every bind and shown again only when a preview URL exists,
        // so recycled rows do not keep it.
        hideViews(tv_placeholder_view)

        if (FileTypeUtils.isImageFile(item) == true) {
            // attachementUrl is preferred; attachmentUrl is used only when the first is null or
            // empty.
            var attachmentUrl = item.attachementUrl ?: ""

            if (!TextUtils.isEmpty(attachmentUrl)) {

            } else {
                if (item.attachmentUrl != null) {
                    attachmentUrl = item.attachmentUrl!!
                }
            }
            if (!TextUtils.isEmpty(attachmentUrl)) {
                showViews(tv_placeholder_view)
                // Each pair of backslash characters becomes a slash before the server base is
                // prepended; a lone backslash is left as it is.
                attachmentUrl = attachmentUrl.replace("\\\\", "/");

                attachmentUrl = ReleaseServer.office() + attachmentUrl

                GlideUtils.loadDetailsImage(
                    context,
                    attachmentUrl,
                    ivFileType
                )
            } else {
                // An image file with no URL gets a fixed image icon instead of a preview.
                ivFileType.setImageDrawable(
                    getDrawableCompat(context, R.mipmap.file_picker_show_jpg)
                )
            }

        } else {
            val resType = FileTypeUtils.getFileIconResByType(item)
            ivFileType.setImageDrawable(getDrawableCompat(context, resType))
        }
    }
}
