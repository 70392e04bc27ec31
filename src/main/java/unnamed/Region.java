/*
 * A clip rectangle: its top-left corner and its size.
 */
package unnamed;

public final class Region {
    public Point origin;
    public Point size;

    public Region(Point origin, Point size) {
        this.origin = origin;
        this.size = size;
    }
}
