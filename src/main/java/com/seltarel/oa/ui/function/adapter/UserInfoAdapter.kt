/*
 * Renders user profile rows on a SettingBar. Each UserInfoDto shows either text on the right or,
 * when its type is 1, a head image loaded from the same rightTextOrImageUrl field. Clicks are
 * forwarded by adapter position to the listener given to setClickListener.
 */
package com.seltarel.oa.ui.function.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.base.widget.SettingBar
import com.seltarel.oa.R
import com.seltarel.oa.bean.UserInfoDto
import com.seltarel.oa.http.glide.GlideUtils

import app.util.CommonUtils.hideViews
import app.util.CommonUtils.showViews

class UserInfoAdapter(layoutResId: Int, list: MutableList<UserInfoDto>) :
    BaseQuickAdapter<UserInfoDto, BaseViewHolder>(layoutResId, list) {
    interface OnInfoClickListener {
        fun onInfoClick(position: Int)
    }

    private var clickListener: OnInfoClickListener? = null
    override fun convert(holder: BaseViewHolder, item: UserInfoDto) {
        val sbtItem = holder.getView<SettingBar>(R.id.sb_user_info)
        val imgHead = holder.getView<CircleImageView>(R.id.iv_user_info_head)
        // The head image is hidden on every bind and shown again only for type 1, so recycled rows
        // do not keep it.
        hideViews(imgHead)
        sbtItem.setLeftText(item.leftResult)
        if (item.type == 1) {
            showViews(imgHead)
            GlideUtils.loadUserHead(context,item.rightTextOrImageUrl,imgHead)
        }else{
            sbtItem.setRightText(item.rightTextOrImageUrl)
        }
        // absoluteAdapterPosition is read when the click happens, so the reported position
        // reflects any later inserts or removals.
        sbtItem.setOnClickListener{
            clickListener?.onInfoClick(holder.absoluteAdapterPosition)
        }
    }

    fun setClickListener(clickListener: OnInfoClickListener) {
        this.clickListener = clickListener
    }
}
