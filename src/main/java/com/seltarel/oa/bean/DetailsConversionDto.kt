/*
 * Row model for a multi-type list adapter: itemType picks the row's layout, and the nullable
 * fields carry whichever data that row shows.
 */
package com.seltarel.oa.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.ArrayList

class DetailsConversionDto(override val itemType: Int) : MultiItemEntity {

    /**
     * Allowed itemType values, one for each row layout the adapter can register.
     */
    companion object {
        const val SINGLE_HEAD = 1
        const val SINGLE_CONTENT = 2
        const val SINGLE_FOOTER = 3

        const val BOTTOM_LINE = 4
    }

    var isShowAdd = false

    var title: String = ""

    var oaApply: OaApply? = null

    var infoList: List<OaApplyForms>? = null

    var commentList: List<CommentListData>? = null

    var fileList: ArrayList<ImageOrFileList>? = null

    var imageUrlList: List<ImageOrFileList>? = null

    var oaApplyApproveUsers: List<OaApplyApproveUsers>? = null
}
