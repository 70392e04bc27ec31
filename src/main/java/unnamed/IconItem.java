/*
 * Icon grid cell read from an XML node. It sizes itself to at least the selection background image
 * and loads its icon either locally or through a background ImageDownloader. It reports where the
 * next cell goes, so the parent's layout can chain cells in rows or in a column. When painted it
 * registers a tap hotspot, draws the selection background when focused, then the icon with a label
 * below it. An unfocused label too wide for the cell is cut with an ellipsis, while a focused one
 * scrolls a pixel per step, timed through the shared Counter and MainCanvas.repaintPending.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图标列表控件
 */
public final class IconItem extends Widget {
    /**
     * 图标资源
     */
    public String url;
    /**
     * 图片下方文字
     */
    public String label;
    /**
     * 图标缩略
     */
    public Image image;
    
    /**
     * 0 lays cells left to right and wraps to a new row at the screen edge; any other value stacks
     * them in one column, as nextPosition shows.
     */
    public int flowMode;
    
    /**
     * Pixels the focused label is shifted left while scrolling; reset to 0 whenever the cell
     * paints unfocused.
     */
    public int scrollOffset = 0;
    
    /**
     * Set once the scrolled label has reached its end, so that the next timed step jumps back to
     * offset 0.
     */
    public boolean scrolling;

    /**
     * Re-runs the layout of the whole tree from its root, not just this cell; see
     * Widget.layoutChildren.
     */
    public final void relayout() {
        this.layoutChildren();
    }

    /**
     * The itemType tag marks this widget as an icon cell; layoutChildren and findIndex test it before
     * casting to IconItem.
     */
    public IconItem() {
        this.itemType = AppConfig.ITEM_TYPE_ICON;
    }

    public IconItem(Widget parent, Point position, XmlNode node) {
        this.itemType = AppConfig.ITEM_TYPE_ICON;
        this.parent = parent;
        this.position = position;
        // Nonzero x or y attributes replace the cursor position passed in, placing the cell
        // absolutely; (0,0) keeps the flowed position.
        Point pos = new Point(AttributeParser.parseIntOr(node.getAttribute(AppConfig.X), 0), AttributeParser.parseIntOr(node.getAttribute(AppConfig.Y),0));
        if (pos.x != 0 || pos.y != 0) {
            this.position = pos;
        }
        this.size = new Point(AttributeParser.parseIntOr(node.getAttribute(AppConfig.WIDTH), 0), AttributeParser.parseIntOr(node.getAttribute(AppConfig.HEIGHT), 0));
        //选中状态背景
        Image selectImg = Utils.loadImage("/icon_top_select.png");
        // Width and height are raised to at least those of the selection background, so getSize
        // returns this cell's own size rather than the parent's. E.g. a node sized 40 by 0 with an
        // 80 by 90 background ends up 80 by 90.
        if (this.size.x < selectImg.getWidth()) {
            this.setWidth(selectImg.getWidth());
        }
        if (this.size.y < selectImg.getHeight()) {
            this.setHeight(selectImg.getHeight());
        }

        //图标
        this.url = node.getAttribute(AppConfig.ICON);
        this.label = node.getAttribute(AppConfig.TEXT);
        this.flowMode = AttributeParser.parseIntOr(node.getAttribute(AppConfig.FLOW), 0);
        this.applyAttributes(node);
        // Remote icons are fetched by a started ImageDownloader given this cell and its size, so
        // the constructor returns without an image; while image is null, paint draws only the
        // label.
        if (url != null && url.startsWith("http")) {
            //异步线程加载图标资源
            final ImageDownloader downloader = new ImageDownloader(this, this.getSize().x, this.getSize().y);
            downloader.start();
        } else {
            // Local icons come from the resource "/" + url; a missing url or a missing resource
            // falls back to /options.png.
            this.image = url != null && Utils.loadImage("/" + url) != null ? Utils.loadImage("/" + url) : Utils.loadImage("/options.png");
        }
    }

    /**
     * 下一个节点排列位置
     * @return
     */
    public final Point nextPosition() {
        // Example with flowMode 0, a 240-pixel screen and 60-pixel cells: at x 0, right is 60 and
        // 120 < 240, so the next cell goes to (61, y); at x 122, right is 182 and 242 is not below
        // 240, so it wraps to (0, y + height + 1).
        if (this.flowMode == 0) {
            final int right = this.position.x + this.getSize().x;
            if (right + this.getSize().x < AppConfig.SCREEN_WIDTH) {
                return new Point(right + 1, this.position.y);
            }
            else {
                return new Point(0, this.position.y + this.getSize().y + 1);
            }
        }
        else {
            // Column mode keeps x and moves one pixel below this cell.
            return new Point(this.position.x, this.position.y + this.getSize().y + 1);
        }
    }

    
    /**
     * The parameters shadow the fields: position and size describe the visible window in content
     * coordinates and origin offsets the drawing on screen, while this.position is the cell's own
     * place.
     */
    public final void paint(Point position, Point size, Point origin) {
        final Graphics g = this.getGraphics();
        final Image selectImg = Utils.loadImage("/icon_top_select.png");
        // Only the cell's top edge is tested, so a cell whose top lies in the window is drawn even
        // if its bottom overhangs it.
        if (this.position.y <= position.y + size.y && this.position.y >= position.y) {
            // Converts to window-relative coordinates, drawn at origin.y plus this y; the hotspot
            // registered next has the selection image's size at the cell's top-left, not the
            // cell's size.
            final Point cellPos = new Point(this.position.x - position.x, this.position.y - position.y);
            //可点击区域
            MainCanvas.addHotspot(new HitRegion(cellPos.x, origin.y + cellPos.y, selectImg.getWidth(), selectImg.getHeight(), this.okAction, this.okActionParam, this.getKey()));
            // Anchor 20 is Graphics.TOP | Graphics.LEFT; the background is centered in the cell.
            if (this.focused) {
                //图标选中背景
                g.drawImage(selectImg, cellPos.x + (this.getSize().x - selectImg.getWidth()) / 2, origin.y + cellPos.y + (this.getSize().y - selectImg.getHeight()) / 2, 20);
            } else {
                // Losing focus restarts any label scroll from its start.
                scrollOffset = 0;
            }
            if (this.image != null) {
                int padding = (selectImg.getHeight() - this.image.getHeight() - this.getFont().getLineHeight()) / 3;
                //图标绘制
                g.drawImage(this.image, cellPos.x + (this.getSize().x - this.image.getWidth()) / 2, origin.y + cellPos.y + padding + (this.getSize().y - selectImg.getHeight()) / 2, 20);
                // The label's top sits one padding below the icon's bottom, using the padding
                // before the minimum below is applied.
                final int y = origin.y + cellPos.y + this.image.getHeight() + 2 * padding + (this.getSize().y - selectImg.getHeight()) / 2;
                //绘制文字
                if (padding < 4) {
                    // From here on padding only sets the horizontal margins of the label box, at
                    // least 4 pixels on each side.
                    padding = 4;
                }
                String text = this.label;
                int textWidth = this.getFont().textWidth(this.label);
                // A label narrower than the box is centered within the selection image, which is
                // itself centered in the cell.
                if (textWidth < selectImg.getWidth() - 2 * padding) {
                    cellPos.x = cellPos.x + (selectImg.getWidth() - textWidth) / 2 + (this.getSize().x - selectImg.getWidth()) / 2;
                } else {
                     if (!focused) {
                        // When unfocused, an overlong label loses one character at a time until it
                        // plus "..." fits; when focused it stays whole so it can scroll.
                        while (this.getFont().textWidth(text + "...") > selectImg.getWidth() - 2 * padding) {
                            text = text.substring(0, text.length() - 1);
                        }
                        text += "...";
                    } 
                    cellPos.x += padding;
                }

                // Clips to the label box so shifted or long text stays inside it; the full-screen
                // clip is restored right after drawing.
                g.setClip(cellPos.x, y, selectImg.getWidth() - 2 * padding, this.getFont().getLineHeight());
                final Region clip = new Region(new Point(cellPos.x, y), new Point(selectImg.getWidth() - 2 * padding, this.getFont().getLineHeight()));
                this.getFont().drawTextClipped(g, text, new Point(cellPos.x - scrollOffset, y), clip);
                g.setClip(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);

                // The scroll advances only on paints where the shared Counter.delay is 0; each
                // branch below resets Counter.count, sets the next delay and asks MainCanvas to
                // repaint.
                if (focused && Counter.delay == 0) {
                    // The end was reached on an earlier step, so the label jumps back to its
                    // start.
                    if (scrolling) {
                        scrollOffset = 0;
                        scrolling = false;
                    }

                    // While the rest of the text plus 4 pixels still overruns the box, the label
                    // shifts by one pixel; the first step from 0 sets a delay of 40 so the start
                    // is held before moving, and later steps set 0 to continue at once.
                    if (textWidth - scrollOffset + 4 > selectImg.getWidth() - 2 * padding) {
                        if (scrollOffset == 0) {
                            Counter.count = 0;
                            Counter.delay = 40;
                            MainCanvas.repaintPending = true;
                        } else {
                            Counter.count = 0;
                            Counter.delay = 0;
                            MainCanvas.repaintPending = true;
                        }
                        scrollOffset += 1;
                    } else if (textWidth > selectImg.getWidth() - 2 * padding) {
                        scrolling = true;
                        Counter.count = 0;
                        Counter.delay = 50;
                        MainCanvas.repaintPending = true;
                    }
                }
                // Returning here keeps the plain label draw below for cells that have no image.
                return;
            }
            // Without an icon the label is drawn at the cell's left, vertically centered in the
            // selection image's height.
            this.getFont().drawText(g, this.label, new Point(cellPos.x, origin.y + cellPos.y + (selectImg.getHeight() - this.getFont().getLineHeight()) / 2), 0);
        }
    }
    
    /**
     * Extends the ranges in vector, each Point holding a start y in x and an end y in y. If this
     * cell's bottom lies within offset of the last range's start, that range's end moves to the
     * bottom; otherwise a new range starts at the old end. E.g. with last (0,300) and offset 320,
     * bottom 310 gives (0,310) and bottom 330 adds (300,330). The vector must not be empty, since
     * lastElement throws on an empty Vector.
     */
    public final void wrapLines(final Vector vector, final int offset) {
        int y = this.position.y + this.getSize().y;
        final Point point = (Point)vector.lastElement();
        if (y <= point.x + offset) {
            point.y = y;
            vector.setElementAt(point, vector.size() - 1);
            return;
        }
        vector.addElement(new Point(point.y, y));
    }

}
