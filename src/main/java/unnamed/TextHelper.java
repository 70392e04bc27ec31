/*
 * Holds a public Vector of items that the constructor creates empty; the two check methods take a
 * string and keep nothing.
 */
package unnamed;

import java.util.Vector;

public final class TextHelper {
    public Vector items;

    public TextHelper() {
        this.items = new Vector();
    }

    
    public final void checkEncoding(final String s) {
        try {
            new String(s.getBytes(), "ISO-8859-1");
        }
        catch (Exception ex) {
        }
    }

    
    public final void checkFlag(final String s) {
        s.equals("1");
    }
}
