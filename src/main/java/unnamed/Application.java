/*
 * The portal's application object, made in MainMidlet's first start-up step: it owns the canvas
 * (MidletHost) that shows the screens, binds it to the AppController, shows the first screen and
 * tells the frame loop (com.main.FrameLoop) when to stop. mainScreen is the displayable that the
 * portal returns to from other displayables. It reads the suite's configuration, which describes
 * the font strips (font.string) that the portal's fonts draw from too.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import com.main.MainMidlet;

public final class Application {
    public static Displayable mainScreen;

    public MidletHost midlet;
    public boolean initialized;
    /**true while the MIDlet is paused or destroyed; the frame loop ends when it is set*/
    public volatile boolean paused;
    private Display display;

    public Application(MainMidlet mainMidlet, Display display) {
        this.display = display;
        AppConfig.agentProperties = Utils.parseProperties("configuration");
        this.midlet = new MidletHost(mainMidlet);
        mainScreen = this.midlet;
    }

    public final void bindScreens(AppController controller) {
        midlet.controller = controller;
    }

    /**
     * Shows the screen with the given id (0, the logo, on the first start) on the canvas.
     */
    public final void loadStage(int screenId) {
        midlet.showScreen(screenId);
        initialized = true;
        display.setCurrent(midlet);
    }

    public final void finishLoad() {
        display.setCurrent(midlet);
    }

    public final void onPause() {
        paused = true;
    }

    public final void onDestroy() {
        paused = true;
    }
}
