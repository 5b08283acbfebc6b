/*
 * Holds named int constants in an abstract class. Most are compile-time constants that the
 * compiler copies into the classes that use them. The two large-icon maximum fields are blank
 * finals set in the static block, so they are read at run time and reading them initializes this
 * class.
 */
package resources;

public abstract class Dimen {
    public final static int compat_button_inset_horizontal_material = 2131165298;
    public final static int compat_button_inset_vertical_material = 2131165299;
    public final static int compat_button_padding_horizontal_material = 2131165300;
    public final static int compat_button_padding_vertical_material = 2131165301;
    public final static int compat_control_corner_material = 2131165302;
    /**
     * As a blank final it is not a constant expression, so it cannot appear in a switch case label
     * the way the inline-initialized fields can.
     */
    public final static int compat_notification_large_icon_max_height;
    public final static int compat_notification_large_icon_max_width;
    public final static int notification_action_icon_size = 2131166074;
    public final static int notification_action_text_size = 2131166075;
    public final static int notification_big_circle_margin = 2131166076;
    public final static int notification_content_margin_start = 2131166077;
    public final static int notification_large_icon_height = 2131166078;
    public final static int notification_large_icon_width = 2131166079;
    public final static int notification_main_column_padding_top = 2131166080;
    public final static int notification_media_narrow_margin = 2131166081;
    public final static int notification_right_icon_size = 2131166082;
    public final static int notification_right_side_padding_top = 2131166083;
    public final static int notification_small_icon_background_padding = 2131166084;
    public final static int notification_small_icon_size_as_large = 2131166085;
    public final static int notification_subtext_size = 2131166086;
    public final static int notification_top_pad = 2131166087;
    public final static int notification_top_pad_large_text = 2131166088;

    static {
        // Each blank final above must be assigned exactly once here, or the class does not
        // compile.
        compat_notification_large_icon_max_height = 2131165303;
        compat_notification_large_icon_max_width = 2131165304;
    }

}
