package com.norneno.data.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** Parcelable (and Serializable) that travels as its own JSON: a class extends it and names [JsonCreator] as its CREATOR. */
abstract class JsonParcelable : Parcelable, java.io.Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))
}

class JsonCreator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), type)

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int) = java.lang.reflect.Array.newInstance(type, size) as Array<T?>
}
