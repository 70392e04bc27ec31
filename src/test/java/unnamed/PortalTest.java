package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Portal.host;
import static unnamed.Portal.label;

import org.junit.BeforeClass;
import org.junit.Test;

/** The portal from its start: loading, logo, the main menu of /xml/0.xml, and keys on it. */
public class PortalTest {
    @BeforeClass
    public static void start() throws Exception {
        Portal.start();
    }

    @Test
    public void startGoesFromTheLogoToTheMainMenuAndKeysMoveAndOpenIt() throws Exception {
        ContentScreen screen = Portal.screen();
        // the logo screen ran every start-up step of the session before the menu came
        assertEquals(10, ((LogoScreen) host.controller.getScreen(0)).app.stepIndex);
        assertTrue(ActivationState.cache.containsKey("/logoTV.png"));
        assertEquals("SCREEN_MAIN", screen.currentScreen);
        assertEquals(6, screen.menuItems.size());
        assertEquals("Tin tức", label(screen.menuItems.elementAt(0)));
        assertEquals("Thời tiết", label(screen.menuItems.elementAt(2)));
        assertEquals("-4", ((MenuItem) screen.menuItems.lastElement()).id);

        // grid: right moves along the row, down goes to the next row
        host.keyPressed(-4);
        assertEquals(1, screen.columnCount);
        host.keyPressed(-2);
        assertEquals(1, screen.gridRow);
        host.keyPressed(-1);
        host.keyPressed(-3);
        assertEquals(0, screen.gridRow);
        assertEquals(0, screen.columnCount);

        // select opens the submenu of /xml/1.xml under its search entry; back returns
        host.keyPressed(-5);
        assertEquals("SCREEN_SERVICE", screen.currentScreen);
        assertEquals(3, screen.pendingItems.size());
        assertEquals("-6", ((MenuItem) screen.pendingItems.elementAt(0)).id);
        assertEquals("Tin trong nước", label(screen.pendingItems.elementAt(1)));
        host.keyPressed(-7);
        assertEquals("SCREEN_MAIN", screen.currentScreen);

        // list mode: up from the first item wraps to the last, exit
        screen.listMode = "LIST_MODE";
        host.keyPressed(-1);
        assertEquals(5, screen.listIndex);
        host.keyPressed(-5);
        assertEquals("SCREEN_EXIT", screen.currentScreen);
    }
}
