/*
 * Lists departments and users for browsing and, in group-choose mode, for picking members, with a
 * radio button showing each user's selection. Binding a user row writes that user's isSelect flag,
 * taking it from mCurrentSet or from the hosting GroupMemberChooseActivity's choose set. In choose
 * mode, users in mCurrentSet show as checked and their row cannot be tapped, while other rows send
 * whole-row taps to onItemSelect. Outside that mode only the radio button reports taps.
 * setGroupChoose and setCurrentSet change nothing on screen until the rows are bound again.
 */
package com.seltarel.oa.ui.function.adapter

import com.seltarel.oa.http.server.ReleaseServer
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltarel.base.widget.SettingBar
import com.seltarel.oa.R
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.DepWorkerParent
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.contact.GroupMemberChooseActivity
import com.seltarel.oa.ui.chat.view.RoundImageView
import com.seltarel.oa.utils.AppUtils

class DepPersonnelAdapter(context: Context, list: MutableList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mContext = context

    private val dataList = list

    /**
     * Starts false, which gives plain mode, where only the radio button can be tapped.
     */
    private var mIsGroupChoose = false

    /**
     * Ids, as strings, of users who are already present; they are matched against
     * child.id.toString(), so both must use the same text form.
     */
    private val mCurrentSet = mutableSetOf<String>()

    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Copies the entries instead of keeping the caller's set, so later edits to that set need
     * another call. An empty set locks no user.
     */
    fun setCurrentSet(currentSet: MutableSet<String>){
        mCurrentSet.clear()
        mCurrentSet.addAll(currentSet)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    // 999 marks a user row, everything else is a department row
    override fun getItemViewType(position: Int): Int {
        if (dataList[position] is DepUserVos) {
            return 999
        }
        return super.getItemViewType(position)
    }

    fun setGroupChoose(isGroupChoose: Boolean) {
        this.mIsGroupChoose = isGroupChoose
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupHolder -> {
                val group = dataList[position] as DepWorkerParent
                holder.getSettingBar().setLeftText(group.title)
                holder.getSettingBar().setOnClickListener {
                    onItemClickListener?.onItemClick(it, position)
                }
            }
            is ChildHolder -> {
                val child = dataList[position] as DepUserVos
                if (mIsGroupChoose) {
                    // Ids are compared as text, so an id of 42 matches the entry "42". A preset
                    // member is forced to checked, and the shared item's isSelect flag is set to
                    // match.
                    if (mCurrentSet.contains(child.id.toString())) {
                        holder.itemView.isClickable = false
                        child.isSelect = true
                        holder.getSelectUser().isChecked = true
                    } else {
                        holder.itemView.isClickable = true
                        // isSelect is recomputed from the activity's choose set only when the
                        // adapter's context is that activity. With any other context, the item's
                        // stored flag is shown unchanged. The smart cast works because mContext is
                        // a private val.
                        if (mContext is GroupMemberChooseActivity) {
                            child.isSelect = mContext.getChooseSet().contains(child.id.toString())
                        }
                        holder.getSelectUser().isChecked = child.isSelect
                    }
                } else {
                    // Plain mode shows the stored flag without changing it.
                    holder.getSelectUser().isChecked = child.isSelect
                }
                holder.getTvName().text = child.name
                child.headImg?.let {
                    if (AppUtils.isHttpUrl(it)) {
                        GlideUtils.loadUserHead(
                            holder.itemView.context,
                            it,
                            holder.getUserHeadRoundImage()
                        )
                    } else {
                        GlideUtils.loadUserHead(
                            holder.itemView.context,
                            ReleaseServer.office() + it,
                            holder.getUserHeadRoundImage()
                        )
                    }
                }
                if (mIsGroupChoose) {
                    // With the radio button not clickable, its touches are not consumed and go to
                    // the row listener set below.
                    holder.getSelectUser().isClickable = false
                    holder.itemView.setOnClickListener {
                        onItemClickListener?.onItemSelect(it, position)
                    }
                    // This must come after setOnClickListener, because that call turns clickable
                    // on; in the other order, preset members would stay tappable.
                    holder.itemView.isClickable = !mCurrentSet.contains(child.id.toString())
                } else {
                    // setOnClickListener also makes the radio button clickable again, which undoes
                    // the choose-mode setting on a holder that was recycled from choose mode.
                    holder.getSelectUser().setOnClickListener {
                        onItemClickListener?.onItemSelect(it, position)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // User rows use item_search_user_view; department rows share item_organization_view with
        // ContactApproveAdapter.
        if (viewType == 999) {
            val view: View = LayoutInflater.from(mContext)
                .inflate(R.layout.item_search_user_view, parent, false)
            holder = ChildHolder(view)
        } else {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.item_organization_view, parent, false)
            holder = GroupHolder(view)
        }
        return holder
    }

    inner class ChildHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private var tvName: TextView = itemView.findViewById(R.id.tv_search_user_name)

        private var selectUser: RadioButton = itemView.findViewById(R.id.iv_select_user)
        private var userHeadRoundImage: RoundImageView = itemView.findViewById(R.id.ri_search_user_head)


        fun getSelectUser() : RadioButton{
            return selectUser
        }
        fun getTvName() : TextView{
            return tvName
        }
        fun getUserHeadRoundImage(): RoundImageView {
            return userHeadRoundImage
        }


    }

    inner class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private var settingBar: SettingBar = itemView.findViewById(R.id.sb_organization)

        fun getSettingBar() : SettingBar{
            return settingBar
        }
    }

    /**
     * Unlike the interface in ContactApproveAdapter, view is non-null here, because the click
     * lambdas pass the clicked view straight through.
     */
    interface OnItemClickListener{
        fun onItemClick(view: View,position: Int)
        fun onItemSelect(view: View, position: Int)
    }
}
