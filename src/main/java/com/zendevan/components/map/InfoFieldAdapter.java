package com.zendevan.components.map;

import android.content.Context;
import android.location.Location;

import com.zendevan.appcore.TextFieldAdapter;

/**
 * An adapter for use with the custom info fields on the map screen.
 */
public class InfoFieldAdapter extends TextFieldAdapter implements CompassListener {

    private MapInfoItem m_provider = null;
    /**
     * The same object as m_provider when it implements MapCenterInfoField, otherwise null;
     * bindProvider keeps the two in step.
     */
    private MapCenterInfoField m_mapCenterProvider = null;

    /**
     * Creates a new InfoFieldAdapter with the given MapInfoItem implementation as a provider.
     *
     * @param provider The provider this is an adapter for.
     */
    public InfoFieldAdapter(MapInfoItem provider) {
        bindProvider(provider);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle(Context context) {
        // "--" is shown while no provider is bound.
        return m_provider == null ? "--" : m_provider.getDescription();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSubtitle(Context context) {
        return m_provider == null ? "--" : m_provider.getValue();
    }

    /**
     * Returns the provider this is an adapter for.
     *
     * @return The provider.
     */
    public MapInfoItem getProvider() {
        return m_provider;
    }

    public void setCoordinateMode(int mode) {
        // Only map-center providers react, and only they trigger a redraw.
        if (m_mapCenterProvider != null) {
            m_mapCenterProvider.setCoordinateMode(mode);
            notifyObservers();
        }
    }

    /**
     * Tells the underlying provider that the user's current location has been updated.
     *
     * @param userLocation The user's location.
     */
    public void setUserLocation(Location userLocation) {
        if (m_provider == null) {
            return;
        }

        m_provider.setLocation(userLocation);
        // Observers are told so the bound view redraws with the new value.
        notifyObservers();
    }

    /**
     * Tells the underlying provider that the center of the map has been updated.
     *
     * @param mapCenter The center of the map.
     */
    public void setMapCenter(Location mapCenter) {
        if (m_mapCenterProvider == null) {
            return;
        }

        m_mapCenterProvider.setMapCenter(mapCenter);
        notifyObservers();
    }

    /**
     * Sets the provider for this adapter.
     *
     * @param newProvider The new provider.
     */
    public void replaceProvider(MapInfoItem newProvider) {
        // Unlike bindProvider, this also notifies so the view shows the new provider.
        bindProvider(newProvider);
        notifyObservers();
    }

    /**
     * Final because the constructor calls it, so a subclass cannot change it before subclass
     * fields exist.
     */
    public final void bindProvider(MapInfoItem newProvider) {
        m_provider = newProvider;
        if (m_provider instanceof MapCenterInfoField) {
            m_mapCenterProvider = (MapCenterInfoField) m_provider;
        }
        else {
            m_mapCenterProvider = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBearingMode(int mode) {
        // Providers that aren't compass listeners ignore this and cause no redraw.
        if (m_provider instanceof CompassListener) {
            ((CompassListener) m_provider).setBearingMode(mode);
            notifyObservers();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCourse(double degrees) {
        if (m_provider instanceof CompassListener) {
            ((CompassListener) m_provider).setCourse(degrees);
            notifyObservers();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHeading(double degrees) {
        if (m_provider instanceof CompassListener) {
            ((CompassListener) m_provider).setHeading(degrees);
            notifyObservers();
        }
    }

}
