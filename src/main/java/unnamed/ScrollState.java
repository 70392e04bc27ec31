/*
 * Where a page of the paged HTML view starts: the element, the line within it, and whether that
 * page ends the text.
 */
package unnamed;

public final class ScrollState {
    public int itemIndex, contentIndex;
    public boolean complete;

    public ScrollState(int itemIndex, int contentIndex, boolean complete) {
        this.itemIndex = itemIndex;
        this.contentIndex = contentIndex;
        this.complete = complete;
    }
}
