/*
 * Binds one row per approval history node, choosing the layout from the size of the node's user
 * list. Groups of two or more show a count label and a six-column grid of heads through
 * OtherUserHeadAdapter. A single user gets name, duty, time, remark, and a head and label chosen
 * by approveUserType. Delete taps on temporary approvers reach OnDeleteListener only after
 * setListener has been called.
 */
package com.seltarel.oa.ui.function.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.widget.CircleImageView
import com.seltarel.oa.R
import com.seltarel.oa.bean.HistoryList
import com.seltarel.oa.bean.UsersModelList
import com.seltarel.oa.http.glide.GlideUtils
import com.seltarel.oa.utils.AppUtils
import app.util.CommonUtils.getColorCompat
import app.util.CommonUtils.hideViews
import app.util.CommonUtils.showViews

class MultipleDetailsUserAdapter(
    layoutResId: Int,
    userList: List<HistoryList>
) : BaseQuickAdapter<HistoryList, BaseViewHolder>(layoutResId, userList as MutableList<HistoryList>) {
  private var mListener: OnDeleteListener? = null

  /**
   * Returns false as soon as any user has an approval record whose approveSts is not "1". Users
   * with no record do not count against the result, so an empty list, or a list with no records,
   * yields true.
   */
  fun isAllApproved(userVoList: List<UsersModelList>): Boolean {
    for (item in userVoList) {
      if (item.oaApplyApproveRecord != null
        && item.oaApplyApproveRecord?.approveSts != "1"
      ) {
        return false
      }
    }
    return true
  }

  @SuppressLint("SetTextI18n")
  override fun convert(holder: BaseViewHolder, item: HistoryList) {
    val tvRemark = holder.getView<TextView>(R.id.tv_user_remark)
    val ivHead = holder.getView<CircleImageView>(R.id.iv_details_user_head)
    val viewLine = holder.getView<View>(R.id.details_line_view)
    val viewBottomView = holder.getView<View>(R.id.view_bottom_view)
    val tvUserInitiator = holder.getView<TextView>(R.id.tv_leave_initiator)
    val recyclerView = holder.getView<RecyclerView>(R.id.user_list_view)
    val tvUserOther = holder.getView<TextView>(R.id.tv_user_other)
    val tvUserNamePosition = holder.getView<TextView>(R.id.tv_user_name_position)
    val tvUserApprove = holder.getView<TextView>(R.id.tv_user_approve_sts)

    // The remark is hidden first because holders are recycled. It is shown again only for
    // single-user nodes that have a non-empty remark.
    hideViews(tvRemark)
    val userVoList = item.userVoList
    if (userVoList != null && userVoList.size > 0) {
      if (userVoList.size > 1) {
        val userName: String
        // For a copy-to group the status text is blanked and the label counts recipients, so three
        // users give a count of 3. Every other group is treated as countersign approvers.
        if ("3" == item.approveUserType) {
          // 抄送人
          tvUserInitiator.text = "抄送人"
          tvUserApprove.text = ""
          userName = "已抄送${userVoList.size}人"
        } else {
          // 审批人
          tvUserInitiator.text = "审批人(会签)"
          userName = "${userVoList.size}人会签"
          // The head border and the connecting line get the highlight color only when every user's
          // record is approved.
          if (isAllApproved(userVoList)) {
            ivHead.borderColor =
              getColorCompat(context, R.color.app_text_color_ee9)
            viewLine.setBackgroundColor(
              getColorCompat(
                context,
                R.color.app_text_color_ee9
              )
            )
          } else {
            ivHead.borderColor =
              getColorCompat(context, R.color.status_line_color)
            viewLine.setBackgroundColor(getColorCompat(context, R.color.status_line_color))
          }
          ivHead.setImageResource(R.mipmap.or_sign_ic)
          val status = item.approveSts
          if (status != null) {
            AppUtils.applyApprovalStatus(status, tvUserApprove, viewLine)
          }
        }
        tvUserNamePosition.text = userName
        showViews(recyclerView)
        val adapter =
          OtherUserHeadAdapter(R.layout.item_details_user_head, userVoList)
        recyclerView.layoutManager = GridLayoutManager(context, 6)
        recyclerView.adapter = adapter
      } else {
        hideViews(recyclerView)
        val userName = item.approveName ?: ""
        // Duty is appended after a separator only when it is present, so a node with a name but no
        // duty shows the name alone.
        tvUserNamePosition.text = if (!TextUtils.isEmpty(item.duty)) {
          "$userName | ${item.duty}"
        } else {
          userName
        }
        val status = item.approveSts
        if (status != null) {
          AppUtils.applyApprovalStatus(status, tvUserApprove, viewLine)
        }
        tvUserOther.text = item.approveTime
        // The first text color seen on this view is cached in its tag and restored on every bind,
        // and the click listener is cleared. This stops a recycled holder that showed the red
        // delete action from carrying it into another row.
        val defaultOtherColors = (tvUserOther.getTag(R.id.tv_user_other) as? ColorStateList)
          ?: tvUserOther.textColors.also { tvUserOther.setTag(R.id.tv_user_other, it) }
        tvUserOther.setTextColor(defaultOtherColors)
        tvUserOther.setOnClickListener(null)
        if (!TextUtils.isEmpty(item.approveRemark)) {
          showViews(tvRemark)
          tvRemark.text = "审批说明：${item.approveRemark}"
        }
        when (item.approveUserType) {
          "0" -> {
            tvUserInitiator.text = "发起人"
            val headUrl = item.headImg ?: ""
            // For the initiator, the head is highlighted and loaded only when approveSts is
            // non-empty. Otherwise the image view keeps whatever it last showed.
            if (!TextUtils.isEmpty(item.approveSts)) {
              ivHead.borderColor =
                getColorCompat(context, R.color.app_text_color_ee9)
              GlideUtils.loadUserHead(context, headUrl, ivHead)
            }
          }

          "1" -> {
            tvUserInitiator.text = "审批人"
            ivHead.setImageResource(R.mipmap.or_sign_ic)
            val headUrl = item.headImg ?: ""
            if (!TextUtils.isEmpty(item.approveSts) && item.approveSts == "1") {
              ivHead.borderColor =
                getColorCompat(context, R.color.app_text_color_ee9)
            }
            GlideUtils.loadUserHead(context, headUrl, ivHead)
          }

          "2" -> {
            tvUserInitiator.text = "临时审批人"
            val headUrl = item.headImg ?: ""
            if (!TextUtils.isEmpty(item.approveSts) && item.approveSts == "1") {
              ivHead.borderColor =
                getColorCompat(context, R.color.app_text_color_ee9)
            }
            GlideUtils.loadUserHead(context, headUrl, ivHead)
            // Only deletable temporary approvers turn the time field into a delete action. It
            // reports the holder's adapter position at click time, not at bind time.
            if (item.isDelete) {
              tvUserOther.setTextColor(getColorCompat(context, R.color.app_red_color_838))
              tvUserOther.text = "删除"
              tvUserOther.setOnClickListener {
                mListener?.onDeleteClick(holder.absoluteAdapterPosition)
              }
            }
          }

          "3" -> {
            tvUserInitiator.text = "抄送人"
            tvUserApprove.text = ""
            ivHead.setImageResource(R.mipmap.ic_default_head)
            // A copy-to row is highlighted when the previous node's approveSts is "1". At position
            // 0 the check is skipped, and any exception from the lookup is printed and ignored.
            try {
              // 上一节点已审批时高亮头像边框
              if (holder.absoluteAdapterPosition - 1 >= 0) {
                val model = data[holder.absoluteAdapterPosition - 1]
                if (!TextUtils.isEmpty(model.approveSts) && model.approveSts == "1") {
                  ivHead.borderColor =
                    getColorCompat(context, R.color.app_text_color_ee9)
                }
              }
            } catch (e: Exception) {
              e.printStackTrace()
            }
            // Name and duty come from the single user entry rather than from the node's own
            // approveName and duty, replacing the text set above.
            val usersModel = userVoList[0]
            val userName = usersModel.name ?: ""
            tvUserNamePosition.text = if (!TextUtils.isEmpty(usersModel.duty)) {
              "$userName | ${usersModel.duty}"
            } else {
              userName
            }
          }
        }
      }
    }

    // The last row hides its connecting line and bottom view. Every other row shows them, which
    // undoes an earlier hide on a recycled holder.
    if (holder.absoluteAdapterPosition == data.size - 1) {
      hideViews(viewLine, viewBottomView)
    } else {
      showViews(viewLine, viewBottomView)
    }
  }

  fun getListener(): OnDeleteListener? = mListener

  fun setListener(listener: OnDeleteListener) {
    this.mListener = listener
  }

  interface OnDeleteListener {
    fun onDeleteClick(position: Int)
  }
}
