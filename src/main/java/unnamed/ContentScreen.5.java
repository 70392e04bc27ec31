package unnamed;

import com.main.MainMidlet;

import java.io.ByteArrayInputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ContentScreen extends GameUtils implements Screen {
   public Stack history;
   public ActivationState session;
   public SaveStore labels;
   public BitmapFont canvasPainter;
   public RenderContext layout;
   public int listIndex = 0;
   public int contentHeight = 0;
   public int screenHeight = 0;
   public Vector menuItems = null;
   public Vector pendingItems = null;
   public Vector albumRows;
   public Vector entries;
   public int gridRow = 0;
   public int columnCount = 0;
   public int frameCounter = 0;
   public int columnCount2 = 0;
   public Vector entryRows;
   public String currentScreen = "";
   public MidletHost screenRefresher;
   public ConfigParser currentMenu;
   public Vector contentItems;
   public Vector listItems;
   public int contentLastIndex = 0;
   public int contentPageSize = 0;
   public int contentIndex = 0;
   public Sprite freeSmsFirst;
   public Sprite downSprite;
   public Sprite activeCodeField;
   public Sprite downScroller;
   public static Sprite activeTextBox;
   public ActivationRenderer actionDispatcher;
   public int currentPage = 0;
   public int lastPage = 0;
   public int listVisibleCount = 0;
   public int gridColumns = 0;
   public int entryRowCount = 0;
   public int contactOffset = 0;
   public int delayTicks = 0;
   public int animFrame = 0;
   public int historyDepth = 0;
   public int brightness = 0;
   public Vector commands;
   public Sprite background;
   public ParamItem currentParam;
   public static boolean animationEnabled = true;
   public GameTimer pendingRequest;
   public String contentExtra = "";
   public String contentUrl = "";
   public Vector history2;
   public static int pagePosition = 0;
   public static int pageStart = 0;
   public int tableIndex = 0;
   public int fadeStep = 0;
   public int maxRetries = 0;
   public int offsetX = 0;
   public Vector allServices;
   public Vector tableRows;
   public static long lastActionTime = 0L;
   public static long currentTime = 0L;
   public static int idleCounter = 0;
   public boolean firstHtmlOpen = true;
   public static String descriptionText = "";
   public RichTextParser htmlDocument;
   public int albumStart;
   public int albumEnd;
   public long animationStart = 0L;
   public boolean animationDone = false;
   public static Image[] albumImages;
   public int albumIndex = 0;
   public static int difficulty = 1;
   public static Vector cachedImages2 = new Vector();
   public static Vector cachedImageUrls = new Vector();
   public int albumIndex2 = 0;
   public Vector contactNames = new Vector();
   public static String configText = "";
   public static int loadingCount = 0;

   /**
    * Handles the item picked on the content list. An item with an HTML body opens the HTML viewer.
    * Otherwise a request is queued only when code is set and altCode is empty. In every other case
    * the screen stays as it is.
    */
   private void openSelectedItem() {
      MenuItem item = (MenuItem)this.contentItems.elementAt(this.contentIndex);
      this.contentUrl = item.title;
      if (item.htmlBody != null && !item.htmlBody.equals("")) {
         this.firstHtmlOpen = true;
         this.htmlDocument = new RichTextParser(item.htmlBody);

         // Only segments of kind 0 and 1 have their markup stripped and their text turned to
         // ASCII. Other kinds keep their text unchanged.
         for(int i = 0; i < this.htmlDocument.items.size(); ++i) {
            new TextSegment();
            TextSegment segment;
            if ((segment = (TextSegment)this.htmlDocument.items.elementAt(i)).kind == 0) {
               segment.text = BitmapFont.toAscii(BitmapFont.stripTags(segment.text));
            } else if (segment.kind == 1) {
               segment.text = BitmapFont.toAscii(BitmapFont.stripTags(segment.text));
            }
         }

         // Paging position, difficulty and both image caches are static, so they are reset here to
         // stop a previous document's state from leaking into this one.
         pagePosition = 0;
         pageStart = 0;
         difficulty = 1;
         cachedImages2.removeAllElements();
         cachedImageUrls.removeAllElements();
         this.currentScreen = "SCREEN_VIEW_HTML";
         this.screenRefresher.requestRepaint();
      } else {
         this.firstHtmlOpen = false;
         lastActionTime = System.currentTimeMillis();
         idleCounter = 0;
         animationEnabled = true;
         if (item.code != null && !item.code.equals("") && (item.altCode == null || item.altCode.equals(""))) {
            String code = this.session.generateCode();
            String text0 = null;
            // A mobileFlag of "1" sends "MOBI <code> <generated code>". Any other value sends the
            // item code alone. mobileFlag must not be null.
            if (item.mobileFlag.equals("1")) {
               text0 = "MOBI " + item.code.trim() + " " + code.trim();
            } else {
               text0 = item.code.trim();
            }

            this.pendingRequest = new GameTimer();
            this.pendingRequest.code = code;
            this.pendingRequest.url = ActivationState.requestMsgUrl;
            this.pendingRequest.message = text0;
            this.pendingRequest.extra = "";
            this.history2.addElement(item.id);
            this.currentScreen = "SCREEN_READ_INFO_WAITING";
            this.screenRefresher.requestRepaint();
         }
      }

   }

   /**
    * Moves the selection forward through pendingItems. The visible window runs from contactOffset
    * to delayTicks and holds brightness rows. For example, with 10 items and brightness 4, the
    * window is 0..3. Moving from 3 to 4 shifts it to 1..4. Moving past the last item wraps back to
    * item 0 with window 0..3.
    */
   public final void nextItem() {
      lastActionTime = System.currentTimeMillis();
      idleCounter = 0;
      if (this.animFrame == this.pendingItems.size() - 1) {
         this.animFrame = 0;
         this.contactOffset = 0;
         this.delayTicks = this.brightness - 1;
      } else {
         ++this.animFrame;
         if (this.animFrame > this.delayTicks) {
            ++this.delayTicks;
            this.contactOffset = this.delayTicks - this.brightness + 1;
         }

         if (this.animFrame < this.contactOffset || this.animFrame > this.delayTicks) {
            if (this.animFrame == this.pendingItems.size() - 1) {
               this.contactOffset = 0;
               this.animFrame = 0;
               this.delayTicks = this.brightness - 1;
            } else if (this.animFrame > this.delayTicks - 1) {
               this.contactOffset = this.delayTicks - this.brightness + 1;
            }
         }
      }

      this.currentScreen = "SCREEN_SERVICE";
   }

   /**
    * Moves the selection backward. Stepping back from item 0 wraps to the last item. With 10 items
    * and brightness 4, that gives frame 9 and window 6..9. Stepping below contactOffset slides the
    * window down by one.
    */
   public final void previousItem() {
      lastActionTime = System.currentTimeMillis();
      idleCounter = 0;
      if (this.animFrame == 0) {
         this.animFrame = this.pendingItems.size() - 1;
         this.contactOffset = this.pendingItems.size() - this.brightness;
         this.delayTicks = this.pendingItems.size() - 1;
      } else {
         --this.animFrame;
         if (this.animFrame < this.contactOffset) {
            --this.delayTicks;
            this.contactOffset = this.delayTicks - this.brightness + 1;
         }

         if (this.animFrame < this.contactOffset || this.animFrame > this.delayTicks) {
            if (this.animFrame == 0) {
               this.animFrame = this.pendingItems.size() - 1;
               this.contactOffset = this.pendingItems.size() - 1 - this.brightness;
            } else if (this.animFrame < this.contactOffset) {
               --this.contactOffset;
            }
         }
      }

      this.currentScreen = "SCREEN_SERVICE";
   }

   /**
    * Queues a read-info request for the selected pending item, using the same message format as
    * openSelectedItem. Unlike that method, it does not check code or altCode first.
    */
   public final void requestReadInfo() {
      MenuItem item = (MenuItem)this.pendingItems.elementAt(this.animFrame);
      String code = this.session.generateCode();
      String text0 = null;
      if (item.mobileFlag.equals("1")) {
         text0 = "MOBI " + item.code.trim() + " " + code.trim();
      } else {
         text0 = item.code.trim();
      }

      this.pendingRequest = new GameTimer();
      this.pendingRequest.code = code;
      this.pendingRequest.url = ActivationState.requestMsgUrl;
      this.pendingRequest.message = text0;
      this.pendingRequest.extra = "";
      this.history2.addElement(item.id);
      this.currentScreen = "SCREEN_READ_INFO_WAITING";
      this.screenRefresher.requestRepaint();
   }

   /**
    * The screen checks are separate ifs, not else-ifs, so each matching branch runs. SCREEN_SEARCH
    * and SCREEN_SEND_GIFT share one handler.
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
               if (parts[part].trim().toUpperCase().startsWith(activeTextBox.getText().toUpperCase().trim())) {
                  this.tableRows.addElement(this.allServices.elementAt(index));
               }
            }
         }

         // An empty filter makes tableRows the same Vector instance as allServices, not a copy.
         if (activeTextBox.getText().equals("")) {
            this.tableRows = this.allServices;
         }

         int top = this.layout.topMargin + 2;
         int yStart = !this.contentExtra.equals("") ? top + this.layout.textMetrics.lineHeight : top;
         Vector wrapped;
         int yEnd = (wrapped = this.layout.font.wrap(descriptionText, this.layout.width - 10)) != null && wrapped.size() > 0 ? yStart + wrapped.size() * this.layout.font.lineHeight : yStart;
         // Works out how many table rows fit below the description. For example, height 320, yEnd
         // 60, rowHeight 20 and bottomMargin 10 give (320-60-30-20-10)/20 = 10 rows. That count is
         // then capped at the number of matching rows.
         this.offsetX = (this.layout.height - yEnd - 30 - rowHeight - this.layout.bottomMargin) / rowHeight;
         this.offsetX = this.tableRows.size() > this.offsetX ? this.offsetX : this.tableRows.size();
         this.maxRetries = this.offsetX - 1;
         this.fadeStep = 0;
         this.tableIndex = 0;
         this.currentScreen = "SCREEN_VIEW_SERVICE_TABLE";
      }

      if (this.currentScreen.equals("SCREEN_SEARCH_SERVICE")) {
         handleTextKey(keyCode, flag);
      }

   }

   /**
    * Builds the main menu from RMS record "0", or from the bundled XML "0" when the record is
    * missing or empty. Parse errors are swallowed, leaving currentMenu as it was.
    */
   private void buildMainMenu() {
      this.menuItems = new Vector();
      this.entryRows = new Vector();
      String raw;
      if ((raw = readRmsRecord(Integer.toString(0))) != null && !raw.equals("")) {
         try {
            this.currentMenu = new ConfigParser(new ByteArrayInputStream(raw.getBytes("ISO-8859-1")));
         } catch (Exception ignored) {
         }
      } else {
         String fallback = readXmlFile(Integer.toString(0));

         try {
            this.currentMenu = new ConfigParser(new ByteArrayInputStream(fallback.getBytes("ISO-8859-1")));
         } catch (Exception ignored) {
         }
      }

      Vector parsed;
      if ((parsed = this.currentMenu.menuItems) != null && parsed.size() > 0) {
         for(int i = 0; i < parsed.size(); ++i) {
            this.menuItems.addElement(parsed.elementAt(i));
         }
      }

      // Three fixed entries with negative ids always follow the parsed items, in the order
      // VoiceSMS, options, exit.
      MenuItem voiceItem;
      (voiceItem = new MenuItem()).iconName = "voice.png";
      voiceItem.title = "VoiceSMS";
      voiceItem.id = "-5";
      this.menuItems.addElement(voiceItem);
      MenuItem optionsItem;
      (optionsItem = new MenuItem()).iconName = "options.png";
      optionsItem.title = "T\u00f9y ch\u1ecdn";
      optionsItem.id = "-2";
      this.menuItems.addElement(optionsItem);
      MenuItem exitItem;
      (exitItem = new MenuItem()).iconName = "exit.png";
      exitItem.title = "Tho\u00e1t";
      exitItem.id = "-4";
      this.menuItems.addElement(exitItem);
      this.listVisibleCount = this.screenHeight / loadCachedImage("/bg_icon.png").getHeight();
      this.listVisibleCount = this.menuItems.size() > this.listVisibleCount ? this.listVisibleCount : this.menuItems.size();
      this.lastPage = this.listVisibleCount - 1;
      this.currentPage = 0;
      ContentScreen target;
      int pages;
      // pages is the item count divided by columnCount2, rounded up. For example, 10 items in 3
      // columns give 4 pages. columnCount2 must be positive, or the division below throws.
      if (this.menuItems.size() <= this.columnCount2) {
         target = this;
         pages = 1;
      } else {
         target = this;
         pages = this.menuItems.size() % this.columnCount2 == 0 ? this.menuItems.size() / this.columnCount2 : 1 + this.menuItems.size() / this.columnCount2;
      }

      target.frameCounter = pages;
      Vector row = new Vector();

      // Group the menu items into rows of columnCount2 entries.
      for(int index = 1; index <= this.menuItems.size(); ++index) {
         if (index % this.columnCount2 != 0) {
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

      this.entryRowCount = this.screenHeight / loadCachedImage("/icon_top_select.png").getHeight();
      this.entryRowCount = this.entryRows.size() > this.entryRowCount ? this.entryRowCount : this.entryRows.size();
      this.gridColumns = this.entryRowCount - 1;
   }

   /**
    * Pushes the current pending list onto albumRows, with only the selected item flagged. The
    * window state is saved as "contactOffset_delayTicks_brightness" in commands so it can be
    * restored. The selection is then reset for the new page.
    */
   private void addPage() {
      Vector row = new Vector();

      for(int index = 0; index < this.pendingItems.size(); ++index) {
         MenuItem item;
         (item = (MenuItem)this.pendingItems.elementAt(index)).selected = index == this.animFrame;
         row.addElement(item);
      }

      this.albumRows.addElement(row);
      ++this.historyDepth;
      this.animFrame = 0;
      String key = new StringBuffer().append(this.contactOffset).append("_").append(this.delayTicks).append("_").append(this.brightness).toString();
      this.commands.addElement(key);
      // Rows per page are recomputed from the icon height. For example, a screen height of 330
      // with 40-pixel icons gives (330-10)/40 = 8.
      this.brightness = (this.screenHeight - 10) / loadCachedImage("/bg_icon.png").getHeight();
   }

   /**
    * dataType 1, 2 and 3 select options 1, 0 and 2. Any other number leaves the field cleared with
    * no option set. A non-numeric dataType throws NumberFormatException.
    */
   private void handleOptionSelect(String value) {
      this.background.active = true;
      this.background.setText("");
      if (Integer.parseInt(this.currentParam.dataType) == 1) {
         this.background.setOption(1, value);
      } else if (Integer.parseInt(this.currentParam.dataType) == 2) {
         this.background.setOption(0, value);
      } else if (Integer.parseInt(this.currentParam.dataType) == 3) {
         this.background.setOption(2, value);
      }

   }

   private void loadSavedList() {
      this.contactNames = new ServiceLoader().load();
   }

   /**
    * On a load failure, contactNames keeps its old value and the error text goes to configText.
    */
   private void parseList(String text) {
      ServiceLoader loader = new ServiceLoader();

      try {
         this.contactNames = loader.load(text);
      } catch (Exception error) {
         Exception failure = error;
         configText = error.toString();
      }
   }

   /**
    * Only the character at index 1 decides the label, and unknown digits map to "0 đ". A string
    * shorter than two characters throws StringIndexOutOfBoundsException.
    */
   private static String priceLabel(String s) {
      char digit;
      switch(digit = s.charAt(1)) {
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
    * Focus passes to the other sprite once the active one deactivates itself while handling a key.
    */
   private void handleScrollKey(int keyCode, int flag) {
      if (this.freeSmsFirst.active) {
         this.freeSmsFirst.handleKey(keyCode);
         if (!this.freeSmsFirst.active) {
            this.downSprite.active = true;
         }
      } else if (this.downSprite.active) {
         this.downSprite.handleKey(keyCode);
         if (!this.downSprite.active) {
            this.freeSmsFirst.active = true;
         }
      }

   }

   private void handleAltKey(int keyCode, int flag) {
      if (this.activeCodeField.active) {
         this.activeCodeField.handleKey(keyCode);
      }

   }

   private void handleSearchKey(int keyCode, int flag) {
      if (this.downScroller.active) {
         this.downScroller.handleKey(keyCode);
      }

   }

   private void handleOptionKey(int keyCode, int flag) {
      if (this.background.active) {
         this.background.handleKey(keyCode);
      }

   }

   private static void handleTextKey(int keyCode, int flag) {
      if (activeTextBox.active) {
         activeTextBox.handleKey(keyCode);
      }

   }

   private static void handleTextKeyAlt(int keyCode, int flag) {
      if (activeTextBox.active) {
         activeTextBox.handleKey(keyCode);
      }

   }

   /**
    * Stores the response in ActivationState before sending, because the request reads it back from
    * there. Exceptions are swallowed, so failures go unreported.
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
      String serviceNumber = "0000";

      try {
         // The number and suffix form a "tel:" URI. platformRequest failures are swallowed.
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
         new Vector();
         this.session.midlet.requestRepaint();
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
      if (this.freeSmsFirst != null && this.freeSmsFirst.active) {
         // Converts milliseconds to 1/256-second units: 1000 ms gives 256 and 40 ms gives 10,
         // rounded down. freeSmsFirst is advanced without updating lastUpdate.
         int scaled = (elapsed << 8) / 1000;
         this.freeSmsFirst.advance(scaled);
      }

      if (this.downSprite != null && this.downSprite.active) {
         this.downSprite.lastUpdate = System.currentTimeMillis();
         int scaled = (elapsed << 8) / 1000;
         this.downSprite.advance(scaled);
      }

      if (this.background != null && this.background.active) {
         this.background.lastUpdate = System.currentTimeMillis();
         int scaled = (elapsed << 8) / 1000;
         this.background.advance(scaled);
      }

      if (this.activeCodeField != null && this.activeCodeField.active) {
         this.activeCodeField.lastUpdate = System.currentTimeMillis();
         int scaled = (elapsed << 8) / 1000;
         this.activeCodeField.advance(scaled);
      }

      if (activeTextBox != null && activeTextBox.active) {
         activeTextBox.lastUpdate = System.currentTimeMillis();
         int scaled = (elapsed << 8) / 1000;
         activeTextBox.advance(scaled);
      }

      if (this.currentScreen.equals("SCREEN_SERVICE")) {
         currentTime = System.currentTimeMillis();
         int scaled = 2 + loadCachedImage("/icon_default.png").getWidth() + 2 + this.layout.textMetrics.stringWidth("$") + 2;
         if (this.pendingItems != null && this.pendingItems.size() > 0) {
            MenuItem item = (MenuItem)this.pendingItems.elementAt(this.animFrame);
            // Repaints only when the selected title, plus icon and padding, is wider than the
            // screen and no key was pressed for over a second.
            if (currentTime - lastActionTime > 1000L && this.layout.width < this.layout.textMetrics.measure(BitmapFont.toAscii(BitmapFont.stripTags(item.title))) + scaled) {
               this.screenRefresher.requestRepaint();
            }
         }
      }

      if (this.currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST")) {
         currentTime = System.currentTimeMillis();
         int scaled = 2 + loadCachedImage("/icon_default.png").getWidth() + 2;
         if (this.contentItems != null && this.contentItems.size() > 0) {
            MenuItem item = (MenuItem)this.contentItems.elementAt(this.contentIndex);
            if (currentTime - lastActionTime > 1000L && this.layout.width < this.layout.textMetrics.measure(BitmapFont.toAscii(BitmapFont.stripTags(item.title))) + scaled) {
               this.screenRefresher.requestRepaint();
            }
         }
      }

      if (this.currentScreen.equals("SCREEN_VIEW_SERVICE") && this.animationDone) {
         this.screenRefresher.requestRepaint();
      }

      if (this.currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE") && this.animationDone) {
         this.screenRefresher.requestRepaint();
      }

      if (this.currentScreen.equals("SCREEN_VIEW_ALBUM") || this.currentScreen.equals("SCREEN_VIEW_GAME")) {
         currentTime = System.currentTimeMillis();

         // Requests a repaint for each album image still missing once the user has been idle for a
         // second.
         for(int index = 0; index < albumImages.length; ++index) {
            if (albumImages[index] == null && currentTime - lastActionTime >= 1000L) {
               this.screenRefresher.requestRepaint();
            }
         }

         // albumIndex2 makes sure just one extra repaint happens after every image has loaded.
         if (allLoaded(albumImages) && this.albumIndex2 == 0 && currentTime - lastActionTime >= 1000L) {
            ++this.albumIndex2;
            this.screenRefresher.requestRepaint();
         }
      }

   }

   /**
    * Ignores the scroll while a move is in progress, and keeps albumStart within 0..limit-1.
    * albumEnd keeps the previous position, so isMoving stays true until the two match again.
    */
   private void scrollBy(int delta, int limit) {
      new StringBuffer().append("NEXT:").append(delta).toString();
      if (!this.isMoving() && this.albumStart + delta >= 0 && this.albumStart + delta < limit) {
         this.albumEnd = this.albumStart;
         this.albumStart += delta;
         this.animationStart = System.currentTimeMillis();
      }

      new StringBuffer().append("NEXT:").append(this.albumStart).append("BACK:").append(this.albumEnd).toString();
   }

   private boolean isMoving() {
      return this.albumEnd != this.albumStart;
   }

   /**
    * kind is ignored, and every event is passed on as a network response with an empty string.
    */
   public final void dispatchEvent(int kind, int code, int id, Object payload) {
      handleNetworkResponse(code, id, payload, "");
   }
}
