/*
 * Turns a list of ForecastPeriod items into day rows in a RecyclerView. Each row gets a title, two
 * wind slots and a wave height, each with visible text and a spoken description. The list is
 * replaced as a whole through onRangesChanged, and getRanges hands that same list back so
 * TimeRangeSearch can turn a time into a row index for getIndexAt. One selected position is held
 * as the ValueHolder value; setValue redraws the old and new rows so bindItem can mark the
 * selected one activated. The single listener given to addListener is passed to each holder as it
 * is bound.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.ItemClickListener;
import com.zendevan.appcore.ValueHolder;
import com.zendevan.components.util.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

public final class ForecastEntryAdapter extends RecyclerView.Adapter<DayViewHolder>
    implements TimeRangeSearch.RangeList, ValueHolder, TimeRangeSearch.RangesListener {

   /**
    * Backing list, cleared and refilled in place by onRangesChanged; getRanges returns this same
    * list object, so callers holding it see later replacements.
    */
   private final List<ForecastPeriod> m_dataSet = new ArrayList<>(8);
   private final Context m_appContext;
   private final ElapsedTimeSource m_currentTimeMillisProvider;
   /**
    * Set once in the constructor and never changed, unlike the wave height unit, which
    * setWaveHeightUnit can change.
    */
   private final int m_windSpeedUnit;
   /**
    * Selected row index, or NO_POSITION when none; bindItem compares each row against it to set
    * the activated state.
    */
   private int m_selectedPos = RecyclerView.NO_POSITION;

   private int m_waveHeightUnit;

   private ItemClickListener.OnItemClickListener m_onItemAtPositionClicked;

   public ForecastEntryAdapter(Context context, ElapsedTimeSource currentTimeMillisProvider, int waveHeightUnit) {

      // The application context lives as long as the app, so the adapter keeps no reference to a
      // shorter-lived context passed in.
      m_appContext = context.getApplicationContext();
      m_currentTimeMillisProvider = currentTimeMillisProvider;
      m_waveHeightUnit = waveHeightUnit;
      m_windSpeedUnit = 2;
   }

   @Override public DayViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

      final View view = inflater.inflate(R.layout.item_day_view, parent, false);

      final DayViewHolder dayViewHolder = new DayViewHolder(view);

      return dayViewHolder;
   }

   /**
    * Fills one wind slot in three parts. The direction text comes from the wind_dirs_8 string
    * array indexed by endpointWindDir. The speed text comes from WeatherFormatter. The icon level
    * comes from maxWindSpeedCategory. windType is the slot label built into the direction's spoken
    * description.
    */
   public final void bindWind(DayViewHolder.WindViewHolder holder, ForecastPeriod.WindSample windSample, final String windType) {
      String[] dirNames = m_appContext.getResources().getStringArray(R.array.wind_dirs_8);

      final int WIND_DIR_CALM = 16;
      // A direction value of 16, or any index past the end of the array, counts as unknown, so the
      // array lookup below is only reached with an index below the array length.
      final boolean unknownWindDir = windSample.endpointWindDir == WIND_DIR_CALM || windSample.endpointWindDir >= dirNames.length;

      if (unknownWindDir) {
         // The visible text is blank, but the spoken description still names the slot and says
         // that the direction is unknown.
         holder.windDir.setText("");
         holder.windDir.setContentDescription(m_appContext.getString(R.string.range_wind_summary_label_description_format,
             windType, m_appContext.getString(R.string.direction_description_format,
                 m_appContext.getString(R.string.wind_dir_unknown_description))));
      } else {
         holder.windDir.setText(dirNames[windSample.endpointWindDir]);

         String windDirectionContentDescription =
             AccessibilityUtils.localizeDirection(m_appContext, dirNames[windSample.endpointWindDir]);
         holder.windDir.setContentDescription(m_appContext.getString(R.string.range_wind_summary_label_description_format,
             windType, m_appContext.getString(R.string.direction_description_format, windDirectionContentDescription)));
      }

      String windSpeedText = WeatherFormatter.formatWindSpeed(m_appContext, windSample.maxWindKph, m_windSpeedUnit);
      holder.windSpeed.setText(windSpeedText);
      // localizeNumberUnit reworks the displayed speed text for the spoken description, so the two
      // stay in step.
      String windSpeedContentDescription = AccessibilityUtils.localizeNumberUnit(m_appContext, windSpeedText);
      holder.windSpeed.setContentDescription(m_appContext.getString(R.string.wind_speed_description_format,
          windSpeedContentDescription));

      // Category 13 hides the icon instead of choosing a drawable level; INVISIBLE keeps the
      // icon's space, so the row layout does not shift.
      if (windSample.maxWindSpeedCategory == 13) {
         holder.windIcon.setVisibility(View.INVISIBLE);
      } else {
         Drawable windDrawable = androidx.core.content.ContextCompat.getDrawable(m_appContext, R.drawable.wind_speed_icon_drawable_levels);
         // If the level drawable cannot be loaded, the icon is hidden rather than left showing
         // whatever a recycled holder had before.
         if (windDrawable != null) {
            holder.windIcon.setImageDrawable(windDrawable);
            // The image level chooses which item of the level drawable is drawn, so the category
            // value is used directly as that level.
            holder.windIcon.setImageLevel(windSample.maxWindSpeedCategory);
            holder.windIcon.setVisibility(View.VISIBLE);
         } else {
            holder.windIcon.setVisibility(View.INVISIBLE);
         }
      }
   }

   public void bindItem(final DayViewHolder viewHolder, final int pos) {
      final ForecastPeriod period = m_dataSet.get(pos);
      String rangeDateLabel;
      ArrayList<String> rangeWindLabels = new ArrayList<>(2);

      // When timeOfDay is 0, both wind slots are labelled all-day wind;
      // otherwise day and night. Both branches add exactly two labels, which the bindWind calls
      // read by index.
      if (period.timeOfDay == 0) {
         // All-day periods get a date label from formatDate, and split periods get a day label
         // from formatDayLabel; both also receive the current time from the provider.
         rangeDateLabel = WeatherFormatter.formatDate(m_appContext, period.getCalendar(), m_currentTimeMillisProvider.elapsedMillis());
         rangeWindLabels.add(m_appContext.getString(R.string.range_wind_label_all_day));
         rangeWindLabels.add(m_appContext.getString(R.string.range_wind_label_all_day));
      } else {
         rangeDateLabel = WeatherFormatter.formatDayLabel(m_appContext, period.getCalendar(), m_currentTimeMillisProvider.elapsedMillis());
         rangeWindLabels.add(m_appContext.getString(R.string.range_wind_label_day));
         rangeWindLabels.add(m_appContext.getString(R.string.range_wind_label_night));
      }

      viewHolder.title.setText(rangeDateLabel);
      viewHolder.title.setContentDescription(m_appContext.getString(R.string.forecast_summary_title_description_format,
          rangeDateLabel));

      bindWind(viewHolder.wind0, period.wind0, rangeWindLabels.get(0));
      bindWind(viewHolder.wind1, period.wind1, rangeWindLabels.get(1));

      String waveRange;
      // Without a wave height range, only the unit is formatted as the text.
      if (period.waveHeightMm == null) {
         waveRange = WeatherFormatter.formatWaveHeightUnit(m_appContext, m_waveHeightUnit);
      } else {
         // Both ends are cast to Integer, so waveHeightMm must hold Integer bounds or a
         // ClassCastException is thrown here.
         waveRange = WeatherFormatter.formatWaveHeightRange(m_appContext, (Integer) period.waveHeightMm.getStart(),
             (Integer) period.waveHeightMm.getEnd(), m_waveHeightUnit);
      }

      viewHolder.waveHeight.setText(waveRange);
      String waveContentDescription = AccessibilityUtils.localizeNumberUnit(m_appContext, waveRange);
      viewHolder.waveHeight.setContentDescription(m_appContext.getString(R.string.wave_height_description_format,
          waveContentDescription));

      // This is set on every bind, both true and false, because a recycled holder keeps the
      // activated state of the row it showed before.
      viewHolder.itemView.setActivated(m_selectedPos == pos);

      // Rows bound before a later addListener call keep the old listener until they are bound
      // again.
      viewHolder.setOnItemAtPositionClicked(m_onItemAtPositionClicked);
   }

   @Override public int getValue() {
      return m_selectedPos;
   }

   /**
    * The old position goes to notifyItemChanged before m_selectedPos changes, and is skipped when nothing was
    * selected. The new position goes after, even when it is NO_POSITION.
    */
   @Override public void setValue(final int newSelectedIndex) {
      if (m_selectedPos != RecyclerView.NO_POSITION) {
         notifyItemChanged(m_selectedPos);
      }
      m_selectedPos = newSelectedIndex;
      notifyItemChanged(m_selectedPos);
   }

   @Override public void addListener(final ItemClickListener.OnItemClickListener listener) {
      // Only one listener is held; a later call replaces the earlier one.
      m_onItemAtPositionClicked = listener;
   }

   @Override public int getIndexAt(final long timeMillis) {
      // Searches this adapter's own list, the one returned by getRanges, through
      // TimeRangeSearch.findIndexClamped.
      return TimeRangeSearch.findIndexClamped(this, timeMillis);
   }

   @Override public int getItemCount() {
      return m_dataSet.size();
   }

   @Override public void onBindViewHolder(final DayViewHolder viewHolder, final int pos) {
      bindItem(viewHolder, pos);
   }

   public void refresh() {
      // Rebinds every row without changing the data or the selection.
      notifyDataSetChanged();
   }

   public void setWaveHeightUnit(int waveHeightUnit) {
      m_waveHeightUnit = waveHeightUnit;
      // Every row shows a wave height, so all rows are rebound to pick up the new unit.
      notifyDataSetChanged();
   }

   @Override public void onRangesChanged(final List<? extends TimeRangeSearch.RangeHolder> ranges) {
      m_dataSet.clear();
      // The double cast is unchecked, so every holder passed in must be a ForecastPeriod or
      // bindItem fails on m_dataSet.get. addAll copies the references, so the caller may clear or
      // reuse its list afterwards. m_selectedPos is left unchanged even when the list shrinks, so
      // callers reset it through setValue.
      m_dataSet.addAll((List<ForecastPeriod>) (List<?>) ranges);
      notifyDataSetChanged();
   }

   @Override public List getRanges() {
      return m_dataSet;
   }
}
