/*
 * A background job of the music player (PlayerScreen.tasks); cancelled tells it to stop.
 */
package unnamed;

public class Task {
    public boolean cancelled;
}
