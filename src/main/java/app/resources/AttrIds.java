/*
 * Holds attribute resource identifiers as int fields for lookup by name; every field but one is a
 * compile-time constant, so classes that reference those fields copy the values in when they are
 * compiled.
 */
package app.resources;

/**
 * Attribute resource ids.
 *
 */
public abstract class AttrIds
{
    public static final int alpha = 2130968625;
    public static final int coordinatorLayoutStyle;
    public static final int fontProviderAuthority = 2130969103;
    public static final int fontProviderCerts = 2130969104;
    public static final int fontProviderFetchStrategy = 2130969105;
    public static final int fontProviderFetchTimeout = 2130969106;
    public static final int fontProviderPackage = 2130969107;
    public static final int fontProviderQuery = 2130969108;
    public static final int font = 2130969101;
    public static final int fontVariationSettings = 2130969111;
    public static final int fontWeight = 2130969112;
    public static final int ttcIndex = 2130969863;
    public static final int fontStyle = 2130969110;
    public static final int keylines = 2130969218;
    public static final int layout_anchor = 2130969231;
    public static final int layout_anchorGravity = 2130969232;
    public static final int layout_behavior = 2130969233;
    public static final int layout_dodgeInsetEdges = 2130969282;
    public static final int layout_insetEdge = 2130969292;
    public static final int layout_keyline = 2130969293;
    public static final int statusBarBackground = 2130969659;

    /**
     * coordinatorLayoutStyle is a blank final assigned here, so it is not a constant variable:
     * each read goes to this class at run time and triggers its initialization, unlike the
     * literal-initialized fields.
     */
    static
    {
        coordinatorLayoutStyle = 2130968922;
    }
}
