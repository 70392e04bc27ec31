/*
 * One screen of the portal, shown by MidletHost: LogoScreen and ContentScreen. paintScreen draws
 * it (a false needsRepaint lets a screen keep the last frame), handleKey takes a key code with 0
 * for a press and 1 for a repeat, onShow and onHide come when it becomes or stops being the current
 * screen, and updateAnimations moves it on by the milliseconds since the last frame.
 */
package unnamed;

public interface Screen {
    void paintScreen(ScreenGraphics g, boolean needsRepaint);

    void handleKey(int keyCode, int type);

    void onShow();

    void onHide();

    void updateAnimations(int elapsed);
}
