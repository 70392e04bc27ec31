/*
 * The portal's canvas: it shows the current Screen of an AppController, full screen, paints it
 * through ScreenGraphics and hands it the keys. tick, called by the frame loop (com.main.FrameLoop),
 * moves the screen on by the time since the last tick and repaints it. tick, paint and the keys
 * take turns, as the frame loop's thread and the display's share the screen's text boxes. refresh
 * asks for a full repaint; between refreshes a screen may keep what it drew last. An exception a
 * key raises goes to DebugLog, as the page browser's canvas catches its own, so that the display's
 * event thread lives on to take the next keys.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.main.MainMidlet;

public final class MidletHost extends Canvas {
    public MainMidlet midlet;
    public AppController controller;
    private Screen current;
    private boolean refreshPending = true;
    private long lastTick = System.currentTimeMillis();

    public MidletHost(MainMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    public final void showScreen(int screenId) {
        Screen next = controller.getScreen(screenId);
        if (next != current) {
            if (current != null) {
                current.onHide();
            }
            current = next;
            current.onShow();
        }
        refresh();
    }

    public final void refresh() {
        refreshPending = true;
        repaint();
    }

    public final void requestRepaint() {
        repaint();
    }

    public final void exit() {
        midlet.exit();
    }

    public final synchronized void tick() {
        long now = System.currentTimeMillis();
        if (current != null) {
            current.updateAnimations((int) (now - lastTick));
        }
        lastTick = now;
        repaint();
    }

    protected final synchronized void paint(Graphics g) {
        if (current != null) {
            ScreenGraphics sg = ScreenGraphics.getInstance();
            sg.graphics = g;
            boolean full = refreshPending;
            refreshPending = false;
            current.paintScreen(sg, full);
        }
    }

    protected final synchronized void keyPressed(int keyCode) {
        if (current != null) {
            try {
                current.handleKey(keyCode, 0);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            refresh();
        }
    }

    protected final synchronized void keyRepeated(int keyCode) {
        if (current != null) {
            try {
                current.handleKey(keyCode, 1);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            refresh();
        }
    }
}
