/*
 * Shows approve groups as cards, each with a group name and a nested four-column grid of its
 * approve types built with WorkChildAdapter. A tap on a grid cell becomes an onApproveSelected
 * call carrying the item's id, its name, the item itself and a group id of 0. The first card uses
 * a different background from the rest.
 */
package com.seltarel.oa.ui.function.adapter

import android.app.Activity
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.ApprovesDto
import com.seltarel.oa.bean.OaApproveListItem

import app.util.CommonUtils.hideViews
import app.util.CommonUtils.showViews

class WorkParentAdapter(layoutResId: Int, list: ArrayList<ApprovesDto>, val activity: Activity) :
    BaseQuickAdapter<ApprovesDto, BaseViewHolder>(layoutResId, list) {

    interface OnApproveClickListener {
        fun onApproveSelected(approveId:Int,approveName: String?,itemInfo: OaApproveListItem,groupId:Int)
    }

    var listener: OnApproveClickListener? = null
    override fun convert(holder: BaseViewHolder, item: ApprovesDto) {
        val llLayout = holder.getView<LinearLayout>(R.id.ll_work_item_parent)
        // Position 0 uses work_item_first_style and every other position uses
        // work_item_other_style.
        if(holder.absoluteAdapterPosition ==0){
            llLayout.setBackgroundResource(R.drawable.work_item_first_style)
        }else{
            llLayout.setBackgroundResource(R.drawable.work_item_other_style)
        }
        holder.setText(R.id.tv_work_type,item.oaApproveGroupName)
        val rvChild = holder.getView<RecyclerView>(R.id.rv_child_work)
        hideViews(rvChild)
        // The grid stays hidden when oaApproveList is null or empty. Otherwise a new layout
        // manager and child adapter are created on each bind.
        item.oaApproveList?.let {
            if(it.size>0){
                activity?.let { activity ->
                    showViews(rvChild)
                    rvChild.layoutManager = GridLayoutManager(activity,4,
                        RecyclerView.VERTICAL, false)
                    val adapter = WorkChildAdapter(R.layout.item_work_child,it)
                    rvChild.adapter = adapter
                    adapter.notifyDataSetChanged()
                    adapter.setOnItemClickListener {_,_,position->
                        val id = it[position].id
                        // A tap does nothing when no listener is set or the item's id is null.
                        // Otherwise the id is converted with toInt before it is reported.
                        if(listener==null || id == null){
                            return@setOnItemClickListener
                        }
                        listener?.onApproveSelected(id.toInt(),it[position].oaApproveName,it[position],0)
                    }
                }

            }
        }
    }

    /**
     * Returning the position as the view type makes every row its own type, so RecyclerView only
     * reuses a holder for the same position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
