/*
 * Full-screen canvas that paints the shared current page and turns key and touch input into page
 * handling or Actions. Actions replace the static screen and set repaintPending. paint draws that
 * page's header, body and footer after clearing the static hotspots list. A pointer press starts a
 * tap and any drag turns it into scrolling. On release, a tap runs the Action of the first hotspot
 * hit, while a roughly horizontal stroke across the middle band becomes a key press.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

public final class MainCanvas extends Canvas {
    public static UiPage screen;
    public static boolean repaintPending;
    public static Painter painter;
    public static FontManager fontManager;
    public static Player soundPlayer = null;
    public static MediaPlayerItem mediaItem = null;
    /**
     * Tap regions added through addHotspot, in the order added; the first one containing a tap
     * wins.
     */
    public static Vector hotspots = new Vector();
    /**
     * Last pointer position, moved after each drag step so scrolling uses per-step deltas.
     */
    public Point pointerStart;
    /**
     * True from press until the first drag event, so on release it marks a tap rather than a drag.
     */
    public boolean dragging;
    /**
     * Press position kept unchanged, used for swipe detection on release.
     */
    public Point pressPoint;

    public static void addHotspot(HitRegion region) {
        hotspots.addElement(region);
    }

    private static void clearHotspots() {
        hotspots.removeAllElements();
    }

    /**
     * Fonts load before switching to full screen.
     */
    public MainCanvas() {
        fontManager = new FontManager();
        fontManager.load();
        setFullScreenMode(true);
    }

    public final void setFullScreenMode(boolean fullscreen) {
        super.setFullScreenMode(fullscreen);
    }

    public final void paint(Graphics g) {
        try {
            painter = Painter.getInstance();
            painter.graphics = g;
            paintScreen();
        } catch (Exception e) {
            // Paint errors are logged and not rethrown.
            ErrorLog.logException(e);
        }
    }

    private static void paintScreen() {
        if (screen != null && screen.initialized) {
            if (screen.pageIndex == 0) {
                screen.setPageKey(screen.getKey());
            }
            Point headerBounds = screen.getHeaderBounds();
            int top = headerBounds.y;
            clearHotspots();
            if (top > 0) {
                screen.paintHeader(painter.graphics);
            }
            // scrollMode 2 or a non-zero offset draws by pixel offset, starting 3 pixels below the
            // header; otherwise the page is drawn by page index.
            if (screen.scrollMode == 2 || screen.scrollOffset != 0) {
                screen.drawScrolled(painter, screen.scrollOffset, top + 3);
            } else {
                screen.drawPage(painter, screen.pageIndex, top);
            }
            Point footerBounds = screen.getFooterBounds();
            if (footerBounds.y > 0) {
                // The footer is placed its own height above the bottom of the screen.
                screen.paintFooter(painter.graphics, AppConfig.SCREEN_HEIGHT - screen.getFooterBounds().y);
            }
        }
        // The cursor frame is drawn even when no page is ready.
        if (CursorAnimator.animating) {
            painter.drawImage(CursorAnimator.nextFrame(), 30, 0);
        }
        System.gc();
    }

    private static void markRepaint() {
        repaintPending = true;
    }

    public final void keyPressed(int key) {
        try {
            if (screen != null) {
                screen.handleKey(key);
                markRepaint();
            }
        } catch (Exception e) {
            ErrorLog.logException(e);
            new StringBuffer("Key pressed ").append(e.getMessage()).toString();
        }
    }

    public final void keyReleased(int key) {
        super.keyReleased(key);
    }

    public final void keyRepeated(int key) {
        try {
            if (screen != null) {
                screen.handleKey(key);
                markRepaint();
            }
        } catch (Exception e) {
            ErrorLog.logException(e);
            new StringBuffer("Key repeated ").append(e.getMessage()).toString();
        }
    }

    public final void pointerDragged(int x, int y) {
        dragging = false;
        if (screen != null && screen.initialized) {
            // Moving the finger up 10 pixels gives y - start = -10, so the offset grows by 10.
            screen.scrollOffset -= y - pointerStart.y;
            pointerStart = new Point(x, y);
            markRepaint();
        }
    }

    public final void pointerPressed(int x, int y) {
        dragging = true;
        pointerStart = new Point(x, y);
        pressPoint = pointerStart;
    }

    public final void pointerReleased(int x, int y) {
        if (dragging) {
            dragging = false;
            for (int i = 0; i < hotspots.size(); i++) {
                HitRegion hit = (HitRegion) hotspots.elementAt(i);
                if (hit.x <= x && hit.y <= y && hit.x + hit.width > x && hit.y + hit.height > y) {
                    // Focus moves to the hit widget and the old one is unfocused. The repaint is
                    // forced before the Action runs, so the new focus shows first.
                    int targetIndex = screen.findIndex(hit.widgetKey);
                    if (targetIndex != -1) {
                        if (targetIndex != screen.currentIndex) {
                            Widget w = (Widget) screen.children.elementAt(screen.currentIndex);
                            w.setFocused(false);
                        }
                        screen.currentIndex = targetIndex;
                    }
                    markRepaint();
                    repaint();
                    serviceRepaints();
                    String actionLabel = hit.tapAction;
                    // Action lowercases its name, so a null name becomes empty, which execute
                    // ignores.
                    if (hit.tapAction == null) {
                        actionLabel = "";
                    }
                    Action action = new Action(actionLabel, hit.tapParam);
                    action.execute();
                    return;
                }
            }
        } else if (swipeDirection(pressPoint.x, pressPoint.y, x, y) == 1) {
            // A right-to-left swipe sends key -4 and a left-to-right one sends key -3.
            keyPressed(-4);
        } else if (swipeDirection(pressPoint.x, pressPoint.y, x, y) == -1) {
            keyPressed(-3);
        } else if (screen != null && screen.initialized) {
            // With no swipe, the remaining vertical movement is applied through setScrollOffset.
            int delta = y - pointerStart.y;
            screen.setScrollOffset(screen.scrollOffset - delta);
            pointerStart = new Point(x, y);
            markRepaint();
        }
    }

    public final void hideNotify() {
        super.hideNotify();
    }

    /**
     * Extends the stroke to a line and reads its y at x = 0 and x = SCREEN_WIDTH. Only if both
     * values lie strictly inside the middle half of the height is it a swipe, returning 1 for
     * right-to-left and -1 for left-to-right. Example with width 240 and height 320: (200,160) to
     * (40,170) gives 172 and 157, both between 80 and 240, so the result is 1.
     */
    private static int swipeDirection(int x1, int y1, int x2, int y2) {
        // A movement without horizontal distance is never a swipe
        if (x2 == x1) {
            return 0;
        }
        // Integer division truncates toward zero, so 172.5 becomes 172.
        int yAtLeft = (y1 * x2 - y2 * x1) / (x2 - x1);
        int yAtRight = ((y2 - y1) * AppConfig.SCREEN_WIDTH + (y1 * x2 - y2 * x1)) / (x2 - x1);
        int h = AppConfig.SCREEN_HEIGHT;
        new StringBuffer("yAtLeft= ").append(yAtLeft).append("   yAtRight = ").append(yAtRight).toString();
        if (yAtLeft <= h / 4 || yAtLeft >= (h * 3) / 4 || yAtRight <= h / 4 || yAtRight >= (h * 3) / 4) {
            return 0;
        }
        if (x2 < x1) {
            return 1;
        }
        return -1;
    }
}
