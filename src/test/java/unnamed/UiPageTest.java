/*
 * Builds UiPage objects from XML strings over the full screen and checks four things: where
 * children are laid out, where the focus goes on each key code, how the shown part moves across
 * page breaks, and what painting and the scroll bar put into pixels. A last test checks what a
 * newpage action shows. The phone emulation is started once for the whole class before any test
 * runs. Helpers turn a page into one layout string and return the focus index after a key, so each
 * assert checks one step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.main.Phone;

public class UiPageTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * Every test page starts at the origin, spans the whole screen and gets the same names and a
     * newpage action for id=test, so only the XML differs between tests.
     */
    private static UiPage page(String xml) {
        return UiPage.createFromXmlString(new Point(), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "test", "test", null,
                xml, new Action("newpage", "id=test"));
    }

    /**
     * Joins each child, in order, as "x,y wxh;", so one string compare checks every position and
     * size; a page of one label 240 wide and 18 high gives "0,0 240x18;".
     */
    private static String layout(UiPage page) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < page.children.size(); i++) {
            Widget w = (Widget) page.children.elementAt(i);
            s.append(w.position.x).append(',').append(w.position.y).append(' ').append(w.getSize().x).append('x').append(w.getSize().y).append(';');
        }
        return s.toString();
    }

    /**
     * Sends one key and returns the focused child's index after it, so each move can be checked in
     * its own assert.
     */
    private static int press(UiPage page, int key) {
        page.handleKey(key);
        return page.currentIndex;
    }

    @Test
    public void itemsFollowEachOtherAndKeysMoveTheFocusByPlace() {
        UiPage page = page("<page><label>Title</label><li text='One' okAction='select'/><image src='noimage.png'/>"
                + "<li text='Two' okAction='select'/><it text='A' okAction='select'/><it text='B' okAction='select'/><it text='C'/>"
                + "<it text='D' okAction='select'/><textbox id='name' okAction='calldevice'/></page>");

        // The label and the li rows stack with no gap, but one pixel follows the image (38+32=70,
        // next row at 71) and each it tile; the 72-wide tiles sit at x 0, 73 and 146, and the
        // fourth wraps to y 156 (91+64+1).
        assertEquals("0,0 240x18;0,18 240x20;0,38 32x32;0,71 240x20;0,91 72x64;73,91 72x64;146,91 72x64;0,156 72x64;73,156 75x20;",
                layout(page));
        // The focus starts on One, index 1, because the label before it is passed over.
        assertEquals(1, page.currentIndex);
        // Down from One passes over the image, index 2, and lands on Two.
        assertEquals(3, press(page, -2));
        assertEquals(4, press(page, -2));
        // Right from A goes to B; right again from B passes over C, the one it without okAction,
        // and lands on D on the next row.
        assertEquals(5, press(page, -4));
        assertEquals(7, press(page, -4));
        // Up from D at x 0 goes to A straight above it, and down from A returns to D; right of D
        // is the textbox.
        assertEquals(4, press(page, -1));
        assertEquals(7, press(page, -2));
        assertEquals(8, press(page, -4));
        // Down from the textbox, the last focusable child, wraps back to One.
        assertEquals(1, press(page, -2));
    }

    /** A newline right after a word ends the label's line there: the next word is drawn below. */
    @Test
    public void aNewlineInALabelStartsANewLine() {
        UiPage page = page("<page><label>Open\nat 8:00</label></page>");
        // The label is 36 high: two lines of 18, where a one-line label gave 18 in the first test.
        assertEquals("0,0 240x36;", layout(page));
        Image shown = Image.createImage(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
        page.graphics = shown.getGraphics();
        page.paint(new Point(), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), new Point());
        int[] second = new int[AppConfig.SCREEN_WIDTH * 18];
        // Reads the band of rows 18 to 35, which is the second line, and masks off alpha so that
        // only the RGB is compared with white.
        shown.getRGB(second, 0, AppConfig.SCREEN_WIDTH, 0, 18, AppConfig.SCREEN_WIDTH, 18);
        assertTrue(Arrays.stream(second).anyMatch(pixel -> (pixel & 0xffffff) != 0xffffff)); // "at 8:00", below "Open"
    }

    @Test
    public void theShownPartFollowsTheFocusAndTurnsWithoutIt() {
        StringBuffer xml = new StringBuffer("<page roll='1'>");
        for (int i = 0; i < 20; i++) {
            xml.append("<li text='Row ").append(i).append("' okAction='select'/>");
        }
        UiPage list = page(xml.append("</page>").toString());
        assertEquals(2, list.pageBreaks.size());
        // Fifteen downs still leave page 0 shown; the next down, which focuses Row 16, turns to
        // page 1, and up to Row 15 turns back.
        for (int i = 0; i < 15; i++) {
            list.handleKey(-2);
        }
        assertEquals(0, list.pageIndex);
        assertEquals(16, press(list, -2));
        assertEquals(1, list.pageIndex);
        assertEquals(15, press(list, -1));
        assertEquals(0, list.pageIndex);

        // Labels at y 0, 330 and 660 make three page breaks, and with nothing focusable the focus
        // stays -1 while keys turn pages: -4 then -2 from page 0 reach page 2, -2 on the last page
        // stays there, and -3 goes back one.
        UiPage text = page("<page><label>Top</label><label y='330'>Middle</label><label y='660'>End</label></page>");
        assertEquals(3, text.pageBreaks.size());
        assertEquals(-1, text.currentIndex);
        text.handleKey(-4);
        text.handleKey(-2);
        assertEquals(2, text.pageIndex);
        text.handleKey(-2);
        assertEquals(2, text.pageIndex);
        text.handleKey(-3);
        assertEquals(1, text.pageIndex);
    }

    @Test
    public void aPageOfTwoItemsOnTwoPartsIsDrawnWithItsScrollBar() {
        // Two labels 330 apart give two parts; the pixel at x width-2, y 100 on the right edge is
        // checked before and after scrolling.
        UiPage page = page("<page><label>Top</label><label y='330'>End</label></page>");
        assertEquals(2, page.pageBreaks.size());
        Image screen = Image.createImage(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
        Painter painter = new Painter();
        painter.graphics = screen.getGraphics();
        int[] pixel = new int[1];
        page.drawPage(painter, 0, 0);
        screen.getRGB(pixel, 0, 1, AppConfig.SCREEN_WIDTH - 2, 100, 1, 1);
        assertEquals(AppConfig.COLOR_PALE_GRAY, pixel[0] & 0xffffff); // the bar, its thumb above it with no item focused
        page.setScrollOffset(20); // as a drag scrolls it
        page.drawScrolled(painter, page.scrollOffset, 3);
        screen.getRGB(pixel, 0, 1, AppConfig.SCREEN_WIDTH - 2, 100, 1, 1);
        // After a scroll of 20 the same pixel is dark gray, because the thumb now covers it.
        assertEquals(AppConfig.COLOR_DARK_GRAY, pixel[0] & 0xffffff);
    }

    @Test
    public void newpageShowsAPageOfTheJarAndAMissingOneEndsInNocontentWithAWayBack() throws Exception {
        new Action("newpage", "id=about").execute();
        // Executing the action replaces MainCanvas.screen, so the new page is read from there
        // right after.
        UiPage about = MainCanvas.screen;
        assertEquals("about", about.getPageName());
        assertEquals("About", ((AlignedTextItem) about.children.elementAt(0)).text);
        assertEquals(3, about.currentIndex);

        // An unknown id first shows the progressbar screen and only later nocontent, so the test
        // polls with Phone.await instead of asserting at once.
        new Action("newpage", "id=nowhere").execute();
        assertEquals("progressbar", MainCanvas.screen.getKey());
        Phone.await(() -> "nocontent".equals(MainCanvas.screen.getKey()));
        // -7 on nocontent goes back to about, the page shown before it.
        MainCanvas.screen.handleKey(-7);
        assertEquals("about", MainCanvas.screen.getPageName());
    }
}
