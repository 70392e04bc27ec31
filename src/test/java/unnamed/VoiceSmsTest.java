package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Portal.await;
import static unnamed.Portal.keys;
import static unnamed.Portal.shows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/** VoiceSMS: a number picked from the phone's contacts, and the keys after an OK with no number. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VoiceSmsTest {
    static ContentScreen screen;
    /** What the emulator was asked to open (platformRequest). */
    static final List<String> requests = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        screen = Portal.start("1.0");
        Message.addListener((level, title, text, e) -> requests.add(text));
    }

    /** Opens VoiceSMS, the main menu's cell after the free texts. */
    static void voiceSms() throws Exception {
        Portal.home();
        keys(-4, -4, -4, -4, -5);
        shows("SCREEN_SEARCH");
    }

    @Test
    public void a_aContactPickedFillsItsNumberWhichOkCalls() throws Exception {
        Path contacts = Paths.get("target/test-device/contacts.txt");
        Files.createDirectories(contacts.getParent());
        Files.write(contacts, "105=An\t115=0911111111\n105=Binh\t115=0922222222\n".getBytes(StandardCharsets.UTF_8));
        voiceSms();
        keys(-6);
        shows("SCREEN_CONTACT_LIST");
        assertEquals(Arrays.asList("An:-:0911111111", "Binh:-:0922222222"), screen.contactNames);
        keys(-2, -5);
        shows("SCREEN_SEARCH");
        assertEquals("0922222222", screen.downScroller.getText());
        keys(-5);
        await(() -> requests.stream().anyMatch(r -> r.endsWith("tel:00000922222222")));
    }

    @Test
    public void b_afterAnOkWithNoNumberAndTwoBacksTheKeysGoOn() throws Exception {
        // on a phone without contacts, OK is the left soft key
        System.clearProperty("microedition.pim.version");
        voiceSms();
        keys(-6);
        shows("ERROR_SMS");
        // back goes to the free SMS form, never opened, whose back raises a NullPointerException
        keys(-7, -7);
        shows("SCREEN_MAIN");
        keys(-5);
        shows("SCREEN_SEARCH");
        System.setProperty("microedition.pim.version", "1.0");
    }
}
