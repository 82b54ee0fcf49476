/*
 * A fixed set of toggle options, each a numeric code with enabled and legacy flags, listed in a
 * table indexed by code.
 */
package app.state;

/**
 * 开关选项
 */
public class ToggleOption {

    public static final ToggleOption OPTION_0 = new ToggleOption(0, true, false);

    @Deprecated
    public static final ToggleOption OPTION_1 = new ToggleOption(1, true, true);

    public static final ToggleOption OPTION_2 = new ToggleOption(2, false, false);

    public static final ToggleOption OPTION_3 = new ToggleOption(3, true, false);

    public static final ToggleOption OPTION_4 = new ToggleOption(4, true, false);

    /**
     * Each option's position in this array equals its code, 0 to 4.
     */
    public static final ToggleOption[] OPTIONS = {
            OPTION_0,
            OPTION_1,
            OPTION_2,
            OPTION_3,
            OPTION_4
    };

    public final int code;
    public final boolean legacy;
    public final boolean enabled;

    /**
     * Arguments come in the order code, enabled, legacy, which differs from the field order.
     */
    public ToggleOption(int code, boolean enabled, boolean legacy) {
        this.code = code;
        this.enabled = enabled;
        this.legacy = legacy;
    }
}
