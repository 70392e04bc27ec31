/*
 * Turns a query string into a Hashtable by repeatedly cutting at the first '&' and storing each
 * piece that contains '='. Whatever is left after the last '&' is treated as the final pair.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Small static utility for parsing URL-like query strings of the form
 * {@code key=value&key2=value2}. Performs no decoding or validation.
 */
public final class QueryParser {

    /**
     * Parse a raw query string into a key/value map.
     * Parsing rules:
     *  - Pairs separated by '&'
     *  - Each pair split at the first '=' (only the first occurrence)
     *  - Pairs without '=' are skipped
     *  - No percent-decoding, no handling of repeated keys (last wins)
     *  - Empty keys are allowed if a pair begins with '='
     * @param q encoded query string (without leading '?')
     * @return table containing parsed entries (never null, empty if no pairs)
     */
    public static Hashtable parseQuery(String q) {
        Hashtable ret = new Hashtable();
        int pairStart = 0;
        int j = q.indexOf("&");
        while (j >= 0) {
            // pairStart stays 0, so this takes the text before the first '&' of the current
            // remainder.
            String k = q.substring(pairStart, j - pairStart);
            int eq = k.indexOf("=");
            if (eq >= 0) {
                ret.put(k.substring(0, eq), k.substring(eq + 1));
            }
            q = q.substring(j + 1);
            j = q.indexOf("&");
        }
        int eq = 0;
        // Example: "a=1&b&=2&c=3=4" maps a to 1, the empty key to 2 and c to "3=4", and skips b. A
        // trailing '&' leaves an empty remainder that adds nothing.
        if (q.length() > 0 && (eq = q.indexOf("=")) >= 0) {
            ret.put(q.substring(0, eq), q.substring(eq + 1));
        }
        return ret;
    }
}
