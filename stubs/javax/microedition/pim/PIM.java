/*
 * Stand-in for the phone's contact list (JSR 75 PIM), with only the members the suite calls: a
 * committed contact is appended as one line to contacts.txt in the folder named by the system
 * property device.dir (default target/device), its values separated by tabs, each written
 * <field>=<value>; items() reads those lines back as contacts. Every list name opens that one list.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;
    public static final int READ_WRITE = 3;

    public static PIM getInstance() {
        return new PIM() {
        };
    }

    public PIMList openPIMList(int listType, int mode, String name) {
        return openPIMList(listType, mode);
    }

    /**
     * This stub ignores listType and mode and always returns the file-backed contacts list, which
     * accepts commits even when opened READ_ONLY; JSR 75 opens the list of the type asked and
     * enforces the mode.
     */
    public PIMList openPIMList(int listType, int mode) {
        return new ContactList() {
            public Contact createContact() {
                return new Card();
            }

            public Enumeration items() throws PIMException {
                List<Card> cards = new ArrayList<>();
                if (file().exists()) {
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file()), "UTF-8"))) {
                        for (String line; (line = in.readLine()) != null;) {
                            Card card = new Card();
                            for (String value : line.split("\t")) {
                                int eq = value.indexOf('=');
                                card.addString(Integer.parseInt(value.substring(0, eq)), 0, value.substring(eq + 1));
                            }
                            cards.add(card);
                        }
                    } catch (IOException | RuntimeException e) {
                        throw new PIMException(e.toString());
                    }
                }
                return Collections.enumeration(cards);
            }

            public void close() {
            }
        };
    }

    private static File file() {
        return new File(System.getProperty("device.dir", "target/device"), "contacts.txt");
    }

    private static final class Card implements Contact {
        private final List<Integer> fields = new ArrayList<>();
        private final List<String> values = new ArrayList<>();

        /**
         * The attributes argument is dropped here, so no value keeps ATTR_MOBILE; JSR 75 stores
         * the attributes with the value.
         */
        public void addString(int field, int attributes, String value) {
            fields.add(field);
            values.add(value);
        }

        public int countValues(int field) {
            return Collections.frequency(fields, field);
        }

        public String getString(int field, int index) {
            for (int i = 0; i < fields.size(); i++) {
                if (fields.get(i) == field && index-- == 0) {
                    return values.get(i);
                }
            }
            throw new IndexOutOfBoundsException();
        }

        public void commit() throws IOException {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                line.append(i == 0 ? "" : "\t").append(fields.get(i)).append('=').append(values.get(i));
            }
            file().getParentFile().mkdirs();
            try (Writer out = new OutputStreamWriter(new FileOutputStream(file(), true), "UTF-8")) {
                out.write(line + "\n");
            }
        }
    }
}
