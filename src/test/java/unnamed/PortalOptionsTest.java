/*
 * Drives the portal's options menu by key codes, on the one portal every test class in the JVM
 * shares. The tests run in name order because they share the screen, the session's language and
 * the SMS files, and z_ exits the MIDlet, so it must stay last. option() goes back to the main
 * menu, walks to the options entry and moves the cursor to the wanted index. lastSms() reads the
 * newest text sent to a number.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Portal.await;
import static unnamed.Portal.keys;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The options menu of the portal, its SMS settings and exit, from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PortalOptionsTest {
    static ContentScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        // Portal.start starts the phone only on its first call in the JVM; this class gets the
        // same screen as any class before it.
        screen = Portal.start("1.0");
    }

    /** From the main menu to the option at index. */
    static void option(int index) throws Exception {
        Portal.home();
        // the options entry, after the services, free SMS and VoiceSMS
        keys(-4, -4, -4, -4, -4, -5);
        Portal.shows("SCREEN_OPTION");
        // the cursor is where the last visit left it; the list wraps
        for (int i = 0; i < 20 && screen.optionIndex != index; i++) {
            keys(-2);
        }
        keys(-5);
    }

    static String lastSms(String number) throws Exception {
        List<String> lines = Files.readAllLines(new File("target/test-device/sms/" + number + ".txt").toPath(), StandardCharsets.UTF_8);
        // A missing file makes readAllLines throw an IOException; an empty one makes get throw
        // IndexOutOfBoundsException.
        return lines.get(lines.size() - 1);
    }

    @Test
    public void a_optionsShowHelpInfoAboutAndPricesAndSwitchTheLanguage() throws Exception {
        option(0);
        assertEquals("SCREEN_HELP", screen.currentScreen);
        assertTrue(screen.entries.size() > 1);
        keys(-7);
        assertEquals("SCREEN_OPTION", screen.currentScreen);
        option(4);
        assertEquals("SCREEN_INFO_PERSON", screen.currentScreen);
        option(5);
        assertEquals("SCREEN_ABOUT_US", screen.currentScreen);
        option(6);
        assertEquals("SCREEN_INFO_SERVICE_PRICE", screen.currentScreen);
        assertEquals(8, screen.priceItems.size());

        // Kept from before the switch, so the last assertion shows the labels really changed.
        String back = screen.labels.backLabel;
        option(7);
        assertEquals("SCREEN_WAITING_CHANGE_LANGUAGE", screen.currentScreen);
        keys(-5);
        assertEquals("SCREEN_OPTION", screen.currentScreen);
        assertEquals("en_Us", screen.session.language);
        assertEquals("Back", screen.labels.backLabel);
        assertTrue(!back.equals(screen.labels.backLabel));
    }

    @Test
    public void b_gprsSettingsAndPhoneNumberChangeAreSentBySms() throws Exception {
        option(1);
        assertEquals("SCREEN_GPRS", screen.currentScreen);
        keys(-5);
        await(() -> "SCREEN_GPRS_SUCCESS".equals(screen.currentScreen));
        assertEquals("GPRS", lastSms("8775"));

        option(3);
        assertEquals("SCREEN_CHANGE_PHONE_NUMBER", screen.currentScreen);
        keys(-5);
        await(() -> "SCREEN_CHANGE_PHONE_NUMBER_SUCCESS".equals(screen.currentScreen));
        assertEquals("DOI " + ActivationState.activeCode, lastSms("8775"));
        assertEquals(1, ActivationState.retryCount);
    }

    @Test
    public void c_aFailedSendShowsTheSendError() throws Exception {
        option(1);
        String number = ActivationState.subscribeText;
        // The static send target is swapped so that the send fails, then put back so later tests
        // send to the real number.
        ActivationState.subscribeText = "no-number";
        keys(-5);
        await(() -> "ERROR_MESSAGE_SEND".equals(screen.currentScreen));
        ActivationState.subscribeText = number;
    }

    @Test
    public void z_exitEndsTheMidlet() throws Exception {
        Portal.home();
        // One more right than option() uses moves past the options entry to exit.
        keys(-4, -4, -4, -4, -4, -4, -5);
        assertEquals("SCREEN_EXIT", screen.currentScreen);
        keys(-5);
        await(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != com.main.MainMidlet.theMidlet);
        assertTrue(com.main.MainMidlet.mMainApplication.paused);
    }
}
