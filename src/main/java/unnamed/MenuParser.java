/*
 * Builds the application's menu from an XML document, read as ISO-8859-1 either from a classpath
 * resource or from a byte stream given to the constructor. Each constructor reads the text with
 * XmlReader, turns it into an XmlNode tree with XmlTreeParser, and walks the tree with parseNode,
 * so all parsing is finished once construction returns. The walk appends a MenuItem for each menu
 * or service element and fills the latest item from later attributes, params and brief text. It
 * also writes settings from general and time elements into static fields of ActivationState, which
 * the rest of the program shares.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class MenuParser {
    /**
     * Copied from ServiceConfig when the object is created, before the constructor body runs;
     * since loading happens inside the constructor, assigning this field afterwards does not
     * reload anything.
     */
    public String resourcePath = ServiceConfig.servicePath;
    /**
     * Holds MenuItem objects in document order; attributes, params and brief text of later
     * elements are always written to the last one, so the order of elements in the XML decides
     * which item they belong to.
     */
    public Vector menuItems = new Vector();
    // Counts the menu/service elements met below the root (params excluded)
    public int elementCount = -1;

    /**
     * Loads from resourcePath; loadFromResource catches its own failures, so a failed load leaves
     * menuItems empty or partly filled.
     */
    public MenuParser() {
        try {
            loadFromResource();
        } catch (IOException unused) {
        }
    }

    /**
     * Parses the given bytes instead of the resource; the stream is read to its end but not closed
     * here.
     */
    public MenuParser(ByteArrayInputStream byteArrayInputStream) {
        try {
            loadFromStream(byteArrayInputStream);
        } catch (IOException unused) {
        }
    }

    private void loadFromResource() throws IOException {
        try {
            try {
                // getResourceAsStream returns null for a missing resource, which makes the reader
                // constructor throw; that exception is logged by the second catch rather than
                // silently dropped.
                InputStream xml = getClass().getResourceAsStream(this.resourcePath);
                InputStreamReader inputStreamReader = new InputStreamReader(xml, "ISO-8859-1");
                XmlReader xmlReader = new XmlReader();
                xmlReader.read(inputStreamReader);
                inputStreamReader.close();
                XmlTreeParser xmlParser = new XmlTreeParser();
                // Parsing starts at depth 0, so the root element itself creates no MenuItem.
                parseNode(xmlParser.parse(xmlReader, true), 0);
            } catch (IOException unused) {
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        } catch (Throwable unused) {
        }
    }

    private void loadFromStream(ByteArrayInputStream byteArrayInputStream) throws IOException {
        try {
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream, "ISO-8859-1");
                XmlReader xmlReader = new XmlReader();
                xmlReader.read(inputStreamReader);
                XmlTreeParser xmlParser = new XmlTreeParser();
                parseNode(xmlParser.parse(xmlReader, true), 0);
            } catch (IOException unused) {
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        } catch (Throwable unused) {
        }
    }

    /**
     * Handles one element and recurses into its children with depth plus one. Every call has its
     * own catch, so an exception in one subtree, such as calling lastElement while menuItems is
     * still empty, abandons only that element and its descendants while its siblings are still
     * parsed.
     */
    private void parseNode(XmlNode xmlElement, int depth) {
        try {
            if (xmlElement.tagName == null || !xmlElement.tagName.toLowerCase().equals("general")) {
                if (xmlElement.tagName != null && xmlElement.tagName.toLowerCase().equals("time")) {
                    // Only the first child's text is used; a time element without children throws
                    // and is skipped by the catch.
                    ActivationState.releaseDate = ((XmlNode) xmlElement.children.elementAt(0)).text;
                    return;
                }
                SelectionConfig selectionConfig = null;
                // The root (depth 0) adds no item and is not counted; a param element, at any
                // depth, gets a fresh SelectionConfig instead of being treated as a menu entry.
                if (depth == 0 || xmlElement.tagName.toLowerCase().equals("param")) {
                    if (xmlElement.tagName.toLowerCase().equals("param")) {
                        selectionConfig = new SelectionConfig();
                    }
                } else {
                    // Unlike the other tag tests this one is case-sensitive, so only lowercase
                    // service or menu creates an item; any other element below the root, such as
                    // brief, adds none but still has its attributes copied onto the last item.
                    if (xmlElement.tagName.equals("service") || xmlElement.tagName.equals("menu")) {
                        this.menuItems.addElement(new MenuItem());
                        ((MenuItem) this.menuItems.lastElement()).setType(xmlElement.tagName);
                    }
                    // Incremented for every element below the root that reaches this point,
                    // including brief and tags that create no item; general and time return before
                    // it. Starting at -1, a root holding one menu with one brief ends at 1.
                    this.elementCount++;
                }
                String[] attributeNames = xmlElement.getAttributeNames();
                for (int attrIndex = 0; attrIndex < attributeNames.length; attrIndex++) {
                    if (depth != 0 && !xmlElement.tagName.toLowerCase().equals("param")) {
                        if (attributeNames[attrIndex].toLowerCase().equals("id")) {
                            ((MenuItem) this.menuItems.lastElement()).id = xmlElement.getAttribute(attributeNames[attrIndex]);
                        } else if (attributeNames[attrIndex].toLowerCase().equals("name")) {
                            ((MenuItem) this.menuItems.lastElement()).name = xmlElement.getAttribute(attributeNames[attrIndex]);
                        } else if (attributeNames[attrIndex].toLowerCase().equals("icon")) {
                            ((MenuItem) this.menuItems.lastElement()).icon = xmlElement.getAttribute(attributeNames[attrIndex]);
                        } else if (attributeNames[attrIndex].toLowerCase().equals("sms")) {
                            ((MenuItem) this.menuItems.lastElement()).sms = xmlElement.getAttribute(attributeNames[attrIndex]);
                        } else if (attributeNames[attrIndex].toLowerCase().equals("target")) {
                            ((MenuItem) this.menuItems.lastElement()).target = xmlElement.getAttribute(attributeNames[attrIndex]);
                        } else if (attributeNames[attrIndex].toLowerCase().equals("parentid")) {
                            // The parent id is read but not stored
                            this.menuItems.lastElement();
                            xmlElement.getAttribute(attributeNames[attrIndex]);
                        } else if (attributeNames[attrIndex].toLowerCase().equals("search")) {
                            ((MenuItem) this.menuItems.lastElement()).setSearch(xmlElement.getAttribute(attributeNames[attrIndex]));
                        } else if (attributeNames[attrIndex].toLowerCase().equals("irc")) {
                            ((MenuItem) this.menuItems.lastElement()).irc = xmlElement.getAttribute(attributeNames[attrIndex]);
                        } else if (attributeNames[attrIndex].toLowerCase().equals("ir")) {
                            ((MenuItem) this.menuItems.lastElement()).ir = xmlElement.getAttribute(attributeNames[attrIndex]);
                        } else if (attributeNames[attrIndex].toLowerCase().equals("url")) {
                            ((MenuItem) this.menuItems.lastElement()).url = xmlElement.getAttribute(attributeNames[attrIndex]);
                        }
                    } else if (xmlElement.tagName.toLowerCase().equals("param") && selectionConfig != null) {
                        // Root attributes fall through both branches and are ignored; param
                        // attributes go to setProperty, which keeps id, name, datatype and
                        // valuelist.
                        selectionConfig.setProperty(attributeNames[attrIndex], xmlElement.getAttribute(attributeNames[attrIndex]));
                    }
                }
                // Stores the brief's children as rebuilt markup. They are not read as elements of
                // the menu, so the attributes of its inline markup leave the item's fields alone.
                if (xmlElement.tagName.toLowerCase().equals("brief")) {
                    ((MenuItem) this.menuItems.lastElement()).brief = buildInnerXml(xmlElement);
                    return;
                }
                // Attached only after the loop above has set all its attributes, so the
                // SelectionConfig is complete when added to the latest item.
                if (xmlElement.tagName.toLowerCase().equals("param")) {
                    ((MenuItem) this.menuItems.lastElement()).params.addElement(selectionConfig);
                }
                // Children are visited in order, which keeps menuItems in document order.
                for (int childIndex = 0; childIndex < xmlElement.children.size(); childIndex++) {
                    parseNode((XmlNode) xmlElement.children.elementAt(childIndex), depth + 1);
                }
                return;
            }
            // Each child of general sets one or two static fields; unknown tags and text children
            // are ignored.
            for (int settingIndex = 0; settingIndex < xmlElement.children.size(); settingIndex++) {
                XmlNode settingNode = (XmlNode) xmlElement.children.elementAt(settingIndex);
                if (settingNode.tagName != null) {
                    if (settingNode.tagName.toLowerCase().equals("freesmslength")) {
                        // A non-numeric value throws NumberFormatException, which skips every
                        // later setting in this general element.
                        ActivationState.itemWidth = Integer.parseInt(settingNode.getAttribute("value"));
                    } else if (settingNode.tagName.toLowerCase().equals("freesmsday")) {
                        // The result is discarded, yet a non-numeric value still throws here and
                        // stops the remaining settings.
                        Integer.parseInt(settingNode.getAttribute("value"));
                    } else if (settingNode.tagName.toLowerCase().equals("registerurl")) {
                        ActivationState.registerUrl = settingNode.getAttribute("value");
                    } else if (settingNode.tagName.toLowerCase().equals("freesmsurl")) {
                        ActivationState.sendMessageUrl = settingNode.getAttribute("value");
                    } else if (settingNode.tagName.toLowerCase().equals("checkversionurl")) {
                        ActivationState.checkVersionUrl = settingNode.getAttribute("value");
                    } else if (settingNode.tagName.toLowerCase().equals("getconfigurl")) {
                        ActivationState.configUrl = settingNode.getAttribute("value");
                    } else if (settingNode.tagName.toLowerCase().equals("gprs")) {
                        // Both attributes of gprs are read: sms goes to serviceName and target to
                        // subscribeText; getactivecode and changenumber below split sms and target
                        // the same way.
                        ActivationState.serviceName = settingNode.getAttribute("sms");
                        ActivationState.subscribeText = settingNode.getAttribute("target");
                    } else if (settingNode.tagName.toLowerCase().equals("getactivecode")) {
                        ActivationState.registerKeyword = settingNode.getAttribute("sms");
                        ActivationState.shortCode = settingNode.getAttribute("target");
                    } else if (settingNode.tagName.toLowerCase().equals("changenumber")) {
                        ActivationState.replyText = settingNode.getAttribute("sms");
                        ActivationState.messageText = settingNode.getAttribute("target");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in this element is discarded without logging, unlike in the load
            // methods.
            e.toString();
        }
    }

    /**
     * Rebuilds the markup inside an element, without the element's own tag. A child whose rebuilt
     * content is empty becomes a self-closing tag, or its text if it is a text node; otherwise it
     * is wrapped in open and close tags. For a text child "Hi " followed by a b element holding x,
     * the result is "Hi <b>x</b>"; an empty b gives "Hi <b />".
     */
    private String buildInnerXml(XmlNode xmlElement) {
        String str = "";
        for (int i = 0; i < xmlElement.children.size(); i++) {
            XmlNode childElement = (XmlNode) xmlElement.children.elementAt(i);
            String innerXml = buildInnerXml(childElement);
            if (innerXml.equals("")) {
                if (childElement.tagName != null) {
                    str = new StringBuffer().append(str).append("<").append(childElement.tagName)
                            .append(attributesToString(childElement.getAttributeNames(), childElement)).append(" />").toString();
                } else {
                    str = str + childElement.text;
                }
            } else {
                String str2 = new StringBuffer().append(str).append("<").append(childElement.tagName)
                        .append(attributesToString(childElement.getAttributeNames(), childElement)).append(">").toString();
                str = new StringBuffer().append(str2).append(innerXml).append("</").append(childElement.tagName).append(">").toString();
            }
        }
        return str;
    }

    /**
     * Renders each named attribute as a leading space plus name="value", in array order; names a
     * and b with values 1 and 2 give ` a="1" b="2"`, and an empty array gives an empty string.
     */
    private static String attributesToString(String[] attrList, XmlNode xmlElement) {
        String str = "";
        for (int i = 0; i < attrList.length; i++) {
            str = str + " " + attrList[i] + "=\"" + xmlElement.getAttribute(attrList[i]) + "\"";
        }
        return str;
    }
}
