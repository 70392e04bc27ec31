package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Portal.keys;
import static unnamed.Portal.shows;

import org.junit.Test;

/** The version check of a portal older than the server's latest (1.0): at the start and asked for. */
public class VersionTest {

    @Test
    public void anOlderPortalIsOfferedTheUpdateAtItsStartAndWhenItAsks() throws Exception {
        ContentScreen screen = Portal.start("0.9");
        shows("SCREEN_SUCCESS_CHECK_VERSION_AUTO");
        assertEquals("http://vas.service.example/suite.jad", ActivationState.statusText);
        // "don't ask again" is kept in the records, and the main menu comes back
        keys(-5, -2, -5);
        shows("SCREEN_MAIN");
        assertEquals("NOTCHECKED", ActivationState.checkedState);
        assertEquals("NOTCHECKED", new String(screen.loadRmsBytes("MOBION_RS", 8).toByteArray(), "ISO-8859-1"));

        // options, then the update check at the end of their list
        keys(-3, -3, -5, -1);
        assertEquals("update", GameUtils.split((String) screen.optionItems.elementAt(screen.optionIndex), "#")[1]);
        keys(-5);
        shows("SCREEN_SUCCESS_CHECK_VERSION");
        keys(-7);
        shows("SCREEN_OPTION");
        // a portal of the latest version is told so
        ActivationState.appVersion = "1.0";
        keys(-5);
        shows("SCREEN_ERROR_CHECK_VERSION");
        // the message is set after the screen
        Portal.await(() -> "You have the latest version".equals(screen.errorMessage));
    }
}
