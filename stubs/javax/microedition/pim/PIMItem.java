/*
 * Stand-in for JSR 75's PIMItem (see PIM): the members the suite calls.
 */
package javax.microedition.pim;

import java.io.IOException;

public interface PIMItem {
    int ATTR_NONE = 0;

    void addString(int field, int attributes, String value);

    void commit() throws IOException;

    int countValues(int field);

    String getString(int field, int index);
}
