/*
 * Holds one gallery media entry (id, name, path, size and duration strings) and makes it a
 * Parcelable so Android can pass it between components. The parcel constructor and writeToParcel
 * must handle the five fields in the same order.
 */
package com.zensarex.worker.gallery

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Image(
    var id: Long = 0L,
    var name: String? = null,
    var path: String? = null,
    var size: String? = null,
    var duration: String? = "0"
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: id as a long, then name, path, size
     * and duration. Changing only one side puts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeString(size)
        parcel.writeString(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel): Image {
                return Image(parcel)
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }
    }
}
