/*
 * Carries one top story's customer, catalog, ref id, title and image as a Parcelable.
 * writeToParcel and the Parcel constructor must use the same field order.
 */
package com.velrotor.reader.ui.librarycontent

import android.os.Parcel
import android.os.Parcelable
import com.velrotor.reader.base.model.Image

data class TopStoryCoverData(
    val customer: String,
    val catalog: Int,
    val refId: String,
    val title: String,
    val image: Image
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them; a null string becomes empty, and the
     * image comes back through Java serialization.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readInt(),
        source.readString() ?: "",
        source.readString() ?: "",
        source.readSerializable() as Image
    )

    override fun describeContents() = 0

    /**
     * dest is nullable, so a null Parcel writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(customer)
        dest?.writeInt(catalog)
        dest?.writeString(refId)
        dest?.writeString(title)
        dest?.writeSerializable(image)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopStoryCoverData> = object : Parcelable.Creator<TopStoryCoverData> {
            override fun createFromParcel(source: Parcel): TopStoryCoverData = TopStoryCoverData(source)
            override fun newArray(size: Int): Array<TopStoryCoverData?> = arrayOfNulls(size)
        }
    }
}
