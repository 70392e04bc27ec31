package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Portal.await;
import static unnamed.Portal.keys;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * The portal from its start: loading, logo, the main menu refreshed from the service server, its
 * submenus fetched, and keys on them.
 */
public class PortalTest {

    static String label(Object item) {
        return BitmapFont.toDisplay(((MenuItem) item).name);
    }

    @Test
    public void startGoesFromTheLogoToTheMainMenuTheServerSendsAndKeysMoveAndOpenIt() throws Exception {
        ContentScreen screen = Portal.start("1.0");
        // the logo screen ran every start-up step of the session before the menu came
        assertEquals(10, ((LogoScreen) Portal.host.controller.getScreen(0)).app.stepIndex);
        assertTrue(ActivationState.cache.containsKey("/logoTV.png"));
        assertEquals("SCREEN_MAIN", screen.currentScreen);
        // the server's menu, kept as record 0 of SERVICE_RS, has the free SMS entry /xml/0.xml lacks
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/service/menu/0.xml")), screen.readRmsRecord("0").getBytes("ISO-8859-1"));
        await(() -> screen.menuItems.size() == 7);
        assertEquals("Tin tức", label(screen.menuItems.elementAt(0)));
        assertEquals("Thời tiết", label(screen.menuItems.elementAt(2)));
        assertEquals("-1", ((MenuItem) screen.menuItems.elementAt(3)).id);
        assertEquals("-4", ((MenuItem) screen.menuItems.lastElement()).id);

        // grid: right moves along the row, down goes to the next row
        keys(-4);
        assertEquals(1, screen.gridColumnIndex);
        keys(-2);
        assertEquals(1, screen.gridRow);
        keys(-1, -3);
        assertEquals(0, screen.gridRow);
        assertEquals(0, screen.gridColumnIndex);

        // select opens the submenu, which the server sends and the records keep; back returns
        keys(-5);
        assertEquals("SCREEN_SERVICE", screen.currentScreen);
        await(() -> screen.pendingItems.size() == 7);
        assertEquals("Bản tin sáng", label(screen.pendingItems.elementAt(2)));
        assertTrue(screen.readRmsRecord("1").contains("BANTIN"));
        keys(-7);
        assertEquals("SCREEN_MAIN", screen.currentScreen);
        // opened again, it comes from the records under its search entry, and the server, asked
        // with its time, has nothing newer
        keys(-5);
        assertEquals("-6", ((MenuItem) screen.pendingItems.elementAt(0)).id);
        Thread.sleep(500);
        assertEquals(8, screen.pendingItems.size());
        keys(-7);
    }
}
