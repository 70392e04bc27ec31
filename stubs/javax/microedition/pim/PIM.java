/*
 * Stand-in for the phone's contact list (JSR 75 PIM), with only the members the page browser
 * calls: a committed contact is appended as one line, its values separated by tabs, to
 * contacts.txt in the folder named by the system property device.dir (default target/device).
 */
package javax.microedition.pim;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_WRITE = 3;

    public static PIM getInstance() {
        return new PIM() {
        };
    }

    public PIMList openPIMList(int listType, int mode) {
        return new ContactList() {
            public Contact createContact() {
                return new Card();
            }

            public void close() {
            }
        };
    }

    private static final class Card implements Contact {
        private final StringBuilder line = new StringBuilder();

        public void addString(int field, int attributes, String value) {
            line.append(line.length() == 0 ? "" : "\t").append(value);
        }

        public void commit() throws IOException {
            File folder = new File(System.getProperty("device.dir", "target/device"));
            folder.mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, "contacts.txt"), true), "UTF-8")) {
                out.write(line + "\n");
            }
        }
    }
}
