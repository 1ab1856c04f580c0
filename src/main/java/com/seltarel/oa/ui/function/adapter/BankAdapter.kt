/*
 * Binds bank account rows, showing the account bank and code with a selected or unselected mark
 * taken from isSelect.
 */
package com.seltarel.oa.ui.function.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.BankListDto

class BankAdapter(layoutResId: Int, mData: MutableList<BankListDto>) :
    BaseQuickAdapter<BankListDto, BaseViewHolder>(layoutResId, mData) {
    override fun convert(holder: BaseViewHolder, item: BankListDto) {
        val ivSelectBank = holder.getView<ImageView>(R.id.iv_select_bank)
        val tvBankName = holder.getView<TextView>(R.id.tv_bank_name)
        val tvBankNumber = holder.getView<TextView>(R.id.tv_bank_number)
        // The unselected image is set first so a recycled holder does not keep the mark of a
        // previously selected row.
        ivSelectBank.setImageResource(R.mipmap.ic_user_unselected)
        if (item.isSelect) {
            ivSelectBank.setImageResource(R.mipmap.ic_user_selected)
        }
        tvBankName.text = item.accountBank
        tvBankNumber.text = item.accountCode
    }
}
