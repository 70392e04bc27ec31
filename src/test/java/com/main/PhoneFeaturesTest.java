package com.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import unnamed.Action;
import unnamed.AppConfig;
import unnamed.IconItem;
import unnamed.ImageItem;
import unnamed.ImageTextItem;
import unnamed.MainCanvas;
import unnamed.Marquee;
import unnamed.Point;
import unnamed.Portal;
import unnamed.TextBlock;
import unnamed.TextInputItem;
import unnamed.UiPage;
import unnamed.Widget;

/**
 * The items of the page server's "phone" page from the page browser's start: the text boxes, a
 * call, the version check, a download, saving a contact, the media item, and the pictures and the
 * ticker. Each test picks its item with the keys, as a user does. A page of a table and a picture
 * taller than the screen is checked as the canvas draws it.
 */
public class PhoneFeaturesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.await(() -> MMidlet.mDisplay.getCurrent() == MMidlet.mCanvas);
    }

    /**
     * Shows the page (if one is named) once the pages asked for before have come, then moves the
     * focus down to the item and fires it.
     */
    private static void pick(String page, String item) throws Exception {
        if (page != null) {
            show(page);
        }
        for (int i = 0; i < 12 && !item.equals(name(child(MainCanvas.screen.currentIndex))); i++) {
            Phone.keys(-2);
        }
        Phone.keys(-5);
    }

    /** Shows the page once the pages asked for before have come. */
    private static void show(String page) throws Exception {
        Phone.await(() -> AppConfig.activeDownloads.isEmpty());
        new Action("newpage", "id=" + page).execute();
        Phone.await(() -> page.equals(MainCanvas.screen.getKey()));
    }

    /** The screen as the canvas draws it now. */
    private static int[] shown() {
        Image screen = Image.createImage(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
        MMidlet.mCanvas.paint(screen.getGraphics());
        int[] pixels = new int[AppConfig.SCREEN_WIDTH * AppConfig.SCREEN_HEIGHT];
        screen.getRGB(pixels, 0, AppConfig.SCREEN_WIDTH, 0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
        return pixels;
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static Object child(int index) {
        return index < 0 ? null : MainCanvas.screen.children.elementAt(index);
    }

    private static String name(Object item) {
        return item instanceof ImageTextItem ? ((ImageTextItem) item).text
                : item instanceof TextInputItem ? ((TextInputItem) item).fieldKey : null;
    }

    /** Fires the text box of that id, which shows the browser's form. */
    private static void edit(String id) throws Exception {
        pick(null, id);
        Phone.await(() -> MMidlet.mDisplay.getCurrent() == MMidlet.mainForm);
    }

    /** Presses the command of that label on the screen shown, and waits for the next screen. */
    private static void command(String label) throws Exception {
        Displayable shown = MMidlet.mDisplay.getCurrent();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(shown)) {
            if (label.equals(((Command) c).getLabel())) {
                CommandListener pressed = (CommandListener) listener.invoke(shown);
                Portal.onDisplay(MMidlet.mDisplay, () -> pressed.commandAction((Command) c, shown));
            }
        }
        Phone.await(() -> MMidlet.mDisplay.getCurrent() != shown);
    }

    @Test
    public void textBoxesOpenTheFormAndTheNextRequestCarriesTheirValues() throws Exception {
        pick("phone", "Fill in a form");
        Phone.await(() -> "form".equals(MainCanvas.screen.getKey()));
        edit("phone");
        assertEquals(TextField.NUMERIC, ((TextField) MMidlet.mainForm.get(0)).getConstraints());
        Files.write(Paths.get("target/test-device/contacts.txt"), "105=Lan\t115=0912345678\n105=Minh\t115=0987654321\n".getBytes(StandardCharsets.UTF_8));
        command("Contact");
        Phone.keys(-2); // the second contact
        command("OK");
        assertEquals(MMidlet.mainForm, MMidlet.mDisplay.getCurrent());
        command("OK");
        edit("email");
        assertEquals(TextField.EMAILADDR, ((TextField) MMidlet.mainForm.get(0)).getConstraints());
        ((TextField) MMidlet.mainForm.get(0)).setString("minh.nguyen@example.com.vn"); // more characters than the box has pixels in height
        command("OK");
        edit("birthday");
        ((DateField) MMidlet.mainForm.get(0)).setDate(new Date(946684800000L)); // 1 January 2000
        command("OK");
        pick(null, "Send");
        Phone.await(() -> Phone.server.lastQuery.contains("&phone=0987654321") && Phone.server.lastQuery.contains("&birthday=01/01/2000")
                && Phone.server.lastQuery.contains("&email=minh.nguyen@example.com.vn"));
        assertTrue(Phone.server.lastQuery.startsWith("id=phone&time="));
    }

    @Test
    public void callDialsTheBoxsNumberWithTheCountryCodeAsItsLeadingZero() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<String>();
        Message.addListener((level, title, text, error) -> requests.add(text.substring(text.indexOf("URL: ") + 5)));
        pick("phone", "Call a number");
        Phone.await(() -> "call".equals(MainCanvas.screen.getKey()));
        for (String typed : new String[] {"+84912345678", "0912345678"}) {
            edit("number");
            Portal.onDisplay(MMidlet.mDisplay, () -> ((TextField) MMidlet.mainForm.get(0)).setString(typed));
            command("OK");
            pick(null, "Call");
            Phone.keys(-1); // back up to the box
        }
        Phone.await(() -> requests.size() == 2);
        assertEquals(Arrays.asList("tel:0912345678", "tel:0912345678"), requests);
    }

    @Test
    public void theVersionCheckAsksThePageServerAtTheFirstPressOnly() throws Exception {
        pick("phone", "Check for a new version");
        Phone.await(() -> "gv".equals(MainCanvas.screen.getKey()));
        assertTrue(Phone.server.lastQuery.startsWith("id=gv&"));
        pick(null, "Back");
        Phone.await(() -> "phone".equals(MainCanvas.screen.getKey()));
        pick(null, "Check for a new version");
        Thread.sleep(500);
        assertTrue(Phone.server.lastQuery.startsWith("id=phone&"));
    }

    @Test
    public void downloadSavesTheFileIntoThePhonesFileSystemWithTheProgressPage() throws Exception {
        File gone = new File("target/test-device/fs/e/FileDownload/gone.mid");
        gone.delete();
        new Action("download", "url=http://127.0.0.1:" + Phone.server.port() + "/media/gone.mid").execute();
        File saved = new File("target/test-device/fs/e/FileDownload/tune.mid");
        saved.delete();
        pick("phone", "Download the ringtone");
        Phone.await(() -> "progressbar".equals(MainCanvas.screen.getKey()));
        Phone.await(() -> MainCanvas.screen.block.progress == 100 && saved.length() == 58);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/pages/media/tune.mid")), Files.readAllBytes(saved.toPath()));
        assertFalse(gone.exists()); // the server has no such file: nothing is saved
    }

    @Test
    public void savecontactSavesTheContactTheUserConfirms() throws Exception {
        File contacts = new File("target/test-device/contacts.txt");
        contacts.delete();
        pick("phone", "Save the shop's contact");
        Phone.await(() -> MMidlet.mDisplay.getCurrent() instanceof Form && MMidlet.mDisplay.getCurrent() != MMidlet.mainForm);
        ((TextField) ((Form) MMidlet.mDisplay.getCurrent()).get(0)).setString("Hoa Shop (Hang Bac)");
        command("Lưu");
        List<String> lines = Files.readAllLines(contacts.toPath(), StandardCharsets.UTF_8);
        assertEquals("105=Hoa Shop (Hang Bac)\t115=0912345678\t104=12 Hang Bac, Ha Noi", lines.get(0));
    }

    @Test
    public void mediaItemPlaysTheStreamFromThePageServerPausesTurnsTheVolumeAndEnds() throws Exception {
        pick("phone", "Play the ringtone");
        Phone.await(() -> MainCanvas.soundPlayer != null && MainCanvas.soundPlayer.getMediaTime() > 0);
        Phone.keys(-5);
        long pausedAt = MainCanvas.soundPlayer.getMediaTime();
        Thread.sleep(300);
        assertEquals(pausedAt, MainCanvas.soundPlayer.getMediaTime());
        Phone.keys(-4);
        assertEquals(20, AppConfig.volumeLevel); // the volume level the item keeps
        Phone.keys(-5);
        Phone.await(() -> MainCanvas.soundPlayer.getMediaTime() > pausedAt);
        for (int i = 0; i < 2; i++) { // at each end of the tune, fire plays it again
            Phone.await(() -> MainCanvas.soundPlayer == null && MainCanvas.mediaItem.paused);
            Phone.keys(-5);
            Phone.await(() -> MainCanvas.soundPlayer != null && !MainCanvas.mediaItem.paused);
        }
    }

    @Test
    public void imagesAndIconsComeOverHttpAndTheTickerScrollsByItself() throws Exception {
        pick("phone", "Pictures and news ticker");
        Phone.await(() -> "pictures".equals(MainCanvas.screen.getKey()));
        UiPage page = MainCanvas.screen;
        ImageItem picture = (ImageItem) page.children.elementAt(1);
        ImageTextItem item = (ImageTextItem) page.children.elementAt(2);
        IconItem icon = (IconItem) page.children.elementAt(3);
        Phone.await(() -> picture.image.getWidth() == 96 && item.image.getWidth() == 24 && icon.image != null && icon.image.getWidth() == 24);
        Image screen = Image.createImage(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
        int[] pixel = new int[1];
        // the item's icon, below the picture once the page is laid out with it
        Phone.await(() -> {
            MMidlet.mCanvas.paint(screen.getGraphics());
            screen.getRGB(pixel, 0, 1, 1, item.position.y + item.getSize().y / 2, 1, 1);
            return (pixel[0] & 0xffffff) == 0x3366cc;
        });
        Marquee ticker = (Marquee) page.children.elementAt(0);
        Phone.await(() -> ticker.marqueeOffset > 10);
        long timers = timerThreads();
        show("phone"); // the ticker's timer stops with its page
        Phone.await(() -> timerThreads() == timers - 1);
    }

    @Test
    public void tableLinesAndATallPictureAreDrawnInTheirPlaces() throws Exception {
        show("layout");
        UiPage page = MainCanvas.screen;
        // the centred cell's lines, as the browser wraps its text to the row, each centred below
        // the one before; the page is scrolled, so it is drawn 3 pixels down
        TextBlock cell = (TextBlock) ((Widget) ((Widget) page.children.elementAt(0)).children.elementAt(0)).children.elementAt(0);
        Vector<?> lines = cell.getFont().wrapText("Monday Tuesday Wednesday", cell.parent.getSize().x);
        assertEquals(3, lines.size());
        Image expected = Image.createImage(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            cell.getFont().drawText(expected.getGraphics(), line, new Point(cell.position.x + (cell.getSize().x - cell.getFont().textWidth(line)) / 2,
                    3 + cell.position.y + i * cell.getFont().getFontHeight()), 0);
        }
        int[] want = new int[AppConfig.SCREEN_WIDTH * AppConfig.SCREEN_HEIGHT];
        expected.getRGB(want, 0, AppConfig.SCREEN_WIDTH, 0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
        int[] got = shown();
        for (int i = 0; i < want.length; i++) {
            if ((want[i] & 0xffffff) != 0xffffff) {
                assertEquals("pixel " + i % AppConfig.SCREEN_WIDTH + "," + i / AppConfig.SCREEN_WIDTH, want[i], got[i]);
            }
        }
        // a picture taller than the screen, scrolled so that its top and bottom are out of view:
        // the logo at its middle is drawn
        ImageItem picture = (ImageItem) page.children.elementAt(1);
        Phone.keys(-2, -2);
        assertTrue(picture.position.y < page.scrollOffset && picture.position.y + picture.getSize().y > page.scrollOffset + AppConfig.SCREEN_HEIGHT);
        int[] logo = new int[picture.image.getWidth() * picture.image.getHeight()];
        picture.image.getRGB(logo, 0, picture.image.getWidth(), 0, 0, picture.image.getWidth(), picture.image.getHeight());
        int x = picture.position.x + (picture.getSize().x - picture.image.getWidth()) / 2;
        int y = 3 + picture.position.y - page.scrollOffset + (picture.getSize().y - picture.image.getHeight()) / 2;
        got = shown();
        for (int i = 0; i < logo.length; i++) {
            if (logo[i] >>> 24 == 0xff) {
                assertEquals(logo[i], got[(y + i / picture.image.getWidth()) * AppConfig.SCREEN_WIDTH + x + i % picture.image.getWidth()]);
            }
        }
    }
}
