/*
 * Builds a list row that shows an optional icon beside a text label, from the attributes of an
 * XmlNode. The constructor reads position, hint, action, id, icon and text, and grows the row to
 * fit the icon or the wrapped text. It then lays out child widgets below or beside the label.
 * fitToImage and placeChildren redo the sizing and child placement, and getContentBounds reports
 * how far the row and its children reach. paint draws the row only when it fits fully inside the
 * parent's vertical span. Unwrapped text is cut with "..." when unfocused; when focused it scrolls
 * sideways a pixel at a time, paced by the shared Counter fields and MainCanvas.repaintPending.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class ImageTextItem extends Widget {
    
    public Image image;
    public String imageName;
    public String text;
    /**
     * Pixels the single-line label is shifted left while focused; paint resets it to 0 whenever
     * the row is drawn unfocused, so the text starts again from its beginning.
     */
    public int scrollOffset = 0;
    /**
     * Set when a scroll has reached the end of the text; on the next step paint puts scrollOffset
     * back to 0, so the text starts over.
     */
    public boolean scrollPaused;
    /**
     * Chooses between drawing several wrapped lines and drawing one line that is truncated or
     * scrolled.
     */
    public boolean wrapText;
    /**
     * Wrapped lines from BitmapFont.wrapText; filled only when wrapText is true and text is
     * non-empty, otherwise left as it was.
     */
    public Vector lines;
    public String hint;
    public String action;

    /**
     * Does work only when an icon is loaded. It grows the height to the icon height plus 4, for
     * example from 30 to 36 for a 32-pixel icon; a height of 32 is left unchanged. It then rewraps
     * the text into the width left after the icon and gap.
     */
    public void fitToImage() {
        if (image != null) {
            int h = image.getHeight();
            if (getSize().y < h) {
                setHeight(h + 4);
            }
            if (wrapText) {
                int width;
                width = image.getWidth() + AppConfig.ICON_GAP;
                if (this.text != null && !this.text.equals("")) {
                    this.lines = getFont().wrapText(this.text, getSize().x - width);
                    int th = getFont().getTextHeight(this.lines, 0);
                    if (getSize().y < th) {
                        setHeight(th);
                    }
                }
            }
        }

        layoutChildren();
    }

    public ImageTextItem() {
        this.itemType = AppConfig.ITEM_TYPE_IMAGE_TEXT;
    }

    /**
     * The row starts at the given position and full screen width, and then only grows in height:
     * first for the icon, then for the wrapped text.
     */
    public ImageTextItem(Widget parent, Point position,
            XmlNode description) {
        this.itemType = AppConfig.ITEM_TYPE_IMAGE_TEXT;
        this.parent = parent;
        this.position = position;

        Point attrPos = new Point(AttributeParser.parseIntOr(description
                .getAttribute(AppConfig.X), 0), AttributeParser.parseIntOr(
                description.getAttribute(AppConfig.Y), 0));
        // An explicit X/Y pair replaces the passed position only when at least one is non-zero, so
        // x=0,y=0 in the node keeps the caller's position.
        if (attrPos.x != 0 || attrPos.y != 0) {
            this.position = attrPos;
        }
        this.size = new Point(AppConfig.SCREEN_WIDTH, AppConfig.DEFAULT_ROW_HEIGHT);

        this.hint = AttributeParser.firstNonNull(description
                .getAttribute(AppConfig.FIELD_KEY), "");
        this.action = AttributeParser.firstNonNull(description
                .getAttribute(AppConfig.FIELD_CODE), "");
        this.key = description.getAttribute(AppConfig.ATTR_ID);

        this.imageName = description.getAttribute(AppConfig.ICON);
        int width;
        if (description.getAttribute(AppConfig.TEXT) != null) {
            this.text = description.getAttribute(AppConfig.TEXT);
            // The spaces around the newline end the word scan in wrapText, so the newline is
            // reached and forces a line break there.
            this.text = Utils.replaceAll(this.text, "<br/>", " \n ");
        }
        this.wrapText = AttributeParser.parseBooleanOr(description
                .getAttribute(AppConfig.WRAP), false);
        applyAttributes(description);

        // Remote icon names get the bundled placeholder first, so the height adjustment below is
        // based on it. The downloader is then given the size as it stands at that point.
        if (this.imageName != null && this.imageName.startsWith("http")) {
            this.image = Utils.loadImage("/noimage.png");
            if (image != null) {
                int h = image.getHeight();
                if (getSize().y < h) {
                    setHeight(h + 4);
                }
            }
            new ImageDownloader(this, getSize().x, getSize().y)
                    .start();
        } else {
            // Local icon names are loaded from the resource root; with no name the row has no icon
            // and keeps its default height.
            this.image = (imageName == null) ? null : Utils
                    .loadImage("/" + this.imageName);
            if (image != null) {
                int h = image.getHeight();
                if (getSize().y < h) {
                    setHeight(h + 4);
                }
            }
        }
        // Horizontal indent for children: the ICON_GAP gap, plus the icon width only when text
        // is wrapped.
        width = AppConfig.ICON_GAP;
        if (this.wrapText) {
            if (image != null) {
                width = image.getWidth() + AppConfig.ICON_GAP;
            }
            if (this.text != null && !this.text.equals("")) {
                this.lines = getFont().wrapText(this.text, getSize().x - width);
                int th = getFont().getTextHeight(this.lines, 0);
                if (getSize().y < th) {
                    setHeight(th);
                }
            }
        }

        // With a label, children start 5 pixels below the row's current height; without one, 5
        // pixels below its top.
        if (this.text != null && !this.text.equals("")) {
            loadContent(description, new Point(this.position.x
                    + width, this.position.y + getSize().y + 5));
        } else {
            loadContent(description, new Point(this.position.x
                    + width, this.position.y + 5));
        }
    }

    /**
     * Recomputes the same starting point the constructor used for loadContent, then stacks
     * children in order. Each kind decides where the next child starts, and children of other
     * kinds are neither moved nor advance the position.
     */
    public void placeChildren() {
        //the current position on the virtual canvas
        int width = AppConfig.ICON_GAP;
        Point currentPosition = new Point();

        if (this.wrapText && image != null) {
            width = image.getWidth() + AppConfig.ICON_GAP;
        }

        if (this.text != null && !this.text.equals("")) {
            currentPosition = new Point(this.position.x + width, this.position.y + getSize().y + 5);
        } else {
            currentPosition = new Point(this.position.x + width, this.position.y + 5);
        }
        //layouts the rest of the children
        if (this.children != null && this.children.size() > 0) {
            for (int i = 0; i < this.children.size(); i++) {
                Widget child = (Widget) this.children.elementAt(i);
                // A marquee takes the current point, hands its own bottom-left to the next child,
                // and then lays out its own children.
                if (child.itemType == AppConfig.ITEM_TYPE_MARQUEE) {
                    //assign the currentPosition to the marquee
                    child.position = currentPosition;
                    //now calculate the marquee's bottom left
                    currentPosition = ((Marquee) child).getBottomLeft();
                    //now ask the marquee to layout its children
                    ((Marquee) child).arrangeChildren();
                } else if (child.itemType == AppConfig.ITEM_TYPE_ALIGNED_TEXT) {
                    child.position = currentPosition;
                    currentPosition = ((AlignedTextItem) child).computeSize();
                } else if (child.itemType == AppConfig.ITEM_TYPE_IMAGE) {
                    child.position = currentPosition;
                    // An ImageItem with lineBreak 0 does not advance the point, so the next child
                    // is placed at the same spot.
                    if (((ImageItem) child).lineBreak != 0) {
                        currentPosition = ((ImageItem) child)
                                .getEndPosition();
                    }
                }
            }
        }
    }

    /**
     * Gets the Bottom Left point of the current ImageTextItem 
     */
    public Point getBottomLeft() {
        return new Point(this.position.x, this.position.y + getSize().y);
    }

    /**
     * Gets the content bounds i.e. x,y coordinate of the bottom right corner of the children,
     * relative to this item's position; for horizontal scroll we need the right most element
     * and for vertical scroll the base most element; these are calculated and returned 
     */
    public Point getContentBounds() {

        // Starts from this row's own bottom-right corner in absolute coordinates and pushes it out
        // to the farthest child edge. It then subtracts the row's position, so the result is
        // relative. For example, position (10,20) and size (240,30) start at (250,50); an
        // AlignedTextItem at (40,55) with text width 300 and font height 12 moves it to (340,67),
        // and the method returns (330,47).
        Vector children = this.children;

        //lets keep the current position on the canvas
        Point currentLocation = new Point(this.position.x
                + getSize().x, this.position.y + getSize().y);
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                Widget child = (Widget) children.elementAt(i);
                if (child.itemType == AppConfig.ITEM_TYPE_ALIGNED_TEXT) {
                    AlignedTextItem textChild = (AlignedTextItem) child;
                    if (textChild.position.x + textChild.getFont().textWidth(textChild.text) > currentLocation.x) {
                        currentLocation.x = textChild.position.x
                                + textChild.getFont().textWidth(textChild.text);
                    }
                    if (textChild.position.y + textChild.getFont().getFontHeight() > currentLocation.y) {
                        currentLocation.y = textChild.position.y
                                + textChild.getFont().getFontHeight();
                    }
                } else {
                    // Other children report bounds relative to themselves, so their position is
                    // added back; when this row has an icon, the icon width is added to x as well.
                    if (this.image != null) {
                        if (child.position.x + child.getContentBounds().x + this.image.getWidth() > currentLocation.x) {
                            currentLocation.x = child.position.x
                                    + child.getContentBounds().x + this.image.getWidth();
                        }
                        if (child.position.y + child.getContentBounds().y > currentLocation.y) {
                            currentLocation.y = child.position.y
                                    + child.getContentBounds().y;
                        }
                    } else {
                        if (child.position.x + child.getContentBounds().x > currentLocation.x) {
                            currentLocation.x = child.position.x
                                    + child.getContentBounds().x;
                        }
                        if (child.position.y + child.getContentBounds().y > currentLocation.y) {
                            currentLocation.y = child.position.y
                                    + child.getContentBounds().y;
                        }
                    }
                }
            }
        }

        currentLocation.x -= this.position.x;
        currentLocation.y -= this.position.y;

        return currentLocation;
    }

    /**
     * Limits drawing to the given region for this one paint, then restores the full-screen clip so
     * later widgets are not cut off.
     */
    public void paintClipped(Point parentOrigin, Point size,
            Point offset, Region clipping) {
        Graphics g = getGraphics();

        g.setClip(clipping.origin.x, clipping.origin.y, clipping.size.x, clipping.size.y);

        paint(parentOrigin, size, offset);

        g.setClip(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
    }

    public void paint(Point parentOrigin, Point size,
            Point offset) {
        //get the graphics object
        Graphics g = getGraphics();

        // Rows only partly inside the parent's vertical span draw nothing and register no hotspot.
        if ((position.y + getSize().y <= parentOrigin.y + size.y)
                && (position.y >= parentOrigin.y)) {

            //get the Image items origin with respect to the scrollable area
            Point origin = new Point(this.position.x - parentOrigin.x, this.position.y - parentOrigin.y);
            //register with the hit region store
            MainCanvas.addHotspot(new HitRegion(origin.x, offset.y + origin.y, size.x,
                getSize().y, this.okAction, this.okActionParam, getKey()));

            if (focused) {
                g.drawImage(Utils.loadTiledImage("/bg_icon.png",
                        size.x, getSize().y), origin.x, offset.y + origin.y, Graphics.TOP
                        | Graphics.LEFT);
            } else {
                // Losing focus resets the scroll, so a refocused row shows its text from the
                // start.
                this.scrollOffset = 0;
            }

            if (image != null) {
                // Centers the icon vertically: a 36-pixel row with a 32-pixel icon draws it 2
                // pixels down.
                g.drawImage(image, origin.x + offset.x, offset.y + origin.y + (getSize().y - image.getHeight()) / 2, Graphics.TOP
                    | Graphics.LEFT);
                if (this.wrapText) {
                    if (this.lines != null && this.lines.size() > 0) {
                        Point linePos;
                        for (int i = 0; i < this.lines.size(); i++) {
                            String line = ((String) this.lines.elementAt(i)).trim();
                            // Each wrapped line is trimmed and drawn one font height below the
                            // previous one, to the right of the icon and the gap. Trimming removes
                            // the leading space that wrapText leaves after a line break.
                            linePos = new Point(origin.x + image.getWidth() + AppConfig.ICON_GAP + offset.x, offset.y + origin.y + i * getFont().getFontHeight());
                            getFont().drawText(g, line, linePos, 0);
                        }
                    }
                } else {
                    // Restricts drawing to a one-line band right of the icon, vertically centered;
                    // its width is the parent width minus parentOrigin.x, the icon and the gap.
                    g.setClip(origin.x + image.getWidth() + AppConfig.ICON_GAP, offset.y + origin.y + (getSize().y - getFont().getLineHeight()) / 2, size.x - parentOrigin.x - image.getWidth() - AppConfig.ICON_GAP, getFont().getLineHeight());

                    Region textScrollClip = new Region(new Point(origin.x + image.getWidth()
                            + AppConfig.ICON_GAP, offset.y + origin.y + (getSize().y - getFont().getLineHeight())
                            / 2), new Point(size.x - parentOrigin.x - image.getWidth()
                            - AppConfig.ICON_GAP, getFont().getLineHeight()));

                    int labelWidth;
                    // While dirty, the scroll width comes from getContentBounds, which is at least
                    // the row width, instead of from the text; scrolling is also held off while
                    // dirty.
                    if (this.dirty) {
                        labelWidth = getContentBounds().x;
                    } else {
                        labelWidth = (this.text != null && !this.text.equals("")) ? getFont()
                            .textWidth(this.text) : 0;
                    }
                    if (this.text != null && !this.text.equals("")) {
                        String shownText = this.text;
                        // When unfocused and too wide, the text is shortened one character at a
                        // time until the text plus "..." fits the band, then "..." is appended.
                        if (!focused) {
                            if (labelWidth > size.x - parentOrigin.x - image.getWidth()
                                - AppConfig.ICON_GAP) {
                                while (getFont().textWidth(shownText + "...") > size.x
                                    - parentOrigin.x - image.getWidth() - AppConfig.ICON_GAP) {
                                    shownText = shownText.substring(0, shownText.length() - 1);
                                }
                                shownText += "...";
                            }
                        }
                        // Shifting the start left by scrollOffset and cutting glyphs at the band's
                        // left edge makes the label appear to slide.
                        getFont().drawTextClipped(g, shownText, new Point(origin.x + image.getWidth()
                                + AppConfig.ICON_GAP - this.scrollOffset + offset.x, offset.y
                                + origin.y + (getSize().y - getFont().getLineHeight()) / 2), textScrollClip);
                    }
                    g.setClip(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);

                    //check if this virtual canvas is focused
                    if (focused && !this.dirty && Counter.delay == 0) {
                        if (this.scrollPaused) {
                            this.scrollOffset = 0;
                            this.scrollPaused = false;
                        }
                        // The label moves one pixel per step while the rest of the text is wider
                        // than the band. The first step from 0 also sets a 50-frame delay. For
                        // example, with text width 150 and band 100, the offset climbs to 54; then
                        // 150-54+4 = 100 no longer exceeds the band, so the pause branch runs and
                        // the next step restarts at 0.
                        if (labelWidth - this.scrollOffset + 4 > size.x - parentOrigin.x
                            - image.getWidth() - AppConfig.ICON_GAP) {
                            //the text can still be scrolled further
                            if (this.scrollOffset == 0) {
                                Counter.count = 0;
                                Counter.delay = 50;
                                MainCanvas.repaintPending = true;
                            } else {
                                Counter.count = 0;
                                Counter.delay = 0;
                                MainCanvas.repaintPending = true;
                            }
                            this.scrollOffset++;
                        } else if (labelWidth > size.x - parentOrigin.x - image.getWidth()
                            - AppConfig.ICON_GAP) {
                            this.scrollPaused = true;
                            Counter.count = 0;
                            Counter.delay = 50;
                            MainCanvas.repaintPending = true;
                        }
                    }

                }
            } else {
                // Without an icon the label is drawn once, vertically centered, with no truncation
                // or scrolling.
                if (this.text != null && !this.text.equals("")) {
                    getFont().drawText(g, this.text, new Point(origin.x + offset.x, offset.y
                            + origin.y + (getSize().y - getFont().getLineHeight()) / 2), 0);
                }
            }

            if (children != null && children.size() > 0) {
                // Children are clipped to the row's width, starting at the label's vertical start;
                // with an icon, the clip instead starts right of the icon and spans the full row
                // height.
                Region curRegion = new Region(new Point(origin.x, offset.y
                        + origin.y + (getSize().y - getFont().getLineHeight()) / 2), new Point(size.x
                        - parentOrigin.x, getSize().y));
                if (image != null) {
                    curRegion = new Region(new Point(origin.x + image.getWidth()
                            + AppConfig.ICON_GAP, offset.y + origin.y), new Point(size.x
                            - parentOrigin.x - image.getWidth() - AppConfig.ICON_GAP, getSize().y));
                }
                // Calls the Widget version of paintClipped, not this class's override, to draw the
                // children inside the region.
                super.paintClipped(parentOrigin, size, offset, curRegion);
                g.setClip(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
            }

            // A pale-yellow separator is drawn along the row's bottom edge.
            g.setColor(AppConfig.COLOR_PALE_GRAY);
            g.drawLine(origin.x + offset.x, offset.y + origin.y + getSize().y, origin.x
                    + offset.x + getSize().x, offset.y + origin.y + getSize().y);
        }
    }

    /**
     * Each Point in pageRanges holds a start in x and an end in y, and pageRanges must hold at least one
     * Point, or lastElement throws. If this row's bottom lies within spanHeight of the last start, that
     * entry's end becomes the bottom; otherwise a new entry is appended, running from the last end
     * to the bottom. For example, with last (100,120) and spanHeight 40, a bottom of 130 gives
     * (100,130), and a bottom of 150 appends (120,150).
     */
    public void wrapLines(Vector pageRanges, int spanHeight) {
        int y = position.y + getSize().y;
        Point pt = (Point) pageRanges.lastElement();
        if (y <= pt.x + spanHeight) {
            pt.y = y;
            pageRanges.setElementAt(pt, pageRanges.size() - 1);
        } else {
            pageRanges.addElement(new Point(pt.y, y));
        }

    }
}
