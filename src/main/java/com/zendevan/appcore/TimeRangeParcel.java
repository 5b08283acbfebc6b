/*
 * Parcelable long range that writes its start, start-open flag, end and end-open flag in that
 * order, as long, int, long, int. CREATOR reads the same four fields in the same order, so
 * writeToParcel and createFromParcel must change together.
 */
package com.zendevan.appcore;

import android.os.Parcel;
import android.os.Parcelable;

public final class TimeRangeParcel extends ParcelableLongRange {
    public static final Parcelable.Creator<TimeRangeParcel> CREATOR = new Parcelable.Creator<TimeRangeParcel>()
    {
        @Override
        public TimeRangeParcel createFromParcel( Parcel parcel )
        {
            // Java evaluates arguments left to right, so reads happen in the order they were
            // written. A flag of 1 means true, and any other value means false.
            return new TimeRangeParcel( parcel.readLong(), (parcel.readInt() == 1), parcel.readLong(), (parcel.readInt() == 1) );
        }

        @Override
        public TimeRangeParcel [] newArray( int size )
        {
            return new TimeRangeParcel[ size ];
        }
    };

    public TimeRangeParcel(long start, boolean isStartOpen, long end, boolean isEndOpen)
    {
        super( start, isStartOpen, end, isEndOpen ) ;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeLong( getStart() ) ;
        dest.writeInt( (isStartOpen()) ? 1 : 0 ) ;
        dest.writeLong( getEnd() ) ;
        dest.writeInt( (isEndOpen()) ? 1 : 0 ) ;
    }
}
