package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendevan.components.map.netlink.MapDownloadDatabase;
import com.zendevan.mapengine.MapDataSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Adapter for the list of MapTypes and MapPreferences in the Map Settings List.
 */
public class MapSettingsAdapter
        extends BaseAdapter {

    //region Interface Implementation

    public static final class ItemPosition {
        /**
         * Classification of a row (an ITEM_CLASSIFICATION_* value) and its zero-based offset
         * within that group. The accessors are static and take the instance.
         */
        private final int m_itemClass;
        private final int offset;

        public ItemPosition(int itemClass, int offset) {
            this.m_itemClass = itemClass;
            this.offset = offset;
        }

        public static int getItemClass(ItemPosition itemPosition) {
            return itemPosition.m_itemClass;
        }

        public static int getOffset(ItemPosition itemPosition) {
            return itemPosition.offset;
        }
    }

    /**
     * Interface for listeners that react to user checking/unchecking a Map Type.
     */
    public interface OnMapTypeCheckedListener {
        /**
         * Called when a user checks/unchecks a Map Type
         *
         * @param section The MapDataSection whose checked state has changed.
         * @param checked Whether the MapDataSection is checked.
         */
        void onMapTypeChecked(MapDataSection section, boolean checked);
    }
    //endregion

    //region View classification type IDs

    /**
     * Represents items of Group 0 of the ListView, containing the map data connections.
     */
    private static final int ITEM_CLASSIFICATION_BASE_DATA = 0;

    /**
     * Represents items of Group 1 of the ListView, containing a separator.
     */
    private static final int ITEM_CLASSIFICATION_MAP_TYPE_HEADER = 1;

    /**
     * Represents items of Group 2 of the ListView, containing the map types.
     */
    private static final int ITEM_CLASSIFICATION_MAP_TYPE = 2;

    /**
     * Represents items of Group 3 of the ListView, containing a separator.
     */
    private static final int ITEM_CLASSIFICATION_MAP_PREFERENCE_HEADER = 3;

    /**
     * Represents items of Group 4 of the ListView, containing the map preferences.
     */
    private static final int ITEM_CLASSIFICATION_MAP_PREFERENCE = 4;

    /**
     * One past the last classification. getItemPosition uses it to mean "not yet classified", and
     * classificationToViewType rejects it.
     */
    private static final int ITEM_CLASSIFICATION_NUM_TYPES = 5;
    //endregion

    //region View type IDs

    /**
     * Represents items that extend MapSettingsItemView.
     */
    private static final int ITEM_VIEW_MAP_DATA_CONNECTION = 0;

    /**
     * Represents separator rows
     */
    private static final int ITEM_VIEW_SEPARATOR = 1;

    /**
     * Number of view types (maps from ITEM_VIEW_MAP_DATA_CONNECTION to ITEM_VIEW_SEPARATOR)
     */
    private static final int ITEM_VIEW_NUM_TYPES = 2;
    //endregion

    //region Member Variables

    // List of MapDataSections that represents the Map Types
    private final List<MapDataSection> m_mapTypes;

    // List of MapPreferenceSpecs
    private final List<MapPreferenceSpec> m_prefs;

    // Listener to notify when a user checks/unchecks a Map Type
    private OnMapTypeCheckedListener m_checkedChangeListener = null;

    // Android application context
    private final Context m_context;

    // Mapping of Map Type internal names to display names
    private final Map<String, String> m_mapTypeNameMappings;

    //endregion

    //region Constructors and Initialization

    /**
     * Constructs a new MapSettingsAdapter.
     *
     * @param context    Android application context.
     * @param mapTypes   List of MapDataSections representing the map types.
     * @param preference List of MapPreferenceSpec that represent the settings the user can toggle.
     */
    public MapSettingsAdapter(Context context,
                              List mapTypes,
                              List preference) {
        // Work on copies so changes made here don't leak out of this object
        m_mapTypes = new ArrayList<>(mapTypes.size());
        m_prefs = new ArrayList<>(preference);

        // Filter out the base data
        for (int i = 0; i < mapTypes.size(); i++) {
            // The list is raw, so any element that is not a MapDataSection throws
            // ClassCastException here.
            MapDataSection section = (MapDataSection) mapTypes.get(i);
            // Base data sections never become rows, so getCount and getItemPosition only ever see
            // non-base map types.
            if (!section.isBaseData()) {
                m_mapTypes.add(section);
            }
        }

        // Fallback used when the database cannot be read. Every display name then passes through
        // unchanged.
        Map mapTypeNameMapping = Collections.emptyMap();

        // Get the mapping of Map Type Internal Names to Display Names, If we can't
        // get it, use the empty map above.
        MapDownloadDatabase database = null;
        // Any failure while opening or querying is logged and swallowed, so the adapter can still
        // be built.
        try {
            database = new MapDownloadDatabase(context);
            database.open();
            mapTypeNameMapping = database.getMapTypeDisplayNames();
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // Closed whether or not the query succeeded. It is null only when the constructor
            // itself threw.
            if (database != null)
                database.close();
        }

        m_mapTypeNameMappings = mapTypeNameMapping;
        m_context = context;
    }

    //endregion

    //region Query Interface

    @Override
    public Object getItem(int position) {
        // Rows don't correspond one-to-one to a data model, so no item is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are not used.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Map item rows and separator rows
        return ITEM_VIEW_NUM_TYPES;
    }

    /**
     * One row per map type, then a separator plus one row per preference, but only when there are
     * preferences. Example: 3 map types and 2 prefs give 3 + 2 + 1 = 6 rows. No row is ever
     * classified as the map type header.
     */
    @Override
    public int getCount() {
        int typeCount = m_mapTypes.size();
        int prefCount = m_prefs.size();
        return typeCount + prefCount + (prefCount > 0 ? 1 : 0);
    }

    @Override
    public boolean isEnabled(int position) {

        // None of the separators are clickable.
        int itemClassification = ItemPosition.getItemClass(getItemPosition(position));
        return itemClassification != ITEM_CLASSIFICATION_MAP_TYPE_HEADER && itemClassification
                != ITEM_CLASSIFICATION_MAP_PREFERENCE_HEADER;
    }

    @Override
    public int getItemViewType(int position) {
        ItemPosition itemPosition = getItemPosition(position);
        return classificationToViewType(ItemPosition.getItemClass(itemPosition));
    }

    //endregion

    //region Adapter Contract Implementation

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused when given. Separators return it without rebinding.
        View contentView = convertView;

        ItemPosition itemPosition = getItemPosition(position);
        final int viewType = classificationToViewType(ItemPosition.getItemClass(itemPosition));

        // With two view types, ListView only hands back a convertView of the same view type, which
        // keeps the cast below valid.
        if (ITEM_VIEW_MAP_DATA_CONNECTION == viewType) {
            final MapSettingsItemView rowView;
            if (null == convertView) {
                rowView = new MapSettingsItemView(m_context);

            } else {
                rowView = (MapSettingsItemView) convertView;
            }

            if (ITEM_CLASSIFICATION_MAP_PREFERENCE == ItemPosition.getItemClass(itemPosition)) {
                final MapPreferenceSpec pref = m_prefs.get(ItemPosition.getOffset(itemPosition));
                // The stored value wins. When nothing is stored, the boolean resource named by the
                // spec supplies the default.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
                boolean isOptionEnabled = preferences.getBoolean(m_context.getString(pref.getKey()),
                        m_context.getResources().getBoolean(pref.getDefaultValue()));

                rowView.bind(m_context.getString(pref.getTitle()), null, isOptionEnabled);
                rowView.setHasCheckBox(true);
                rowView.setHasViewMore(false);
                rowView.setOnCheckedChangeListener(null); // disable listener while changing state...
                rowView.setChecked(isOptionEnabled);
                // Storing the new value and notifying rebinds the rows, so they re-read the
                // preference.
                rowView.setOnCheckedChangeListener(new MapSettingsItemView.RowCheckedListener() {
                    @Override
                    public void onItemChecked(View buttonView, boolean isChecked) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
                        prefs.edit().putBoolean(m_context.getString(pref.getKey()), isChecked).apply();
                        notifyDataSetChanged();

                    }
                });

            } else if (ITEM_CLASSIFICATION_MAP_TYPE == ItemPosition.getItemClass(itemPosition)) {
                final MapDataSection section = m_mapTypes.get(ItemPosition.getOffset(itemPosition));
                // Checked when the section has any enabled group. The second line shows the
                // enabled and total group counts.
                rowView.bind(getMapTypeDisplayName(section), buildCountText(section), section.hasEnabledGroup());
                rowView.setHasCheckBox(true);
                rowView.setHasViewMore(true);
                rowView.setOnCheckedChangeListener(null);  // disable listener while changing state...
                rowView.setChecked(section.hasEnabledGroup());

                // Only forwards the change. The section itself is not modified here, and the box
                // keeps its new state until the next rebind.
                rowView.setOnCheckedChangeListener(new MapSettingsItemView.RowCheckedListener() {
                    @Override
                    public void onItemChecked(View buttonView, boolean isChecked) {
                        if (m_checkedChangeListener != null) {
                            m_checkedChangeListener.onMapTypeChecked(section, isChecked);
                        }
                    }
                });

            } else {
                // ITEM_CLASSIFICATION_BASE_DATA maps to this view type too, but getItemPosition
                // never produces it.
                throw new IllegalStateException("Invalid Item Classification for Data Connection Group");
            }
            contentView = rowView;

        } else if (ITEM_VIEW_SEPARATOR == viewType) {
            if (null == convertView) {
                // Separators carry no data, so a recycled one needs nothing more.
                contentView = LayoutInflater.from(m_context).inflate(R.layout.map_settings_separator, null);
            }
        } else {
            throw new IllegalStateException("Unknown item view type");
        }

        return contentView;
    }

    //endregion

    //region Public Interface

    public void togglePreference(int index) {
        // Takes an overall list position. Positions outside the preference group do nothing, and
        // positions past getCount throw.
        ItemPosition itemPosition = getItemPosition(index);

        if (ITEM_CLASSIFICATION_MAP_PREFERENCE == ItemPosition.getItemClass(itemPosition)) {
            MapPreferenceSpec pref = m_prefs.get(ItemPosition.getOffset(itemPosition));

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
            // Flips the stored value, using the resource default when nothing is stored yet. So
            // the first toggle of an option that defaults to true stores false.
            preferences.edit()
                    .putBoolean(m_context.getString(pref.getKey()),
                            !PreferenceManager.getDefaultSharedPreferences(m_context)
                                    .getBoolean(m_context.getString(pref.getKey())
                                            , m_context.getResources().getBoolean(pref.getDefaultValue()))).apply();
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the listener to notify of a user checking/unchecking a Map Type.
     *
     * @param listener The listener to notify of a user checking/unchecking a Map Type.
     */
    public void setCheckedChangeListener(OnMapTypeCheckedListener listener) {
        m_checkedChangeListener = listener;
    }

    /**
     * Gets the Map Type name that is displayed at the given position.
     *
     * @param position The position in the ListView
     * @return The text displayed at the given position
     */
    public String getMapTypeNameAt(int position) {
        // Returns the section's getName(), not getMapTypeDisplayName. Returns null for separator
        // and preference rows.
        String mapTypeName = null;

        ItemPosition itemPosition = getItemPosition(position);
        if (ITEM_CLASSIFICATION_MAP_TYPE == ItemPosition.getItemClass(itemPosition)) {
            mapTypeName = m_mapTypes.get(ItemPosition.getOffset(itemPosition)).getName();
        }

        return mapTypeName;
    }

    //endregion

    //region Internal Implementation

    /**
     * Gets classification information for an overall view position.
     *
     * @param viewPos The overall view position.
     * @return Classification information for an overall view position.
     */
    public final ItemPosition getItemPosition(int viewPos) {

        // The view presented to the ListView is made of two groups
        // of data.  This function:
        // 1. Determines the group to which a view position belongs.
        // 2. Determines the view item's offset within a group.
        // 3. Returns the two items as a tuple for use internally

        // The size and range of each group's item positions is:
        // Map types: 0..(size of map type list)-1
        // Separator ROW: 0 - just one item, no data
        // Map preferences: 0..(size of pref list)-1


        int itemClass = ITEM_CLASSIFICATION_NUM_TYPES;
        // itemClass stays ITEM_CLASSIFICATION_NUM_TYPES until a group claims the position.
        int offset = -1;

        // Calculating the offset also calculates the item's location in a group so
        // we don't have to implement any special logic to calculate the offset per
        // group/class

        // Position us within the idx group
        int idx = viewPos;
        // Classify the position into one of the defined groups
        // We do this by rolling through each group one at a time and determining if
        // our idx fits into that group's range of positions.

        // Calculate the index of the last map type item
        int upper =
                m_mapTypes.isEmpty() ? -1 : m_mapTypes.size() - 1;
        // Check if the item we are seeking lives in the map type group
        if (upper > -1 && idx <= upper) {
            // We are the "idx+1"'th item of the map type section, so assign it.
            itemClass = ITEM_CLASSIFICATION_MAP_TYPE;
            // Example with 3 map types and 2 prefs: positions 0 to 2 are map types at offsets 0 to
            // 2. Position 3 becomes idx 0, the separator. Positions 4 and 5 become idx 1 and 2,
            // preferences at offsets 0 and 1. Position 6 throws.
            offset = idx;

        } else {
            // Didn't live in this class, adjust the idx to exclude any passed
            // classifications so it can be used in the next classification
            idx -= (upper + 1);
        }
        // With no map types, upper is -1 and idx is reduced by 0, so the separator sits at
        // position 0.
        if (ITEM_CLASSIFICATION_NUM_TYPES == itemClass) {
            // Check the separator and preference group next

            int prefUpper = m_prefs.isEmpty() ? -1 : m_prefs.size() -1;
            // Without preferences there is no separator row, which matches getCount.
            if (prefUpper > -1) {
                if (idx == 0) // separator row
                {
                    itemClass = ITEM_CLASSIFICATION_MAP_PREFERENCE_HEADER;
                    offset = idx;
                } else if (idx - 1 <= prefUpper) {
                    itemClass = ITEM_CLASSIFICATION_MAP_PREFERENCE;
                    offset = idx - 1;
                }
            }
        }
        if (ITEM_CLASSIFICATION_NUM_TYPES == itemClass) {
            // The position lies outside every group
            throw new ArrayIndexOutOfBoundsException("Invalid position sought for Adapter");
        }

        return new ItemPosition(itemClass, offset);
    }

    /**
     * Converts an item view's position category to a view type.
     *
     * @param category The view position category.
     * @return The view type for the given position category.
     */
    public static int classificationToViewType(int category) {
        int viewType;

        // Rows with data share one view type and both header classes share the separator type,
        // keeping getViewTypeCount at 2.
        switch (category) {
            case ITEM_CLASSIFICATION_BASE_DATA:
            case ITEM_CLASSIFICATION_MAP_TYPE:
            case ITEM_CLASSIFICATION_MAP_PREFERENCE:
                viewType = ITEM_VIEW_MAP_DATA_CONNECTION;
                break;

            case ITEM_CLASSIFICATION_MAP_TYPE_HEADER:
            case ITEM_CLASSIFICATION_MAP_PREFERENCE_HEADER:
                viewType = ITEM_VIEW_SEPARATOR;
                break;

            default:
                throw new IllegalStateException("Unknown item classification");
        }

        return viewType;
    }

    /**
     * @param section The Map Data Section to get Display Name of.
     * @return The display name of the given section, if there is one.
     */
    public final String getMapTypeDisplayName(MapDataSection section) {

        // The exact name is tried first, then its US-uppercased form. Locale.US keeps the
        // uppercasing independent of the device locale. The uppercase retry is skipped for a null
        // name. With no match, the group display name is returned unchanged.
        String displayName = section.getGroupDisplayName();

        // Rename map types if we found a mapping
        if (m_mapTypeNameMappings.containsKey(displayName))
            displayName = m_mapTypeNameMappings.get(displayName);
        else if (displayName != null && m_mapTypeNameMappings.containsKey(displayName.toUpperCase(Locale.US)))
            displayName = m_mapTypeNameMappings.get(displayName.toUpperCase(Locale.US));

        return displayName;
    }

    /**
     * @param section The Map Data Section to build the count text for.
     * @return The text description of the number of enabled groups to total groups.
     */
    public final String buildCountText(MapDataSection section) {
        // The plural form is chosen by the total. The format gets enabled then total: 2 of 5
        // enabled gives arguments (2, 5) with quantity 5.
        final int numChecked = section.countEnabledGroups();
        final int numTotal = section.getGroupCount();
        Resources resources = m_context.getResources();
        return resources.getQuantityString(R.plurals.num_files, numTotal, numChecked, numTotal);
    }
    //endregion
}
