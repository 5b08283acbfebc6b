/*
 * Holds the time-range selections for two groups of forecast screens, each with a summary and an
 * entry selection, plus the chosen location id, and carries them through a Parcel. writeToParcel
 * and the Parcel constructor must handle the five fields in the same order. The two clear methods
 * null out one group, so that group comes back with no selection after a round trip.
 */
package com.zendevan.components.weather;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

/**
 * Parcelable selection state of the forecast screens.
 */
public final class ForecastSelection implements Parcelable {
    /**
     * The four selections are mutable and may be null; writeParcelable and readParcelable both
     * handle null, so a cleared group survives parcelling.
     */
    TimeRangeSelection basicPremSummary;
    TimeRangeSelection basicPremEntry;
    TimeRangeSelection marineSummary;
    TimeRangeSelection marineEntry;
    /**
     * Final, so it is fixed at construction; unlike the selections, no method clears it.
     */
    final ParcelUuid selectedLocationUUID;

    public ForecastSelection(TimeRangeSelection basicPremSummary, TimeRangeSelection basicPremEntry,
                             TimeRangeSelection marineSummary, TimeRangeSelection marineEntry, ParcelUuid selectedLocationUUID) {
        this.basicPremSummary = basicPremSummary;
        this.basicPremEntry = basicPremEntry;
        this.marineSummary = marineSummary;
        this.marineEntry = marineEntry;
        this.selectedLocationUUID = selectedLocationUUID;
    }

    public void clearBasicPremium() {
        basicPremEntry = null;
        basicPremSummary = null;
    }

    public void clearMarine() {
        marineEntry = null;
        marineSummary = null;
    }

    public static final Creator<ForecastSelection> CREATOR = new Creator<ForecastSelection>() {
        @Override
        public ForecastSelection createFromParcel(Parcel in) {
            return new ForecastSelection(in);
        }

        @Override
        public ForecastSelection[] newArray(int size) {
            return new ForecastSelection[size];
        }
    };

    public ForecastSelection(Parcel in) {
        // Reads in exactly the order writeToParcel writes: summary before entry, basic premium
        // before marine. Swapping any pair would put a value into the wrong field.
        basicPremSummary = in.readParcelable(TimeRangeSelection.class.getClassLoader());
        basicPremEntry = in.readParcelable(TimeRangeSelection.class.getClassLoader());
        marineSummary = in.readParcelable(TimeRangeSelection.class.getClassLoader());
        marineEntry = in.readParcelable(TimeRangeSelection.class.getClassLoader());
        // Read with readValue because writeToParcel uses writeValue, which records the type with
        // the value and so also accepts a null id.
        selectedLocationUUID = (ParcelUuid)in.readValue(ParcelUuid.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(basicPremSummary, 0);
        parcel.writeParcelable(basicPremEntry, 0);
        parcel.writeParcelable(marineSummary, 0);
        parcel.writeParcelable(marineEntry, 0);
        parcel.writeValue(selectedLocationUUID);
    }
}
