/*
 * A group member record that can be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor write and read the same twelve fields in the same
 * order. isSelected is the only var, so it is the only field that can change after construction.
 */
package app.contact

import android.os.Parcel
import android.os.Parcelable

data class GroupSessionDetail(
    val type:Int = 0,
    val conId: String?,
    val fromUserId: String?="",
    val headImg: String?,
    val id: Int?,
    @get:JvmName("getIsFounder") val isFounder: String?,
    val isQuit: String?,
    val joinTime: String?,
    val quitTime: String?="",
    val userId: String?="",
    val userName: String?,
    var isSelected: Boolean = false
) : Parcelable {
    /**
     * The reads must follow writeToParcel's order exactly, or values land in the wrong fields.
     * Reads are positional: no names are stored.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(conId)
        parcel.writeString(fromUserId)
        parcel.writeString(headImg)
        // writeValue is paired with readValue, so a null id survives the round trip, which
        // writeInt could not carry.
        parcel.writeValue(id)
        parcel.writeString(isFounder)
        parcel.writeString(isQuit)
        parcel.writeString(joinTime)
        parcel.writeString(quitTime)
        parcel.writeString(userId)
        parcel.writeString(userName)
        // The Boolean travels as one byte, 1 or 0. Any nonzero byte reads back as true.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR yields the static CREATOR field that Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<GroupSessionDetail> {
        override fun createFromParcel(parcel: Parcel): GroupSessionDetail {
            return GroupSessionDetail(parcel)
        }

        override fun newArray(size: Int): Array<GroupSessionDetail?> {
            return arrayOfNulls(size)
        }
    }
}
