/*
 * Shows a flat, mixed list of departments and users in a RecyclerView, picking a row layout from
 * each item's runtime type. getItemViewType tags DepUserVos entries, onCreateViewHolder inflates a
 * ChildHolder or GroupHolder for that tag, and onBindViewHolder fills the row and wires its tap to
 * the listener. Department taps go to onItemClick and user taps to onItemSelect, each with the
 * position captured at bind time. The list is kept by reference, so the caller must notify the
 * adapter after changing it.
 */
package com.seltarel.oa.ui.function.adapter

import com.seltarel.oa.http.server.ReleaseServer
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltarel.base.widget.SettingBar
import com.seltarel.oa.R
import com.seltarel.oa.bean.DepUserVos
import com.seltarel.oa.bean.DepWorkerParent
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.ui.chat.view.RoundImageView
import com.seltarel.oa.utils.AppUtils

class ContactApproveAdapter(context: Context, list: MutableList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mContext = context

    /**
     * Same list instance the caller passed in; every item that is not a DepUserVos must be a
     * DepWorkerParent, because binding casts it to that type.
     */
    private val dataList = list

    /**
     * Stays null until setOnItemClickListener is called, and the safe calls drop any tap made
     * before then.
     */
    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    // 999 marks a user row, everything else is a department row
    override fun getItemViewType(position: Int): Int {
        if (dataList[position] is DepUserVos) {
            return 999
        }
        // Falls back to RecyclerView's default type 0, which onCreateViewHolder handles as a
        // department row.
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GroupHolder -> {
                val group = dataList[position] as DepWorkerParent
                holder.getSettingBar().setLeftText(group.title)
                // Holders are recycled, so the listener is replaced on every bind; the lambda
                // keeps this bind's position, and moving items without rebinding would report the
                // old index.
                holder.getSettingBar().setOnClickListener {
                    if (it != null) {
                        onItemClickListener?.onItemClick(it, position)
                    }
                }
            }
            is ChildHolder -> {
                val child = dataList[position] as DepUserVos
                holder.getTvName().text = child.name
                // A null headImg skips loading; a value accepted by AppUtils.isHttpUrl is loaded
                // as is, and any other value is appended to ReleaseServer.office().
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
                // Only the RelativeLayout container reports user taps.
                holder.getRelativeLayout().setOnClickListener {
                    if (it != null) {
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
        if (viewType == 999) {
            val view: View = LayoutInflater.from(mContext)
                .inflate(R.layout.item_contact_approval_view, parent, false)
            holder = ChildHolder(view)
        } else {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.item_organization_view, parent, false)
            holder = GroupHolder(view)
        }
        return holder
    }

    /**
     * Views are looked up once when the holder is created; an id missing from
     * item_contact_approval_view fails at creation because the fields are non-null.
     */
    inner class ChildHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private var tvName: TextView = itemView.findViewById(R.id.tv_contact_user_name)
        private var userHeadRoundImage: RoundImageView = itemView.findViewById(R.id.ri_contact_user_head)

        private var relativeLayout: RelativeLayout = itemView.findViewById(R.id.rl_contact_user_view)

        fun getRelativeLayout() : RelativeLayout{
            return relativeLayout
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
     * The view parameter is nullable here, which is why binding checks it before calling.
     */
    interface OnItemClickListener{
        fun onItemClick(view: View?,position: Int)
        fun onItemSelect(view: View?, position: Int)
    }
}
