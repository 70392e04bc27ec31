package unnamed;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A screen tied to one ActivationState. Most of its helpers are built from that session in the
 * constructor. The static fields below are shared by every instance rather than kept per screen.
 */
public final class ContentScreen extends GameUtils implements Screen {
    public Stack history;
    public ActivationState session;
    public SaveStore labels;
    public BitmapFont font;
    public BitmapFont canvasPainter;
    public RenderContext layout;
    public int content_head = 0;
    public int preview_size = 0;
    public int screenHeight = 0;
    /**
     * Starts null here, but the constructor always replaces it with an empty Vector, so it is
     * non-null once construction finishes.
     */
    public Vector rows = null;
    public Vector pendingItems = null;
    public Vector allAlbums;
    public Vector contacts;
    public int property_count = 0;
    public int LIST_SIZE = 0;
    public int rectBarX = 0;
    public int barX = 0;
    public Vector folderItems;
    public String folder = "";
    public Repainter screenRefresher;
    public MenuParser currentMenu;
    public MenuParser htmlResponse;
    public Vector contentItems;
    public Vector messages;
    public Vector items;
    public int INDEX_MAX = 0;
    public int screenWidth = 0;
    public int SCREEN_WIDTH = 0;
    public int offset = 0;
    public int screenHeight2 = 0;
    public Sprite f3S;
    public Sprite downSprite;
    public Sprite add_contacts;
    public Sprite downArrow;
    public static Sprite okButton;
    public ActivationRenderer actionDispatcher;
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
    public Vector entries;
    public Vector freeSmsOptions;
    public String listMode = "";
    public String hint = "";
    public Vector optionItems;
    public Animator animator;
    public int optionIndex = 0;
    public int freeSmsIndex = 0;
    public int option_size = 0;
    public int gameLevel = 0;
    public int gameBonus = 0;
    public Vector enemies;
    public Sprite space;
    public Parameter currentParam;
    public EffectPool effectPool;
    public String string_title = "";
    public String paramHint = "";
    public String activeCode = "";
    public String title = "";
    public int paramIndex = 0;
    public int listIndex = 0;
    public int option_size2 = 0;
    public int item_index = 0;
    public int option_size0 = 0;
    public Vector options;
    public Vector contentLines;
    public static boolean animationEnabled = true;
    public GameTimer pendingRequest;
    public int type = 0;
    public String content = "";
    public String tempContent = "";
    public String bodyText = "";
    public int itemIndex = 0;
    public int optionIndex4 = 0;
    public int optionIndex5 = 0;
    public int optionIndex6 = 0;
    public Vector entries2;
    public int width = 0;
    public int height = 0;
    public int optionIndex8 = 0;
    public int optionIndex9 = 0;
    public Image backgroundImage;
    public ScreenGraphics currentGraphics;
    public Vector history2;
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
    public HtmlDocument htmlDocument;
    public int gridX;
    public int gridY;
    public int animationDuration = 500;
    public long animationStart = 0L;
    public boolean animationDone = false;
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
    public Object[] albumRows;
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
    public static PlayerItem playerItem;
    public Vector syncQueue = new Vector<>();
    public boolean bImagesContacts = false;
    public static String lastError = "";
    public static int rifex = 0;
    public static int redex = 0;
    public static long contentKey = 100L;
    public static long contentVer = 1L;
    public static String extra = "";
    public static String path = "";

    /**
     * session must be non-null. Its midlet, fontTahoma and settings are read here without a check,
     * so a null session throws NullPointerException.
     */
    public ContentScreen(ActivationState session) {
        history = new Stack<>();
        this.session = session;
        // session.midlet must be assignable to Repainter for this to compile.
        screenRefresher = this.session.midlet;
        canvasPainter = session.fontTahoma;
        // Must stay before the next three lines and the font read. They all take this layout, so
        // moving it below them would pass them null or throw on layout.font.
        layout = new RenderContext(this.session);
        actionDispatcher = new ActivationRenderer(layout);
        animator = new Animator(layout);
        effectPool = new EffectPool(layout);
        // Taken from layout rather than from the session, unlike canvasPainter above.
        font = layout.font;
        rows = new Vector<>();
        history2 = new Vector<>();
        labels = new SaveStore(this.session.settings);
        // Called last, so every field assigned above is already set when it runs.
        initialize();
    }
}
