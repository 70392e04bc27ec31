/*
 * Stand-in for JSR 75's Contact (see PIM): the fields the page browser fills.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int ATTR_MOBILE = 8;
    int FORMATTED_ADDR = 104;
    int FORMATTED_NAME = 105;
    int TEL = 115;
}
