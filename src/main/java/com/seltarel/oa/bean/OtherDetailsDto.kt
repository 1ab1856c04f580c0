/*
 * Is one row of a multi-type list: itemType chooses the row kind from the constants below, and the
 * remaining fields carry that row's data.
 */
package com.seltarel.oa.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class OtherDetailsDto(override val itemType: Int) : MultiItemEntity {
    var commentList: List<CommentListData>? = null
    var fileList: ArrayList<ImageOrFileList>? = null
    var imageUrlList: List<ImageOrFileList>? = null
    var infoList: List<ErpApplyFormList>? = null
    var isShowAdd: Boolean = false
    var otherList: ArrayList<ImageOrFileList>? = null
    var selfApply: SelfApply? = null
    var thisList: ArrayList<ImageOrFileList>? = null
    var title: String = ""
    var userList: List<HistoryList> = ArrayList()

    /**
     * The values 1 through 6 are all distinct, so each can serve as its own view type key.
     */
    companion object {
        const val BOTTOM_LINE = 4
        const val SELECT_BANK_ACCOUNT = 5
        const val SINGLE_APPLY = 6
        const val SINGLE_CONTENT = 2
        const val SINGLE_FOOTER = 3
        const val SINGLE_HEAD = 1
    }
}
