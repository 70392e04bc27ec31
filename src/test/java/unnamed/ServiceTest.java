package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Portal.await;
import static unnamed.Portal.choose;
import static unnamed.Portal.keyOnBusyPhone;
import static unnamed.Portal.keys;
import static unnamed.Portal.open;
import static unnamed.Portal.server;
import static unnamed.Portal.shows;
import static unnamed.Portal.type;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.main.MainMidlet;

/**
 * The portal's jobs against the service server stand-in, each from the main menu: services opened
 * by an unpaid, an expired and a paid code, search, free SMS, and the network error retries.
 */
public class ServiceTest {
    static ContentScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        screen = Portal.start("1.0");
    }

    /** Back to the main menu with the first cell chosen, and no code paid. */
    @Before
    public void home() throws Exception {
        server.paid.clear();
        Portal.home();
    }

    /** Opens the service with a code paid until the end of time, and waits for its screen. */
    static void read(int n, String id, String tag) throws Exception {
        pay("99991231");
        open(n, id);
        shows(tag);
    }

    static void pay(String until) {
        server.paid.put(ActivationState.activeCode, until);
    }

    static List<String> texts(String number) throws Exception {
        return Files.readAllLines(new File("target/test-device/sms/" + number + ".txt").toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void anUnpaidCodeGetsTheMonthlyActivationWhichTheServerRefuses() throws Exception {
        open(0, "13");
        shows("SCREEN_ACTIVECODE_EVERYMONTH");
        keys(-5);
        shows("SCREEN_ERROR_ACTIVE_EVERY_MONTH");
        assertEquals("", ActivationState.activeCode);
        keys(-7);
        shows("SCREEN_MAIN");
    }

    @Test
    public void anExpiredCodeIsOfferedTheRenewalBySms() throws Exception {
        pay("20000101");
        open(0, "13");
        shows("SCREEN_ERROR_EXPIRED");
        assertEquals("8775", ActivationState.shortCode);
        keys(-5);
        shows("SCREEN_MAIN");
        List<String> sent = texts("8775");
        assertEquals("ma reg " + ActivationState.activeCode, sent.get(sent.size() - 1));
    }

    @Test
    public void aPaidCodeReadsTheNewsWithItsProgressAndOpensAnItem() throws Exception {
        pay("99991231");
        open(0, "13");
        // the request goes out from the loading screen with its progress bar
        assertTrue(screen.currentScreen.contains("READ_INFO"));
        shows("SCREEN_CONTENT_SERVICE_NEWS");
        assertEquals(3, screen.contentItems.size());
        keys(-5);
        shows("SCREEN_VIEW_HTML");
        assertEquals(1, ((TextSegment) screen.htmlDocument.items.elementAt(1)).type);
    }

    /**
     * The page fits one screen, so once its image has come and the screen is painted, the page
     * shown starts at the text before the image, and down leaves it there.
     */
    @Test
    public void aPaidCodeReadsAPageWithItsImage() throws Exception {
        read(0, "14", "SCREEN_VIEW_HTML");
        assertEquals(5, screen.htmlDocument.items.size());
        await(() -> ContentScreen.albumImages[3] != null);
        // the frame loop paints the screen, before and after the key
        Thread.sleep(300);
        keys(-2);
        Thread.sleep(300);
        String[] shown = new String[1];
        Portal.onDisplay(MainMidlet.mDisplay, () -> shown[0] = "page " + ContentScreen.htmlPageIndex + " from segment " + ContentScreen.htmlItemIndex + " line " + ContentScreen.htmlContentIndex);
        assertEquals("page 1 from segment 0 line 0", shown[0]);
    }

    @Test
    public void aPaidCodeReadsATextInPages() throws Exception {
        read(0, "16", "SCREEN_VIEW_SERVICE");
        assertTrue(screen.entries.size() > 1);
        keys(-4);
        assertEquals(1, screen.slideTarget);
    }

    @Test
    public void aPaidCodeReadsATableAndFiltersItsRows() throws Exception {
        read(0, "15", "SCREEN_VIEW_SERVICE_TABLE");
        assertEquals(5, screen.tableRows.size());
        // the key 2 types "A", which only the row of AUD starts with
        keys('2');
        assertEquals(1, screen.tableRows.size());
        assertTrue(((String) screen.tableRows.elementAt(0)).startsWith("AUD_"));
        // the same key three times more types "2", which two cells of each of four rows start with
        keys('2', '2', '2');
        assertEquals(4, screen.tableRows.size());
    }

    @Test
    public void aPaidCodeSeesAnAlbumAndAGameList() throws Exception {
        read(1, "21", "SCREEN_VIEW_ALBUM");
        assertEquals(4, screen.albumItems.size());
        await(() -> ContentScreen.albumImages[3] != null);
        keys(-7);
        shows("SCREEN_SERVICE");
        keys(-2, -5);
        shows("SCREEN_VIEW_GAME");
        assertEquals(2, screen.gameItems.size());
        await(() -> ContentScreen.albumImages[1] != null);
        // the second game's icon, 42 px high as its slot allows, is drawn whole below the first
        // game's lower one: its last pixel is at 41 px right of and below its corner (10, 87)
        Image shot = Image.createImage(176, 220);
        Portal.onDisplay(MainMidlet.mDisplay, () -> {
            synchronized (Portal.host) {
                ScreenGraphics.getInstance().graphics = shot.getGraphics();
                screen.paintScreen(ScreenGraphics.getInstance(), true);
            }
        });
        int[] pixel = new int[1];
        shot.getRGB(pixel, 0, 1, 10 + 41, 87 + 41, 1, 1);
        assertEquals(0xcc8844, pixel[0] & 0xffffff);
    }

    @Test
    public void searchFindsTheServicesOfTheMenuPageByPage() throws Exception {
        read(0, "13", "SCREEN_CONTENT_SERVICE_NEWS");
        keys(-7, -7);
        // opened again from the records, the submenu has its search entry on top
        open(0, "-6");
        shows("SCREEN_SEARCH_SERVICE");
        type("8"); // "T"
        keys(-5);
        shows("SCREEN_SEARCH_RESULT");
        assertEquals(5, screen.contentItems.size());
        assertEquals(2, ContentScreen.searchPageCount);
        keys(-4);
        shows("SCREEN_SEARCH_RESULT");
        await(() -> screen.contentItems.size() == 1);
        assertEquals(2, ContentScreen.searchPage);
    }

    @Test
    public void freeSmsGoesThroughTheServerToTheNumberUntilTheDaysFreeTextsAreSent() throws Exception {
        keys(-4, -4, -4, -5);
        // the server refuses to register the phone's number, which leads to the form all the same
        shows("SCREEN_FREE_SMS");
        type("0912345678");
        keys(-2); // down to the text
        // a key for each letter (# three times for +); the A of "TA" is the first letter past the
        // box's first line, and the whole text takes three lines
        String text = "DA GAP # + HEN LUC TAM TOI O QUAN PHO GAN HO";
        type("3204270#0###0443366055588222082");
        paint();
        type("608666444066607788266074466604266044666");
        paint();
        assertEquals(3, screen.downSprite.lines.size());
        assertEquals(text, String.join("", screen.downSprite.lines));
        keys(-5);
        shows("SCREEN_SEND_MESSAGE");
        List<String> sent = texts("0912345678");
        assertEquals(text, sent.get(sent.size() - 1));
        assertEquals("4/5", ActivationState.priceText);
        for (int i = 0; i < 4; i++) {
            keys(-7, -5);
            shows("SCREEN_SEND_MESSAGE");
        }
        keys(-7, -5);
        shows("SCREEN_FINISH_SMS");
    }

    @Test
    public void aNetworkErrorIsRetriedThreeTimesThenShown() throws Exception {
        read(0, "16", "SCREEN_VIEW_SERVICE");
        keys(-7);
        AtomicInteger requests = failing();
        try {
            keys(-5);
            // a key pressed while the request is sent again, or once the error is shown, sends
            // nothing more
            await(() -> requests.get() == 2);
            keys(-2);
            await(() -> requests.get() == 4 && screen.retryCount == 0);
            shows("SCREEN_NETWORK_ERROR");
            keys(-2);
            Thread.sleep(500);
            assertEquals(4, requests.get());
            keys(-7);
            shows("SCREEN_SERVICE");
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        // a free SMS that cannot reach the server is offered to go as a text
        home();
        keys(-4, -4, -4, -5);
        shows("SCREEN_FREE_SMS");
        sendWhileTheServerFails("0912345678");
        keys(-5);
        shows("SCREEN_FREE_SMS");
        await(() -> new File("target/test-device/sms/+84912345678.txt").exists());
        // and a gift, to the friend's number typed on its screen
        File gift = new File("target/test-device/sms/+84987654321.txt");
        Files.deleteIfExists(gift.toPath());
        home();
        keys(-4, -4, -4, -4, -4, -5);
        for (int i = 0; i < 20 && screen.optionIndex != 2; i++) {
            keys(-2);
        }
        keys(-5);
        shows("SCREEN_SEND_GIFT");
        sendWhileTheServerFails("0987654321");
        keys(-5);
        shows("SCREEN_SEND_GIFT");
        await(gift::exists);
        assertEquals(screen.labels.giftMessage, texts("+84987654321").get(0));
    }

    /** Paints the screen as the phone does, on the display's event thread. */
    static void paint() throws InterruptedException {
        Portal.onDisplay(MainMidlet.mDisplay, () -> {
            Portal.host.refresh();
            Portal.host.paint(Image.createImage(176, 220).getGraphics());
        });
    }

    /** Types the number and sends, while no request reaches the server, to the offer to send by SMS. */
    static void sendWhileTheServerFails(String number) throws Exception {
        failing();
        try {
            type(number);
            keys(-5);
            shows("SCREEN_NETWORK_GPRS_ERROR");
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    /** An HTTP proxy in place of the stand-in that answers every request with an error, as late. */
    static AtomicInteger failing() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        AtomicInteger requests = new AtomicInteger();
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket s = socket.accept(); OutputStream out = s.getOutputStream()) {
                    requests.incrementAndGet();
                    Thread.sleep(200);
                    out.write("HTTP/1.0 503 Unavailable\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        return requests;
    }

    @Test
    public void eachGameOfTheListIsBoughtBySmsAndItsPageShown() throws Exception {
        read(1, "22", "SCREEN_VIEW_GAME");
        for (int i = 0; i < screen.gameItems.size(); i++) {
            if (i > 0) {
                keys(-7, -2);
            }
            keys(-5);
            shows("SCREEN_VIEW_HTML");
            assertEquals(((ListItem) screen.gameItems.elementAt(i)).url, ((TextSegment) screen.htmlDocument.items.lastElement()).text);
            // the text to the game's number: MOBI, its sms and a code, each after a space
            List<String> sent = texts("8775");
            assertTrue(sent.get(sent.size() - 1).matches("MOBI " + ((ListItem) screen.gameItems.elementAt(i)).sms + " [^ ]+"));
        }
    }

    @Test
    public void aServiceOpenedRightAfterItsSubmenuIsAskedOnce() throws Exception {
        read(0, "16", "SCREEN_VIEW_SERVICE");
        home();
        pay("99991231");
        server.requests.clear();
        // the phone has the submenu now; the server's answer to it, empty, comes before the
        // service's loading screen is first painted
        choose(0, "16");
        keyOnBusyPhone(-5, 600);
        shows("SCREEN_VIEW_SERVICE");
        Thread.sleep(500);
        assertEquals(1, server.requests.stream().filter(r -> r.contains("RequestMsg")).count());
    }
}
