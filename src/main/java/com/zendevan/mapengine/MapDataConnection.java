/*
 * Holds the record for one map connection (key, names, driver, package, resource path, decoration)
 * and passes it between Android components as a Parcelable. Only the decoration name and the
 * enabled flag can change after construction. The name getters fall back in chains: display name
 * to name, and decoration name to decoration to driver name. writeToParcel and the private Parcel
 * constructor must handle the same nine values in the same order.
 */
package com.zendevan.mapengine;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/** Defines the data for a MapConnection object. */
 @Keep
 @SuppressWarnings("UnusedDeclaration")
public class MapDataConnection implements Parcelable
{
    /** The persistent key of this object. */
    private final String m_nativeObjectKey;
    /** This map's display name (can be null or empty, in which case use m_name) */
    private final String m_displayName;
    /** This map's permanent name. */
    private final String m_name;
    /** This map's permanent decoration. */
    private final String m_decoration;
    /** This map's decoration display name. */
    private String m_decorationName;
    /** This map's permanent driver name. */
    private final String m_driverName;
    /** This map's permanent resource path. */
    private final String m_resourcePath;
    /** This map's permanent package name. */
    private final String m_packageName;
    /** Whether this map is enabled. */
    private boolean m_enabled;

    /** @return Enabled flag */
    public boolean getEnabled()
    {
        return m_enabled;
    }

    public String getKey()
    {
        return m_nativeObjectKey;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDriverName()
    {
        return m_driverName;
    }

    public String getGroupName()
    {
        // A null or empty decoration name falls back to getGroupKey(). The public constructor
        // leaves m_decorationName null, so a new object reports the group key here until
        // setDecorationName supplies a non-empty value.
        return m_decorationName != null ? (m_decorationName.length() > 0 ? m_decorationName : getGroupKey()) : getGroupKey();
    }

    public String getGroupKey()
    {
        // A null or empty decoration falls back to the driver name, so the result is null only
        // when that fallback is also null.
        return m_decoration != null ? (m_decoration.length() > 0 ? m_decoration : m_driverName) : m_driverName;
    }

    public String getDisplayName()
    {
        // Both a null and an empty display name fall back to the permanent name.
        return (m_displayName != null) && (m_displayName.length() > 0) ? m_displayName : m_name;
    }

    public String getPackageName()
    {
        return m_packageName;
    }

    public String getResourcePath()
    {
        return m_resourcePath;
    }

    /**
     * @return the decoration
     */
    public String getDecoration()
    {
        return m_decoration;
    }

    /**
     * @return the decorationName
     */
    public String getDecorationName()
    {
        return m_decorationName;
    }

    /**
     * @param decorationName the decorationName to set
     */
    public void setDecorationName(String decorationName)
    {
        m_decorationName = decorationName;
    }

    /** @param enabled Set enabled flag */
    public void setEnabled(boolean enabled)
    {
        m_enabled = enabled;
    }

    // ===========================================================================

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int arg1)
    {
        // This order is the wire format and differs from the field declaration order. The Parcel
        // constructor reads the same sequence, so changing a write without matching it there
        // shifts every later value.
        p.writeString(m_nativeObjectKey);
        p.writeString(m_name);
        p.writeString(m_driverName);
        p.writeString(m_packageName);
        p.writeString(m_decoration);
        p.writeString(m_decorationName);
        p.writeString(m_displayName);
        p.writeString(m_resourcePath);
        // Stored as 1 or 0; the reader treats any non-zero int as true.
        p.writeInt(m_enabled ? 1 : 0);
    }

    /**
     * The decorationDisplay argument is stored in m_displayName, and m_decorationName stays null
     * here.
     */
    public MapDataConnection(String key, String name, String driverName, String packageName, String decoration, String decorationDisplay, String resourcePath, boolean enabled)
    {
        m_nativeObjectKey = key;
        m_name = name;
        m_driverName = driverName;
        m_packageName = packageName;
        m_decoration = decoration;
        m_displayName = decorationDisplay;
        m_resourcePath = resourcePath;
        m_enabled = enabled;
    }

    private MapDataConnection(Parcel p)
    {
        m_nativeObjectKey = p.readString();
        m_name = p.readString();
        m_driverName = p.readString();
        m_packageName = p.readString();
        m_decoration = p.readString();
        // Unlike the public constructor, this path restores m_decorationName, so a value given to
        // setDecorationName survives a parcel round trip.
        m_decorationName = p.readString();
        m_displayName = p.readString();
        m_resourcePath = p.readString();
        m_enabled = (p.readInt() != 0);
    }

    public static final Parcelable.Creator<MapDataConnection> CREATOR = new Parcelable.Creator<MapDataConnection>()
    {
        @Override
        public MapDataConnection createFromParcel(Parcel p)
        {
            return new MapDataConnection(p);
        }

        @Override
        public MapDataConnection[] newArray(int size)
        {
            return new MapDataConnection[size];
        }
    };
}
