/*
 * Draws and measures text with a strip image of glyphs. A character's index in the "font.string"
 * agent property selects, in FontData, its pixel width (glyphWidths) and its x offset in the strip
 * (glyphOffsets). Characters not in that string, such as spaces, draw nothing and advance by 3
 * pixels. The line height is always the strip's height. textWidth uses the same widths, so it
 * matches drawing with the default spacing, and wrapText uses it to split text into lines that fit
 * a pixel width.
 *
 * The portal makes its fonts from a strip image and the path of its .dat file, and draws on a
 * ScreenGraphics at x, y; lineHeight and height are the strip's height. It draws, measures and
 * wraps the text it is given as toDisplay turns it: toDisplay (also localize, formatText,
 * toGlyphs) turns text that was read from the network as ISO-8859-1 but holds UTF-8 bytes back
 * into its characters, and leaves any other text as it is; unescape
 * (also stripTags, stripMarkup) drops markup tags and decodes the XML entities; normalize (also
 * plainText) turns line breaks and tabs into spaces, folds runs of spaces and trims.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class BitmapFont {

    private Image fontImage;
    private FontData glyphs;
    public int lineHeight, height;

    public BitmapFont(String fontName, FontData glyphs, Image img) {
        this.glyphs = glyphs;
        this.fontImage = img;
        this.lineHeight = this.height = img.getHeight();
    }

    /**
     * The portal's font: datPath is "/font/font_<name>.dat", read as FontData reads it.
     */
    public BitmapFont(ActivationState state, Image img, String datPath, int style) {
        this(datPath, new FontData(datPath.substring("/font/font_".length(), datPath.length() - ".dat".length())), img);
    }

    /**
     * Trims trailing spaces, then draws each glyph by clipping to its cell and copying that part
     * of the strip.
     */
    public final void drawText(Graphics g, String text, Point location, int fitWidth) {
        while (text.endsWith(" ")) {
            text = text.substring(0, text.length() - 1);
        }
        int dx = 0;
        int h = this.fontImage.getHeight();
        String pattern = (String) AppConfig.agentProperties.get("font.string");
        int spacing = 3;
        // A fitWidth above 2 turns on justification: gaps between glyphs are widened so the text
        // fills fitWidth minus 2. For example, a fitWidth of 202 gives 200; with 170 pixels of
        // glyphs and 3 gaps, 200-170-9 = 21 is under 40, so each gap becomes 10. With 100 pixels
        // of glyphs the slack is 91, so gaps stay at 3.
        if (fitWidth > 2) {
            fitWidth -= 2;
            int totalCharWidth = 0;
            int spaceCount = 0;
            for (int i = 0; i < text.length(); i++) {
                int idx;
                if ((idx = pattern.indexOf(text.charAt(i))) >= 0) {
                    totalCharWidth += this.glyphs.glyphWidths[idx];
                } else {
                    spaceCount++;
                }
            }
            if (spaceCount > 0 && fitWidth - totalCharWidth - 3 * spaceCount < 40) {
                spacing = (fitWidth - totalCharWidth) / spaceCount;
            }
        }
        for (int i = 0; i < text.length(); i++) {
            int idx;
            if ((idx = pattern.indexOf(text.charAt(i))) >= 0) {
                g.setClip(location.x + dx, location.y, this.glyphs.glyphWidths[idx], h);
                g.drawRegion(this.fontImage, this.glyphs.glyphOffsets[idx], 0, this.glyphs.glyphWidths[idx], h, 0, location.x + dx, location.y, Graphics.TOP | Graphics.LEFT);
                dx += this.glyphs.glyphWidths[idx];
            } else {
                dx += spacing;
            }
        }
        g.setClip(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
    }

    /**
     * Does no per-glyph clip and relies on the clip the caller has already set on g to cut the
     * right side. Glyphs wholly left of the region are skipped. A glyph that straddles the left
     * edge is drawn from bx pixels into its cell: at x 45, width 8 and edge 50, its last 3 pixels
     * are drawn at 50.
     */
    public final void drawTextClipped(Graphics g, String text, Point location, Region clipping) {
        int dx = 0;
        int h = this.fontImage.getHeight();
        String pattern = (String) AppConfig.agentProperties.get("font.string");
        for (int i = 0; i < text.length(); i++) {
            int idx;
            if ((idx = pattern.indexOf(text.charAt(i))) >= 0) {
                if (clipping.origin.x < location.x + dx + this.glyphs.glyphWidths[idx]) {
                    if (clipping.origin.x <= location.x + dx) {
                        g.drawRegion(this.fontImage, this.glyphs.glyphOffsets[idx], 0, this.glyphs.glyphWidths[idx], h, 0, location.x + dx, location.y, Graphics.TOP | Graphics.LEFT);
                    } else {
                        int bx = clipping.origin.x - location.x - dx;
                        g.drawRegion(this.fontImage, this.glyphs.glyphOffsets[idx] + bx, 0, this.glyphs.glyphWidths[idx] - bx, h, 0, location.x + dx + bx, location.y, Graphics.TOP | Graphics.LEFT);
                    }
                }
                dx += this.glyphs.glyphWidths[idx];
            } else {
                dx += 3;
            }
        }
        // Leaves the clip set to the region, with its size as width and height, for the caller's
        // next drawing.
        g.setClip(clipping.origin.x, clipping.origin.y, clipping.size.x, clipping.size.y);
    }

    private int charWidth(char ch) {
        int idx;
        String pattern = (String) AppConfig.agentProperties.get("font.string");
        if ((idx = pattern.indexOf(ch)) >= 0) {
            return this.glyphs.glyphWidths[idx];
        } else {
            return 3;
        }
    }

    public final int textWidth(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += charWidth(text.charAt(i));
        }
        return w;
    }

    public final int getLineHeight() {
        return fontImage.getHeight();
    }

    public final int getFontHeight() {
        return fontImage.getHeight();
    }

    private static boolean isSpace(char ch) {
        if (ch == ' ' || ch == '\n') {
            return true;
        }
        return false;
    }

    /**
     * Fills lines greedily, one outer pass per line. A first word wider than expectedWidth is cut
     * back character by character, and the next line continues mid-word. Otherwise words are added
     * until the width is exceeded, the text ends or a newline is reached; the newline is consumed.
     * For example, with 5-pixel letters and width 12, "ab cd" gives "ab" and "cd", because "ab "
     * is already 13. Trailing spaces are dropped from a line, but spaces after a newline start the
     * next line.
     */
    public final Vector wrapText(String text, int expectedWidth) {
        Vector lines = new Vector();

        int begin = 0;

        int len = text.length();

        while (begin < len) {
            int start = begin;
            int end = begin;

            while (begin < len && !isSpace(text.charAt(begin))) {
                ++begin;
            }
            int wordWidth;
            if ((wordWidth = textWidth(text.substring(start, begin))) > expectedWidth) {
                // the first word alone is too wide: cut it back character by character
                do {
                    --begin;
                } while ((wordWidth -= textWidth(String.valueOf(text.charAt(begin)))) > expectedWidth);
                end = begin;
            } else {
                boolean eol = false;
                do {
                    int last = begin;
                    while (begin < len && text.charAt(begin) == ' ') {
                        ++begin;
                    }
                    if (begin == len) {
                        end = last;
                        eol = true;
                    } else {
                        switch (text.charAt(begin)) {
                            case 0x000A:
                                end = last;
                                ++begin;
                                eol = true;
                                break;
                            default:
                                if (textWidth(text.substring(start, begin)) > expectedWidth) {
                                    end = last;
                                    eol = true;
                                }
                                break;
                        }
                    }
                    if (!eol) {
                        int wordStart = begin;
                        while (++begin < len && !isSpace(text.charAt(begin))) {
                        }
                        // The word that overflows is not consumed; the next line starts at that
                        // word.
                        if (textWidth(text.substring(start, begin)) > expectedWidth) {
                            end = last;
                            begin = wordStart;
                            eol = true;
                        }
                    }
                } while (!eol);
            }

            lines.addElement(text.substring(start, end));
        }

        return lines;
    }

    /**
     * Line count times line height, plus padding between lines: 3 lines of 12 with padding 2 give
     * 40.
     */
    public final int getTextHeight(Vector lines, int padding) {
        return lines.size() * getLineHeight() + ((lines.size() - 1) * padding);
    }

    public final void drawText(ScreenGraphics g, String text, int x, int y) {
        drawText(g.graphics, toDisplay(text), new Point(x, y), 0);
    }

    public final void drawString(ScreenGraphics g, String text, int x, int y) {
        drawText(g, text, x, y);
    }

    public final void drawTextRaw(ScreenGraphics g, String text, int x, int y) {
        drawText(g, text, x, y);
    }

    public final void drawGlyphs(ScreenGraphics g, String glyphs, int x, int y) {
        drawText(g, glyphs, x, y);
    }

    public final int stringWidth(String text) {
        return textWidth(toDisplay(text));
    }

    public final int rawWidth(String text) {
        return stringWidth(text);
    }

    public final int measure(String text) {
        return stringWidth(text);
    }

    public final int displayWidth(String text) {
        return stringWidth(text);
    }

    public final int substringWidth(String text, int offset, int length) {
        return stringWidth(text.substring(offset, offset + length));
    }

    public final int getHeight() {
        return height;
    }

    public final Vector wrap(String text, int width) {
        return wrapText(toDisplay(text), width);
    }

    public final Vector paginate(String text, int width) {
        return wrap(text, width);
    }

    public static String toDisplay(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                return text;
            }
        }
        try {
            String decoded = new String(text.getBytes("ISO-8859-1"), "UTF-8");
            return decoded.indexOf('\uFFFD') < 0 ? decoded : text;
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String localize(String text) {
        return toDisplay(text);
    }

    public static String formatText(String text) {
        return toDisplay(text);
    }

    public static String toGlyphs(String text) {
        return toDisplay(text);
    }

    public static String unescape(String text) {
        StringBuffer plain = new StringBuffer();
        int tag = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '<') {
                tag = i;
            } else if (c == '>' && tag >= 0) {
                tag = -1;
            } else if (tag < 0) {
                plain.append(c);
            }
        }
        return new GameUtils().unescapeXml(plain.toString());
    }

    public static String stripTags(String text) {
        return unescape(text);
    }

    public static String stripMarkup(String text) {
        return unescape(text);
    }

    public static String normalize(String text) {
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r' || c == '\n' || c == '\t') {
                c = ' ';
            }
            if (c != ' ' || (res.length() > 0 && res.charAt(res.length() - 1) != ' ')) {
                res.append(c);
            }
        }
        return res.toString().trim();
    }

    public static String plainText(String text) {
        return normalize(text);
    }
}
