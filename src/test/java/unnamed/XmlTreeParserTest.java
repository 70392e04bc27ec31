/*
 * Checks that XmlTreeParser turns text read by XmlReader into XmlNode trees. The cases cover
 * nested elements with their attributes, text nodes with entities, character references and CDATA
 * decoded, whitespace-only text kept on request, and exceptions on malformed input. Every case
 * goes through the parse helper, which reads the whole string before parsing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;

public class XmlTreeParserTest {

    private static XmlNode parse(String xml, boolean skipWhitespace) throws Exception {
        XmlReader reader = new XmlReader();
        reader.read(new StringReader(xml));
        return new XmlTreeParser().parse(reader, skipWhitespace);
    }

    private static XmlNode child(XmlNode node, int index) {
        return (XmlNode) node.children.elementAt(index);
    }

    @Test
    public void pageXmlGivesNestedElementsAttributesAndDecodedText() throws Exception {
        XmlNode page = parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!-- home -->\n<page w=\"100%\" roll='1'>\n"
                + "  <label f=\"arial\" s=\"10\">Tom &amp; Jerry &#65;&#x42;</label>\n"
                + "  <li action=\"newpage\" actionParam=\"id=2&amp;save=1\"><it/><![CDATA[a<b]]></li>\n"
                + "</page>", true);

        assertEquals("page", page.tagName);
        assertEquals("100%", page.getAttribute("w"));
        assertEquals("1", page.getAttribute("roll"));
        // The declaration, the comment and the whitespace between elements leave no nodes, so page
        // has only label and li as children.
        assertEquals(2, page.children.size());

        XmlNode label = child(page, 0);
        assertEquals("label", label.tagName);
        assertEquals(2, label.getAttributeNames().length);
        assertEquals(1, label.children.size());
        // Text is a child node with a null tagName; &amp;, &#65; and &#x42; decode to &, A and B.
        assertNull(child(label, 0).tagName);
        assertEquals("Tom & Jerry AB", child(label, 0).text);

        XmlNode li = child(page, 1);
        // Attribute values are decoded as well: id=2&amp;save=1 becomes id=2&save=1.
        assertEquals("id=2&save=1", li.getAttribute("actionParam"));
        assertEquals("it", child(li, 0).tagName);
        assertEquals(0, child(li, 0).children.size());
        // CDATA comes out as written, so a<b needs no escape and becomes the li's second child,
        // after the empty it element.
        assertEquals("a<b", child(li, 1).text);
    }

    @Test
    public void menuXmlKeepsEscapedMarkupAsTextAndWhitespaceWhenAsked() throws Exception {
        String menu = "<menu>\n <service id=\"7\" name=\"News\" sms=\"DK\">"
                + "<brief>&lt;b&gt;Daily&lt;/b&gt; &amp;amp; more</brief>"
                + "<param id=\"p\" datatype=\"text\" valuelist=\"a;b\"/></service>\n</menu>";

        XmlNode root = parse(menu, true);
        XmlNode service = child(root, 0);
        assertEquals(1, root.children.size());
        assertEquals("7", service.getAttribute("id"));
        // Only one decoding pass is made: &lt;b&gt; becomes the text <b>, not an element, and
        // &amp;amp; becomes &amp;.
        assertEquals("<b>Daily</b> &amp; more", child(child(service, 0), 0).text);
        assertEquals("a;b", child(service, 1).getAttribute("valuelist"));

        // without skipWhitespace the whitespace between elements stays as text nodes
        root = parse(menu, false);
        // The three children are the leading "\n " text, the service element and the trailing "\n"
        // before </menu>.
        assertEquals(3, root.children.size());
        assertEquals("\n ", child(root, 0).text);
    }

    @Test
    public void malformedInputThrows() throws Exception {
        try {
            // Text outside any element is refused at once, and the message names the parser's
            // state.
            parse("text first <page/>", true);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Illegal XML state"));
        }
        // An unclosed element, a mismatched end tag and an unquoted attribute value must each
        // throw; any exception counts.
        String[] bad = {"<page><label>open", "<page><label></page>", "<page w=100></page>"};
        for (int i = 0; i < bad.length; i++) {
            try {
                parse(bad[i], true);
                fail("parsed: " + bad[i]);
            } catch (Exception expected) {
            }
        }
    }
}
