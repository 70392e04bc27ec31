/*
 * Stand-in for JSR 75's PIMList (see PIM): the member the page browser calls.
 */
package javax.microedition.pim;

public interface PIMList {
    void close();
}
