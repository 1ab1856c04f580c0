/*
 * Holds an undo count, a message and that message's form list.
 */
package com.seltarel.oa.bean

data class ListItem(
    var undoCount : String? = null,
    var message : MessageChild? = null,
    var oaApplyFormList : List<OaApplyForms>? = null
)
