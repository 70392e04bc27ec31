/*
 * Stand-in for JSR 75's ContactList (see PIM): the member the page browser calls.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
    Contact createContact();
}
