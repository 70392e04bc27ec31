/*
 * Base node of a screen's widget tree: each widget has a position, a size, a parent link and a
 * Vector of children, and takes its size, font, alignment and graphics from its ancestors when its
 * own are unset. loadContentFiltered turns XML child nodes into typed child widgets, placing each
 * one at a cursor point reported by the widget before it, and grows the widget's height to cover
 * them. layoutChildren later replays the same cursor chain over the root's children. measure,
 * paint, paintClipped and wrapLines recurse through the tree, leaving children keyed header or
 * footer to paintHeader and paintFooter. The itemType tag decides which subclass a widget is cast to.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Plain Widget instances serve as containers, such as the header and footer holders built in
 * loadContentFiltered.
 */
public class Widget extends KeyActionHandler {

    /**
     * Created empty by the no-argument constructor but left null by the two-point one; addChild
     * creates it on demand, and the tree walks treat null or empty as nothing to do.
     */
    public Vector children;
    /**
     * Type tag set by each subclass constructor; code here casts to the matching subclass by this
     * value, so a wrong tag ends in a ClassCastException.
     */
    public int itemType;
    /**
     * Nonzero means the widget ends its line: an ImageItem moves the layout cursor only when this
     * is set, and any widget with it counts its bottom toward the layout height.
     */
    public int lineBreak;
    public boolean hidden;
    public Point position;
    /**
     * A size of (0,0) means unset, and getSize then inherits the parent's size.
     */
    public Point size;
    public Widget parent;
    public BitmapFont font;
    public int bgColor;
    /**
     * The ProgressItem built from the latest progress-bar tag in loadContentFiltered.
     */
    public ProgressItem block;

    public boolean focused;

    private String title;
    /**
     * Filled lazily by getKey; header and footer containers get these literal keys, which the
     * traversals skip.
     */
    public String key;
    public boolean dirty;
    public ImageItem theme;
    /**
     * Set here only on header and footer containers, by paintHeader and paintFooter; getGraphics
     * finds the nearest ancestor that has one.
     */
    public Graphics graphics;

    /**
     * Writes the inherited kind field, which is separate from the itemType type tag.
     */
    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final void setFocused(boolean isFocused) {
        // Focusing an ImageTextItem whose hint and action are both non-empty records hint mapped
        // to action in AppConfig.formValues; hint and action must not be null.
        if (isFocused && this.itemType == AppConfig.ITEM_TYPE_IMAGE_TEXT && !((ImageTextItem)this).hint.equals("") && !((ImageTextItem)this).action.equals("")) {
            String s = " " + "list name = " + ((ImageTextItem)this).hint + "   " + "code = " + ((ImageTextItem)this).action;
            AppConfig.formValues.put(((ImageTextItem)this).hint, ((ImageTextItem)this).action);
        }

        this.focused = isFocused;
        final Vector children = this.children;
        // Focus passes only to direct children tagged ITEM_TYPE_MARQUEE, which pass it on to their
        // own such children.
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); ++i) {
                if ((((Widget)children.elementAt(i))).itemType == AppConfig.ITEM_TYPE_MARQUEE) {
                    ((Widget)children.elementAt(i)).setFocused(isFocused);
                }
            }
        }
    }

    /**
     * Depth-first search for a child whose key equals key and that has an action. The index
     * returned is its place among its own parent's children, not a path from this widget, and -1
     * means no match. It reads children directly, so children must be non-null at every visited
     * level.
     */
    public final int findIndex(final String key) {
        int found = -1;
        for (int i = 0; i < children.size(); ++i) {
            final Widget widget;
            if ((widget = (Widget)children.elementAt(i)).getKey().equals(key) && widget.hasAction) {
                // These kinds take focus and end the search; an ITEM_TYPE_ALIGNED_TEXT match is focused,
                // but the search goes on into it and into later siblings.
                if (widget.itemType == AppConfig.ITEM_TYPE_ICON || widget.itemType == AppConfig.ITEM_TYPE_IMAGE_TEXT || widget.itemType == AppConfig.ITEM_TYPE_IMAGE || widget.itemType == AppConfig.ITEM_TYPE_TEXT_INPUT) {
                    widget.setFocused(true);
                    final String s = "found index: " + i;
                    return i;
                }
                if (widget.itemType == AppConfig.ITEM_TYPE_ALIGNED_TEXT) {
                    widget.setFocused(true);
                }
            }
            // Searching inside each child before the next sibling makes the first match in
            // document order win.
            if ((found = widget.findIndex(key)) != -1) {
                return found;
            }
        }
        return found;
    }

    public final String getKey() {
        // A missing key is replaced by one from Utils.randomString(6, "rid") and stored, so
        // later calls return the same value.
        if (this.key == null) {
            this.key = "";
        }
        if (this.key.equals("")) {
            this.key = Utils.randomString(6, "rid");
        }
        return this.key;
    }

    public final Graphics getGraphics() {
        // Climbs toward the root until a widget with graphics is found; a root without graphics
        // fails with a NullPointerException.
        if (this.graphics == null) {
            return this.parent.getGraphics();
        }
        return this.graphics;
    }

    public final BitmapFont getFont() {
        if (this.font != null) {
            return this.font;
        }
        if (this.parent != null) {
            return this.parent.getFont();
        }
        // Only the root caches the fontManager's default font in its own field; descendants keep
        // asking their parent.
        return this.font = MainCanvas.fontManager.defaultFont;
    }

    public final int getBgColor() {
        // AppConfig.COLOR_NONE serves as the unset value: the first ancestor with another value
        // wins, and otherwise COLOR_NONE is returned.
        if (this.bgColor != AppConfig.COLOR_NONE) {
            return this.bgColor;
        }
        if (this.parent != null) {
            return this.parent.getBgColor();
        }
        return AppConfig.COLOR_NONE;
    }

    /**
     * These setters change the Point objects in place, so any other holder of the same Point sees
     * the change too.
     */
    public final void setY(final int y) {
        this.position.y = y;
    }

    public final void setWidth(final int width) {
        this.size.x = width;
    }

    public final void setHeight(final int height) {
        this.size.y = height;
    }

    /**
     * Returns the width and height of the box spanning this widget and its direct children,
     * measured from this widget's position. E.g. at (10,20) sized 100 by 50 with a child at
     * (10,60) sized 120 by 30, the far corner becomes (130,90) and the result is (120,70).
     * Children can only enlarge the box, never shrink it below the widget's own size.
     */
    public Point getContentBounds() {
        final Vector children = this.children;
        Point point = new Point(this.position.x + this.getSize().x, this.position.y + this.getSize().y);
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); ++i) {
                final Widget widget = (Widget)children.elementAt(i);
                if (widget.position.x + widget.getSize().x > point.x) {
                    point.x = widget.position.x + widget.getSize().x;
                }
                if (widget.position.y + widget.getSize().y > point.y) {
                    point.y = widget.position.y + widget.getSize().y;
                }
            }
        }
        point = new Point(point.x - this.position.x, point.y - this.position.y);
        return point;
    }

    public final Point getSize() {
        // A size counts as set when either side is nonzero, so (0,30) is returned as it is.
        if (this.size.x == 0 && this.size.y == 0) {
            if (this.parent == null) {
                // A root with no size fills the screen.
                return new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
            }
            else if (this.itemType == AppConfig.ITEM_TYPE_ALIGNED_TEXT && this.parent.itemType == AppConfig.ITEM_TYPE_PAGE) {
                // An ITEM_TYPE_ALIGNED_TEXT child of a UiPage with scrollMode 2 is five pixels narrower
                // than the page; every other unsized widget shares its parent's size.
                if (((UiPage)this.parent).scrollMode == 2) {
                    return new Point(this.parent.getSize().x - 5, this.parent.getSize().y);
                }
                else {
                    return this.parent.getSize();
                }
            }
            else {
                return this.parent.getSize();
            }
        }
        else {
            // Returns the field itself, so callers that change the result change this widget's
            // size.
            return this.size;
        }
    }

    public String getTitle() {
        return this.title;
    }

    public Widget() {
        this.title = "";
        this.position = new Point();
        this.size = new Point();
        this.children = new Vector();
    }

    /**
     * Uses the given Points directly and leaves children null until addChild is called.
     */
    public Widget(final Point position, final Point size) {
        this.title = "";
        this.position = position;
        this.size = size;
    }

    public final void addChild(final Widget widget) {
        if (this.children == null) {
            this.children = new Vector();
        }
        this.children.addElement(widget);
    }

    public void measure() {
        if (this.children == null || this.children.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.children.size(); ++i) {
            // Header and footer containers are skipped here and handled by paintHeader and
            // paintFooter; calling getKey also assigns keys to keyless children.
            if (!((Widget)this.children.elementAt(i)).getKey().equals("header") && !((Widget)this.children.elementAt(i)).getKey().equals("footer")) {
                ((Widget)this.children.elementAt(i)).measure();
            }
        }
    }

    public void paint(final Point origin, final Point invalidRegion, final Point viewSize) {
        if (this.children == null || this.children.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.children.size(); ++i) {
            if (!((Widget)this.children.elementAt(i)).getKey().equals("header") && !((Widget)this.children.elementAt(i)).getKey().equals("footer")) {
                ((Widget)this.children.elementAt(i)).paint(origin, invalidRegion, viewSize);
            }
        }
    }

    public void paintClipped(final Point origin, final Point invalidRegion, final Point viewSize, final Region region) {
        if (this.children == null || this.children.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.children.size(); ++i) {
            if (!((Widget)this.children.elementAt(i)).getKey().equals("header") && !((Widget)this.children.elementAt(i)).getKey().equals("footer")) {
                ((Widget)this.children.elementAt(i)).paintClipped(origin, invalidRegion, viewSize, region);
            }
        }
    }

    /**
     * Re-runs the flow layout over the root's direct children, whichever widget it is called on.
     * Each child of a known kind is moved to the cursor left by the one before and then yields the
     * cursor for the next, as in loadContentFiltered; the first such child keeps its own position.
     * Deeper children are not repositioned here, except through ImageTextItem.placeChildren.
     */
    public final void layoutChildren() {
        Widget parent;
        for (parent = this; parent.parent != null; parent = parent.parent) {
        }
        // A UiPage root is flagged as loading during the pass and cleared at the end.
        if (parent.itemType == AppConfig.ITEM_TYPE_PAGE) {
            ((UiPage)parent).loading = true;
        }
        Point position = null;
        int maxBottom = 0;
        for (int i = 0; i < parent.children.size(); ++i) {
            final Widget widget;
            if ((widget = (Widget)parent.children.elementAt(i)).itemType == AppConfig.ITEM_TYPE_IMAGE) {
                // The position is assigned before the next cursor is taken, because the subclasses
                // compute it from their new position.
                if (position != null) {
                    ((ImageItem)widget).position = position;
                }
                // An ImageItem without a line break leaves the cursor unchanged, so the next
                // widget is placed at the same point.
                if (widget.lineBreak != 0) {
                    position = ((ImageItem)widget).getEndPosition();
                }
            }
            else if (widget.itemType == AppConfig.ITEM_TYPE_ALIGNED_TEXT) {
                if (position != null) {
                    ((AlignedTextItem)widget).position = position;
                }
                position = ((AlignedTextItem)widget).computeSize();
                maxBottom = Math.max(maxBottom, widget.position.y + widget.getSize().y);
            }
            else if (widget.itemType == AppConfig.ITEM_TYPE_MEDIA_PLAYER) {
                if (position != null) {
                    ((MediaPlayerItem)widget).position = position;
                }
                position = ((MediaPlayerItem)widget).getNextPosition();
                maxBottom = Math.max(maxBottom, widget.position.y + widget.getSize().y);
            }
            else if (widget.itemType == AppConfig.ITEM_TYPE_COLUMN) {
                if (position != null) {
                    ((ColumnItem)widget).position = position;
                }
                position = ((ColumnItem)widget).getNextPosition();
                maxBottom = Math.max(maxBottom, widget.position.y + widget.getSize().y);
            }
            else if (widget.itemType == AppConfig.ITEM_TYPE_TEXT_INPUT) {
                if (position != null) {
                    ((TextInputItem)widget).position = position;
                }
                position = ((TextInputItem)widget).getPosition();
                maxBottom = Math.max(maxBottom, widget.position.y + widget.getSize().y);
            }
            else if (widget.itemType == AppConfig.ITEM_TYPE_IMAGE_TEXT) {
                if (position != null) {
                    ((ImageTextItem)widget).position = position;
                }
                position = ((ImageTextItem)widget).getBottomLeft();
                ((ImageTextItem)widget).placeChildren();
                maxBottom = Math.max(maxBottom, widget.position.y + widget.getSize().y);
            }
            else if (widget.itemType == AppConfig.ITEM_TYPE_ICON) {
                if (position != null) {
                    ((IconItem)widget).position = position;
                }
                position = ((IconItem)widget).nextPosition();
                maxBottom = Math.max(maxBottom, widget.position.y + widget.getSize().y);
            }
            // This covers kinds with no bottom update above, such as ImageItem.
            if (widget.lineBreak != 0) {
                maxBottom = Math.max(maxBottom, widget.position.y + widget.getSize().y);
            }
            // The cursor's y counts too, so a next position below the last widget, such as an icon
            // cell's y plus height plus 1, can set the height.
            if (position != null) {
                maxBottom = Math.max(maxBottom, position.y);
            }
        }
        // The page height becomes the lowest point found, and then its pages are recomputed.
        if (parent.itemType == AppConfig.ITEM_TYPE_PAGE) {
            ((UiPage)parent).setHeight(maxBottom);
            ((UiPage)parent).layoutPages();
            ((UiPage)parent).loading = false;
        }
        MainCanvas.repaintPending = true;
    }

    public void wrapLines(final Vector vector, final int offset) {
        if (this.children == null || this.children.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.children.size(); ++i) {
            if (!((Widget)this.children.elementAt(i)).getKey().equals("header") && !((Widget)this.children.elementAt(i)).getKey().equals("footer")) {
                ((Widget)this.children.elementAt(i)).wrapLines(vector, offset);
            }
        }
    }

    /**
     * Walks the whole XML subtree and records in AppConfig.pageCache, under its id, each element
     * whose tag equals the page tag ignoring case and whose id is non-empty. Nodes without a tag
     * name are skipped along with their subtrees, while page elements are still searched for
     * nested pages.
     */
    public final void collectIds(XmlNode root) {
        if (root.children.isEmpty()) {
            return;
        }
        for (int i = 0; i < root.children.size(); i++) {
            XmlNode child = (XmlNode) root.children.elementAt(i);
            if (child.tagName != null) {
                String tag = child.tagName.toLowerCase();
                if (tag.equals(AppConfig.TAG_PAGE)) {
                    String id = child.getAttribute("id");
                    if (id != null && id.length() > 0) {
                        AppConfig.pageCache.put(id, child);
                    }
                }
                collectIds(child);
            }
        }
    }
    
    /**
     * Loads every child node with no filtering.
     */
    public final void loadContent(final XmlNode origin, final Point point) {
        loadContentFiltered(origin, point, "", "");
    }
    
    /**
     * Builds one child widget per tagged child node of origin, in order. A cursor starts at point;
     * each widget is created at the cursor, and the cursor then moves to the point that widget
     * reports for the next one. realHeight tracks the lowest bottom and cursor y, and the height
     * is grown to reach it. Filtering applies only to label and li nodes, and only when both
     * filterValue and filterType are non-empty.
     */
    public final void loadContentFiltered(final XmlNode origin, final Point point, String filterValue, String filterType) {
        System.gc();
        Point position = point;
        int realHeight = 0;
        
        //处理数据为空的情况
        if (origin != null && origin.children != null) {
            //过滤键值
            boolean isFilter = filterValue != null && !filterValue.equals("");
            //过滤数据
            boolean isFilterData = isFilter && filterType != null && !filterType.equals("");
            // Counts the table columns already used by earlier cells in this call, so each td
            // takes the next column widths of its row.
            int columnIndex = 0;
            for (int i = 0; i < origin.children.size(); ++i) {
                final XmlNode children;
                if ((children = (XmlNode)origin.children.elementAt(i)).tagName != null) {
                    final String tag = children.tagName.toLowerCase();
                    if (tag.equals(AppConfig.TAG_LABEL)) {
                        final AlignedTextItem alignedTextItem = new AlignedTextItem((Widget)this, position, children);
                        // Example with filterType "name" and filterValue "ab": a label titled
                        // "name" is kept only if its text contains "ab", while a label with any
                        // other title is always kept. A dropped item is not added and does not
                        // move the cursor, so the next item takes its place.
                        if (isFilterData && alignedTextItem.getTitle().equals(filterType)) {
                            if (alignedTextItem.text.indexOf(filterValue) >= 0  ) {
                                position = alignedTextItem.computeSize();
                                realHeight = Math.max(realHeight, alignedTextItem.position.y + alignedTextItem.getSize().y);
                                addChild(alignedTextItem);
                            }
                        } else {
                            position = alignedTextItem.computeSize();
                            realHeight = Math.max(realHeight, alignedTextItem.position.y + alignedTextItem.getSize().y);
                            addChild(alignedTextItem);
                        }
                    } else if (tag.equals(AppConfig.TAG_LI)) {
                        final ImageTextItem imageTextItem = new ImageTextItem((Widget)this, position, children);
                        if (isFilterData && imageTextItem.getTitle().equals(filterType)) {
                            if (imageTextItem.text.indexOf(filterValue) >= 0 ) {
                                position = imageTextItem.getBottomLeft();
                                realHeight = Math.max(realHeight, imageTextItem.position.y + imageTextItem.getSize().y);
                                addChild(imageTextItem);
                            }
                        } else {
                            position = imageTextItem.getBottomLeft();
                            realHeight = Math.max(realHeight, imageTextItem.position.y + imageTextItem.getSize().y);
                            addChild(imageTextItem);
                        }
                    } else if (tag.equals(AppConfig.TAG_PB)) {
                        final ProgressItem progressItem = new ProgressItem((Widget)this, position);
                        // Only the latest progress bar is kept in block.
                        this.block = progressItem;
                        position = progressItem.getNextPosition();
                        realHeight = Math.max(realHeight, progressItem.position.y + progressItem.getSize().y);
                        addChild(progressItem);
                    } else if (tag.equals(AppConfig.TAG_IT)) {
                        final IconItem iconItem;
                        position = (iconItem = new IconItem((Widget)this, position, children)).nextPosition();
                        realHeight = Math.max(realHeight, iconItem.position.y + iconItem.getSize().y);
                        addChild(iconItem);
                    } else if (tag.equals(AppConfig.TAG_IMAGE)) {
                        final ImageItem imageItem;
                        // As in layoutChildren, the cursor moves past an image only when it has a
                        // line break.
                        if ((imageItem = new ImageItem((Widget)this, position, children)).lineBreak != 0) {
                            position = imageItem.getEndPosition();
                        }
                        realHeight = Math.max(realHeight, imageItem.position.y + imageItem.getSize().y);
                        addChild(imageItem);
                    } else if (tag.equals(AppConfig.TAG_TEXTBOX)) {
                        //input
                        final TextInputItem textInputItem = new TextInputItem((Widget)this, position, children);
                        realHeight = Math.max(realHeight, textInputItem.position.y + textInputItem.getSize().y);
                        position = textInputItem.getPosition();
                        addChild(textInputItem);
                    } else if (tag.equals(AppConfig.TAG_TABLE)) {
                        // The table is added first and then loads its rows itself from the same
                        // cursor; its height is read only after that, since it depends on the
                        // rows.
                        final ColumnItem columnItem = new ColumnItem((Widget)this, position, children);
                        addChild(columnItem);
                        columnItem.loadContent(children, position);
                        realHeight = Math.max(realHeight, columnItem.position.y + columnItem.getSize().y);
                        position = columnItem.getNextPosition();
                    } else if (tag.equals(AppConfig.TAG_TR)) {
                        // A tr node is handled only while loading a ColumnItem, which this is cast
                        // to; the row's content starts inset by the table's span on both axes, and
                        // the cursor then moves below the row.
                        final BorderBlock borderBlock = new BorderBlock((ColumnItem) this, position, children);
                        addChild(borderBlock);
                        borderBlock.loadContent(children, new Point(position.x + ((ColumnItem)this).span, position.y + ((ColumnItem)this).span));
                        position = borderBlock.getBottomPoint();
                    } else if (tag.equals(AppConfig.TAG_TD)) {
                        // A td node is handled only while loading a BorderBlock whose parent is a
                        // ColumnItem.
                        final TextBlock textBlock = new TextBlock((BorderBlock)this, position, children);
                        int columnWidth = 0;
                        // The cell width is the sum of colSpan consecutive column widths minus the
                        // span. E.g. with widths {40, 60, 50} and span 2, a first cell of colSpan 2
                        // gets 40 + 60 - 2 = 98 and the next of colSpan 1 gets 50 - 2 = 48. The
                        // colSpans of a row must not add up to more than the number of columns.
                        for (int j = 0; j < textBlock.colSpan; j++) {
                            columnWidth += ((ColumnItem)parent).columnWidths[columnIndex++];
                        }
                        textBlock.setWidth(columnWidth - ((ColumnItem)parent).span);
                        // The cell's height is the row's height minus the span.
                        textBlock.setHeight(this.getSize().y - ((ColumnItem)this.parent).span);
                        addChild(textBlock);
                        // The cell's content loads at the cursor, and the cursor then moves to the
                        // cell's end position.
                        textBlock.loadContent(children, position);
                        position = textBlock.getEndPosition();
                    } else if (tag.equals(AppConfig.MEDIA)) {
                        final MediaPlayerItem mediaPlayerItem;
                        position = (mediaPlayerItem = new MediaPlayerItem(this, position, children)).getNextPosition();
                        final String logBefore = "1 realHeight = " + realHeight + "   po y = " + mediaPlayerItem.position.y + "    si y = " + mediaPlayerItem.getSize().y;
                        realHeight = Math.max(realHeight, mediaPlayerItem.position.y + mediaPlayerItem.getSize().y);
                        final String logAfter = "2 realHeight = " + realHeight + "   po y = " + mediaPlayerItem.position.y + "    si y = " + mediaPlayerItem.getSize().y;
                        this.addChild(mediaPlayerItem);
                    } else if (tag.equals(AppConfig.TAG_MARQUEE)) {
                        final Marquee marquee;
                        position = (marquee = new Marquee((Widget)this, position, children)).getBottomLeft();
                        realHeight = Math.max(realHeight, marquee.position.y + marquee.getSize().y);
                        addChild(marquee);
                        this.dirty = true;
                    } else if (tag.equals(AppConfig.TAG_HEADER)) {
                        //header
                        final Widget widget = new Widget();
                        // Header and footer are plain containers with literal keys, loaded from
                        // (0,0) apart from the cursor, which they leave unmoved.
                        widget.parent = (Widget)this;
                        widget.key = "header";
                        widget.position = new Point();
                        widget.loadContent(children, new Point());
                        this.addChild(widget);
                    } else if (tag.equals(AppConfig.TAG_FOOTER)) {
                        //footer
                        final Widget footerBox = new Widget();
                        footerBox.parent = (Widget)this;
                        footerBox.key = "footer";
                        footerBox.position = new Point();
                        footerBox.loadContent(children, new Point());
                        this.addChild(footerBox);
                    }
                    // Runs for every tagged node, including unrecognised ones that leave the
                    // cursor unchanged.
                    realHeight = Math.max(realHeight, position.y);

                }
            }

            // Each nested loadContent call repeats this walk over its own subtree.
            this.collectIds(origin);
            try {
                // realHeight is absolute, so the height needed is realHeight minus this widget's
                // y, and the height only grows. E.g. with y 40, realHeight 300 and height 200, 260
                // is not below 200, so the height becomes 260.
                if (this.size.y <= realHeight - this.position.y) {
                    this.setHeight(realHeight - this.position.y);
                }
            } catch (final Exception ex) {
                this.setHeight(realHeight - this.position.y);
            }

        }
    }

    //绘制头部
    public final void paintHeader(final Graphics graphics) {
        if (this.children == null || this.children.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.children.size(); ++i) {
            //校验头部
            if (((Widget)this.children.elementAt(i)).getKey().equals("header")) {
                Widget widget;
                // A resolved width of 0 is replaced by the screen width on the header's own size.
                if ((widget = (Widget)this.children.elementAt(i)).getSize().x == 0) {
                    widget.setWidth(AppConfig.SCREEN_WIDTH);
                }
                // Giving the header its own graphics makes getGraphics stop here for its whole
                // subtree.
                widget.graphics = graphics;
                // Only the first child keyed header is handled, and here it is measured rather
                // than passed through paint.
                widget.measure();
                return;
            }
        }
    }

    //绘制尾部
    public final void paintFooter(final Graphics graphics, final int y) {
        if (this.children == null || this.children.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.children.size(); ++i) {
            // Works like paintHeader, for the first child keyed footer.
            if (((Widget)this.children.elementAt(i)).getKey().equals("footer")) {
                Widget widget;
                if ((widget = (Widget)this.children.elementAt(i)).getSize().x == 0) {
                    widget.setWidth(AppConfig.SCREEN_WIDTH);
                }
                widget.graphics = graphics;
                // In the argument order IconItem.paint uses, this passes a window at (0,0) of 1000
                // by 1000 and a screen offset of (0, y), so footer content whose top lies within
                // 0..1000 is drawn shifted down by y.
                widget.paint(new Point(0, 0), new Point(1000, 1000), new Point(0, y));
                return;
            }
        }
    }
}
