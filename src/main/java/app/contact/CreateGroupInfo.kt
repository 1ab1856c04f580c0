/*
 * Mutable record of conversation fields; two fields are untyped Any values.
 */
package app.contact

data class CreateGroupInfo(
    var addTimeStr: Long,
    var convCreatTime: String,
    var convCreateUserId: String,
    var convLastMsgid: String?,
    var convLastTime: String,
    var convName: String,
    var convPartId: Any,
    var convPictureUrl: String,
    var conversationType: String,
    var fromUserId: Any,
    var id: Long
)
