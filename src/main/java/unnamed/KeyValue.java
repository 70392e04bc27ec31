/*
 * Immutable pair holding a string key and its string value.
 */
package unnamed;

public final class KeyValue {
    public final String key;
    public final String value;

    public KeyValue(String k, String v) {
        this.key = k;
        this.value = v;
    }
}
