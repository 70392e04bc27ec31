/*
 * Stand-in for JSR 75's PIMItem (see PIM): the members the page browser calls.
 */
package javax.microedition.pim;

import java.io.IOException;

public interface PIMItem {
    int ATTR_NONE = 0;

    void addString(int field, int attributes, String value);

    void commit() throws IOException;
}
