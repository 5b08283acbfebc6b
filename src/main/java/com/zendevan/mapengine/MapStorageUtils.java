package com.zendevan.mapengine;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers for locating, creating and cleaning map directories on the primary and secondary
 * storage volumes.
 */
public abstract class MapStorageUtils
{

    // temporary map directories, current and older location
    private static final String TEMP_MAPS_SUBDIR_DEFUNCT = "maps/tmp";
    private static final String TEMP_MAPS_SUBDIR = "tmpmaps";
    private static final String FEATURE_TABLE_ASSETS_SUBDIR = "featuretable";
    private static final String FEATURE_CODE_INFO_TAB_FILENAME = "FeatureCodeInfo.tab";
    private static final String DEFAULT_MAPS_SUBDIR = "maps";
    private static final String XMAP_TOPO_FTB_FILENAME = "XMapTopo.ftb";
    /**
     * Process-wide flag; it only changes what filterMapDirs returns.
     */
    private static boolean huntEnabled = false;

   /**
    * Removes a tree of temporary map files, if any.
    * 
    * @param context
    */
    public static void clearTempMaps( Context context )
    {
        // Both the older and the current temp root are cleared.
        String[] dirs = { TEMP_MAPS_SUBDIR_DEFUNCT, TEMP_MAPS_SUBDIR };
        for( String tmpRoot : dirs )
        {
            // Cleared on the primary and the secondary volume, whatever the current storage
            // setting.
            String tmpPath = MapStorageUtils.getMapPath( context, tmpRoot, false );
            if( tmpPath != null )
            {
                File tmpDir = new File( tmpPath );
                deleteRecursively( tmpDir );
            }

            tmpPath = MapStorageUtils.getMapPath( context, tmpRoot, true );
            if( tmpPath != null )
            {
                File tmpDir = new File( tmpPath );
                deleteRecursively( tmpDir );
            }
        }
    }

    public static void createMapDirs( Context context )
    {
        String[] dirs = getMapDirsExcludingHunt( context );

        for( String dirName : dirs )
        {
            if( dirName != null )
            {
                File d = new File( dirName );
                // The mkdirs result is ignored, so a directory that cannot be created is skipped
                // silently.
                d.mkdirs();
            }
        }
    }

    public static boolean deleteRecursively( File dir )
    {
        boolean success = true;
        // listFiles returns null for a non-directory or an I/O error; then only dir itself is
        // deleted.
        File[] files = dir.listFiles();
        if( files != null )
        {
            for( File kid : files )
            {
                if( kid.isDirectory() )
                {
                    success &= deleteRecursively( kid );
                }
                // A subdirectory is removed by the recursive call, contents first, because delete()
                // fails on a non-empty directory.
                else if( !kid.delete() )
                {
                    success = false;
                }
            }
        }
        // Success only if everything under, and the dir itself, was deleted
        success &= dir.delete();
        return success;
    }

    /**
     * Delete directories that match an inclusion filter in any candidate map directory.
     * 
     * @param context
     */
    public static void deleteFilteredDirs( Context context )
    {
        String[] dirNames = getMapDirsExcludingHunt( context );
        // getMapDirs never returns null, so this guard never triggers; its entries can be null,
        // though.
        if( dirNames == null )
            return;

        for( String dirName : dirNames )
        {
            if( (dirName != null) && !dirName.isEmpty() )
            {
                File mapDir = new File( dirName );
                File[] dirs = mapDir.listFiles();
                if( dirs != null )
                {
                    for( File dir : dirs )
                    {
                        // Only directories accepted by DirectoryNameFilter are removed; files at
                        // this level are left alone.
                        if( dir.isDirectory() && DirectoryNameFilter.startsWithHuntMapType( dir.getName() ) )
                        {
                            deleteRecursively( dir );
                        }
                    }
                }
            }
        }
    }

    /**
     * Get a path under one of the well known places on the device where map files live
     *
     * @param context    application context
     * @param subdirPath path to a sub-directory
     * @return absolute path to given sub-directory
     */
    public static String getMapPath( Context context, String subdirPath )
    {
        // The application context must implement StateProvider, or this cast throws
        // ClassCastException.
        boolean isUsingSecondaryStorage =
                ((StateProvider)context.getApplicationContext()).getState().isZoomed();

        return getMapPath( context, subdirPath, isUsingSecondaryStorage );
    }

    /**
     * Get a path under one of the well known places on the device where map files live
     *
     * @param context    application context
     * @param subdirPath path to a sub-directory
     * @return absolute path to given sub-directory
     */
    public static String getMapPath( Context context, String subdirPath, boolean isUsingSecondaryStorage )
    {
        // volume 0 is the primary storage, volume 1 the secondary
        File[] volumes = ContextCompat.getExternalFilesDirs( context, null );
        if( volumes != null )
        {
            String volumeRoot;

            // If secondary storage is requested but unavailable, the primary volume is used.
            if( isUsingSecondaryStorage
                    && hasSecondaryStorage( context )
                    && volumes.length > 1
                    && volumes[1] != null )
            {
                volumeRoot = volumes[1].getAbsolutePath();
                // append subdir to media path
                return (volumeRoot + "/" + subdirPath);
            }
            else if( volumes.length > 0
                    && volumes[0] != null )
            {
                volumeRoot = volumes[0].getAbsolutePath();
                // append subdir to media path
                return (volumeRoot + "/" + subdirPath);
            }
        }

        // Null when no volumes are reported; callers must check.
        return null;
    }


    /**
     * Access the path to the application feature table.
     *
     * @return path
     */
    public static String getFeatureTablePath()
    {
        File featureTableFile = new File( MapStorageUtils.FEATURE_TABLE_ASSETS_SUBDIR,
                MapStorageUtils.FEATURE_CODE_INFO_TAB_FILENAME );

        return featureTableFile.toString();
    }

    /**
     * Access the short name of the default directory for map content.
     *
     * @return path of a map subdir
     */
    public static String getMapsSubdir()
    {
        return DEFAULT_MAPS_SUBDIR;
    }

    /**
     * Get the map directories found on the device, filtered by the hunt setting.
     *
     * @param context application context
     * @return paths to map location on the device
     */
    public static String[] getAllMapDirs( Context context )
    {
        return getMapDirs( context, true );
    }

    /**
     * List the sub-directories of the given dirs, leaving out hunt dirs unless hunt is enabled.
     *
     * @param dirA first parent directory, may be null
     * @param dirB second parent directory, may be null
     * @return absolute paths of the accepted sub-directories
     */
    public static String[] filterMapDirs( String dirA, String dirB )
    {
        // Take args as list of dirs
        String[] dirNames = { dirA, dirB };

        // When hunt is disabled, directories accepted by DirectoryNameFilter are left out of the
        // result.
        boolean hideHunt = !huntEnabled;

        // target result of filtered dir names
        ArrayList<String> filtered = new ArrayList<String>();

        // Check all the given dir names
        for( String dirName : dirNames )
        {
            if( dirName != null )
            {
                File mapDir = new File( dirName );
                File[] dirs = mapDir.listFiles();
                if( dirs != null )
                {
                    for( File dir : dirs )
                    {
                        if( dir.isDirectory() && (!hideHunt || !DirectoryNameFilter.startsWithHuntMapType( dir.getName() )) )
                        {
                            // add name to result if dir is acceptable
                            filtered.add( dir.getAbsolutePath() );
                        }
                    }
                }
            }
        }

        // Empty array when neither parent exists or both are empty.
        return filtered.toArray( new String[0] );
    }

    /**
     * Map dir names.
     *
     * Returns the map storage locations (with their map subdir path) on the primary volume and, when
     * present, on the secondary volume.
     *
     * @param context
     * @param listMapSubdirs true to return the filtered sub-directories of the map storage locations,
     * false to return the map storage locations themselves.
     * @return map dir names
     */
    public static String[] getMapDirs( Context context, boolean listMapSubdirs )
    {
        String primaryVolumeMapDirName = null;
        // Access the media state (to test if external SD card volume installed/accessible)
        String rootEnvState = Environment.getExternalStorageState();

        // The primary dir is set only when external storage is mounted, so the arrays below can
        // contain a null entry.
        if( Environment.MEDIA_MOUNTED.equals( rootEnvState ) )
        {
            File mountedFolder = context.getExternalFilesDir( null );
            if( mountedFolder != null )
            {
                String volumeRoot = mountedFolder.getAbsolutePath();
                primaryVolumeMapDirName = (volumeRoot + "/" + DEFAULT_MAPS_SUBDIR);
            }
        }

        String secondaryVolumeMapDirName = null;
        File[] volumes = ContextCompat.getExternalFilesDirs( context, null );
        // Only volume index 1 counts as secondary.
        if( hasSecondaryStorage( context ) )
        {
            if( (volumes != null) && (volumes.length > 1) &&
                    (volumes[1] != null) )
            {
                String volumeRoot = volumes[1].getAbsolutePath();
                // append subdir to media path
                secondaryVolumeMapDirName = (volumeRoot + "/" + DEFAULT_MAPS_SUBDIR);
            }
        }

        if( secondaryVolumeMapDirName != null )
        {
            if( listMapSubdirs )
            {
                return filterMapDirs( primaryVolumeMapDirName, secondaryVolumeMapDirName );
            }
            return new String[]{ primaryVolumeMapDirName, secondaryVolumeMapDirName };
        }

        if( listMapSubdirs )
        {
            return filterMapDirs( primaryVolumeMapDirName, null );
        }
        return new String[]{ primaryVolumeMapDirName };
    }

    /**
     * Determine if the secondary map storage volume is up and accessible.
     *
     * @param context
     * @return true if secondary storage volume is mounted.
     */
    public static boolean hasSecondaryStorage( Context context )
    {
        File[] volumes = ContextCompat.getExternalFilesDirs( context, null );
        return (volumes != null) && (volumes.length > 1) &&
            (volumes[1] != null);
    }

    /**
     * Access the path to the supplementary TopoFTB system support file.
     *
     * @return path
     */
    public static String getXMapTopoPath()
    {
        File xmapTopoFile = new File( MapStorageUtils.FEATURE_TABLE_ASSETS_SUBDIR, MapStorageUtils.XMAP_TOPO_FTB_FILENAME );

        return xmapTopoFile.toString();
    }

    /**
     * Get total available bytes for a given directory under the map directories/volumes.
     *
     * @param context application context
     * @param subdir  sub-directory under the map storage volume
     * @return Total size of all available block within the given directory on the storage device.
     * Actual contiguous block availability cannot be guaranteed.
     */
    public static long getAvailableBytes( Context context, String subdir )
    {
        String filepath = getMapPath( context, subdir );

        if( filepath == null )
        {
            // 0 means no path could be resolved; a path that does not exist also returns 0.
            return 0;
        }

        File mapFlt = new File( filepath );
        if( mapFlt.exists() )
        {
            StatFs fileStats = new StatFs( filepath );
            // The cast to long comes before the multiply. Example: 1000000 blocks of 4096 bytes is
            // 4096000000, which is larger than Integer.MAX_VALUE.
            return (long)fileStats.getAvailableBlocks() * fileStats.getBlockSize();
        }

        return 0;
    }

    /**
     * Relative temporary map directory path (relative to the canonical maps directory).
     *
     * @return relative path to directory under the maps directory root.
     */
    public static String getTempMapsSubdir()
    {
        return TEMP_MAPS_SUBDIR;
    }

    /**
     * Get the root map directories on each available storage volume.
     *
     * @param context application context
     * @return paths to map location on the device
     */
    public static String[] getMapDirsExcludingHunt( Context context )
    {
        return getMapDirs( context, false );
    }

    /**
     * @param filepath path that may or may not be within external storage
     * @param context  application context
     * @return true if the filepath is not within external storage
     */
    public static boolean isOutsideExternalStorage( String filepath, Context context )
    {
        File extFilesDir = context.getExternalFilesDir( null );
        if( extFilesDir != null )
        {
            String extFilesPath = extFilesDir.getAbsolutePath();
            // A null path, or one shorter than the external files path, counts as outside.
            if( filepath != null && filepath.length() >= extFilesPath.length() )
            {
                // Case-insensitive prefix comparison against the app's external files directory.
                return !extFilesPath.equalsIgnoreCase( filepath.substring( 0, extFilesPath.length() ) );
            }
            else
            {
                return true;
            }
        }

        // With no external files dir available, every path is reported as inside.
        return false;
    }

    public static void ensureMapDirs( Context context )
    {
        // Ensure map directories exist for internal and external storage
        createMapDirs( context );
    }

    public static void setHuntEnabled( boolean status )
    {
        huntEnabled = status;
    }

}
