/*
 * Carries one form field's values and its child forms across Android Parcel boundaries.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR is what the platform calls to rebuild an instance or to allocate an
 * array of them.
 */
package com.seltarel.oa.bean

import android.os.Parcel
import android.os.Parcelable

class OaFormCompareDto() : Parcelable {
    var childForm: List<ChildFormItem>? = null
    var id: Int? = 0
    var oaApplyId: String? = null
    var oaApproveId: String? = null
    var formTitle: String? = null
    var formValue: String? = null
    var isAbstract: String? = null
    var addId: String? = null
    var isPrint: String? = null
    var addTime: String? = null
    var formType: String? = null
    var formTableType: String? = null
    var oaApproveFormId: Int = 0

    // childForm is written last and read back last here
    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, which records a type tag, so a null id comes back as
        // null; readInt could not represent that.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        oaApplyId = parcel.readString()
        oaApproveId = parcel.readString()
        formTitle = parcel.readString()
        formValue = parcel.readString()
        isAbstract = parcel.readString()
        addId = parcel.readString()
        isPrint = parcel.readString()
        addTime = parcel.readString()
        formType = parcel.readString()
        formTableType = parcel.readString()
        // oaApproveFormId is non-null, so it uses readInt to match the writeInt in writeToParcel.
        oaApproveFormId = parcel.readInt()
        // The cast is unchecked; a list written as null comes back as null, leaving childForm
        // null.
        @Suppress("UNCHECKED_CAST")
        childForm = parcel.readArrayList(ChildFormItem::class.java.classLoader) as? List<ChildFormItem>
    }

    /**
     * Each write must sit at the same position as its read in the Parcel constructor; a new field
     * must be added at matching places in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(oaApplyId)
        parcel.writeString(oaApproveId)
        parcel.writeString(formTitle)
        parcel.writeString(formValue)
        parcel.writeString(isAbstract)
        parcel.writeString(addId)
        parcel.writeString(isPrint)
        parcel.writeString(addTime)
        parcel.writeString(formType)
        parcel.writeString(formTableType)
        parcel.writeInt(oaApproveFormId)
        parcel.writeList(childForm)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OaFormCompareDto> {
        override fun createFromParcel(parcel: Parcel): OaFormCompareDto {
            return OaFormCompareDto(parcel)
        }

        override fun newArray(size: Int): Array<OaFormCompareDto?> {
            return arrayOfNulls(size)
        }
    }
}
