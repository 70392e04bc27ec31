/*
 * The shared pause of the scrolling labels: a label sets delay to the number of ticks to wait and
 * count to 0, and scrolls on only while delay is 0. tick, run by the page browser's loop, counts
 * the ticks and ends the pause with a repaint.
 */
package unnamed;

public final class Counter {
    public static int count;
    public static int delay;

    public static void tick() {
        if (delay != 0 && ++count >= delay) {
            count = 0;
            delay = 0;
            MainCanvas.repaintPending = true;
        }
    }
}
