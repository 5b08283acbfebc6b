/*
 * Gathers the views of the weather screen into final fields so the activity can reach them without
 * repeating lookups. The views form two halves, basic/premium forecasts and marine forecasts; each
 * half has a no-data panel, a list container, a provider credit area and a status-and-toggle
 * strip, and there is also a locations drawer. Nested classes wrap smaller groups the same way:
 * each constructor looks up its children under a given root. Several of them throw
 * InflateException when a required child is absent, so a broken layout shows up as a failure while
 * the screen is being built.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zendevan.components.util.FontScaleUtils;
import com.google.android.material.navigation.NavigationView;

/**
 * Looks up and holds the views of the weather screen; all lookups happen in the constructor.
 */
public final class WeatherScreenViews {
    /**
     * Credit area for basic and premium forecasts; its wrapper requires both provider logos.
     */
    final ForecastProviderViews basicPremProvider;
    final View basicPremNoData;
    final View basicPremLists;
    /* package */ final View basicPremiumStatusAndToggleRoot;
    final RecyclerView basicPremDayOverviewRecyclerview;
    final RecyclerView basicPremRecordOverviewRecyclerview;
    final RecyclerView basicPremRecordDetailsRecyclerview;
    final View marineLists;
    final View marineNoData;
    final View marineStatusAndToggleRoot;
    final ForecastProviderViews marineProvider;
    /**
     * The list of saved locations inside the navigation drawer.
     */
    final RecyclerView locationsRecyclerview;
    final RecyclerView marineHalfDayOverviewRecyclerview;
    final RecyclerView marineOverviewRecyclerview;
    final RecyclerView marineDetailsRecyclerview;
    final SimplifiedWeatherViewHolder simplifiedWeatherViewHolder;
    final MarineNoDataViewHolder marineNoDataSimplified;
    /**
     * Null when the activity layout has no navigation view, so callers must check it before use.
     */
    final LocationsDrawerViews locationsDrawer;
    /**
     * Null when there is no navigation view, and also when the navigation view lacks
     * sideNavAddButton, since that lookup is not checked.
     */
    final View addLocationButton;
    final StatusAndToggleViews basicPremStatusAndToggle;
    final TextView noDataBasicBodyText;
    final TextView noDataPremiumBodyText;
    private static final int GLOBE_WITH_MERIDIAN = 127760;
    final StatusAndToggleViews marineStatusAndToggle;
    final TextView noDataMarineBodyText;

    /**
     * The activity must already have set its content view, because every view comes from
     * activity.findViewById; later steps rely on the drawer inflation and on the visibility choice
     * made earlier.
     */
    public WeatherScreenViews(@NonNull Activity activity) {
        // Not checked for null here; it is the parent for the drawer inflation below and is stored
        // in LocationsDrawerViews.
        DrawerLayout drawerLayout = activity.findViewById(R.id.weatherDrawerLayout);
        // Inflate the navigation view into the drawer if the locations list isn't present yet.
        View locationsRecyclerview = activity.findViewById(R.id.weatherLocationsRecyclerview);
        // The locations list lives in fragment_navigation_view; if the activity layout doesn't
        // already contain it, that layout is inflated into the drawer so the later lookup of
        // weatherLocationsRecyclerview can find it.
        if (locationsRecyclerview == null) {
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            layoutInflater.inflate(R.layout.fragment_navigation_view, drawerLayout, true);
        }

        basicPremNoData = activity.findViewById(R.id.weatherNoData);
        basicPremLists = activity.findViewById(R.id.weatherLists);
        TextView noDataText = activity.findViewById(R.id.weatherNoDataText);
        marineLists = activity.findViewById(R.id.marineLists);
        marineNoData = activity.findViewById(R.id.marineNoData);
        // Provider credit roots; each one is handed to ForecastProviderViews, which looks for the
        // two provider logos inside it.
        View basicPremiContainer = activity.findViewById(R.id.weatherCredit);
        View marineCredit = activity.findViewById(R.id.marineCredit);
        // These two roots are not null-checked here; they go straight into their view holders.
        View simplifiedView = activity.findViewById(R.id.weatherSimplifiedViewContainer);
        View marineSimplified = activity.findViewById(R.id.marineSimplifiedNoData);

        // Checked before they serve as parents for the nested lookups below, so a missing
        // container fails with InflateException rather than NullPointerException.
        if (basicPremNoData == null || basicPremLists == null
                || marineLists == null || marineNoData == null
                || basicPremiContainer == null || marineCredit == null) {
            throw new InflateException();
        }

        basicPremProvider = new ForecastProviderViews(basicPremiContainer);
        marineProvider = new ForecastProviderViews(marineCredit);

        // Searched only inside their own no-data panels, not across the whole activity.
        noDataBasicBodyText = basicPremNoData.findViewById(R.id.weatherNoDataBasicText);
        noDataPremiumBodyText = basicPremNoData.findViewById(R.id.weatherNoDataPremiumText);
        noDataMarineBodyText = marineNoData.findViewById(R.id.marineNoDataText);

        if (noDataBasicBodyText == null || noDataPremiumBodyText == null || noDataMarineBodyText == null) {
            throw new InflateException();
        }

        // Show the status/toggle variant matching the font scale and hide the other one.
        if (FontScaleUtils.isExtraLargeFont(activity.getApplicationContext())) {
            // Example: with extra-large font the basic/premium strip is
            // weatherTabletStatusAndToggleRoot and basicPremiumStatusAndToggleRoot is hidden; the
            // marine pair follows the same rule.
            basicPremiumStatusAndToggleRoot = activity.findViewById(R.id.weatherTabletStatusAndToggleRoot);
            basicPremiumStatusAndToggleRoot.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.basicPremiumStatusAndToggleRoot).setVisibility(View.GONE);

            marineStatusAndToggleRoot = activity.findViewById(R.id.marineTabletStatusAndToggleRoot);
            marineStatusAndToggleRoot.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.marineStatusAndToggleRoot).setVisibility(View.GONE);
        } else {
            // Both variants must exist in the layout, because the unused one is looked up and
            // hidden straight away.
            basicPremiumStatusAndToggleRoot = activity.findViewById(R.id.basicPremiumStatusAndToggleRoot);
            basicPremiumStatusAndToggleRoot.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.weatherTabletStatusAndToggleRoot).setVisibility(View.GONE);

            marineStatusAndToggleRoot = activity.findViewById(R.id.marineStatusAndToggleRoot);
            marineStatusAndToggleRoot.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.marineTabletStatusAndToggleRoot).setVisibility(View.GONE);
        }

        if (basicPremiumStatusAndToggleRoot == null || marineStatusAndToggleRoot == null) {
            throw new InflateException();
        }

        // Each strip gets its own wrapper, so the basic and marine strips are searched separately
        // even though their children share ids.
        basicPremStatusAndToggle = new StatusAndToggleViews(basicPremiumStatusAndToggleRoot);
        marineStatusAndToggle = new StatusAndToggleViews(marineStatusAndToggleRoot);

        basicPremDayOverviewRecyclerview = activity.findViewById(R.id.weatherDayOverviewRecyclerview);
        basicPremRecordOverviewRecyclerview = activity.findViewById(R.id.weatherRecordOverviewRecyclerview);
        basicPremRecordDetailsRecyclerview = activity.findViewById(R.id.weatherRecordDetailsRecyclerview);
        // Looked up again after the possible inflation above; the local variable with the same
        // name only showed whether inflation was needed.
        this.locationsRecyclerview = activity.findViewById(R.id.weatherLocationsRecyclerview);
        marineHalfDayOverviewRecyclerview = activity.findViewById(R.id.marineHalfDayOverviewRecyclerview);
        marineOverviewRecyclerview = activity.findViewById(R.id.marineOverviewRecyclerview);
        marineDetailsRecyclerview = activity.findViewById(R.id.marineDetailsRecyclerview);
        simplifiedWeatherViewHolder = new SimplifiedWeatherViewHolder(simplifiedView);
        marineNoDataSimplified = new MarineNoDataViewHolder(marineSimplified);

        NavigationView navigationView = (NavigationView) activity.findViewById(R.id.weatherNavView);
        // Without weatherNavView no drawer wrapper is built, and the add button is left null as
        // well.
        if (navigationView == null) {
            locationsDrawer = null;
            addLocationButton = null;
        } else {
            locationsDrawer = new LocationsDrawerViews(drawerLayout, navigationView);
            addLocationButton = navigationView.findViewById(R.id.sideNavAddButton);
        }

        // Fail early if any of the lists is missing.
        if (this.basicPremDayOverviewRecyclerview == null || basicPremRecordOverviewRecyclerview == null ||
                this.basicPremRecordDetailsRecyclerview == null || this.locationsRecyclerview == null ||
                this.marineHalfDayOverviewRecyclerview == null || this.marineOverviewRecyclerview == null ||
                this.marineDetailsRecyclerview == null) {
            throw new InflateException("Recyclerview inflation error");
        }

    }

    /**
     * Wraps one status-and-toggle strip: the last-refresh and distance rows, the on/off toggle,
     * and the progress, error and no-forecast indicators, all looked up under the given root.
     */
    public static final class StatusAndToggleViews {
        /* package */ final SwitchCompat toggleSwitch;
        /* package */ final TextView toggleLabel;
        /* package */ final TextView distanceValue;
        /* package */ final View distanceLabel;
        /* package */ final TextView lastRefreshValue;
        /* package */ final View lastRefreshLabel;
        /* package */ final View gettingForecastProgressBar;
        /* package */ final TextView gettingForecastTextview;
        /* package */ final View requestErrorImageview;
        /* package */ final View noForecastTextview;
        /* package */ final View root;
        /* package */ final LinearLayout toggleLayout;

        public StatusAndToggleViews(@NonNull View rootView) {
            lastRefreshLabel = rootView.findViewById(R.id.statusLastUpdateLabel);
            lastRefreshValue = rootView.findViewById(R.id.statusLastUpdateValue);
            distanceLabel = rootView.findViewById(R.id.statusDistanceLabel);
            distanceValue = rootView.findViewById(R.id.statusDistanceValue);
            toggleLabel = rootView.findViewById(R.id.toggleLabel);
            toggleSwitch = rootView.findViewById(R.id.toggleSwitch);
            toggleLayout = rootView.findViewById(R.id.toggleLayout);
            gettingForecastProgressBar = rootView.findViewById(R.id.pleaseWaitProgressBar);
            gettingForecastTextview = rootView.findViewById(R.id.pleaseWaitTextview);
            requestErrorImageview = rootView.findViewById(R.id.errorImageview);
            noForecastTextview = rootView.findViewById(R.id.noForecastTextview);
            root = rootView;

            // toggleLayout and noForecastTextview are not part of this check, so they may be null;
            // every other child is required.
            if (toggleSwitch == null || toggleLabel == null || distanceValue == null || distanceLabel == null
                    || lastRefreshValue == null || lastRefreshLabel == null
                    || gettingForecastProgressBar == null ||
                    gettingForecastTextview == null || requestErrorImageview == null) {
                throw new InflateException();
            }
        }
    }

    /**
     * Wraps a provider credit area that holds two provider logos; if either is missing,
     * construction throws InflateException.
     */
    public static final class ForecastProviderViews {
        final View ocens;
        final View forecastIo;

        public ForecastProviderViews(@NonNull View parentView) {
            forecastIo = parentView.findViewById(R.id.providerForecastIO);
            ocens = parentView.findViewById(R.id.providerOcens);

            if (forecastIo == null || ocens == null) {
                throw new InflateException();
            }
        }
    }

    /**
     * Pairs the drawer layout with its navigation view so the two travel together; it holds no
     * logic.
     */
    public static final class LocationsDrawerViews {
        /*package*/ final DrawerLayout drawerLayout;
        /*package*/ final NavigationView navigationView;

        public LocationsDrawerViews(@NonNull DrawerLayout drawerLayout, @NonNull NavigationView navigationView) {
            this.drawerLayout = drawerLayout;
            this.navigationView = navigationView;
        }
    }

    /**
     * Holds the parts of the simplified weather view: the animation, the image, the forecast
     * button and the disconnected section. None of these lookups is checked, so any of them may be
     * null if the layout lacks it.
     */
    public static final class SimplifiedWeatherViewHolder {
        final View root;
        final LottieAnimationView lottie;
        final ImageView image;
        final AppCompatButton getForecastButton;
        final ConstraintLayout disconnectedSection;

        public SimplifiedWeatherViewHolder(View view) {
            this.root = view;
            lottie = view.findViewById(R.id.lottieAnimationView);
            image = view.findViewById(R.id.imageViewWeatherSimplified);
            getForecastButton = view.findViewById(R.id.getForecactButton);
            disconnectedSection = (ConstraintLayout) view.findViewById(R.id.disconnectedSearchSection);
        }
    }

    /**
     * Title and description of the simplified marine no-data view; the lookups are unchecked, so
     * either may be null.
     */
    public static final class MarineNoDataViewHolder {
        final View root;
        final TextView title;
        final TextView description;

        public MarineNoDataViewHolder(View view) {
            this.root = view;
            this.title = view.findViewById(R.id.marineNoDataTitle);
            this.description = view.findViewById(R.id.marineNoDataDescription);
        }
    }
}
