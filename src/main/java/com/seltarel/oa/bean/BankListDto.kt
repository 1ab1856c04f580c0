/*
 * Mutable bank account entry; isSelect starts false and both nullable strings start empty rather
 * than null.
 */
package com.seltarel.oa.bean

class BankListDto {

    var isSelect: Boolean = false
    var id: Int = 0
    var accountBank: String? = ""
    var accountCode: String? = ""
}
