/*
 * Holds style resource identifiers as int fields; all but one are literal constants that
 * referencing classes copy in when compiled.
 */
package app.resources;

/**
 * Style resource ids.
 *
 */
public abstract class StyleIds
{
    public static final int Widget_Compat_NotificationActionContainer = 2131952493;
    public static final int Widget_Compat_NotificationActionText = 2131952494;
    public static final int Widget_Support_CoordinatorLayout;
    public static final int TextAppearance_Compat_Notification = 2131952093;
    public static final int TextAppearance_Compat_Notification_Info = 2131952094;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952095;
    public static final int TextAppearance_Compat_Notification_Time = 2131952096;
    public static final int TextAppearance_Compat_Notification_Title = 2131952097;

    /**
     * Assigned in the static block, so this field is read from this class at run time rather than
     * inlined.
     */
    static
    {
        Widget_Support_CoordinatorLayout = 2131952796;
    }
}
