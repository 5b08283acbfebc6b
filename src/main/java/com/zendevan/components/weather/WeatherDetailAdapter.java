/*
 * Shows weather readings as a RecyclerView list, one row per WeatherValue, each row with a
 * heading, a details text and an icon. updateItems replaces the whole list. onBindViewHolder
 * resets the recycled holder, then picks a bind method by the item's runtime type. Most bind
 * methods build two texts at once: the visible lines, collected in a shared scratch list that
 * bindDetails joins, and a spoken description string. The unit setters store a new unit and then
 * re-notify only the rows whose class uses that unit.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.components.util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

public final class WeatherDetailAdapter extends RecyclerView.Adapter<WeatherDetailViewHolder> {

    private final Context m_appContext;
    /**
     * The adapter's own copy of the rows. updateItems replaces it wholesale, and positions in it
     * are the adapter positions.
     */
    private final List<WeatherValue> m_dataSet = new ArrayList<>(4);

    /**
     * Scratch buffer shared by all bind methods for the visible detail lines. onBindViewHolder
     * clears it before each bind, so calling a bind method on its own would add to lines left over
     * from an earlier row.
     */
    private final List<String> m_detailLines = new ArrayList<>(3);

    private final int m_currentSpeedUnit;

    /**
     * Unit codes are passed straight to WeatherFormatter. Each one can change after construction
     * through its setter, which also rebinds the affected rows.
     */
    private int m_temperatureUnit;
    private int m_atmoPressureUnit;
    private int m_windSpeedUnit;
    private int m_precipAccumUnit;
    private int m_waveHeightUnit;

    public WeatherDetailAdapter(Context appContext, int temperatureUnit, int atmoPressureUnit, int windSpeedUnit, int precipAccumUnit, int waveHeightUnit) {
        m_currentSpeedUnit = 2;
        // Keeps the application context rather than the caller's, so an adapter that outlives a
        // screen does not hold that screen's context.
        m_appContext = appContext.getApplicationContext();
        m_temperatureUnit = temperatureUnit;
        m_atmoPressureUnit = atmoPressureUnit;
        m_windSpeedUnit = windSpeedUnit;
        m_precipAccumUnit = precipAccumUnit;
        m_waveHeightUnit = waveHeightUnit;
    }

    /**
     * Callers must pass the complete new list. Nothing is merged or diffed item by item.
     */
    public void updateItems(@NonNull final List<WeatherValue> newData) {
        // Must run before the clear, because it compares the incoming list against the old
        // contents of m_dataSet.
        final boolean hasSameItemTypes = hasSameItemTypes(newData);
        m_dataSet.clear();
        m_dataSet.addAll(newData);
        // If the row types line up, a range-change notice lets RecyclerView rebind rows in place.
        // Otherwise the whole list is treated as changed.
        if (hasSameItemTypes) {
            notifyItemRangeChanged(0, m_dataSet.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Compares runtime classes position by position, not values. For example, old
     * [WeatherConditions, WindInfoData] and new [WeatherConditions, WindInfoData] with different
     * readings gives true, while a different length or a swapped order gives false.
     */
    public final boolean hasSameItemTypes(@NonNull final List<WeatherValue> newData) {
        final int n = newData.size();
        if (n != m_dataSet.size()) {
            return false;
        }
        for (int i = 0; i < n; ++i) {
            final WeatherValue oldItem = m_dataSet.get(i);
            final WeatherValue newItem = newData.get(i);
            if (!(oldItem.getClass().equals(newItem.getClass()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Used by the unit setters so that only rows whose display depends on the changed unit are
     * rebound.
     */
    public final void refreshItemsOfClass(@NonNull final Class clazz) {
        final int n = m_dataSet.size();
        for (int i = 0; i < n; ++i) {
            final WeatherValue item = m_dataSet.get(i);
            // True when clazz is the item's own class or a subclass of it, so an item whose class
            // is a subclass of clazz is not matched.
            if (item.getClass().isAssignableFrom(clazz)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Each unit setter follows the same pattern: store the code, then notify the rows of the one
     * class that displays it. The new unit takes effect when those rows rebind.
     */
    public void setTemperatureUnit(final int weatherTempUnit) {
        m_temperatureUnit = weatherTempUnit;
        refreshItemsOfClass(WeatherConditions.class);
    }

    public void setAtmoPressureUnit(final int atmoPressureUnit) {
        m_atmoPressureUnit = atmoPressureUnit;
        refreshItemsOfClass(PressureObservation.class);
    }

    public void setWindSpeedUnit(final int windSpeedUnit) {
        m_windSpeedUnit = windSpeedUnit;
        refreshItemsOfClass(WindInfoData.class);
    }

    public void setPrecipAccumUnit(final int precipAccumUnit) {
        m_precipAccumUnit = precipAccumUnit;
        refreshItemsOfClass(PrecipitationObservation.class);
    }

    public void setWaveHeightUnit(final int waveHeightUnit) {
        m_waveHeightUnit = waveHeightUnit;
        refreshItemsOfClass(WaveObservation.class);
    }

    @Override
    public int getItemCount() {
        return m_dataSet.size();
    }

    @Override
    public WeatherDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_weather_detail_item, parent, false);
        return new WeatherDetailViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final WeatherDetailViewHolder holder, final int position) {
        final WeatherValue item = m_dataSet.get(position);
        // Holders are recycled, and the bind methods hide or rotate the icon and set descriptions.
        // Resetting here stops a row from inheriting another row's icon or descriptions.
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setRotation(0f);
        holder.heading.setContentDescription(null);
        holder.details.setContentDescription(null);
        // Clears the detail lines collected for the previous row so they do not appear in this
        // one.
        m_detailLines.clear();
        if (item instanceof WeatherConditions) {
            bindConditions(holder, (WeatherConditions) item);
        } else if (item instanceof PrecipitationObservation) {
            bindPrecip(holder, (PrecipitationObservation) item);
        } else if (item instanceof WindInfoData) {
            bindWind(holder, (WindInfoData) item);
        } else if (item instanceof PressureObservation) {
            bindPressure(holder, (PressureObservation) item);
        } else if (item instanceof WindObservation) {
            bindWindDirection(holder, (WindObservation) item);
        } else if (item instanceof VisibilityObservation) {
            bindVisibility(holder, (VisibilityObservation) item);
        } else if (item instanceof WaveObservation) {
            bindWave(holder, (WaveObservation) item);
        } else {
            // Every WeatherValue subtype in the list needs a branch here. Any other type stops
            // binding with an exception.
            throw new IllegalStateException();
        }
    }

    /**
     * Joins the collected lines with the platform line separator, one reading per line. The spoken
     * description is set only when there is at least one line, so an empty row keeps the null
     * description set in onBindViewHolder.
     */
    public final void bindDetails(@NonNull final WeatherDetailViewHolder holder, @NonNull final String detailsContentDescription) {
        if (m_detailLines.isEmpty()) {
            holder.details.setText("");
        } else {
            holder.details.setText(TextUtils.join(System.getProperty("line.separator"), m_detailLines.toArray(new String[m_detailLines.size()])));
            holder.details.setContentDescription(detailsContentDescription);
        }
    }

    /**
     * The heading comes from one source chosen by conditionDetailPriority. The details are the
     * temperature, an optional feels-like value and an optional humidity. The icon comes from the
     * iconic condition and the time of day.
     */
    public final void bindConditions(@NonNull final WeatherDetailViewHolder holder, @NonNull final WeatherConditions item) {
        // Priority: 0 conditions, 1 wind, 2 precipitation, 3 sky coverage
        switch (item.conditionDetailPriority) {
            case 0:
                final String[] conditions = m_appContext.getResources().getStringArray(R.array.weather_conditions);
                // With no text conditions, index 15 of the conditions array is used. The bounds
                // check below turns any index past the array's end into the unknown string.
                int conditionA = item.textConditions.isEmpty() ? 15 : item.textConditions.get(0);
                if (conditionA < conditions.length) {
                    holder.heading.setText(conditions[conditionA]);
                } else {
                    holder.heading.setText(R.string.weather_details_unknown);
                }
                break;
            case 1:
                final String[] windSpeeds = m_appContext.getResources().getStringArray(R.array.weather_wind_speeds);
                holder.heading.setText(windSpeeds[item.windSpeed]);
                break;
            case 2:
                // A result of 0 means no summary string applies, and it is shown as unknown.
                final int summaryText = WeatherFormatter.getPrecipitationSummaryId(m_appContext,
                        item.precipChanceCategory,
                        item.precipRate,
                        item.precipType);
                if (summaryText == 0) {
                    holder.heading.setText(R.string.weather_details_unknown);
                } else {
                    holder.heading.setText(summaryText);
                }
                break;
            case 3:
                final String[] skycoverCategories = m_appContext.getResources().getStringArray(R.array.weather_skycover_types);
                final int skycover = item.skycoverCategory;
                // Only indexes 0 to 3 are looked up. Anything higher is shown as unknown without
                // touching the array.
                if (skycover < 4) {
                    holder.heading.setText(skycoverCategories[skycover]);
                } else {
                    holder.heading.setText(R.string.weather_details_unknown);
                }
                break;
            default:
                holder.heading.setText(R.string.weather_details_unknown);
                break;
        }
        // The temperature line is always added, even when item.temperature is null; a null value
        // is passed to the formatter.
        final String temperatureStr = WeatherFormatter.formatTemperature(m_appContext, item.temperature == null ? null : item.temperature.actualC, m_temperatureUnit, 1);
        // Joining with an empty first element leaves a leading space. A temperature of "21°" gives
        // the spoken text " 21°", and each later part is appended after another space.
        String details = String.join(" ", "", temperatureStr);
        m_detailLines.add(temperatureStr);
        if (item.temperature != null) {
            // Apparent temperature is shown for heat index (1) or wind chill (2)
            if ((item.temperature.relevantApparent == 1) ||
                    item.temperature.relevantApparent == 2) {
                final String apparent = WeatherFormatter.formatTemperature(m_appContext, item.temperature.apparentC, m_temperatureUnit, 1);
                final String feelsLike = m_appContext.getString(R.string.weather_temp_feels_like, apparent);
                details = String.join(" ", details, feelsLike);
                m_detailLines.add(feelsLike);
            }
        }
        if (item.relativeHumidity != null) {
            final String humidity = m_appContext.getString(R.string.weather_rh, item.relativeHumidity);
            details = String.join(" ", details, humidity);
            m_detailLines.add(humidity);
        }

        bindDetails(holder, details);
        // A resource id of 0 means no icon matches, so the icon is hidden but still keeps its
        // space in the row.
        final int resourceId = WeatherIconMapper.getConditionIcon(item.iconicCondition, item.timeOfDay);
        if (resourceId == 0) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setImageResource(resourceId);
        }
    }

    /**
     * Details are the direction and speed, plus a gust when it beats the wind. The spoken text
     * uses the AccessibilityUtils versions of the direction and number-with-unit, while the
     * visible lines keep the raw strings.
     */
    public final void bindWind(@NonNull final WeatherDetailViewHolder holder, @NonNull final WindInfoData item) {
        String[] directions = m_appContext.getResources().getStringArray(R.array.weather_directions);
        final String windStr = WeatherFormatter.formatWindSpeed(m_appContext, item.windSpeedKph, m_windSpeedUnit);
        String details;
        // Direction 16 means the direction is unknown
        if ((item.windDirection != 16) && (item.windDirection < directions.length)) {
            final String direction = directions[item.windDirection];
            details = String.join(" ", "",
                    m_appContext.getString(R.string.weather_direction_and_speed_longer,
                            AccessibilityUtils.localizeDirection(m_appContext, direction),
                            AccessibilityUtils.localizeNumberUnit(m_appContext, windStr)));
            m_detailLines.add(m_appContext.getString(R.string.weather_direction_and_speed_longer, direction, windStr));
        } else {
            details = String.join(" ", "", AccessibilityUtils.localizeNumberUnit(m_appContext, windStr));
            m_detailLines.add(windStr);
        }

        // A gust is shown only when it is known and either the wind speed is unknown or the gust
        // is stronger. Wind 20 with gust 35 adds a gust line; wind 20 with gust 20 adds nothing.
        if ((item.gustSpeedKph != null) && ((item.windSpeedKph == null) || (item.gustSpeedKph > item.windSpeedKph))) {
            final String gustStr = WeatherFormatter.formatWindSpeed(m_appContext, item.gustSpeedKph, m_windSpeedUnit);
            details = String.join(" ", details, m_appContext.getString(R.string.weather_wind_gust, AccessibilityUtils.localizeNumberUnit(m_appContext, gustStr)));
            m_detailLines.add(m_appContext.getString(R.string.weather_wind_gust, gustStr));
        }

        bindDetails(holder, details);
        String[] windSpeedAssessments = m_appContext.getResources().getStringArray(R.array.weather_wind_speeds);
        final boolean hideSummary = item.useSimpleTitle;
        // Category 13 means the wind speed is unknown
        if (hideSummary || (item.windSpeedCategory == 13)) {
            holder.heading.setText(m_appContext.getString(R.string.weather_details_title_wind_speed));
            holder.heading.setContentDescription(m_appContext.getString(R.string.accessibility_wind));
        } else {
            holder.heading.setText(windSpeedAssessments[item.windSpeedCategory]);
            holder.heading.setContentDescription(m_appContext.getString(R.string.weather_direction_and_speed_longer, m_appContext.getString(R.string.accessibility_wind), windSpeedAssessments[item.windSpeedCategory]));
        }

        // We use gust speed category as a backup if wind speed is unknown.
        int category = item.windSpeedCategory;
        // If the wind category is unknown, the gust category picks the icon instead. If both are
        // 13, the icon is hidden.
        if (13 == category) {
            category = item.gustSpeedCategory;
        }

        if (13 == category) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            final Drawable windIcon = androidx.core.content.ContextCompat.getDrawable(m_appContext,
                    R.drawable.weather_icon_wind_asset);
            if (windIcon != null) {
                holder.icon.setImageDrawable(windIcon);
                // One drawable serves every category, and the image level selects which picture it
                // draws, so the level must be set after setImageDrawable.
                holder.icon.setImageLevel(category);
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Picks a heading, then details and an icon, by precipitation type. Types 0 and 6 get fixed
     * details text and a hidden icon, and they skip bindDetails, so the details keep the null
     * description set in onBindViewHolder.
     */
    public final void bindPrecip(@NonNull final WeatherDetailViewHolder holder, @NonNull final PrecipitationObservation item) {
        final boolean hideSummary = item.useSimpleTitle;
        if (hideSummary) {
            holder.heading.setText(m_appContext.getString(R.string.weather_details_title_precipitation));
        } else {
            // Precipitation type 0 is none, 6 is unknown
            if ((item.precipType == 6)
                    || (item.precipType == 0)) {
                holder.heading.setText(m_appContext.getString(R.string.weather_details_title_precipitation));
            } else {
                final int summaryText = WeatherFormatter.getPrecipitationSummaryId(m_appContext, item.precipChanceCategory, item.precipRate, item.precipType);
                if (summaryText == 0) {
                    holder.heading.setText(R.string.unknown);
                } else {
                    holder.heading.setText(summaryText);
                }
            }
        }
        if (item.precipType == 0) {
            holder.details.setText(R.string.weather_precip_none);
        } else if (item.precipType == 6) {
            holder.details.setText("");
        } else {
            String details = "";
            if (null != item.precipAmountMm) {
                String amountStr = "";
                // Snow amounts are formatted differently
                if (2 == item.precipType) {
                    amountStr = WeatherFormatter.formatPrecipitationRange(m_appContext, (Integer) item.precipAmountMm.getStart(), (Integer) item.precipAmountMm.getEnd(), m_precipAccumUnit, 1, 0);
                } else {
                    amountStr = WeatherFormatter.formatPrecipitationRange(m_appContext, (Integer) item.precipAmountMm.getStart(), (Integer) item.precipAmountMm.getEnd(), m_precipAccumUnit, 0, 0);
                }
                if (!TextUtils.isEmpty(amountStr)) {
                    details = String.join(" ", "", amountStr);
                    m_detailLines.add(amountStr);
                }
            }

            // Percent chance

            if (null == item.precipPercentChance) {
                // With no percentage, a line appears only when the missing flag is 1. In that case
                // the visible line and the spoken text use different strings.
                if (1 == item.precipPercentChanceMissing) {
                    details = String.join(" ", details, m_appContext.getString(R.string.data_unavailable));
                    m_detailLines.add(m_appContext.getString(R.string.weather_precip_chance_missing));
                }
            } else if (0 != item.precipPercentChance) {
                String percentStr = m_appContext.getString(R.string.weather_precip_chance, item.precipPercentChance);
                details = String.join(" ", details, percentStr);
                m_detailLines.add(percentStr);
            }
            bindDetails(holder, details);
        }
        // GONE removes the icon's space entirely, unlike INVISIBLE elsewhere. Types 1 and 5 share
        // the rain icon, and types 3 and 4 share the wintry icon.
        switch (item.precipType) {
            case 0: {
                holder.icon.setVisibility(View.GONE);
                break;
            }
            case 1: {
                holder.icon.setImageResource(R.drawable.weather_precip_rain);
                break;
            }
            case 2: {
                holder.icon.setImageResource(R.drawable.weather_precip_snow);
                break;
            }
            case 3: // deliberate fallthrough
            case 4: {
                holder.icon.setImageResource(R.drawable.weather_precip_icon_wintry);
                break;
            }
            case 5: {
                holder.icon.setImageResource(R.drawable.weather_precip_rain);
                break;
            }
            case 6: {
                holder.icon.setVisibility(View.GONE);
                break;
            }
            // Other types change nothing here, so the icon stays visible from the reset, showing
            // whatever image the recycled view already had.
            default: {
                break;
            }
        }
    }

    /**
     * The details are set directly, not through m_detailLines. The pressure is formatted twice so
     * the spoken version can be built from the same text.
     */
    public final void bindPressure(@NonNull final WeatherDetailViewHolder holder,
                              @NonNull final PressureObservation item) {
        holder.heading.setText(m_appContext.getString(R.string.weather_details_title_pressure));
        holder.details.setText(WeatherFormatter.formatPressure(m_appContext, item.pressureMb, m_atmoPressureUnit));
        holder.details.setContentDescription(AccessibilityUtils.localizeNumberUnit(m_appContext, WeatherFormatter.formatPressure(m_appContext, item.pressureMb, m_atmoPressureUnit)));
        holder.icon.setVisibility(View.INVISIBLE);
    }

    /**
     * When item.missing is 0, a single fixed message replaces the details. Otherwise the details
     * are an optional direction line followed by a speed line joined by bindDetails. The heading
     * is the same in both cases.
     */
    public final void bindWindDirection(@NonNull final WeatherDetailViewHolder holder, @NonNull final WindObservation item) {
        if (item.missing == 0) {
            holder.details.setText(R.string.weather_wind_data_missing_long);
        } else {
            String details = "";
            String[] directions = m_appContext.getResources().getStringArray(R.array.weather_directions);
            // Direction 16 means the direction is unknown
            if ((item.dir != 16) && (item.dir < directions.length)) {
                details = String.join(" ", "", AccessibilityUtils.localizeDirection(m_appContext, directions[item.dir]));
                m_detailLines.add(directions[item.dir]);
            }
            final String speed = WeatherFormatter.formatWindSpeed(m_appContext, item.speedKph, 2);
            details = String.join(" ", details, AccessibilityUtils.localizeNumberUnit(m_appContext, speed));
            m_detailLines.add(speed);
            bindDetails(holder, details);
        }
        holder.heading.setText(R.string.weather_details_title_wind_direction);
        if (null != item.degrees) {
            holder.icon.setImageResource(R.drawable.weather_wind_direction_arrow);
            // The arrow is turned 180 degrees less than the reported degrees. For example, 90
            // gives a rotation of -90, and 0 gives -180.
            holder.icon.setRotation(item.degrees - 180);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A fixed title, one formatted distance and a fixed icon. The spoken description is derived
     * from the same visible string.
     */
    public final void bindVisibility(@NonNull final WeatherDetailViewHolder holder, @NonNull final VisibilityObservation item) {
        holder.heading.setText(R.string.weather_details_title_visibility);
        final String distanceStr = WeatherFormatter.formatVisibility(m_appContext, item.distanceMeters);
        holder.details.setText(distanceStr);
        holder.details.setContentDescription(AccessibilityUtils.localizeNumberUnit(m_appContext, distanceStr));
        holder.icon.setImageResource(R.drawable.weather_icon_visibility);
    }

    /**
     * Details are an optional direction, a height line that is always present, and an optional
     * period line. The icon is always shown.
     */
    public final void bindWave(@NonNull final WeatherDetailViewHolder holder,
                          @NonNull final WaveObservation item) {
        final String[] directions = m_appContext.getResources().getStringArray(R.array.weather_directions);
        String details = "";
        // Direction 16 means the direction is unknown
        if ((16 != item.dir) && (item.dir < directions.length)) {
            details = String.join(" ", details, AccessibilityUtils.localizeDirection(m_appContext, directions[item.dir]));
            m_detailLines.add(directions[item.dir]);
        }
        String heightStr;
        String heightDetails;
        // With no height, the visible line shows only the unit text, while the spoken text says
        // data is unavailable.
        if (item.heightMm == null) {
            heightStr = WeatherFormatter.formatWaveHeightUnit(m_appContext, m_waveHeightUnit);
            heightDetails = String.join(" ", details, m_appContext.getString(R.string.data_unavailable));
        } else {
            // A single height is passed as both ends of the range.
            heightStr = WeatherFormatter.formatWaveHeightRange(m_appContext, item.heightMm, item.heightMm, m_waveHeightUnit);
            heightDetails = String.join(" ", details, AccessibilityUtils.localizeNumberUnit(m_appContext, heightStr));
        }
        m_detailLines.add(heightStr);
        if (item.periodSeconds == null) {
            // A missing period adds a line only when the missing flag is 1. The visible line is a
            // period label, and the spoken text says unavailable.
            if (1 == item.periodSecondsMissing) {
                final String periodStr = m_appContext.getString(R.string.weather_waves_period);
                heightDetails = String.join(" ", heightDetails, m_appContext.getString(R.string.data_unavailable));
                m_detailLines.add(periodStr);
            }
        } else {
            // The period in seconds is both the plural quantity and the format argument. For
            // example, 8 selects the plural form for 8 and inserts 8.
            final String periodStr = m_appContext.getResources().getQuantityString(R.plurals.seconds, item.periodSeconds, item.periodSeconds);
            heightDetails = String.join(" ", heightDetails, m_appContext.getString(R.string.weather_period, periodStr));
            m_detailLines.add(periodStr);
        }

        bindDetails(holder, heightDetails);
        holder.heading.setText(R.string.weather_details_title_wave);
        holder.icon.setImageResource(R.drawable.weather_icon_wave);
        // The icon is made visible again here even though onBindViewHolder already reset it.
        holder.icon.setVisibility(View.VISIBLE);
    }

}
