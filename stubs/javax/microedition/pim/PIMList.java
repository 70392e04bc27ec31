/*
 * Stand-in for JSR 75's PIMList (see PIM): the members the suite calls.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    void close();
}
