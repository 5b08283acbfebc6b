/*
 * Maps numeric waypoint symbol indexes to drawable resources and to an anchor point for placing
 * the image as a map marker. When the enum loads, a static block files every constant into an
 * array at its own id. getIcon reads that array and falls back to FlagBlue for any id outside 0 to
 * count minus one. getDrawable gives the drawable its intrinsic size and shifts its bounds by the
 * hotspot fractions, so the marker point lands on the drawn anchor. The Waypoint overloads pass
 * the waypoint's symbol index through the same path.
 */
package com.zendevan.components.waypoints;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zendevan.earthmate.R;

import com.zendevan.datacore.waypoints.Waypoint;

public enum WaypointIcon {
    /**
     * The first argument is the array slot filled by the static block, so ids must cover 0 through
     * 79 with no gaps or repeats: an id of 80 or more would throw when the enum loads, and a
     * repeated id would leave some slot null.
     */
    FlagRed(0, R.drawable.waypoint_flagred, Hotspot.FlagBase),
    FlagYellow(1, R.drawable.waypoint_flagyellow, Hotspot.FlagBase),
    FlagGreen(2, R.drawable.waypoint_flaggreen, Hotspot.FlagBase),
    FlagBlue(3, R.drawable.waypoint_flagblue, Hotspot.FlagBase),
    TriangleRed(4, R.drawable.waypoint_trianglered),
    TriangleYellow(5, R.drawable.waypoint_triangleyellow),
    TriangleGreen(6, R.drawable.waypoint_trianglegreen),
    TriangleBlue(7, R.drawable.waypoint_triangleblue),
    CircleRed(8, R.drawable.waypoint_circlered),
    CircleYellow(9, R.drawable.waypoint_circleyellow),
    CircleGreen(10, R.drawable.waypoint_circlegreen),
    CircleBlue(11, R.drawable.waypoint_circleblue),
    CircleSmallRed(12, R.drawable.waypoint_circlesmallred),
    CircleSmallYellow(13, R.drawable.waypoint_circlesmallyellow),
    CircleSmallGreen(14, R.drawable.waypoint_circlesmallgreen),
    CircleSmallBlue(15, R.drawable.waypoint_circlesmallblue),
    SquareRed(16, R.drawable.waypoint_squarered),
    SquareYellow(17, R.drawable.waypoint_squareyellow),
    SquareGreen(18, R.drawable.waypoint_squaregreen),
    SquareBlue(19, R.drawable.waypoint_squareblue),
    LetterA(20, R.drawable.waypoint_lettera),
    LetterB(21, R.drawable.waypoint_letterb),
    LetterC(22, R.drawable.waypoint_letterc),
    LetterD(23, R.drawable.waypoint_letterd),
    Number1(24, R.drawable.waypoint_number1),
    Number2(25, R.drawable.waypoint_number2),
    Number3(26, R.drawable.waypoint_number3),
    Number4(27, R.drawable.waypoint_number4),
    Exclamation(28, R.drawable.waypoint_exclamation),
    QuestionMark(29, R.drawable.waypoint_questionmark),
    PunctuationSmallX(30, R.drawable.waypoint_x),
    Stop(31, R.drawable.waypoint_stop),
    Parking(32, R.drawable.waypoint_parking),
    Medical(33, R.drawable.waypoint_medical),
    Railroad(34, R.drawable.waypoint_railroad),
    Restaurant(35, R.drawable.waypoint_food),
    Restrooms(36, R.drawable.waypoint_restrooms),
    TrailSign(37, R.drawable.waypoint_trailsign, Hotspot.SignBase),
    BuoyRed(38, R.drawable.waypoint_buoyred),
    BuoyGreen(39, R.drawable.waypoint_buoygreen),
    House(40, R.drawable.waypoint_house),
    Building(41, R.drawable.waypoint_building),
    Car(42, R.drawable.waypoint_car),
    Truck(43, R.drawable.waypoint_truck),
    Boat(44, R.drawable.waypoint_boat),
    Sailboat(45, R.drawable.waypoint_sailboat),
    Plane(46, R.drawable.waypoint_plane),
    Jet(47, R.drawable.waypoint_jet),
    Snowmobile(48, R.drawable.waypoint_snowmobile),
    ATV(49, R.drawable.waypoint_atv),
    Bridge(50, R.drawable.waypoint_bridge),
    Lighthouse(51, R.drawable.waypoint_lighthouse, Hotspot.LighthouseBase),
    Tower(52, R.drawable.waypoint_tower, Hotspot.TowerBase),
    Windmill(53, R.drawable.waypoint_windmill, Hotspot.WindmillBase),
    Mine(54, R.drawable.waypoint_mine),
    Tent(55, R.drawable.waypoint_tent),
    Shelter(56, R.drawable.waypoint_shelter),
    PicnicTable(57, R.drawable.waypoint_picnictable),
    Campfire(58, R.drawable.waypoint_campfire),
    Faucet(59, R.drawable.waypoint_faucet),
    Camera(60, R.drawable.waypoint_camera),
    Binoculars(61, R.drawable.waypoint_binos),
    Skull(62, R.drawable.waypoint_skull),
    TreasureChest(63, R.drawable.waypoint_treasurechest),
    Hiker(64, R.drawable.waypoint_hiker),
    Bike(65, R.drawable.waypoint_biker),
    Kayak(66, R.drawable.waypoint_kayak),
    Canoe(67, R.drawable.waypoint_canoe),
    SkiCrossCountry(68, R.drawable.waypoint_crosscountryski),
    SkiDownhill(69, R.drawable.waypoint_downhillski),
    Hunter(70, R.drawable.waypoint_hunter),
    Fish(71, R.drawable.waypoint_fish),
    Duck(72, R.drawable.waypoint_duck),
    Bird(73, R.drawable.waypoint_bird),
    Deer(74, R.drawable.waypoint_deer),
    AnimalTracks(75, R.drawable.waypoint_animaltracks),
    Horseshoes(76, R.drawable.waypoint_horseshoe),
    MountainPeak(77, R.drawable.waypoint_mountain),
    TreeEvergreen(78, R.drawable.waypoint_pinetree, Hotspot.EvergreenStumpBase),
    TreeDeciduous(79, R.drawable.waypoint_tree, Hotspot.DeciduousStumpBase);
    
    /**
     * Counts the constants, 80 here; getCount, isValid and the array size all rest on it.
     */
    private static final int NUM_ICONS = WaypointIcon.values().length;
    private static final WaypointIcon[] s_iconArray = new WaypointIcon[NUM_ICONS];
    /**
     * Assigned in the static block rather than here, and returned by getIcon for every
     * out-of-range id.
     */
    private static final WaypointIcon s_defaultWaypointIcon;
    
    /**
     * The drawable resource for the icon, distinct from m_inreachId, which is the symbol index
     * used as the array slot.
     */
    private final int m_iconId;
    private final int m_inreachId;
    private final Hotspot m_hotspot;

    /**
     * Anchor inside the image as two fractions: xnom/xdenom of the width from the left edge and
     * ynom/ydenom of the height from the top edge. Center is one half each way, and FlagBase sits
     * 5/49 across and 48/54 down, near the lower left corner.
     */
    public static enum Hotspot {
        Center(1, 2, 1, 2),
        EvergreenStumpBase(21, 43, 50, 56),
        DeciduousStumpBase(23, 49, 49, 56),
        SignBase(27, 55, 56, 62),
        FlagBase(5, 49, 48, 54),
        WindmillBase(38, 56, 57, 65),
        TowerBase(27, 54, 61, 73),
        LighthouseBase(23, 39, 53, 64);

        private final int m_xnom;
        private final int m_xdenom;
        private final int m_ynom;
        private final int m_ydenom;
        private Hotspot(int xnom, int xdenom, int ynom, int ydenom){
            m_xnom = xnom;
            m_xdenom = xdenom;
            m_ynom = ynom;
            m_ydenom = ydenom;
        }
    }

    static {
        // Runs after the constants and after NUM_ICONS and s_iconArray are set, since static
        // initializers run in source order.
        for (WaypointIcon icon : WaypointIcon.values()) {
            s_iconArray[icon.m_inreachId] = icon;
        }
        s_defaultWaypointIcon = FlagBlue;
    }

    /**
     * Icons built without a hotspot are anchored at their center.
     */
    private WaypointIcon(int inreachId, int iconResource){
        this(inreachId, iconResource, Hotspot.Center);
    }

    private WaypointIcon(int inreachId, int iconResource, Hotspot hotspot) {
        m_inreachId = inreachId;
        m_iconId = iconResource;
        m_hotspot = hotspot;
    }
    
    public static int getCount() {
        return NUM_ICONS;
    }
    
    public static boolean isValid(int id) {
        return (id >= 0 && id < NUM_ICONS);
    }
    
    public static WaypointIcon getIcon(final int id) {
        // For example getIcon(-1) and getIcon(80) both give FlagBlue, while getIcon(37) gives
        // TrailSign.
        return isValid(id) ? s_iconArray[id] : s_defaultWaypointIcon;
    }
    /**
     * Returns drawable with Android drawable bounds set accordingly for a map marker.
     * 
     * @param context Android Context.
     * @param iconId The InReach waypoint Icon identifier.
     * @return The drawable for the waypoint icon; unknown identifiers use the default icon.
     */
    public static Drawable getDrawable(final Context context, final int iconId) {
        final WaypointIcon icon = getIcon(iconId);
        if(icon == null) {
            return null;
        }
        int iconResource = icon.getIconId();
        Drawable drawable = context.getResources().getDrawable(iconResource);
        if(drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // The image is anchored at its hotspot over the marker point. A 32x40 image with the
            // Center hotspot gets bounds (-16, -20, 16, 20).
            final Hotspot hotspot = icon.m_hotspot;
            // Multiplying before dividing keeps precision, and integer division truncates toward
            // zero: a 48x54 image with FlagBase gives left = -240/49 = -4 and top = -2592/54 =
            // -48, so bounds (-4, -48, 44, 6).
            int left = -width * hotspot.m_xnom / hotspot.m_xdenom;
            int top = -height * hotspot.m_ynom / hotspot.m_ydenom;
            drawable.setBounds(left, top, left + width, top + height);
        }
        return drawable;
    }

    public static Drawable getDrawable(final Context context, final Waypoint waypoint) {
        // The waypoint must not be null, because its symbol index is read directly.
        return getDrawable(context, waypoint.getSymbolIndex());
    }

    /**
     * Yields the drawable resource id, not the symbol index; out-of-range ids give FlagBlue's
     * resource.
     */
    public static int getResourceId(final int waypointId) {
        final WaypointIcon icon = getIcon(waypointId);
        if(icon == null) {
            return 0;
        }
        return icon.getIconId();
    }

    public static int getResourceId(final Waypoint waypoint) {
        return getResourceId(waypoint.getSymbolIndex());
    }

    public static String getName(final Context context, final int iconId) {
        // The constant name is returned, not a localized label, so an invalid id gives "FlagBlue".
        return getIcon(iconId).name();
    }

    public static String getName(final Context context, final Waypoint waypoint) {
        return getIcon(waypoint.getSymbolIndex()).name();
    }

    public static String getNameForResource(final Context context, final int resourceId) {
        // Linear search over all 80 constants comparing drawable resource ids; the first match
        // wins, and an unmatched id gives an empty string.
        for (WaypointIcon icon : WaypointIcon.values()) {
            if (icon.m_iconId == resourceId) {
                return icon.name();
            }
        }
        return "";
    }

    public int getIconId() {
        return m_iconId;
    }
}
