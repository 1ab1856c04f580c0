/*
 * Binds a title and value pair for each child form item and formats amount fields for display.
 */
package com.seltarel.oa.ui.function.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.seltarel.oa.R
import com.seltarel.oa.bean.ChildFormItem
import app.util.ApprovalFormConverter
import app.util.CommonUtils.toChineseAmount
import java.math.BigDecimal
import java.text.DecimalFormat

class DetailsVerticalAdapter(
    layoutResId: Int,
    list: List<ChildFormItem>,
) : BaseQuickAdapter<ChildFormItem, BaseViewHolder>(layoutResId, list as MutableList<ChildFormItem>) {

    override fun convert(holder: BaseViewHolder, item: ChildFormItem) {
        holder.setText(R.id.tv_excel_form_title, item.formTitle)
        var formValue = item.formValue;

        item.run {
            if (formType == "5") {//如type是5（金额）
                // A numeric amount becomes a grouped two-decimal number, a newline and the
                // toChineseAmount text, e.g. 1234.5 gives "1,234.50" on the first line, rounded by
                // DecimalFormat's default half-even mode. A null or non-numeric amount shows as
                // empty.
                formValue = if (formValue != null && ApprovalFormConverter.isNumeric(formValue)) {
                    val ds = DecimalFormat("###,###.00").format(BigDecimal(formValue))

                    "$ds\n${toChineseAmount(formValue)}"
                } else {
                    ""
                }
            } else {
                // Other form types only turn a null value into an empty string.
                if (formValue == null) {
                    formValue = ""
                }
            }
        }

        holder.setText(R.id.tv_excel_form_value, formValue)
    }
}
