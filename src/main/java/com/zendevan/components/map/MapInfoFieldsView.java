package com.zendevan.components.map;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.zendevan.appcore.BorderedBackgroundDrawable.Border;
import com.zendevan.appcore.InfoFieldView;
import com.zendevan.appcore.LabeledValueView;
import com.zendevan.appcore.collapsibledrawer.OpennessOptions;
import com.zendevan.appcore.collapsibledrawer.OpennessProvider;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.earthmate.ZendeVanApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Class representing the info widgets of the map screen.
 */
public class MapInfoFieldsView extends LinearLayout implements View.OnClickListener, OpennessProvider, CompassListener {

    /**
     * Fields are opaque white; borders use a translucent grey for light and a mostly opaque black
     * for dark.
     */
    private static final int FIELD_BACKGROUND_COLOR = 0xFFFFFFFF;
    private static final int FIELD_BORDER_LIGHT_COLOR = 0x88999999;
    private static final int FIELD_BORDER_DARK_COLOR = 0xCC000000;
    
    /**
     * The routing state picks which key is read and written, so routing and normal mode each keep
     * their own layout.
     */
    private static final String PREF_MAP_INFO_FIELD_LAYOUT = "mapInfoFieldsLayout";
    private static final String PREF_MAP_INFO_FIELD_LAYOUT_ROUTING = "mapInfoFieldsLayoutRouting";

    @Inject MapStringFormatter m_mapStringFormatter;
    @Inject RouteManager m_routeManager;

    private Location m_currentLocation = null;
    private Location m_currentMapCenter = null;
    private int m_coordinateMode = MapCenterInfoField.COORDINATE_MODE_USER_LOCATION;

    /**
     * Same order as the row views added to this layout; the last entry is the bottom row and gets
     * no bottom border.
     */
    private final ArrayList<LinearLayout> m_rows = new ArrayList<LinearLayout>();
    /**
     * One adapter per field currently shown. insertField adds and removeFieldView removes, so this
     * list decides which providers count as in use and which adapters get location and compass
     * updates.
     */
    private final List<InfoFieldAdapter> m_adapterArray = new ArrayList<InfoFieldAdapter>();
    /**
     * Stays null in edit mode, where collectProviders then returns null.
     */
    private List<MapInfoItem> m_providers = null;
    private InfoFieldRegistry m_infoRegistry = null;

    /**
     * Creates a new MapInfoFieldsView object.
     * 
     * @param context The context to use.
     * @param attrs An attribute set.
     */
    public MapInfoFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview has no application component, so injection and provider setup
        // are skipped there.
        if (!isInEditMode()) {
            ZendeVanApplication app = (ZendeVanApplication) context.getApplicationContext();
            app.getApplicationComponent().inject(this);

            // Initialize the registry and register each available provider that has not been registered yet.
            m_infoRegistry = InfoFieldRegistry.getInstance();
            if (m_infoRegistry.getProvider("com.zendevan.components.map.infofield.SPEED") == null) {
                m_infoRegistry.registerProvider(new SpeedInfoField(context.getApplicationContext(), m_mapStringFormatter));
            }
            if (m_infoRegistry.getProvider("com.zendevan.components.map.infofield.COURSE") == null) {
                m_infoRegistry.registerProvider(new CourseInfoField(context.getApplicationContext(), m_mapStringFormatter));
            }
            if (m_infoRegistry.getProvider("com.zendevan.components.map.infofield.ELEVATION") == null) {            
                m_infoRegistry.registerProvider(new ElevationInfoField(context.getApplicationContext(), m_mapStringFormatter));
            }
            if (m_infoRegistry.getProvider("com.zendevan.components.map.infofield.DATETIME") == null) {            
                m_infoRegistry.registerProvider(new DateTimeInfoField(context.getApplicationContext()));
            }
            if (m_infoRegistry.getProvider("com.zendevan.components.map.infofield.COORDINATES") == null) {            
                CoordinatesInfoField cField = new CoordinatesInfoField(context.getApplicationContext(), m_mapStringFormatter);
                // A newly created coordinates provider starts in the default user-location mode;
                // one registered earlier keeps its current mode.
                cField.setCoordinateMode(m_coordinateMode);
                m_infoRegistry.registerProvider(cField);
            }
            if (m_infoRegistry.getProvider("com.zendevan.components.map.infofield.DISTANCE_TO_FINISH") == null) {            
                m_infoRegistry.registerProvider(new DistanceToFinishField(context.getApplicationContext(), m_mapStringFormatter,
                                                                          m_routeManager));
            }
            if (m_infoRegistry.getProvider("com.zendevan.components.map.infofield.BEARING_TO_FINISH") == null) {            
                m_infoRegistry.registerProvider(new BearingToFinishInfoField(context.getApplicationContext(), m_mapStringFormatter,
                                                                             m_routeManager));
            }

            // Add all providers currently available.
            m_providers = new LinkedList<MapInfoItem>();
            m_infoRegistry.fillAllProviders(m_providers);
        }
    }

    /**
     * Represents the layout of the info fields.
     * Each element of the first array is another array containing one row of elements.
     * Each element of the second array is a string representing the key of the field.
     */
    private String[][] getInfoFieldLayout() {
        // Each row has three columns, and a field fills as many columns as its sort order. Widths
        // 1 and 2 give {A, B, B}. Widths in a row must add up to at most 3; unused trailing
        // columns stay null.
        String[][] retval = new String[m_rows.size()][3];
        // Descend each row...
        for (int row = 0, len = retval.length; row < len; row++) {
            LinearLayout rowLayout = m_rows.get(row);
            int childCount = rowLayout.getChildCount();

            int fill = 0;
            // Descend this row...
            for (int child = 0; child < childCount; child++) {
                // Get the info field.
                LabeledValueView view = (LabeledValueView) rowLayout.getChildAt(child);
                InfoFieldAdapter adapter = (InfoFieldAdapter) view.getAdapter();
                MapInfoItem provider = adapter.getProvider();
                int sortOrder = provider.getSortOrder();
                // Fill in the correct number of elements of the current row for this field's type.
                Arrays.fill(retval[row], fill, fill + sortOrder, provider.getType());
                fill += sortOrder;
            }
        }

        return retval;
    }

    /**
     * Matches by identity, which works because providers are shared singletons. Returns null when
     * the provider is not shown.
     */
    public final InfoFieldAdapter findAdapter(MapInfoItem provider) {
        InfoFieldAdapter adapter = null;
        for (int i = 0, len = m_adapterArray.size(); i < len; i++) {
            InfoFieldAdapter ifa = m_adapterArray.get(i);
            if (ifa.getProvider() == provider) {
                adapter = ifa;
                break;
            }
        }
        return adapter;
    }

    /**
     * Convenience method to add an info field to the end of the specified row.
     *
     * @param row The row to add the field.
     * @param provider The provider of the info field to add.
     */
    public final void appendField(LinearLayout row, MapInfoItem provider) {
        if (row == null) {
            return;
        }

        // Null providers are ignored by insertField, so an unregistered key leaves no field.
        insertField(row, provider, row.getChildCount());
    }

    public void refresh() {
        rebuildLayout();
    }

    /**
     * Convenience method to insert an info field into the specified
     * row at the specified position.
     *
     * @param row The row to add the field.
     * @param provider The provider of the info field to add.
     * @param position The position in the row.
     */
    public final void insertField(LinearLayout row, MapInfoItem provider, int position) {
        if (row == null || provider == null) {
            return;
        }

        // The new field starts with the latest cached location and map center instead of waiting
        // for the next update.
        provider.setLocation(m_currentLocation);

        // Create and add the view.
        InfoFieldView view;
        // Only map-center fields have selectable text.
        if (provider instanceof MapCenterInfoField) {
            ((MapCenterInfoField) provider).setMapCenter(m_currentMapCenter);
            view = new InfoFieldView(getContext());
            view.setViewTextIsSelectable(true);
        }
        else {
            view = new InfoFieldView(getContext());
            view.setViewTextIsSelectable(false);
        }
        view.setOnClickListener(this);
        InfoFieldAdapter adapter = new InfoFieldAdapter(provider);
        view.setAdapter(adapter);
        view.setBackgroundColor(FIELD_BACKGROUND_COLOR);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        view.setGravity(Gravity.TOP|Gravity.LEFT);

        // Such a provider clears the fields already in the row before it is added.
        if (provider.isVisible() && row.getChildCount() != 0) {
            removeAllFields(row);
        }

        row.addView(view, position);

        // Registered so later location, compass and mode updates reach this field; removeFieldView
        // undoes this.
        m_adapterArray.add(adapter);
    }

    /**
     * Creates a new row, adds it to this list of rows and returns it.
     *
     * @return An empty row.
     */
    public final LinearLayout createRow() {
        // Added to both the view tree and m_rows so their orders stay equal.
        LinearLayout newRow = new LinearLayout(getContext());
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        newRow.setOrientation(LinearLayout.HORIZONTAL);
        newRow.setGravity(Gravity.BOTTOM);
        newRow.setLayoutParams(layoutParams);

        addView(newRow);
        m_rows.add(newRow);

        return newRow;
    }

    /**
     * Builds the default layout of info fields for the current state (i.e., routing/navigating) and loads the fields
     * accordingly. This is called when the preferences fail to provide a valid layout.
     */
    public final void buildDefaultLayout() {
        // While routing, a finish distance and bearing row goes above the two default rows, giving
        // three rows instead of two.
        if (m_routeManager.getStatus().isActive()) {
            LinearLayout row = createRow();

            // Distance and bearing to finish fields.
            appendField(row, m_infoRegistry.getProvider("com.zendevan.components.map.infofield.DISTANCE_TO_FINISH"));
            appendField(row, m_infoRegistry.getProvider("com.zendevan.components.map.infofield.BEARING_TO_FINISH"));
        }
        // Upper row.
        LinearLayout row = createRow();

        // Speed, course and elevation.
        appendField(row, m_infoRegistry.getProvider("com.zendevan.components.map.infofield.SPEED"));
        appendField(row, m_infoRegistry.getProvider("com.zendevan.components.map.infofield.COURSE"));
        appendField(row, m_infoRegistry.getProvider("com.zendevan.components.map.infofield.ELEVATION"));

        // Lower row.
        row = createRow();

        // Current position (or map center).
        appendField(row, m_infoRegistry.getProvider("com.zendevan.components.map.infofield.COORDINATES"));
    }

    /**
     * Parses the string representation of the info field array and returns the array.
     *
     * @param layoutString The string representation of the array.
     * @return The array representation.
     */
    public final String[][] parseLayoutString(String layoutString) {
        // Sanity check.
        if (layoutString == null) {
            return null;
        }

        String[] layout = layoutString.split(",");
        if (layout.length == 0 || layout.length % 3 != 0) {
            return null;
        }
        String[][] retval = new String[layout.length / 3][3];
        for (int i = 0, len = retval.length; i < len; i++) {
            System.arraycopy(layout, i * 3, retval[i], 0, 3);
        }

        return retval;
    }

    /**
     * fieldCount is the number of freed columns. Unused providers are tried in order, and each one
     * that fits goes right after the previous field. With two free columns and candidates of width
     * 3, 1, 1, the 3 is skipped and both 1s are inserted. Columns stay empty if nothing fits.
     */
    public final void addFieldsAfter(LinearLayout row, int fieldPosition, MapInfoItem startProvider, int fieldCount) {
        List<MapInfoItem> providers = collectProviders(startProvider);
        if (providers == null) {
            return;
        }

        for (MapInfoItem provider : providers) {
            if (provider == startProvider) {
                continue;
            }
            int providerLength = provider.getSortOrder();
            if (fieldCount >= providerLength) {
                fieldCount -= providerLength;
                insertField(row, provider, ++fieldPosition);
            }

            if (fieldCount <= 0) {
                break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OpennessOptions getDrawerOpennessOptions() {
        // Reports the average row height using integer division, so rows of 40 and 41 give 40,
        // together with the row count.
        int totalHeight = 0;

        int rowCount = m_rows == null ? 0 : m_rows.size();
        if (m_rows != null) {
            for (LinearLayout row : m_rows) {
                totalHeight += row.getHeight();
            }
            totalHeight /= rowCount;
        }

        return new OpennessOptions(totalHeight, rowCount);
    }

    /**
     * Returns startProvider first, then every registered provider not currently shown. The picker
     * preselects index 0, so the current field is checked.
     */
    public final List<MapInfoItem> collectProviders(MapInfoItem startProvider) {
        if (m_providers == null) {
            return null;
        }

        // Create a copy of the provider's list.
        List<MapInfoItem> infoProviders = new ArrayList<MapInfoItem>();
        infoProviders.addAll(m_providers);

        // Go backwards and remove anything in use.
        for (int i = infoProviders.size() - 1; i >= 0; i--) {
            MapInfoItem provider = infoProviders.get(i);
            if (findAdapter(provider) != null) {
                infoProviders.remove(i);
            }
        }

        // Now add what we know will be shown.
        infoProviders.add(0, startProvider);

        return infoProviders;
    }

    public void initialize() {
        // Rows stack vertically.
        setOrientation(LinearLayout.VERTICAL);
        rebuildLayout();
    }

    /**
     * Inverse of saveLayout. Repeated keys in a row mean one field spanning several columns, so
     * only the first of a run is added. Unknown keys are skipped. Returns false only when the
     * stored string is missing or malformed.
     */
    public final boolean restoreLayoutFromPrefs() {
        // Check if the preferences define the layout.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String[][] layout = null;
        if (m_routeManager.getStatus().isActive()) {
            layout = parseLayoutString(prefs.getString(PREF_MAP_INFO_FIELD_LAYOUT_ROUTING, null));
        }
        else {
            layout = parseLayoutString(prefs.getString(PREF_MAP_INFO_FIELD_LAYOUT, null));
        }

        if (layout == null || layout.length <= 0) {
            return false;
        }

        for (int row = 0; row < layout.length; row++) {
            LinearLayout rowView = createRow();

            MapInfoItem lastProvider = null;
            for (int column = 0; column < layout[row].length; column++) {
                String key = layout[row][column];
                MapInfoItem provider = m_infoRegistry.getProvider(key);
                if (key == null || provider == null) {
                    continue;
                }
                if (provider != lastProvider) {
                    appendField(rowView, provider);
                }

                lastProvider = provider;
            }
        }

        return true;
    }

    public final void removeAllFields(LinearLayout row) {
        // Backwards, so the remaining children keep their indices while removing.
        for (int field = row.getChildCount() - 1; field >= 0; field--) {
            removeFieldView((LabeledValueView) row.getChildAt(field));
        }
    }

    public final void clearRows() {
        for (LinearLayout row : m_rows) {
            // Fields are removed one by one, not just with their row, so their adapters also leave
            // m_adapterArray and stop getting updates.
            removeAllFields(row);
            removeView(row);
        }
        m_rows.clear();
    }

    public final void removeFieldView(LabeledValueView field) {
        if (field == null) {
            return;
        }

        LinearLayout fieldParent = (LinearLayout) field.getParent();
        if (fieldParent != null) {
            fieldParent.removeView(field);
        }
        // Dropping the adapter also makes its provider count as unused in collectProviders.
        InfoFieldAdapter adapter = (InfoFieldAdapter)(field.getAdapter());
        if (adapter != null) {
            m_adapterArray.remove(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof LabeledValueView) {
            showProviderPicker((LabeledValueView) view);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the editor preview, where nothing was injected.
        if (!isInEditMode()) {
            initialize();
        }
    }

    public final void rebuildLayout() {
        // Old rows must go first or restored fields would be added to them. Borders come last
        // because they depend on the final rows.
        clearRows();

        if (restoreLayoutFromPrefs() == false) {
            buildDefaultLayout();
        }
        updateAllBorders();
    }

    public final void saveLayout() {
        // Stored under the key for the current routing state; apply() writes asynchronously.
        String[][] layout = getInfoFieldLayout();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        if (m_routeManager.getStatus().isActive()) {
            editor.putString(PREF_MAP_INFO_FIELD_LAYOUT_ROUTING, joinLayout(layout));
        }
        else {
            editor.putString(PREF_MAP_INFO_FIELD_LAYOUT, joinLayout(layout));
        }
        editor.apply();
    }

    /**
     * Flattens every row into one comma list: {{A,A,B},{C,C,C}} gives "A,A,B,C,C,C".
     */
    public final String joinLayout(String[][] layout) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < layout.length; i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(TextUtils.join(",", layout[i]));
        }
        return builder.toString();
    }

    /**
     * Sort order acts as column width. A narrower field is swapped in place and the freed columns
     * are filled. A three-column field clears the row and is appended alone. Any other width is
     * swapped in place. The result is saved for the current routing state.
     */
    public final void replaceField(LabeledValueView infoFieldView, MapInfoItem provider) {
        if (infoFieldView == null) {
            return;
        }

        InfoFieldAdapter adapter = (InfoFieldAdapter) infoFieldView.getAdapter();
        if (adapter == null) {
            return;
        }

        LinearLayout newParentView = null;
        {
            ViewParent viewParent = infoFieldView.getParent();
            if (viewParent instanceof LinearLayout) {
                newParentView = (LinearLayout) viewParent;
            }
        }

        if (newParentView == null) {
            return;
        }

        // If the new field is shorter than the one being replaced, fill the freed columns with further fields.
        int oldFieldCount = adapter.getProvider().getSortOrder();
        int newFieldCount = provider.getSortOrder();
        if (oldFieldCount > newFieldCount) {
            int curPos = newParentView.indexOfChild(infoFieldView);
            // Swapping first leaves the old provider unused, so it can be offered as a filler.
            adapter.replaceProvider(provider);

            addFieldsAfter(newParentView, curPos, provider, oldFieldCount - newFieldCount);
        }
        else {
            // If the size of the new guy is three columns, remove all the fields in this row first since the row
            // will have to be empty to fit it.
            if (newFieldCount == 3) {
                removeAllFields(newParentView);
                appendField(newParentView, provider);
            }
            else {
                adapter.replaceProvider(provider);
            }
        }

        updateRowBorders(newParentView);
        saveLayout();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBearingMode(int mode) {
        for (InfoFieldAdapter adapter : m_adapterArray) {
            adapter.setBearingMode(mode);
        }
    }

    public void setCoordinateMode(int mode) {
        if (mode != m_coordinateMode) {
            // Adapters without a map-center provider ignore the mode.
            m_coordinateMode = mode;
            for (InfoFieldAdapter adapter : m_adapterArray) {
                adapter.setCoordinateMode(mode);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCourse(double degrees) {
        for (InfoFieldAdapter adapter : m_adapterArray) {
            adapter.setCourse(degrees);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHeading(double degrees) {
        for (InfoFieldAdapter adapter : m_adapterArray) {
            adapter.setHeading(degrees);
        }
    }

    /**
     * Tells this map info field view the current center of the map.
     * @param mapCenter The center of the map, as a {@link Location} object.
     */
    public void setMapCenter(Location mapCenter) {
        // Cached so fields inserted later start with this center.
        m_currentMapCenter = mapCenter;
        for (InfoFieldAdapter adapter : m_adapterArray) {
            adapter.setMapCenter(mapCenter);
        }
    }

    /**
     * Tells this map info field view the user's current location.
     * @param userLocation The user's current location, as a {@link Location} object.
     */
    public void setUserLocation(Location userLocation) {
        // Cached so fields inserted later start with this location.
        m_currentLocation = userLocation;
        for (InfoFieldAdapter adapter : m_adapterArray) {
            adapter.setUserLocation(userLocation);
        }
    }

    public final void showProviderPicker(final LabeledValueView infoFieldView) {
        if (infoFieldView == null) {
            return;
        }

        InfoFieldAdapter adapter = (InfoFieldAdapter) infoFieldView.getAdapter();
        if (adapter == null) {
            return;
        }

        // Index 0 is the field's own provider, so picking it keeps the field.
        final List<MapInfoItem> providers = collectProviders(adapter.getProvider());

        int providerCount = (providers == null) ? 0 : providers.size();

        CharSequence[] providerNames = new CharSequence[providerCount];
        for (int i = 0; i < providerCount; i++) {
            MapInfoItem provider = providers.get(i);
            providerNames[i] = (provider == null) ? "" : provider.getDescription();
        }

        // No dialog when there is nothing to choose.
        if (providerCount == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(2131887449);
        builder.setSingleChoiceItems(providerNames, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Any out-of-range index only dismisses.
                if ((providers != null) && (item >= 0) && (item < providers.size())) {
                    replaceField(infoFieldView, providers.get(item));
                    dialog.dismiss();
                }
                else {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog pickerDialog = builder.create();
        // The view's context must be an Activity for this cast.
        pickerDialog.setOwnerActivity((Activity) getContext());
        pickerDialog.show();
    }

    public final void updateAllBorders() {
        for (LinearLayout row : m_rows) {
            if (row == null) {
                continue;
            }

            updateRowBorders(row);
        }
    }

    /**
     * Every field gets the light border as its second edge, and fields after the first get a light
     * left border. Dark right borders separate fields, and all rows but the last get a dark bottom
     * border. With three fields, the third has no right border.
     */
    public final void updateRowBorders(LinearLayout row) {
        Border lightBorder = new Border(FIELD_BORDER_LIGHT_COLOR, 1);
        Border darkBorder = new Border(FIELD_BORDER_DARK_COLOR, 1);

        int row_size = row.getChildCount();

        Border rightBorder = darkBorder;
        Border bottomBorder = darkBorder;

        // If the row only has one view, it should not have a right border.
        if (row_size == 1) {
            rightBorder = null;
        }
        // If this is the last row, it shouldn't have a bottom border.
        if (m_rows.indexOf(row) == (m_rows.size() - 1)) {
            bottomBorder = null;
        }
        Border leftBorder = null;
        for (int i = 0; i < row_size; i++) {
            LabeledValueView infoView = (LabeledValueView) row.getChildAt(i);
            infoView.setBorders(leftBorder, lightBorder, rightBorder, bottomBorder);
            if (i == 0) {
                leftBorder = lightBorder;
            }
            else if (i == (row_size - 2)) {
                rightBorder = null;
            }
        }
    }
}
