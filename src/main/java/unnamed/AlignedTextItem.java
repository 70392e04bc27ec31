/*
 * A <label>: text from the tag's content, or its text attribute, in the tag's font (else the
 * parent's) and alignment (a: left, center, right or justify). By default it takes the width left
 * to it in its parent (or w), wraps to it and ends its line, so the next item goes below it; with
 * l="0" it stays one line as wide as its text and the next item follows on its right, as in a
 * marquee row. With an okAction it takes the focus and a tap like the other items.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AlignedTextItem extends Widget {
    public String text;
    private String group;
    private int textAlign;
    private int wrapWidth;
    private Vector lines = new Vector();

    public AlignedTextItem(Widget parent, Point position, XmlNode node) {
        this.itemType = AppConfig.ITEM_TYPE_ALIGNED_TEXT;
        this.parent = parent;
        this.position = position;
        Point pos = new Point(AttributeParser.parseIntOr(node.getAttribute(AppConfig.X), 0),
                AttributeParser.parseIntOr(node.getAttribute(AppConfig.Y), 0));
        if (pos.x != 0 || pos.y != 0) {
            this.position = pos;
        }
        this.key = node.getAttribute(AppConfig.ATTR_ID);
        this.group = AttributeParser.firstNonNull(node.getAttribute(AppConfig.GROUP), "");
        this.text = XmlConfig.serialize(node).trim();
        if (this.text.equals("")) {
            this.text = AttributeParser.firstNonNull(node.getAttribute(AppConfig.TEXT), "");
        }
        this.textAlign = AttributeParser.parseAlign(node.getAttribute(AppConfig.ATTR_A));
        this.lineBreak = AttributeParser.parseIntOr(node.getAttribute(AppConfig.ATTR_LINE_BREAK), 1);
        if (node.getAttribute(AppConfig.KEY_F) != null) {
            this.font = MainCanvas.fontManager.getFont(new FontKey(node).toString());
        }
        this.size = new Point();
        this.wrapWidth = AttributeParser.parsePercent(parent.getSize().x, node.getAttribute(AppConfig.WIDTH),
                getSize().x - (this.position.x - parent.position.x));
        this.applyAttributes(node);
    }

    public final String getTitle() {
        return this.group;
    }

    /**
     * Lays the text out at the label's position, sets its size and returns where the next item
     * goes.
     */
    public final Point computeSize() {
        if (this.lineBreak == 0) {
            this.lines.removeAllElements();
            this.lines.addElement(this.text);
            this.size = new Point(getFont().textWidth(this.text), getFont().getFontHeight());
            return new Point(this.position.x + this.size.x + 3, this.position.y);
        }
        this.lines = getFont().wrapText(this.text, this.wrapWidth);
        this.size = new Point(this.wrapWidth, getFont().getTextHeight(this.lines, 0));
        return new Point(this.position.x, this.position.y + this.size.y);
    }

    /**
     * Draws the lines that lie wholly in the view window (view, viewSize in page space) at their
     * place from the canvas point canvas.
     */
    public final void paint(Point view, Point viewSize, Point canvas) {
        Graphics g = getGraphics();
        BitmapFont f = getFont();
        int x = this.position.x - view.x + canvas.x;
        int y = this.position.y - view.y + canvas.y;
        for (int i = 0; i < this.lines.size(); i++) {
            int top = this.position.y + i * f.getFontHeight();
            if (top >= view.y && top + f.getFontHeight() <= view.y + viewSize.y) {
                String line = ((String) this.lines.elementAt(i)).trim();
                int free = getSize().x - f.textWidth(line);
                int lx = this.textAlign == 1 ? x + free / 2 : this.textAlign == 2 ? x + free : x;
                f.drawText(g, line, new Point(lx, y + i * f.getFontHeight()),
                        this.textAlign == 3 && i < this.lines.size() - 1 ? getSize().x : 0);
            }
        }
        if (this.position.y >= view.y && this.position.y < view.y + viewSize.y) {
            if (this.hasAction) {
                MainCanvas.addHotspot(new HitRegion(x, y, getSize().x, getSize().y, this.okAction, this.okActionParam, getKey()));
            }
            if (this.focused) {
                g.setColor(AppConfig.COLOR_RED);
                g.drawRect(x, y, getSize().x - 1, getSize().y - 1);
            }
        }
    }

    /**
     * Draws the text as one line cut to the clip region, as a marquee or list row shows its
     * children.
     */
    public final void paintClipped(Point view, Point viewSize, Point canvas, Region clip) {
        Graphics g = getGraphics();
        g.setClip(clip.origin.x, clip.origin.y, clip.size.x, clip.size.y);
        getFont().drawTextClipped(g, this.text, new Point(this.position.x - view.x + canvas.x,
                this.position.y - view.y + canvas.y), clip);
        g.setClip(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
    }

    /**
     * Stretches the last page range to the label's bottom, or starts a new range from its end when
     * the label does not fit in pageHeight from the range's start.
     */
    public final void wrapLines(Vector ranges, int pageHeight) {
        int bottom = this.position.y + getSize().y;
        Point last = (Point) ranges.lastElement();
        if (bottom <= last.x + pageHeight) {
            last.y = bottom;
        } else {
            ranges.addElement(new Point(last.y, bottom));
        }
    }
}
