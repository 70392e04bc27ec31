/*
 * One run of a rich text (RichTextParser): type 0 plain text, 1 bold, 2 an image whose text is its
 * url.
 */
package unnamed;

public final class TextSegment {
    public int type;
    public String text;
}
