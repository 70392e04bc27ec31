/*
 * Static helpers that turn optional attribute strings into alignment constants, pixel sizes,
 * integers and booleans. They return a default instead of throwing, so getAttribute results can be
 * passed in directly.
 */
package unnamed;

/**
 * Parsing routines for specific attributes.
 */
public final class AttributeParser
{
    /**
     * parse a string value into one of the 4 align types in AppConfig. The default align is ALIGN_LEFT
     *
     * @param val The alignment command: left (default), center, right, justify.
     *
     * @return An alignment constant (from the AppConfig class).
     */
    public static int parseAlign(String val) {
        if(val == null)
            return AppConfig.ALIGN_LEFT;

        // Matching ignores case, so "Center" gives ALIGN_CENTER, while null and unknown words give
        // ALIGN_LEFT.
        if(val.toLowerCase().equals("left"))
            return AppConfig.ALIGN_LEFT;
        //left is also the default style
        if(val.toLowerCase().equals("center"))
            return AppConfig.ALIGN_CENTER;
        if(val.toLowerCase().equals("right"))
            return AppConfig.ALIGN_RIGHT;
        if(val.toLowerCase().equals("justify"))
            return AppConfig.ALIGN_JUSTIFY;
        return AppConfig.ALIGN_LEFT;
    }

    /**
     * parse a string value into one of the 3 vertical align types in AppConfig. The default align is VALIGN_TOP
     *
     * @param val The vertical alignment command: top (default), middle, bottom.
     * @return A vertical align constant (from the AppConfig class).
     */
    public static int parseVAlign(String val) {
        if(val == null)
            return AppConfig.VALIGN_TOP;

        // Same scheme as parseAlign: matching ignores case, and null or unknown words give
        // VALIGN_TOP.
        if(val.toLowerCase().equals("top"))
            return AppConfig.VALIGN_TOP;

        //top is also the default
        if(val.toLowerCase().equals("middle"))
            return AppConfig.VALIGN_MIDDLE;

        if(val.toLowerCase().equals("bottom"))
            return AppConfig.VALIGN_BOTTOM;
        return AppConfig.VALIGN_TOP;
    }

    /**
     * Parses an integer, returning a default value on any failure (including null)
     *
     * @param val The string to parse
     * @param def A default value to return on failure
     * @return The parsed value or the default
     */
    public static int parseIntOr(String val, int def){
        try {
            // Integer.parseInt throws on null or on text such as "12px", and every such failure
            // returns def.
            return Integer.parseInt(val);
        } catch(Exception e) {
            return def;
        }
    }

    /**
     * Utility to parse percents or reals a positions
     *
     * @param parent The parent dimension
     * @param width The width (of whatever unit)
     * @param def The default value in pixels
     * @return The modified width in pixels
     */
    public static int parsePercent(int parent, String width, int def) {
        try {
            // A plain integer is taken as pixels. Otherwise a value containing % has every %
            // removed and is scaled by parent. With parent 240, "50%" gives 120 and "33%" gives
            // 7920/100 = 79 after truncation. "x%" gives 0, not def, and any other text returns
            // def.
            return Integer.parseInt(width);
        } catch(Exception e) {
            if(width != null && width.indexOf("%") >= 0) {
                return  parent *parseIntOr(Utils.replaceAll(width,"%",""), 0) / 100;
            }
        }
        return def;
    }

    /**
     * Utility to parse a boolean expression
     *
     * @param s The text expression: null or not a number == default, "1" == true, other numbers == false
     *
     * @return The boolean parsed value
     */
    public static boolean parseBooleanOr(String s, boolean defaultValue) {
        if(s == null)
            return defaultValue;

        try {
            // "1" gives true and any other integer, such as "0" or "2", gives false; null and
            // non-numeric text return the default.
            int resp = Integer.parseInt(s);
            return (resp == 1);
        } catch (Exception exp) {
            return defaultValue;
        }
    }

    /**
     * select first String or second if first is null
     *
     * @param preferred A string, may be null
     * @param s Another string
     * @return The first String if not null, second otherwise
     */
    public static String firstNonNull(String preferred, String s) {
        // Only null falls through to the second string, so an empty first string is still
        // returned.
        if(preferred != null)
            return preferred;
        return s;
    }
}
