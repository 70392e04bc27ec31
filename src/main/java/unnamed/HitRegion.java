/*
 * A tap target registered while painting: a screen rectangle, the action name (label) and its
 * parameter (actionName) that a tap runs, and the key of the widget it belongs to (actionParam).
 */
package unnamed;

public final class HitRegion {
    public int x;
    public int y;
    public int width;
    public int height;
    public String label;
    public String actionName;
    public String actionParam;

    public HitRegion(int x, int y, int width, int height, String label, String actionName, String actionParam) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
        this.actionName = actionName;
        this.actionParam = actionParam;
    }
}
