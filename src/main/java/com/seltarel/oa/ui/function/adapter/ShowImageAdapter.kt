/*
 * Shows each attachment as an image loaded from the office server. isShowImageUrl picks the field:
 * 0 reads attachmentUrl, any other value reads attachementUrl, and a null field becomes an empty
 * path.
 */
package com.seltarel.oa.ui.function.adapter

import android.widget.ImageView
import com.seltarel.oa.http.server.ReleaseServer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.ImageOrFileList
import com.seltarel.oa.http.glide.GlideUtils

class ShowImageAdapter(
    layoutResId: Int, data: List<ImageOrFileList>,
    private val isShowImageUrl:Int
) :
    BaseQuickAdapter<ImageOrFileList, BaseViewHolder>(layoutResId, data as MutableList<ImageOrFileList>) {
    override fun convert(holder: BaseViewHolder, item: ImageOrFileList) {
        val imgImage = holder.getView<ImageView>(R.id.iv_show_image)
        val str = if(isShowImageUrl == 0){
            item.attachmentUrl ?: ""
        }else{
            item.attachementUrl ?: ""
        }
        // Each pair of backslashes becomes a slash, so a\\b turns into a/b before being appended
        // to ReleaseServer.office().
        val imageUrl = str.replace( "\\\\","/")
        GlideUtils.loadDetailsImage(context, ReleaseServer.office() + imageUrl, imgImage)
    }
}
