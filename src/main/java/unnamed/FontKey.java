/*
 * Reads a font's name, size, colorName and bold flag from an XML node's attributes and turns them
 * into a text key made of name, size, style suffixes and colorName.
 */
package unnamed;

/**
 * 字体信息
 */
public final class FontKey {
    /**
     * 字体名称
     */
    private String name;
    /**
     * 字体大小
     */
    private int size;

    private String colorName;

    private boolean bold;
    private boolean italic;

    public FontKey(XmlNode node) {
        this.name = node.getAttribute(AppConfig.KEY_F);
        this.size = AttributeParser.parseIntOr(node.getAttribute(AppConfig.KEY_S), 0);
        this.colorName = node.getAttribute(AppConfig.KEY_C);

        this.bold = AttributeParser.parseIntOr(node.getAttribute(AppConfig.KEY_B), 0) == 1;
        this.italic = false;
        final String s =  this.name + this.size + (this.bold ? "_bold" : "") + (this.italic ? "_italic" : "") + "_" + this.colorName;
    }

    public final String toString() {
        // For name "f", size 12, bold and colorName "c" this yields "f12_bold_c"; italic is set false
        // in the constructor and never changed, so "_italic" never appears.
        return this.name + this.size + (this.bold ? "_bold" : "") + (this.italic ? "_italic" : "") + "_" + colorName;
    }
}
