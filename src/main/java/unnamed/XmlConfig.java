/*
 * Reads an XML resource once, at construction, and walks its element tree to build a list of
 * TextHelper entries, one per service or menu element. Each entry also collects the param elements
 * that follow it as SelectionConfig items. load turns the ISO-8859-1 resource into an XmlNode tree with
 * XmlReader and XmlTreeParser, then hands the root to parseNode, which recurses depth-first with a
 * depth counter. Only the tag name passed to checkEncoding, the search attribute passed to
 * checkFlag and param attributes have a lasting effect; other values are read and dropped. All
 * errors are swallowed, so a bad file leaves services partly filled or empty.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Loads the XML service/menu configuration from a resource and collects
 * its service and menu elements as {@code TextHelper} entries in
 * {@link #services}. Custom parameters ({@code param} tags) are stored as
 * {@code SelectionConfig} objects inside the last collected entry.
 */
public final class XmlConfig {

    /**
     * Path of the XML configuration resource.
     */
    public String resourcePath = ServiceConfig.servicePath;
    /**
     * Service and menu entries collected from the configuration.
     */
    public Vector services = new Vector();
    /**
     * Incremented for every element below the root that is not a {@code param}.
     */
    public int currentIndex = -1;

    /**
     * Loads the configuration from {@link #resourcePath}.
     */
    public XmlConfig() {
        try {
            load();
        } catch (IOException e) {
        }
    }

    /**
     * IOExceptions are ignored silently and other exceptions are logged with
     * ErrorLog.logException; either way the constructor returns normally.
     */
    private void load() throws IOException {
        InputStream is = null;
        try {
            try {
                is = getClass().getResourceAsStream(
                        resourcePath);
                InputStreamReader reader = new InputStreamReader(is, "ISO-8859-1");
                XmlReader xmlReader = new XmlReader();
                xmlReader.read(reader);
                XmlTreeParser xmlTreeParser = new XmlTreeParser();
                // The root is parsed at depth 0, where its own attributes are ignored and no entry
                // is created for it.
                this.parseNode(xmlTreeParser.parse(xmlReader, true), 0);
                return;
            } catch (IOException e) {
            } catch (Exception e) {
                ErrorLog.logException(e);
            }
        } catch (Throwable e) {
        }
        finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each call has its own catch, so an exception abandons only the rest of this element and its
     * subtree, while the caller's loop still visits its siblings.
     */
    private void parseNode(XmlNode node, int deep) {
        try {
            // The general section ends the walk for its subtree. Its numbers are parsed only as a
            // check, and a non-numeric value throws into the catch, which skips the remaining
            // general children.
            if (node.tagName != null && node.tagName.toLowerCase().equals("general")) {
                // values of the general section are read but not kept
                for (int i = 0; i < node.children.size(); i++) {
                    XmlNode subNode = (XmlNode) node.children.elementAt(i);
                    if (subNode.tagName != null) {
                        if (subNode.tagName.toLowerCase().equals("freesmslength")) {
                            Integer.parseInt(subNode.getAttribute("value"));
                        } else if (subNode.tagName.toLowerCase().equals("freesmsday")) {
                            Integer.parseInt(subNode.getAttribute("value"));
                        } else if (subNode.tagName.toLowerCase().equals("registerurl")) {
                            subNode.getAttribute("value");
                        } else if (subNode.tagName.toLowerCase().equals("freesmsurl")) {
                            subNode.getAttribute("value");
                        } else if (subNode.tagName.toLowerCase().equals("checkversionurl")) {
                            subNode.getAttribute("value");
                        } else if (subNode.tagName.toLowerCase().equals("getconfigurl")) {
                            subNode.getAttribute("value");
                        } else if (subNode.tagName.toLowerCase().equals("gprs")) {
                            subNode.getAttribute("sms");
                            subNode.getAttribute("target");
                        } else if (subNode.tagName.toLowerCase().equals("getactivecode")) {
                            subNode.getAttribute("sms");
                            subNode.getAttribute("target");
                        } else if (subNode.tagName.toLowerCase().equals("changenumber")) {
                            subNode.getAttribute("sms");
                            subNode.getAttribute("target");
                        }
                    }
                }
                return;
            } else if (node.tagName != null && node.tagName.toLowerCase().equals("time")) {
                node.children.elementAt(0);
                return;
            }
            SelectionConfig param = null;
            // Below the root a text node has a null tagName and throws here, so text content is
            // ignored outside the brief handling.
            if (deep == 0 || node.tagName.toLowerCase().equals("param")) {
                if (node.tagName.toLowerCase().equals("param")) {
                    param = new SelectionConfig();
                }
            } else {
                // Tag names are matched case-sensitively here, while the other checks lower-case
                // them first. Every non-param element below the root advances currentIndex,
                // whether or not it creates an entry.
                if (node.tagName.equals("service") || node.tagName.equals("menu")) {
                    services.addElement(new TextHelper());
                    ((TextHelper) services.lastElement()).checkEncoding(node.tagName);
                }
                currentIndex++;
            }
            String[] attrNames = node.getAttributeNames();
            for (int i = 0; i < attrNames.length; i++) {
                if (deep == 0 || node.tagName.toLowerCase().equals("param")) {
                    if (node.tagName.toLowerCase().equals("param") && param != null) {
                        param.setProperty(attrNames[i], node.getAttribute(attrNames[i]));
                    }
                } else if (attrNames[i].toLowerCase().equals("id")) {
                    services.lastElement();
                    node.getAttribute(attrNames[i]);
                } else if (attrNames[i].toLowerCase().equals("name")) {
                    services.lastElement();
                    node.getAttribute(attrNames[i]);
                } else if (attrNames[i].toLowerCase().equals("icon")) {
                    services.lastElement();
                    node.getAttribute(attrNames[i]);
                } else if (attrNames[i].toLowerCase().equals("sms")) {
                    services.lastElement();
                    node.getAttribute(attrNames[i]);
                } else if (attrNames[i].toLowerCase().equals("target")) {
                    services.lastElement();
                    node.getAttribute(attrNames[i]);
                } else if (attrNames[i].toLowerCase().equals("parentid")) {
                    services.lastElement();
                    node.getAttribute(attrNames[i]);
                } else if (attrNames[i].toLowerCase().equals("search")) {
                    // search is the only attribute that changes an entry. It goes to the last
                    // entry created, which belongs to an earlier element when this one is not
                    // service or menu; with no entry yet, lastElement throws.
                    TextHelper service = (TextHelper) services.lastElement();
                    service.checkFlag(node.getAttribute(attrNames[i]));
                } else if (attrNames[i].toLowerCase().equals("irc")) {
                    services.lastElement();
                    node.getAttribute(attrNames[i]);
                } else if (attrNames[i].toLowerCase().equals("ir")) {
                    services.lastElement();
                    node.getAttribute(attrNames[i]);
                } else if (attrNames[i].toLowerCase().equals("url")) {
                    services.lastElement();
                    node.getAttribute(attrNames[i]);
                }
            }

            if (node.tagName.toLowerCase().equals("brief")) {
                services.lastElement();
                serialize(node);
            }
            // A param is attached to the most recent service or menu entry; if there is no entry
            // yet, lastElement throws and the param is dropped.
            if (node.tagName.toLowerCase().equals("param")) {
                TextHelper service = (TextHelper) services.lastElement();
                service.items.addElement(param);
            }

            // Children are visited in document order after the parent's entry exists, so a param
            // binds to the nearest preceding service or menu, including an ancestor.
            for (int i = 0; i < node.children.size(); i++) {
                XmlNode subNode = (XmlNode) node.children.elementAt(i);
                parseNode(subNode, deep + 1);
            }

        } catch (Exception e) {
            String info = "XML Parse dumXML 2 " + e.toString();
        }
    }

    /**
     * Convert the children of a parsed {@link XmlNode} back into an XML fragment string.
     *
     * <p>The method recursively iterates over the children of the supplied
     * {@code node}:
     * <ul>
     *   <li>A child with a non-null {@code tagName} is rendered as an element
     *       with its attributes; a child without content of its own is
     *       self-closed ({@code &lt;tag attr="value" /&gt;}).</li>
     *   <li>A child with a null {@code tagName} is raw text content and is
     *       appended as-is.</li>
     * </ul>
     *
     * <p>No escaping of attribute values or text is performed.
     *
     * @param node root node whose children will be serialized
     * @return raw XML string representing the node's children (not including {@code node} itself)
     */
    public static String serialize(XmlNode node) {
        // For an element holding <b x="1"/> followed by the text hi, the result is <b x="1" />hi.
        // A child whose own children all render empty is self-closed, just like one with no
        // children.
        String ret = "";
        for (int i = 0; i < node.children.size(); i++) {
            XmlNode subNode = (XmlNode) node.children.elementAt(i);
            String inner = serialize(subNode);
            if (inner.equals("")) {
                if (subNode.tagName != null) {
                    ret += "<" + subNode.tagName + buildAttributes(subNode.getAttributeNames(), subNode) + " />";
                } else {
                    ret += subNode.text;
                }
            } else {
                ret += "<" + subNode.tagName + buildAttributes(subNode.getAttributeNames(), subNode) + ">" + inner + "</" + subNode.tagName + ">";
            }
        }
        return ret;
    }

    /**
     * Build the attribute segment for an opening tag.
     * Each attribute is rendered as {@code name="value"} and prefixed with a
     * single space so it can be concatenated directly after the element name.
     *
     * @param attrNames attribute names
     * @param node      node providing attribute values
     * @return concatenated attribute string (may be empty string if none)
     */
    private static String buildAttributes(String[] attrNames, XmlNode node) {
        // For the names id and n with values 1 and x this yields  id="1" n="x", including the
        // leading space.
        String ret = "";
        for (int i = 0; i < attrNames.length; i++) {
            ret += " " + attrNames[i] + "=\"" + node.getAttribute(attrNames[i]) + "\"";
        }
        return ret;
    }
}
