package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Portal.await;
import static unnamed.Portal.keys;
import static unnamed.Portal.open;
import static unnamed.Portal.shows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Services ordered by SMS, with and without parameters, and a refused send. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServiceSmsTest {
    static ContentScreen screen;

    @Before
    public void home() throws Exception {
        Portal.server.paid.clear();
        Portal.home();
    }

    @BeforeClass
    public static void start() throws Exception {
        screen = Portal.start("1.0");
    }

    static String lastSms() throws Exception {
        List<String> lines = Files.readAllLines(new File("target/test-device/sms/8775.txt").toPath(), StandardCharsets.UTF_8);
        return lines.get(lines.size() - 1);
    }

    @Test
    public void a_aServiceIsOrderedBySmsThenItsAnswerRead() throws Exception {
        Portal.server.paid.put(ActivationState.activeCode, "99991231");
        open(0, "11");
        shows("SCREEN_VIEW_SERVICE");
        assertEquals("TN", lastSms());
        // ordered again and left while its answer loads, the list comes back each time, also
        // once the menu trail has no ids left before the service's
        for (int i = 0; i < 2; i++) {
            Portal.home();
            open(0, "11");
            await(() -> screen.currentScreen.contains("READ_INFO"));
            keys(-7);
            shows("SCREEN_SERVICE");
        }
        Portal.server.paid.clear();
    }

    @Test
    public void b_aServiceWithParametersSendsTheChosenValues() throws Exception {
        open(0, "17");
        assertEquals("SCREEN_SERVICE_HAVE_PARAM", screen.currentScreen);
        keys(-2, -5);
        assertEquals("SCREEN_SERVICE_HAVE_PARAM", screen.currentScreen);
        assertEquals("172", screen.currentParam.paramId);
        keys('1', -4, '2', -4, -5);
        await(() -> "XS HUE 12".equals(lastSmsOrNull()));
        // left while its answer loads, the last parameter comes back; from the first one the
        // values are chosen again and each is sent once
        await(() -> screen.currentScreen.contains("READ_INFO"));
        keys(-7);
        shows("SCREEN_SERVICE_HAVE_PARAM");
        keys(-7, -5, '3', -4, -5);
        await(() -> !"XS HUE 12".equals(lastSmsOrNull()));
        assertEquals("XS HUE 3", lastSms());
        shows("SCREEN_ACTIVECODE_EVERYMONTH");
    }

    static String lastSmsOrNull() {
        try {
            return lastSms();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void c_aRefusedSendGoesBackToTheServiceList() throws Exception {
        System.setProperty("sms.deny", "true");
        open(0, "12");
        shows("SCREEN_SERVICE");
        System.setProperty("sms.deny", "false");
    }

    @Test
    public void d_backFromTheShownAnswerThenFromTheFirstParameterSendsEachValueOnce() throws Exception {
        Portal.server.paid.put(ActivationState.activeCode, "20000101");
        open(0, "17");
        keys(-2, -5, '1', -4, '2', -4, -5);
        shows("SCREEN_ERROR_EXPIRED");
        keys(-7);
        shows("SCREEN_SERVICE_HAVE_PARAM");
        keys(-7, -5, '4', -4, -5);
        await(() -> !"XS HUE 12".equals(lastSmsOrNull()));
        assertEquals("XS HUE 4", lastSms());
        shows("SCREEN_ERROR_EXPIRED");
    }

    @Test
    public void e_aServiceWithParametersReadsItsAnswerAfterStepsBackAndForth() throws Exception {
        open(0, "17");
        // to the second parameter and back, many times over, then sent and its answer read
        for (int i = 0; i < 20; i++) {
            keys(-5, -7);
        }
        keys(-5, '5', -4, -5);
        await(() -> "XS HN 5".equals(lastSmsOrNull()));
        shows("SCREEN_ACTIVECODE_EVERYMONTH");
    }
}
