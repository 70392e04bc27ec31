/*
 * Collects static helpers shared across the program: image loading with a name-keyed cache in
 * ResourceCache.cache, tiling an image up to a minimum size, number padding and timestamp
 * formatting, string split and replace routines, and a key/value layer over RMS record stores,
 * plus color-name lookup, a properties reader and random code generation. The record helpers share
 * one layout: a UTF key, an int length and that many data bytes. saveRecord writes it, and
 * deleteRecord, readRecordBytes and readRecordStream scan for it. loadTiledImageWithCache builds
 * its cache key with replaceAll and loads its source through loadImage, so both images end up in
 * the shared cache.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Generic utility helpers. Provides image loading/caching,
 * padding/formatting, string splitting/replacement,
 * and a byte based persistent store abstraction.
 */
public class Utils {

    /**
     * Shared generator for randomString; it stays null until the first call, which creates it and
     * seeds it from the current time.
     */
    public static LcgRandom random;

    /**
     * Returns the cached image for this resource name, or creates it with Image.createImage and
     * caches it. An IOException yields null and nothing is cached, so the next call tries the load
     * again.
     */
    public static Image loadImage(final String name) {
        try {
            if (ResourceCache.cache.containsKey(name)) {
                return (Image) ResourceCache.cache.get(name);
            } else {
                final Image img = Image.createImage(name);
                ResourceCache.cache.put(name, img);
                return img;
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Same as loadTiledImageWithCache with caching turned on.
     */
    public static Image loadTiledImage(final String name, int w, int h) {
        return loadTiledImageWithCache(name, w, h, true);
    }

    /**
     * Returns an image at least w by h pixels, made by repeating the named image, and caches it
     * under the name with its size inserted before ".png". The source image is cached by loadImage
     * even when cache is false.
     */
    public static Image loadTiledImageWithCache(final String name, int w, int h, boolean cache) {
        // For example, "bg.png" with w 32 and h 16 becomes the key "bg32x16.png"; every ".png" in
        // the name is rewritten.
        String newName = Utils.replaceAll(name, ".png", w + "x" + h + ".png");
        if (ResourceCache.cache.containsKey(newName)) {
            return (Image) ResourceCache.cache.get(newName);
        }
        Image img = loadImage(name);
        if (img == null) {
            return null;
        }
        // When the source already covers both sizes it is used as is, so the sized key then maps
        // to the same Image object as the plain name.
        if ((img.getWidth() < w) || (img.getHeight() < h)) {
            int nw, nh;
            // Each side takes the larger of the request and the source, so a 10 by 10 source asked
            // for 25 by 5 gives a 25 by 10 canvas.
            nw = w > img.getWidth() ? w : img.getWidth();
            nh = h > img.getHeight() ? h : img.getHeight();
            Image img2 = Image.createImage(nw, nh);
            Graphics g = img2.getGraphics();
            g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);
            if (img.getHeight() < h) {
                // First repeats the source rows downwards in the left column. The last copy is cut
                // to the rows that remain: a 10 pixel tile in a 15 pixel canvas copies 5 rows at y
                // 10.
                for (int y = img.getHeight(); y < nh; y += img.getHeight()) {
                    int bh = img.getHeight();
                    if (nh - y < bh) {
                        bh = nh - y;
                    }
                    g.copyArea(0, 0, img.getWidth(), bh, 0, y, Graphics.LEFT | Graphics.TOP);
                }
            }
            if (img.getWidth() < w) {
                // Then repeats the full-height left column, already tiled vertically, to the
                // right, so the two passes fill the whole canvas.
                for (int x = img.getWidth(); x < nw; x += img.getWidth()) {
                    g.copyArea(0, 0, img.getWidth(), nh, x, 0, Graphics.LEFT | Graphics.TOP);
                }
            }
            img = img2;
        }
        if (cache) {
            ResourceCache.cache.put(newName, img);
        }
        return img;
    }

    /**
     * Prefixes pad once per missing character of the decimal form, so padLeft(7, "0", 3) gives
     * "007". Numbers already len characters or longer are returned unchanged, and a minus sign
     * counts toward the length.
     */
    public static String padLeft(int number, String pad, int len) {
        String s = Integer.toString(number);
        String ret = "";
        if (s.length() < len) {
            for (int i = 0; i < len - s.length(); i++) {
                ret += pad;
            }
        }
        ret += s;
        return ret;
    }

    /**
     * Formats time, or the current moment when time is null, in the fixed GMT+07:00 zone. Type 0
     * gives day/month/year; any other type gives a 16 digit stamp of year, month, day, hour,
     * minute, second and hundredths.
     */
    public static String formatTimestamp(int type, Date time) {
        // time : ( yyyy = año, MM = mes, dd = dia, hh, mm, ss )
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+07:00"));
        if (time == null) {
            cal.setTime(new Date());
        } else {
            cal.setTime(time);
        }
        String ret = null;
        String dateText;
        if (type == 0) {
            // dd/MM/yyyy
            dateText = padLeft(cal.get(Calendar.DAY_OF_MONTH), "0", 2);
            // Calendar months start at 0, hence the +1.
            dateText += "/" + padLeft((cal.get(Calendar.MONTH) + 1), "0", 2);
            dateText += "/" + padLeft(cal.get(Calendar.YEAR), "0", 4);
            ret = dateText;
        } else {
            // yyyyMMddhhmmssff
            dateText = "";
            dateText += padLeft(cal.get(Calendar.YEAR), "0", 4);
            dateText += padLeft((cal.get(Calendar.MONTH) + 1), "0", 2);
            dateText += padLeft(cal.get(Calendar.DAY_OF_MONTH), "0", 2);
            dateText += padLeft(cal.get(Calendar.HOUR_OF_DAY), "0", 2);
            dateText += padLeft(cal.get(Calendar.MINUTE), "0", 2);
            dateText += padLeft(cal.get(Calendar.SECOND), "0", 2);
            // Dividing milliseconds by 10 gives two digits of hundredths, so 987 ms becomes 98 and
            // 5 ms becomes 00.
            dateText += padLeft(cal.get(Calendar.MILLISECOND) / 10, "0", 2);
            ret = dateText;
        }
        return ret;
    }

    /**
     * Splits s at each occurrence of sep and keeps empty pieces: "a,,b" with "," gives {"a", "",
     * "b"}, and a string without sep gives one element holding the whole string.
     */
    public static String[] splitString(String s, String sep) {
        String buf = s;
        Vector v = new Vector();
        int l = sep.length();
        int idx = buf.indexOf(sep);
        while (idx >= 0) {
            String part = buf.substring(0, idx);
            v.addElement(part);
            buf = buf.substring(idx + l);
            idx = buf.indexOf(sep);
        }
        // The text after the last separator is always added, so the result always has at least one
        // element.
        v.addElement(buf);
        String[] parts = new String[v.size()];
        if (v.size() > 0) {
            for (int i = 0; i < v.size(); i++) {
                parts[i] = (String) v.elementAt(i);
            }
        }
        return parts;
    }

    /**
     * Appends one record to the store, creating the store if it is absent. The record is the UTF
     * key, then the data length, then the data bytes. It never replaces an existing record with
     * the same key; because the readers stop at the first match, deleteRecord must run first to
     * change a value. Failures are printed and otherwise ignored, and the store is closed in every
     * case.
     */
    public static void saveRecord(String store, String key, byte[] data) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeUTF(key);
            dos.writeInt(data.length);
            dos.write(data, 0, data.length);
            dos.flush();
            dos.close();
            // From here data refers to the framed record, not to the caller's array.
            data = bos.toByteArray();
            rs.addRecord(data, 0, data.length);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps a color name, compared in lower case, to an AppConfig color constant; null and unknown
     * names give AppConfig.COLOR_NONE.
     */
    public static int parseColor(final String color) {
        int colorInt = AppConfig.COLOR_NONE;
        if (color == null) {
            return colorInt;
        }
        String s = color.toLowerCase();
        if (s.equals("white")) {
            colorInt = AppConfig.COLOR_WHITE;
        } else if (s.equals("black")) {
            colorInt = AppConfig.COLOR_BLACK;
        } else if (s.equals("gray")) {
            colorInt = AppConfig.COLOR_GRAY;
        } else if (s.equals("red")) {
            colorInt = AppConfig.COLOR_RED;
        } else if (s.equals("green")) {
            colorInt = AppConfig.COLOR_GREEN;
        } else if (s.equals("blue")) {
            colorInt = AppConfig.COLOR_BLUE;
        } else if (s.equals("yellow")) {
            colorInt = AppConfig.COLOR_YELLOW;
        } else if (s.equals("wblue")) {
            colorInt = AppConfig.COLOR_LIGHT_BLUE;
        } else if (s.equals("wshade")) {
            colorInt = AppConfig.COLOR_PALE_BLUE;
        } else if (s.equals("darkgray")) {
            colorInt = AppConfig.COLOR_LIGHT_GRAY;
        } else if (s.equals("medgray")) {
            colorInt = AppConfig.COLOR_LIGHT_GRAY;
        } else if (s.equals("lightgray")) {
            colorInt = AppConfig.COLOR_PALE_GRAY;
        }
        return colorInt;
    }

    /**
     * Deletes the first record whose key matches, reading the layout saveRecord writes. Returns
     * false only when an exception occurs; if no record carries the key it still returns true.
     */
    public static boolean deleteRecord(String recordName, String key) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(recordName, true);
            // Records are enumerated in no specified order, so when keys are duplicated, which
            // record is removed is not fixed.
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            int nRec = re.numRecords();
            for (int i = 0; i < nRec; i++) {
                int r = re.nextRecordId();
                byte[] data = rs.getRecord(r);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                String k = dis.readUTF();
                if (k.equals(key)) {
                    dis.close();
                    bis.close();
                    rs.deleteRecord(r);
                    return true;
                }
            }
        } catch (InvalidRecordIDException ie) {
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Finds the first record with this key and returns its data bytes in a new stream. Returns
     * null when no record matches, when the stored length is 0, or when any exception occurs
     * before a match. The store is closed on every path.
     */
    public static ByteArrayOutputStream readRecordBytes(String store, String key) {
        RecordStore rs = null;
        ByteArrayOutputStream ret = new ByteArrayOutputStream();
        boolean found = false;
        try {
            rs = RecordStore.openRecordStore(store, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            int nRec = re.numRecords();
            for (int i = 0; i < nRec; i++) {
                int r = re.nextRecordId();
                byte[] data = rs.getRecord(r);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                String k = dis.readUTF();
                if (k.equals(key)) {
                    int len = dis.readInt();
                    data = new byte[len];
                    dis.read(data);
                    ret.write(data);
                    found = true;
                    dis.close();
                    bis.close();
                    // A stored length of 0 is reported the same way as a missing key.
                    if (len == 0) {
                        return null;
                    }
                    break;
                }
            }
        } catch (InvalidRecordIDException ie) {
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
        if (found) {
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Same lookup as readRecordBytes, but the data comes back wrapped in a ByteArrayInputStream
     * ready for reading; null covers the same cases.
     */
    public static InputStream readRecordStream(String store, String key) {
        RecordStore rs = null;
        ByteArrayInputStream ret = null;
        boolean found = false;
        try {
            rs = RecordStore.openRecordStore(store, true);
            RecordEnumeration re = rs.enumerateRecords(null, null, true);
            int nRec = re.numRecords();
            for (int i = 0; i < nRec; i++) {
                int r = re.nextRecordId();
                byte[] data = rs.getRecord(r);
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                String k = dis.readUTF();
                if (k.equals(key)) {
                    int len = dis.readInt();
                    data = new byte[len];
                    dis.read(data);
                    dis.close();
                    ret = new ByteArrayInputStream(data);
                    found = true;
                    bis.close();
                    if (len == 0) {
                        return null;
                    }
                    break;
                }
            }
        } catch (InvalidRecordIDException ie) {
        } catch (Exception e) {
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
        if (found) {
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Returns true when the platform reports the microedition.pim.version system property; any
     * exception counts as unsupported.
     */
    public static boolean isPimSupported() {
        try {
            if (System.getProperty("microedition.pim.version") != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Devuelve un nuevo string con la primera
     * coincidencia de s2 en s1 reemplazada por s3.
     * Si el resultado queda vacío se devuelve s1.
     *
     * @param s1 Cadena en la que se busca
     * @param s2 Cadena a buscar
     * @param s3 Cadena que reemplaza a s2
     * @return la cadena resultante
     */
    public static String replaceFirst(final String s1, final String s2, final String s3) {
        String ret = null;
        int matchLength = s2.length();
        int posicion = s1.indexOf(s2);
        String start = null;
        String end = null;

        // Si no hay coincidencias salir
        if (posicion < 0) {
            return s1;
        }

        start = s1.substring(0, posicion);
        end = s1.substring(posicion + matchLength);
        ret = start + s3 + end;
        // For example, replacing "ab" in "ab" with "" would leave an empty string, so "ab" is
        // returned unchanged.
        if (ret.equals("")) {
            ret = s1;
        }

        return ret;
    }

    /**
     * Devuelve un nuevo string con todas las
     * coincidencias de s2 en s1 reemplazadas por s3.
     *
     * @param s1 Cadena en la que se busca
     * @param s2 Cadena a buscar
     * @param s3 Cadena que reemplaza a s2
     * @return la cadena resultante
     */
    public static String replaceAll(String s1, String s2, String s3) {
        // Cuts s1 at each match from left to right and appends the part before it, plus s3, to
        // start. Matches do not overlap and replaced text is not searched again, so
        // replaceAll("aaa", "aa", "b") gives "ba".
        String start = "";
        String end = null;
        int matchLength = s2.length();
        int posicion = s1.indexOf(s2);

        while (posicion >= 0) {
            start = start + s1.substring(0, posicion) + s3;
            s1 = s1.substring(posicion + matchLength);
            posicion = s1.indexOf(s2);
        }

        end = start + s1;

        return end;
    }

    /**
     * Reads the file through PageStore.loadPage and returns its key=value lines as a table, or
     * null when loading yields null. Lines end in CR LF only, and lines starting with # are
     * skipped. A line needs = after at least one character, and keys and values keep their spaces,
     * so "a = b" stores "a " mapped to " b".
     */
    public static Hashtable parseProperties(final String file) {
        Hashtable ret = new Hashtable();
        PageStore s = new PageStore();
        String data = s.loadPage(file);
        if (data == null) {
            return null;
        }
        int l = data.indexOf("\r\n");
        String line;
        while (l >= 0) {
            line = data.substring(0, l);
            data = data.substring(l + 2);
            l = data.indexOf("\r\n");
            if (line.startsWith("#")) {
                continue;
            }
            int eq = line.indexOf("=");
            if (eq > 0) {
                ret.put(line.substring(0, eq), line.substring(eq + 1));
            }
        }
        // The text after the last CR LF has no line end and is handled here; it goes through the =
        // check but not the # check.
        int eq = 0;
        if (data.length() > 0 && (eq = data.indexOf("=")) > 0) {
            ret.put(data.substring(0, eq), data.substring(eq + 1));
        }
        return ret;
    }

    /**
     * Appends length random characters to preffix, each drawn from 62 values: 0 to 9 as digits, 10
     * to 35 as A to Z, and 36 to 61 as a to z.
     */
    public static String randomString(int length, String preffix) {
        String ret = preffix;
        int r = 0;
        if (random == null) {
            random = new LcgRandom();
            long timeSeed = System.currentTimeMillis();
            random.setSeed(timeSeed);
        }

        for (int i = 0; i < length; i++) {
            r = random.nextInt() % 62;
            byte[] c;
            if (r < 10) {
                ret += Integer.toString(r);
            } else if (r < 36) {
                c = new byte[1];
                c[0] = (byte) (r - 10 + 65);
                ret += new String(c);
            } else if (r < 62) {
                c = new byte[1];
                c[0] = (byte) (r - 36 + 97);
                ret += new String(c);
            }
        }
        // Upper-casing merges the two letter ranges, so r 12 (byte 67) and r 38 (byte 99) both end
        // as "C"; trim also applies to the prefix.
        ret = ret.toUpperCase().trim();
        return ret;
    }

    /**
     * Keeps only the ASCII digits 0 to 9, in order, so "a1-b2" gives "12".
     */
    public static String extractDigits(final String v) {
        char c;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < v.length(); i++) {
            c = v.charAt(i);
            if ((c >= '0') && (c <= '9')) {
                buf.append(c);
            }
        }
        return new String(buf);
    }

    /**
     * Returns a copy of v with every o replaced by n.
     */
    public static String replaceChar(String v, char o, char n) {
        StringBuffer buf = new StringBuffer();
        char c;
        for (int i = 0; i < v.length(); i++) {
            c = v.charAt(i);
            if (c == o) {
                buf.append(n);
            } else {
                buf.append(c);
            }
        }
        return new String(buf);
    }

}
