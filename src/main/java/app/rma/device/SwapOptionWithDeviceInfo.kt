/*
 * Holds swap option details for a device and passes them between Android components as a
 * Parcelable. equals and hashCode compare all six fields, including the private language. The
 * parcel is written and read in one fixed field order.
 */
package app.rma.device

import android.os.Parcel
import android.os.Parcelable

class SwapOptionWithDeviceInfo(
    val imei: String?,
    val unitId: String?,
    val packageInstanceId: String? = null,
    val imageUrl: String? = null,
    val displayName: String? = null,
    private val language: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if(this === other) return true

        if(other !is SwapOptionWithDeviceInfo) return false

        // The private language field takes part, so two objects that differ only in language are
        // not equal.
        return (imei == other.imei) && (unitId == other.unitId)
                && (packageInstanceId == other.packageInstanceId) && (imageUrl == other.imageUrl)
                && (displayName == other.displayName) && (language == other.language)
    }

    override fun hashCode(): Int {
        // Uses the 31-multiplier pattern in the same field order as equals, with null hashing to
        // 0.
        var result = imei?.hashCode() ?: 0
        result = 31 * result + (unitId?.hashCode() ?: 0)
        result = 31 * result + (packageInstanceId?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (displayName?.hashCode() ?: 0)
        result = 31 * result + (language?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String =
        "RmaSwapOptionWithDeviceInfo(" +
                "imei=$imei, " +
                "unitId=$unitId, " +
                "packageInstanceId=$packageInstanceId, " +
                "imageUrl=$imageUrl, " +
                "displayName=$displayName, " +
                "language=$language)"


    /**
     * The write order here must match the read order in createFromParcel. The fields are
     * positional, so reordering either side swaps values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(imei)
            writeString(unitId)
            writeString(packageInstanceId)
            writeString(imageUrl)
            writeString(displayName)
            writeString(language)
        }
    }

    /**
     * Android looks up a static field named CREATOR, which naming the companion this way provides.
     */
    companion object CREATOR : Parcelable.Creator<SwapOptionWithDeviceInfo> {

        private const val NO_VALUES = "NO_VALUES"

        /**
         * A single shared instance whose imei and unitId hold a marker string and whose other
         * fields are null.
         */
        private val NoValues = SwapOptionWithDeviceInfo(NO_VALUES, NO_VALUES)

        val empty: SwapOptionWithDeviceInfo
            get() = NoValues

        override fun createFromParcel(parcel: Parcel): SwapOptionWithDeviceInfo {
            return parcel.run{
                SwapOptionWithDeviceInfo(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString())
            }
        }

        override fun newArray(size: Int): Array<SwapOptionWithDeviceInfo?> = arrayOfNulls(size)
    }
}
