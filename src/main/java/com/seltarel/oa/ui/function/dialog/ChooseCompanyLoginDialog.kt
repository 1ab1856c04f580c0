/*
 * Shows a dialog that lists tenants in a RecyclerView, and reports the id of the tapped tenant to
 * a listener after closing itself. setNeedShowMsg picks one of two row adapters, and both are
 * built over the same mData list. setList and setTenants choose the mode and then append the data.
 * In the message mode, the tenant whose id matches the "tenantId" shared preference is drawn
 * disabled. setCardGravity sizes the card from the item count at the moment it is called, so call
 * it after the data has been added.
 */
package com.seltarel.oa.ui.function.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.base.BaseDialog
import com.seltarel.base.widget.tablayout.MsgView
import com.seltarel.oa.R
import com.seltarel.oa.bean.TenantBean

import app.ui.common.ResourceIdConstants
import app.util.CommonUtils
import app.util.SharedPrefsUtils
import listener.OnItemSelectListener
import badge.BadgeHelper

class ChooseCompanyLoginDialog {

    /**
     * Every view field is looked up in init, so the content view is set before any findViewById
     * call.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder?>(context) {

        private val mRecyclerView: RecyclerView
        private val mRlBg: RelativeLayout
        private val mTvTip: TextView
        private val mIvClose: ImageView
        private var mListener: OnItemSelectListener? = null
        private var mAdapter: MultiSelectedAdapter? = null
        private var mWithMsgAdapter: CompanyWithMessageSelectedAdapter? = null
        private var mAutoDismiss = true
        /**
         * Both adapters are constructed with this list, and addData appends to it.
         */
        private val mData: MutableList<TenantBean?> = ArrayList()
        private val selectData : MutableList<String?> = mutableListOf()
        private var needShowMsg = false
        init {
            setContentView(R.layout.dialog_choose_company_multi_view)
            setAnimStyle(ResourceIdConstants.ANIM_DIALOG)
            mRecyclerView = findViewById(R.id.multi_rv_view)
            mRlBg = findViewById(R.id.rl_head_bg)
            mTvTip = findViewById(R.id.tv_multi_title)
            mIvClose = findViewById(R.id.close_company_choose)
            mRecyclerView.layoutManager = LinearLayoutManager(context)
            // Closing this way dismisses the dialog without calling the listener.
            mIvClose.setOnClickListener {
                dismiss()
            }
        }

        fun setCloseButtonVisible(visible: Boolean) : Builder {
            mIvClose.visibility = if(visible) View.VISIBLE else View.GONE
            return this
        }

        /**
         * A null background keeps the one from the layout. A non-null text also forces the title
         * colour to black.
         */
        fun setTitle(bgResId: Int?, text: String?): Builder {
            bgResId?.let{
                mRlBg.setBackgroundResource(it)
            }
            text?.let{
                mTvTip.setTextColor(ContextCompat.getColor(context, R.color.black))
                mTvTip.text = it
            }
            return this
        }

        /** Companies with their unread counts; the current one is shown disabled. */
        fun setList(data: List<TenantBean?>?): Builder = setNeedShowMsg(true).addData(data)

        /** Companies to log in to, by name only. */
        fun setTenants(data: List<TenantBean?>?): Builder = setNeedShowMsg(false).addData(data)

        /**
         * Appends rather than replaces, so calling it twice lists each tenant twice. A null list
         * adds nothing but still notifies whichever adapters exist. Before setNeedShowMsg has run,
         * neither adapter exists and only the list grows.
         */
        fun addData(data: List<TenantBean?>?): Builder {
            data?.let {
                mData?.addAll(it)
            }
            mAdapter?.notifyDataSetChanged()
            mWithMsgAdapter?.notifyDataSetChanged()
            return this
        }

        fun setListener(listener: OnItemSelectListener?): Builder {
            mListener = listener
            return this
        }

        /**
         * Each call builds a new adapter and installs it on the RecyclerView. An adapter field set
         * by an earlier call in the other mode stays non-null, so addData keeps notifying it.
         */
        fun setNeedShowMsg(needShowMsg: Boolean) : Builder {
            this.needShowMsg = needShowMsg
            if (needShowMsg) {
                mWithMsgAdapter = CompanyWithMessageSelectedAdapter(R.layout.item_company_with_message_selected_view, mData)
                // The owner id is read from shared preferences once, when this call runs. Later
                // changes to the preference are not seen by this adapter.
                mWithMsgAdapter?.setOwnerUserId(SharedPrefsUtils.getString("tenantId"))
                mRecyclerView.adapter = mWithMsgAdapter
                // The bounds check ignores positions past the end of mData. The dialog is
                // dismissed before the listener runs. Because id.toString() is called on a
                // nullable value, a null bean or a null id is passed as the string "null".
                mWithMsgAdapter?.setOnItemClickListener{adpter, view, position ->
                    if (mData != null && position < mData.size) {
                        dismiss()
                        val data: TenantBean? = mData[position]
                        if (mListener != null) {
                            mListener!!.onItemSelect(data?.id.toString())
                        }
                    }
                }

            } else {
                // Name-only mode. It has no owner id, so no row is drawn disabled.
                mAdapter = MultiSelectedAdapter(R.layout.item_company_login_selected_view, mData)
                mRecyclerView.adapter = mAdapter
                mAdapter?.setOnItemClickListener{adapter, view, position ->
                    if (mData != null && position < mData.size) {
                        dismiss()
                        val data: TenantBean? = mData[position]
                        if (mListener != null) {
                            mListener!!.onItemSelect(data?.id.toString())
                        }
                    }
                }
            }
            return this
        }

        /**
         * Height depends on the item count at call time. More than 2 items gives half the screen
         * height, for example 1000 px on a 2000 px screen, and fewer items wrap their content.
         * BOTTOM uses the full screen width; any other gravity uses 80 %, for example 864 px on a
         * 1080 px screen. The same gravity is applied to the card and to the dialog.
         */
        fun setCardGravity(gravity: Int) : Builder {
            val card : CardView = findViewById(R.id.card_choose)
            val size:Int = mData.size
            var height:Int = 0
            //最大弹窗高度
            if(size>2){
                height = (CommonUtils.getSystemScreenHeight()*0.5).toInt()
            }else{
                height = FrameLayout.LayoutParams.WRAP_CONTENT
            }
            var width = if (gravity == Gravity.BOTTOM) {
                CommonUtils.getSystemScreenWidth()
            } else {
                (CommonUtils.getSystemScreenWidth()*0.8).toInt()
            }
            val params = FrameLayout.LayoutParams(width,height)
            params.gravity = gravity
            card.layoutParams = params
            setGravity(gravity)
            return this
        }
    }

    class MultiSelectedAdapter(layoutResId:Int, data: MutableList<TenantBean?>?) : BaseQuickAdapter<TenantBean?, BaseViewHolder>(layoutResId,data){
        override fun convert(helper: BaseViewHolder, item: TenantBean?) {
            helper.getView<TextView>(R.id.tv_multi_select_title).setText(item?.tenantName)
        }
    }

    /**
     * 租户列表
     */
    class CompanyWithMessageSelectedAdapter(layoutResId:Int, data: MutableList<TenantBean?>?) : BaseQuickAdapter<TenantBean?, BaseViewHolder>(layoutResId,data){
        private var ownerUserId = ""

        /**
         * A null item, or a null count, is shown as a count of 0.
         */
        override fun convert(helper: BaseViewHolder, item: TenantBean?) {
            helper.getView<TextView>(R.id.tv_company_name).setText(item?.tenantName)
            val msgTip: MsgView = helper.getView<View>(R.id.company_msg_tip) as MsgView
            BadgeHelper.showCount(msgTip,item?.count?:0)

            // 禁用当前选中的租户
            val llItem = helper.getView<View>(R.id.ll_item) as LinearLayout
            val rlItem = helper.getView<View>(R.id.rl_bg_item) as RelativeLayout

            // The comparison is by string, so a null item compares as "null" against the owner id.
            if (ownerUserId == item?.id.toString()) {
                // Both branches set the enabled state and the background. A recycled row therefore
                // never keeps the disabled look from the tenant it showed before.
                llItem.isEnabled = false
                rlItem.setBackgroundResource(R.drawable.item_company_choose_disabled)

            }else {
                llItem.isEnabled = true
                rlItem.setBackgroundResource(R.drawable.item_company_choose)
            }
        }

        /**
         * 选中项
         *
         * @param userId
         */
        fun setOwnerUserId(userId: String?) {
            // A null argument is ignored, and the previous owner id is kept.
            if (userId != null) {
                ownerUserId = userId
            }
        }
    }
}
