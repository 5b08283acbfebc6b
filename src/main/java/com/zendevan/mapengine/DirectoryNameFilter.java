package com.zendevan.mapengine;

/**
 * Class encapsulating functionality related to the filtering
 * of directory names.
 */
public abstract class DirectoryNameFilter {
	
    public static final int UNKNOWN = 0;
    public static final int OUTDOOR = 1;  
    public static final int HUNT = 2;
    
    private static final String[] s_huntMapTypes = new String[] {
        "GMU",
        "PLSS",
        "PRCL"
    };
    
    /**
     * Convenience method to get the list of directory name
     * prefixes that correspond to hunt data bundles.
     * @return the hunt directory prefixes
     */
    public static String[] getHuntMapTypes() {
        // Returns the shared array itself, so writing into it changes what startsWithHuntMapType
        // matches.
        return s_huntMapTypes;
    }
        
    /**
     * Returns true if the give name starts with one of 
     * the hunt directory prefixes.
     * @param name name to check against hunt directory prefixes
     * @return true if directory starts with a hunt prefix, false otherwise
     */
    public static boolean startsWithHuntMapType(final String name) {
              
        // A null name matches nothing.
        if (name != null) {
            for (String mapType : getHuntMapTypes()) {
                
                // Case-insensitive prefix test, e.g. "gmu_12" matches "GMU"; the length check
                // keeps substring in range.
                if ((name.length() >= mapType.length()) && 
                        (name.substring(0, mapType.length()).compareToIgnoreCase(mapType) == 0)) {
                    return true;
                }
            }
        }
        
        return false;
    }

}
