/*
 * Carries one image or file attachment record and makes it Parcelable, so it can be passed between
 * Android components. The secondary constructor reads the same fields that writeToParcel writes,
 * in the same order, and the CREATOR companion rebuilds instances from that stream.
 */
package com.seltarel.oa.bean

import android.os.Parcel
import android.os.Parcelable

class ImageOrFileList() : Parcelable {
    var id: Int? = 0//编号
    var attachmentName: String? = null//附件名称
    var attachmentUrl: String? = null//附件路径
    var oaApplyId: String? = null
    var fileType: String? = null//附件类型
    var remark: String? = null
    var oaApproveId: String? = null
    var addId: String? = null
    var addTime: String? = null   //新增时间
    var attachmentType: String? = null   //类型
    var attachementUrl: String? = null   //路径
    var attachementName: String? = null   //名称

    /**
     * Reads must stay in exactly the order of writeToParcel; swapping or adding a field on one
     * side only shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        // readValue restores the boxed Int written by writeValue, so a null id comes back as null
        // rather than 0.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        attachmentName = parcel.readString()
        attachmentUrl = parcel.readString()
        oaApplyId = parcel.readString()
        fileType = parcel.readString()
        remark = parcel.readString()
        oaApproveId = parcel.readString()
        addId = parcel.readString()
        addTime = parcel.readString()
        attachmentType = parcel.readString()
        // The attachement-spelled fields are separate properties from the attachment-spelled ones,
        // and each is carried on its own.
        attachementUrl = parcel.readString()
        attachementName = parcel.readString()
    }

    /**
     * Every field goes out as a nullable value, so null strings and a null id survive the round
     * trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(attachmentName)
        parcel.writeString(attachmentUrl)
        parcel.writeString(oaApplyId)
        parcel.writeString(fileType)
        parcel.writeString(remark)
        parcel.writeString(oaApproveId)
        parcel.writeString(addId)
        parcel.writeString(addTime)
        parcel.writeString(attachmentType)
        parcel.writeString(attachementUrl)
        parcel.writeString(attachementName)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Android the static CREATOR field it looks up when
     * unparcelling this class.
     */
    companion object CREATOR : Parcelable.Creator<ImageOrFileList> {
        override fun createFromParcel(parcel: Parcel): ImageOrFileList {
            return ImageOrFileList(parcel)
        }

        /**
         * The array slots start out null; the framework fills them.
         */
        override fun newArray(size: Int): Array<ImageOrFileList?> {
            return arrayOfNulls(size)
        }
    }
}
