/*
 * A small pull reader over XML text. read (or setInput) takes the whole input, and each next moves
 * to the following event: eventType 2 is a start tag (name, attributeCount and the attribute
 * getters), 3 an end tag (name), 4 a run of text (getText, isWhitespace) and 1 the end of the
 * document. An empty element tag gives a start and an end event; white space outside the root
 * element gives no event. The XML declaration, processing instructions, comments and DOCTYPE are
 * skipped, and a CDATA section is text. The five predefined entities and character references are
 * decoded in text and attribute values; any other '&' is kept as it stands. An end tag that does
 * not close the open element, an unquoted attribute value, or the input ending inside an element
 * throws an Exception from next.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Stack;
import java.util.Vector;

public final class XmlReader {
    /**the current event: 1 end of document, 2 start tag, 3 end tag, 4 text*/
    public int eventType;
    /**the tag name of a start or end tag*/
    public String name;
    /**the number of attributes of a start tag*/
    public int attributeCount;

    private final Vector attributes = new Vector();
    private final Stack openTags = new Stack();
    private String text;
    private String input = "";
    private int pos;
    /**set after an empty element tag, whose end event comes next*/
    private boolean emptyElement;

    /**
     * Takes all the characters of the reader as the input and starts before its first event.
     */
    public final void read(Reader reader) throws IOException {
        StringBuffer buf = new StringBuffer();
        char[] chunk = new char[1024];
        int count;
        while ((count = reader.read(chunk)) != -1) {
            buf.append(chunk, 0, count);
        }
        input = buf.toString();
        pos = 0;
        eventType = 0;
        emptyElement = false;
        openTags.removeAllElements();
    }

    public final void setInput(Reader reader) throws IOException {
        read(reader);
    }

    public final void next() throws Exception {
        attributeCount = 0;
        attributes.removeAllElements();
        text = null;
        if (emptyElement) {
            emptyElement = false;
            eventType = 3;
            name = (String) openTags.pop();
            return;
        }
        while (true) {
            if (pos >= input.length()) {
                if (!openTags.isEmpty()) {
                    throw new Exception("Unexpected end of document in <" + openTags.peek() + ">");
                }
                eventType = 1;
                name = null;
                return;
            }
            if (input.charAt(pos) != '<') {
                int end = input.indexOf('<', pos);
                if (end < 0) {
                    end = input.length();
                }
                text = decode(input.substring(pos, end));
                pos = end;
                if (openTags.isEmpty() && isWhitespace()) {
                    continue;
                }
                eventType = 4;
                name = null;
                return;
            }
            if (input.startsWith("<!--", pos)) {
                pos = skipPast("-->");
            } else if (input.startsWith("<![CDATA[", pos)) {
                int end = indexOrThrow("]]>", pos);
                text = input.substring(pos + 9, end);
                pos = end + 3;
                eventType = 4;
                name = null;
                return;
            } else if (input.startsWith("<?", pos)) {
                pos = skipPast("?>");
            } else if (input.startsWith("<!", pos)) {
                pos = skipPast(">");
            } else if (input.startsWith("</", pos)) {
                int end = indexOrThrow(">", pos);
                name = input.substring(pos + 2, end).trim();
                pos = end + 1;
                if (openTags.isEmpty() || !openTags.peek().equals(name)) {
                    throw new Exception("Unexpected end tag </" + name + ">");
                }
                openTags.pop();
                eventType = 3;
                return;
            } else {
                readStartTag();
                return;
            }
        }
    }

    private void readStartTag() throws Exception {
        pos++;
        name = readName();
        while (true) {
            skipSpace();
            if (pos >= input.length()) {
                throw new Exception("Unexpected end of document in <" + name);
            }
            char c = input.charAt(pos);
            if (c == '>') {
                pos++;
                break;
            }
            if (c == '/' && input.startsWith("/>", pos)) {
                pos += 2;
                emptyElement = true;
                break;
            }
            String attrName = readName();
            skipSpace();
            if (pos >= input.length() || input.charAt(pos) != '=') {
                throw new Exception("Attribute " + attrName + " without a value in <" + name + ">");
            }
            pos++;
            skipSpace();
            char quote = pos < input.length() ? input.charAt(pos) : ' ';
            if (quote != '"' && quote != '\'') {
                throw new Exception("Attribute " + attrName + " without quotes in <" + name + ">");
            }
            int end = input.indexOf(quote, pos + 1);
            if (end < 0) {
                throw new Exception("Unexpected end of document in <" + name);
            }
            attributes.addElement(attrName);
            attributes.addElement(decode(input.substring(pos + 1, end)));
            pos = end + 1;
        }
        openTags.push(name);
        attributeCount = attributes.size() / 2;
        eventType = 2;
    }

    private String readName() throws Exception {
        int start = pos;
        while (pos < input.length()) {
            char c = input.charAt(pos);
            if (c <= ' ' || c == '>' || c == '/' || c == '=' || c == '<') {
                break;
            }
            pos++;
        }
        if (pos == start) {
            throw new Exception("Name expected at " + pos);
        }
        return input.substring(start, pos);
    }

    private void skipSpace() {
        while (pos < input.length() && input.charAt(pos) <= ' ') {
            pos++;
        }
    }

    private int indexOrThrow(String token, int from) throws Exception {
        int end = input.indexOf(token, from);
        if (end < 0) {
            throw new Exception("Unexpected end of document, " + token + " expected");
        }
        return end;
    }

    private int skipPast(String token) throws Exception {
        return indexOrThrow(token, pos) + token.length();
    }

    private static String decode(String s) {
        int amp = s.indexOf('&');
        if (amp < 0) {
            return s;
        }
        StringBuffer res = new StringBuffer();
        int from = 0;
        while (amp >= 0) {
            res.append(s.substring(from, amp));
            int semi = s.indexOf(';', amp);
            String entity = semi < 0 ? "" : s.substring(amp + 1, semi);
            String value = null;
            if (entity.equals("amp")) {
                value = "&";
            } else if (entity.equals("lt")) {
                value = "<";
            } else if (entity.equals("gt")) {
                value = ">";
            } else if (entity.equals("quot")) {
                value = "\"";
            } else if (entity.equals("apos")) {
                value = "'";
            } else if (entity.startsWith("#")) {
                try {
                    value = String.valueOf((char) (entity.startsWith("#x")
                            ? Integer.parseInt(entity.substring(2), 16)
                            : Integer.parseInt(entity.substring(1))));
                } catch (NumberFormatException e) {
                }
            }
            if (value == null) {
                res.append('&');
                from = amp + 1;
            } else {
                res.append(value);
                from = semi + 1;
            }
            amp = s.indexOf('&', from);
        }
        res.append(s.substring(from));
        return res.toString();
    }

    public final String getAttributeName(int index) {
        return (String) attributes.elementAt(index * 2);
    }

    public final String getAttributeValue(int index) {
        return (String) attributes.elementAt(index * 2 + 1);
    }

    public final String getText() {
        return text;
    }

    public final boolean isWhitespace() {
        return text == null || text.trim().length() == 0;
    }
}
