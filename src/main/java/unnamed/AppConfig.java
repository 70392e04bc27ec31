package unnamed;

import java.util.Hashtable;

public final class AppConfig
{
    public static String APP_PREFIX = "MRS";
    public static String FILE_EXTENSION = ".mz";
    public static int SCREEN_WIDTH = 240;
    public static int SCREEN_HEIGHT = 321;
    public static int COLOR_NONE = -1;
    public static int COLOR_WHITE = 16777215;
    public static int COLOR_BLACK = 0;
    public static int COLOR_GRAY = 7829367;
    public static int COLOR_RED = 16711680;
    public static int COLOR_GREEN = 65280;
    public static int COLOR_BLUE = 255;
    public static int COLOR_YELLOW = 16776960;
    public static int COLOR_LIGHT_BLUE = 8758015;
    public static int COLOR_PALE_BLUE = 15199743;
    public static int COLOR_DARK_GRAY = 7434609;
    public static int COLOR_LIGHT_GRAY = 12566463;
    public static int COLOR_PALE_GRAY = 14606046;
    public static int ALIGN_NONE = 0;
    public static int ALIGN_LEFT = 0;
    public static int ALIGN_CENTER = 1;
    public static int ALIGN_RIGHT = 2;
    public static int ALIGN_JUSTIFY = 3;
    public static int VALIGN_TOP = 0;
    public static int VALIGN_MIDDLE = 1;
    public static int VALIGN_BOTTOM = 2;
    public static int STYLE_NONE = 0;
    public static int STYLE_BOLD = 1;
    public static int STYLE_ITALIC = 2;
    public static int DEFAULT_ROW_HEIGHT = 20;
    public static int ITEM_TYPE_IMAGE_TEXT = 1;
    public static int ITEM_TYPE_ICON = 2;
    public static int ITEM_TYPE_IMAGE = 3;
    public static int ITEM_TYPE_ALIGNED_TEXT = 4;
    public static int ITEM_TYPE_COLUMN = 5;
    public static int ITEM_TYPE_TEXT_INPUT = 9;
    public static int ITEM_TYPE_PAGE = 6;
    public static int ITEM_TYPE_MARQUEE = 7;
    public static int ITEM_TYPE_MEDIA_PLAYER = 8;
    public static String TAG_TR = "tr";
    public static String TAG_TD = "td";
    public static String TAG_TDW = "tdw";
    public static String TAG_IMAGE = "image";
    public static String TAG_LABEL = "label";
    public static String TAG_LI = "li";
    public static String TAG_IT = "it";
    public static String TAG_TEXTBOX = "textbox";
    public static String TAG_TABLE = "table";
    public static String TAG_PAGE = "page";
    public static String TAG_HEADER = "header";
    public static String TAG_FOOTER = "footer";
    public static String TAG_MARQUEE = "marquee";
    public static String TAG_PB = "pb";
    public static String ATTR_ID = "id";
    public static String ATTR_BORDER_WIDTH = "bw";
    public static String ATTR_BORDER_COLOR = "bc";
    public static String ATTR_COLSPAN = "colspan";
    public static String ATTR_ROWSPAN = "rowspan";
    public static String ATTR_ROW_HEIGHT = "rh";
    public static String ATTR_BGCOLOR = "bgcolor";
    public static String ATTR_LINE_BREAK = "l";
    public static String ATTR_AS = "as";
    public static String ATTR_A = "a";
    public static String ATTR_VA = "va";
    public static String ATTR_ALIGN = "align";
    public static String ATTR_INLINE = "inline";
    public static String FLOW = "flow";
    public static String ANY_KEY_ACTION = "anyKeyAction";
    public static String AUTO_SECOND = "autoSecond";
    public static String AUTO_ACTION = "autoAction";
    public static String OK_ACTION = "okAction";
    public static String CANCEL_ACTION = "cancelAction";
    public static String OPTION_ACTION = "optionAction";
    public static String LEFT_ARROW_ACTION = "leftArrowAction";
    public static String RIGHT_ARROW_ACTION = "rightArrowAction";
    public static String UP_ARROW_ACTION = "upArrowAction";
    public static String DOWN_ARROW_ACTION = "downArrowAction";
    public static String SMS_ACTION = "smsAction";
    public static String KEY_F = "f";
    public static String KEY_B = "b";
    public static String KEY_S = "s";
    public static String KEY_C = "c";
    public static String ROLL = "roll";
    public static String TAG_BR = "br";
    public static String ICON = "icon";
    public static String TEXT = "text";
    public static String WRAP = "wrap";
    public static String BG_IMAGE = "bgimg";
    public static String GROUP = "group";
    public static String SPACE = "space";
    public static String SRC = "src";
    public static String X = "x";
    public static String Y = "y";
    public static String WIDTH = "w";
    public static String HEIGHT = "h";
    public static String TYPE = "type";
    public static String MEDIA = "media";
    public static int volumeLevel = 40;
    public static String SAMPLE = "sample";
    public static String DOWNLOAD = "download";
    public static String SIZE = "s";
    public static String TIME = "time";
    public static String LOADING_MESSAGE = "Loading...";
    public static String PLAYING_MESSAGE = "Playing...";
    public static String NO_DATA_MESSAGE = "Kh\u00F4ng c\u00F3 d\u1EEF li\u1EC7u...";
    public static String FINISH_MESSAGE = "Finish";
    public static String PLAY = "play";
    public static String PAUSE = "pause";
    public static String PREVIOUS = "previous";
    public static String NEXT = "next";
    public static String DOWNLOAD_ACTION = "download";
    public static String VOLUME = "vol";
    public static String STOP = "stop";
    public static String BCOLOR = "bcolor";
    public static String INPUT_MODE = "mode";
    public static String INPUT_DATE = "date";
    public static String INPUT_NUMERIC = "numeric";
    public static String INPUT_PASSWORD = "password";
    public static String INPUT_EMAIL = "email";
    public static String FIELD_ID = "id";
    public static String FIELD_KEY = "key";
    public static String FIELD_CODE = "code";
    public static String FIELD_TEXT = "text";
    public static String FIELD_VALUE = "value";
    public static int DEFAULT_ITEM_HEIGHT = 20;
    public static int DEFAULT_ITEM_WIDTH = 75;
    public static int ICON_GAP = 4;
    public static int PROGRESS_WIDTH = 100;
    public static int PROGRESS_HEIGHT = 5;
    public static int MEDIA_BAR_HEIGHT = 10;
    public static int DEFAULT_BG_COLOR = AppConfig.COLOR_LIGHT_GRAY;
    public static int DEFAULT_FG_COLOR = AppConfig.COLOR_BLUE;
    public static Hashtable itemCache = new Hashtable();
    public static Hashtable pageCache = new Hashtable();
    public static Hashtable agentProperties;
    public static Hashtable activeDownloads = new Hashtable();
    public static Hashtable formValues = new Hashtable();
    public static String agentGroup;
    public static String agentVersion;
    public static String agentCode;
    /**the port the portal's SMS handler listens on*/
    public static String smsTarget = "5000";
    /**the width of the portal's text boxes*/
    public static int contentWidth = 150;
    /**the size of a cell of the portal's album grid*/
    public static int cellWidth = 44;
    public static int cellHeight = 44;
    
    public static void loadAgentInfo() {
        if (AppConfig.agentProperties != null && !AppConfig.agentProperties.isEmpty()) {
            AppConfig.agentGroup = (String)((AppConfig.agentProperties.get("agent.group") != null) ? AppConfig.agentProperties.get("agent.group") : "");
            if (AppConfig.agentProperties.get("agent.midp") != null) {
                AppConfig.agentProperties.get("agent.midp");
            }
            if (AppConfig.agentProperties.get("agent.cldc") != null) {
                AppConfig.agentProperties.get("agent.cldc");
            }
            AppConfig.agentVersion = (String)((AppConfig.agentProperties.get("agent.version") != null) ? AppConfig.agentProperties.get("agent.version") : "");
            if (AppConfig.agentProperties.get("agent.res") != null) {
                AppConfig.agentProperties.get("agent.res");
            }
            AppConfig.agentCode = (String)((AppConfig.agentProperties.get("agent.code") != null) ? AppConfig.agentProperties.get("agent.code") : "");
        }
    }
}
