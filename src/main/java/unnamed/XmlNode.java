/*
 * Holds one parsed XML element in public fields: its tag name, its text, an ordered list of child
 * nodes and a table of attribute strings keyed by name.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is to hold the data for a node in XML tree.
 */
public final class XmlNode
{
    /*the tag name*/
    public String tagName = null;
    /*the text in the XML*/
    public String text = null;
    /*the children nodes*/
    public Vector children = null;
    /*the attribute pairs*/
    public Hashtable attributes = null;

    /**
     * Creates a new XmlNode object.
     *
     * @param size Unused.
     */
    public XmlNode(int size) {
        // Both collections exist from construction, so addChild and setAttribute never meet null;
        // the size argument is ignored.
        children = new Vector();
        attributes = new Hashtable();
    }

    /**
     * Gets the list of attribute names.
     *
     * @return An array of the attribute names in this node.
     */
    public final String[] getAttributeNames() {
        String[] res;
        int index = 0;
        Enumeration keys = attributes.keys();
        // The array is sized to the attribute count and filled in Hashtable enumeration order, not
        // document order; a node with no attributes gives an empty array.
        res = new String[attributes.size()];

        while(keys.hasMoreElements()){
            res[index] = (String)keys.nextElement();
            index++;
        }
        return res;
    }

    /**
     * Associates a new attribute with a named key.
     *
     * @param key The name of the key to use in the hashtable.
     * @param attrib The attribute string to associate with the name space (overrides any previous values).
     */
    public final void setAttribute(String key, String attrib) {
        // A later call with the same key replaces the earlier value, and Hashtable rejects a null
        // key or value with a NullPointerException.
        attributes.put(key, attrib);
    }

    /**
     * Gets one of the attributes associated with this node.
     *
     * @param name The attribute name.
     *
     * @return An associated string or null.
     */
    public final String getAttribute(String name) {
        // Returns null for an absent name, which the AttributeParser helpers turn into their
        // defaults.
        return (String)attributes.get(name);
    }

    /**
     * Associates a new child node with this node.
     *
     * @param child The new child node.
     */
    public final void addChild(XmlNode child) {
        children.addElement(child);
    }

    /**
     * Gets the text of the first child element with the given tag name.
     *
     * @param name The tag name.
     *
     * @return The text nodes of that child joined, or null when there is no such child.
     */
    public final String getChildText(String name) {
        for (int i = 0; i < children.size(); i++) {
            XmlNode child = (XmlNode) children.elementAt(i);
            if (name.equals(child.tagName)) {
                StringBuffer text = new StringBuffer();
                for (int j = 0; j < child.children.size(); j++) {
                    XmlNode part = (XmlNode) child.children.elementAt(j);
                    if (part.tagName == null) {
                        text.append(part.text);
                    }
                }
                return text.toString();
            }
        }
        return null;
    }

}
