/*
 * Lists search results as rows with a name, a head image and a select button, and reports a tapped
 * button to an optional listener. The name is highlighted with the current inputString only when
 * that string is non-empty. Because convert reads inputString at bind time, the caller has to set
 * it before the rows are rebound for the change to show.
 */
package com.seltarel.oa.ui.function.adapter

import android.text.TextUtils
import com.seltarel.oa.http.server.ReleaseServer
import android.widget.RadioButton
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.SearchUserDto
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.view.RoundImageView
import com.seltarel.oa.utils.AppUtils

import app.util.TextHighlightUtils

class SearchUserAdapter(layoutResId: Int, list: MutableList<SearchUserDto>) :
    BaseQuickAdapter<SearchUserDto, BaseViewHolder>(layoutResId, list) {
    /**
     * This is the search text set by the caller, and it affects only rows bound after it changes.
     */
    var inputString:String = ""
    private var listener: OnUserSelectListener? = null
    fun setListener(listener: OnUserSelectListener?) { this.listener = listener }
    override fun convert(holder: BaseViewHolder, item: SearchUserDto) {
        val name = holder.getView<TextView>(R.id.tv_search_user_name)
        val head = holder.getView<RoundImageView>(R.id.ri_search_user_head)
        val checkBox = holder.getView<RadioButton>(R.id.iv_select_user)
        // An empty inputString shows item.name as plain text, so clearing the search removes the
        // highlighting on the next bind.
        if(!TextUtils.isEmpty(inputString)){
            val highlightedText = TextHighlightUtils.highlightKeyword(
                context,
                R.color.txt_select,
                item.name,
                inputString
            )
            name.text = highlightedText
        }else{
            name.text = item.name
        }
        // No image is requested when headImg is null or empty, and the holder's previous head is
        // cleared. URLs that isHttpUrl rejects get the office host put in front.
        if(!TextUtils.isEmpty(item.headImg)){
            item.headImg?.let {
                if (AppUtils.isHttpUrl(it)) {
                    GlideUtils.loadChatHeadImage(holder.itemView.context, it, head)
                } else {
                    GlideUtils.loadChatHeadImage(
                        holder.itemView.context,
                        ReleaseServer.office() + it,
                        head
                    )
                }
            }
        } else {
            Glide.with(holder.itemView.context).clear(head)
        }
        // The click handler is replaced on each bind so it reports this row's current item, and
        // with no listener set a click does nothing.
        checkBox.setOnClickListener {
            listener?.onUserSelected(item)
        }
    }

    /**
     * Receives the SearchUserDto whose select button was clicked.
     */
    interface OnUserSelectListener {
        fun onUserSelected(user: SearchUserDto)
    }
}
