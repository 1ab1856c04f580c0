/*
 * Binds ChatMember rows of the contact list. Name and avatar are always set, and in choose mode a
 * radio button is shown whose state is recomputed on every bind. Ids in mCurrentSet are forced
 * checked and made unclickable. Other rows take their checked flag from the host
 * GroupMemberChooseActivity's choose set when setContext supplied one; otherwise they keep
 * item.checked.
 */
package com.seltarel.oa.ui.chat.contact

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import app.contact.ChatMember
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.view.RoundImageView

class ContactUserAdapter(layoutId: Int, datas: MutableList<ChatMember>) :
    BaseQuickAdapter<ChatMember, BaseViewHolder>(layoutId, datas) {

    private var mContext: Activity? = null

    private val mCurrentSet: MutableSet<String> = mutableSetOf()
    private var mIsChoose: Boolean = false

    override fun convert(holder: BaseViewHolder, item: ChatMember) {
        val ivSelect = holder.getView<RadioButton>(R.id.iv_select_user)
        val tvName = holder.getView<TextView>(R.id.tvCity)
        val head = holder.getView<RoundImageView>(R.id.ivAvatar)
        if (mIsChoose) {
            ivSelect.visibility = View.VISIBLE
            val id = item.id.toString()
            if (mCurrentSet.contains(id)) {
                //当前群成员不能可点
                holder.itemView.isClickable = false
                item.checked = true
                ivSelect.isChecked = true
            } else {
                holder.itemView.isClickable = true
                if (mContext is GroupMemberChooseActivity) {
                    val mSelectedMembers = (mContext as GroupMemberChooseActivity).getChooseSet()
                    // Writing the result back into item.checked keeps the model in step with the
                    // host's set, and the fragment's tap handler reads that flag before it
                    // toggles.
                    item.checked = mSelectedMembers.contains(id)
                }
                ivSelect.isChecked = item.checked
            }
        } else {
            ivSelect.visibility = View.GONE
        }
        tvName.text = item.name
        GlideUtils.loadChatHeadImage(context, item.headImg, head)
    }

    fun setContext(context: Activity?) {
        mContext = context
    }

    /**
     * Copies the ids into this adapter's own set, so later changes to the caller's set are not
     * seen here.
     */
    fun setCurrentSet(currentSet: MutableSet<String>) {
        mCurrentSet.clear()
        mCurrentSet.addAll(currentSet)
    }

    fun setChoose(choose: Boolean) {
        mIsChoose = choose
    }
}
