/*
 * Describes one message record with sender, recipient, content, status and approval fields, and as
 * a data class it gets value-based equals, hashCode, copy and toString.
 */
package com.seltarel.oa.bean

/**
 * Every property except isLast is nullable and defaults to zero or an empty string, so
 * MessageChild() with no arguments is valid, while isLast alone is a non-null String.
 */
data class MessageChild(var id: Int? = 0,
                        var applyId: Int? = 0,
                        var msgType: String? = "",
                        var msgTypeId: String? = "",
                        var fromUserId: String? = "",
                        var toUserId: String? = "",
                        var msgContent: String? = "",
                        var msgProduceTime: String? = "",
                        var msgSts: String? = "",
                        var msgRecordId: String? = "",
                        var approveName: String? = "",
                        var name: String? = "",
                        var rankId: String? = "",
                        var headImg: String? = "",
                        var companyId: String? = "",
                        var companyName: String? = "",
                        var applyUrgentLevel: String? = "",
                        var msgTitle: String? = "",
                        var isLast: String = "")
