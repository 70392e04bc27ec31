/*
 * Drives the page browser MIDlet under JUnit, with tests run in name order so the a_ to e_
 * prefixes fix the sequence and exit comes last. Phone.start launches the emulator and page server
 * once. Each test fires Action.execute calls, then polls with Phone.await until the shown page's
 * key, its first text or the server's last query shows the result, because pages arrive on
 * download threads. The tests share MMidlet and AppConfig static state (useSocket, the socket.port
 * agent property and the active downloads), so a test that changes the port puts it back.
 */
package com.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import unnamed.Action;
import unnamed.AlignedTextItem;
import unnamed.AppConfig;
import unnamed.HitRegion;
import unnamed.MainCanvas;
import unnamed.UiPage;
import unnamed.Utils;

/** The page browser's jobs from its start; exit runs last, as it ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MMidletTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static String firstText() {
        // Assumes the page's first child is an AlignedTextItem; any other first item makes the
        // cast throw.
        return ((AlignedTextItem) MainCanvas.screen.children.elementAt(0)).text;
    }

    /** The key of the page shown, or null while a download thread puts another in its place. */
    private static String key() {
        // Reading the field once means the null check and getKey act on the same page even if a
        // download thread swaps it in between.
        UiPage page = MainCanvas.screen;
        return page == null ? null : page.getKey();
    }

    private static void open(String action, String param, String key) throws Exception {
        new Action(action, param).execute();
        // Comparing as key.equals(key()) gives false rather than a NullPointerException while no
        // page is shown; Phone.await gives up after about 10 seconds.
        Phone.await(() -> key.equals(key()));
    }

    @Test
    public void a_startShowsTheFirstPageWithItsTapTargets() throws Exception {
        Phone.await(() -> MMidlet.mDisplay.getCurrent() == MMidlet.mCanvas);
        assertEquals("home", MainCanvas.screen.getKey());
        assertEquals("Page browser", firstText());
        // The canvas is painted into an off-screen image the size of the screen before the
        // hotspots are read.
        MMidlet.mCanvas.serviceRepaints();
        MMidlet.mCanvas.paint(Image.createImage(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT).getGraphics());
        // Several regions can carry the same widgetKey, and the set keeps one of each, so 7 counts
        // distinct targets rather than regions.
        HashSet<String> targets = new HashSet<String>();
        for (int i = 0; i < MainCanvas.hotspots.size(); i++) {
            targets.add(((HitRegion) MainCanvas.hotspots.elementAt(i)).widgetKey);
        }
        assertEquals(7, targets.size());
    }

    @Test
    public void b_configurationFromThePageServerIsSavedAndCanBeAskedForAgain() throws Exception {
        // Each transport asks for the configuration page twice, to check that it can be asked for
        // again.
        for (boolean socket : new boolean[] {true, false}) {
            MMidlet.useSocket = socket;
            for (int i = 0; i < 2; i++) {
                // Clearing lastQuery first means the await only matches a request made in this
                // round.
                Phone.server.lastQuery = null;
                new Action("newpage", "id=configuration").execute();
                Phone.await(() -> Phone.server.lastQuery != null && Phone.server.lastQuery.startsWith("id=configuration&"));
                // Waiting for the downloads to finish keeps one round's request from overlapping
                // the next.
                Phone.await(() -> AppConfig.activeDownloads.isEmpty());
            }
        }
    }

    @Test
    public void b_newpageComesFromThePageServerOverTheSocketElseOverHttp() throws Exception {
        MMidlet.useSocket = true;
        open("newpage", "id=news", "news");
        assertEquals("News", firstText());
        assertTrue(MMidlet.useSocket);

        open("newpage", "id=about", "about");
        // The downloads must be finished before the port changes, so that no request still running
        // uses the dead port.
        Phone.await(() -> AppConfig.activeDownloads.isEmpty());
        // Binding a free port and closing it at once leaves a port with nothing listening, so the
        // socket connect fails and the browser switches useSocket to false and fetches over HTTP.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        AppConfig.agentProperties.put("socket.port", String.valueOf(closed.getLocalPort()));
        open("newpage", "id=news", "news");
        assertEquals(false, MMidlet.useSocket);
        // Only the port is put back; useSocket stays false for the tests after this one.
        AppConfig.agentProperties.put("socket.port", String.valueOf(Phone.server.port()));
    }

    @Test
    public void c_sendsmsSendsTheTextThenShowsSuccessOrFailure() throws Exception {
        open("newpage", "id=home", "home");
        File sent = new File("target/test-device/sms/8100.txt");
        // Deleting the file first means the last line read comes from this run; the underscore
        // sent is expected back as a space.
        sent.delete();
        open("sendsms", "target=8100&sms=HELLO_PAGE", "sendingsms");
        Phone.await(() -> firstText().startsWith("Đã gửi"));
        List<String> lines = Files.readAllLines(sent.toPath(), StandardCharsets.UTF_8);
        assertEquals("HELLO PAGE", lines.get(lines.size() - 1));

        open("newpage", "id=home", "home");
        // A target that is not a number is expected to give the failure text.
        open("sendsms", "target=abc&sms=NO", "sendingsms");
        Phone.await(() -> firstText().startsWith("Không gửi được"));
    }

    @Test
    public void c_textOrderedPageTheServerHasNotShowsNoContentWithTheWayBack() throws Exception {
        for (boolean socket : new boolean[] {true, false}) {
            MMidlet.useSocket = socket;
            open("newpage", "id=home", "home");
            // The text is sent first, which shows the sendingsms page, and then the page nopage is
            // asked for; the server lacks it, so nocontent is shown.
            open("newpage", "target=8100&sms=PAGE&id=nopage", "sendingsms");
            Phone.await(() -> "nocontent".equals(key()));
            assertEquals("Không có dữ liệu...", firstText());
            Phone.keys(-7); // back, to the page the text was ordered from
            Phone.await(() -> "home".equals(key()));
        }
    }

    @Test
    public void d_changeconfigIsSavedAndReadBack() {
        // Two writes to the same name check that the second replaces the first, both in
        // AppConfig.agentCode and in the saved configuration properties.
        new Action("changeconfig", "name=agent.code&value=7").execute();
        new Action("changeconfig", "name=agent.code&value=8").execute();
        assertEquals("8", AppConfig.agentCode);
        assertEquals("8", Utils.parseProperties("configuration").get("agent.code"));
    }

    @Test
    public void e_exitEndsTheMidlet() throws Exception {
        new Action("exit", null).execute();
        // The exit is over once the emulator's current MIDlet is no longer this one.
        Phone.await(() -> MIDletBridge.getCurrentMIDlet() != MMidlet.mMidlet);
        MMidlet.exitFlag = false;
        new Thread(MMidlet.mMidlet).start(); // the loop again, for the tests that run after this class
    }
}
