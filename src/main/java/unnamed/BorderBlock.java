/*
 * Draws the border of its ColumnItem parent over its own rectangle and helps split content into
 * vertical page ranges. Its width comes from the parent and its height from the HEIGHT attribute
 * or the parent's itemHeight. paint and wrapLines both use the position and size set in the
 * constructor.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BorderBlock extends Widget
{
    /**
     * Creates a new BorderBlock object.
     */
    public BorderBlock() {
    }

    /**
     * Creates a new BorderBlock object.
     *
     * @param parent The containing ColumnItem.
     * @param pos The starting position of this block.
     * @param attrs Node containing the attributes for this object.
     */
    public BorderBlock(ColumnItem parent, Point pos, XmlNode attrs) {
        this.parent = parent;
        position = pos;
        // A missing or non-numeric HEIGHT falls back to parent.itemHeight, and the width always
        // equals the parent's width.
        size = new Point(parent.getSize().x, AttributeParser.parseIntOr(attrs.getAttribute(AppConfig.HEIGHT),parent.itemHeight));
        bgColor = Utils.parseColor(attrs.getAttribute(AppConfig.ATTR_BGCOLOR));
        font = MainCanvas.fontManager.getFont(new FontKey(attrs).toString());
    }

    /**
     * Gets the point corresponding to the bottom of this object.
     *
     * @return The bottom point.
     */
    public final Point getBottomPoint() {
        return new Point(position.x, position.y + getSize().y);
    }

    /**
     * Paints the border of the parent column item when this block lies
     * inside the visible area.
     *
     * @param screenPos The top-left corner of the viewable page.
     * @param screenSize Dimensions of the immediate painting area.
     * @param paintPosition The point on the canvas to paint at.
     */
    public final void paint(Point screenPos, Point screenSize, Point paintPosition)
    {
        int py = position.y;
        int px = position.x;
        int ci;

        Point paintPos = new Point(px, py);
        Graphics g = getGraphics();

        //to pull this guy from ColumnItem, we count on the
        //just needing the span and color
        if(paintPos.x <= screenPos.x + screenSize.x && paintPos.y >= screenPos.y &&
            paintPos.y <= screenPos.y + screenSize.y){   //normal case
            // This is reached only when the block's left edge is not past the window's right edge
            // and its top lies inside the window vertically. The page-space point is then moved
            // into canvas space: block y 420, window top 400 and paintPosition y 30 give canvas y
            // 50.
            paintPos.x = (paintPos.x - screenPos.x) + paintPosition.x;
            paintPos.y = (paintPos.y - screenPos.y) + paintPosition.y;
            if((ci = ((ColumnItem)parent).color) != AppConfig.COLOR_NONE)
            {
                g.setColor(ci);
                // Draws span nested outlines, each inset by one pixel: with span 2 and size 100x20
                // the rectangles are (x, y, 99, 20) then (x+1, y+1, 98, 19). Nothing is drawn when
                // the column colour is COLOR_NONE.
                if(((ColumnItem)parent).span >= 1)
                    for(int i=0; i<((ColumnItem)parent).span;i++)
                        g.drawRect(paintPos.x + i,
                                   paintPos.y + i,
                                   getSize().x - i -1,
                                   getSize().y - i );
            }
        }
        super.paint(screenPos, screenSize, paintPosition);
    }

    /**
     * Extends the last page break range to the bottom of this block, or
     * starts a new range if the block does not fit on the current page.
     *
     * @param previous The list of page break ranges.
     * @param wrapWidth The page height in pixels.
     */
    public final void wrapLines(Vector previous, int wrapWidth) {
        // Ranges are Points of (top, bottom). A new range, starting at the last range's bottom, is
        // added only when both this block's top and its bottom lie past the last range's top plus
        // wrapWidth. Otherwise the last range's bottom becomes this block's bottom. With last (0,
        // 300) and wrapWidth 320, a 20-pixel block at 330 adds (300, 350), while one at 310 makes
        // the last range (0, 330).
        int currentY =  getSize().y + position.y;
        Point lastPoint = (Point)previous.lastElement();

        if((currentY > lastPoint.x + wrapWidth ) && (position.y > lastPoint.x + wrapWidth)){
            previous.addElement(new Point(lastPoint.y,currentY));
        } else {
            lastPoint.y = currentY;
            previous.setElementAt(lastPoint, previous.size()-1);
        }
    }
}
