/*
 * Plain holder of an application's version numbers, platform, location, update time and status
 * flags; it declares no methods of its own.
 */
package com.zendevan.earthmate.sync.models;

public final class ApplicationInfoModel extends ModelBase {
    public boolean Active;
    public String LastUpdate;
    public String Location;
    public boolean Required;
    public String Name;
    public int VersionMajor;
    public int VersionMinor;
    public int VersionRev;
    public String Platform;
}
