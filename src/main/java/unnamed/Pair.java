/*
 * Holds two public, mutable Point references, stored as first and second.
 */
package unnamed;

public final class Pair {

    public Point first;
    public Point second;

    public Pair(Point o1, Point o2) {
        this.first = o1;
        this.second = o2;
    }
}
