/*
 * Turns child-form definitions into the flat row items an approval form shows. convertChildForms
 * walks the list in order. It expands the three range types "9", "8" and "4" into three rows each:
 * a start, an end and a duration. Every other type becomes a single row through toApprovalItem.
 * Both builders copy the same child fields onto a new ApprovalMultipleItem. The remaining
 * functions are small string helpers that work on their own.
 */
package app.util

import com.seltarel.oa.bean.ApprovalMultipleItem
import com.seltarel.oa.bean.ChildFormItem
import java.util.Locale
import java.util.regex.Pattern

class ApprovalFormConverter {
    companion object {
        /**
         * 子表单处理为普通单类型
         * @param childForList
         * @return
         */
        fun convertChildForms(childForList: List<ChildFormItem>): ArrayList<ApprovalMultipleItem> {
            // An empty input returns an empty list. Output order follows input order, with each
            // expanded type's three rows kept together as start, end, duration.
            val itemList = ArrayList<ApprovalMultipleItem>()
            if (childForList.isNotEmpty()) {
                for (childFormItem in childForList) {
                    val type = childFormItem.formType
                    // Example: a list with one "4" child and then one "2" child yields four items.
                    // The first three are the date rows; the fourth comes from toApprovalItem with
                    // itemType 2.
                    when (type) {
                        "9" -> {
                            // The "9" rows take their titles from the child's own begin, end and
                            // duration titles and all share its prompt. Only the first row gets
                            // isLast 100. Input types are 1, 1 and 99.
                            val approvalItem1 = buildItem(childFormItem, 1, "9", childFormItem.formBtimeTitle, childFormItem.formPrompt, 1, 100)
                            val approvalItem2 = buildItem(childFormItem, 1, "9", childFormItem.formEtimeTitle, childFormItem.formPrompt, 1, 0)
                            val approvalItem3 = buildItem(childFormItem, 1, "9", childFormItem.formDurationTitle, childFormItem.formPrompt, 99, 0)

                            itemList.add(approvalItem1)
                            itemList.add(approvalItem2)
                            itemList.add(approvalItem3)
                        }
                        "8" -> {
                            // The "8" rows use fixed Chinese titles instead of the child's: start
                            // time, end time, then duration in hours. The two time rows are
                            // itemType 7 with input type 5; the duration row is itemType 1 with
                            // input type 0.
                            val approvalItem1 = buildItem(childFormItem, 7, "8", "开始时间", "请选择", 5, 0)
                            val approvalItem2 = buildItem(childFormItem, 7, "8", "结束时间", "请选择", 5, 0)
                            val approvalItem3 = buildItem(childFormItem, 1, "8", "时长（小时）", "请输入", 0, 0)

                            itemList.add(approvalItem1)
                            itemList.add(approvalItem2)
                            itemList.add(approvalItem3)
                        }

                        "4" -> {
                            // The "4" rows work like "8", with itemType 3 date rows and a duration
                            // in days.
                            val approvalItem1 = buildItem(childFormItem, 3, "4", "开始日期", "请选择", 5, 0)
                            val approvalItem2 = buildItem(childFormItem, 3, "4", "结束日期", "请选择", 5, 0)
                            val approvalItem3 = buildItem(childFormItem, 1, "4", "时长（天数）", "请输入", 0, 0)

                            itemList.add(approvalItem1)
                            itemList.add(approvalItem2)
                            itemList.add(approvalItem3)
                        }
                        else -> {
                            // Any type not matched above goes through toApprovalItem. A formType
                            // that is not an integer makes toInt throw NumberFormatException,
                            // which leaves this method.
                            val approvalItem1 = toApprovalItem(childFormItem)
                            itemList.add(approvalItem1)
                        }
                    }
                }
            }
            return itemList
        }

        /**
         * Builds one expanded row. The caller's type is stored in parentFormType, and formType is
         * not set here, unlike toApprovalItem. A null formTitle or formPrompt leaves the item's
         * own default untouched instead of copying null. All rows built from one child carry the
         * same id in both id and oaApproveFormId.
         */
        fun buildItem(dto: ChildFormItem, itemType: Int, parentFormType: String, formTitle: String?, formPrompt: String?, inputType: Int, isLast: Int): ApprovalMultipleItem {

            val subItem = ApprovalMultipleItem()
            subItem.setItemType(itemType)
            subItem.parentFormType = parentFormType
            subItem.formBtimeTitle = dto.formBtimeTitle
            subItem.formDurationPrompt = dto.formDurationPrompt
            subItem.formDurationTitle = dto.formDurationTitle
            subItem.formEtimeTitle = dto.formEtimeTitle
            subItem.formGroupId = dto.formGroupId
            subItem.formTimeFormat = dto.formTimeFormat
            if (null != formPrompt) {
                subItem.formPrompt = formPrompt
            }
            if (null != formTitle) {
                subItem.formTitle = formTitle
            }
            subItem.formValue = dto.formValue
            subItem.inputType = inputType
            subItem.isAbstract = dto.isAbstract
            subItem.isMust = dto.isMust
            subItem.isPrint = dto.isPrint
            subItem.oaApproveId = dto.oaApproveId
            subItem.options = dto.options
            subItem.formTableType = dto.formTableType
            subItem.isLast = isLast

            // If copying the id throws, the trace is printed and the item is still returned with
            // every other field set.
            try {
                subItem.id = dto.id
                subItem.oaApproveFormId = dto.id
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return subItem
        }

        /**
         * Returns the first run of digits. "ab12cd34" gives "12"; text with no digit gives "". A
         * sign or decimal point is never included.
         */
        fun extractFirstNumber(content: String): String {
            val pattern = Pattern.compile("\\d+") // 匹配的模式
            val m = pattern.matcher(content)
            if (m.find()) {
                return m.group(0)
            } else {
                return ""
            }
        }

        /**
         * The whole string must match. "-3.5" and "42" are true; "3.", ".5", "+3" and "" are
         * false.
         */
        fun isNumeric(str: String): Boolean {
            val pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?")
            val isNum = pattern.matcher(str)
            return isNum.matches()
        }

        /**
         * Returns "" when the string is made only of characters in the common CJK block, or only
         * of digits; the empty string is included, since [0-9]* matches it. Otherwise the whole
         * string is upper-cased in the device locale, so "ab中" becomes "AB中".
         */
        fun toUpperCaseNonChinese(string: String): String {
            val regex = "[\u4e00-\u9fa5]+"
            return if (string.matches(regex.toRegex()) || string.matches("[0-9]*".toRegex())) "" else string.uppercase(Locale.getDefault())
        }

        /** A saved amount as the form edits it: the grouped first line, without the Chinese amount below it. */
        fun formatFormValue(value: String): String = value.substringBefore("\n").replace(",", "")

        /**
         * The numeric formType becomes the item type, so a non-integer formType throws
         * NumberFormatException here. inputType is always 0 for these rows.
         */
        fun toApprovalItem(ret: ChildFormItem): ApprovalMultipleItem {
            val itemType = ret.formType.toInt()
            val item = ApprovalMultipleItem()
            item.setItemType(itemType)
            item.formType = ret.formType
            item.formBtimeTitle = ret.formBtimeTitle
            item.formDurationPrompt = ret.formDurationPrompt
            item.formDurationTitle = ret.formDurationTitle
            item.formEtimeTitle = ret.formEtimeTitle
            item.formGroupId = ret.formGroupId
            item.formPrompt = ret.formPrompt
            item.formTimeFormat = ret.formTimeFormat
            item.formTitle = ret.formTitle
            item.formValue = ret.formValue
            item.isAbstract = ret.isAbstract
            item.isMust = ret.isMust
            item.isPrint = ret.isPrint
            item.oaApproveId = ret.oaApproveId
            item.options = ret.options
            item.formTableType = ret.formTableType
            item.inputType = (0)

            try {
                item.id = ret.id
                item.oaApproveFormId = ret.id
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return item
        }
    }
}
