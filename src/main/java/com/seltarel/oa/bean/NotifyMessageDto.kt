/*
 * Carries the fields of one notification message as mutable strings, and as a data class it
 * derives equality, copy and toString from them.
 */
package com.seltarel.oa.bean

/**
 * Every field defaults to an empty string, so the class also has a no-argument constructor and no
 * field is nullable.
 */
data class NotifyMessageDto(
    var fromUserId: String = "",
    var msgRecordId: String = "",
    var msgId: String = "",
    var msgSts: String = "",
    var msgTitle: String = "",
    var msgType: String = "",
    var msgTypeId: String = "",
    var rankId: String = "",
    var toUserId: String = "",
    var hyNotifyType: String = "",
    var imAllMessage: String = ""

) {
}
