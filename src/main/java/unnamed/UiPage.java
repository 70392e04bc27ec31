/*
 * A full-screen page widget whose children come from an XML description. The static factories
 * build the page, set its key, listener and names, then load it. Loading parses the markup into an
 * XmlNode tree, reads attributes and children, splits the content into vertical ranges, and
 * restores focus from AppConfig.itemCache or puts it on the first selectable child. pageBreaks
 * holds (top, bottom) ranges, pageIndex picks one, currentIndex is the focused child or -1, and
 * contentHeight is the screen height less header and footer. drawPage and drawScrolled both end in
 * paint.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * A single page of widgets, loaded from XML.
 */
public final class UiPage extends Widget {

    /**the name of the page*/
    private String pageName = null;

    /**the scroll offset in pixels*/
    public int scrollOffset;


    /**the index of current scrolled page*/
    public int pageIndex;

    /**vector of the break points of pages*/
    public Vector pageBreaks;
    /**indicate if page is fully initialized and loaded*/
    public boolean initialized;

    /**the index of the current focused item*/
    public int currentIndex;

    /**the scroll mode: 0 clamps the page index, other values wrap around*/
    public int scrollMode;

    /**the page that has this page as a child, for upper level page links*/
    public UiPage parentPage;

    /**indicating if the page is loading*/
    public boolean loading;
    /**the height of the content panel*/
    public int contentHeight;

    /**the event listener assigned to this page*/
    public Action listener;

    /**the size of the header*/
    private Point headerBounds;
    /**the size of the footer*/
    private Point footerBounds;
    /**the time value for this page*/
    private String timeText;
    /**the anchor id, if any*/
    private String anchorId;

    /**
     * Creates a new UiPage object.
     *
     * @param pos The starting position for painting this object.
     * @param size The page gross dimensions.
     */
    private UiPage(Point pos, Point size) {
        super(pos, size);
        itemType = AppConfig.ITEM_TYPE_PAGE;
        setKind(AppConfig.ITEM_TYPE_PAGE);
        initialized = false;
        // Resets the shared static Counter.count to 0 each time any page is constructed.
        Counter.count =0;
    }

    /**
     * Loads the page from an XML string
     */
    private  void loadFromXmlString(String xmlString) {
        // If reading or parsing throws, the exception is caught before loadFromNode runs, so
        // initialized stays false and pageBreaks stays null.
        try {
            initialized = false;
            // Only the first occurrence of the placeholder is replaced, with "1", before parsing.
            xmlString = Utils.replaceFirst(xmlString,"{d:usagesizeinkb}","1");
            // The string is turned into UTF-8 bytes and read back through a UTF-8 reader, so
            // XmlReader gets a character stream here as it does in loadFromXmlStream.
            InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(xmlString.getBytes("UTF-8")),"UTF-8");

            XmlReader reader = new XmlReader();
            // The reader is filled from the input before XmlTreeParser builds the node tree from
            // it.
            reader.read(isr);

            XmlTreeParser parser = new XmlTreeParser();
            XmlNode node = parser.parse(reader, true);
            loadFromNode(node);
        } catch (Exception exp) {
            new StringBuffer().append("UIPage error when from XML: ").append(exp.getMessage()).toString();
        }
    }

    /**
     * Loads the page from an XML input stream
     */
    private  void loadFromXmlStream(InputStream inputStream) {
        // Same pipeline as loadFromXmlString, but it decodes the stream as UTF-8 directly and
        // requests garbage collection after loading; a failure leaves initialized false.
        try {
            initialized = false;
            InputStreamReader isr = new InputStreamReader(inputStream,"UTF-8");

            XmlReader reader = new XmlReader();
            reader.read(isr);
            isr.close();

            XmlTreeParser parser = new XmlTreeParser();
            XmlNode node = parser.parse(reader, true);
            loadFromNode(node);
            System.gc();
        } catch (Exception exp) {
            new StringBuffer().append("UIPage error when from XML inputstream: ").append(exp.getMessage()).toString();
        }
    }

    /**
     * key must be set before loadFromNode, which uses getKey to look up the cached focus in
     * AppConfig.itemCache.
     */
    public static UiPage createFromNode(Point pos, Point size, String key, String pageName, UiPage parent, XmlNode node, Action listener) {
        UiPage res = new UiPage(pos,size);
        res.key = key;
        res.listener = listener;
        res.pageName = pageName;
        res.parentPage = parent;
        res.loadFromNode(node);
        return res;
    }

    public static UiPage createFromXmlString(Point pos, Point size, String key, String pageName, UiPage parent, String xml, Action listener) {
        UiPage res = new UiPage(pos,size);
        res.key = key;
        res.listener = listener;
        res.pageName = pageName;
        res.parentPage = parent;
        res.loadFromXmlString(xml);
        return res;
    }

    /**
     * Leaves pageName, parentPage and anchorId null, so loading never jumps to an anchor.
     */
    public static UiPage createFromXmlStream(Point pos, Point size, String key, InputStream inputStream, Action listener) {
        UiPage res = new UiPage(pos,size);
        res.key = key;
        res.listener = listener;
        res.loadFromXmlStream(inputStream);
        System.gc();
        return res;
    }

    /**
     * anchorId is set before loading because loadFromNode reads it to choose the starting page and
     * the focused item.
     */
    public static UiPage createFromXmlStreamWithAnchor(Point pos, Point size, String key, String pageName, UiPage parent, String anchor, InputStream inputStream, Action listener) {
        UiPage res = new UiPage(pos,size);
        res.key = key;
        res.listener = listener;
        res.pageName = pageName;
        res.parentPage = parent;
        res.anchorId= anchor;
        res.loadFromXmlStream(inputStream);
        return res;
    }

    /**
     * Gets the time vale.
     *
     * @return the time value, "1" by default
     */
    public final String getTimeValue(){
        // loadFromNode already defaults a missing time attribute to "1"; this check also covers an
        // attribute that is present but empty.
        return (timeText != null && !timeText.equals(""))         ? timeText : "1";
    }

    /**
     * Gets the page name: the id of the page that was asked for, or null for the first page.
     */
    public final String getPageName() {
        return pageName;
    }

    /**
     * Loads the page's own action attributes, which handleKey and the SMS callbacks run.
     */
    private void loadContent(XmlNode attrs) {
        applyAttributes(attrs);
    }

    /**
     * Loads the page's items from the cursor point.
     */
    private void loadContentAt(XmlNode attrs, Point point) {
        loadContent(attrs, point);
    }

    /**
     * The page's media item has played to its end: it shows the play button, and the fire key
     * plays it again with a new player (MicroEmulator's closes itself at the end).
     */
    public final void onMediaEnd() {
        if (MainCanvas.mediaItem != null) {
            MainCanvas.mediaItem.paused = true;
        }
        if (MainCanvas.soundPlayer != null) {
            MainCanvas.soundPlayer.close();
            MainCanvas.soundPlayer = null;
        }
        MainCanvas.repaintPending = true;
    }

    /**
     * Handles a key (MIDP codes: -1 up, -2 down, -3 left, -4 right, -5 fire, -6 left soft key, -7
     * right soft key). Fire runs the focused item's okAction. Otherwise the page's action for the
     * key runs if it has one: the arrow actions, okAction, optionAction (left soft key),
     * cancelAction (right soft key) and anyKeyAction for the other keys. Else, on a page with a
     * media item, fire plays or pauses it and left and right turn its volume down and up (steps of
     * 20 of 100, as its volume bar shows them); the arrows move the focus, up and down by place and
     * left and right in list order; the page shown follows the focus, and turns when there is
     * nothing to focus.
     */
    public final void handleKey(int key) {
        if (key == -5 && currentIndex != -1) {
            ((Widget) children.elementAt(currentIndex)).activate();
            return;
        }
        String[] keyActions = {AppConfig.UP_ARROW_ACTION, AppConfig.DOWN_ARROW_ACTION, AppConfig.LEFT_ARROW_ACTION,
            AppConfig.RIGHT_ARROW_ACTION, AppConfig.OK_ACTION, AppConfig.OPTION_ACTION, AppConfig.CANCEL_ACTION};
        if (runAction(key <= -1 && key >= -7 ? keyActions[-1 - key] : AppConfig.ANY_KEY_ACTION)) {
            return;
        }
        if (key == -5 && MainCanvas.mediaItem != null && MainCanvas.mediaItem.parent == this) {
            if (MainCanvas.soundPlayer != null && !MainCanvas.mediaItem.paused) {
                MainCanvas.mediaItem.pause();
            } else {
                MainCanvas.mediaItem.play();
            }
        }
        if ((key == -3 || key == -4) && MainCanvas.mediaItem != null && MainCanvas.mediaItem.parent == this) {
            MainCanvas.mediaItem.changeVolume(key == -4 ? 20 : -20);
            return;
        }
        if (key > -1 || key < -4) {
            return;
        }
        boolean back = key == -1 || key == -3;
        Pair r = key == -1 ? selectPrevious() : key == -2 ? selectNext() : back ? selectPreviousFocusable() : selectNextFocusable();
        if (r == null) {
            if (scrollMode == 2) {
                setScrollOffset(scrollOffset + (back ? -contentHeight : contentHeight) / 2);
            } else {
                setPageIndex(pageIndex + (back ? -1 : 1));
            }
        } else if (scrollMode == 2) {
            if (r.first.y < scrollOffset) {
                setScrollOffset(r.first.y);
            } else if (r.first.y + r.second.y > scrollOffset + contentHeight) {
                setScrollOffset(r.first.y + r.second.y - contentHeight);
            }
        } else if (!isInView(r)) {
            setPageIndex(findSegmentAt(r.first));
        }
    }


    /**
     * Sets the scroll offset.
     *
     * @param value the scroll offset in pixels
     */
    public final void setScrollOffset(int value) {
        // Clamps the offset to the range 0 to height - contentHeight. With height 800 and
        // contentHeight 300, a value of 600 becomes 500. When the page is shorter than the content
        // area, such as height 200, any value ends at 0.
        if (getSize().y - value < contentHeight)
        {
            value = getSize().y - contentHeight;
        }
        if(value<0){
            value = 0;
        }
        scrollOffset = value;
    }


    /**
     * Loads and configures this object from a node.
     *
     * @param attrs The node containing the initialization data for this object.
     */
    private void loadFromNode(XmlNode attrs){
        // Runs in a fixed order. Geometry and attributes come first, then the children, then
        // layoutPages, which reads the children to build page ranges. Focus and page selection
        // follow, since they need those ranges, and the background comes last.
        try {
            initialized = false;
            loading = true;
            currentIndex = -1;
            // The clamp in setScrollOffset can only yield 0 for an argument of 0, so this simply
            // resets the offset.
            setScrollOffset(0);
            position = new Point(AttributeParser.parseIntOr(attrs.getAttribute(AppConfig.X),0), AttributeParser.parseIntOr(attrs.getAttribute(AppConfig.Y),0));
            // WIDTH and HEIGHT accept pixels or a percent of the screen, so "50%" of a 240-pixel
            // width gives 120. Missing values give 0, which layoutPages later replaces.
            size = new Point(AttributeParser.parsePercent(AppConfig.SCREEN_WIDTH,attrs.getAttribute(AppConfig.WIDTH),0),
                                     AttributeParser.parsePercent(AppConfig.SCREEN_HEIGHT,attrs.getAttribute(AppConfig.HEIGHT),0));
            scrollMode = AttributeParser.parseIntOr(attrs.getAttribute(AppConfig.ROLL), 0);

            font = MainCanvas.fontManager.getFont(new FontKey(attrs).toString());
            timeText = AttributeParser.firstNonNull(attrs.getAttribute("time"), "1");

            loadContent(attrs);

            loadContentAt(attrs, new Point());

            loading = false;
            layoutPages();
            // Reset again so that, after the anchor step, a value of -1 shows that no anchor
            // matched and the cached or default focus applies instead.
            currentIndex = -1;

            // Check anchor
            if (anchorId != null && !anchorId.equals("")) {
                // With no matching child, findAnchor returns an empty point and leaves
                // currentIndex at -1, so segment 0 is chosen and the focus step below still runs.
                Point src;
                src = findAnchor(anchorId);
                int segment = findSegmentAt(src);
                setPageIndex(segment);
            }

            if (currentIndex == -1){
                // Restore the cached focused item and page index, if any
                if (AppConfig.itemCache.containsKey(getKey())){
                    // The cached Point holds the focused child index in x and the page index in y.
                    // focusItem wraps an index past the end to 0, and setPageIndex clamps or wraps
                    // the page.
                    Point savedFocus = (Point) AppConfig.itemCache.get(getKey());
                    focusItem(savedFocus.x);
                    setPageIndex(savedFocus.y);

                }else{
                    // Starting from -1, this focuses the first selectable child in list order.
                    selectNextFocusable();
                    if(currentIndex == -1){
                        selectNext();
                    }
                    // Set directly rather than through setPageIndex, so the first range is shown
                    // even if the focused child lies on a later one.
                    pageIndex = 0;
                }
            }

            // Load bg
            theme = new ImageItem(this, position,new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), 1, 1,false, attrs.getAttribute(AppConfig.BG_IMAGE));
            // bgColor receives the parsed BGCOLOR value; theme, built just before from BG_IMAGE at
            // full screen size, is placed and measured by drawPage and drawScrolled.
            bgColor = Utils.parseColor(attrs.getAttribute(AppConfig.ATTR_BGCOLOR));

        } catch (Exception exp) {
            new StringBuffer().append("UIPage error when from XMLNode: ").append(exp).toString();
            loading = false;
            return;
        }
        // Reached only after a whole load; a page that failed midway returns above, not
        // initialized and not loading.
        loading = false;
        initialized = true;
    }

    /**
     * sets the focus to a child component, wrapping to the first one when out of range
     *
     * @param index the index of child component in the vector
     */
    private void focusItem(int index) {
        // An index at or past the end wraps to 0. The child's itemType decides which typed setFocused
        // is called, and an ImageItem is focused only if it is selectable. Children of other kinds
        // become current without being focused.
        if (index >= children.size()){
            index = 0;
       }
       currentIndex = index;
       Widget item = (Widget) children.elementAt(currentIndex);
       // Focus the item according to its kind
        if(item!=null)
        {
            if (item.itemType == AppConfig.ITEM_TYPE_ICON)
            {
                ((IconItem) item).setFocused(true);
            }else if (item.itemType == AppConfig.ITEM_TYPE_IMAGE_TEXT)
            {
                ((ImageTextItem) item).setFocused(true);
            }else if (item.itemType == AppConfig.ITEM_TYPE_TEXT_INPUT)
            {
                ((TextInputItem) item).setFocused(true);
            }else if (item.itemType == AppConfig.ITEM_TYPE_IMAGE)
            {
                if (((ImageItem) item).selectable)
                ((ImageItem) item).setFocused(true);
            }
        }
    }

    /**
     * Focuses the item whose key matches the anchor and gets its position.
     *
     * @param anchor The name of the anchor to find.
     *
     * @return The position of the last matching item, or an empty point.
     */
    private Point findAnchor(String anchor) {
        //we return the position of the anchor, not the index of the page it lies on
        Point pos = new Point();
        // Scans every child without stopping at the first hit. Each ImageTextItem or ImageItem
        // whose key equals the anchor is focused, and the last one wins for the returned position
        // and currentIndex.
        for(int i=0;i<children.size();i++){
            ImageTextItem it;
            if (((Widget)children.elementAt(i)).itemType ==  AppConfig.ITEM_TYPE_IMAGE_TEXT){
                it = ((ImageTextItem)children.elementAt(i));
                if(it.getKey()!=null &&  it.getKey().equals(anchor)) {
                    it.setFocused(true);
                    pos=it.position;
                    currentIndex = i;
                }
            }

            // ImageItem link anchor
            ImageItem imageLink;
            if (((Widget)children.elementAt(i)).itemType ==  AppConfig.ITEM_TYPE_IMAGE){
                imageLink = ((ImageItem)children.elementAt(i));
                if(imageLink.getKey()!=null &&  imageLink.getKey().equals(anchor)) {
                    imageLink.setFocused(true);
                    pos=imageLink.position;
                    currentIndex = i;
                }
            }
        }
        return pos;
    }

    /**
     * Sets the scroll index for painting whichever is being viewed.
     *
     * @param value The new page index value.
     */
    public final void setPageIndex(int value){
        // Out-of-range values are clamped when scrollMode is 0 and wrap otherwise. With three
        // ranges, mode 0 turns -1 into 0 and 5 into 2, while any other mode turns -1 into 2 and 3
        // into 0. buildPageBreaks always seeds one range, so once laid out the count is at least
        // 1.
        if (value<0)
        {
            if (scrollMode == 0)
            {
                value = 0;
            }else
            {
                new StringBuffer().append("set index: ").append(value).toString();
                value = getPageCount()-1;
                new StringBuffer().append("new index:").append(value).toString();
            }
        }

        if (value>getPageCount()-1)
        {
            if (scrollMode == 0)
            {
                value = getPageCount()-1;
            }else
            {
                value = 0;
            }
        }

        pageIndex = value;
    }

    /**
     * Gets the size of the header of this Page.
     *
     * @return The size of the header, or an empty point if there is none.
     */
    public final Point getHeaderBounds() {
        // The first child keyed "header" gives the result, with a zero width widened to the screen
        // width. When there is none, an empty point is cached and later calls return it without
        // scanning again.
        if(headerBounds != null)
            return headerBounds;

        if(children != null || children.size()>0){
            for(int i=0;i<children.size(); i++){
                if(((Widget)children.elementAt(i)).getKey().equals("header")){
                    final Widget child = (Widget)children.elementAt(i);
                    if(child.getSize().x == 0)
                        child.setWidth(AppConfig.SCREEN_WIDTH); // default width
                    headerBounds = child.getSize();
                    new StringBuffer().append("header start y=").append(headerBounds.y).toString();
                    return headerBounds;
                }
            }
        }
        headerBounds = new Point();
        return headerBounds;
    }

    /**
     * Gets the size of the footer of this Page.
     *
     * @return The size of the footer, or an empty point if there is none.
     */
    public final Point getFooterBounds() {
        // Unlike the header, a cached empty point is not reused, so as long as no footer is found
        // each call scans the children again.
        if(footerBounds != null)
        {
            if (footerBounds.x != 0 || footerBounds.y !=0)
            return footerBounds;
        }

        if(children != null ||children.size()>0){
            for(int i=0;i<children.size(); i++){
                if(((Widget)children.elementAt(i)).getKey().equals("footer")){
                    final Widget child = (Widget)children.elementAt(i);
                    if(child.getSize().x == 0)
                        child.setWidth(AppConfig.SCREEN_WIDTH); // default width
                    footerBounds = child.getSize();
                    return footerBounds;
                }
            }
        }
        footerBounds = new Point();
        return footerBounds;
    }

    /**
     * Lays out the individual child widgets of this widget
     */
    public final void layoutPages() {
        // contentHeight is the space left between header and footer: screen 320, header 40 and
        // footer 30 give 250. That value is both the page height used for splitting and the height
        // of the drawing area.
        contentHeight = AppConfig.SCREEN_HEIGHT;
        contentHeight -= getHeaderBounds().y;
        contentHeight -= getFooterBounds().y;
        buildPageBreaks(contentHeight);
        if(pageBreaks.size() > 0) {
            // The page height becomes the bottom of the last range, the lowest point the wrapped
            // content reaches.
            setHeight(((Point)pageBreaks.elementAt(pageBreaks.size()-1)).y);
        }

        if(getSize().x == 0)
            setWidth(AppConfig.SCREEN_WIDTH);
    }


    /**
     * select previous link/form item and returns the position and size of the selected item
     */
    public final Pair selectPrevious() {
        // Moves focus upward by geometry. The first pass walks earlier children for selectable
        // items lying wholly above the current one. The first of these that also overlaps it
        // horizontally wins; otherwise the last one seen, which has the lowest index, is the
        // fallback. Only when nothing lies above does a second pass search from the end, skipping
        // items that start on the current item's last pixel row. Returns the new item's position
        // and size, or null with currentIndex -1.
        Pair r = null;
        Widget pivot = null;
        Widget candidate = null;
        boolean found = false;
        if(currentIndex != -1) {
            pivot = (Widget)children.elementAt(currentIndex);
            //set unfocused to the current
            pivot.setFocused(false);
        }
        //first pass: look upwards for a selectable item above the current one
        for(int i=currentIndex-1;i >= 0;i--) {
            Widget item = (Widget)children.elementAt(i);
            if(item.selectable ) {
                if( isBelow(pivot, item)) {
                    candidate = item;
                    if(overlapsHorizontally(pivot, item)) {
                        currentIndex = i;
                        item.setFocused(true);
                        r = new Pair(item.position, item.getSize());
                        found = true;
                       break;
                    }
                }
            }
        }

        // After a break, candidate is the item just chosen, so this repeats the same focus;
        // without a break, it selects the fallback.
        if (candidate != null){
            currentIndex = children.indexOf(candidate);
            candidate.setFocused(true);
            r = new Pair(candidate.position, candidate.getSize());
            found = true;
        }


        //second pass: wrap around and search from the last item upwards
        if(!found) {
            // Starting at children.size() makes the loop below begin at the last child.
            currentIndex = children.size();
            for(int i=currentIndex-1;i >= 0;i--){
                Widget item = (Widget)children.elementAt(i);
                if(item.selectable && !found) {
                    if (isNotTouching(pivot, item)) {
                        candidate = item;
                        //check x:
                        if(overlapsHorizontally(pivot, item)) {   //if we have right/left overlapping
                            currentIndex = i;
                            item.setFocused(true);
                            r = new Pair(item.position, item.getSize());
                            found = true;
                            break;
                        }
                    }
                }
            }

            if (candidate != null) {
                currentIndex = children.indexOf(candidate);
                candidate.setFocused(true);
                r = new Pair(candidate.position, candidate.getSize());
                found = true;
            }
        }

        //nothing found: no item is focused
        if(!found) {
            currentIndex = -1;
        }
        return r;
    }

    /**
     * Is the last item below the target?
     *
     * @param last Item link.
     * @param target Item to be compared.
     *
     * @return If last starts at or below the bottom of target.
     */
    private static boolean isBelow(Widget last, Widget target) {
        // Touching edges count: a current item at y 100 is below a target at y 60 with height 40.
        return last.position.y >= target.position.y + target.getSize().y;
    }

    /**
     * Is the last item above the target?
     *
     * @param last Item link.
     * @param target Item to be compared.
     *
     * @return If last ends at or above the top of target.
     */
    private static boolean isAbove(Widget last, Widget target) {
        // The mirror of isBelow: a current item at y 60 with height 40 is above a target at y 100.
        return last.position.y + last.getSize().y <= target.position.y ;
    }

    /**
     * Does the target not start right at the last pixel line of the last item?
     *
     * @param last Item link.
     * @param target Item to be compared.
     *
     * @return If target does not start on the bottom edge of last
     */
    private static boolean isNotTouching(Widget last, Widget target) {
        // With the current item at y 100 and height 20, its last row is 119, so a target starting
        // at 119 is the only one rejected.
        return last.position.y + last.getSize().y - 1 != target.position.y ;
    }

    /**
     * Is the items overlapping horizontally at all?
     *
     * @param last Item link.
     * @param target Item to be compared.
     *
     * @return If target is overlapping horizontally with last
     */
    private static boolean overlapsHorizontally(Widget last, Widget target) {
        // True when either item's left or right edge falls within the other's span. Edges that
        // only touch count: last at x 0 with width 50 and target at x 50 with width 30 overlap
        // through the second clause, since 50 >= 50 and 50 < 80.
        return (        (last.position.x >= target.position.x && last.position.x < target.position.x + target.getSize().x) ||
                    (last.position.x + last.getSize().x >= target.position.x &&
                    last.position.x + last.getSize().x < target.position.x + target.getSize().x) ||
                    (target.position.x > last.position.x && target.position.x <= last.position.x + last.getSize().x) ||
                    (target.position.x + target.getSize().x > last.position.x &&
                    target.position.x + target.getSize().x <= last.position.x + last.getSize().x));
    }

    /**
     * Iterates throgh the list of all links on the page and tries to find the next one below the current one.
     *
     * @return The rectangle of the item (position + size) or null if we should go elsewhere.
     */
    public final Pair selectNext() {
        // Moves focus downward by geometry. The first pass takes the first later child that is
        // selectable, lies wholly below the current item and overlaps it horizontally. Unlike
        // selectPrevious, it has no fallback to a non-overlapping item. The second pass wraps to
        // the start and takes the first selectable child that overlaps horizontally and does not
        // start on the current item's last pixel row.
        Pair r = null;
        Widget pivot = null;
        Widget candidate = null;
        boolean found = false;

        if(currentIndex != -1) {
            pivot = (Widget)children.elementAt(currentIndex);
            pivot.setFocused(false);
        }
        //first pass: look downwards for a selectable item below the current one
        for(int i=currentIndex+1;i < children.size();i++){
            candidate = (Widget)children.elementAt(i);
            if(candidate.selectable && isAbove(pivot, candidate)) {
                if(overlapsHorizontally(pivot, candidate)) {
                    currentIndex = i;
                    candidate.setFocused(true);
                    r = new Pair(candidate.position, candidate.getSize());
                    found = true;
                    break;
                }
            }
        }
        //second pass: wrap around and search from the first item
        if(!found) {
            currentIndex = -1;
            for(int i=0;i < children.size();i++){
                candidate = (Widget)children.elementAt(i);
                if(candidate.selectable && !found) {
                    if (isNotTouching(pivot, candidate)) {
                        //check x:
                        if(overlapsHorizontally(pivot, candidate)) {
                            currentIndex = i;
                            candidate.setFocused(true);
                            r = new Pair(candidate.position, candidate.getSize());
                            found = true;
                            break;
                        }
                    }
                }
            }
        }

        //nothing found: no item is focused
        if(!found) {
            currentIndex = -1;
        }
        return r;
    }

    /**
     * selectPreviousFocusable.
     *
     * @return Rectangle with position and size of selected item
     */
    public final Pair selectPreviousFocusable() {
        // Ignores geometry and moves to the previous selectable child in list order, wrapping to
        // the last one. With selectable children at 1 and 4 and 1 focused, nothing is found at 0,
        // so the wrap pass picks 4. If the current child is the only selectable one, it is focused
        // again.
        Pair r = null;
        Widget candidate = null;
        boolean found = false;

        if(currentIndex != -1) {
            candidate = (Widget)children.elementAt(currentIndex);
            candidate.setFocused(false);
        }
        //first pass: the previous selectable item
        for(int i=currentIndex-1;i >= 0;i--) {
            candidate = (Widget)children.elementAt(i);
            if(candidate.selectable ) {
                currentIndex = i;
                candidate.setFocused(true);
                r = new Pair(candidate.position, candidate.getSize());
                found = true;
                break;
            }
        }
        //second pass: wrap around to the last selectable item
        if(!found) {
            currentIndex = children.size();
            for(int i=currentIndex-1;i >= 0;i--){
               candidate = (Widget)children.elementAt(i);
               if(candidate.selectable) {
                   currentIndex = i;
                   candidate.setFocused(true);
                   r = new Pair(candidate.position, candidate.getSize());
                   found = true;
                   break;
               }
            }
        }
        //nothing found: no item is focused
        if(!found) {
            currentIndex = -1;
        }
        return r;
    }

    /**
     * Iterates through the list of all links on the page and tries to find the next one in order
     *
     * @return The rectangle of the item (position + size) or null if we should go elsewhere.
     */
    public final Pair selectNextFocusable() {
        // The list-order counterpart of selectPreviousFocusable, wrapping to the first selectable
        // child. From currentIndex -1 it picks the first selectable child, which loadFromNode
        // relies on for the initial focus.
        Pair r = null;
        Widget candidate = null;
        boolean found = false;

        if(currentIndex != -1) {
            candidate = (Widget)children.elementAt(currentIndex);
            candidate.setFocused(false);
        }
        //first pass: the next selectable item
        for(int i=currentIndex+1;i < children.size();i++){
            candidate = (Widget)children.elementAt(i);
            if(!candidate.selectable ) continue;
            currentIndex = i;
            candidate.setFocused(true);
            r = new Pair(candidate.position, candidate.getSize());
            found = true;
            break;
        }

        if(found == false) {
            currentIndex = -1;
            for(int i=0;i < children.size() ;i++){
               candidate = (Widget)children.elementAt(i);
               if(candidate.selectable) {
                   currentIndex = i;
                   candidate.setFocused(true);
                   r = new Pair(candidate.position, candidate.getSize());
                   found = true;
                   break;
               }
            }
        }

        if(!found) {
            currentIndex = -1;
        }
        return r;
    }

    /**
     * Determines if the given rectangle lies within the current page.
     *
     * @param pos The position and size to check
     *
     * @return If the rectangle is in view based on the page index.
     */
    public final boolean isInView(Pair pos) {
        // The view is the current range, as wide as the screen and as tall as the range. With
        // range (300, 550), an item at y 500 with height 40 ends at 540 and is in view, but with
        // height 60 it ends at 560 and is not. Horizontally, only the item's left edge is tested.
        Point startPos = (Point) pageBreaks.elementAt(pageIndex);
        Point offsets = new Point(0,  startPos.x);
        Point pSize = new Point(AppConfig.SCREEN_WIDTH,  startPos.y - startPos.x);

        if(pos.first.x >= offsets.x  &&
                pos.first.x <= offsets.x + pSize.x  &&
                pos.first.y >= offsets.y  &&
                pos.first.y <= offsets.y + pSize.y   &&
                (pos.first.y + pos.second.y) <= offsets.y + pSize.y)
            return true;
        else
            return false;
    }

    /**
     * Gets the index of the page break range containing the given y-offset.
     *
     * @param pos The point whose y-offset is looked up
     *
     * @return The index of the matching page, or 0 if none matches.
     */
    public final int findSegmentAt(Point pos){
        // Ranges are matched with the top inclusive and the bottom exclusive, so with ranges (0,
        // 300) and (300, 560), y 300 gives 1. A y past every range gives 0 rather than the last
        // page.
        for(int i=0;i<pageBreaks.size();i++){
            Point segment = (Point)pageBreaks.elementAt(i);
            if(segment.x <= pos.y &&
                    segment.y > pos.y){
                return i;
            }
        }
        return 0;
    }

    /**
     * getPageCount.
     *
     * @return int
     */
    private int getPageCount() {
        // pageBreaks is null until layoutPages has run, and afterwards it always holds at least
        // the seed range.
        return pageBreaks.size();
    }

    /**
     * Builds a new vector of page breaks.
     *
     * @param pageHeight The height of the viewable page.
     */
    private void buildPageBreaks(int pageHeight) {
        // Seeds a (0, 0) range, then lets each child other than header and footer grow the last
        // range or append a new one through wrapLines. This happens in child order, so every range
        // is built from the one before it.
        pageBreaks = new Vector();

        Point firstBreak = new Point(0,0);   //start at zero
        pageBreaks.addElement(firstBreak);

        if(children != null || children.size()>0){
            for(int i=0;i<children.size(); i++){
                if(!(((Widget)children.elementAt(i)).getKey().equals("header")) &&
                        !(((Widget)children.elementAt(i)).getKey().equals("footer"))){
                    ((Widget)children.elementAt(i)).wrapLines(pageBreaks, pageHeight);
                }
            }
        }
    }

    /**
     * Draws one page of the page breaks, vertically centred, with a scroll bar
     *
     * @param g The canvas arena to paint the page upon.
     * @param page The index of the page to draw.
     * @param top The y-offset top position.
     */
    public final void drawPage(Painter g, int page, int top) {
        Point pagePos = (Point)pageBreaks.elementAt(page);
        getSize();

        theme.setY(top);
        theme.graphics = g.graphics;
        theme.measure();

        graphics = g.graphics;
        // Centres the range vertically in the content area: with contentHeight 250 and range (0,
        // 200) the free space is 50, so drawing starts 25 pixels down.
        Point startPoint = new Point(0, (contentHeight - pagePos.y + pagePos.x)/2);

        // The last range reuses the offset of the range before it, so it lines up with the earlier
        // pages. A lone range starts 6 pixels down when more than 6 pixels are free, and at half
        // the free space otherwise. Range (0, 100) with contentHeight 250 starts at 6.
        if(page == pageBreaks.size()- 1){
            if(page > 0){
                Point lastPagePos = (Point)pageBreaks.elementAt(page - 1);
                startPoint = new Point(0, (contentHeight - lastPagePos.y + lastPagePos.x)/2 );
            } else {
                startPoint = new Point(0, contentHeight - pagePos.y + pagePos.x > 6 ? 6 : (contentHeight - pagePos.y + pagePos.x)/2 );
            }
        }

        if (startPoint.y < 0)
            startPoint.y = 0;

        startPoint.y += top;  //offset by the top position

        // Passes the range in page space, with top pagePos.x and height pagePos.y - pagePos.x,
        // mapped onto startPoint on the canvas.
        paint(new Point(0, pagePos.x), new Point(AppConfig.SCREEN_WIDTH, pagePos.y - pagePos.x), startPoint);

        if(pageBreaks.size()>1){
            // The 4-pixel bar at the right edge is drawn only when there is more than one range,
            // and its thumb follows the focused child. currentIndex 3 among 10 children with
            // contentHeight 240 gives an offset of 2*240/8 = 60 and a thumb of 30.
            int vscrollto = (currentIndex-1)*contentHeight/Math.max(1, children.size()-2);
            int vthumbsize = contentHeight/Math.max(1, children.size()-2);

            g.setClip(AppConfig.SCREEN_WIDTH - 4, top + 1, 4, contentHeight);
            g.setColor(AppConfig.COLOR_PALE_GRAY);
            g.fillRect(AppConfig.SCREEN_WIDTH - 4, top + 1, 4, contentHeight);

            g.setColor(AppConfig.COLOR_DARK_GRAY);
            g.fillRect(AppConfig.SCREEN_WIDTH - 4, top + 1 + vscrollto , 4, vthumbsize);
        }      
    }

    /**
     * Draws the page scrolled to a y-offset, with a scroll bar
     *
     * @param g The canvas arena to paint the page upon.
     * @param page The y-offset to draw from.
     * @param top The y-offset top position.
     */
    public final void drawScrolled(Painter g, int page, int top) {
        new StringBuffer().append("Draw by start y:").append(page).toString();

        // Here page is a pixel offset into the page, not a range index, and the background sits 3
        // pixels above top.
        theme.setY(top-3);
        theme.graphics = g.graphics;
        theme.measure();

        graphics = g.graphics;

        Point startPoint = new Point(0, top);
        Point pageSize = new Point(AppConfig.SCREEN_WIDTH, contentHeight);
        // Shows a screen-wide window, contentHeight pixels tall, starting at that offset and drawn
        // from top on the canvas.
        paint(new Point(0, page), pageSize, startPoint);

        if(pageBreaks.size()>1){
            int vscrollto = 0;
            int vthumbsize = 0;
            // In scrollMode 2 the thumb is proportional to the content: contentHeight 250, page
            // height 1000 and offset 500 give an offset of 125 and a thumb of 62, drawn one pixel
            // shorter. Other modes place the thumb by the absolute offset and size it by the child
            // count.
            if (scrollMode == 2)
            {
                vscrollto = ((page)* contentHeight)/(getSize().y);
                vthumbsize = (contentHeight*contentHeight)/(getSize().y);
            }else
            {
                int pagePosition = Math.abs(page);
                vscrollto = (pagePosition)*contentHeight/(getSize().y);
                vthumbsize = contentHeight/Math.max(1, children.size()-2);
            }
            g.setClip(AppConfig.SCREEN_WIDTH - 4, top + 1, 4, contentHeight);
            g.setColor(AppConfig.COLOR_PALE_GRAY);
            g.fillRect(AppConfig.SCREEN_WIDTH - 4, top + 1, 4, contentHeight - 1);

            g.setColor(AppConfig.COLOR_DARK_GRAY);
            g.fillRect(AppConfig.SCREEN_WIDTH - 4, top + 1 + vscrollto , 4, vthumbsize - 1);
        }
    }

    /**
     * Measures this page.
     */
    public final void measure() {
        super.measure();
    }

    /**
     * Paints this page and all of its elements.
     *
     * @param offsets The rectangle of the page we want to draw.
     * @param pSize The rect size.
     * @param startPoint The top-left corner of the canvas to handle positioning
     */
    public final void paint(Point offsets, Point pSize, Point startPoint) {
        // offsets is the page-space corner of the visible window, pSize its extent and startPoint
        // the canvas point it maps to; drawPage and drawScrolled both paint through here.
        super.paint(offsets, pSize, startPoint);
    }
}
