/*
 * A tap target registered while painting: a screen rectangle, the action name (tapAction) and its
 * parameter (tapParam) that a tap runs, and the key of the widget it belongs to (widgetKey).
 */
package unnamed;

public final class HitRegion {
    public int x;
    public int y;
    public int width;
    public int height;
    public String tapAction;
    public String tapParam;
    public String widgetKey;

    public HitRegion(int x, int y, int width, int height, String tapAction, String tapParam, String widgetKey) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.tapAction = tapAction;
        this.tapParam = tapParam;
        this.widgetKey = widgetKey;
    }
}
