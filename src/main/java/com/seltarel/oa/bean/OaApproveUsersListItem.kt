/*
 * Holds one approver entry: nullable user lists, settings kept as text, and a list of user models
 * that is never null.
 */
package com.seltarel.oa.bean

class OaApproveUsersListItem {
    var id: Int = 0
    var selectShowUser: ArrayList<DepUserVos>? = null
    var selfChoiceUsers: ArrayList<DepUserVos>? = null
    var usersModelList: ArrayList<UsersModelListItem>? = null
    var oaApproveId: String = ""
    var multipleApprovePattern: String = ""
    var selfChoiceNumber: String = ""
    var selfChoiceOptionUsers: String = ""
    var selfChoiceType: String = ""
    var noSingleChargePattern: String = ""
    var singleChargeLevel: String = ""
    var oaApproveUserIds: String = ""
    var oaApproveUserType: String = ""
    var oaApproveType: String = ""
    var multipleChargeLevel: String = ""
    var copyUserSelfChoice: String = ""
    /**
     * Starts as an empty list rather than null, so callers can add to it without the null check
     * the lists above need.
     */
    var allUserList: ArrayList<UsersModelListItem> = ArrayList()
}
