/*
 * Runs a multi-screen phone UI as a state machine driven by the string in currentScreen.
 * paintScreen draws whatever tag is set, handleKey moves cursors and changes the tag when a key
 * arrives, and handleNetworkResponse changes them again when an HttpTask reply or a network
 * failure is reported. Outgoing requests are tagged with a menu id, and menuTrail is a stack of
 * those ids; a reply changes the screen only when its tag still matches the top of menuTrail, so
 * backing out of a screen makes a late reply harmless. Several waiting tags make paintScreen
 * itself send the request on a later paint, so the order of tag change, refresh and request
 * matters. Static fields hold the HTML paging position, the album and game image arrays and status
 * texts, so they are shared between instances.
 */
package unnamed;

import com.main.MainMidlet;

import java.io.ByteArrayInputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A screen tied to one ActivationState. Most of its helpers are built from that session in the
 * constructor. The static fields below are shared by every instance rather than kept per screen.
 * <p>
 * Draws the screens of the application. The screen on display is selected by
 * the {@code currentScreen} tag, and all screens share the member fields.
 * <p>
 * This screen is driven by the name stored in currentScreen. Many of its lists keep a cursor, a
 * first visible index, a last visible index and a visible count, and the key handling has to keep
 * all four consistent.
 */
public final class ContentScreen extends GameUtils implements Screen {
	/**
	 * Stack of the ImageDownloader threads started for album thumbnails, game icons and HTML
	 * images. Back from the album pops every one and flags it cancelled, and selecting on the
	 * large image view replaces the whole stack with a fresh one holding the single full-size
	 * download.
	 */
	public Stack imageDownloads;
	/**
	 * Shared activation state; besides fonts and language it supplies generateCode, which every
	 * outgoing service message uses.
	 */
	public ActivationState session;
	/** Localized texts and soft key labels. */
	public Paginator labels;
	/**
	 * The session's Tahoma font; only the main grid labels are measured and drawn with it, against
	 * the width of the cell image.
	 */
	public BitmapFont canvasPainter;
	/** Screen geometry, bars and soft keys shared by all draw calls. */
	public RenderContext layout;
	/**
	 * Cursor into menuItems when listMode is "LIST_MODE"; grid mode uses gridRow and
	 * gridColumnIndex instead.
	 */
	public int listIndex = 0;
	/**
	 * Height left for list rows once the top bar, the bottom bar and one title line are taken off
	 * (set in initialize). It is divided by the bg_icon height to size the option, price, choice,
	 * contact and content windows.
	 */
	public int contentHeight = 0;
	/**
	 * Height between the top and bottom margins less 5 pixels; it sizes the main list, the main
	 * grid rows, the album rows and, less another 10, the service list.
	 */
	public int screenHeight = 0;
	/**
	 * Main menu items: those parsed from the root menu followed by the three built-in entries that
	 * buildMainMenu appends.
	 */
	public Vector menuItems = null;
	/**
	 * Items of the service level on screen. serviceIndex points into it, and back replaces it with
	 * the list saved in savedServiceLists.
	 */
	public Vector pendingItems = null;
	/**
	 * One saved item list per service level entered, pushed by addPage and popped by back on
	 * SCREEN_SERVICE.
	 */
	public Vector savedServiceLists;
	/**
	 * Reused by several screens: the wrapped lines of the help or about text, or, on
	 * SCREEN_VIEW_SERVICE, a Vector of pages where each page is a Vector of lines.
	 */
	public Vector entries;
	/**
	 * Row of the selected cell in entryRows; gridColumnIndex is its column.
	 */
	public int gridRow = 0;
	public int gridColumnIndex = 0;
	/**
	 * Number of grid rows, the item count divided by columnsPerRow rounded up. Wrapping left from
	 * the first cell uses it to find the column of the last item.
	 */
	public int gridRowCount = 0;
	/**
	 * Columns in the main grid, the screen width divided by the icon_top_select width, fixed once
	 * in initialize.
	 */
	public int columnsPerRow = 0;
	/**
	 * Main menu items grouped into rows of columnsPerRow entries; the last row may be shorter.
	 */
	public Vector entryRows;
	/** Tag of the screen currently on display (e.g. "SCREEN_MAIN"). */
	public String currentScreen = "";
	/**
	 * The session's midlet; refresh() asks for a repaint and exit() quits the application.
	 */
	public MidletHost screenRefresher;
	/**
	 * Last parsed menu. Local menu loads and menu replies both replace it, and several back paths
	 * copy its items into pendingItems.
	 */
	public MenuParser currentMenu;
	/**
	 * Parser for a menu embedded in a read-info reply; its items become contentItems.
	 */
	public MenuParser htmlResponse;
	/**
	 * Items of the content list or news screen, with contentIndex as cursor and
	 * contentFirstIndex..contentLastIndex as the visible window of contentPageSize rows.
	 */
	public Vector contentItems;
	/**
	 * Saved window strings, one per content level, in the form "first_last_pageSize_extra"; it
	 * runs parallel to listItems and both are indexed by contentDepth.
	 */
	public Vector messages;
	/**
	 * Saved contentItems lists, one per content level, with only the item that was selected
	 * flagged.
	 */
	public Vector listItems;
	public int contentFirstIndex = 0;
	public int contentLastIndex = 0;
	public int contentPageSize = 0;
	/**
	 * Number of content levels saved in listItems and messages. Back decrements it and, when it
	 * falls below 0, leaves the content screens for returnScreen.
	 */
	public int contentDepth = 0;
	public int contentIndex = 0;
	/**
	 * Recipient field of the free SMS screen; its text is the number the HTTP SMS request is sent
	 * to.
	 */
	public Sprite freeSmsFirst;
	/**
	 * Message body field of the free SMS screen; focus passes between it and freeSmsFirst in
	 * handleScrollKey.
	 */
	public Sprite downSprite;
	/**
	 * Active code entry field; select refuses codes shorter than six characters.
	 */
	public Sprite activeCodeField;
	/**
	 * Phone number field shared by the search and gift screens; picking a contact writes into it.
	 */
	public Sprite downScroller;
	/**
	 * Text box shared by the service search form and the table filter, so it is static and rebuilt
	 * whenever either screen opens.
	 */
	public static Sprite activeTextBox;
	/**
	 * Draws text blocks, wrapped lists, pop-up menus and input forms for most screens.
	 */
	public ActivationRenderer actionDispatcher;
	/**
	 * listTopIndex, listLastIndex and listVisibleCount are the visible window of the main list in
	 * list mode.
	 */
	public int listTopIndex = 0;
	public int listLastIndex = 0;
	public int listVisibleCount = 0;
	/**
	 * First grid row on screen; gridLastRow is the last one and entryRowCount the number of rows
	 * that fit.
	 */
	public int entryTopRow = 0;
	public int gridLastRow = 0;
	public int entryRowCount = 0;
	/**
	 * serviceFirstIndex, serviceLastIndex and servicePageSize are the first visible index, the last visible index
	 * and the visible count for the service and contact lists.
	 */
	public int serviceFirstIndex = 0;
	public int serviceLastIndex = 0;
	/**
	 * Cursor of the service list, reused as the cursor of the contact lists.
	 */
	public int serviceIndex = 0;
	/**
	 * This indexes savedServicePositions and savedServiceLists, which hold one saved position and one item list per
	 * service level.
	 */
	public int historyDepth = 0;
	/**
	 * Rows shown at once in the service or contact list, capped at the item count.
	 */
	public int servicePageSize = 0;
	/**
	 * Saved "first_last_pageSize" window strings, one per service level, parallel to
	 * savedServiceLists.
	 */
	public Vector savedServicePositions;
	/**
	 * Entries of whichever pop-up menu is open: the free SMS, active code, inbox and version check
	 * menus all share it, with freeSmsIndex as cursor.
	 */
	public Vector freeSmsOptions;
	/**
	 * "LIST_MODE" or "GRID_MODE", copied from the session; it decides how the main menu is drawn,
	 * which cursor the arrows move and where the selected main item is read from.
	 */
	public String listMode = "";
	/**
	 * Multi-purpose return tag. It holds the screen to go back to after an error or a reply,
	 * "SCREEN_SERVICE_SENDING" to make the next menu reply replace pendingItems, or
	 * "SCREEN_INBOX_" to send several back paths to the inbox or main screen.
	 */
	public String hint = "";
	/**
	 * Option screen entries; each is split on "#" and its second field is the key that select acts
	 * on.
	 */
	public Vector optionItems;
	public int optionIndex = 0;
	/**
	 * Cursor of the pop-up menu held in freeSmsOptions; up and down wrap it at both ends.
	 */
	public int freeSmsIndex = 0;
	/**
	 * optionFirstIndex, optionLastIndex and optionVisibleCount are the visible window of the
	 * option list.
	 */
	public int optionFirstIndex = 0;
	public int optionLastIndex = 0;
	public int optionVisibleCount = 0;
	/**
	 * Parameters of the selected service item, each a SelectionConfig that is asked for in turn on
	 * SCREEN_SERVICE_HAVE_PARAM.
	 */
	public Vector serviceParams;
	/**
	 * Text field for the parameter on screen when its dataType is 1, 2 or 3; handleOptionSelect
	 * sets its mode and text.
	 */
	public Sprite background;
	/** Parameter currently being edited on the service parameter screen. */
	public SelectionConfig currentParam;
	/**
	 * Draws the service and contact lists, tables, the HTML page, the search form and the
	 * parameter screens.
	 */
	public EffectPool effects;
	/**
	 * Left soft key label on the parameter screen: the send label on the last parameter and the
	 * next label before that.
	 */
	public String paramHint = "";
	/**
	 * The message text being built from sms and the answers given so far.
	 */
	public String smsDraft = "";
	/**
	 * Answers given so far on the parameter screen, joined by "_"; the back handling describes the
	 * entry format.
	 */
	public String dialogText = "";
	/**
	 * Position on the parameter screen. It stays 0 for a single parameter and otherwise counts
	 * from 1 as the parameters are answered.
	 */
	public int paramIndex = 0;
	/**
	 * choiceIndex is the cursor in choiceOptions, and choiceWindowStart..choiceWindowEnd with
	 * choiceVisibleCount is its visible window.
	 */
	public int choiceIndex = 0;
	public int choiceWindowStart = 0;
	public int choiceWindowEnd = 0;
	public int choiceVisibleCount = 0;
	/**
	 * Values offered for a dataType 4 parameter; text before the first "_" of the chosen value is
	 * what goes into the message.
	 */
	public Vector choiceOptions;
	/**
	 * Cleared by the network failure event and set again by successful replies and retries; while
	 * it is set, the network error paint shows the plain error instead of retrying.
	 */
	public static boolean connectionOk = true;
	/** Request details re-sent when retrying after a network error. */
	public ReadInfoRequest pendingRequest;
	/**
	 * Numeric id of the service opened from the main menu; back to the main menu sets it to 0.
	 */
	public int openedMenuId = 0;
	/**
	 * Title shown above content lists, on the first page of a service view and in tables; it is
	 * also saved as the fourth field of each messages entry.
	 */
	public String contentExtra = "";
	/**
	 * Link of the service on display; when non-empty, SCREEN_VIEW_SERVICE shows the more soft key
	 * and select opens it through platformRequest.
	 */
	public String bodyText = "";
	public String htmlTitle = "";
	/**
	 * helpOffset and helpTopLine move together by pageLineCount on the help and about screens;
	 * helpWindowEnd is the last line shown.
	 */
	public int helpOffset = 0;
	public int helpWindowEnd = 0;
	/**
	 * Lines per page on the help and service view screens, capped at the number of lines.
	 */
	public int pageLineCount = 0;
	public int helpTopLine = 0;
	/**
	 * Price list entries; priceIndex is the cursor and priceFirstIndex..priceWindowEnd with
	 * pricePageSize the visible window.
	 */
	public Vector priceItems;
	public int priceIndex = 0;
	public int priceFirstIndex = 0;
	public int priceWindowEnd = 0;
	public int pricePageSize = 0;
	/**
	 * Stack of menu ids as strings. Requests are tagged with its top, and menu and read replies
	 * compare their tag with its top before changing the screen.
	 */
	public Vector menuTrail;
	/** Network retry counter; retrying stops once it reaches 4. */
	public int retryCount = 0;
	/**
	 * htmlItemIndex and htmlContentIndex are the HTML view position passed to drawHtmlPage on every paint.
	 */
	public static int htmlItemIndex = 0;
	public static int htmlContentIndex = 0;
	/**
	 * tableIndex is the cursor in tableRows, and tableFirstIndex..tableLastIndex with
	 * tablePageSize the visible window.
	 */
	public int tableIndex = 0;
	public int tableFirstIndex = 0;
	public int tableLastIndex = 0;
	public int tablePageSize = 0;
	/**
	 * Table rows on display; the filter in routeKey rebuilds it from allServices.
	 */
	public Vector tableRows;
	/**
	 * Time of the last list movement. updateAnimations waits one second after it before refreshing
	 * for long names or missing images.
	 */
	public static long lastActionTime = 0L;
	public static int idleCounter = 0;
	/**
	 * Cleared when a retry gives up and set to "DESTROY_READ_INFO" on back from the network error
	 * screen.
	 */
	public String lastError = "";
	/**
	 * True while an opened HTML item has not yet been acted on. The first select then sends the
	 * item's read request; later selects open gameUrl instead.
	 */
	public boolean firstHtmlOpen = true;
	/**
	 * True when the HTML reply carried a game url. It picks the open link soft key, makes select
	 * open gameUrl and stops the horizontal keys from stepping through items.
	 */
	public boolean hasMedia = true;
	/** Active code re-sent by the monthly activation retry. */
	public static String activeCodeBuffer = "";
	/**
	 * Parsed HTML body whose items drawHtmlPage paints.
	 */
	public RichTextParser htmlDocument;
	/** Target and current page of the slide transition. */
	public int slideTarget;
	public int slideOrigin;
	/**
	 * Set by the page keys and cleared by paint once the slide rests; while set, updateAnimations
	 * refreshes on every tick so the slide keeps moving.
	 */
	public boolean slideRunning = false;
	/**
	 * Thumbnails indexed like albumItems, gameItems or the HTML items; the arrays are reallocated
	 * by each reply, and the game screen uses their length as its item count.
	 */
	public static Image[] albumImages;
	/** Cache of the full-size album images. */
	public static Image[] cachedImages;
	/**
	 * Columns of the album grid, the screen width divided by AppConfig.cellHeight; the game list
	 * sets it to 1.
	 */
	public int albumColumns = 0;
	/**
	 * Row of the selected album cell in albumPages; albumColumn is its column, so the flat image
	 * index is albumColumn + albumIndex * albumColumns.
	 */
	public int albumIndex = 0;
	public int albumColumn = 0;
	/**
	 * albumFirstRow..albumLastRow is the visible block of album rows and albumVisibleRows its
	 * size.
	 */
	public int albumFirstRow = 0;
	public int albumLastRow = 0;
	public int albumVisibleRows = 0;
	/**
	 * Album rows of albumColumns entries. paintGrid takes only each row's size from here and reads
	 * the images from albumImages.
	 */
	public Vector albumPages;
	/**
	 * Links of the album images, parallel to albumImages and cachedImages.
	 */
	public Vector albumItems;
	/**
	 * Screen that started the current request or content level; back from the waiting screens and
	 * from the outermost content level returns to it.
	 */
	public String returnScreen = "";
	/**
	 * A one-based index into htmlPages, whose elements are ScrollState.
	 */
	public static int htmlPageIndex = 1;
	/**
	 * One ScrollState per HTML page seen so far; the down key moves into the next one and the up
	 * key restores the saved position from it.
	 */
	public static Vector htmlPages = new Vector();
	/**
	 * Cleared together with htmlPages whenever a new HTML document opens.
	 */
	public static Vector htmlPageItems = new Vector();
	/**
	 * gameFirstIndex..gameLastIndex with gameVisibleCount is the visible window of the game list;
	 * gameIndex is its cursor.
	 */
	public int gameFirstIndex = 0;
	public int gameLastIndex = 0;
	public int gameVisibleCount = 0;
	/**
	 * Game list entries, parallel to albumImages and itemUrls.
	 */
	public Vector gameItems;
	/**
	 * Link opened by select on an HTML page when hasMedia is set.
	 */
	public String gameUrl = "";
	public int gameIndex = 0;
	/**
	 * Contact entries; the text after ":-:" is copied into the phone field when one is picked.
	 */
	public Vector contactNames = new Vector();
	/**
	 * Whether contact reading is supported, checked when the search screen opens; it swaps what
	 * the two select keys do there.
	 */
	public boolean hasContacts = false;
	/**
	 * Message set when no contacts could be read on SCREEN_CONTACT.
	 */
	public static String statusMessage = "";
	/**
	 * Current search result page and the page count from the last search reply; the horizontal
	 * keys step searchPage and resend the search.
	 */
	public static int searchPage = 0;
	public static int searchPageCount = 0;
	/**
	 * Total used by the download progress bar; it starts at 100 and is set back to 100 before each
	 * full-size image download.
	 */
	public static long downloadSize = 100L;
	/**
	 * This is the current progress for the download progress bar, measured against downloadSize.
	 */
	public static long downloadedBytes = 1L;
	/**
	 * The layout's font, cached here in the constructor.
	 */
	public BitmapFont font;
	public Animator animator;
	/**
	 * Paginated body lines of the service reply before they are split into the pages kept in
	 * entries.
	 */
	public Vector contentLines;
	/**
	 * The icon_top_select image; its size sets the grid cell size and it is drawn behind the
	 * selected cell.
	 */
	public Image backgroundImage;
	/** Slide transition duration in milliseconds. */
	public int animationDuration = 500;
	/** System clock value in ms when the slide transition started. */
	public long animationStart = 0L;
	/**
	 * Error or expiry text from the last reply, shown on the read error, expired and version error
	 * screens.
	 */
	public String errorMessage = "";
	/**
	 * First graphics object passed to paintScreen; the search form is drawn through it rather than
	 * through the current argument.
	 */
	public ScreenGraphics graphics;
	/**
	 * Table heading, the second ";" field of the table spec.
	 */
	public String tableHeader = "";
	/**
	 * Link per game entry (its platformUrl), read at gameIndex to choose the left soft key; HTML
	 * image links are appended to it as well.
	 */
	public Vector itemUrls = new Vector();
	/**
	 * Counts extra repaints after every album or game image has arrived; only the first such check
	 * refreshes.
	 */
	public int repaintsAfterLoad = 0;
	/**
	 * Text drawn centred under the download bar, with portLabel wrapped below it; nothing is drawn
	 * when hostLabel is empty.
	 */
	public static String hostLabel = "";
	public static String portLabel = "";
	/**
	 * Icon of the grid cell being drawn; paintEntries reloads it for each cell.
	 */
	public Image iconImage;
	/**
	 * Unfiltered table rows; the filter copies matching ones into tableRows.
	 */
	public Vector allServices;
	/**
	 * Clock value taken in updateAnimations and compared with lastActionTime.
	 */
	public static long currentTime = 0L;
	/**
	 * Text parts of a service reply that come before a table part; the table layout reserves lines
	 * for it.
	 */
	public static String descriptionText = "";
	/**
	 * Text of the exception thrown while reading contacts in parseList.
	 */
	public static String configText = "";
	/**
	 * Text parts of a service reply that come after a table part.
	 */
	public static String copyrightText = "";
	/**
	 * imageUrls and imageNames run parallel to the album or game items; only the album path fills
	 * imageNames, with each link's name.
	 */
	public Object[] imageUrls;
	public Object[] imageNames;
	public Vector dropItems = new Vector();
	/**
	 * Music entry from the last music reply, handed to the player screen.
	 */
	public static MusicItem musicItem;

    /**
     * session must be non-null. Its midlet, fontTahoma and language are read here without a check,
     * so a null session throws NullPointerException.
     */
    public ContentScreen(ActivationState session) {
        // The helpers below are built in dependency order: layout comes from the session and every
        // renderer takes layout, so it must exist before them.
        imageDownloads = new Stack<>();
        this.session = session;
        screenRefresher = this.session.midlet;
        canvasPainter = session.fontTahoma;
        layout = new RenderContext(this.session);
        actionDispatcher = new ActivationRenderer(layout);
        animator = new Animator(layout);
        effects = new EffectPool(layout);
        font = layout.font;
        menuItems = new Vector<>();
        menuTrail = new Vector<>();
        labels = new Paginator(this.session.language);
        // initialize runs last because it reads layout, font and labels, builds the main menu and
        // sends the first menu request.
        initialize();
    }

    // Repaints the current screen; the waiting screens always repaint.
    public final void paintScreen(ScreenGraphics g, boolean needsRepaint) {
		if (this.currentScreen.equals("SCREEN_READ_INFO_WAITING")
				|| this.currentScreen.equals("SCREEN_READ_INFO_AUTOMATIC")
				|| this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC")) {
			needsRepaint = true;
		}
		if (!needsRepaint) {
			return;
		}
		// The automatic waiting tag with progressValue 0 paints nothing, so the retry message
		// stays until progressValue changes. handleKey sets it to 1 on back, on the horizontal
		// keys and on service select.
		if (this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") && ActivationState.progressValue == 0L) {
			return;
		}
		// Only the first graphics object is kept; drawSearchForm is given this stored object.
		if (this.graphics == null) {
			this.graphics = g;
		}
		// The HTML and service views fill their own white background, so the shared background is
		// skipped for them.
		if (!this.currentScreen.equals("SCREEN_VIEW_HTML")
				&& !this.currentScreen.equals("SCREEN_VIEW_SERVICE")) {
			this.layout.drawBackground(g);
        }

        if (!this.currentScreen.equals("SCREEN_VIEW_SERVICE")
                || !this.currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")
                || !this.currentScreen.equals("SCREEN_VIEW_HTML")) {
	        this.layout.drawTopBar(g);
	        this.layout.drawBottomBar(g);
		}
        // The main screen draws its grid here only outside LIST_MODE; in LIST_MODE this branch
        // draws just the soft keys.
        if (this.currentScreen.equals("SCREEN_MAIN")) {
            this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.exitLabel);

            if (!this.listMode.equals("LIST_MODE")) {
                this.paintEntries(g);
                // The two flags given to drawArrows follow the row: the last row gives true,false,
                // row 0 gives false,true and any other row true,true. A grid of one row matches
                // the first test.
                if (this.gridRow == this.entryRows.size() - 1) {
                    this.layout.drawArrows(g, true, false);
                } else if (this.gridRow == 0) {
                    this.layout.drawArrows(g, false, true);
                } else {
                    this.layout.drawArrows(g, true, true);
                }
            }
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_SERVICE")) {
            // The select soft key appears only when the service list has items; back is always
            // offered.
            if (this.pendingItems != null && this.pendingItems.size() > 0) {
                this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }
            this.effects.drawMessageList(g, "", this.pendingItems, this.serviceIndex, this.serviceFirstIndex, this.servicePageSize, this.labels);
            this.layout.drawScrollBar(g, this.pendingItems, this.serviceIndex);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_FREE_SMS")) {
            this.layout.drawSoftKeys(g, this.labels.okLabel, this.labels.backLabel);
            this.actionDispatcher.drawSubscribe(g, this.freeSmsFirst, this.downSprite, this.labels);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_FREE_SMS_MENU")) {
            this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.closeMenuLabel);

            this.actionDispatcher.drawSubscribe(g, this.freeSmsFirst, this.downSprite, this.labels);
            this.actionDispatcher.drawMenu(g, this.freeSmsOptions, this.freeSmsIndex);
            System.gc();
        } else if (this.currentScreen.equals("ERROR_SMS") ||
                this.currentScreen.equals("SCREEN_ERRORS")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);

            this.actionDispatcher.drawTextBlock(g, this.labels.smsErrorText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_OPTION")) {
            this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);

            this.animator.drawMenu(g, this.optionItems, this.optionIndex, this.optionFirstIndex, this.optionVisibleCount, this.labels.optionLabel);
            this.layout.drawScrollBar(g, this.optionItems, this.optionIndex);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_EXIT")) {
            this.layout.drawSoftKeys(g, this.labels.exitConfirmLabel, this.labels.exitCancelLabel);
            // The exit prompt states a wait of sentCount divided by 1000 seconds, rounded down,
            // with 1 as the value at or below 1000. For example, 4500 gives 4 and 900 gives 1.
            int waitSeconds = 1;
            if (ActivationState.sentCount > 1000) {
                waitSeconds = ActivationState.sentCount / 1000;
            }
            String message = this.labels.exitMessageStart + waitSeconds + this.labels.exitMessageEnd;
            Vector exitLines = this.session.fontSew.wrapText(message, this.layout.width);
            this.actionDispatcher.drawList(g, exitLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE")) {
            this.actionDispatcher.drawTextBlock(g, this.labels.updatingPhoneText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_INFO_SERVICE_PRICE")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.animator.drawMenu(g, this.priceItems, this.priceIndex, this.priceFirstIndex, this.pricePageSize, this.labels.priceTitle);
            this.layout.drawScrollBar(g, this.priceItems, this.priceIndex);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_HELP") ||
                this.currentScreen.equals("SCREEN_ABOUT_US")) {
            // Help and about share one layout; only the text differs, and the lines come from
            // entries with helpOffset as the first line and pageLineCount as the number shown.
            String helpText = this.currentScreen.equals("SCREEN_HELP")
					? this.labels.helpText : this.labels.aboutText;
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawPagedText(g, helpText, this.entries, true, this.helpOffset, this.pageLineCount);
            // The scroll bar follows helpTopLine, which moves by whole pages.
            this.layout.drawScrollBar(g, this.entries, this.helpTopLine);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_ACTIVECODE")) {
            this.layout.drawSoftKeys(g, this.labels.optionLabel, this.labels.backLabel);

            this.actionDispatcher.drawCodeEntry(g, this.activeCodeField);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_ACTIVECODE_MENU")) {
            this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);

            this.actionDispatcher.drawCodeEntry(g, this.activeCodeField);
            this.actionDispatcher.drawMenu(g, this.freeSmsOptions, this.freeSmsIndex);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_ACTIVING_CODE")) {
            this.actionDispatcher.drawTextBlock(g, this.labels.activatingText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_UPDATE_SERVICE") ||
                this.currentScreen.equals("SCREEN_MAIN_UPDATE") ||
                this.currentScreen.equals("SCREEN_SERVICE_WAITING")) {
            this.actionDispatcher.drawTextBlock(g, this.labels.updatingText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_ERROR_ACTIVE")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawTextBlock(g, this.labels.activeErrorText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_ERROR_ACTIVE_RESEPONSE")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawTextBlock(g, this.labels.activeResponseErrorText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_SUCCESSFUL_ACTIVE")) {
            this.layout.drawSoftKeys(g, this.labels.continueLabel, null);
            this.actionDispatcher.drawTextBlock(g, this.labels.activeSuccessText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_GET_ACTIVE_CODE")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            String getCodeMessage = this.labels.getActiveCodeText;
            Vector getCodeLines = this.session.fontSew.wrapText(getCodeMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, getCodeLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_NETWORK_ERROR") ||
                this.currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_") ||
                this.currentScreen.equals("SCREEN_ACTIVING_CODE_ERROR_NETWORK") ||
                this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE_ERROR_NETWORK") ||
                this.currentScreen.equals("SCREEN_WAITING_UPDATE_VERSION_ERROR_NETWORK")) {
            // Once retryCount reaches 4, or while connectionOk is set, the counter and
            // lastError are cleared and only the network error is shown. Otherwise the retry
            // message is shown and the failed request is sent again.
            // connectionOk is set at that point too, so later paints of the error send nothing.
            if (connectionOk || this.retryCount >= 4) {
                this.retryCount = 0;
                this.lastError = "";
                connectionOk = true;
                this.actionDispatcher.drawTextBlock(g, this.labels.networkErrorText);
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            } else {
                // Every 'x' in the retry text becomes the first digit of retryCount. This branch
                // runs with retryCount from 0 to 3, so the digit is the whole count; the third
                // failure shows '3'.
                String retryMessage = this.labels.retryText.replace("x".charAt(0), Integer.toString(this.retryCount).charAt(0));
                Vector retryLines = this.session.fontSew.wrapText(retryMessage, this.layout.width - 20);
                this.actionDispatcher.drawList(g, retryLines, true);
                // Each error tag is switched back to its waiting tag before the resend, so the
                // next paint shows the waiting screen instead of resending again.
                // The service request waits on the automatic waiting tag with progressValue 0,
                // which keeps the retry message on display until the answer comes.
                if (this.currentScreen.equals("SCREEN_ACTIVING_CODE_ERROR_NETWORK")) {
                    this.currentScreen = "SCREEN_ACTIVING_CODE";
                    this.sendRequest(this.activeCodeField.getText(), "");
                } else if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE_ERROR_NETWORK")) {
                    this.currentScreen = "SCREEN_WAITING_UPDATE_PHONE";
                    this.sendRequest(ActivationState.activeCode, "1");
                } else if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_VERSION_ERROR_NETWORK")) {
                    this.currentScreen = "SCREEN_WAITING_UPDATE_VERSION";
                    HttpTask checkVersionServer = new HttpTask(this);
                    checkVersionServer.requestVersion(ActivationState.checkVersionUrl,
                            ActivationState.appVersion,
                            ActivationState.activeCode);
                } else if (this.currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_")) {
                    this.currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH_WATING";
                    this.sendRequest(activeCodeBuffer, "");
                } else {
                    this.currentScreen = "SCREEN_WAITING_READ_INFO_AUTOMATIC";
                    ActivationState.progressValue = 0;
                    this.layout.drawSoftKeys(g, null, this.labels.backLabel);
                    HttpTask serviceServer = new HttpTask(this);
                    // This resend takes the tag of the most recent request, so menuTrail must
                    // hold at least one element.
                    serviceServer.tag = (String) this.menuTrail.lastElement();

                    serviceServer.requestService(this.pendingRequest.url, this.pendingRequest.code,
                            this.pendingRequest.message, this.pendingRequest.target);

                }

            }

            System.gc();
        } else if (this.currentScreen.equals("SCREEN_NETWORK_GPRS_ERROR")) {
            this.layout.drawSoftKeys(g, this.labels.okLabel, this.labels.backLabel);
            String gprsErrorMessage = this.labels.gprsErrorText;
            Vector gprsErrorLines = this.session.fontSew.wrapText(gprsErrorMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, gprsErrorLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_SEND_MESSAGE")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawTextBlock(g, this.labels.sendingText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_ERROR_SEND_MESSAGE")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawTextBlock(g, this.labels.sendErrorText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_FINISH_SMS")) {
            this.layout.drawSoftKeys(g, this.labels.okLabel, this.labels.backLabel);
            String finishMessage = this.labels.smsFinishedText;
            Vector finishLines = this.session.fontSew.wrapText(finishMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, finishLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_WAITING_FREE_SMS") ||
                this.currentScreen.equals("SCREEN_WAITING_SEND_SERVICE") ||
                this.currentScreen.equals("SCREEN_WAITING_SEND_SERVICE_PARAM")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawTextBlock(g, this.labels.waitingText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_READ_INFO_WAITING") ||
                this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawTextBlock(g, this.labels.loadingText);
            // This is a two-step chain: READ_INFO_WAITING paints the loading message once and
            // becomes READ_INFO_AUTOMATIC. WAITING_READ_INFO_AUTOMATIC is not written back, as the
            // answer may set the next screen on the network thread meanwhile. The request is
            // therefore sent on the paint after the loading text is already visible.
            if (this.currentScreen.equals("SCREEN_READ_INFO_WAITING")) {
                this.currentScreen = this.currentScreen.equals("SCREEN_READ_INFO_WAITING")
                        ? "SCREEN_READ_INFO_AUTOMATIC"
                        : "SCREEN_WAITING_READ_INFO_AUTOMATIC";
            }
            this.actionDispatcher.drawProgressBar(g);
        } else if (this.currentScreen.equals("SCREEN_READ_INFO_AUTOMATIC")) {
            this.actionDispatcher.drawTextBlock(g, this.labels.loadingText);
            HttpTask serviceNumberServer = new HttpTask(this);
            this.hint = "SCREEN_SERVICE";
            // menuTrail must not be empty: Vector.lastElement throws NoSuchElementException on
            // an empty vector. pendingRequest must also be set, because its fields are re-sent as
            // they are.
            serviceNumberServer.tag = (String) this.menuTrail.lastElement();

            // The request is sent from paint, so the loading text is on screen before the network
            // work starts.
            serviceNumberServer.requestService(this.pendingRequest.url, this.pendingRequest.code,
                    this.pendingRequest.message, this.pendingRequest.target);

            this.actionDispatcher.drawProgressBar(g);
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            // Switching to the automatic waiting tag right after the send keeps the next paint
            // from sending again.
            this.currentScreen = "SCREEN_WAITING_READ_INFO_AUTOMATIC";
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_READ_INFO_WAITING_INBOX")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawProgressBar(g);
            this.actionDispatcher.drawTextBlock(g, this.labels.loadingText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM_EMPTY_ERROR") ||
                this.currentScreen.equals("SCREEN_SEARCH_SERVICE_EMPTY_ERROR")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawTextBlock(g, this.labels.emptyInputText);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_GPRS")) {
            this.layout.drawSoftKeys(g, this.labels.okLabel, this.labels.backLabel);
            String gprsMessage = this.labels.gprsText;
            Vector gprsLines = this.session.fontSew.wrapText(gprsMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, gprsLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_SEND_GIFT")) {
            this.layout.drawSoftKeys(g, this.labels.okLabel, this.labels.backLabel);
            String giftMessage = this.labels.gprsText;
            this.session.fontSew.wrapText(giftMessage, this.layout.width - 20);
            this.actionDispatcher.drawRegister(g, this.downScroller, this.labels);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_GPRS_SUCCESS")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            String gprsSuccessMessage = this.labels.gprsSuccessText;
            Vector gprsSuccessLines = this.session.fontSew.wrapText(gprsSuccessMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, gprsSuccessLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_INFO_PERSON")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.animator.drawInfo(g, this.labels.personInfoText);

			System.gc();
		} else if (this.currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER")) {
			this.layout.drawSoftKeys(g, this.labels.okLabel, this.labels.backLabel);
			String changePhoneMessage = this.labels.changePhoneText;
			Vector changePhoneLines = this.session.fontSew.wrapText(changePhoneMessage, this.layout.width - 20);
			this.actionDispatcher.drawList(g, changePhoneLines, true);
			System.gc();
		} else if (this.currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER_SUCCESS")) {
			this.layout.drawSoftKeys(g, null, this.labels.backLabel);
			String changePhoneSuccessMessage = this.labels.changePhoneSuccessText;
			Vector changePhoneSuccessLines = this.session.fontSew.wrapText(changePhoneSuccessMessage, this.layout.width - 20);
			this.actionDispatcher.drawList(g, changePhoneSuccessLines, true);
			System.gc();
		} else if (this.currentScreen.equals("SCREEN_SERVICE_SUCCESS") ||
				this.currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM_SUCCESS")) {
			this.actionDispatcher.drawTextBlock(g, this.labels.sendingText);
			// The answer the send appended to dialogText is dropped, as back on this screen drops
			// it, so the parameter screen that the read-info screens return to keeps one entry
			// per parameter before the one on screen.
			if (this.currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM_SUCCESS") && this.dialogText.indexOf("_") >= 0) {
				this.dialogText = this.dialogText.substring(0, this.dialogText.lastIndexOf('_'));
			}

			// The next paint takes the READ_INFO_WAITING branch, which shows the loading text and
			// then chains to the automatic send of pendingRequest.
			this.currentScreen = "SCREEN_READ_INFO_WAITING";
        } else if (this.currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
            // dataType 4 shows the choice list with its scroll bar; every other type shows the
            // text field. dataType must be numeric, or parseInt throws.
            if (Integer.parseInt(this.currentParam.dataType) == 4) {
                this.layout.drawSoftKeys(g, this.paramHint, this.labels.backLabel);
                this.layout.drawScrollBar(g, this.choiceOptions, this.choiceIndex);

                this.effects.drawTitledList(g, this.choiceOptions, this.currentParam.paramName, this.choiceIndex, this.choiceWindowStart, this.choiceVisibleCount);
            } else {
                this.layout.drawSoftKeys(g, this.paramHint, this.labels.backLabel);
                this.effects.drawStatusRow(g, this.currentParam, this.background);
            }

            System.gc();
        } else if (this.currentScreen.equals("SCREEN_ERROR_READ_SERVICE")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            Vector serviceErrorLines = this.session.fontSew.wrapText(this.errorMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, serviceErrorLines, false);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_ERROR_EXPIRED")) {
            this.layout.drawSoftKeys(g, this.labels.openLabel, this.labels.backLabel);
            Vector expiredLines = this.session.fontSew.wrapText(this.errorMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, expiredLines, false);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_VIEW_SERVICE")) {
            this.layout.fillBackground(g, AppConfig.COLOR_WHITE);
            if (this.entries != null && this.entries.size() > 0) {
                // The slide runs while slideTarget (target) differs from slideOrigin (page being
                // left). animationStart must be reset whenever slideTarget changes, because the
                // elapsed time is measured from it.
                if (this.slideTarget != this.slideOrigin) {
                    int oldPageY = 0;
                    int step = (int) (System.currentTimeMillis() - this.animationStart);
                    if (step > this.animationDuration) {
                        step = this.animationDuration;
                    }
                    int direction = this.slideTarget > this.slideOrigin ? 1 : -1;
                    // With height 320, a duration of 500 and 250 ms elapsed while moving forward,
                    // oldPageY is 5 - 250 * 320 / 500 = -155 and newPageY is -155 + 320 = 165, so
                    // both pages are half way.
                    oldPageY = 5 - direction * step * this.layout.height / this.animationDuration;
                    int newPageY = oldPageY + (direction * this.layout.height);
                    this.actionDispatcher.drawContent(g, "NO", (Vector) this.entries.elementAt(this.slideOrigin), oldPageY);
                    this.actionDispatcher.drawContent(g, "NO", (Vector) this.entries.elementAt(this.slideTarget), newPageY);

                    // The slide ends only after the full duration has been drawn. Setting slideOrigin
                    // to the target makes the next paint take the resting branch.
                    if (step >= this.animationDuration) {
                        this.slideOrigin = this.slideTarget;
                    }
                } else {
                    // Only the first page gets contentExtra; every other page, and both pages during
                    // a slide, get "NO".
                    this.actionDispatcher.drawContent(g, this.slideTarget == 0 ? this.contentExtra : "NO", (Vector) this.entries.elementAt(this.slideTarget), 5);
                    this.slideRunning = false;
                }
            }

            this.layout.drawTopBar(g);
            this.layout.drawBottomBar(g);
            // The scroll bar follows slideTarget, the target, so it jumps at the start of a slide
            // rather than at its end.
            this.layout.drawScrollBar(g, this.entries, this.slideTarget);

            // The more soft key is offered only when bodyText has a link that select can open.
            if (this.bodyText != null && this.bodyText.length() > 0) {
                this.layout.drawSoftKeys(g, this.labels.moreLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }
        } else if (this.currentScreen.equals("SCREEN_VIEW_ALBUM")) {
            this.paintGrid(g);

            // The same flag rule as the main grid, keyed on albumIndex against the last album row.
            if (this.albumIndex == this.albumPages.size() - 1) {
                this.layout.drawArrows(g, true, false);
            } else if (this.albumIndex == 0) {
                this.layout.drawArrows(g, false, true);
            } else {
                this.layout.drawArrows(g, true, true);
            }
            this.layout.drawSoftKeys(g, this.labels.albumLabel, this.labels.backLabel);
        } else if (this.currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
            int oldImageX = 0;
            int newImageX = 0;
            // The large view reads the same flat index as the grid, so the image shown is the cell
            // selected there.
            int albumItemIndex = this.albumColumn + this.albumIndex * this.albumColumns;
            LinkItem img = (LinkItem) this.albumItems.elementAt(albumItemIndex);

            try {
                if (cachedImages[albumItemIndex] == null) {
                    this.actionDispatcher.drawTextBlock(g, this.labels.loadingText);
                    // The full-size image is fetched inside paint with the height and width left
                    // for it. With height 320, header 30, footer 30 and width 240 the request asks
                    // for h=250 and w=230, and the result is cached so later paints draw it
                    // straight away.
                    cachedImages[albumItemIndex] = this.loadImageData(img.url + "&h=" +
                            (this.layout.height - this.layout.headerHeight - this.layout.footerHeight -
                                    10) + "&w=" + (this.layout.width - 10),
                            this, true);
                    this.layout.drawBackground(g);
                    g.drawImageAnchored(cachedImages[albumItemIndex], this.layout.width / 2, this.layout.height / 2, 3);
                    this.slideRunning = false;
                    // Setting slideOrigin to slideTarget drops any pending slide, so a freshly loaded
                    // image appears without a transition.
                    this.slideOrigin = this.slideTarget;
                } else if (this.slideTarget != this.slideOrigin) {
                    int elapsedMs = (int) (System.currentTimeMillis() - this.animationStart);
                    if (elapsedMs > this.animationDuration) {
                        elapsedMs = this.animationDuration;
                    }
                    int direction = this.slideTarget > this.slideOrigin ? 1 : -1;
                    // With width 240, 250 ms of a 500 ms slide moving forward, oldImageX is 120 -
                    // 250 * 240 / 500 = 0 and newImageX is 240, so the old image is half off to
                    // the left.
                    oldImageX = this.layout.width / 2 - direction * elapsedMs * this.layout.width / this.animationDuration;
                    newImageX = oldImageX + (direction * this.layout.width);

                    g.drawImageAnchored(cachedImages[this.slideOrigin], oldImageX, this.layout.height / 2, 3);
                    g.drawImageAnchored(cachedImages[this.slideTarget], newImageX, this.layout.height / 2, 3);

                    if (elapsedMs >= this.animationDuration) {
                        this.slideOrigin = this.slideTarget;
                    }
                } else {
                    g.drawImageAnchored(cachedImages[this.slideTarget], this.layout.width / 2, this.layout.height / 2, 3);
                    this.slideRunning = false;
                }

                this.layout.drawTopBar(g);
                this.layout.drawBottomBar(g);
                this.layout.drawSoftKeys(g, this.labels.imageLabel, this.labels.backLabel);
            } catch (Exception ex) {
                // An image that cannot be loaded shows the network error in place of the loading
                // text; the next full repaint asks for it again.
                this.layout.drawBackground(g);
                this.layout.drawTopBar(g);
                this.layout.drawBottomBar(g);
                this.actionDispatcher.drawTextBlock(g, this.labels.networkErrorText);
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
                return;
            }
        } else if (this.currentScreen.equals("SCREEN_VIEW_GAME")) {
            // An empty game list shows only a message and back; paintList is not called.
            if (this.gameItems.size() <= 0) {
                this.actionDispatcher.drawTextBlock(g, this.labels.noGameText);
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
                return;
            }
            this.paintList(g);
            // The selected game's entry picks the left soft key: null or empty gives play, a value
            // starting with "http" gives open link, and "rtsp" gives stream. Any other value
            // leaves no soft keys drawn. itemUrls must have an element at gameIndex.
            if (this.itemUrls.elementAt(this.gameIndex) == null ||
                    ((String) this.itemUrls.elementAt(this.gameIndex)).equals("")) {
                this.layout.drawSoftKeys(g, this.labels.playLabel, this.labels.backLabel);

                return;
            } else if (((String) this.itemUrls.elementAt(this.gameIndex)).startsWith("http")) {
                this.layout.drawSoftKeys(g, this.labels.openLinkLabel, this.labels.backLabel);

                return;
            } else if (((String) this.itemUrls.elementAt(this.gameIndex)).startsWith("rtsp")) {
                this.layout.drawSoftKeys(g, this.labels.streamLabel, this.labels.backLabel);

                return;
            }
        } else if (this.currentScreen.equals("SCREEN_VIEW_SERVICE_TABLE")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            // The table is drawn with the header row, the window from tableFirstIndex and
            // contentExtra as title.
            this.effects.drawTable(g, this.tableRows, this.tableIndex, this.tableFirstIndex, this.tablePageSize, this.tableHeader, this.contentExtra);
            this.layout.drawScrollBar(g, this.tableRows, this.tableIndex);
            System.gc();
        } else if (this.currentScreen.equals("ERROR_MESSAGE_SEND")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            String errorMessageSend = this.labels.messageSendErrorText;
            Vector errorMessageSendLines = this.session.fontSew.wrapText(errorMessageSend, this.layout.width - 20);
            this.actionDispatcher.drawList(g, errorMessageSendLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_WAITING_CHANGE_LANGUAGE")) {
            this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);
            String waitingChangeLangMessage = this.labels.changingLanguageText;
            Vector waitingChangeLangLines = this.session.fontSew.wrapText(waitingChangeLangMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, waitingChangeLangLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_SEARCH")) {
            // With contacts, three soft keys are drawn: the contacts key, OK and back.
            if (this.hasContacts) {
                this.layout.drawSoftKeys(g, this.labels.contactsLabel, this.labels.okLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, this.labels.okLabel, this.labels.backLabel);
            }
            this.actionDispatcher.drawInfo(g, this.downScroller, this.labels);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_CONTACT_LIST")) {
            if (this.contactNames != null && this.contactNames.size() > 0) {
                this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }
            // Both contact screens use the service window fields, so leaving them leaves
            // serviceIndex and the window changed.
            this.effects.drawOptionList(g, "", this.contactNames, this.serviceIndex, this.serviceFirstIndex, this.servicePageSize);
            this.layout.drawScrollBar(g, this.contactNames, this.serviceIndex);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_CONTACT")) {
            if (this.contactNames != null && this.contactNames.size() > 0) {
                this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }
            this.effects.drawOptionList(g, "", this.contactNames, this.serviceIndex, this.serviceFirstIndex, this.servicePageSize);
            this.layout.drawScrollBar(g, this.contactNames, this.serviceIndex);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_VERSION")) {
            String checkingVersionMessage = this.labels.checkingVersionText;
            Vector checkingVersionLines = this.session.fontSew.wrapText(checkingVersionMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, checkingVersionLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION")) {
            this.layout.drawSoftKeys(g, this.labels.updateLabel, this.labels.backLabel);
            String successMessage = this.labels.newVersionText;
            Vector successLines = this.session.fontSew.wrapText(successMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, successLines, true);

            System.gc();
        } else if (this.currentScreen.equals("SCREEN_ERROR_CHECK_VERSION")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            String checkVersionMessage = this.errorMessage;
            Vector checkVersionLines = this.session.fontSew.wrapText(checkVersionMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, checkVersionLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION_AUTO")) {
            this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);
            String autoCheckMessage = this.labels.newVersionText;
            Vector autoCheckLines = this.session.fontSew.wrapText(autoCheckMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, autoCheckLines, true);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_MENU_CHECK_VERSION_AUTO")) {
            this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);
            String menuCheckMessage = this.labels.newVersionText;
            Vector menuCheckLines = this.session.fontSew.wrapText(menuCheckMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, menuCheckLines, true);
            this.actionDispatcher.drawMenu(g, this.freeSmsOptions, this.freeSmsIndex);
            return;
        } else if (this.currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH")) {
            this.layout.drawSoftKeys(g, this.labels.activeCodeKeyLabel, this.labels.monthlyRightLabel);
            String everyMonthMessage = this.labels.activeCodeText;
            Vector everyMonthLines = this.session.fontSew.wrapText(everyMonthMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, everyMonthLines, true);
            return;
        } else if (this.currentScreen.equals("SCREEN_ERROR_ACTIVE_EVERY_MONTH")) {
            new StringBuffer().append(this.labels.codePrefix).append("1").toString();
            this.actionDispatcher.drawTextBlock(g, this.labels.networkErrorText);
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            return;
        } else if (this.currentScreen.equals("SCREEN_ACTIVECODE_COMMON")) {
            this.layout.drawSoftKeys(g, this.labels.activeCodeKeyLabel, this.labels.backLabel);
            String commonActiveMessage = this.labels.activeCodeText;
            Vector commonActiveLines = this.session.fontSew.wrapText(commonActiveMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, commonActiveLines, true);
            return;
        } else if (this.currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_WATING") ||
                this.currentScreen.equals("SCREEN_ACTIVECODE_COMMON_WATING")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            String waitingActivateMessage = this.labels.activatingCodeText;
            Vector waitingActivateLines = this.session.fontSew.wrapText(waitingActivateMessage, this.layout.width - 20);
            this.actionDispatcher.drawList(g, waitingActivateLines, true);
            return;
        } else if (this.currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST") ||
                this.currentScreen.equals("SCREEN_SEARCH_RESULT") || this.currentScreen.equals("SCREEN_EXTENSION")) {
            if (this.contentItems != null && this.contentItems.size() > 0) {
                this.layout.drawSoftKeys(g, this.labels.openLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }
            this.effects.drawMessageList(g, this.contentExtra, this.contentItems, this.contentIndex, this.contentFirstIndex, this.contentPageSize, this.labels);

            this.layout.drawScrollBar(g, this.contentItems, this.contentIndex);
            return;
        } else if (this.currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS")) {
            if (this.contentItems != null && this.contentItems.size() > 0) {
                this.layout.drawSoftKeys(g, this.labels.moreLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }
            this.effects.drawMessageList(g, this.contentExtra, this.contentItems, this.contentIndex, this.contentFirstIndex, this.contentPageSize, this.labels);

            this.layout.drawScrollBar(g, this.contentItems, this.contentIndex);
            return;
        } else if (this.currentScreen.equals("SCREEN_WATING_CONTENT_SERVICE")) {
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawTextBlock(g, this.labels.loadingContentText);
            return;
        } else if (this.currentScreen.equals("SCREEN_VIEW_HTML")) {
            this.layout.fillBackground(g, AppConfig.COLOR_WHITE);
            this.layout.drawTopBar(g);
            this.layout.drawBottomBar(g);
            // The left soft key follows the HTML state: open link when hasMedia, play when only
            // firstHtmlOpen is set, and none once the first select has been used.
            if (this.firstHtmlOpen || this.hasMedia) {
                if (this.hasMedia) {
                    this.layout.drawSoftKeys(g, this.labels.openLinkLabel, this.labels.backLabel);
                } else {
                    if (this.firstHtmlOpen) {
                        this.layout.drawSoftKeys(g, this.labels.playLabel, this.labels.backLabel);
                    }
                }
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }

            // The static page position fields are passed so the page shown survives a rebuild of
            // this screen.
            this.effects.drawHtmlPage(g, this.htmlTitle, this.htmlDocument.items, true, htmlItemIndex, htmlContentIndex, htmlPageIndex);
            System.gc();
            return;
        } else if (this.currentScreen.equals("SCREEN_SEARCH_SERVICE")) {
            this.layout.drawSoftKeys(g, this.labels.searchLabel, this.labels.backLabel);
            this.effects.drawSearchForm(this.graphics, activeTextBox);
            return;
        } else if (this.currentScreen.equals("SCREEN_DOWNLOAD_IMAGE")) {

            // The bar is centred in the content area: x = (width - 120) / 2 and y is half the
            // height between the bars.
            int height = this.layout.height - this.layout.headerHeight - this.layout.footerHeight;
            int y = height / 2;
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            int barWidth = 120;
            int barHeight = 5;
            int items = 0;
            int x = (this.layout.width - barWidth) / 2;

            // progress bar: downloadedBytes out of downloadSize
            items = (int) (downloadedBytes * barWidth / downloadSize);

            // The clip is limited to the bar, so a count above downloadSize cannot paint past the
            // bar's right edge.
            g.setClip(x, y, barWidth, barHeight);
            RenderContext.drawBar(g, x, y, barWidth, barHeight, 0xFFFFFF);
            g.setClip(x, y, barWidth, barHeight);
            RenderContext.drawBar(g, x, y, items, barHeight, 0xFF0000);

            if (!hostLabel.equals("")) {
                this.layout.font.drawGlyphs(g,
                        BitmapFont.toGlyphs(hostLabel),
                        (this.layout.width - this.layout.font
                        .stringWidth(hostLabel)) / 2,
                        y + barHeight + 10);
                Vector lines = this.layout.font.wrapText(portLabel,
                        this.layout.width - 10);

                int selectedY = 0;
                selectedY = y + barHeight + 10 + this.layout.font
                        .lineHeight + 5;
                for (int i = 0; i < lines.size(); i++) {
                    String info = (String) lines.elementAt(i);

                    int lineX = (this.layout.width - 10 - this.layout.font
                            .textWidth(info)) / 2;
                    this.layout.font.drawString(g, info, lineX, selectedY);
                    selectedY += this.layout.font.lineHeight;
                }

            }
        }
    }

  /**
   * Draws the visible album rows from albumFirstRow, one cellHeight apart, centred as a block; the
   * selected cell gets a dark frame and each loaded image is centred in its cell. Cells whose
   * image has not arrived are left empty.
   */
  private void paintGrid(ScreenGraphics g) {
    int gridTop = layout.topMargin + 3;
    int shownRows = 0;
    // With width 240, three columns and cellWidth 70 the grid starts at (240 - 210) / 2 = 15.
    int gridLeft = (layout.width - albumColumns * AppConfig.cellWidth) / 2;
    // Requires albumFirstRow + albumVisibleRows to be no more than albumPages.size(), or elementAt
    // throws.
    for (int row = albumFirstRow; row < albumFirstRow + albumVisibleRows; row++) {
      Vector rowImages = (Vector)albumPages.elementAt(row);
      int cellY = gridTop + shownRows * AppConfig.cellHeight;
      for (int column = 0; column < rowImages.size(); column++) {
        // Album images are stored flat, row by row, so cell (row, column) is at column + row * albumColumns;
        // each page row must hold no more than albumColumns entries.
        Image image = albumImages[column + row * albumColumns];
        if ((row == albumIndex) && (column == albumColumn))
          drawFrame(g, AppConfig.COLOR_DARK_GRAY, gridLeft + AppConfig.cellWidth * column, cellY, gridLeft + AppConfig.cellWidth * column + AppConfig.cellWidth, cellY + AppConfig.cellHeight);
        if (image != null) {
          // The image is centred in its cell by half the difference between cell and image size.
          g.drawImage(image, gridLeft + AppConfig.cellWidth * column + (AppConfig.cellWidth - image.getWidth()) / 2, cellY + (AppConfig.cellHeight - image.getHeight()) / 2);
        }
      }
      shownRows++;
    }
  }

  /**
   * Draws up to gameVisibleCount game entries from gameFirstIndex, each in a slot one third of the
   * content height, with an icon on the left and up to four text lines to its right.
   */
  private void paintList(ScreenGraphics g) {
    int margin = layout.topMargin;
    int index = 0;
    int itemHeight;
    // With height 320 and margins of 40 and 40, each slot is 240 / 3 = 80 pixels and an icon may
    // be 80 - 16 = 64 pixels high.
    int maxImageHeight = (itemHeight = (layout.height - layout.topMargin - layout.bottomMargin) / 3) - 16;

    for (int i = gameFirstIndex; i < gameFirstIndex + gameVisibleCount && i < albumImages.length; i++) {
      // Each item starts from the slot's limit, which the branches below set to what it draws.
      maxImageHeight = itemHeight - 16;
      boolean hasImage = false;
      ListItem ent = (ListItem)gameItems.elementAt(i);
      Image img;
      if ((img = albumImages[i]) != null) {
        hasImage = true;
      }
      int imageWidth;
      if (hasImage) {
        // A tall icon is scaled to the slot height keeping its aspect ratio: 100x80 with a limit
        // of 64 becomes 80x64. A smaller icon is drawn as it is.
        if (img.getHeight() > maxImageHeight) {
          int scaledHeight = maxImageHeight;
          int scaledWidth = img.getWidth() * scaledHeight / img.getHeight();
          img = EffectPool.stretchImage(img, scaledWidth, scaledHeight);
          imageWidth = scaledWidth;
        } else {
          maxImageHeight = img.getHeight();
          imageWidth = img.getWidth();
        }
      } else {
        // Without an icon a 60x80 blue frame is drawn in its place and the text starts after those
        // 60 pixels.
        maxImageHeight = 80;
        imageWidth = 60;
      }

      g.setColor(AppConfig.COLOR_RED);
      // Separator lines are drawn under the first two slots only, so three slots give two lines.
      if (index < 2) {
        g.drawLine(15, margin + (index + 1) * itemHeight, layout.width - 15, margin + (index + 1) * itemHeight);
      }

      // The selected entry gets a light frame inside its slot; its icon is drawn the same way as
      // the others.
      if (i == gameIndex) {
        drawFrame(g, AppConfig.COLOR_LIGHT_GRAY, 5, margin + 3 + index * itemHeight, layout.width - 5, margin - 3 + (index + 1) * itemHeight);

        if (hasImage) {
          g.drawImage(img, 10, margin + 3 + index * itemHeight + 3);
        } else {
          drawFrame(g, AppConfig.COLOR_BLUE, 10, margin + 3 + index * itemHeight + 3, 10 + imageWidth, margin + 3 + index * itemHeight + 3 + maxImageHeight);
        }
      } else if (hasImage) {
        g.drawImage(img, 10, margin + 3 + index * itemHeight + 3);
      } else {
        drawFrame(g, AppConfig.COLOR_BLUE, 10, margin + 3 + index * itemHeight + 3, 10 + imageWidth, margin + 3 + index * itemHeight + 3 + maxImageHeight);
      }

      if (ent.name != null) {
        // The name, subtitle and detail lines stack one font line apart with 2 extra pixels
        // between them, starting 10 pixels right of the icon.
        layout.font.drawText(g, ent.name, 10 + imageWidth + 10, margin + 3 + index * itemHeight + 3);
      }

      if (ent.subtitleLine != null) {
        layout.font.drawText(g, ent.subtitleLine, 10 + imageWidth + 10, margin + 3 + index * itemHeight + 5 + layout.font.lineHeight);
      }

      if (ent.detailLine != null) {
        layout.font.drawText(g, ent.detailLine, 10 + imageWidth + 10, margin + 3 + index * itemHeight + 7 + 2 * layout.font.lineHeight);
      }

      // The price line is only shown when the price text does not start with "0".
      String rawPrice = (ent.target == null) ? "0x00" : ent.target; String priceText;
      // For example, a target whose second character is '3' shows the price line with "3000 đ"; a
      // null target becomes "0x00", whose second character 'x' gives "0 đ", which starts with "0"
      // and hides the line.
      if (!(priceText = priceLabel(rawPrice)).startsWith("0")) {
        layout.font.drawText(g, BitmapFont.localize("Gi\u00e1: "), 10 + imageWidth + 10, margin + 3 + index * itemHeight + 9 + 3 * layout
            .font.lineHeight);
        layout.font.drawText(g, BitmapFont.localize(priceText), 10 + imageWidth + 10 + layout.font
            .textWidth("Gi\u00e1: ") + 5, margin + 3 + index * itemHeight + 9 + 3 * layout.font.lineHeight);
      }

      index++;
    }
  }

  // Draws the outline of a rectangle in the given colour.
  private static void drawFrame(ScreenGraphics g, int color, int left, int top, int right, int bottom) {
    g.setColor(color);
    g.drawLine(left, top, right, top);
    g.setColor(color);
    g.drawLine(left, top, left, bottom);
    g.setColor(color);
    g.drawLine(right, top, right, bottom);
    g.setColor(color);
    g.drawLine(left, bottom, right, bottom);
  }

  /**
   * Draws the visible main grid rows from entryTopRow. Each row is one cell image high, and each
   * cell shows its icon with the label below it; the selected cell also gets the highlight image
   * and may wrap its label onto two lines.
   */
  private void paintEntries(ScreenGraphics g) {
    int margin = layout.topMargin + 10;
    int row = 0;
    for (int i = entryTopRow; i < entryTopRow + entryRowCount; i++) {
      Vector rowItems = (Vector)entryRows.elementAt(i);
      int startY = margin + row * backgroundImage.getHeight();
      for (int j = 0; j < rowItems.size(); j++) {
        MenuItem ent;
        BitmapFont.normalize(BitmapFont.unescape((ent = (MenuItem)rowItems.elementAt(j)).name));

        // The icon comes from the resource "/" plus the item's icon name; a null name or a missing
        // resource falls back to "/options.png".
        this.iconImage = (ent.icon == null ||
          loadCachedImage(new StringBuffer().append("/").append(ent.icon).toString()) == null) ?
          loadCachedImage("/options.png") :
          loadCachedImage(new StringBuffer().append("/").append(ent.icon).toString());

        String label;
        // Items with these built-in ids keep their names as written; names of server items are
        // unescaped and normalized first.
        if (ent.id.equals("-2") || ent.id.equals("-3") || ent.id
          .equals("-4") || ent.id.equals("-5")) {
          label = ent.name;
        } else {
          label = BitmapFont.normalize(BitmapFont.unescape(ent.name));
        }
        // The selected cell draws its icon at the top of the highlight; other cells draw the icon
        // 10 pixels lower with a shortened label.
        if (i == this.gridRow && j == this.gridColumnIndex) {
          g.drawImage(this.backgroundImage, 3 + this.backgroundImage
              .getWidth() * j, startY);
          g.drawImage(this.iconImage, 3 + this.backgroundImage
              .getWidth() * j + (this.backgroundImage
              .getWidth() - this.iconImage.getWidth()) / 2, startY);

          // A label too wide for the cell is split over two lines.
          if (this.canvasPainter
            .textWidth(label) > this.backgroundImage.getWidth()) {
            // The split is made at the second space, or at the first when there is only one. "Top
            // music news" becomes "Top music" and "news"; a label with no space stays on the first
            // line with an empty second line.
            int firstSpace = label.indexOf(" ");
            int secondSpace;
            String firstLine;
            String secondLine;
            if ((secondSpace = label.indexOf(" ", firstSpace + 1)) != -1) {
              firstLine = label.substring(0, secondSpace).trim();
              secondLine = label.substring(secondSpace + 1, label.length()).trim();
            } else if (firstSpace != -1) {
              firstLine = label.substring(0, firstSpace).trim();
              secondLine = label.substring(firstSpace + 1, label.length()).trim();
            } else {
              firstLine = label;
              secondLine = "";
            }
            this.canvasPainter.drawText(g,
                BitmapFont.localize(firstLine), 3 + this.backgroundImage
                .getWidth() * j + (this.backgroundImage
                .getWidth() - this.canvasPainter
                .textWidth(firstLine)) / 2, startY + this.iconImage
                .getHeight() - 6);
            this.canvasPainter.drawText(g,
                BitmapFont.localize(secondLine), 3 + this.backgroundImage
                .getWidth() * j + (this.backgroundImage
                .getWidth() - this.canvasPainter
                .textWidth(secondLine)) / 2, startY + this.iconImage
                .getHeight() + this.canvasPainter.lineHeight - 6);
          } else {
            this.canvasPainter.drawText(g, BitmapFont.localize(label), 3 + this.backgroundImage
                .getWidth() * j + (this.backgroundImage
                .getWidth() - this.canvasPainter
                .textWidth(label)) / 2, startY + this.iconImage
                .getHeight());
          }
        } else {
          // Labels of cells that are not selected are cut to fit the cell width instead of
          // wrapping.
          label = fitLabel(label, this.backgroundImage);
          g.drawImage(this.iconImage, 3 + this.backgroundImage.getWidth() * j + (this.backgroundImage
              .getWidth() - this.iconImage
              .getWidth()) / 2, startY + 10);
          this.canvasPainter.drawText(g,
              BitmapFont.localize(label), 3 + this.backgroundImage
              .getWidth() * j + (this.backgroundImage
              .getWidth() - this.canvasPainter
              .textWidth(label)) / 2, startY + 7 + this.iconImage
              .getHeight());
        }
      }
      row++;
    }
  }

  /**
   * Shortens a label wider than the image to its first six characters plus "...": "Settings menu"
   * becomes "Settin...". A label that fits is returned unchanged.
   */
  private String fitLabel(String label, Image image) {
    if (this.canvasPainter.textWidth(label) > image.getWidth()) {
      return new StringBuffer().append(label.substring(0, 6)).append("...").toString();
    }
    return label;
  }

  public final void initialize() {
    // The root id "0" is pushed onto menuTrail before the root menu is requested.
    this.menuTrail.addElement(Integer.toString(0));
    sendMenuRequest("0");

    // When the session is marked "CHECKED", an upgrade check is also sent at start-up; its reply
    // is handled as event 1008.
    if (ActivationState.checkedState.equals("CHECKED")) {
      HttpTask task = new HttpTask(this);
      task.requestUpgrade(ActivationState.checkVersionUrl, ActivationState.appVersion, ActivationState.activeCode);
    }

    this.pendingItems = new Vector();
    this.savedServiceLists = new Vector();
    // With height 320, bottom margin 30, top margin 40 and a 14-pixel line, contentHeight is 320 -
    // 30 - 54 = 236.
    this.contentHeight = layout.height - layout.bottomMargin - (layout.topMargin + 10 + this.font.lineHeight);
    this.screenHeight = layout.height - layout.bottomMargin - layout.topMargin - 5;

    this.listVisibleCount = this.screenHeight / loadCachedImage("/bg_icon.png").getHeight();
    // screenHeight and columnsPerRow are set before buildMainMenu, which divides by columnsPerRow
    // and sizes its rows from screenHeight.
    this.columnsPerRow = layout.width / loadCachedImage("/icon_top_select.png").getWidth();

    this.entryRows = new Vector();
    this.listTopIndex = 0;
    this.savedServicePositions = new Vector();
    this.entryTopRow = 0;

    // buildMainMenu recomputes listVisibleCount, capped at the item count, so the value two lines
    // up is only provisional.
    buildMainMenu();
    this.currentScreen = "SCREEN_MAIN";
    this.listMode = this.session.menuMode;

    this.currentParam = new SelectionConfig();
    this.entries = new Vector();
    this.choiceOptions = new Vector();
    this.priceItems = new Vector();

    // backgroundImage must be loaded before the first paint, as paintEntries measures every cell
    // with it.
    this.backgroundImage = loadCachedImage("/icon_top_select.png");
    this.optionVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
    // With 226 pixels and a 50-pixel bg_icon, optionVisibleCount is 4 rows and optionLastIndex, the last row index, is 3.
    this.optionLastIndex = this.optionVisibleCount - 1;

    this.listItems = new Vector();
    this.messages = new Vector();
  }

	/**
	 * Reacts to one key according to currentScreen. -7 steps back, -6 selects, -5 dials on the
	 * search screen and otherwise selects, -4 and -3 step forward and back sideways, -2 and -1
	 * move down and up, and other codes go to the text field on screen. Paths that do not return
	 * end with one refresh.
	 */
	public final void handleKey(final int keyCode, final int type) {
		switch (keyCode) {
		case -7:
			new StringBuffer().append("KEY_SK_RIGHT").append(menuTrail.size()).toString();
			new StringBuffer().append("ANCHOR33333:").append(currentScreen).toString();
			// Any back press sets progressValue to 1 so a frozen automatic waiting screen paints
			// again.
			ActivationState.progressValue = 1L;
			if (currentScreen.equals("SCREEN_SERVICE") || currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
				final int size;
				// Back from a service screen drops the newest id from menuTrail. An empty trail is
				// replaced rather than popped.
				if ((size = menuTrail.size()) == 0) {
					menuTrail = new Vector();
				} else {
					menuTrail.removeElementAt(size - 1);
				}
			}
			// Back from the main screen asks for exit confirmation instead of leaving.
			if (currentScreen.equals("SCREEN_MAIN")) {
				currentScreen = "SCREEN_EXIT";
			} else if (currentScreen.equals("SCREEN_FREE_SMS")) {
				currentScreen = "SCREEN_MAIN";
				// Both fields lose focus so updateAnimations stops ticking them while the composer
				// is closed.
				this.downSprite.cursorActive = false;
				this.freeSmsFirst.cursorActive = false;
				openedMenuId = 0;
			} else if (currentScreen.equals("SCREEN_SEARCH")) {
				currentScreen = "SCREEN_MAIN";
				this.downScroller.cursorActive = false;
				openedMenuId = 0;
			} else if (currentScreen.equals("SCREEN_SEND_GIFT")) {
				currentScreen = "SCREEN_OPTION";
				this.downScroller.cursorActive = false;
				openedMenuId = 0;
			} else if (currentScreen.equals("SCREEN_CONTACT_LIST")) {
				currentScreen = "SCREEN_SEARCH";
			} else if (currentScreen.equals("SCREEN_SERVICE")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				// historyDepth counts saved service levels; going below 0 means the top level is
				// being left.
				--this.historyDepth;
				String savedPos = "";
				if (this.historyDepth >= 0) {
					savedPos = (String) savedServicePositions.elementAt(this.historyDepth);
					// savedServicePositions and savedServiceLists are parallel stacks indexed by historyDepth. Both are
					// read before either is removed, and both lose the same element so they stay
					// aligned.
					this.pendingItems = (Vector) savedServiceLists.elementAt(this.historyDepth);
					savedServiceLists.removeElementAt(this.historyDepth);
					savedServicePositions.removeElementAt(this.historyDepth);
				}
				// The saved list carries one selected flag from addPage; the cursor goes back to
				// that item. Without a flag serviceIndex keeps its old value.
				if (this.pendingItems != null && this.pendingItems.size() > 0) {
					for (int idx = 0; idx < this.pendingItems.size(); ++idx) {
						final MenuItem item;
						if ((item = (MenuItem) this.pendingItems.elementAt(idx)).selected) {
							this.serviceIndex = idx;
						}
					}
				}
				if (savedPos != null && !savedPos.equals("")) {
					// savedPos is "first_last_pageSize" for this depth. For example, "2_6_5"
					// restores a window over rows 2..6 with 5 rows visible.
					this.serviceFirstIndex = Integer.parseInt(split(savedPos, "_")[0]);
					this.serviceLastIndex = Integer.parseInt(split(savedPos, "_")[1]);
					this.servicePageSize = Integer.parseInt(split(savedPos, "_")[2]);
				}
				// Leaving the top service level, where the depth drops below 0, returns to the
				// main menu and clears openedMenuId.
				currentScreen = ((this.historyDepth < 0) ? "SCREEN_MAIN" : "SCREEN_SERVICE");
				if (this.historyDepth < 0) {
					openedMenuId = 0;
				}
			} else if ((currentScreen.equals("ERROR_SMS") && !this.hint.equals("SCREEN_SEARCH") && !this.hint.equals("SCREEN_SEND_GIFT")) || (currentScreen.equals("SCREEN_SEND_MESSAGE") && !this.hint.equals("SCREEN_SEND_GIFT")) || currentScreen.equals("SCREEN_ERROR_SEND_MESSAGE") || (currentScreen.equals("SCREEN_NETWORK_GPRS_ERROR") && !this.hint.equals("SCREEN_SEND_GIFT")) || currentScreen.equals("SCREEN_FINISH_SMS")) {
				currentScreen = "SCREEN_FREE_SMS";
			} else if (currentScreen.equals("ERROR_SMS") && this.hint.equals("SCREEN_SEARCH")) {
				currentScreen = "SCREEN_SEARCH";
			} else if ((currentScreen.equals("ERROR_SMS") && this.hint.equals("SCREEN_SEND_GIFT")) || (currentScreen.equals("SCREEN_SEND_MESSAGE") && this.hint.equals("SCREEN_SEND_GIFT"))) {
				currentScreen = "SCREEN_SEND_GIFT";
			} else if (currentScreen.equals("SCREEN_NETWORK_GPRS_ERROR") && this.hint.equals("SCREEN_SEND_GIFT")) {
				currentScreen = "SCREEN_SEND_GIFT";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE")) {
				currentScreen = "SCREEN_MAIN";
				this.activeCodeField.cursorActive = false;
				openedMenuId = 0;
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				// Back from a service view goes to the screen stored in hint, with "SCREEN_INBOX_"
				// mapped to the inbox. When that screen is a content list or the news screen, one
				// content level is popped and its window restored from the saved string.
				currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : this.hint);
				if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST")) {
					--this.contentDepth;
					Object unused = null;
					if (this.contentDepth >= 0) {
						final String savedPos = (String) messages.elementAt(this.contentDepth);
						contentItems = (Vector) listItems.elementAt(this.contentDepth);
						listItems.removeElementAt(this.contentDepth);
						messages.removeElementAt(this.contentDepth);
						if (contentItems != null && contentItems.size() > 0) {
							for (int idx = 0; idx < contentItems.size(); ++idx) {
								final MenuItem item;
								if ((item = (MenuItem) contentItems.elementAt(idx)).selected) {
									contentIndex = idx;
								}
							}
						}
						// The saved string is "first_last_pageSize_extra", so "0_4_5_News"
						// restores rows 0..4 with 5 visible and the title "News".
						if (savedPos != null && !savedPos.equals("")) {
							contentFirstIndex = Integer.parseInt(split(savedPos, "_")[0]);
							this.contentLastIndex = Integer.parseInt(split(savedPos, "_")[1]);
							contentPageSize = Integer.parseInt(split(savedPos, "_")[2]);
							contentExtra = split(savedPos, "_")[3];
						}
					}
				} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS")) {
					--this.contentDepth;
					Object unused = null;
					if (this.contentDepth >= 0) {
						final String savedPos = (String) messages.elementAt(this.contentDepth);
						contentItems = (Vector) listItems.elementAt(this.contentDepth);
						listItems.removeElementAt(this.contentDepth);
						messages.removeElementAt(this.contentDepth);
						if (contentItems != null && contentItems.size() > 0) {
							for (int idx = 0; idx < contentItems.size(); ++idx) {
								final MenuItem item;
								if ((item = (MenuItem) contentItems.elementAt(idx)).selected) {
									contentIndex = idx;
								}
							}
						}
						if (savedPos != null && !savedPos.equals("")) {
							contentFirstIndex = Integer.parseInt(split(savedPos, "_")[0]);
							this.contentLastIndex = Integer.parseInt(split(savedPos, "_")[1]);
							contentPageSize = Integer.parseInt(split(savedPos, "_")[2]);
							contentExtra = split(savedPos, "_")[3];
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE_TABLE")) {
				currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : this.hint);
			} else if (currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION")) {
				currentScreen = "SCREEN_OPTION";
			} else if (currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION_AUTO")) {
				// Drops the "-6" that event 1008 pushed; removeElement removes the first element
				// equal to it.
				menuTrail.removeElement(menuTrail.lastElement());
				if (this.hint.equals("SCREEN_MAIN")) {
					buildMainMenu();
				}
				// Back to a service list rebuilds its window from currentMenu: 200 / 40 = 5 rows,
				// or fewer when there are fewer items.
				if (this.hint.equals("SCREEN_SERVICE")) {
					this.pendingItems = currentMenu.menuItems;
					// Visible rows are the content height divided by the icon height, capped at
					// the item count. For example, 200 / 40 = 5 rows, but with 3 items only 3, so
					// serviceLastIndex, the last visible row, is 2.
					this.servicePageSize = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
					this.servicePageSize = ((this.pendingItems.size() > this.servicePageSize) ? this.servicePageSize : this.pendingItems.size());
					this.serviceLastIndex = this.servicePageSize - 1;
					this.serviceFirstIndex = 0;
				}
				currentScreen = this.hint;
			} else if (currentScreen.equals("SCREEN_WAITING_UPDATE_VERSION_ERROR_NETWORK") || currentScreen.equals("SCREEN_ERROR_CHECK_VERSION")) {
				currentScreen = "SCREEN_OPTION";
			} else if (currentScreen.equals("SCREEN_ERROR_READ_SERVICE") || currentScreen.equals("SCREEN_ERROR_EXPIRED") || currentScreen.equals("SCREEN_EXTENSION")) {
				// Back from the read error, expired and extension screens goes to returnScreen, or
				// the inbox when hint is "SCREEN_INBOX_".
				currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : this.returnScreen);
			} else if (currentScreen.equals("SCREEN_OPTION")) {
				openedMenuId = 0;
				currentScreen = "SCREEN_MAIN";
			} else if (currentScreen.equals("ERROR_MESSAGE_SEND")) {
				currentScreen = this.hint;
			} else if (currentScreen.equals("SCREEN_INBOX")) {
				new StringBuffer().append("target:").append(this.hint).toString();
				// Back from the inbox goes to the main screen when the inbox was opened from
				// there, and to the service list otherwise.
				currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_MAIN" : "SCREEN_SERVICE");
				if (this.hint.equals("SCREEN_INBOX_")) {
					openedMenuId = 0;
				}
			} else if (currentScreen.equals("SCREEN_ERRORS")) {
				currentScreen = "SCREEN_OPTION";
			} else if (!currentScreen.equals("SCREEN_ERROR_ACTIVE") && !currentScreen.equals("SCREEN_ERROR_ACTIVE_RESEPONSE") && !currentScreen.equals("SCREEN_GET_ACTIVE_CODE")) {
				if (!currentScreen.equals("SCREEN_GPRS") && !currentScreen.equals("SCREEN_GPRS_SUCCESS") && !currentScreen.equals("SCREEN_INFO_SERVICE_PRICE") && !currentScreen.equals("SCREEN_INFO_PERSON") && !currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER_SUCCESS") && !currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER") && !currentScreen.equals("SCREEN_WAITING_CHANGE_LANGUAGE")) {
					if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM_EMPTY_ERROR")) {
						currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
					} else if (currentScreen.equals("SCREEN_SEARCH_SERVICE_EMPTY_ERROR") || currentScreen.equals("SCREEN_SEARCH_RESULT")) {
						currentScreen = "SCREEN_SEARCH_SERVICE";
					} else if (currentScreen.equals("SCREEN_NETWORK_ERROR")) {
						currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : this.hint);
						connectionOk = true;
						this.lastError = "DESTROY_READ_INFO";
						MenuItem item;
						// When the selected item has parameters and menuTrail is not empty, its
						// newest entry is dropped as well. Returning to the inbox drops nothing
						// here.
						if (!currentScreen.equals("SCREEN_INBOX") && ((item = (MenuItem) this.pendingItems.elementAt(this.serviceIndex)).params != null && item.params.size() > 0 && menuTrail != null && menuTrail.size() > 0)) {
							new StringBuffer().append("SIZE:").append(menuTrail.size()).toString();
							menuTrail.removeElementAt(menuTrail.size() - 1);
						}
					} else if (currentScreen.equals("SCREEN_ACTIVING_CODE_ERROR_NETWORK")) {
						this.actionDispatcher.initLabel(this, this.activeCodeField.getText());
						currentScreen = "SCREEN_ACTIVECODE";
					} else if (currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE_ERROR_NETWORK")) {
						currentScreen = "SCREEN_MAIN";
					} else if (currentScreen.equals("SCREEN_SERVICE_SUCCESS") || currentScreen.equals("SCREEN_ERROR_FULL_INBOX") || currentScreen.equals("SCREEN_SEARCH_SERVICE")) {
						currentScreen = "SCREEN_SERVICE";
					} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
						final MenuItem item = (MenuItem) this.pendingItems.elementAt(this.serviceIndex);
						// With paramIndex 0 the item had one parameter, so back leaves for the
						// service list.
						if (this.paramIndex == 0) {
							this.serviceParams.elementAt(0);
							Object unused2 = null;
						} else {
							this.serviceParams.elementAt(this.paramIndex - 1);
							Object unused2 = null;
						}
						if (this.paramIndex == 0) {
							this.paramIndex = 0;
							this.background.cursorActive = false;
							currentScreen = "SCREEN_SERVICE";
						} else {
							// Otherwise the previous parameter becomes current again; reaching 0
							// here also leaves for the service list.
							--this.paramIndex;
							this.paramHint = ((this.paramIndex == this.serviceParams.size()) ? this.labels.sendLabel : this.labels.nextLabel);
							if (this.paramIndex == 0) {
								this.background.cursorActive = false;
								currentScreen = "SCREEN_SERVICE";
							} else {
								this.currentParam = (SelectionConfig) this.serviceParams.elementAt(this.paramIndex - 1);
								// dialogText holds one entry per answered parameter, joined by
								// "_". A text answer is stored as typed, and a choice answer as
								// "choiceIndex#windowStart#visibleCount#windowEnd#code". With
								// three parameters, where text "v0" is followed by choice code
								// "B", it reads "v0_2#0#3#2#B". Stepping back to the second
								// parameter restores its choice window from that entry and
								// rebuilds smsDraft from sms plus every entry but the last.
								final String[] targets = split(this.dialogText, "_");
								if (this.currentParam.dataType.equals("4")) {
									this.choiceOptions = this.currentParam.valueList;
									final String part = targets[this.paramIndex - 1];
									this.choiceIndex = Integer.parseInt(split(part, "#")[0]);
									this.choiceWindowStart = Integer.parseInt(split(part, "#")[1]);
									this.choiceVisibleCount = Integer.parseInt(split(part, "#")[2]);
									this.choiceWindowEnd = Integer.parseInt(split(part, "#")[3]);
									this.smsDraft = item.sms;
									for (int answerIndex = 0; answerIndex < targets.length - 1; ++answerIndex) {
										if (targets[answerIndex].indexOf("#") < 0) {
											this.smsDraft = new StringBuffer().append(this.smsDraft).append(" ").append(targets[answerIndex]).toString();
										} else {
											this.smsDraft = new StringBuffer().append(this.smsDraft).append(" ").append(split(targets[answerIndex], "#")[4]).toString();
										}
									}
								} else if (this.dialogText.indexOf("_") < 0) {
									// With a single stored answer, that answer is put back in the
									// field and smsDraft restarts from the item's sms.
									handleOptionSelect(this.dialogText);
									this.smsDraft = item.sms;
								} else {
									this.smsDraft = item.sms;
									for (int answerIndex = 0; answerIndex < targets.length - 1; ++answerIndex) {
										if (targets[answerIndex].indexOf("#") < 0) {
											this.smsDraft = new StringBuffer().append(this.smsDraft).append(" ").append(targets[answerIndex]).toString();
										} else {
											this.smsDraft = new StringBuffer().append(this.smsDraft).append(" ").append(split(targets[answerIndex], "#")[4]).toString();
										}
									}
									handleOptionSelect(targets[this.paramIndex - 1]);
								}
								// dialogText is rebuilt without its last entry, so "a_b_c" becomes
								// "a_b" and holds only the answers before the parameter now on
								// screen.
								for (int answerIndex = 0; answerIndex < targets.length - 1; ++answerIndex) {
									this.dialogText = ((answerIndex == 0) ? targets[0] : new StringBuffer().append(this.dialogText).append("_").append(targets[answerIndex]).toString());
								}
								currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
							}
						}
					} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM_SUCCESS")) {
						// Back from the success screen of a parameter send returns to the last
						// parameter. A text answer is put back in the field and its entry dropped
						// from dialogText; a choice parameter keeps its cursor.
						if (!this.currentParam.dataType.equals("4")) {
							if (this.dialogText.indexOf("_") < 0) {
								handleOptionSelect(this.dialogText);
							} else {
								final String[] targets = split(this.dialogText, "_");
								handleOptionSelect(targets[this.paramIndex - 1]);
								for (int answerIndex = 0; answerIndex < targets.length - 1; ++answerIndex) {
									this.dialogText = ((answerIndex == 0) ? targets[0] : new StringBuffer().append(this.dialogText).append("_").append(targets[answerIndex]).toString());
								}
							}
						}
						currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
					} else if (currentScreen.equals("SCREEN_HELP") || currentScreen.equals("SCREEN_ABOUT_US") || currentScreen.equals("SCREEN_INFO_SERVICE_PRICE")) {
						currentScreen = "SCREEN_OPTION";
					} else if (currentScreen.equals("SCREEN_ACTIVECODE_MENU")) {
						currentScreen = "SCREEN_ACTIVECODE";
					} else if (currentScreen.equals("SCREEN_MENU_INBOX")) {
						currentScreen = "SCREEN_INBOX";
					} else if (currentScreen.equals("SCREEN_MENU_CHECK_VERSION_AUTO")) {
						currentScreen = this.hint;
					} else if (currentScreen.equals("SCREEN_ERROR_ACTIVE_EVERY_MONTH") || currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_") || currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH")) {
						// Back from the monthly activation screens restarts the screen with
						// initialize, which rebuilds the main menu and sends the root menu request
						// again.
						initialize();
						retryCount = 0;
						currentScreen = "SCREEN_MAIN";
					} else if (currentScreen.equals("SCREEN_ACTIVECODE_COMMON")) {
						currentScreen = this.hint;
						retryCount = 0;
					} else if (currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") || currentScreen.equals("SCREEN_READ_INFO_AUTOMATIC") || currentScreen.equals("SCREEN_READ_INFO_WAITING") || currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_WATING") || currentScreen.equals("SCREEN_ACTIVECODE_COMMON_WATING")) {
						final int size = menuTrail.size();
						if (MainMidlet.playerGUI != null) {
							MainMidlet.playerGUI.player.close();
						}
						if (size == 0) {
							menuTrail = new Vector();
						} else {
							menuTrail.removeElementAt(size - 1);
						}
						if (menuTrail.size() > 0) {
							new StringBuffer().append("vtidMenuScreeneeee:").append(menuTrail.lastElement()).toString();
						}
						// returnScreen holds the screen that started the request, set on select, so
						// back returns there.
						currentScreen = this.returnScreen;
					} else if (currentScreen.equals("SCREEN_READ_INFO_WAITING_INBOX")) {
						// Back while waiting for an inbox read pops the request's id and returns
						// to the inbox.
						final int size;
						if ((size = menuTrail.size()) == 0) {
							menuTrail = new Vector();
						} else {
							menuTrail.removeElementAt(size - 1);
						}
						currentScreen = "SCREEN_INBOX";
					} else if (currentScreen.equals("SCREEN_WAITING_FREE_SMS")) {
						currentScreen = "SCREEN_FREE_SMS";
					} else if (currentScreen.equals("SCREEN_EXIT")) {
						currentScreen = "SCREEN_MAIN";
					} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST")) {
						--this.contentDepth;
						Object unused = null;
						if (this.contentDepth >= 0) {
							final String savedPos = (String) messages.elementAt(this.contentDepth);
							contentItems = (Vector) listItems.elementAt(this.contentDepth);
							listItems.removeElementAt(this.contentDepth);
							messages.removeElementAt(this.contentDepth);
							if (contentItems != null && contentItems.size() > 0) {
								for (int itemPos = 0; itemPos < contentItems.size(); ++itemPos) {
									final MenuItem savedItem;
									if ((savedItem = (MenuItem) contentItems.elementAt(itemPos)).selected) {
										contentIndex = itemPos;
									}
								}
							}
							if (savedPos != null && !savedPos.equals("")) {
								contentFirstIndex = Integer.parseInt(split(savedPos, "_")[0]);
								this.contentLastIndex = Integer.parseInt(split(savedPos, "_")[1]);
								contentPageSize = Integer.parseInt(split(savedPos, "_")[2]);
								contentExtra = split(savedPos, "_")[3];
							}
						}
						// Leaving the outermost content level returns to the screen saved in
						// returnScreen. contentDepth is clamped to 0 so the next level starts again
						// at the bottom of the stacks.
						currentScreen = ((this.contentDepth < 0) ? this.returnScreen : "SCREEN_CONTENT_SERVICE_LIST");
						this.contentDepth = ((this.contentDepth < 0) ? 0 : this.contentDepth);
					} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS")) {
						--this.contentDepth;
						Object unused = null;
						if (this.contentDepth >= 0) {
							final String savedPos = (String) messages.elementAt(this.contentDepth);
							contentItems = (Vector) listItems.elementAt(this.contentDepth);
							listItems.removeElementAt(this.contentDepth);
							messages.removeElementAt(this.contentDepth);
							if (contentItems != null && contentItems.size() > 0) {
								for (int itemPos = 0; itemPos < contentItems.size(); ++itemPos) {
									final MenuItem savedItem;
									if ((savedItem = (MenuItem) contentItems.elementAt(itemPos)).selected) {
										contentIndex = itemPos;
									}
								}
							}
							if (savedPos != null && !savedPos.equals("")) {
								contentFirstIndex = Integer.parseInt(split(savedPos, "_")[0]);
								this.contentLastIndex = Integer.parseInt(split(savedPos, "_")[1]);
								contentPageSize = Integer.parseInt(split(savedPos, "_")[2]);
							}
						}
						currentScreen = ((this.contentDepth < 0) ? this.returnScreen : "SCREEN_CONTENT_SERVICE_NEWS");
					} else if (currentScreen.equals("SCREEN_WATING_CONTENT_SERVICE")) {
						// Back while waiting for content pops the request's id and discards the
						// level that was saved when the request was made.
						final int size;
						if ((size = menuTrail.size()) == 0) {
							menuTrail = new Vector();
						} else {
							menuTrail.removeElementAt(size - 1);
						}
						--this.contentDepth;
						listItems.removeElementAt(this.contentDepth);
						messages.removeElementAt(this.contentDepth);
						currentScreen = "SCREEN_CONTENT_SERVICE_LIST";
					} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
						// When returnScreen is SCREEN_VIEW_GAME no content level is taken off.
						// Otherwise one is, and falling below 0 returns to returnScreen.
						if (!this.returnScreen.equals("SCREEN_VIEW_GAME")) {
							--this.contentDepth;
							currentScreen = ((this.contentDepth < 0) ? this.returnScreen : "SCREEN_CONTENT_SERVICE_LIST");
							this.contentDepth = ((this.contentDepth < 0) ? 0 : this.contentDepth);
						} else {
							currentScreen = this.returnScreen;
							this.contentDepth = ((this.contentDepth < 0) ? 0 : this.contentDepth);
						}
					} else if (currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
						// Back from the large image returns to the album grid; the slide position
						// is left as it is.
						currentScreen = "SCREEN_VIEW_ALBUM";
					} else if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
						currentScreen = ((this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : "SCREEN_SERVICE"));
						// cancel every pending image download
						while (this.imageDownloads != null && !this.imageDownloads.empty()) {
							final ImageDownloader downloader;
							(downloader = (ImageDownloader) this.imageDownloads.pop()).cancelled = true;
						}
						// Both slide fields return to 0 so the next large view opens at rest.
						this.slideOrigin = 0;
						this.slideTarget = 0;
					} else if (currentScreen.equals("SCREEN_VIEW_GAME")) {
						currentScreen = ((this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : "SCREEN_SERVICE"));
					} else if (currentScreen.equals("SCREEN_DOWNLOAD_IMAGE")) {
						// The stack holds the single download pushed when the large image was
						// selected; popping it and flagging it cancelled ends that download.
						final ImageDownloader downloader;
						(downloader = (ImageDownloader) this.imageDownloads.pop()).cancelled = true;
						currentScreen = "SCREEN_VIEW_ALBUM";
					}
				} else {
					currentScreen = "SCREEN_OPTION";
				}
			} else {
				this.actionDispatcher.initLabel(this, this.activeCodeField.getText());
				currentScreen = "SCREEN_ACTIVECODE";
			}
			break;

		case -5:
			// On the search screen this key and -6 swap roles: with contacts this key dials the
			// typed number, without them it does nothing. Every other screen falls through to the
			// select handling.
			if (currentScreen.equals("SCREEN_SEARCH")) {
				if (this.hasContacts) {
					String phone;
					if ((phone = this.downScroller.getText()).equals("")) {
						this.hint = currentScreen;
						this.screenRefresher.refresh();
						currentScreen = "ERROR_SMS";
						return;
					}
					// "+840..." drops its first three characters, so "+840912" becomes "0912";
					// "+84..." gets a leading 0 instead, so "+84912" becomes "0912".
					if (phone.startsWith("+840")) {
						phone = phone.substring(3);
					} else if (phone.startsWith("+84")) {
						phone = new StringBuffer().append("0").append(phone.substring(3)).toString();
					}
					callShortCode(phone);
				}
				break;
			}
			// other screens go on with the select key handling
		case -6:
			if (currentScreen.equals("SCREEN_MAIN")) {
				// Opening anything from the main screen starts a fresh service history at depth 0.
				this.historyDepth = 0;
				// Rows that fit a service list: (screenHeight - 10) / bg_icon height; this value
				// is capped by the item count further down.
				this.servicePageSize = (this.screenHeight - 10) / loadCachedImage("/bg_icon.png").getHeight();
				Object unused = null;
				MenuItem selectedItem;
				if (this.listMode.equals("LIST_MODE")) {
					selectedItem = (MenuItem) this.menuItems.elementAt(this.listIndex);
				} else {
					final Vector list;
					selectedItem = (MenuItem) (list = (Vector) this.entryRows.elementAt(this.gridRow)).elementAt(this.gridColumnIndex);
				}
				// The built-in ids lead to fixed screens: "-1" the free SMS composer, "-2" the
				// options, "-5" the search screen and "-4" exit. Any other id must be numeric and
				// opens a service list.
				if (selectedItem.id.equals("-1")) {
					menuTrail.addElement(selectedItem.id);
					// A pending phone update (ActivationState.retryCount 1) or an empty promoCode
					// sends the phone update request first; its reply opens the composer.
					if (ActivationState.retryCount == 1 || ActivationState.promoCode.equals("")) {
						this.screenRefresher.refresh();
						currentScreen = "SCREEN_WAITING_UPDATE_PHONE";
						sendRequest(ActivationState.activeCode, "1");
						return;
					}
					this.actionDispatcher.initItems(this);
					currentScreen = "SCREEN_FREE_SMS";
				} else if (selectedItem.id.equals("-2")) {
					menuTrail.addElement(selectedItem.id);
					optionItems = new Vector();
					MenuFactory.initOptions(this);
					this.optionVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
					// The option window is capped at the item count, so 3 options with room for 5
					// rows give optionLastIndex 2.
					this.optionVisibleCount = ((optionItems.size() > this.optionVisibleCount) ? this.optionVisibleCount : optionItems.size());
					this.optionLastIndex = this.optionVisibleCount - 1;
					this.optionFirstIndex = 0;
					currentScreen = "SCREEN_OPTION";
				} else if (selectedItem.id.equals("-5")) {
					this.hasContacts = isPimSupported();
					menuTrail.addElement(selectedItem.id);
					this.actionDispatcher.initButtons(this);
					currentScreen = "SCREEN_SEARCH";
				} else if (selectedItem.id.equals("-4")) {
					currentScreen = "SCREEN_EXIT";
				} else {
					// The service list is loaded from the stored record for its id, else from the
					// bundled XML file, else left empty; a fresh copy is then requested, and its
					// reply replaces the list if the id is still on top of menuTrail.
					openedMenuId = Integer.parseInt(selectedItem.id);
					this.serviceFirstIndex = 0;
					this.serviceIndex = 0;
					new StringBuffer().append("rms:").append(openedMenuId).toString();
					final String text = readRmsRecord(Integer.toString(openedMenuId));
					System.out.print(ActivationState.configUrl);
					if (text != null && !text.equals("")) {
						try {
							currentMenu = new MenuParser(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
							this.pendingItems = currentMenu.menuItems;
							System.out.print(ActivationState.configUrl);
						} catch (Exception ex) {}
					} else {
						final String saved;
						if ((saved = readXmlFile(Integer.toString(openedMenuId))) != null && !saved.equals("")) {
							try {
								currentMenu = new MenuParser(new ByteArrayInputStream(saved.getBytes("ISO-8859-1")));
								this.pendingItems = currentMenu.menuItems;
								System.out.print(ActivationState.configUrl);
							} catch (Exception ex) {}
						} else {
							this.pendingItems = new Vector();
						}
					}
					// The extra "-6" entry at the top opens the service search form when selected.
					if (selectedItem.addBackItem) {
						final MenuItem backItem;
						(backItem = new MenuItem()).id = "-6";
						backItem.name = this.labels.searchLabel;
						if (this.pendingItems.size() > 0) {
							this.pendingItems.insertElementAt(backItem, 0);
						}
					}
					// Page size is capped at the item count, so an empty list gives
					// servicePageSize 0 and serviceLastIndex -1.
					this.servicePageSize = ((this.pendingItems.size() > this.servicePageSize) ? this.servicePageSize : this.pendingItems.size());
					this.serviceLastIndex = this.servicePageSize - 1;
					currentScreen = "SCREEN_SERVICE";
					menuTrail.addElement(selectedItem.id);
					sendMenuRequest(selectedItem.id);
				}
			} else if (currentScreen.equals("SCREEN_SERVICE")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				// returnScreen is set before any branch so back from the waiting or error screens
				// lands on this list again.
				this.returnScreen = currentScreen;
				ActivationState.progressValue = 1L;
				ActivationState.progressMax = 100L;
				connectionOk = true;
				MenuItem selectedItem;
				// The "-6" entry opens a new text box for the search form and leaves without
				// sending anything.
				if ((selectedItem = (MenuItem) this.pendingItems.elementAt(this.serviceIndex)).id.equals("-6")) {
					activeTextBox = new Sprite(this.layout.canvas, 30);
					activeTextBox.cursorActive = true;
					activeTextBox.setMode(0);
					activeTextBox.setText("");
					currentScreen = "SCREEN_SEARCH_SERVICE";
					this.screenRefresher.refresh();
					return;
				}
				// id must be numeric here, or Integer.parseInt throws NumberFormatException.
				openedMenuId = Integer.parseInt(selectedItem.id);
				this.serviceParams = selectedItem.params;
				this.dialogText = "";
				// An item with a url hands it to the platform and stops. If platformRequest
				// throws, control goes on to the sub-menu loading below.
				if (selectedItem.url != null && !selectedItem.url.equals("")) {
					try {
						MainMidlet.theMidlet.platformRequest(selectedItem.url);
						return;
					} catch (Exception ex) {}
				} else if (selectedItem.target != null && !selectedItem.target.equals("") && (this.serviceParams == null || this.serviceParams.size() == 0)) {
					if (selectedItem.sms != null && !selectedItem.sms.equals("")) {
						final String phone = this.session.generateCode();
						Object unused = null;
						String content;
						// irc "1" wraps the body as "MOBI <body> <generated code>", e.g.
						// "MOBI ABC X9". Otherwise the trimmed body is sent alone.
						if (selectedItem.irc.equals("1")) {
							content = new StringBuffer().append("MOBI ").append(selectedItem.sms.trim()).append(" ").append(phone.trim()).toString();
						} else {
							content = selectedItem.sms.trim();
						}
						final String[] targets = new String[1];
						targets[0] = selectedItem.target;
						this.pendingRequest = new ReadInfoRequest();
						this.pendingRequest.code = phone;
						this.pendingRequest.url = ActivationState.requestMsgUrl;
						this.pendingRequest.message = content;
						this.pendingRequest.target = selectedItem.target;
						new StringBuffer().append("TARGET:").append(selectedItem.target).toString();
						this.hint = currentScreen;
						// Without ir "1" the screen stays as it is while the SMS is
						// queued.
						if (selectedItem.ir.equals("1")) {
							currentScreen = "SCREEN_WAITING_SEND_SERVICE";
							this.screenRefresher.refresh();
						}
						// The SMS is queued through the shared handler; the screen shown while it
						// is sent depends on ir.
						MainMidlet.smsHandler.enqueue(targets, content);
						new StringBuffer().append("AA:").append(content).append(" to ").append(targets[0]).toString();
						return;
					}
				} else {
					// An item with sms and parameters opens the parameter screen on its first
					// parameter, with smsDraft starting from the item's sms.
					if (selectedItem.sms != null && !selectedItem.sms.equals("") && this.serviceParams != null && this.serviceParams.size() > 0) {
						this.choiceIndex = 0;
						this.choiceWindowStart = 0;
						this.choiceWindowEnd = 0;
						this.choiceOptions = new Vector();
						this.effects.initPanel(this);
						this.paramIndex = 0;
						this.currentParam = (SelectionConfig) this.serviceParams.elementAt(this.paramIndex);
						handleOptionSelect("");
						// A choice parameter fills choiceOptions and a window of rows that fit,
						// capped at the option count: 7 options with room for 5 give rows 0..4.
						if (this.currentParam.dataType.equals("4")) {
							this.choiceOptions = this.currentParam.valueList;
							this.choiceVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
							this.choiceVisibleCount = ((this.choiceOptions.size() > this.choiceVisibleCount) ? this.choiceVisibleCount : this.choiceOptions.size());
							this.choiceWindowEnd = this.choiceVisibleCount - 1;
							this.choiceWindowStart = 0;
						}
						if (this.serviceParams.size() == 1) {
							this.paramHint = this.labels.sendLabel;
							this.smsDraft = selectedItem.sms;
						} else {
							this.smsDraft = selectedItem.sms;
							this.paramHint = this.labels.nextLabel;
							// With several parameters paramIndex becomes 1 while currentParam is
							// still element 0. From here on paramIndex is the one-based number of
							// the parameter on screen, and it is what the next select compares
							// with serviceParams.size().
							++this.paramIndex;
						}
						menuTrail.addElement(selectedItem.id);
						currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
						this.screenRefresher.refresh();
						return;
					}
					// An item with sms and no target reads info over HTTP: the message goes into
					// pendingRequest and the read-info waiting chain sends it on the next paints.
					if (selectedItem.sms != null && !selectedItem.sms.equals("") && (selectedItem.target == null || selectedItem.target.equals(""))) {
						final String phone = this.session.generateCode();
						Object unused = null;
						String content;
						if (selectedItem.irc.equals("1")) {
							content = new StringBuffer().append("MOBI ").append(selectedItem.sms.trim()).append(" ").append(phone.trim()).toString();
						} else {
							content = selectedItem.sms.trim();
						}
						this.pendingRequest = new ReadInfoRequest();
						this.pendingRequest.code = phone;
						this.pendingRequest.url = ActivationState.requestMsgUrl;
						this.pendingRequest.message = content;
						this.pendingRequest.target = "";
						menuTrail.addElement(selectedItem.id);
						currentScreen = "SCREEN_READ_INFO_WAITING";
						this.screenRefresher.refresh();
						return;
					}
				}
				// Any other item is a sub-menu: the current level is saved, the sub-menu is loaded
				// locally and a fresh copy is requested.
				Vector list = new Vector();
				final String text;
				if ((text = readRmsRecord(Integer.toString(openedMenuId))) != null && !text.equals("")) {
					try {
						currentMenu = new MenuParser(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
						list = currentMenu.menuItems;
					} catch (Exception ex) {}
				} else {
					String saved;
					if ((saved = readXmlFile(Integer.toString(openedMenuId))) != null && !saved.equals("")) {
						try {
							currentMenu = new MenuParser(new ByteArrayInputStream(saved.getBytes("ISO-8859-1")));
							list = currentMenu.menuItems;
						} catch (Exception ex) {}
					} else {
						currentScreen = "SCREEN_SERVICE";
						this.hint = "SCREEN_SERVICE_SENDING";
						list = new Vector();
					}
				}
				// addPage runs before pendingItems is replaced, because it saves the list and
				// window being left.
				addPage();
				this.pendingItems = list;
				this.servicePageSize = ((this.pendingItems.size() > this.servicePageSize) ? this.servicePageSize : this.pendingItems.size());
				this.serviceFirstIndex = 0;
				this.serviceLastIndex = this.servicePageSize - 1;
				currentScreen = "SCREEN_SERVICE";
				this.hint = "SCREEN_SERVICE_SENDING";
				menuTrail.addElement(selectedItem.id);
				sendMenuRequest(selectedItem.id);
			} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
				this.returnScreen = currentScreen;
				this.listItems = new Vector();
				this.messages = new Vector();
				this.contentDepth = 0;
				final MenuItem selectedItem = (MenuItem) this.pendingItems.elementAt(this.serviceIndex);
				// Types 1 and 2 need non-empty text and type 3 a valid date; either failure shows
				// the empty-input error and keeps every answer given.
				if ((this.currentParam.dataType.equals("1") || this.currentParam.dataType.equals("2")) && this.background.getText().equals("")) {
					this.screenRefresher.refresh();
					currentScreen = "SCREEN_SERVICE_HAVE_PARAM_EMPTY_ERROR";
					return;
				}
				if (this.currentParam.dataType.equals("3") && !isValidDate(this.background.getText().trim())) {
					this.screenRefresher.refresh();
					currentScreen = "SCREEN_SERVICE_HAVE_PARAM_EMPTY_ERROR";
					return;
				}
				// paramIndex stays 0 when the item has one parameter, and it reaches
				// serviceParams.size() after the last one. Both cases mean the answer on screen is the
				// final one, so the message is built and sent now.
				if (this.paramIndex == this.serviceParams.size() || this.paramIndex == 0) {
					final String phone = this.session.generateCode();
					String prefix = "";
					if (selectedItem.irc.equals("1")) {
						prefix = "MOBI ";
					}
					String content;
					if (this.currentParam.dataType.equals("4")) {
						String[] parts = null;
						final String raw;
						// The message carries only the part of the chosen value before the first
						// "_": "A1_Option one" sends "A1". A value without "_", or one starting
						// with it, is sent whole.
						if ((raw = ((String) this.choiceOptions.elementAt(this.choiceIndex)).trim()).indexOf("_") > 0) {
							parts = split(raw, "_");
						}
						final String code = (parts != null && parts.length > 0) ? parts[0] : raw;
						if (selectedItem.irc.equals("1")) {
							// With irc "1" the message is "MOBI <smsDraft> <answer>
							// <generated code>", e.g. "MOBI ABC A1 X9". Without it, the generated
							// code is left off.
							content = new StringBuffer().append(prefix).append(this.smsDraft.trim()).append(" ").append(code).append(" ").append(phone.trim()).toString();
						} else {
							content = new StringBuffer().append(prefix).append(this.smsDraft.trim()).append(" ").append(code).toString();
						}
					} else if (selectedItem.irc.equals("1")) {
						// For text parameters the typed value is the last word before the
						// generated code: "MOBI ABC 25 X9" with irc "1", "ABC 25" without it.
						content = new StringBuffer().append(prefix).append(this.smsDraft.trim()).append(" ").append(this.background.getText().trim()).append(" ").append(phone.trim()).toString();
					} else {
						content = new StringBuffer().append(prefix).append(this.smsDraft.trim()).append(" ").append(this.background.getText().trim()).toString();
					}
					final String[] targets = new String[1];
					targets[0] = selectedItem.target;
					this.pendingRequest = new ReadInfoRequest();
					this.pendingRequest.code = phone;
					this.pendingRequest.url = ActivationState.requestMsgUrl;
					this.pendingRequest.message = content;
					this.pendingRequest.target = selectedItem.target;
					this.screenRefresher.refresh();
					// A target makes this an SMS send; otherwise the built message is read over
					// HTTP with an empty target.
					if (selectedItem.target != null && !selectedItem.target.equals("")) {
						new StringBuffer().append("TARGET:").append(selectedItem.target).toString();
						// The service id goes on menuTrail as the tag of the answer read after
						// the send, which back on the read screens drops again.
						menuTrail.addElement(selectedItem.id);
						this.hint = currentScreen;
						currentScreen = "SCREEN_WAITING_SEND_SERVICE_PARAM";
						MainMidlet.smsHandler.enqueue(targets, content);
						return;
					}
					this.pendingRequest.target = "";
					// Without a target, the parameter id goes on menuTrail and the flow moves to
					// the read waiting screen.
					menuTrail.addElement(this.currentParam.paramId);
					currentScreen = "SCREEN_READ_INFO_WAITING";
					return;
				}
				if (this.currentParam.dataType.equals("4")) {
					String[] parts = null;
					final String raw;
					if ((raw = ((String) this.choiceOptions.elementAt(this.choiceIndex)).trim()).indexOf("_") > 0) {
						parts = split(raw, "_");
					}
					final String code = (parts != null && parts.length > 0) ? parts[0] : raw;
					// The chosen code goes into smsDraft, and the window state with it into
					// dialogText, so back can restore the cursor later.
					this.smsDraft = new StringBuffer().append(this.smsDraft).append(" ").append(code).toString();
					this.dialogText = ((this.paramIndex == 1) ? new StringBuffer().append(this.choiceIndex).append("#").append(this.choiceWindowStart).append("#").append(this.choiceVisibleCount).append("#").append(this.choiceWindowEnd).append("#").append(code).toString() : new StringBuffer().append(this.dialogText).append("_").append(this.choiceIndex).append("#").append(this.choiceWindowStart).append("#").append(this.choiceVisibleCount).append("#").append(this.choiceWindowEnd).append("#").append(code).toString());
				} else {
					this.smsDraft = new StringBuffer().append(this.smsDraft).append(" ").append(this.background.getText()).toString();
					// A text answer is stored in dialogText as typed; on the first parameter it
					// starts dialogText afresh.
					this.dialogText = ((this.paramIndex == 1) ? this.background.getText() : new StringBuffer().append(this.dialogText).append("_").append(this.background.getText()).toString());
				}
				// The answer for the current parameter is appended before currentParam moves on,
				// so the order of answers in smsDraft matches the order of serviceParams.
				this.currentParam = (SelectionConfig) this.serviceParams.elementAt(this.paramIndex);
				handleOptionSelect("");
				++this.paramIndex;
				// After the increment, paramIndex equals the parameter count on the last
				// parameter, so the soft key reads send there.
				this.paramHint = ((this.paramIndex == this.serviceParams.size()) ? this.labels.sendLabel : this.labels.nextLabel);
				if (this.currentParam.dataType.equals("4")) {
					this.choiceOptions = this.currentParam.valueList;
					this.choiceVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
					this.choiceVisibleCount = ((this.choiceOptions.size() > this.choiceVisibleCount) ? this.choiceVisibleCount : this.choiceOptions.size());
					this.choiceIndex = 0;
					this.choiceWindowEnd = this.choiceVisibleCount - 1;
					this.choiceWindowStart = 0;
				}
				currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
			} else if (currentScreen.equals("SCREEN_FREE_SMS")) {
				// An empty recipient shows the SMS error; otherwise the body is sent by the HTTP
				// SMS request and the reply, event 1002, picks the result screen.
				if (this.freeSmsFirst.getText().equals("")) {
					this.screenRefresher.refresh();
					currentScreen = "ERROR_SMS";
					return;
				}
				final String[] targets = new String[1];
				targets[0] = this.freeSmsFirst.getText();
				try {
					final HttpTask http = new HttpTask(this);
					this.screenRefresher.refresh();
					this.hint = currentScreen;
					http.requestSms(ActivationState.sendMessageUrl, ActivationState.activeCode, targets[0], this.downSprite.getText());
				} catch (Exception ex) {}
				currentScreen = "SCREEN_WAITING_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_SEARCH")) {
				// With contacts, select opens the contact list, reading the contacts on first use;
				// when none can be read the search screen stays.
				if (this.hasContacts) {
					if (this.contactNames.size() <= 0) {
						loadSavedList();
					}
					if (this.contactNames.size() > 0) {
						// The contact window reuses the service fields: rows that fit, capped at
						// the contact count, starting at entry 0.
						this.servicePageSize = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
						this.servicePageSize = ((this.contactNames.size() > this.servicePageSize) ? this.servicePageSize : this.contactNames.size());
						this.serviceLastIndex = this.servicePageSize - 1;
						this.serviceFirstIndex = 0;
						this.serviceIndex = 0;
						currentScreen = "SCREEN_CONTACT_LIST";
						this.screenRefresher.refresh();
					} else {
						currentScreen = "SCREEN_SEARCH";
					}
				} else {
					String phone;
					if ((phone = this.downScroller.getText()).equals("")) {
						this.hint = currentScreen;
						this.screenRefresher.refresh();
						currentScreen = "ERROR_SMS";
						return;
					}
					if (phone.startsWith("+840")) {
						phone = phone.substring(3);
					} else if (phone.startsWith("+84")) {
						phone = new StringBuffer().append("0").append(phone.substring(3)).toString();
					}
					callShortCode(phone);
				}
			} else if (currentScreen.equals("SCREEN_CONTACT_LIST")) {
				final String entry;
				// The text after the ":-:" separator is copied into the phone field, and the
				// search screen comes back.
				final int idx = (entry = (String) this.contactNames.elementAt(this.serviceIndex)).indexOf(":-:") + 3;
				final String name = entry.substring(idx);
				this.downScroller.setText(name);
				currentScreen = "SCREEN_SEARCH";
			} else if (currentScreen.equals("SCREEN_SEND_GIFT")) {
				// The gift is sent like a free SMS to the number in the phone field, with a fixed
				// text as body.
				if (this.downScroller.getText().equals("")) {
					this.hint = currentScreen;
					this.screenRefresher.refresh();
					currentScreen = "ERROR_SMS";
					return;
				}
				final String[] targets = new String[1];
				targets[0] = this.downScroller.getText();
				try {
					final HttpTask http = new HttpTask(this);
					this.screenRefresher.refresh();
					this.hint = currentScreen;
					http.requestSms(ActivationState.sendMessageUrl, ActivationState.activeCode, targets[0], "gui tang ban be");
				} catch (Exception ex) {}
				currentScreen = "SCREEN_WAITING_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_CONTACT")) {
				// On SCREEN_CONTACT the entry at serviceIndex is read only when contacts are
				// already loaded; otherwise parseList receives an empty string.
				final String entry = this.contactNames.size() > 0 ? (String) this.contactNames.elementAt(this.serviceIndex) : "";
				if (this.hasContacts) {
					if (this.contactNames.size() <= 0) {
						parseList(entry);
					}
					if (this.contactNames.size() > 0) {
						this.servicePageSize = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
						this.servicePageSize = ((this.contactNames.size() > this.servicePageSize) ? this.servicePageSize : this.contactNames.size());
						this.serviceLastIndex = this.servicePageSize - 1;
						this.serviceFirstIndex = 0;
						this.serviceIndex = 0;
						currentScreen = "SCREEN_CONTACT_LIST";
					} else {
						statusMessage = "Khong doc duoc danh ba";
						currentScreen = "SCREEN_CONTACT";
					}
				}
			} else if (currentScreen.equals("SCREEN_FREE_SMS_MENU")) {
				// Pop-up entry 0 sends the message, entry 1 closes the composer to the main screen
				// and any other entry returns to the composer.
				if (this.freeSmsIndex == 0) {
					if (this.freeSmsFirst.getText().equals("")) {
						this.screenRefresher.refresh();
						currentScreen = "ERROR_SMS";
						return;
					}
					final String[] targets = new String[1];
					targets[0] = this.freeSmsFirst.getText();
					try {
						final HttpTask http = new HttpTask(this);
						this.screenRefresher.refresh();
						this.hint = currentScreen;
						http.requestSms(ActivationState.sendMessageUrl, ActivationState.activeCode, targets[0], this.downSprite.getText());
					} catch (Exception ex) {}
					currentScreen = "SCREEN_WAITING_FREE_SMS";
				} else if (this.freeSmsIndex == 1) {
					this.downSprite.cursorActive = false;
					this.freeSmsFirst.cursorActive = false;
					currentScreen = "SCREEN_MAIN";
				} else {
					currentScreen = "SCREEN_FREE_SMS";
				}
			} else if (currentScreen.equals("SCREEN_ACTIVECODE")) {
				ActivationRenderer.initMenuItems(this);
				this.freeSmsIndex = 0;
				currentScreen = "SCREEN_ACTIVECODE_MENU";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE_MENU")) {
				if (this.freeSmsIndex == 0) {
					// Codes shorter than six characters are refused before any request; a longer
					// code goes to the activation request.
					if (this.activeCodeField.getText().length() < 6) {
						currentScreen = "SCREEN_ERROR_ACTIVE";
					} else {
						sendRequest(this.activeCodeField.getText(), "");
						currentScreen = "SCREEN_ACTIVING_CODE";
					}
				} else {
					// Entry 1 asks for a code by SMS to shortCode with the register keyword; any
					// other entry returns to the main screen.
					if (this.freeSmsIndex == 1) {
						final String[] targets = new String[1];
						targets[0] = ActivationState.shortCode;
						this.hint = currentScreen;
						currentScreen = "SCREEN_GET_ACTIVE_CODE";
						this.screenRefresher.refresh();
						MainMidlet.smsHandler.enqueue(targets, ActivationState.registerKeyword);
						return;
					}
					currentScreen = "SCREEN_MAIN";
				}
			} else if (currentScreen.equals("SCREEN_SUCCESSFUL_ACTIVE")) {
				this.actionDispatcher.initItems(this);
				currentScreen = "SCREEN_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_EXIT")) {
				this.screenRefresher.exit();
			} else if (currentScreen.equals("SCREEN_NETWORK_GPRS_ERROR") || currentScreen.equals("SCREEN_FINISH_SMS")) {
				final String[] targets = new String[1];
				String phone = this.freeSmsFirst.getText();
				// A gift goes to the recipient typed on the gift screen.
				if (this.hint.equals("SCREEN_SEND_GIFT")) {
					phone = this.downScroller.getText();
				}
				// A number starting with "0" is rewritten with "+84": "0912" becomes "+84912". The
				// message is queued only when hint names the free SMS or gift screen.
				if (phone.startsWith("0")) {
					phone = new StringBuffer().append("+84").append(phone.substring(1)).toString();
				}
				targets[0] = phone;
				if (this.hint.equals("SCREEN_FREE_SMS")) {
					this.hint = currentScreen;
					currentScreen = "SCREEN_FREE_SMS";
					this.screenRefresher.refresh();
					MainMidlet.smsHandler.enqueue(targets, this.downSprite.getText());
				} else if (this.hint.equals("SCREEN_SEND_GIFT")) {
					this.hint = currentScreen;
					currentScreen = "SCREEN_SEND_GIFT";
					this.screenRefresher.refresh();
					MainMidlet.smsHandler.enqueue(targets, this.labels.giftMessage);
				}
				return;
			} else if (currentScreen.equals("SCREEN_OPTION")) {
				final String key;
				// Each option entry is split on "#" and its second field picks the action.
				if ((key = split((String) optionItems.elementAt(this.optionIndex), "#")[1]).equals("help")) {
					final String helpSource = this.labels.helpText;
					this.helpOffset = 0;
					this.helpTopLine = 0;
					this.entries = this.layout.textFont.wrap(helpSource, this.layout.width);
					// With height 320, margins 40 and 30 and a 16-pixel line, the page holds (320
					// - 40 - 30 - 10 - 24) / 16 = 13 lines, capped at the number of lines.
					this.pageLineCount = (this.layout.height - this.layout.topMargin - this.layout.bottomMargin - 10 - 3 * this.layout.textFont.lineHeight / 2) / this.layout.textFont.lineHeight;
					this.pageLineCount = ((this.entries.size() > this.pageLineCount) ? this.pageLineCount : this.entries.size());
					this.helpWindowEnd = this.pageLineCount - 1;
					currentScreen = "SCREEN_HELP";
				} else if (key.equals("gprs")) {
					currentScreen = "SCREEN_GPRS";
				} else if (key.equals("sendgift")) {
					this.actionDispatcher.initButtons(this);
					currentScreen = "SCREEN_SEND_GIFT";
				} else if (key.equals("changephone")) {
					currentScreen = "SCREEN_CHANGE_PHONE_NUMBER";
				} else if (key.equals("infoperson")) {
					currentScreen = "SCREEN_INFO_PERSON";
				} else if (key.equals("aboutus")) {
					final String text = this.labels.aboutText;
					this.helpOffset = 0;
					this.helpTopLine = 0;
					this.entries = this.layout.textFont.wrap(text, this.layout.width);
					this.pageLineCount = (this.layout.height - this.layout.topMargin - this.layout.bottomMargin - 10 - 3 * this.layout.textFont.lineHeight / 2) / this.layout.textFont.lineHeight;
					this.pageLineCount = ((this.entries.size() > this.pageLineCount) ? this.pageLineCount : this.entries.size());
					this.helpWindowEnd = this.pageLineCount - 1;
					currentScreen = "SCREEN_ABOUT_US";
				} else if (key.equals("price")) {
					MenuFactory.initPrices(this);
					// The price window uses the same row rule as the other lists, capped at the
					// number of prices.
					this.pricePageSize = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
					this.pricePageSize = ((this.priceItems.size() > this.pricePageSize) ? this.pricePageSize : this.priceItems.size());
					this.priceWindowEnd = this.pricePageSize - 1;
					currentScreen = "SCREEN_INFO_SERVICE_PRICE";
				} else if (key.equals("language")) {
					currentScreen = "SCREEN_WAITING_CHANGE_LANGUAGE";
				} else if (key.equals("update")) {
					currentScreen = "SCREEN_WAITING_UPDATE_VERSION";
					final HttpTask http;
					(http = new HttpTask(this)).requestVersion(ActivationState.checkVersionUrl, ActivationState.appVersion, ActivationState.activeCode);
				}
			} else if (currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION")) {
				try {
					// statusText holds the link returned by the version check; it is opened and
					// the application exits.
					MainMidlet.theMidlet.platformRequest(ActivationState.statusText);
					MainMidlet.theMidlet.exit();
				} catch (Exception ex) {}
			} else if (currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION_AUTO")) {
				MenuFactory.initAutoCheck(this);
				this.freeSmsIndex = 0;
				currentScreen = "SCREEN_MENU_CHECK_VERSION_AUTO";
			} else if (currentScreen.equals("SCREEN_MENU_CHECK_VERSION_AUTO")) {
				// Entry 0 stores "CHECKED" as record 8, opens the link and exits; entry 1 stores
				// "NOTCHECKED" and restores the screen saved in hint; entry 2 goes back to the
				// version notice. Entries 0 and 1 keep the -6 push of event 1008 in step by
				// removing it where the screen is left.
				if (this.freeSmsIndex == 0) {
					try {
						ActivationState.checkedState = "CHECKED";
						deleteRmsRecord("MOBION_RS", 8);
						saveRmsRecord("MOBION_RS", 8, ActivationState.checkedState.getBytes("ISO-8859-1"));
						MainMidlet.theMidlet.platformRequest(ActivationState.statusText);
						MainMidlet.theMidlet.exit();
					} catch (Exception ex) {}
				} else if (this.freeSmsIndex == 1) {
					menuTrail.removeElement(menuTrail.lastElement());
					ActivationState.checkedState = "NOTCHECKED";
					try {
						deleteRmsRecord("MOBION_RS", 8);
						saveRmsRecord("MOBION_RS", 8, ActivationState.checkedState.getBytes("ISO-8859-1"));
					} catch (Exception ex) {}
					if (this.hint.equals("SCREEN_MAIN")) {
						buildMainMenu();
					}
					if (this.hint.equals("SCREEN_SERVICE")) {
						this.pendingItems = currentMenu.menuItems;
						this.servicePageSize = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
						this.servicePageSize = ((this.pendingItems.size() > this.servicePageSize) ? this.servicePageSize : this.pendingItems.size());
						this.serviceLastIndex = this.servicePageSize - 1;
						this.serviceFirstIndex = 0;
					}
					currentScreen = this.hint;
				} else if (this.freeSmsIndex == 2) {
					menuTrail.removeElement(menuTrail.lastElement());
					currentScreen = "SCREEN_SUCCESS_CHECK_VERSION_AUTO";
				}
			} else if (currentScreen.equals("SCREEN_WAITING_CHANGE_LANGUAGE")) {
				// The language toggles between the two supported codes and is stored as record 7;
				// labels and the option list are rebuilt so every text changes at once.
				if (this.session.language.equals("vn_Vn")) {
					this.session.language = "en_Us";
					try {
						saveRmsRecord("MOBION_RS", 7, this.session.language.getBytes("ISO-8859-1"));
					} catch (Exception ex) {}
				} else {
					this.session.language = "vn_Vn";
					try {
						saveRmsRecord("MOBION_RS", 7, this.session.language.getBytes("ISO-8859-1"));
					} catch (Exception ex) {}
				}
				this.labels = new Paginator(this.session.language);
				optionItems = new Vector();
				MenuFactory.initOptions(this);
				currentScreen = "SCREEN_OPTION";
			} else {
				if (currentScreen.equals("SCREEN_GPRS")) {
					final String[] targets = new String[1];
					// The subscribe SMS goes to the number in subscribeText with serviceName as
					// body.
					targets[0] = ActivationState.subscribeText;
					this.hint = currentScreen;
					this.screenRefresher.refresh();
					MainMidlet.smsHandler.enqueue(targets, ActivationState.serviceName);
					return;
				}
				if (currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER")) {
					final String[] targets = new String[1];
					targets[0] = ActivationState.messageText;
					this.hint = currentScreen;
					this.screenRefresher.refresh();
					// The phone change SMS carries replyText followed by the active code.
					MainMidlet.smsHandler.enqueue(targets, new StringBuffer().append(ActivationState.replyText).append(ActivationState.activeCode).toString());
					return;
				}
				if (!currentScreen.equals("SCREEN_SERVICE_SUCCESS") && !currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM_SUCCESS")) {
					if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
						try {
							if (this.bodyText.length() > 0) {
								MainMidlet.theMidlet.platformRequest(this.bodyText);
							}
						} catch (Exception ex) {}
					} else if (currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH")) {
						// The generated code is kept in the static buffer so the retry at the
						// network error screen resends the same code.
						ContentScreen.activeCodeBuffer = this.session.generateCode();
						currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH_WATING";
						sendRequest(ContentScreen.activeCodeBuffer, "");
					} else if (currentScreen.equals("SCREEN_ACTIVECODE_COMMON")) {
						ContentScreen.activeCodeBuffer = this.session.generateCode();
						currentScreen = "SCREEN_ACTIVECODE_COMMON_WATING";
						sendRequest(ContentScreen.activeCodeBuffer, "");
					} else if (currentScreen.equals("SCREEN_ERROR_EXPIRED")) {
						// With content items the expired screen opens the extension list;
						// otherwise a registration SMS with the active code is queued and
						// ActivationState.retryCount 1 forces a phone update the next time the
						// composer opens.
						if (this.contentItems != null && this.contentItems.size() > 0) {
							currentScreen = "SCREEN_EXTENSION";
						} else {
							final String[] targets = new String[1];
							targets[0] = ActivationState.shortCode;
							this.hint = "EXPIRED";
							currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH_WATING";
							ActivationState.retryCount = 1;
							MainMidlet.smsHandler.enqueue(targets, new StringBuffer().append(ActivationState.registerKeyword).append(" ").append(ActivationState.activeCode).toString());
						}
					} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST") || currentScreen.equals("SCREEN_EXTENSION")) {
						this.pendingRequest = new ReadInfoRequest();
						this.lastError = "";
						final MenuItem selectedItem = (MenuItem) contentItems.elementAt(contentIndex);
						this.htmlTitle = selectedItem.name;
						this.hint = currentScreen;
						// An item without an HTML brief is handled like a service list item; an
						// item with one opens the HTML viewer.
						if (selectedItem.brief == null || selectedItem.brief.equals("")) {
							this.firstHtmlOpen = false;
							if (selectedItem.url != null && !selectedItem.url.equals("")) {
								try {
									MainMidlet.theMidlet.platformRequest(selectedItem.url);
									return;
								} catch (Exception ex) {}
							} else if (selectedItem.target != null && !selectedItem.target.equals("") && (selectedItem.params == null || selectedItem.params.size() == 0)) {
								if (selectedItem.sms != null && !selectedItem.sms.equals("")) {
									final String phone = this.session.generateCode();
									Object unused = null;
									String content;
									if (selectedItem.irc.equals("1")) {
										content = new StringBuffer().append("MOBI ").append(selectedItem.sms.trim()).append(" ").append(phone.trim()).toString();
									} else {
										content = selectedItem.sms.trim();
									}
									final String[] targets = new String[1];
									targets[0] = selectedItem.target;
									this.pendingRequest = new ReadInfoRequest();
									this.pendingRequest.code = phone;
									this.pendingRequest.url = ActivationState.requestMsgUrl;
									this.pendingRequest.message = content;
									this.pendingRequest.target = selectedItem.target;
									new StringBuffer().append("TARGET:").append(selectedItem.target).toString();
									this.hint = currentScreen;
									if (selectedItem.ir.equals("1")) {
										currentScreen = "SCREEN_WAITING_SEND_SERVICE";
										this.screenRefresher.refresh();
									}
									MainMidlet.smsHandler.enqueue(targets, content);
									new StringBuffer().append("AA:").append(content).append(" to ").append(targets[0]).toString();
									return;
								}
							} else {
								if (selectedItem.sms != null && !selectedItem.sms.equals("") && selectedItem.params != null && selectedItem.params.size() > 0) {
									this.choiceIndex = 0;
									this.choiceWindowStart = 0;
									this.choiceWindowEnd = 0;
									this.choiceOptions = new Vector();
									this.effects.initPanel(this);
									this.paramIndex = 0;
									this.currentParam = (SelectionConfig) selectedItem.params.elementAt(this.paramIndex);
									handleOptionSelect("");
									if (this.currentParam.dataType.equals("4")) {
										this.choiceOptions = this.currentParam.valueList;
										this.choiceVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
										this.choiceVisibleCount = ((this.choiceOptions.size() > this.choiceVisibleCount) ? this.choiceVisibleCount : this.choiceOptions.size());
										this.choiceWindowEnd = this.choiceVisibleCount - 1;
										this.choiceWindowStart = 0;
									}
									if (selectedItem.params.size() == 1) {
										this.paramHint = this.labels.sendLabel;
										this.smsDraft = selectedItem.sms;
									} else {
										this.smsDraft = selectedItem.sms;
										this.paramHint = this.labels.nextLabel;
										++this.paramIndex;
									}
									menuTrail.addElement(selectedItem.id);
									currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
									this.screenRefresher.refresh();
									return;
								}
								if (selectedItem.sms != null && !selectedItem.sms.equals("") && (selectedItem.target == null || selectedItem.target.equals(""))) {
									final String phone = this.session.generateCode();
									Object unused = null;
									String content;
									if (selectedItem.irc.equals("1")) {
										content = new StringBuffer().append("MOBI ").append(selectedItem.sms.trim()).append(" ").append(phone.trim()).toString();
									} else {
										content = selectedItem.sms.trim();
									}
									this.pendingRequest = new ReadInfoRequest();
									this.pendingRequest.code = phone;
									this.pendingRequest.url = ActivationState.requestMsgUrl;
									this.pendingRequest.message = content;
									this.pendingRequest.target = "";
									menuTrail.addElement(selectedItem.id);
									// Before the read, the content level is saved with only the
									// chosen item flagged, and its window as
									// "first_last_pageSize_extra", so back can restore it.
									final Vector list = new Vector();
									for (int itemPos = 0; itemPos < contentItems.size(); ++itemPos) {
										final MenuItem newItem;
										(newItem = (MenuItem) contentItems.elementAt(itemPos)).selected = ((itemPos == contentIndex) ? true : false);
										list.addElement(newItem);
									}
									listItems.addElement(list);
									final String savedPos = new StringBuffer().append(contentFirstIndex).append("_").append(this.contentLastIndex).append("_").append(contentPageSize).append("_").append(this.contentExtra).toString();
									messages.addElement(savedPos);
									++this.contentDepth;
									currentScreen = "SCREEN_READ_INFO_WAITING";
									this.screenRefresher.refresh();
									return;
								}
							}
						} else {
							// The HTML body is parsed and its text parts cleaned, and the static
							// page position is reset to the first page.
							this.firstHtmlOpen = true;
							this.htmlDocument = new RichTextParser(selectedItem.brief);
							for (int segmentPos = 0; segmentPos < this.htmlDocument.items.size(); ++segmentPos) {
								final TextSegment segment;
								if ((segment = (TextSegment) this.htmlDocument.items.elementAt(segmentPos)).type == 0) {
									segment.text = BitmapFont.normalize(BitmapFont.unescape(segment.text));
								} else if (segment.type == 1) {
									segment.text = BitmapFont.normalize(BitmapFont.unescape(segment.text));
								}
							}
							ContentScreen.htmlItemIndex = 0;
							ContentScreen.htmlContentIndex = 0;
							htmlPageIndex = 1;
							htmlPages.removeAllElements();
							htmlPageItems.removeAllElements();
							currentScreen = "SCREEN_VIEW_HTML";
							this.screenRefresher.refresh();
							// contentDepth counts the HTML view as a level, so back from it takes
							// one off.
							++this.contentDepth;
							return;
						}
					} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS")) {
						this.hint = currentScreen;
						this.openSelectedItem();
					} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
						final MenuItem selectedItem = (MenuItem) contentItems.elementAt(contentIndex);
						this.htmlTitle = selectedItem.name;
						// The first select on an HTML page sends the read request of an item with
						// sms and no target; later selects open gameUrl when the reply carried
						// one.
						if (this.firstHtmlOpen) {
							this.firstHtmlOpen = false;
							lastActionTime = System.currentTimeMillis();
							idleCounter = 0;
							connectionOk = true;
							if (selectedItem.sms != null && !selectedItem.sms.equals("") && (selectedItem.target == null || selectedItem.target.equals(""))) {
								final String phone = this.session.generateCode();
								Object unused = null;
								String content;
								if (selectedItem.irc.equals("1")) {
									content = new StringBuffer().append("MOBI ").append(selectedItem.sms.trim()).append(" ").append(phone.trim()).toString();
								} else {
									content = selectedItem.sms.trim();
								}
								this.pendingRequest = new ReadInfoRequest();
								this.pendingRequest.code = phone;
								this.pendingRequest.url = ActivationState.requestMsgUrl;
								this.pendingRequest.message = content;
								this.pendingRequest.target = "";
								menuTrail.addElement(selectedItem.id);
								currentScreen = "SCREEN_READ_INFO_WAITING";
								this.screenRefresher.refresh();
								return;
							}
						} else {
							if (!this.hasMedia) {
								return;
							}
							try {
								MainMidlet.theMidlet.platformRequest(this.gameUrl);
							} catch (Exception requestError) {
								DebugLog.logException(requestError);
							}
						}
					} else if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
						// The large view starts at rest on the selected image's flat index.
						this.slideTarget = this.albumColumn + this.albumIndex * this.albumColumns;
						currentScreen = "SCREEN_VIEW_IMAGE_LANGE";
					} else if (currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
						// The download progress is reset for each large image.
						ContentScreen.downloadedBytes = 1L;
						ContentScreen.downloadSize = 100L;
						final int imageIndex = this.albumColumn + this.albumIndex * this.albumColumns;
						this.imageDownloads = new Stack();
						final LinkItem image = (LinkItem) this.albumItems.elementAt(imageIndex);
						final ImageDownloader downloader;
						(downloader = new ImageDownloader(this, image.href, new StringBuffer().append(image.url).append("&h=").append(this.layout.height).append("&w=").append(this.layout.width).toString())).start();
						this.imageDownloads.push(downloader);
						currentScreen = "SCREEN_DOWNLOAD_IMAGE";
					} else if (currentScreen.equals("SCREEN_VIEW_GAME")) {
						this.returnScreen = currentScreen;
						final ListItem listItem;
						// A game with a platformUrl is opened by the platform. Otherwise its sms
						// is read over HTTP when there is no target, or sent as an SMS to the
						// target with the "MOBI" prefix.
						if ((listItem = (ListItem) this.gameItems.elementAt(this.gameIndex)).platformUrl != null && !listItem.platformUrl.equals("")) {
							try {
								MainMidlet.theMidlet.platformRequest(listItem.platformUrl);
							} catch (Exception requestError) {
								DebugLog.logException(requestError);
							}
						} else {
							if (listItem.sms != null && !listItem.sms.equals("") && (listItem.target == null || listItem.target.equals(""))) {
								final String phone = this.session.generateCode();
								Object unused = null;
								String content;
								if (listItem.irc.equals("1")) {
									content = new StringBuffer().append("MOBI ").append(listItem.sms.trim()).append(" ").append(phone.trim()).toString();
								} else {
									content = listItem.sms.trim();
								}
								this.pendingRequest = new ReadInfoRequest();
								this.pendingRequest.code = phone;
								this.pendingRequest.url = ActivationState.requestMsgUrl;
								this.pendingRequest.message = content;
								this.pendingRequest.target = "";
								menuTrail.addElement(listItem.id);
								currentScreen = "SCREEN_READ_INFO_WAITING";
								this.screenRefresher.refresh();
								return;
							}
							if (listItem.sms != null && !listItem.sms.equals("") && listItem.target != null && !listItem.target.equals("") && listItem.sms != null && !listItem.sms.equals("")) {
								final String phone = this.session.generateCode();
								final String content = new StringBuffer().append("MOBI ").append(listItem.sms.trim()).append(" ").append(phone.trim()).toString();
								final String[] targets = new String[1];
								targets[0] = listItem.target;
								this.pendingRequest = new ReadInfoRequest();
								this.pendingRequest.code = phone;
								this.pendingRequest.url = ActivationState.requestMsgUrl;
								this.pendingRequest.message = content;
								this.pendingRequest.target = listItem.target;
								new StringBuffer().append("TARGET:").append(listItem.target).toString();
								this.hint = currentScreen;
								currentScreen = "SCREEN_WAITING_SEND_SERVICE";
								this.screenRefresher.refresh();
								MainMidlet.smsHandler.enqueue(targets, content);
								new StringBuffer().append("AA:").append(content).append(" to ").append(targets[0]).toString();
								return;
							}
						}
					} else if (currentScreen.equals("SCREEN_SEARCH_SERVICE")) {
						// An empty search shows the input error. Otherwise "MOBI SEARCH <text>"
						// goes into pendingRequest with the selected main item's id as target, and
						// "-100" on menuTrail becomes the tag of the automatic request and its
						// reply.
						if (activeTextBox.getText().equals("")) {
							this.screenRefresher.refresh();
							currentScreen = "SCREEN_SEARCH_SERVICE_EMPTY_ERROR";
							return;
						}
						this.returnScreen = currentScreen;
						currentScreen = "SCREEN_READ_INFO_AUTOMATIC";
						final String phone = this.session.generateCode();
						Object unused = null;
						MenuItem selectedItem;
						if (this.listMode.equals("LIST_MODE")) {
							selectedItem = (MenuItem) this.menuItems.elementAt(this.listIndex);
						} else {
							final Vector list;
							selectedItem = (MenuItem) (list = (Vector) this.entryRows.elementAt(this.gridRow)).elementAt(this.gridColumnIndex);
						}
						menuTrail.addElement("-100");
						this.pendingRequest = new ReadInfoRequest();
						this.pendingRequest.code = phone;
						this.pendingRequest.url = ActivationState.requestMsgUrl;
						this.pendingRequest.message = new StringBuffer().append("MOBI SEARCH ").append(activeTextBox.getText()).toString();
						this.pendingRequest.target = selectedItem.id;
					}
				} else {
					// The success screens send the stored pendingRequest again over HTTP, tagged
					// with the selected service item's id.
					final HttpTask http = new HttpTask(this);
					this.hint = "SCREEN_SERVICE";
					http.tag = ((MenuItem) this.pendingItems.elementAt(this.serviceIndex)).id;
					currentScreen = "SCREEN_READ_INFO_WAITING";
					new StringBuffer().append("KETQUA:").append(this.pendingRequest.url).append("_").append(this.pendingRequest.code).append("_").append(this.pendingRequest.target).toString();
					http.requestService(this.pendingRequest.url, this.pendingRequest.code, this.pendingRequest.message, this.pendingRequest.target);
				}
			}
			break;

		case -4:
			// As with back, progressValue is set to 1 so a frozen automatic waiting screen paints
			// again.
			ActivationState.progressValue = 1L;
			if (currentScreen.equals("SCREEN_MAIN")) {
				if (this.listMode.equals("GRID_MODE")) {
					// gridColumnIndex + gridRow * columnsPerRow is the cell's item index, e.g. 7 for
					// row 2, column 1 with 3 columns. From the last item the cursor wraps to the
					// first cell.
					if (this.gridColumnIndex + this.gridRow * this.columnsPerRow == this.menuItems.size() - 1) {
						this.gridColumnIndex = 0;
						this.gridRow = 0;
						this.entryTopRow = 0;
						this.gridLastRow = this.entryRowCount - 1;
					} else if (this.gridColumnIndex < this.columnsPerRow - 1) {
						++this.gridColumnIndex;
					} else {
						this.gridColumnIndex = 0;
						++this.gridRow;
						if (this.gridRow > this.gridLastRow) {
							++this.gridLastRow;
							this.entryTopRow = this.gridLastRow - this.entryRowCount + 1;
						}
						if (this.gridRow < this.entryTopRow || this.gridRow > this.gridLastRow) {
							if (this.gridRow == this.entryRows.size() - 1) {
								this.entryTopRow = 0;
								this.gridRow = 0;
								this.gridLastRow = this.entryRowCount - 1;
							} else if (this.gridRow > this.gridLastRow - 1) {
								this.entryTopRow = this.gridLastRow - this.entryRowCount + 1;
							}
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_ALBUM") || currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
				// On the last image the album grid wraps to the first cell; the large view stays
				// on its last image.
				if (this.albumColumn + this.albumIndex * this.albumColumns == ContentScreen.albumImages.length - 1) {
					if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
						this.albumColumn = 0;
						this.albumIndex = 0;
						this.albumFirstRow = 0;
						this.albumLastRow = this.albumVisibleRows - 1;
					}
				} else if (this.albumColumn < this.albumColumns - 1) {
					++this.albumColumn;
				} else {
					this.albumColumn = 0;
					++this.albumIndex;
					if (this.albumIndex > this.albumLastRow) {
						++this.albumLastRow;
						this.albumFirstRow = this.albumLastRow - this.albumVisibleRows + 1;
					}
					if (this.albumIndex < this.albumFirstRow || this.albumIndex > this.albumLastRow) {
						if (this.albumIndex == this.albumPages.size() - 1) {
							this.albumFirstRow = 0;
							this.albumIndex = 0;
							this.albumLastRow = this.albumVisibleRows - 1;
						} else if (this.albumIndex > this.albumLastRow - 1) {
							this.albumFirstRow = this.albumLastRow - this.albumVisibleRows + 1;
						}
					}
				}
				// The large view also starts a slide, which scrollBy ignores while one is running
				// or at the end of the images.
				if (currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
					this.scrollBy(1, ContentScreen.cachedImages.length);
					this.slideRunning = true;
				}
			} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				// Without media, the horizontal keys step to the neighbouring content item,
				// wrapping at the ends, and open it in place.
				if (!this.hasMedia) {
					if (contentIndex == contentItems.size() - 1) {
						contentIndex = 0;
						contentFirstIndex = 0;
						this.contentLastIndex = contentPageSize - 1;
					} else {
						++contentIndex;
						if (contentIndex > this.contentLastIndex) {
							++this.contentLastIndex;
							contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
						}
						if (contentIndex < contentFirstIndex || contentIndex > this.contentLastIndex) {
							if (contentIndex == contentItems.size() - 1) {
								contentFirstIndex = 0;
								contentIndex = 0;
								this.contentLastIndex = contentPageSize - 1;
							} else if (contentIndex > this.contentLastIndex - 1) {
								contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
							}
						}
					}
					this.openSelectedItem();
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				// scrollBy stays within the pages and ignores the key while a slide is running.
				this.scrollBy(1, this.entries.size());
				this.slideRunning = true;
			} else if (currentScreen.equals("SCREEN_SEARCH_RESULT")) {
				// Each step sends a fresh search request while searchPage is below
				// searchPageCount. Beyond that, the key is ignored and the screen is not
				// refreshed.
				if (ContentScreen.searchPage < searchPageCount) {
					++ContentScreen.searchPage;
					currentScreen = "SCREEN_READ_INFO_AUTOMATIC";
					final String phone = this.session.generateCode();
					Object unused = null;
					MenuItem selectedItem;
					if (this.listMode.equals("LIST_MODE")) {
						selectedItem = (MenuItem) this.menuItems.elementAt(this.listIndex);
					} else {
						final Vector list;
						selectedItem = (MenuItem) (list = (Vector) this.entryRows.elementAt(this.gridRow)).elementAt(this.gridColumnIndex);
					}
					menuTrail.addElement("-100");
					this.pendingRequest = new ReadInfoRequest();
					this.pendingRequest.code = phone;
					this.pendingRequest.url = ActivationState.requestMsgUrl;
					this.pendingRequest.message = new StringBuffer().append("MOBI SEARCH ").append(activeTextBox.getText()).toString();
					this.pendingRequest.target = selectedItem.id;
				} else {
					return;
				}
			} else {
				this.routeKey(keyCode, type);
			}
			break;

		case -3:
			ActivationState.progressValue = 1L;
			if (currentScreen.equals("SCREEN_MAIN")) {
				if (this.listMode.equals("GRID_MODE")) {
					// From the first cell the cursor wraps to the last item: with 10 items in 3
					// columns there are 4 rows and the column is 10 - 3 * 3 - 1 = 0; with 9 items
					// it is 9 - 2 * 3 - 1 = 2.
					if (this.gridRow == 0 && this.gridColumnIndex == 0) {
						this.gridRow = this.entryRows.size() - 1;
						this.entryTopRow = this.entryRows.size() - this.entryRowCount;
						this.gridLastRow = this.entryRows.size() - 1;
						this.gridColumnIndex = this.menuItems.size() - (this.gridRowCount - 1) * this.columnsPerRow - 1;
					} else if (this.gridColumnIndex > 0) {
						--this.gridColumnIndex;
					} else {
						this.gridColumnIndex = this.columnsPerRow - 1;
						// From column 0 the cursor moves to the last column of the row above,
						// scrolling the window up when that row is above it.
						--this.gridRow;
						if (this.gridRow < this.entryTopRow) {
							--this.gridLastRow;
							this.entryTopRow = this.gridLastRow - this.entryRowCount + 1;
						}
						if (this.gridRow < this.entryTopRow || this.gridRow > this.gridLastRow) {
							if (this.gridRow == 0) {
								this.gridRow = this.entryRows.size() - 1;
								this.entryTopRow = this.entryRows.size() - 1 - this.entryRowCount;
							} else if (this.gridRow < this.entryTopRow) {
								--this.entryTopRow;
							}
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_ALBUM") || currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
				// From the first image the album grid wraps to its last row; the large view stays
				// on the first image.
				if (this.albumIndex == 0 && this.albumColumn == 0) {
					if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
						this.albumIndex = this.albumPages.size() - 1;
						this.albumFirstRow = this.albumPages.size() - this.albumVisibleRows;
						this.albumLastRow = this.albumPages.size() - 1;
					}
				} else if (this.albumColumn > 0) {
					--this.albumColumn;
				} else {
					this.albumColumn = this.albumColumns - 1;
					--this.albumIndex;
					if (this.albumIndex < this.albumFirstRow) {
						--this.albumLastRow;
						this.albumFirstRow = this.albumLastRow - this.albumVisibleRows + 1;
					}
					if (this.albumIndex < this.albumFirstRow || this.albumIndex > this.albumLastRow) {
						if (this.albumIndex == 0) {
							this.albumIndex = this.albumPages.size() - 1;
							this.albumFirstRow = this.albumPages.size() - 1 - this.albumVisibleRows;
						} else if (this.albumIndex < this.albumFirstRow) {
							--this.albumFirstRow;
						}
					}
				}
				if (currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
					this.slideRunning = true;
					this.scrollBy(-1, ContentScreen.cachedImages.length);
				}
			} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				if (!this.hasMedia) {
					// Stepping left from the first content item wraps to the last, with the window
					// placed at the end of the list.
					if (contentIndex == 0) {
						contentIndex = contentItems.size() - 1;
						contentFirstIndex = contentItems.size() - contentPageSize;
						this.contentLastIndex = contentItems.size() - 1;
					} else {
						--contentIndex;
						if (contentIndex < contentFirstIndex) {
							--this.contentLastIndex;
							contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
						}
						if (contentIndex < contentFirstIndex || contentIndex > this.contentLastIndex) {
							if (contentIndex == 0) {
								contentIndex = contentItems.size() - 1;
								contentFirstIndex = contentItems.size() - 1 - contentPageSize;
							} else if (contentIndex < contentFirstIndex) {
								--contentFirstIndex;
							}
						}
					}
					this.openSelectedItem();
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				this.scrollBy(-1, this.entries.size());
				this.slideRunning = true;
			} else if (currentScreen.equals("SCREEN_SEARCH_RESULT")) {
				// Each step back sends a fresh search request for the previous page while
				// searchPage is below searchPageCount.
				if (ContentScreen.searchPage < searchPageCount) {
					--ContentScreen.searchPage;
					currentScreen = "SCREEN_READ_INFO_AUTOMATIC";
					final String phone = this.session.generateCode();
					Object unused = null;
					MenuItem selectedItem;
					if (this.listMode.equals("LIST_MODE")) {
						selectedItem = (MenuItem) this.menuItems.elementAt(this.listIndex);
					} else {
						final Vector list;
						selectedItem = (MenuItem) (list = (Vector) this.entryRows.elementAt(this.gridRow)).elementAt(this.gridColumnIndex);
					}
					menuTrail.addElement("-100");
					this.pendingRequest = new ReadInfoRequest();
					this.pendingRequest.code = phone;
					this.pendingRequest.url = ActivationState.requestMsgUrl;
					this.pendingRequest.message = new StringBuffer().append("MOBI SEARCH ").append(activeTextBox.getText()).toString();
					this.pendingRequest.target = selectedItem.id;
				} else {
					return;
				}
			} else {
				this.routeKey(keyCode, type);
			}
			break;

		case -2:
			if (currentScreen.equals("SCREEN_MAIN")) {
				// In list mode the list cursor moves, wrapping from the last item to the first.
				if (this.listMode.equals("LIST_MODE")) {
					// From the last item the list wraps to the top with the window back at
					// 0..listVisibleCount - 1.
					if (this.listIndex == this.menuItems.size() - 1) {
						this.listIndex = 0;
						this.listTopIndex = 0;
						this.listLastIndex = this.listVisibleCount - 1;
					} else {
						++this.listIndex;
						if (this.listIndex > this.listLastIndex) {
							++this.listLastIndex;
							this.listTopIndex = this.listLastIndex - this.listVisibleCount + 1;
						}
					}
				} else if (this.gridRow == this.entryRows.size() - 1) {
					this.gridRow = 0;
					this.entryTopRow = 0;
					this.gridLastRow = this.entryRowCount - 1;
				} else {
					++this.gridRow;
					if (this.gridRow > this.gridLastRow) {
						++this.gridLastRow;
						this.entryTopRow = this.gridLastRow - this.entryRowCount + 1;
					}
					if (this.gridRow < this.entryTopRow || this.gridRow > this.gridLastRow) {
						if (this.gridRow == this.entryRows.size() - 1) {
							this.entryTopRow = 0;
							this.gridRow = 0;
							this.gridLastRow = this.entryRowCount - 1;
						} else if (this.gridRow > this.gridLastRow - 1) {
							this.entryTopRow = this.gridLastRow - this.entryRowCount + 1;
						}
					}
					// A row that is shorter than the column keeps the cursor on an item: with 10
					// items in 3 columns, down from item 8 (row 2, column 2) lands in row 3, where
					// column 2 would be item 11, so the column becomes 0.
					if (this.gridColumnIndex + this.gridRow * this.columnsPerRow >= this.menuItems.size()) {
						this.gridColumnIndex = 0;
					}
				}
			} else if (currentScreen.equals("SCREEN_CONTACT_LIST")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				// The contact list wraps from its last entry to the first, moving the window one
				// row at a time on the way down.
				if (this.serviceIndex == this.contactNames.size() - 1) {
					this.serviceIndex = 0;
					this.serviceFirstIndex = 0;
					this.serviceLastIndex = this.servicePageSize - 1;
				} else {
					++this.serviceIndex;
					if (this.serviceIndex > this.serviceLastIndex) {
						++this.serviceLastIndex;
						this.serviceFirstIndex = this.serviceLastIndex - this.servicePageSize + 1;
					}
					if (this.serviceIndex < this.serviceFirstIndex || this.serviceIndex > this.serviceLastIndex) {
						if (this.serviceIndex == this.contactNames.size() - 1) {
							this.serviceFirstIndex = 0;
							this.serviceIndex = 0;
							this.serviceLastIndex = this.servicePageSize - 1;
						} else if (this.serviceIndex > this.serviceLastIndex - 1) {
							this.serviceFirstIndex = this.serviceLastIndex - this.servicePageSize + 1;
						}
					}
				}
				currentScreen = "SCREEN_CONTACT_LIST";
			} else if (currentScreen.equals("SCREEN_VIEW_GAME")) {
				// The game list moves by whole pages: with 3 per page and 7 entries, down from
				// entry 2 shows 3..5, down from 5 shows 6..6, and down from 6 wraps to 0..2.
				if (this.gameIndex == ContentScreen.albumImages.length - 1) {
					this.gameIndex = 0;
					this.gameFirstIndex = 0;
					this.gameLastIndex = this.gameVisibleCount - 1;
				} else {
					++this.gameIndex;
					if (this.gameIndex > this.gameLastIndex) {
						this.gameFirstIndex = this.gameLastIndex + 1;
						this.gameLastIndex += this.gameVisibleCount;
						if (this.gameLastIndex > ContentScreen.albumImages.length - 1) {
							this.gameLastIndex = ContentScreen.albumImages.length - 1;
						}
					}
					if (this.gameIndex < this.gameFirstIndex || this.gameIndex > this.gameLastIndex) {
						if (this.gameIndex == ContentScreen.albumImages.length - 1) {
							this.gameFirstIndex = 0;
							this.gameIndex = 0;
							this.gameLastIndex = this.gameVisibleCount - 1;
						} else if (this.gameIndex > this.gameLastIndex - 1) {
							this.gameFirstIndex = this.gameLastIndex - this.gameVisibleCount + 1;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
				if (this.albumIndex == this.albumPages.size() - 1) {
					this.albumIndex = 0;
					this.albumFirstRow = 0;
					this.albumLastRow = this.albumVisibleRows - 1;
				} else {
					++this.albumIndex;
					if (this.albumIndex > this.albumLastRow) {
						++this.albumLastRow;
						this.albumFirstRow = this.albumLastRow - this.albumVisibleRows + 1;
					}
					if (this.albumIndex < this.albumFirstRow || this.albumIndex > this.albumLastRow) {
						if (this.albumIndex == this.albumPages.size() - 1) {
							this.albumFirstRow = 0;
							this.albumIndex = 0;
							this.albumLastRow = this.albumVisibleRows - 1;
						} else if (this.albumIndex > this.albumLastRow - 1) {
							this.albumFirstRow = this.albumLastRow - this.albumVisibleRows + 1;
						}
					}
					// The same column clamp as the main grid keeps the album cursor on an image in
					// a short last row.
					if (this.albumColumn + this.albumIndex * this.albumColumns >= ContentScreen.albumImages.length) {
						this.albumColumn = 0;
					}
				}
			} else if (currentScreen.equals("SCREEN_FREE_SMS")) {
				// On the composer the arrow moves focus between its two fields through
				// handleScrollKey.
				this.handleScrollKey(keyCode, type);
				currentScreen = "SCREEN_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE")) {
				currentScreen = "SCREEN_ACTIVECODE";
			} else if (currentScreen.equals("SCREEN_SERVICE")) {
				this.nextItem();
			} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST") || currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS") || currentScreen.equals("SCREEN_EXTENSION")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				if (contentIndex == contentItems.size() - 1) {
					contentIndex = 0;
					contentFirstIndex = 0;
					this.contentLastIndex = contentPageSize - 1;
				} else {
					++contentIndex;
					if (contentIndex > this.contentLastIndex) {
						++this.contentLastIndex;
						contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
					}
					if (contentIndex < contentFirstIndex || contentIndex > this.contentLastIndex) {
						if (contentIndex == contentItems.size() - 1) {
							contentFirstIndex = 0;
							contentIndex = 0;
							this.contentLastIndex = contentPageSize - 1;
						} else if (contentIndex > this.contentLastIndex - 1) {
							contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE_TABLE")) {
				if (this.tableIndex == this.tableRows.size() - 1) {
					this.tableIndex = 0;
					this.tableFirstIndex = 0;
					this.tableLastIndex = this.tablePageSize - 1;
				} else {
					++this.tableIndex;
					if (this.tableIndex > this.tableLastIndex) {
						++this.tableLastIndex;
						this.tableFirstIndex = this.tableLastIndex - this.tablePageSize + 1;
					}
					if (this.tableIndex < this.tableFirstIndex || this.tableIndex > this.tableLastIndex) {
						if (this.tableIndex == this.tableRows.size() - 1) {
							this.tableFirstIndex = 0;
							this.tableIndex = 0;
							this.tableLastIndex = this.tablePageSize - 1;
						} else if (this.tableIndex > this.tableLastIndex - 1) {
							this.tableFirstIndex = this.tableLastIndex - this.tablePageSize + 1;
						}
					}
				}
				currentScreen = "SCREEN_VIEW_SERVICE_TABLE";
			} else if (currentScreen.equals("SCREEN_OPTION")) {
				if (this.optionIndex == this.optionItems.size() - 1) {
					this.optionIndex = 0;
					this.optionFirstIndex = 0;
					this.optionLastIndex = this.optionVisibleCount - 1;
				} else {
					++this.optionIndex;
					if (this.optionIndex > this.optionLastIndex) {
						++this.optionLastIndex;
						this.optionFirstIndex = this.optionLastIndex - this.optionVisibleCount + 1;
					}
					if (this.optionIndex < this.optionFirstIndex || this.optionIndex > this.optionLastIndex) {
						if (this.optionIndex == this.optionItems.size() - 1) {
							this.optionFirstIndex = 0;
							this.optionIndex = 0;
							this.optionLastIndex = this.optionVisibleCount - 1;
						} else if (this.optionIndex > this.optionLastIndex - 1) {
							this.optionFirstIndex = this.optionLastIndex - this.optionVisibleCount + 1;
						}
					}
				}
				currentScreen = "SCREEN_OPTION";
			} else if (currentScreen.equals("SCREEN_INFO_SERVICE_PRICE")) {
				if (this.priceIndex == this.priceItems.size() - 1) {
					this.priceIndex = 0;
					this.priceFirstIndex = 0;
					this.priceWindowEnd = this.pricePageSize - 1;
				} else {
					++this.priceIndex;
					if (this.priceIndex > this.priceWindowEnd) {
						++this.priceWindowEnd;
						this.priceFirstIndex = this.priceWindowEnd - this.pricePageSize + 1;
					}
					if (this.priceIndex < this.priceFirstIndex || this.priceIndex > this.priceWindowEnd) {
						if (this.priceIndex == this.priceItems.size() - 1) {
							this.priceFirstIndex = 0;
							this.priceIndex = 0;
							this.priceWindowEnd = this.pricePageSize - 1;
						} else if (this.priceIndex > this.priceWindowEnd - 1) {
							this.priceFirstIndex = this.priceWindowEnd - this.pricePageSize + 1;
						}
					}
				}
				currentScreen = "SCREEN_INFO_SERVICE_PRICE";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE_MENU")) {
				// The pop-up menus wrap from their last entry to the first.
				this.freeSmsIndex = ((this.freeSmsIndex == this.freeSmsOptions.size() - 1) ? 0 : (this.freeSmsIndex + 1));
				currentScreen = "SCREEN_ACTIVECODE_MENU";
			} else if (currentScreen.equals("SCREEN_MENU_INBOX")) {
				this.freeSmsIndex = ((this.freeSmsIndex == this.freeSmsOptions.size() - 1) ? 0 : (this.freeSmsIndex + 1));
				currentScreen = "SCREEN_MENU_INBOX";
			} else if (currentScreen.equals("SCREEN_FREE_SMS_MENU")) {
				this.freeSmsIndex = ((this.freeSmsIndex == this.freeSmsOptions.size() - 1) ? 0 : (this.freeSmsIndex + 1));
				currentScreen = "SCREEN_FREE_SMS_MENU";
			} else if (currentScreen.equals("SCREEN_MENU_CHECK_VERSION_AUTO")) {
				this.freeSmsIndex = ((this.freeSmsIndex == this.freeSmsOptions.size() - 1) ? 0 : (this.freeSmsIndex + 1));
				currentScreen = "SCREEN_MENU_CHECK_VERSION_AUTO";
			} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
				// A date parameter passes the key to its field; a choice parameter moves its
				// cursor with the same window rule as the other lists.
				if (Integer.parseInt(this.currentParam.dataType) == 3) {
					this.handleOptionKey(keyCode, type);
				} else if (Integer.parseInt(this.currentParam.dataType) == 4) {
					if (this.choiceIndex == this.choiceOptions.size() - 1) {
						this.choiceIndex = 0;
						this.choiceWindowStart = 0;
						this.choiceWindowEnd = this.choiceVisibleCount - 1;
					} else {
						++this.choiceIndex;
						if (this.choiceIndex > this.choiceWindowEnd) {
							++this.choiceWindowEnd;
							this.choiceWindowStart = this.choiceWindowEnd - this.choiceVisibleCount + 1;
						}
						if (this.choiceIndex < this.choiceWindowStart || this.choiceIndex > this.choiceWindowEnd) {
							if (this.choiceIndex == this.choiceOptions.size() - 1) {
								this.choiceWindowStart = 0;
								this.choiceIndex = 0;
								this.choiceWindowEnd = this.choiceVisibleCount - 1;
							} else if (this.choiceIndex > this.choiceWindowEnd - 1) {
								this.choiceWindowStart = this.choiceWindowEnd - this.choiceVisibleCount + 1;
							}
						}
					}
					currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
				}
			} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				new StringBuffer().append("htmlSize: ").append(htmlPages.size()).append(" PageIndex:").append(htmlPageIndex).append(" itemIndex: ").append(ContentScreen.htmlItemIndex).append(" contentIndex: ").append(ContentScreen.htmlContentIndex).toString();
				// Down moves to the next HTML page when it is already known, or past the last
				// known page only when that page is complete.
				if (htmlPageIndex == htmlPages.size()) {
					if (((ScrollState) htmlPages.elementAt(htmlPageIndex - 1)).complete) {
						++htmlPageIndex;
					}
				} else if (htmlPageIndex < htmlPages.size()) {
					++htmlPageIndex;
				}
				new StringBuffer().append("htmlSize: ").append(htmlPages.size()).append(" PageIndex:").append(htmlPageIndex).append(" itemIndex: ").append(ContentScreen.htmlItemIndex).append(" contentIndex: ").append(ContentScreen.htmlContentIndex).toString();
			} else if (currentScreen.equals("SCREEN_HELP") || currentScreen.equals("SCREEN_ABOUT_US")) {
				// Help scrolls by whole pages: with 30 lines and 13 per page the top line goes 0,
				// 13, 26, and from 26, which is past 30 - 13 = 17, it wraps to 0.
				if (this.entries.size() > this.pageLineCount) {
					if (this.helpTopLine > this.entries.size() - this.pageLineCount) {
						this.helpTopLine = 0;
						this.helpOffset = 0;
						this.helpWindowEnd = this.pageLineCount - 1;
					} else {
						this.helpTopLine += this.pageLineCount;
						this.helpOffset += this.pageLineCount;
						this.helpWindowEnd += this.pageLineCount;
						if (this.helpWindowEnd > this.entries.size() - 1) {
							this.helpWindowEnd = this.entries.size() - 1;
						}
					}
				}
				currentScreen = currentScreen.equals("SCREEN_HELP") ? "SCREEN_HELP" : (currentScreen.equals("SCREEN_VIEW_SERVICE") ? "SCREEN_VIEW_SERVICE" : "SCREEN_ABOUT_US");
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				this.scrollBy(1, this.entries.size());
				this.slideRunning = true;
			}
			break;

		case -1:
			if (currentScreen.equals("SCREEN_MAIN")) {
				if (this.listMode.equals("LIST_MODE")) {
					if (this.listIndex == 0) {
						this.listIndex = this.menuItems.size() - 1;
						// Up from the first item wraps to the last with the window at the bottom:
						// 10 items with 4 visible give rows 6..9.
						this.listTopIndex = this.menuItems.size() - this.listVisibleCount;
						this.listLastIndex = this.menuItems.size() - 1;
					} else {
						--this.listIndex;
						if (this.listIndex < this.listTopIndex) {
							--this.listLastIndex;
							this.listTopIndex = this.listLastIndex - this.listVisibleCount + 1;
						}
						if (this.listIndex < this.listTopIndex || this.listIndex > this.listLastIndex) {
							if (this.listIndex == 0) {
								this.listIndex = this.menuItems.size() - 1;
								this.listTopIndex = this.menuItems.size() - 1 - this.listVisibleCount;
							} else if (this.listIndex < this.listTopIndex) {
								--this.listTopIndex;
							}
						}
					}
				} else if (this.gridRow == 0) {
					this.gridRow = this.entryRows.size() - 1;
					this.entryTopRow = this.entryRows.size() - this.entryRowCount;
					this.gridLastRow = this.entryRows.size() - 1;
					// Up from the first grid row wraps to the last; when the column has no item
					// there, the cursor goes one more row up.
					if (this.gridColumnIndex + this.gridRow * this.columnsPerRow >= this.menuItems.size()) {
						--this.gridRow;
						if (this.gridRow < this.entryTopRow) {
							--this.gridLastRow;
							this.entryTopRow = this.gridLastRow - this.entryRowCount + 1;
						}
						if (this.gridRow < this.entryTopRow || this.gridRow > this.gridLastRow) {
							if (this.gridRow == 0) {
								this.gridRow = this.entryRows.size() - 1;
								this.entryTopRow = this.entryRows.size() - 1 - this.entryRowCount;
							} else if (this.gridRow < this.entryTopRow) {
								--this.entryTopRow;
							}
						}
					}
				} else {
					--this.gridRow;
					if (this.gridRow < this.entryTopRow) {
						--this.gridLastRow;
						this.entryTopRow = this.gridLastRow - this.entryRowCount + 1;
					}
					if (this.gridRow < this.entryTopRow || this.gridRow > this.gridLastRow) {
						if (this.gridRow == 0) {
							this.gridRow = this.entryRows.size() - 1;
							this.entryTopRow = this.entryRows.size() - 1 - this.entryRowCount;
						} else if (this.gridRow < this.entryTopRow) {
							--this.entryTopRow;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_CONTACT_LIST")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				if (this.serviceIndex == 0) {
					this.serviceIndex = this.contactNames.size() - 1;
					this.serviceFirstIndex = this.contactNames.size() - this.servicePageSize;
					this.serviceLastIndex = this.contactNames.size() - 1;
				} else {
					--this.serviceIndex;
					if (this.serviceIndex < this.serviceFirstIndex) {
						--this.serviceLastIndex;
						this.serviceFirstIndex = this.serviceLastIndex - this.servicePageSize + 1;
					}
					if (this.serviceIndex < this.serviceFirstIndex || this.serviceIndex > this.serviceLastIndex) {
						if (this.serviceIndex == 0) {
							this.serviceIndex = this.contactNames.size() - 1;
							this.serviceFirstIndex = this.contactNames.size() - 1 - this.servicePageSize;
						} else if (this.serviceIndex < this.serviceFirstIndex) {
							--this.serviceFirstIndex;
						}
					}
				}
				currentScreen = "SCREEN_CONTACT_LIST";
			} else if (currentScreen.equals("SCREEN_VIEW_GAME")) {
				// Up from the first game wraps to the last entry with the window covering the
				// final gameVisibleCount entries.
				if (this.gameIndex == 0) {
					this.gameIndex = ContentScreen.albumImages.length - 1;
					this.gameFirstIndex = ContentScreen.albumImages.length - this.gameVisibleCount;
					this.gameLastIndex = ContentScreen.albumImages.length - 1;
				} else {
					--this.gameIndex;
					if (this.gameIndex < this.gameFirstIndex) {
						// Going up off a short last page, with 10 entries at 4 per page, moves
						// from entry 8 to gameLastIndex 9 - 10 % 4 = 7 and gameFirstIndex 4.
						if (this.gameLastIndex == ContentScreen.albumImages.length - 1 && ContentScreen.albumImages.length % this.gameVisibleCount > 0) {
							this.gameLastIndex = ContentScreen.albumImages.length - 1 - ContentScreen.albumImages.length % this.gameVisibleCount;
						} else {
							this.gameLastIndex -= this.gameVisibleCount;
						}
						if (this.gameLastIndex < this.gameVisibleCount) {
							this.gameLastIndex = this.gameVisibleCount - 1;
						}
						this.gameFirstIndex = this.gameLastIndex - this.gameVisibleCount + 1;
					}
					if (this.gameIndex < this.gameFirstIndex || this.gameIndex > this.gameLastIndex) {
						if (this.gameIndex == 0) {
							this.gameIndex = ContentScreen.albumImages.length - 1;
							this.gameFirstIndex = ContentScreen.albumImages.length - 1 - this.gameVisibleCount;
						} else if (this.gameIndex < this.gameFirstIndex) {
							--this.gameFirstIndex;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
				if (this.albumIndex == 0) {
					this.albumIndex = this.albumPages.size() - 1;
					this.albumFirstRow = this.albumPages.size() - this.albumVisibleRows;
					this.albumLastRow = this.albumPages.size() - 1;
					if (this.albumColumn + this.albumIndex * this.albumColumns >= ContentScreen.albumImages.length) {
						--this.albumIndex;
						if (this.albumIndex < this.albumFirstRow) {
							--this.albumLastRow;
							this.albumFirstRow = this.albumLastRow - this.albumVisibleRows + 1;
						}
						if (this.albumIndex < this.albumFirstRow || this.albumIndex > this.albumLastRow) {
							if (this.albumIndex == 0) {
								this.albumIndex = this.albumPages.size() - 1;
								this.albumFirstRow = this.albumPages.size() - 1 - this.albumVisibleRows;
							} else if (this.albumIndex < this.albumFirstRow) {
								--this.albumFirstRow;
							}
						}
					}
				} else {
					--this.albumIndex;
					if (this.albumIndex < this.albumFirstRow) {
						--this.albumLastRow;
						this.albumFirstRow = this.albumLastRow - this.albumVisibleRows + 1;
					}
					if (this.albumIndex < this.albumFirstRow || this.albumIndex > this.albumLastRow) {
						if (this.albumIndex == 0) {
							this.albumIndex = this.albumPages.size() - 1;
							this.albumFirstRow = this.albumPages.size() - 1 - this.albumVisibleRows;
						} else if (this.albumIndex < this.albumFirstRow) {
							--this.albumFirstRow;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_FREE_SMS")) {
				this.handleScrollKey(keyCode, type);
				currentScreen = "SCREEN_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE")) {
				currentScreen = "SCREEN_ACTIVECODE";
			} else if (currentScreen.equals("SCREEN_SERVICE")) {
				this.previousItem();
			} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				// Up restores the position saved for the previous HTML page, or returns to the
				// start of the document on the first page.
				if (htmlPageIndex > 1) {
					--htmlPageIndex;
					ContentScreen.htmlItemIndex = ((ScrollState) htmlPages.elementAt(htmlPageIndex - 1)).itemIndex;
					ContentScreen.htmlContentIndex = ((ScrollState) htmlPages.elementAt(htmlPageIndex - 1)).contentIndex;
					currentScreen = "SCREEN_VIEW_HTML";
				} else {
					ContentScreen.htmlItemIndex = 0;
					ContentScreen.htmlContentIndex = 0;
				}
				new StringBuffer().append("PageIndex:").append(htmlPageIndex).append(" itemIndex: ").append(ContentScreen.htmlItemIndex).append(" contentIndex: ").append(ContentScreen.htmlContentIndex).toString();
			} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST") || currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS") || currentScreen.equals("SCREEN_EXTENSION")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				if (contentIndex == 0) {
					contentIndex = contentItems.size() - 1;
					contentFirstIndex = contentItems.size() - contentPageSize;
					this.contentLastIndex = contentItems.size() - 1;
				} else {
					--contentIndex;
					if (contentIndex < contentFirstIndex) {
						--this.contentLastIndex;
						contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
					}
					if (contentIndex < contentFirstIndex || contentIndex > this.contentLastIndex) {
						if (contentIndex == 0) {
							contentIndex = contentItems.size() - 1;
							contentFirstIndex = contentItems.size() - 1 - contentPageSize;
						} else if (contentIndex < contentFirstIndex) {
							--contentFirstIndex;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE_TABLE")) {
				if (this.tableIndex == 0) {
					this.tableIndex = this.tableRows.size() - 1;
					this.tableFirstIndex = this.tableRows.size() - this.tablePageSize;
					this.tableLastIndex = this.tableRows.size() - 1;
				} else {
					--this.tableIndex;
					if (this.tableIndex < this.tableFirstIndex) {
						--this.tableLastIndex;
						this.tableFirstIndex = this.tableLastIndex - this.tablePageSize + 1;
					}
					if (this.tableIndex < this.tableFirstIndex || this.tableIndex > this.tableLastIndex) {
						if (this.tableIndex == 0) {
							this.tableIndex = this.tableRows.size() - 1;
							this.tableFirstIndex = this.tableRows.size() - 1 - this.tablePageSize;
						} else if (this.tableIndex < this.tableFirstIndex) {
							--this.tableFirstIndex;
						}
					}
				}
				currentScreen = "SCREEN_VIEW_SERVICE_TABLE";
			} else if (currentScreen.equals("SCREEN_OPTION")) {
				if (this.optionIndex == 0) {
					this.optionIndex = this.optionItems.size() - 1;
					this.optionFirstIndex = this.optionItems.size() - this.optionVisibleCount;
					this.optionLastIndex = this.optionItems.size() - 1;
				} else {
					--this.optionIndex;
					if (this.optionIndex < this.optionFirstIndex) {
						--this.optionLastIndex;
						this.optionFirstIndex = this.optionLastIndex - this.optionVisibleCount + 1;
					}
					if (this.optionIndex < this.optionFirstIndex || this.optionIndex > this.optionLastIndex) {
						if (this.optionIndex == 0) {
							this.optionIndex = this.optionItems.size() - 1;
							this.optionFirstIndex = this.optionItems.size() - 1 - this.optionVisibleCount;
						} else if (this.optionIndex < this.optionFirstIndex) {
							--this.optionFirstIndex;
						}
					}
				}
				currentScreen = "SCREEN_OPTION";
			} else if (currentScreen.equals("SCREEN_INFO_SERVICE_PRICE")) {
				if (this.priceIndex == 0) {
					this.priceIndex = this.priceItems.size() - 1;
					this.priceFirstIndex = this.priceItems.size() - this.pricePageSize;
					this.priceWindowEnd = this.priceItems.size() - 1;
				} else {
					--this.priceIndex;
					if (this.priceIndex < this.priceFirstIndex) {
						--this.priceWindowEnd;
						this.priceFirstIndex = this.priceWindowEnd - this.pricePageSize + 1;
					}
					if (this.priceIndex < this.priceFirstIndex || this.priceIndex > this.priceWindowEnd) {
						if (this.priceIndex == 0) {
							this.priceIndex = this.priceItems.size() - 1;
							this.priceFirstIndex = this.priceItems.size() - 1 - this.pricePageSize;
						} else if (this.priceIndex < this.priceFirstIndex) {
							--this.priceFirstIndex;
						}
					}
				}
				currentScreen = "SCREEN_INFO_SERVICE_PRICE";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE_MENU")) {
				this.freeSmsIndex = ((this.freeSmsIndex == 0) ? (this.freeSmsOptions.size() - 1) : (this.freeSmsIndex - 1));
				currentScreen = "SCREEN_ACTIVECODE_MENU";
			} else if (currentScreen.equals("SCREEN_FREE_SMS_MENU")) {
				this.freeSmsIndex = ((this.freeSmsIndex == 0) ? (this.freeSmsOptions.size() - 1) : (this.freeSmsIndex - 1));
				currentScreen = "SCREEN_FREE_SMS_MENU";
			} else if (currentScreen.equals("SCREEN_MENU_CHECK_VERSION_AUTO")) {
				this.freeSmsIndex = ((this.freeSmsIndex == 0) ? (this.freeSmsOptions.size() - 1) : (this.freeSmsIndex - 1));
				currentScreen = "SCREEN_MENU_CHECK_VERSION_AUTO";
			} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
				if (Integer.parseInt(this.currentParam.dataType) == 3) {
					this.handleOptionKey(keyCode, type);
				} else if (Integer.parseInt(this.currentParam.dataType) == 4) {
					if (this.choiceIndex == 0) {
						this.choiceIndex = this.choiceOptions.size() - 1;
						this.choiceWindowStart = this.choiceOptions.size() - this.choiceVisibleCount;
						this.choiceWindowEnd = this.choiceOptions.size() - 1;
					} else {
						--this.choiceIndex;
						if (this.choiceIndex < this.choiceWindowStart) {
							--this.choiceWindowEnd;
							this.choiceWindowStart = this.choiceWindowEnd - this.choiceVisibleCount + 1;
						}
						if (this.choiceIndex < this.choiceWindowStart || this.choiceIndex > this.choiceWindowEnd) {
							if (this.choiceIndex == 0) {
								this.choiceIndex = this.choiceOptions.size() - 1;
								this.choiceWindowStart = this.choiceOptions.size() - 1 - this.choiceVisibleCount;
							} else if (this.choiceIndex < this.choiceWindowStart) {
								--this.choiceWindowStart;
							}
						}
					}
					currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
				}
			} else if (currentScreen.equals("SCREEN_HELP") || currentScreen.equals("SCREEN_ABOUT_US")) {
				// Help up returns to the top from a partial first page, wraps to the last page
				// from the top, and otherwise moves one page up.
				if (this.helpTopLine > 0 && this.helpTopLine < this.pageLineCount) {
					this.helpTopLine = 0;
					this.helpOffset = 0;
					this.helpWindowEnd = this.pageLineCount - 1;
				} else if (this.helpTopLine == 0) {
					this.helpTopLine = this.entries.size() - this.pageLineCount;
					this.helpOffset = this.entries.size() - this.pageLineCount;
					this.helpWindowEnd = this.entries.size() - 1;
				} else {
					this.helpTopLine -= this.pageLineCount;
					this.helpOffset -= this.pageLineCount;
					this.helpWindowEnd -= this.pageLineCount;
				}
				currentScreen = currentScreen.equals("SCREEN_HELP") ? "SCREEN_HELP" : (currentScreen.equals("SCREEN_VIEW_SERVICE") ? "SCREEN_VIEW_SERVICE" : "SCREEN_ABOUT_US");
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				this.scrollBy(-1, this.entries.size());
				this.slideRunning = true;
			}
			break;

		default:
			// HTML pages ignore other keys; every other screen hands them to routeKey.
			if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				return;
			}
			this.routeKey(keyCode, type);
			break;
		}
		// One refresh after any key that did not return earlier, so every cursor change above is
		// painted.
		this.screenRefresher.refresh();
	}


   /**
    * Handles the item picked on the content list. An item with an HTML body opens the HTML viewer.
    * Otherwise a request is queued only when sms is set and target is empty. In every other case
    * the screen stays as it is.
    */
   private void openSelectedItem() {
      // contentIndex must point at an item of contentItems; the item's name becomes the HTML title
      // in both branches.
      MenuItem item = (MenuItem)this.contentItems.elementAt(this.contentIndex);
      this.htmlTitle = item.name;
      if (item.brief != null && !item.brief.equals("")) {
         this.firstHtmlOpen = true;
         this.htmlDocument = new RichTextParser(item.brief);

         for(int i = 0; i < this.htmlDocument.items.size(); ++i) {
            TextSegment segment;
            if ((segment = (TextSegment)this.htmlDocument.items.elementAt(i)).type == 0) {
               segment.text = BitmapFont.normalize(BitmapFont.unescape(segment.text));
            } else if (segment.type == 1) {
               segment.text = BitmapFont.normalize(BitmapFont.unescape(segment.text));
            }
         }

         // Paging position, htmlPageIndex and both image caches are static, so they are reset here to
         // stop a previous document's state from leaking into this one.
         htmlItemIndex = 0;
         htmlContentIndex = 0;
         htmlPageIndex = 1;
         htmlPages.removeAllElements();
         htmlPageItems.removeAllElements();
         this.currentScreen = "SCREEN_VIEW_HTML";
         this.screenRefresher.refresh();
      } else {
         this.firstHtmlOpen = false;
         lastActionTime = System.currentTimeMillis();
         idleCounter = 0;
         connectionOk = true;
         // An item with an sms and no target is read over HTTP through the read-info waiting
         // chain; items that have a target are left alone here.
         if (item.sms != null && !item.sms.equals("") && (item.target == null || item.target.equals(""))) {
            String code = this.session.generateCode();
            String smsText = null;
            // An irc of "1" sends "MOBI <code> <generated code>". Any other value sends the
            // item sms alone. irc must not be null.
            if (item.irc.equals("1")) {
               smsText = "MOBI " + item.sms.trim() + " " + code.trim();
            } else {
               smsText = item.sms.trim();
            }

            this.pendingRequest = new ReadInfoRequest();
            this.pendingRequest.code = code;
            this.pendingRequest.url = ActivationState.requestMsgUrl;
            this.pendingRequest.message = smsText;
            this.pendingRequest.target = "";
            this.menuTrail.addElement(item.id);
            this.currentScreen = "SCREEN_READ_INFO_WAITING";
            this.screenRefresher.refresh();
         }
      }

   }

   /**
    * Moves the selection forward through pendingItems. The visible window runs from serviceFirstIndex
    * to serviceLastIndex and holds servicePageSize rows. For example, with 10 items and servicePageSize 4, the
    * window is 0..3. Moving from 3 to 4 shifts it to 1..4. Moving past the last item wraps back to
    * item 0 with window 0..3.
    */
   public final void nextItem() {
      lastActionTime = System.currentTimeMillis();
      idleCounter = 0;
      // The wrap test comes first, so the last item goes straight back to the top with the window
      // reset.
      if (this.serviceIndex == this.pendingItems.size() - 1) {
         this.serviceIndex = 0;
         this.serviceFirstIndex = 0;
         this.serviceLastIndex = this.servicePageSize - 1;
      } else {
         ++this.serviceIndex;
         if (this.serviceIndex > this.serviceLastIndex) {
            ++this.serviceLastIndex;
            this.serviceFirstIndex = this.serviceLastIndex - this.servicePageSize + 1;
         }

         if (this.serviceIndex < this.serviceFirstIndex || this.serviceIndex > this.serviceLastIndex) {
            if (this.serviceIndex == this.pendingItems.size() - 1) {
               this.serviceFirstIndex = 0;
               this.serviceIndex = 0;
               this.serviceLastIndex = this.servicePageSize - 1;
            } else if (this.serviceIndex > this.serviceLastIndex - 1) {
               this.serviceFirstIndex = this.serviceLastIndex - this.servicePageSize + 1;
            }
         }
      }

      this.currentScreen = "SCREEN_SERVICE";
   }

   /**
    * Moves the selection backward. Stepping back from item 0 wraps to the last item. With 10 items
    * and servicePageSize 4, that gives frame 9 and window 6..9. Stepping below serviceFirstIndex slides the
    * window down by one.
    */
   public final void previousItem() {
      lastActionTime = System.currentTimeMillis();
      idleCounter = 0;
      // From item 0 the window is placed so its last row is the last item.
      if (this.serviceIndex == 0) {
         this.serviceIndex = this.pendingItems.size() - 1;
         this.serviceFirstIndex = this.pendingItems.size() - this.servicePageSize;
         this.serviceLastIndex = this.pendingItems.size() - 1;
      } else {
         --this.serviceIndex;
         if (this.serviceIndex < this.serviceFirstIndex) {
            --this.serviceLastIndex;
            this.serviceFirstIndex = this.serviceLastIndex - this.servicePageSize + 1;
         }

         if (this.serviceIndex < this.serviceFirstIndex || this.serviceIndex > this.serviceLastIndex) {
            if (this.serviceIndex == 0) {
               this.serviceIndex = this.pendingItems.size() - 1;
               this.serviceFirstIndex = this.pendingItems.size() - 1 - this.servicePageSize;
            } else if (this.serviceIndex < this.serviceFirstIndex) {
               --this.serviceFirstIndex;
            }
         }
      }

      this.currentScreen = "SCREEN_SERVICE";
   }

   /**
    * Queues a read-info request for the selected pending item, using the same message format as
    * openSelectedItem. Unlike that method, it does not check sms or target first.
    */
   public final void requestReadInfo() {
      // serviceIndex must point at an item of pendingItems whose sms is set, or the trim call
      // throws.
      MenuItem item = (MenuItem)this.pendingItems.elementAt(this.serviceIndex);
      String code = this.session.generateCode();
      String smsText = null;
      if (item.irc.equals("1")) {
         smsText = "MOBI " + item.sms.trim() + " " + code.trim();
      } else {
         smsText = item.sms.trim();
      }

      this.pendingRequest = new ReadInfoRequest();
      this.pendingRequest.code = code;
      this.pendingRequest.url = ActivationState.requestMsgUrl;
      this.pendingRequest.message = smsText;
      this.pendingRequest.target = "";
      this.menuTrail.addElement(item.id);
      this.currentScreen = "SCREEN_READ_INFO_WAITING";
      this.screenRefresher.refresh();
   }

   /**
    * Passes a key to the text field of the screen on display. On the table screen the typed text
    * also filters allServices into tableRows and the window restarts at the first row.
    */
   private void routeKey(int keyCode, int flag) {
      if (this.currentScreen.equals("SCREEN_FREE_SMS")) {
         this.handleScrollKey(keyCode, flag);
      }

      if (this.currentScreen.equals("SCREEN_SEARCH")) {
         this.handleSearchKey(keyCode, flag);
      }

      if (this.currentScreen.equals("SCREEN_SEND_GIFT")) {
         this.handleSearchKey(keyCode, flag);
      }

      if (this.currentScreen.equals("SCREEN_ACTIVECODE")) {
         this.handleAltKey(keyCode, flag);
      }

      if (this.currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
         this.handleOptionKey(keyCode, flag);
      }

      if (this.currentScreen.equals("SCREEN_VIEW_SERVICE_TABLE")) {
         handleTextKeyAlt(keyCode, flag);
         this.tableRows = new Vector();
         int rowHeight = this.layout.font.lineHeight + 5;

         // Keep the services having any "_"-separated part that starts with the typed filter.
         for(int index = 0; index < this.allServices.size(); ++index) {
            String[] parts = split((String)this.allServices.elementAt(index), "_");

            for(int part = 0; part < parts.length; ++part) {
               // A row matches when any "_"-separated part starts with the filter, ignoring case
               // and surrounding spaces: "ABC_Music" matches "mu" through its second part.
               if (parts[part].trim().toUpperCase().startsWith(activeTextBox.getText().toUpperCase().trim())) {
                  this.tableRows.addElement(this.allServices.elementAt(index));
                  break;
               }
            }
         }

         // An empty filter shows the full list; tableRows then refers to the same Vector as
         // allServices.
         if (activeTextBox.getText().equals("")) {
            this.tableRows = this.allServices;
         }

         int top = this.layout.topMargin + 2;
         int yStart = !this.contentExtra.equals("") ? top + this.layout.textMetrics.lineHeight : top;
         Vector wrapped;
         int yEnd = (wrapped = this.layout.font.wrap(descriptionText, this.layout.width - 10)) != null && wrapped.size() > 0 ? yStart + wrapped.size() * this.layout.font.lineHeight : yStart;
         // With height 320, text ending at 60, rows of 21 and a bottom margin of 30, (320 - 60 -
         // 30 - 21 - 30) / 21 = 8 rows fit, capped at the row count.
         this.tablePageSize = (this.layout.height - yEnd - 30 - rowHeight - this.layout.bottomMargin) / rowHeight;
         this.tablePageSize = this.tableRows.size() > this.tablePageSize ? this.tablePageSize : this.tableRows.size();
         this.tableLastIndex = this.tablePageSize - 1;
         this.tableFirstIndex = 0;
         this.tableIndex = 0;
         this.currentScreen = "SCREEN_VIEW_SERVICE_TABLE";
      }

      if (this.currentScreen.equals("SCREEN_SEARCH_SERVICE")) {
         handleTextKey(keyCode, flag);
      }

   }

   /**
    * Rebuilds menuItems and entryRows from the root menu, taken from record 0 of the store or else
    * from the bundled XML file, then appends three built-in entries and sizes both the list and
    * the grid windows.
    */
   private void buildMainMenu() {
      this.menuItems = new Vector();
      this.entryRows = new Vector();
      String raw;
      if ((raw = readRmsRecord(Integer.toString(0))) != null && !raw.equals("")) {
         try {
            this.currentMenu = new MenuParser(new ByteArrayInputStream(raw.getBytes("ISO-8859-1")));
         } catch (Exception ignored) {
         }
      } else {
         String fallback = readXmlFile(Integer.toString(0));

         try {
            this.currentMenu = new MenuParser(new ByteArrayInputStream(fallback.getBytes("ISO-8859-1")));
         } catch (Exception ignored) {
         }
      }

      Vector parsed;
      // A missing root menu leaves only the three built-in entries.
      if ((parsed = this.currentMenu.menuItems) != null && parsed.size() > 0) {
         for(int i = 0; i < parsed.size(); ++i) {
            this.menuItems.addElement(parsed.elementAt(i));
         }
      }

      MenuItem voiceItem;
      (voiceItem = new MenuItem()).icon = "voice.png";
      voiceItem.name = "VoiceSMS";
      voiceItem.id = "-5";
      this.menuItems.addElement(voiceItem);
      MenuItem optionsItem;
      (optionsItem = new MenuItem()).icon = "options.png";
      optionsItem.name = "T\u00f9y ch\u1ecdn";
      optionsItem.id = "-2";
      this.menuItems.addElement(optionsItem);
      MenuItem exitItem;
      (exitItem = new MenuItem()).icon = "exit.png";
      exitItem.name = "Tho\u00e1t";
      exitItem.id = "-4";
      this.menuItems.addElement(exitItem);
      this.listVisibleCount = this.screenHeight / loadCachedImage("/bg_icon.png").getHeight();
      this.listVisibleCount = this.menuItems.size() > this.listVisibleCount ? this.listVisibleCount : this.menuItems.size();
      this.listLastIndex = this.listVisibleCount - 1;
      this.listTopIndex = 0;
      ContentScreen target;
      int pages;
      // pages is the item count divided by columnsPerRow, rounded up. For example, 10 items in 3
      // columns give 4 pages. columnsPerRow must be positive, or the division below throws.
      if (this.menuItems.size() <= this.columnsPerRow) {
         target = this;
         pages = 1;
      } else {
         target = this;
         pages = this.menuItems.size() % this.columnsPerRow == 0 ? this.menuItems.size() / this.columnsPerRow : 1 + this.menuItems.size() / this.columnsPerRow;
      }

      target.gridRowCount = pages;
      Vector row = new Vector();

      // Group the menu items into rows of columnsPerRow entries.
      for(int index = 1; index <= this.menuItems.size(); ++index) {
         if (index % this.columnsPerRow != 0) {
            row.addElement(this.menuItems.elementAt(index - 1));
            if (index == this.menuItems.size()) {
               this.entryRows.addElement(row);
            }
         } else {
            row.addElement(this.menuItems.elementAt(index - 1));
            this.entryRows.addElement(row);
            row = new Vector();
         }
      }

      // Grid rows that fit the screen height, capped at the row count; gridLastRow is the last one
      // visible.
      this.entryRowCount = this.screenHeight / loadCachedImage("/icon_top_select.png").getHeight();
      this.entryRowCount = this.entryRows.size() > this.entryRowCount ? this.entryRowCount : this.entryRows.size();
      this.gridLastRow = this.entryRowCount - 1;
   }

   /**
    * Pushes the current pending list onto savedServiceLists, with only the selected item flagged. The
    * window state is saved as "serviceFirstIndex_serviceLastIndex_servicePageSize" in savedServicePositions so it can be
    * restored. The selection is then reset for the new page.
    */
   private void addPage() {
      Vector row = new Vector();

      // Only the selected item is flagged, so back can find the cursor position in the saved list.
      for(int index = 0; index < this.pendingItems.size(); ++index) {
         MenuItem item;
         (item = (MenuItem)this.pendingItems.elementAt(index)).selected = index == this.serviceIndex;
         row.addElement(item);
      }

      this.savedServiceLists.addElement(row);
      ++this.historyDepth;
      this.serviceIndex = 0;
      String key = new StringBuffer().append(this.serviceFirstIndex).append("_").append(this.serviceLastIndex).append("_").append(this.servicePageSize).toString();
      this.savedServicePositions.addElement(key);
      // The new level starts with the default page size; callers cap it at the new item count.
      this.servicePageSize = (this.screenHeight - 10) / loadCachedImage("/bg_icon.png").getHeight();
   }

   /**
    * Gives the parameter field focus, clears it and sets its input mode from the parameter's
    * dataType, filling in value; a choice parameter, dataType 4, is only cleared. dataType must be
    * numeric.
    */
   private void handleOptionSelect(String value) {
      this.background.cursorActive = true;
      this.background.setText("");
      if (Integer.parseInt(this.currentParam.dataType) == 1) {
         this.background.setModeAndText(1, value);
      } else if (Integer.parseInt(this.currentParam.dataType) == 2) {
         this.background.setModeAndText(0, value);
      } else if (Integer.parseInt(this.currentParam.dataType) == 3) {
         this.background.setModeAndText(2, value);
      }

   }

   private void loadSavedList() {
      // Reads contacts without an argument; parseList passes a text to read from and records any
      // failure in configText.
      this.contactNames = new ContactReader().load();
   }

   private void parseList(String text) {
      ContactReader loader = new ContactReader();

      try {
         this.contactNames = loader.load(text);
      } catch (Exception error) {
         configText = error.toString();
      }
   }

   /**
    * Picks a price label from the second character of the target code, from '0' to '7'; any other
    * character gives the zero label. The string must be at least two characters long.
    */
   private static String priceLabel(String s) {
      switch(s.charAt(1)) {
      case '0':
         return "500 \u0111";
      case '1':
         return "1000 \u0111";
      case '2':
         return "2000 \u0111";
      case '3':
         return "3000 \u0111";
      case '4':
         return "4000 \u0111";
      case '5':
         return "5000 \u0111";
      case '6':
         return "10000 \u0111";
      case '7':
         return "15000 \u0111";
      default:
         return "0 \u0111";
      }
   }

   /**
    * Passes the key to the focused composer field; when the field drops focus after the key, focus
    * moves to the other field.
    */
   private void handleScrollKey(int keyCode, int flag) {
      if (this.freeSmsFirst.cursorActive) {
         this.freeSmsFirst.pressKey(keyCode);
         if (!this.freeSmsFirst.cursorActive) {
            this.downSprite.cursorActive = true;
         }
      } else if (this.downSprite.cursorActive) {
         this.downSprite.pressKey(keyCode);
         if (!this.downSprite.cursorActive) {
            this.freeSmsFirst.cursorActive = true;
         }
      }

   }

   /**
    * Keys reach the code field only while it has focus.
    */
   private void handleAltKey(int keyCode, int flag) {
      if (this.activeCodeField.cursorActive) {
         this.activeCodeField.pressKey(keyCode);
      }

   }

   private void handleSearchKey(int keyCode, int flag) {
      if (this.downScroller.cursorActive) {
         this.downScroller.pressKey(keyCode);
      }

   }

   private void handleOptionKey(int keyCode, int flag) {
      if (this.background.cursorActive) {
         this.background.pressKey(keyCode);
      }

   }

   /**
    * handleTextKey and handleTextKeyAlt both pass the key to the shared text box while it has
    * focus.
    */
   private static void handleTextKey(int keyCode, int flag) {
      if (activeTextBox.cursorActive) {
         activeTextBox.pressKey(keyCode);
      }

   }

   private static void handleTextKeyAlt(int keyCode, int flag) {
      if (activeTextBox.cursorActive) {
         activeTextBox.pressKey(keyCode);
      }

   }

   /**
    * Stores the code being registered in the session and sends it to the register address with s
    * as the extra value; the reply arrives as event 1004. A failure to start the request is
    * dropped and the waiting screen stays.
    */
   private void sendRequest(String response, String s) {
      try {
         HttpTask task = new HttpTask(this);
         ActivationState.registerResponse = response;
         task.requestInfo(ActivationState.registerUrl, ActivationState.registerResponse, s);
      } catch (Exception ignored) {
         return;
      }
   }

   // Dials the service number followed by the given suffix.
   private static void callShortCode(String s) {
      // Dials "tel:" followed by the fixed service number and the given suffix.
      String serviceNumber = "0000";

      try {
         MainMidlet.theMidlet.platformRequest(new StringBuffer().append("tel:").append(serviceNumber).append(s).toString());
      } catch (Exception ignored) {
         return;
      }
   }

   private void sendMenuRequest(String code) {
      try {
         HttpTask task;
         (task = new HttpTask(this)).tag = code;
         new StringBuffer().append("IDMENU:").append(code).append("sms.menuId:").append(task.tag).toString();
         this.session.midlet.refresh();
         task.requestMenu(ActivationState.configUrl, code, ActivationState.releaseDate);
      } catch (Exception ignored) {
         return;
      }
   }

   public final void onShow() {
   }

   public final void onHide() {
   }

   public final void updateAnimations(int elapsed) {
      // Each focused text field is advanced by the elapsed time in 1/256-second units so its
      // cursor can animate.
      if (this.freeSmsFirst != null && this.freeSmsFirst.cursorActive) {
         // Converts milliseconds to 1/256-second units: 1000 ms gives 256 and 40 ms gives 10,
         // rounded down. freeSmsFirst is advanced without updating currentTime.
         int scaled = (elapsed << 8) / 1000;
         this.freeSmsFirst.tick(scaled);
      }

      if (this.downSprite != null && this.downSprite.cursorActive) {
         this.downSprite.currentTime = System.currentTimeMillis();
         int scaled = (elapsed << 8) / 1000;
         this.downSprite.tick(scaled);
      }

      if (this.background != null && this.background.cursorActive) {
         this.background.currentTime = System.currentTimeMillis();
         int scaled = (elapsed << 8) / 1000;
         this.background.tick(scaled);
      }

      if (this.activeCodeField != null && this.activeCodeField.cursorActive) {
         this.activeCodeField.currentTime = System.currentTimeMillis();
         int scaled = (elapsed << 8) / 1000;
         this.activeCodeField.tick(scaled);
      }

      if (activeTextBox != null && activeTextBox.cursorActive) {
         activeTextBox.currentTime = System.currentTimeMillis();
         int scaled = (elapsed << 8) / 1000;
         activeTextBox.tick(scaled);
      }

      if (this.currentScreen.equals("SCREEN_SERVICE")) {
         currentTime = System.currentTimeMillis();
         // A long service name scrolls: after one second without movement, a name wider than the
         // screen less the icon, the "$" mark and padding keeps refreshing the screen.
         int scaled = 2 + loadCachedImage("/icon_default.png").getWidth() + 2 + this.layout.textMetrics.stringWidth("$") + 2;
         if (this.pendingItems != null && this.pendingItems.size() > 0) {
            MenuItem item = (MenuItem)this.pendingItems.elementAt(this.serviceIndex);
            if (currentTime - lastActionTime > 1000L && this.layout.width < this.layout.textMetrics.measure(BitmapFont.normalize(BitmapFont.unescape(item.name))) + scaled) {
               this.screenRefresher.refresh();
            }
         }
      }

      // The content list uses the same rule without the price mark.
      if (this.currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST")) {
         currentTime = System.currentTimeMillis();
         int scaled = 2 + loadCachedImage("/icon_default.png").getWidth() + 2;
         if (this.contentItems != null && this.contentItems.size() > 0) {
            MenuItem item = (MenuItem)this.contentItems.elementAt(this.contentIndex);
            if (currentTime - lastActionTime > 1000L && this.layout.width < this.layout.textMetrics.measure(BitmapFont.normalize(BitmapFont.unescape(item.name))) + scaled) {
               this.screenRefresher.refresh();
            }
         }
      }

      // Slides are animated purely by refreshing; paint computes the positions from the clock.
      if (this.currentScreen.equals("SCREEN_VIEW_SERVICE") && this.slideRunning) {
         this.screenRefresher.refresh();
      }

      if (this.currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE") && this.slideRunning) {
         this.screenRefresher.refresh();
      }

      if (this.currentScreen.equals("SCREEN_VIEW_ALBUM") || this.currentScreen.equals("SCREEN_VIEW_GAME")) {
         currentTime = System.currentTimeMillis();

         // While any album or game image is missing, each tick after one quiet second refreshes
         // the screen once per missing image.
         for(int index = 0; index < albumImages.length; ++index) {
            if (albumImages[index] == null && currentTime - lastActionTime >= 1000L) {
               this.screenRefresher.refresh();
            }
         }

         // repaintsAfterLoad makes sure just one extra repaint happens after every image has loaded.
         if (allLoaded(albumImages) && this.repaintsAfterLoad == 0 && currentTime - lastActionTime >= 1000L) {
            ++this.repaintsAfterLoad;
            this.screenRefresher.refresh();
         }
      }

   }

   /**
    * Ignores the scroll while a move is in progress, and keeps slideTarget within 0..limit-1.
    * slideOrigin keeps the previous position, so isMoving stays true until the two match again.
    */
   private void scrollBy(int delta, int limit) {
      new StringBuffer().append("NEXT:").append(delta).toString();
      // With limit 5, a move from page 4 to 5 or from page 0 to -1 is ignored, as is any key
      // pressed before the previous slide has ended.
      if (!this.isMoving() && this.slideTarget + delta >= 0 && this.slideTarget + delta < limit) {
         this.slideOrigin = this.slideTarget;
         this.slideTarget += delta;
         this.animationStart = System.currentTimeMillis();
      }

      new StringBuffer().append("NEXT:").append(this.slideTarget).append("BACK:").append(this.slideOrigin).toString();
   }

   private boolean isMoving() {
      // True while a slide has not reached its target.
      return this.slideOrigin != this.slideTarget;
   }

   public final void dispatchEvent(int kind, int code, int id, Object payload) {
      // Forwards an event with code as the event id, id as the detail and an empty menu id; kind
      // is not used.
      handleNetworkResponse(code, id, payload, "");
   }

	/**
	 * Decodes the reply and acts on it by event id: menu loads, registration, SMS results, version
	 * checks, read-info content, menu updates and network failures. The text is turned into bytes
	 * as ISO-8859-1 and passed through ResponseDecoder; if that fails, data stays empty and the
	 * XML parse finds nothing.
	 */
	public final void handleNetworkResponse(int eventId, int detail, Object message, String menuId) {
		new StringBuffer().append("network EVENT ID: ").append(eventId).toString();
		new StringBuffer().append("network EVENT Message: ").append(message).toString();
		byte[] data = new byte[0];

		try {
			data = ResponseDecoder.decode(((String) message).getBytes("ISO-8859-1"));
		} catch (Exception e) {
		}

		switch (eventId) {
			case 1000:
				// Detail 0 carries an address instead of a menu: the first ":80" is removed and
				// the menu is fetched from there with the same tag.
				if (detail == 0) {
					// Not loaded yet: request the menu from the given address
					String url = removeFirstOccurrence(new String(data), ":80");
					HttpTask task;
					(task = new HttpTask(this)).tag = menuId;
					task.startRequest(url, null);
					return;
				}

				try {
					XmlNode response;
					if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
						// The stored copy for this menu id is replaced, so the next local load
						// finds the new menu.
						this.deleteRmsRecord("SERVICE_RS", Integer.parseInt(menuId));
						this.saveRmsRecord("SERVICE_RS", Integer.parseInt(menuId), data);
						// currentMenu is replaced before the menuTrail check, so a reply for a
						// menu the user has already left still updates it.
						this.currentMenu = new MenuParser(new ByteArrayInputStream(new String(data, "ISO-8859-1").getBytes("ISO-8859-1")));
						// Only a reply for the menu at the top of menuTrail changes the screen. An
						// empty menuTrail throws here and the catch falls back to SCREEN_MAIN.
						if (!this.menuTrail.lastElement().equals(menuId)) {
							return;
						}

						new StringBuffer().append("vtidMenuScreen:").append(this.menuTrail.lastElement()).append("menuid:").append(menuId).toString();
						// Menu id 0 is the root menu, which rebuilds the main screen.
						if (Integer.parseInt(menuId) == 0) {
							buildMainMenu();
							this.currentScreen = "SCREEN_MAIN";
						} else {
							if (this.currentScreen.equals("SCREEN_SERVICE")) {
								this.currentScreen = "SCREEN_SERVICE";
								this.pendingItems = this.currentMenu.menuItems;
								MenuItem selected;
								// The selection comes from the flat list or from the grid cell at
								// gridRow and gridColumnIndex, depending on listMode.
								if (this.listMode.equals("LIST_MODE")) {
									selected = (MenuItem) this.menuItems.elementAt(this.listIndex);
								} else {
									Vector row = (Vector) this.entryRows.elementAt(this.gridRow);
									selected = (MenuItem) row.elementAt(this.gridColumnIndex);
								}

								// Items opened from a parent get a "back" entry on top
								if (selected.addBackItem) {
									MenuItem backItem;
									(backItem = new MenuItem()).id = "-6";
									backItem.name = this.labels.searchLabel;
									if (this.pendingItems.size() > 0) {
										this.pendingItems.insertElementAt(backItem, 0);
									}
								}

								// Rows that fit, capped at the item count. With screenHeight 300
								// and a 29 px icon, (300 - 10) / 29 = 10 rows. An empty list gives
								// serviceLastIndex -1.
								this.servicePageSize = (this.screenHeight - 10) / loadCachedImage("/bg_icon.png").getHeight();
								this.servicePageSize = this.pendingItems.size() > this.servicePageSize ? this.servicePageSize : this.pendingItems.size();
								this.serviceLastIndex = this.servicePageSize - 1;
								this.serviceFirstIndex = 0;
							}

							// A pending sub-menu request, marked by hint, takes the new items and
							// opens the service list.
							if (this.hint.equals("SCREEN_SERVICE_SENDING")) {
								this.pendingItems = this.currentMenu.menuItems;
								this.servicePageSize = (this.screenHeight - 10) / loadCachedImage("/bg_icon.png").getHeight();
								this.servicePageSize = this.pendingItems.size() > this.servicePageSize ? this.servicePageSize : this.pendingItems.size();
								this.serviceLastIndex = this.servicePageSize - 1;
								this.serviceFirstIndex = 0;
								this.currentScreen = "SCREEN_SERVICE";
							}
						}

						this.screenRefresher.refresh();
						connectionOk = true;
						new StringBuffer().append("anchor:").append(this.currentScreen).toString();
						break;
					}

					// A reply that does not parse moves to the error tag of whichever screen was
					// waiting.
					this.currentScreen = this.currentScreen.equals("SCREEN_MAIN") ? "SCREEN_MAIN_ERROR" : "SCREEN_SERVICE_ERROR";
					return;
				} catch (Exception e) {
					this.currentScreen = "SCREEN_MAIN";
					return;
				}
			case 1001:
				// Registration reply: errcode "0" stores the raw reply as record 0 and the screen
				// is refreshed.
				try {
					XmlNode response;
					if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
						String errorCode = response.getChildText("errcode");
						response.getChildText("errmsg");
						if (errorCode.equals("0")) {
							this.saveRmsRecord("MOBION_RS", 0, data);
						} else {
							errorCode.equals("1");
						}

						this.screenRefresher.refresh();
					}
					return;
				} catch (Exception e) {
					return;
				}
			case 1002:
				// Free SMS reply: errcode "0" stores remainmsg as record 4 and shows the sent
				// screen, "1" shows the send error and "2" the finished screen; any other code
				// leaves the screen.
				try {
					XmlNode response;
					if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
						String errorCode = response.getChildText("errcode");
						response.getChildText("errmsg");
						if (errorCode.equals("0")) {
							ActivationState.priceText = response.getChildText("remainmsg");
							this.saveRmsRecord("MOBION_RS", 4, ActivationState.priceText.getBytes("ISO-8859-1"));
							this.currentScreen = "SCREEN_SEND_MESSAGE";
						} else if (errorCode.equals("1")) {
							this.currentScreen = "SCREEN_ERROR_SEND_MESSAGE";
						} else if (errorCode.equals("2")) {
							this.currentScreen = "SCREEN_FINISH_SMS";
						}

						this.screenRefresher.refresh();
					}
					return;
				} catch (Exception e) {
					new StringBuffer().append("Error : ").append(e).toString();
					return;
				}
			case 1003: {
				// Version check reply: errcode "0" shows the update notice and keeps errmsg as the
				// link that select opens; any other code shows errmsg as the error.
				connectionOk = true;
				this.retryCount = 0;
				XmlNode response;
				if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
					String errorCode = response.getChildText("errcode");
					String text = response.getChildText("errmsg");
					if (errorCode.equals("0")) {
						this.currentScreen = "SCREEN_SUCCESS_CHECK_VERSION";
						this.screenRefresher.refresh();
						ActivationState.statusText = text;
						this.screenRefresher.refresh();
						break;
					}

					this.currentScreen = "SCREEN_ERROR_CHECK_VERSION";
					this.screenRefresher.refresh();
					this.errorMessage = text;
					return;
				}
				break;
			}
			case 1004:
				try {
					XmlNode response;
					if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
						String errorCode = response.getChildText("errcode");
						response.getChildText("errmsg");
						if (errorCode.equals("0")) {
							// Success while waiting for a phone update stores the returned number
							// as record 2 and mode "0" as record 8, then opens the composer.
							// Otherwise the activation SMS goes to shortCode as keyword, a space
							// and activeCodeBuffer, and mode "1" is stored.
							if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE")) {
								ActivationState.promoCode = response.getChildText("errmsg");
								this.saveRmsRecord("MOBION_RS", 2, ActivationState.promoCode.getBytes("ISO-8859-1"));
								this.saveRmsRecord("MOBION_RS", 8, Integer.toString(0).getBytes());
								ActivationState.retryCount = 0;
								this.actionDispatcher.initItems(this);
							} else {
								String[] recipients;
								(recipients = new String[1])[0] = ActivationState.shortCode;
								this.saveRmsRecord("MOBION_RS", 8, Integer.toString(1).getBytes());
								ActivationState.retryCount = 1;
								MainMidlet.smsHandler.enqueue(recipients,
										new StringBuffer().append(ActivationState.registerKeyword).append(" ").append(activeCodeBuffer).toString());
							}

							if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE")) {
								this.currentScreen = "SCREEN_FREE_SMS";
							}

							connectionOk = true;
							this.retryCount = 0;
						} else if (errorCode.equals("1")) {
							if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE")) {
								this.actionDispatcher.initItems(this);
							} else {
								ActivationState.activeCode = "";
							}

							// On errcode "1" the phone-update path goes to the free SMS screen.
							// Any other path clears activeCode and shows the monthly
							// activation error.
							this.currentScreen = this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE") ? "SCREEN_FREE_SMS" : "SCREEN_ERROR_ACTIVE_EVERY_MONTH";
						}
					}

					this.screenRefresher.refresh();
					return;
				} catch (Exception e) {
					new StringBuffer().append("Error : ").append(e).toString();
					return;
				}
			case 1006:
				// Read-info reply. Search paging is cleared first, and only a search result sets
				// it again. errcode "1" is an error, "3" news or HTML, "0" service content, "2"
				// monthly activation, "10" expired, and "4" a content list or search result.
				connectionOk = true;
				this.retryCount = 0;
				searchPage = 0;
				searchPageCount = 0;

				try {
					XmlNode response;
					if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
						this.hasMedia = false;
						String errorCode = response.getChildText("errcode");
						String text = response.getChildText("errmsg");
						new StringBuffer().append("vtidMenuScreen:").append(this.menuTrail.lastElement()).append("menuid:").append(menuId).toString();
						// Only a reply whose tag is still on top of menuTrail changes the screen,
						// so a read the user backed out of is dropped.
						if (!this.menuTrail.lastElement().equals(menuId)) {
							return;
						}

						if (errorCode.equals("1")) {
							this.errorMessage = text;
							this.currentScreen = "SCREEN_ERROR_READ_SERVICE";
						} else if (errorCode.equals("3")) {
							try {
								// An automatic read returns to returnScreen. A manual read
								// returns to the news screen.
								this.hint = this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") ? this.returnScreen : "SCREEN_CONTENT_SERVICE_NEWS";
								ContentItem item = (ContentItem) this.session.toContentItems(response).elementAt(0);
								if (this.firstHtmlOpen) {
									this.contentExtra = item.title;
								}

								// Content holding the literal "< brief>" is a menu of news items
								// shown as a list; anything else is an HTML page.
								if (item.image.indexOf("< brief>") >= 0) {
									this.contentItems = new Vector();
									this.htmlResponse = new MenuParser(new ByteArrayInputStream(item.image.getBytes("ISO-8859-1")));
									this.contentItems = this.htmlResponse.menuItems;
									Vector titleLines = this.layout.namePaginator.paginate(this.contentExtra, this.layout.width - 10);
									this.contentPageSize = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
									// The list loses one row for each title line past the first:
									// 226 / 29 gives 7 rows, and a two-line title leaves 7 - 2 + 1
									// = 6.
									this.contentPageSize = this.contentPageSize - titleLines.size() + 1;
									this.contentPageSize = this.contentItems.size() > this.contentPageSize ? this.contentPageSize : this.contentItems.size();
									this.contentLastIndex = this.contentPageSize - 1;
									this.contentFirstIndex = 0;
									this.contentIndex = 0;
									this.currentScreen = "SCREEN_CONTENT_SERVICE_NEWS";
								} else {
									this.htmlDocument = new RichTextParser(item.image);
									htmlItemIndex = 0;
									htmlContentIndex = 0;
									htmlPageIndex = 1;
									// A game url in the reply sets hasMedia, which changes the
									// HTML soft key and select.
									if (item.gameUrl != null && !item.gameUrl.equals("")) {
										this.hasMedia = true;
										this.gameUrl = item.gameUrl;
									}

									// albumImages has one slot per HTML item, so each loader's index is
									// the item's position. Only kind 2 items fill their slot, at
									// 60x120.
									albumImages = new Image[this.htmlDocument.items.size()];

									// Text parts are cleaned up, image parts are loaded in the background
									for (int index = 0; index < this.htmlDocument.items.size(); index++) {
										TextSegment element;
										if ((element = (TextSegment) this.htmlDocument.items.elementAt(index)).type == 0) {
											element.text = BitmapFont.normalize(BitmapFont.unescape(element.text));
										} else if (element.type == 1) {
											element.text = BitmapFont.normalize(BitmapFont.unescape(element.text));
										} else if (element.type == 2) {
											ImageDownloader loader;
											(loader = new ImageDownloader(this, element.text, index, 60, 120)).start();
											this.imageDownloads.push(loader);
											// The image link is also added to itemUrls alongside
											// the loader.
											this.itemUrls.addElement(element.text);
										}
									}

									htmlPages.removeAllElements();
									htmlPageItems.removeAllElements();
									this.currentScreen = "SCREEN_VIEW_HTML";
								}
							} catch (Exception e) {
							}
						} else if (errorCode.equals("0")) {
							// Service content resets the slide, the body link and the table texts
							// before the parts are read.
							this.slideRunning = false;
							this.slideTarget = 0;
							this.slideOrigin = 0;
							Vector items = this.session.toContentItems(response);
							this.contentExtra = "";
							this.bodyText = "";
							this.contentLines = new Vector();
							descriptionText = "";
							copyrightText = "";
							// count is the number of parts in the reply; a missing count gives 0
							// and no further parts are read.
							int count = response.getChildText("count") != null ? Integer.parseInt(response.getChildText("count")) : 0;
							if (items != null && items.size() > 0) {
								ContentItem first = (ContentItem) items.elementAt(0);
								String title = "";
								// The first part's type chooses the view: "8" gives a title and
								// link, "9" an album, "10" a game list, "11" music, "4" a title,
								// and the rest is paginated text or a table.
								if (first.type.equals("8")) {
									title = first.title;
									this.bodyText = first.image;
								}

								// Kind 9: photo album
								if (first.type.equals("9")) {
									this.bodyText = first.image;
									this.albumItems = new Vector();
									// If the width is below cellHeight, albumColumns is 0 and the %
									// below throws. The catch then returns without changing the
									// screen.
									this.albumColumns = this.layout.width / AppConfig.cellHeight;
									this.albumPages = new Vector();
									this.repaintsAfterLoad = 0;

									try {
										this.albumItems = this.parseLinkItems(new ByteArrayInputStream(first.image.getBytes()));
										albumImages = new Image[this.albumItems.size()];
										cachedImages = new Image[this.albumItems.size()];
										// imageUrls and imageNames run parallel to albumItems by
										// index.
										this.imageUrls = new Object[this.albumItems.size()];
										this.imageNames = new Object[this.albumItems.size()];

										// Every album image is loaded in the background as a
										// thumbnail two pixels smaller than a cell.
										for (int index = 0; index < this.albumItems.size(); index++) {
											LinkItem link = (LinkItem) this.albumItems.elementAt(index);
											this.imageNames[index] = link.name;
											System.out.println(new StringBuffer().append("URL1:").append(link.url).toString());
											ImageDownloader loader;
											(loader = new ImageDownloader(this, link.url, index, AppConfig.cellWidth - 2, AppConfig.cellHeight - 2)).start();
											this.imageDownloads.push(loader);
										}

										// Group the images into rows of the column count
										Vector row = new Vector();
										// Row grouping example: 7 images in 3 columns give rows of
										// 3, 3 and 1. The last partial row is added when index
										// reaches albumImages.length.
										for (int index = 1; index <= albumImages.length; index++) {
											if (index % this.albumColumns != 0) {
												row.addElement(albumImages[index - 1]);
												if (index == albumImages.length) {
													this.albumPages.addElement(row);
												}
											} else {
												row.addElement(albumImages[index - 1]);
												this.albumPages.addElement(row);
												row = new Vector();
											}
										}

										// Album rows that fit, capped at the row count.
										// albumLastRow is the last visible row, so it is -1 for an
										// empty album.
										this.albumVisibleRows = this.screenHeight / AppConfig.cellWidth;
										// With screenHeight 275 and cellWidth 70, 275 / 70 = 3
										// rows fit, capped at the number of album rows.
										this.albumVisibleRows = this.albumPages.size() > this.albumVisibleRows ? this.albumVisibleRows : this.albumPages.size();
										this.albumLastRow = this.albumVisibleRows - 1;
										this.albumFirstRow = 0;
										this.albumIndex = 0;
										this.albumColumn = 0;
										this.currentScreen = "SCREEN_VIEW_ALBUM";
										this.screenRefresher.refresh();
										return;
									} catch (Exception e) {
										return;
									}
								}

								// Kind 10: game list
								if (first.type.equals("10")) {
									this.bodyText = first.image;
									this.gameItems = new Vector();
									this.albumColumns = 1;
									this.albumPages = new Vector();

									try {
										this.gameItems = this.parseListItems(new ByteArrayInputStream(first.image.getBytes()));
										albumImages = new Image[this.gameItems.size()];
										cachedImages = new Image[this.gameItems.size()];
										this.imageUrls = new Object[this.gameItems.size()];
										this.imageNames = new Object[this.gameItems.size()];
										this.dropItems.removeAllElements();
										this.itemUrls.removeAllElements();

										for (int index = 0; index < this.gameItems.size(); index++) {
											ListItem entry = (ListItem) this.gameItems.elementAt(index);
											ImageDownloader loader;
											(loader = new ImageDownloader(this, entry.url, index, 60, 60)).start();
											this.imageDownloads.push(loader);
											this.itemUrls.addElement(entry.platformUrl);
										}

										// The game list shows up to three entries at a time, fewer
										// when there are fewer games.
										this.gameVisibleCount = 3;
										this.gameVisibleCount = albumImages.length > this.gameVisibleCount ? this.gameVisibleCount : albumImages.length;
										this.gameLastIndex = this.gameVisibleCount - 1;
										this.gameFirstIndex = 0;
										this.albumIndex = 0;
										this.albumColumn = 0;
										this.gameIndex = 0;
										this.currentScreen = "SCREEN_VIEW_GAME";
										this.screenRefresher.refresh();
										return;
									} catch (Exception e) {
										DebugLog.logException(e);
										return;
									}
								}

								// Kind 11: music, handed over to the player screen
								if (first.type.equals("11")) {
									this.bodyText = first.image;

									try {
										musicItem = this.parseMusicItem(new ByteArrayInputStream(first.image.getBytes()));
										// A music entry without an author takes the name of the
										// selected service item.
										if (musicItem.author == null || musicItem.author.equals("")) {
											musicItem.author = ((MenuItem) this.pendingItems.elementAt(this.serviceIndex)).name;
										}

										MainMidlet.theMidlet.mMainScreen = this;
										// The player screen is created once and reused; a track
										// still playing is stopped before the new one is set.
										if (MainMidlet.playerGUI == null) {
											MainMidlet.playerGUI = new PlayerScreen(MainMidlet.mDisplay, MainMidlet.theMidlet, musicItem);
										} else {
											if (MainMidlet.playerGUI.isPlaying()) {
												MainMidlet.playerGUI.player.stop();
												MainMidlet.playerGUI.stopAndReset();
											}
											MainMidlet.playerGUI.playerItem = musicItem;
										}

										MainMidlet.mDisplay.setCurrent(MainMidlet.playerGUI);
										MainMidlet.playerGUI.startPlayback();
										// The service list, or the inbox, becomes the screen
										// behind the player.
										this.currentScreen = this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : "SCREEN_SERVICE";
										this.screenRefresher.refresh();
										return;
									} catch (Exception e) {
										this.currentScreen = this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : "SCREEN_SERVICE";
										this.screenRefresher.refresh();
										return;
									}
								}

								if (first.type.equals("4")) {
									title = first.title;
								}

								String body = first.image;
								new StringBuffer().append("TITLE:").append(first.title).toString();
								String firstText = BitmapFont.normalize(BitmapFont.unescape(body));
								// The first part's text is unescaped, normalized and paginated to
								// the screen width less 10.
								this.contentLines = this.layout.bodyPaginator.paginate(firstText, this.layout.width - 10);
								String extra = "";
								String tableSpec = "";
								int tableFound = 0;

								// Join the remaining parts; a "display=table" part starts a table
								for (int index = 1; index < count; index++) {
									ContentItem part;
									if (!(part = (ContentItem) items.elementAt(index)).image.startsWith("display=table")) {
										// Parts are joined with " \n " unless the text so far
										// already ends in a newline. Text before a table part goes
										// to descriptionText and text after it to copyrightText. extra
										// is reset at the table, so copyrightText holds only the
										// parts that follow it.
										extra = part.image.endsWith("\n") ? new StringBuffer().append(extra).append(part.image).toString()
												: new StringBuffer().append(extra).append(" \n ").append(part.image).toString();
										if (tableFound == 0) {
											descriptionText = extra;
										} else {
											copyrightText = extra;
										}
									} else {
										tableSpec = part.image;
										tableFound = 1;
										extra = "";
									}

									if (part.type.equals("8")) {
										title = part.title;
										this.bodyText = part.image;
									}
								}

								this.contentExtra = title;
								// A table is shown when the first part starts with "display=table"
								// or any later part is a table spec. The spec is split on ";":
								// field 1 is the header and every field from 2 is a row, so
								// "display=table;Name;A_1;B_2" gives header "Name" and rows "A_1"
								// and "B_2".
								if (!firstText.equals("") && firstText.startsWith("display=table") || tableFound != 0) {
									this.allServices = new Vector();
									this.tableRows = new Vector();
									// The filter box is rebuilt with every table so a previous
									// filter text does not carry over.
									activeTextBox = new Sprite(this.layout.canvas, 6);
									activeTextBox.multiLine = true;
									activeTextBox.setMode(0);
									activeTextBox.setText("");
									activeTextBox.cursorActive = true;
									String[] fields = split(tableFound != 0 ? tableSpec : firstText, ";");
									this.tableHeader = fields[1];

									for (int index = 2; index < fields.length; index++) {
										this.allServices.addElement(fields[index]);
									}

									this.tableRows = this.allServices;
									int top = this.layout.topMargin + 2;
									int titleBottom = !this.contentExtra.equals("") ? top + this.layout.namePaginator.lineHeight : top;
									Vector introLines;
									int introBottom = (introLines = this.layout.introPaginator.paginate(descriptionText, this.layout.width - 10)) != null && introLines.size() > 0
											? titleBottom + introLines.size() * this.layout.introPaginator.lineHeight : titleBottom;
									int rowHeight = this.layout.tablePaginator.lineHeight + 5;
									// Rows that fit below the title and the description, as in
									// routeKey's filter.
									this.tablePageSize = (this.layout.height - introBottom - 30 - rowHeight - this.layout.bottomMargin) / rowHeight;
									this.tablePageSize = this.tableRows.size() > this.tablePageSize ? this.tablePageSize : this.tableRows.size();
									this.tableLastIndex = this.tablePageSize - 1;
									this.tableFirstIndex = 0;
									this.tableIndex = 0;
									this.currentScreen = "SCREEN_VIEW_SERVICE_TABLE";
								} else {
									// With more than one part, the joined extra text is paginated
									// and appended after the first part's lines.
									if (count != 1) {
										extra = BitmapFont.normalize(BitmapFont.unescape(extra));
										Vector extraLines = this.layout.bodyPaginator.paginate(extra, this.layout.width - 10);
										for (int index = 0; index < extraLines.size(); index++) {
											this.contentLines.addElement(extraLines.elementAt(index));
										}
									}

									this.entries = new Vector();
									// The title's wrapped lines take space from the first page
									// only; an empty title still reserves one line.
									Vector titleLines = this.layout.titlePaginator.paginate(title, this.layout.width - 10);
									// Half a line is reserved so the last row is not clipped.
									// pageLineCount is then capped at the number of lines, so short
									// text fits on one page.
									this.pageLineCount = (this.layout.height - this.layout.bottomMargin - this.layout.topMargin - this.layout.bodyPaginator.lineHeight / 2) / this.layout.bodyPaginator.lineHeight;
									this.pageLineCount = this.contentLines.size() > this.pageLineCount ? this.pageLineCount : this.contentLines.size();
									int titleLineCount;
									if (titleLines.size() == 0) {
										titleLineCount = 1;
									} else {
										titleLineCount = titleLines.size();
									}

									// The first page leaves room for the title, later pages are full
									Vector page = new Vector();
									// With 10 lines per page and a 2-line title, the first page
									// holds 8 lines. If pageLineCount is at most the title lines,
									// this loop adds nothing and the next loop builds every page.
									for (int index = 0; index < this.pageLineCount - titleLineCount; index++) {
										page.addElement(this.contentLines.elementAt(index));
										if (index == this.pageLineCount - titleLineCount - 1) {
											this.entries.addElement(page);
											page = new Vector();
										}
									}

									for (int index = this.pageLineCount - titleLineCount; index < this.contentLines.size(); index++) {
										page.addElement(this.contentLines.elementAt(index));
										// Every pageLineCount lines after the first page close a
										// page, and the last line closes whatever is left.
										if ((index + 1 + titleLineCount - this.pageLineCount) % this.pageLineCount == 0
												|| index + titleLineCount - this.pageLineCount == this.contentLines.size() - 1
												|| index == this.contentLines.size() - 1) {
											this.entries.addElement(page);
											page = new Vector();
										}
									}

									this.currentScreen = "SCREEN_VIEW_SERVICE";
								}

								new StringBuffer().append("CONTENT:").append(extra).toString();
							} else {
								this.errorMessage = text;
								this.currentScreen = "SCREEN_ERROR_READ_SERVICE";
							}
						} else if (errorCode.equals("2")) {
							// errcode "2" asks for the monthly activation code.
							this.currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH";
						} else if (errorCode.equals("10")) {
							try {
								// The expired reply may carry a list of extension items, read like
								// the content list; failing to read it leaves the expired screen
								// with no items.
								this.hint = this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") ? this.returnScreen : "SCREEN_CONTENT_SERVICE_LIST";
								ContentItem item = (ContentItem) this.session.toContentItems(response).elementAt(0);
								this.contentExtra = item.title;
								this.contentItems = new Vector();
								this.htmlResponse = new MenuParser(new ByteArrayInputStream(item.image.getBytes("ISO-8859-1")));
								this.contentItems = this.htmlResponse.menuItems;
								Vector titleLines = this.layout.namePaginator.paginate(this.contentExtra, this.layout.width - 10);
								this.contentPageSize = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
								this.contentPageSize = this.contentPageSize - titleLines.size() + 1;
								this.contentPageSize = this.contentItems.size() > this.contentPageSize ? this.contentPageSize : this.contentItems.size();
								this.contentLastIndex = this.contentPageSize - 1;
								this.contentFirstIndex = 0;
								this.contentIndex = 0;
							} catch (Exception e) {
							}

							// The count field carries the number for the renewal SMS here, with a
							// fixed fallback when it is missing.
							ActivationState.shortCode = response.getChildText("count") != null ? response.getChildText("count") : "8775";
							this.errorMessage = text;
							this.currentScreen = "SCREEN_ERROR_EXPIRED";
						} else if (errorCode.equals("4")) {
							try {
								this.hint = this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") ? this.returnScreen : "SCREEN_CONTENT_SERVICE_LIST";
								ContentItem item = (ContentItem) this.session.toContentItems(response).elementAt(0);
								this.contentExtra = item.title;
								this.contentItems = new Vector();
								this.htmlResponse = new MenuParser(new ByteArrayInputStream(item.image.getBytes("ISO-8859-1")));
								this.contentItems = this.htmlResponse.menuItems;
								Vector titleLines = this.layout.namePaginator.paginate(this.contentExtra, this.layout.width - 10);
								this.contentPageSize = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
								this.contentPageSize = this.contentPageSize - titleLines.size() + 1;
								this.contentPageSize = this.contentItems.size() > this.contentPageSize ? this.contentPageSize : this.contentItems.size();
								this.contentLastIndex = this.contentPageSize - 1;
								this.contentFirstIndex = 0;
								this.contentIndex = 0;
								// A start value marks a search result. Its range comes from
								// pageIndex and pageSum, each defaulting to 0.
								if (item.pageIndex != null && !item.pageIndex.equals("")) {
									searchPage = item.pageIndex != null && !item.pageIndex.equals("") ? Integer.parseInt(item.pageIndex) : 0;
									searchPageCount = item.pageSum != null && !item.pageSum.equals("") ? Integer.parseInt(item.pageSum) : 0;
									this.currentScreen = "SCREEN_SEARCH_RESULT";
								} else {
									this.currentScreen = "SCREEN_CONTENT_SERVICE_LIST";
								}
							} catch (Exception e) {
							}
						}

						this.screenRefresher.refresh();
					}
					return;
				} catch (Exception e) {
					DebugLog.logException(e);
					break;
				}
			case 1007:
				// Menu update reply: the stored copy is replaced unless errcode is a non-empty
				// value other than "0", and a missing errcode counts as "0".
				try {
					XmlNode response = this.parseXmlTree(new ByteArrayInputStream(data));
					this.currentMenu = new MenuParser(new ByteArrayInputStream(new String(data, "ISO-8859-1").getBytes("ISO-8859-1")));
					if (response == null) {
						return;
					}

					String errorCode;
					try {
						errorCode = response.getChildText("errcode");
						response.getChildText("errmsg");
					} catch (Exception e) {
						errorCode = "0";
					}

					if (errorCode != null && !errorCode.equals("") && !errorCode.equals("0")) {
						errorCode.equals("1");
					} else {
						this.deleteRmsRecord("SERVICE_RS", Integer.parseInt(menuId));
						this.saveRmsRecord("SERVICE_RS", Integer.parseInt(menuId), data);
					}

					// As with event 1000, only a reply for the id on top of menuTrail changes the
					// screen; this path sizes the list from screenHeight without the 10 pixels
					// taken off elsewhere.
					if (this.menuTrail.lastElement().equals(menuId)) {
						if (this.currentScreen.equals("SCREEN_MAIN")) {
							buildMainMenu();
							this.currentScreen = "SCREEN_MAIN";
						} else if (this.currentScreen.equals("SCREEN_SERVICE")) {
							this.currentScreen = "SCREEN_SERVICE";
							this.pendingItems = this.currentMenu.menuItems;
							this.servicePageSize = this.screenHeight / loadCachedImage("/bg_icon.png").getHeight();
							this.servicePageSize = this.pendingItems.size() > this.servicePageSize ? this.servicePageSize : this.pendingItems.size();
							this.serviceLastIndex = this.servicePageSize - 1;
							this.serviceFirstIndex = 0;
						}

						if (this.hint.equals("SCREEN_SERVICE_SENDING")) {
							this.pendingItems = this.currentMenu.menuItems;
							this.servicePageSize = this.screenHeight / loadCachedImage("/bg_icon.png").getHeight();
							this.servicePageSize = this.pendingItems.size() > this.servicePageSize ? this.servicePageSize : this.pendingItems.size();
							this.serviceLastIndex = this.servicePageSize - 1;
							this.serviceFirstIndex = 0;
							this.currentScreen = "SCREEN_SERVICE";
						}

						this.screenRefresher.refresh();
						return;
					}

					return;
				} catch (Exception e) {
					return;
				}
			case 1008: {
				// Auto version check reply: errcode "0" saves the current screen in hint, shows
				// the update notice and pushes "-6".
				connectionOk = true;
				XmlNode response;
				if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
					String errorCode = response.getChildText("errcode");
					String text = response.getChildText("errmsg");
					if (errorCode.equals("0")) {
						this.hint = this.currentScreen;
						new StringBuffer().append("TARGET:").append(this.hint).toString();
						this.currentScreen = "SCREEN_SUCCESS_CHECK_VERSION_AUTO";
						this.screenRefresher.refresh();
						ActivationState.statusText = text;
						// Pushing "-6" makes it the top of menuTrail, so replies tagged with other
						// menu ids fail the menuTrail check until it is removed.
						this.menuTrail.addElement(Integer.toString(-6));
					}
					return;
				}
				break;
			}
			case 1900:
				new StringBuffer().append("checkNetworkMenu:").append(this.lastError).toString();
				// A network failure leaves the main, service and content list screens as they are.
				// Waiting screens move to their own error tags; most of them count a retry, while
				// detail 1002 shows the GPRS error without counting.
				if (!this.currentScreen.equals("SCREEN_MAIN") && !this.currentScreen.equals("SCREEN_SERVICE") && !this.currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST")) {
					if (this.currentScreen.equals("SCREEN_ACTIVING_CODE")) {
						connectionOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_ACTIVING_CODE_ERROR_NETWORK";
					} else if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE")) {
						connectionOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_WAITING_UPDATE_PHONE_ERROR_NETWORK";
					} else if (detail == 1002) {
						connectionOk = false;
						this.currentScreen = "SCREEN_NETWORK_GPRS_ERROR";
					} else if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_VERSION")) {
						connectionOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_WAITING_UPDATE_VERSION_ERROR_NETWORK";
					} else if (this.currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_WATING") || this.currentScreen.equals("SCREEN_ACTIVECODE_COMMON_WATING")) {
						connectionOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH_";
					} else {
						connectionOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_NETWORK_ERROR";
					}
				}

				this.screenRefresher.refresh();
				return;
			case 1999:
				// Event 1999 only asks for a repaint.
				this.screenRefresher.refresh();
				return;
			default:
				break;
		}
	}
}
