/*
 * Holds one approval type and makes it Parcelable so it can travel through a Parcel, with
 * writeToParcel and the parcel constructor handling the nine fields in one shared order.
 */
package com.seltarel.oa.bean

import android.os.Parcel
import android.os.Parcelable

class OaApproveListItem() : Parcelable {

    var id: Int? = 0
    var isUse: String?=""
    var oaApproveCompanys: String?=""
    var oaApproveName: String?=""
    var remark: String? = ""
    var oaApproveImg: String? = ""
    var oaApproveGroupId: Int? = 0
    var oaApproveExportUsers: String?= ""
    var oaApproveUsers: String?=""

    /**
     * Reads fields back in exactly the order writeToParcel wrote them, so reordering either side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        isUse = parcel.readString()
        oaApproveCompanys = parcel.readString()
        oaApproveName = parcel.readString()
        remark = parcel.readString()
        oaApproveImg = parcel.readString()
        // The as? Int cast turns a null or non-Int value into null instead of throwing.
        oaApproveGroupId = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        oaApproveExportUsers = parcel.readString()
        oaApproveUsers = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(isUse)
        parcel.writeString(oaApproveCompanys)
        parcel.writeString(oaApproveName)
        parcel.writeString(remark)
        parcel.writeString(oaApproveImg)
        // Using writeValue rather than writeInt lets a null Int survive the round trip.
        parcel.writeValue(oaApproveGroupId)
        parcel.writeValue(id)
        parcel.writeString(oaApproveExportUsers)
        parcel.writeString(oaApproveUsers)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the static CREATOR field to rebuild instances, so the companion must keep this
     * name.
     */
    companion object CREATOR : Parcelable.Creator<OaApproveListItem> {
        override fun createFromParcel(parcel: Parcel): OaApproveListItem {
            return OaApproveListItem(parcel)
        }

        override fun newArray(size: Int): Array<OaApproveListItem?> {
            return arrayOfNulls(size)
        }
    }
}
