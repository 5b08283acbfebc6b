/*
 * Room entity holding one device's usage counts for messages, media, presets and track points,
 * plus an optional validity time; the IMEI primary key allows one row per device.
 */
package app.subscription

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = DataUseInfo.TABLE_NAME)
class DataUseInfo(

    @PrimaryKey
    @ColumnInfo(name = IMEI)
    val imei: String,

    @ColumnInfo(name = MESSAGES_USED)
    val messagesUsed: Int,

    @ColumnInfo(name = MEDIA_USED)
    val mediaUsed: Int,

    @ColumnInfo(name = PRESETS_USED)
    val presetsUsed: Int,

    @ColumnInfo(name = TRACK_POINTS_USED)
    val trackPointsUsed: Int,

    @ColumnInfo(name = VALID_AT)
    val validAt: Date?
) {
    /**
     * Annotations and queries share these table and column names, keeping them in step with the
     * schema.
     */
    companion object {
        const val TABLE_NAME = "data_use_info"
        const val IMEI = "imei"
        const val MESSAGES_USED = "messages_used"
        const val MEDIA_USED = "media_used"
        const val PRESETS_USED = "presets_used"
        const val TRACK_POINTS_USED = "track_points_used"
        const val VALID_AT = "valid_at"
    }
}
