package unnamed;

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
	public Stack history;
	public ActivationState session;
	/** Localized texts and soft key labels. */
	public Paginator labels;
	public BitmapFont font;
	public BitmapFont canvasPainter;
	/** Screen geometry, bars and soft keys shared by all draw calls. */
	public RenderContext layout;
	public int screenHeight = 0;
	/**
	 * Starts null here, but the constructor always replaces it with an empty Vector, so it is
	 * non-null once construction finishes.
	 */
	public Vector menuItems = null;
	public Vector pendingItems = null;
	public MidletHost screenRefresher;
	public Vector contentItems;
	public Vector messages;
	public Sprite downSprite;
	public ActivationRenderer actionDispatcher;
	public Vector entries;
	public Vector freeSmsOptions;
	public String listMode = "";
	public String hint = "";
	public Vector optionItems;
	public Animator animator;
	public int optionIndex = 0;
	public int freeSmsIndex = 0;
	/** Parameter currently being edited on the service parameter screen. */
	public SelectionConfig currentParam;
	public EffectPool effects;
	public String paramHint = "";
	public int paramIndex = 0;
	public static boolean animationEnabled = true;
	/** Request details re-sent when retrying after a network error. */
	public ReadInfoRequest pendingRequest;
	public String bodyText = "";
	public Image backgroundImage;
	public Vector history2;
	public RichTextParser htmlDocument;
	/** Slide transition duration in milliseconds. */
	public int animationDuration = 500;
	/** System clock value in ms when the slide transition started. */
	public long animationStart = 0L;
	/**
	 * Cleared whenever an album or service page is drawn at rest or a new image finishes loading.
	 */
	public boolean animationDone = false;
	public Object[] albumRows;
	public static String lastError = "";
	public int gridRow = 0;
	public int columnCount = 0;
	public Vector entryRows;
	/** Tag of the screen currently on display (e.g. "SCREEN_MAIN"). */
	public String currentScreen = "";
	public int contentFirstIndex = 0;
	public int contentPageSize = 0;
	public int contentIndex = 0;
	public Sprite freeSmsFirst;
	public Sprite activeCodeField;
	public Sprite downScroller;
	public static Sprite activeTextBox;
	public int contactOffset = 0;
	public int serviceIndex = 0;
	public int brightness = 0;
	public int level = 0;
	public int optionVisibleCount = 0;
	public Sprite background;
	public String errorMessage = "";
	public int choiceIndex = 0;
	public int choiceWindowStart = 0;
	public int choiceVisibleCount = 0;
	public Vector choiceOptions;
	public String contentExtra = "";
	public String contentUrl = "";
	public int helpOffset = 0;
	public int endX = 0;
	public int endY = 0;
	public Vector priceItems;
	public int priceIndex = 0;
	public int duration = 0;
	public int priceOffset = 0;
	public ScreenGraphics graphics;
	/** Network retry counter; retrying stops once it reaches 4. */
	public int retryCount = 0;
	/**
	 * htmlItemIndex and htmlContentIndex are the HTML view position passed to drawMessageList on every paint.
	 */
	public static int htmlItemIndex = 0;
	public static int htmlContentIndex = 0;
	public int tableIndex = 0;
	public int fadeStep = 0;
	public int offsetX = 0;
	public Vector tableRows;
	public String tableHeader = "";
	public boolean firstHtmlOpen = true;
	public boolean hasMedia = true;
	/** Active code re-sent by the monthly activation retry. */
	public static String activeCodeBuffer = "";
	/** Target and current page of the slide transition. */
	public int albumStart;
	public int albumEnd;
	/** Cache of the full-size album images. */
	public static Image[] cachedImages;
	public int albumColumns = 0;
	public int albumIndex = 0;
	public int albumColumn = 0;
	public int albumVisibleRows = 0;
	public Vector albumPages;
	public Vector albumItems;
	public static int htmlPageIndex = 1;
	public int energy = 0;
	public Vector gameItems;
	public Vector itemUrls = new Vector();
	public int gameIndex = 0;
	public Vector contactNames = new Vector();
	public boolean hasContacts = false;
	/**
	 * This is the total for the download progress bar; it must not be 0.
	 */
	public static long maxFrameTime = 100;
	/**
	 * This is the current progress for the download progress bar, measured against maxFrameTime.
	 */
	public static long imageLoadDelay = 1;
	public static String hostLabel = "";
	public static String portLabel = "";
	public int contentHeight = 0;
	public int columnCount2 = 0;
	public Vector listItems;
	public int listTopIndex = 0;
	public int listVisibleCount = 0;
	public int entryTopRow = 0;
	public int entryRowCount = 0;
	public Vector commands;
	public int optionLastIndex = 0;
	public Image iconImage;
	public static Image[] albumImages;
	public int albumRowIndex = 0;
	public int gameVisibleCount = 0;
	// Declared by the first ContentScreen.java part; no code uses them.
	public int content_head = 0;
	public int preview_size = 0;
	public Vector allAlbums;
	public Vector contacts;
	public int property_count = 0;
	public int LIST_SIZE = 0;
	public int rectBarX = 0;
	public int barX = 0;
	public Vector folderItems;
	public String folder = "";
	public MenuParser currentMenu;
	public MenuParser htmlResponse;
	public Vector items;
	public int INDEX_MAX = 0;
	public int screenWidth = 0;
	public int SCREEN_WIDTH = 0;
	public int offset = 0;
	public int screenHeight2 = 0;
	public Sprite f3S;
	public Sprite add_contacts;
	public Sprite downArrow;
	public static Sprite okButton;
	public int LIST_SIZE_MORE2 = 0;
	public int margin = 0;
	public int LIST_MAX = 0;
	public int ICON_SIZE = 0;
	public int INFO_HEIGHT = 0;
	public int INFO_WIDTH = 0;
	public int itemListIndex = 0;
	public int FREESMS_SIZE = 0;
	public int offset_movement = 0;
	public int offset_movement_next = 0;
	public int LIST_SIZE_MORE = 0;
	public int option_size = 0;
	public int gameLevel = 0;
	public int gameBonus = 0;
	public Vector enemies;
	public Sprite space;
	public String string_title = "";
	public String activeCode = "";
	public String title = "";
	public int listIndex = 0;
	public int option_size2 = 0;
	public int item_index = 0;
	public int option_size0 = 0;
	public Vector options;
	public Vector contentLines;
	public int type = 0;
	public String content = "";
	public String tempContent = "";
	public int itemIndex = 0;
	public int optionIndex4 = 0;
	public int optionIndex5 = 0;
	public int optionIndex6 = 0;
	public Vector entries2;
	public int width = 0;
	public int height = 0;
	public int optionIndex8 = 0;
	public int optionIndex9 = 0;
	public ScreenGraphics currentGraphics;
	public int itemHeight = 0;
	/**
	 * Static, so this index and count carry over between ContentScreen instances, and the
	 * constructor never resets them.
	 */
	public static int Content_CurrentIndex = 0;
	public static int Content_Count = 0;
	public Image img;
	public int downRY = 0;
	public int moveRY = 0;
	public int moveRX = 0;
	public int downRX = 0;
	public Vector images;
	public Vector messages2;
	public static long init_while = 0L;
	public static long current_while = 0L;
	public static int score = 0;
	public String compare = "";
	public String exception = "";
	public boolean saveFPS = true;
	public boolean EnableDraw2 = true;
	public static String IMAGE_TITLE = "";
	public static String IMAGE_AUTHOR = "";
	public static String url2 = "";
	public int gridX;
	public int gridY;
	public static Image[] imgArrayIcons;
	public static Image[] imgArray1;
	public int albumWidth = 0;
	public int albumHeight = 0;
	public int albumMirrorIndex = 0;
	public int albumIconWidth = 0;
	public int albumIconHeight = 0;
	public int albumBorder = 0;
	public Vector albumLogs;
	public Vector albumContent;
	public Object[] albumRowsMirror;
	public String content2 = "";
	public static int albumTextWidth = 1;
	/**
	 * Created once when the class loads and shared by all instances. Nothing in the constructor
	 * clears them.
	 */
	public static Vector url_images = new Vector<>();
	public static Vector pendingDownloads = new Vector<>();
	public int contactIndex2 = 0;
	public int contactTextLimit = 0;
	public int contactTextHeight = 0;
	public Vector entries3;
	public Vector images1 = new Vector<>();
	public Vector contactImages = new Vector<>();
	public String contactsFullSync = "";
	public int tX = 0;
	public int tY = 0;
	public Vector syncQueue = new Vector<>();
	public boolean bImagesContacts = false;
	public static int rifex = 0;
	public static int redex = 0;
	public static long contentKey = 100L;
	public static long contentVer = 1L;
	public static String extra = "";
	public static String path = "";

    /**
     * session must be non-null. Its midlet, fontTahoma and language are read here without a check,
     * so a null session throws NullPointerException.
     */
    public ContentScreen(ActivationState session) {
        history = new Stack<>();
        this.session = session;
        screenRefresher = this.session.midlet;
        canvasPainter = session.fontTahoma;
        // Must stay before the next three lines and the font read. They all take this layout, so
        // moving it below them would pass them null or throw on layout.font.
        layout = new RenderContext(this.session);
        actionDispatcher = new ActivationRenderer(layout);
        animator = new Animator(layout);
        effects = new EffectPool(layout);
        // Taken from layout rather than from the session, unlike canvasPainter above.
        font = layout.font;
        menuItems = new Vector<>();
        history2 = new Vector<>();
        labels = new Paginator(this.session.language);
        // Called last, so every field assigned above is already set when it runs.
        initialize();
    }

    // Repaints the current screen; the waiting screens always repaint.
    public final void paintScreen(ScreenGraphics g, boolean needsRepaint) {
		// These waiting screens always repaint, even when the caller passes false, because
		// painting them is what moves them to their next state and sends their requests.
		if (this.currentScreen.equals("SCREEN_READ_INFO_WAITING")
				|| this.currentScreen.equals("SCREEN_READ_INFO_AUTOMATIC")
				|| this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC")) {
			needsRepaint = true;
		}
		if (!needsRepaint) {
			return;
		}
		// The automatic waiting screen draws nothing while ActivationState.progressValue is 0, so
		// the previous frame stays on display.
		if (this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") && ActivationState.progressValue == 0L) {
			return;
		}
		// The first Graphics passed in is kept. The search-service screen draws its text box
		// through this stored object rather than the g of the current call.
		if (this.graphics == null) {
			this.graphics = g;
		}
		// These two screens skip the shared background because they fill the screen white
		// themselves.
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
        if (this.currentScreen.equals("SCREEN_MAIN")) {
            this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.exitLabel);

            if (!this.listMode.equals("LIST_MODE")) {
                this.paintEntries(g);
                // The last-page test comes first, so a single-page list (page 0 of 1) gets the
                // last-page arrows.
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
            // The select key appears only when there is something to select. A null or empty list
            // leaves just the back key.
            if (this.pendingItems != null && this.pendingItems.size() > 0) {
                this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }
            this.effects.drawMessageList(g, "", this.pendingItems, this.serviceIndex, this.contactOffset, this.brightness, this.labels);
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

            this.animator.drawMenu(g, this.optionItems, this.optionIndex, this.level, this.optionVisibleCount, this.labels.optionLabel);
            this.layout.drawScrollBar(g, this.optionItems, this.optionIndex);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_EXIT")) {
            this.layout.drawSoftKeys(g, this.labels.exitConfirmLabel, this.labels.exitCancelLabel);
            // The wait shown is at least one second. For example, a sentCount of 2500 gives 2 and
            // 1999 gives 1; 1000 gives 1 because the test is strictly greater.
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
            this.animator.drawMenu(g, this.priceItems, this.priceIndex, this.duration, this.priceOffset, this.labels.priceTitle);
            this.layout.drawScrollBar(g, this.priceItems, this.priceIndex);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_HELP") ||
                this.currentScreen.equals("SCREEN_ABOUT_US")) {
            String helpText = this.currentScreen.equals("SCREEN_HELP")
					? this.labels.helpText : this.labels.aboutText;
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            this.actionDispatcher.drawPagedText(g, helpText, this.entries, true, this.helpOffset, this.endX);
            this.layout.drawScrollBar(g, this.entries, this.endY);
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
            // Once retryCount reaches 4, or while animationEnabled is set, the counter and
            // lastError are cleared and only the network error is shown. Otherwise the retry
            // message is shown and the failed request is sent again.
            if (animationEnabled || this.retryCount >= 4) {
                this.retryCount = 0;
                this.lastError = "";
                this.actionDispatcher.drawTextBlock(g, this.labels.networkErrorText);
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            } else {
                // Only the first character of the count replaces each 'x' in retryText. This
                // branch runs only while retryCount is below 4, so the count is a single digit
                // whenever it is not negative.
                String retryMessage = this.labels.retryText.replace("x".charAt(0), Integer.toString(this.retryCount).charAt(0));
                Vector retryLines = this.session.fontSew.wrapText(retryMessage, this.layout.width - 20);
                this.actionDispatcher.drawList(g, retryLines, true);
                // Each error tag is switched back to its waiting tag before the resend, so the
                // next paint shows the waiting screen instead of resending again.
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
                    this.layout.drawSoftKeys(g, null, this.labels.backLabel);
                    HttpTask serviceServer = new HttpTask(this);
                    // This resend takes the tag of the most recent request, so history2 must
                    // hold at least one element.
                    serviceServer.tag = (String) this.history2.lastElement();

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
            // becomes READ_INFO_AUTOMATIC. WAITING_READ_INFO_AUTOMATIC maps to itself. The request
            // is therefore sent on the paint after the loading text is already visible.
            this.currentScreen = this.currentScreen.equals("SCREEN_READ_INFO_WAITING")
					? "SCREEN_READ_INFO_AUTOMATIC"
                    : "SCREEN_WAITING_READ_INFO_AUTOMATIC";
            this.actionDispatcher.drawProgressBar(g);
        } else if (this.currentScreen.equals("SCREEN_READ_INFO_AUTOMATIC")) {
            this.actionDispatcher.drawTextBlock(g, this.labels.loadingText);
            HttpTask serviceNumberServer = new HttpTask(this);
            this.hint = "SCREEN_SERVICE";
            // history2 must not be empty: Vector.lastElement throws NoSuchElementException on
            // an empty vector. pendingRequest must also be set, because its fields are re-sent as
            // they are.
            serviceNumberServer.tag = (String) this.history2.lastElement();

            serviceNumberServer.requestService(this.pendingRequest.url, this.pendingRequest.code,
                    this.pendingRequest.message, this.pendingRequest.target);

            this.actionDispatcher.drawProgressBar(g);
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            // The screen switches to the waiting tag after the request is sent, so this branch
            // runs only once per entry into READ_INFO_AUTOMATIC.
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

			// This starts the read-info chain. The next forced repaint shows the loading text, and
			// the one after that sends the request.
			this.currentScreen = "SCREEN_READ_INFO_WAITING";
        } else if (this.currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
            // dataType must be numeric text, because Integer.parseInt throws NumberFormatException
            // otherwise. Type 4 shows a scrollable option list; every other type shows an input
            // field.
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
            // 16777215 is 0xFFFFFF, which fills the screen white.
            this.layout.fillBackground(g, 16777215);
            if (this.entries != null && this.entries.size() > 0) {
                // The slide runs while albumStart (target) differs from albumEnd (page being
                // left). animationStart must be reset whenever albumStart changes, because the
                // elapsed time is measured from it.
                if (this.albumStart != this.albumEnd) {
                    int drawOffSet = 0;
                    // Elapsed milliseconds are clamped to animationDuration, so the final frame
                    // places both pages exactly at their end positions.
                    int step = (int) (System.currentTimeMillis() - this.animationStart);
                    if (step > this.animationDuration) {
                        step = this.animationDuration;
                    }
                    // When the slide moves forward to a higher page, direction is 1 and pages move
                    // up; moving back, they move down.
                    int direction = this.albumStart > this.albumEnd ? 1 : -1;
                    // Pages rest 5 px below the top. For example, with height 320, duration 500
                    // and 250 ms elapsed moving forward, the old page is at 5 - 160 = -155 and the
                    // new one at -155 + 320 = 165. Multiplying before dividing keeps the step from
                    // rounding to 0.
                    drawOffSet = 5 - direction * step * this.layout.height / this.animationDuration;
                    int drawOffSet2 = drawOffSet + (direction * this.layout.height);
                    this.actionDispatcher.drawContent(g, "NO", (Vector) this.entries.elementAt(this.albumEnd), drawOffSet);
                    this.actionDispatcher.drawContent(g, "NO", (Vector) this.entries.elementAt(this.albumStart), drawOffSet2);

                    // The slide ends only after the full duration has been drawn. Setting albumEnd
                    // to the target makes the next paint take the resting branch.
                    if (step >= this.animationDuration) {
                        this.albumEnd = this.albumStart;
                    }
                } else {
                    // Only the first page gets contentExtra; every other page, and both pages during
                    // a slide, get "NO".
                    this.actionDispatcher.drawContent(g, this.albumStart == 0 ? this.contentExtra : "NO", (Vector) this.entries.elementAt(this.albumStart), 5);
                    this.animationDone = false;
                }
            }

            // Bars and the scroll bar are drawn after the content so they cover the parts of the
            // sliding pages that pass under them.
            this.layout.drawTopBar(g);
            this.layout.drawBottomBar(g);
            // The scroll bar follows albumStart, the target, so it jumps at the start of a slide
            // rather than at its end.
            this.layout.drawScrollBar(g, this.entries, this.albumStart);

            if (this.bodyText != null && this.bodyText.length() > 0) {
                this.layout.drawSoftKeys(g, this.labels.moreLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }
        } else if (this.currentScreen.equals("SCREEN_VIEW_ALBUM")) {
            this.paintGrid(g);

            if (this.albumIndex == this.albumPages.size() - 1) {
                this.layout.drawArrows(g, true, false);
            } else if (this.albumIndex == 0) {
                this.layout.drawArrows(g, false, true);
            } else {
                this.layout.drawArrows(g, true, true);
            }
            this.layout.drawSoftKeys(g, this.labels.albumLabel, this.labels.backLabel);
        } else if (this.currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
            int drawOffSet = 0;
            int step = 0;
            // The album is a grid stored row-major by page. For example, with 3 columns, page 2,
            // column 1 gives item 7. cachedImages must be at least that long.
            int albumItemIndex = this.albumColumn + this.albumIndex * this.albumColumns;
            LinkItem img = (LinkItem) this.albumItems.elementAt(albumItemIndex);

            try {
                if (cachedImages[albumItemIndex] == null) {
                    this.actionDispatcher.drawTextBlock(g, this.labels.loadingText);
                    // The image is fetched synchronously inside paint, sized to the area between
                    // the bars minus a 10 px margin. For example, with screen 240x320 and 30 px
                    // bars, the request is h=250 and w=230.
                    cachedImages[albumItemIndex] = this.loadImageData(img.url + "&h=" +
                            (this.layout.height - this.layout.headerHeight - this.layout.footerHeight -
                                    10) + "&w=" + (this.layout.width - 10),
                            this, true);
                    // The background is redrawn to erase the loading message before the new image
                    // is drawn in the centre.
                    this.layout.drawBackground(g);
                    g.drawImageAnchored(cachedImages[albumItemIndex], this.layout.width / 2, this.layout.height / 2, 3);
                    this.animationDone = false;
                    // Setting albumEnd to albumStart drops any pending slide, so a freshly loaded
                    // image appears without a transition.
                    this.albumEnd = this.albumStart;
                } else if (this.albumStart != this.albumEnd) {
                    int step2 = (int) (System.currentTimeMillis() - this.animationStart);
                    if (step2 > this.animationDuration) {
                        step2 = this.animationDuration;
                    }
                    int direction = this.albumStart > this.albumEnd ? 1 : -1;
                    // This is the horizontal form of the vertical slide, resting at the screen
                    // centre. For example, with width 240, duration 500 and 250 ms elapsed moving
                    // forward, the old image is at 120 - 120 = 0 and the new one at 0 + 240 = 240.
                    drawOffSet = this.layout.width / 2 - direction * step2 * this.layout.width / this.animationDuration;
                    step = drawOffSet + (direction * this.layout.width);

                    g.drawImageAnchored(cachedImages[this.albumEnd], drawOffSet, this.layout.height / 2, 3);
                    g.drawImageAnchored(cachedImages[this.albumStart], step, this.layout.height / 2, 3);

                    if (step2 >= this.animationDuration) {
                        this.albumEnd = this.albumStart;
                    }
                } else {
                    g.drawImageAnchored(cachedImages[this.albumStart], this.layout.width / 2, this.layout.height / 2, 3);
                    this.animationDone = false;
                }

                this.layout.drawTopBar(g);
                this.layout.drawBottomBar(g);
                this.layout.drawSoftKeys(g, this.labels.imageLabel, this.labels.backLabel);
            } catch (Exception ex) {
                return;
            }
        } else if (this.currentScreen.equals("SCREEN_VIEW_GAME")) {
            // gameItems must be set before this screen is shown. An empty list shows only a
            // message and a back key.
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
            this.effects.drawTable(g, this.tableRows, this.tableIndex, this.fadeStep, this.offsetX, this.tableHeader, this.contentExtra);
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
            if (this.hasContacts) {
                // With contacts available, a third soft key opens the contact list.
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
            this.effects.drawOptionList(g, "", this.contactNames, this.serviceIndex, this.contactOffset, this.brightness);
            this.layout.drawScrollBar(g, this.contactNames, this.serviceIndex);
            System.gc();
        } else if (this.currentScreen.equals("SCREEN_CONTACT")) {
            if (this.contactNames != null && this.contactNames.size() > 0) {
                this.layout.drawSoftKeys(g, this.labels.selectLabel, this.labels.backLabel);
            } else {
                this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            }
            this.effects.drawOptionList(g, "", this.contactNames, this.serviceIndex, this.contactOffset, this.brightness);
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
            this.layout.fillBackground(g, 16777215);
            this.layout.drawTopBar(g);
            this.layout.drawBottomBar(g);
            // The left key is open link when the page has media, play on the first open without
            // media, and absent otherwise.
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

            this.effects.drawMessageList(g, this.contentUrl, this.htmlDocument.items, true, htmlItemIndex, htmlContentIndex, htmlPageIndex);
            System.gc();
            return;
        } else if (this.currentScreen.equals("SCREEN_SEARCH_SERVICE")) {
            this.layout.drawSoftKeys(g, this.labels.searchLabel, this.labels.backLabel);
            // This drawing uses the stored graphics from the first paint, not g.
            this.effects.drawSearchForm(this.graphics, activeTextBox);
            return;
        } else if (this.currentScreen.equals("SCREEN_DOWNLOAD_IMAGE")) {

            int height = this.layout.height - this.layout.headerHeight - this.layout.footerHeight;
            int y = height / 2;
            this.layout.drawSoftKeys(g, null, this.labels.backLabel);
            int barWidth = 120;
            int barHeight = 5;
            int items = 0;
            int x = (this.layout.width - barWidth) / 2;

            // progress bar: imageLoadDelay out of maxFrameTime
            items = (int) (imageLoadDelay * barWidth / maxFrameTime);

            // The clip is limited to the bar, so a count above maxFrameTime cannot paint past the
            // bar's right edge.
            g.setClip(x, y, barWidth, barHeight);
            RenderContext.drawFrame(g, x, y, barWidth, barHeight, 0xFFFFFF);
            g.setClip(x, y, barWidth, barHeight);
            RenderContext.drawFrame(g, x, y, items, barHeight, 0xFF0000);

            // The host and port lines are drawn only when hostLabel is not empty; portLabel is
            // ignored without it.
            if (!hostLabel.equals("")) {
                this.layout.font.drawGlyphs(g,
                        BitmapFont.toGlyphs(hostLabel),
                        (this.layout.width - this.layout.font
                        .stringWidth(hostLabel)) / 2,
                        y + barHeight + 10);
                Vector lines = this.layout.font.wrapText(portLabel,
                        this.layout.width - 10);

                int selectedY = 0;
                // The first port line starts one font line plus 5 px below the host label's top.
                selectedY = y + barHeight + 10 + this.layout.font
                        .lineHeight + 5;
                for (int i = 0; i < lines.size(); i++) {
                    String info = (String) lines.elementAt(i);

                    // Port lines are wrapped and centred within width - 10, not the full width.
                    // For example, on a 240 px screen a 100 px line starts at 65, where full-width
                    // centring would give 70.
                    int lineX = (this.layout.width - 10 - this.layout.font
                            .textWidth(info)) / 2;
                    this.layout.font.drawString(g, info, lineX, selectedY);
                    selectedY += this.layout.font.lineHeight;
                }

            }
        }
    }

  private void paintGrid(ScreenGraphics g) {
    int i = layout.topMargin + 3;
    int j = 0;
    // Left offset that centres the grid horizontally; any leftover width is split evenly between
    // both sides.
    int k = (layout.width - albumColumns * AppConfig.cellWidth) / 2;
    // Requires albumRowIndex + albumVisibleRows to be no more than albumPages.size(), or elementAt
    // throws.
    for (int m = albumRowIndex; m < albumRowIndex + albumVisibleRows; m++) {
      Vector rowImages = (Vector)albumPages.elementAt(m);
      int i1 = i + j * AppConfig.cellHeight;
      for (int n = 0; n < rowImages.size(); n++) {
        // Album images are stored flat, row by row, so cell (m, n) is at n + m * albumColumns;
        // each page row must hold no more than albumColumns entries.
        Image image = albumImages[n + m * albumColumns];
        // The selection frame is drawn before the image, so the image paints over it.
        if ((m == albumIndex) && (n == albumColumn))
          drawFrame(g, 7434609, k + AppConfig.cellWidth * n, i1, k + AppConfig.cellWidth * n + AppConfig.cellWidth, i1 + AppConfig.cellHeight);
        if (image != null) {
          g.drawImage(image, k + AppConfig.cellWidth * n + (AppConfig.cellWidth - image.getWidth()) / 2, i1 + (AppConfig.cellHeight - image.getHeight()) / 2);
        }
      }
      j++;
    }
  }

  private void paintList(ScreenGraphics g) {
    int margin = layout.topMargin;
    int index = 0;
    int itemHeight;
    // Three items fit per page; images get 16 pixels less than a slot. With 300 usable pixels,
    // itemHeight is 100 and maxImageHeight is 84.
    int maxImageHeight = (itemHeight = (layout.height - layout.topMargin - layout.bottomMargin) / 3) - 16;

    // Bounded by albumImages as well, so gameItems past the loaded images are never drawn.
    for (int i = energy; i < energy + gameVisibleCount && i < albumImages.length; i++) {
      boolean hasImage = false;
      ListItem ent = (ListItem)gameItems.elementAt(i);
      Image img;
      if ((img = albumImages[i]) != null) {
        hasImage = true;
      }
      int imageWidth;
      if (hasImage) {
        if (img.getHeight() > maxImageHeight) {
          int scaledHeight = maxImageHeight;
          // Keeps the aspect ratio: a 120x168 image with a limit of 84 becomes 60x84.
          int scaledWidth = img.getWidth() * scaledHeight / img.getHeight();
          img = EffectPool.stretchImage(img, scaledWidth, scaledHeight);
          imageWidth = scaledWidth;
        } else {
          maxImageHeight = img.getHeight();
          imageWidth = img.getWidth();
        }
      } else {
        // Items without an image get a 60x80 outlined placeholder of the same footprint.
        maxImageHeight = 80;
        imageWidth = 60;
      }

      g.setColor(16711680);
      // Separators go only under the first two slots; the third slot ends at the bottom margin.
      if (index < 2) {
        g.drawLine(15, margin + (index + 1) * itemHeight, layout.width - 15, margin + (index + 1) * itemHeight);
      }

      if (i == gameIndex) {
        drawFrame(g, 12566463, 5, margin + 3 + index * itemHeight, layout.width - 5, margin - 3 + (index + 1) * itemHeight);

        if (hasImage) {
          g.drawImage(img, 10, margin + 3 + index * itemHeight + 3);
        } else {
          drawFrame(g, 255, 10, margin + 3 + index * itemHeight + 3, 10 + imageWidth, margin + 3 + index * itemHeight + 3 + maxImageHeight);
        }
      } else if (hasImage) {
        g.drawImage(img, 10, margin + 3 + index * itemHeight + 3);
      } else {
        drawFrame(g, 255, 10, margin + 3 + index * itemHeight + 3, 10 + imageWidth, margin + 3 + index * itemHeight + 3 + maxImageHeight);
      }

      if (ent.name != null) {
        layout.font.drawText(g, ent.name, 10 + imageWidth + 10, margin + 3 + index * itemHeight + 3);
      }

      if (ent.subtitleLine != null) {
        layout.font.drawText(g, ent.subtitleLine, 10 + imageWidth + 10, margin + 3 + index * itemHeight + 5 + layout.font.lineHeight);
      }

      if (ent.detailLine != null) {
        // Text lines step down by one line height plus 2 extra pixels each.
        layout.font.drawText(g, ent.detailLine, 10 + imageWidth + 10, margin + 3 + index * itemHeight + 7 + 2 * layout.font.lineHeight);
      }

      // The price line is only shown when the price text does not start with "0".
      String rawPrice = (ent.target == null) ? "0x00" : ent.target; String priceText;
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
  private static void drawFrame(ScreenGraphics g, int color, int endY, int startX, int endY2, int startY) {
    g.setColor(color);
    g.drawLine(endY, startX, endY2, startX);
    g.setColor(color);
    g.drawLine(endY, startX, endY, startY);
    g.setColor(color);
    g.drawLine(endY2, startX, endY2, startY);
    g.setColor(color);
    g.drawLine(endY, startY, endY2, startY);
  }

  private void paintEntries(ScreenGraphics g) {
    int margin = layout.topMargin + 10;
    int row = 0;
    for (int i = entryTopRow; i < entryTopRow + entryRowCount; i++) {
      Vector rowItems = (Vector)entryRows.elementAt(i);
      int startY = margin + row * backgroundImage.getHeight();
      for (int j = 0; j < rowItems.size(); j++) {
        MenuItem ent;
        BitmapFont.normalize(BitmapFont.unescape((ent = (MenuItem)rowItems.elementAt(j)).name));

        // Falls back to /options.png when the entry has no icon path or its image cannot be
        // loaded.
        this.iconImage = (ent.icon == null ||
          loadCachedImage(new StringBuffer().append("/").append(ent.icon).toString()) == null) ?
          loadCachedImage("/options.png") :
          loadCachedImage(new StringBuffer().append("/").append(ent.icon).toString());

        String label;
        // Entries with these ids show their label as stored, without unescaping or normalizing.
        if (ent.id.equals("-2") || ent.id.equals("-3") || ent.id
          .equals("-4") || ent.id.equals("-5")) {
          label = ent.name;
        } else {
          label = BitmapFont.normalize(BitmapFont.unescape(ent.name));
        }
        // Only the selected cell gets the background highlight and may use two label lines; other
        // cells use one line, truncated.
        if (i == this.gridRow && j == this.columnCount) {
          g.drawImage(this.backgroundImage, 3 + this.backgroundImage
              .getWidth() * j, startY);
          g.drawImage(this.iconImage, 3 + this.backgroundImage
              .getWidth() * j + (this.backgroundImage
              .getWidth() - this.iconImage.getWidth()) / 2, startY);

          // A label too wide for the cell is split over two lines.
          if (this.canvasPainter
            .textWidth(label) > this.backgroundImage.getWidth()) {
            int firstSpace = label.indexOf(" ");
            int secondSpace;
            String firstLine;
            String secondLine;
            // Splitting at the second space keeps two words on the first line, so "a b c d"
            // becomes "a b" and "c d". With one space, the split is at that space; with none, the
            // label stays whole.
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
          // Labels wider than the cell become their first 6 characters followed by "...".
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

  private String fitLabel(String label, Image image) {
    if (this.canvasPainter.textWidth(label) > image.getWidth()) {
      return new StringBuffer().append(label.substring(0, 6)).append("...").toString();
    }
    return label;
  }

  public final void initialize() {
    // The root id "0" is pushed onto history2 before the root menu is requested.
    this.history2.addElement(Integer.toString(0));
    sendMenuRequest("0");

    // An upgrade check is sent only when the activation state is "CHECKED".
    if (ActivationState.checkedState.equals("CHECKED")) {
      HttpTask task = new HttpTask(this);
      task.requestUpgrade(ActivationState.checkVersionUrl, ActivationState.appVersion, ActivationState.activeCode);
    }

    this.pendingItems = new Vector();
    this.albumRows = new Vector();
    // Height below the title line: with height 320, margins 40 and 30, and lineHeight 14, this is
    // 320 - 30 - 64 = 226.
    this.contentHeight = layout.height - layout.bottomMargin - (layout.topMargin + 10 + this.font.lineHeight);
    this.screenHeight = layout.height - layout.bottomMargin - layout.topMargin - 5;

    // Number of whole bg_icon rows and icon_top_select columns that fit the screen.
    this.listVisibleCount = this.screenHeight / loadCachedImage("/bg_icon.png").getHeight();
    this.columnCount2 = layout.width / loadCachedImage("/icon_top_select.png").getWidth();

    this.entryRows = new Vector();
    this.listTopIndex = 0;
    this.commands = new Vector();
    this.entryTopRow = 0;

    buildMainMenu();
    this.currentScreen = "SCREEN_MAIN";
    this.listMode = this.session.menuMode;

    this.currentParam = new SelectionConfig();
    this.entries = new Vector();
    this.choiceOptions = new Vector();
    this.priceItems = new Vector();

    this.backgroundImage = loadCachedImage("/icon_top_select.png");
    this.optionVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
    // With 226 pixels and a 50-pixel bg_icon, optionVisibleCount is 4 rows and optionLastIndex, the last row index, is 3.
    this.optionLastIndex = this.optionVisibleCount - 1;

    this.listItems = new Vector();
    this.messages = new Vector();
  }
}
