/*
 * Draws a fixed-size progress bar whose filled part follows progress, centred horizontally in the
 * view. It joins the same vertical span tracking as the other items through wrapLines.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Tao thanh progress
 */
public final class ProgressItem extends Widget {
	/**
	 * Percentage from 0 to 100 set by the owner; paint does not clamp it.
	 */
	public int progress = 0;

	  public ProgressItem(Widget parent, Point position) {
	    this.parent = parent;
	    this.position = position;
	    size = new Point(AppConfig.PROGRESS_WIDTH, AppConfig.PROGRESS_HEIGHT);
	  }

	  public final void paint(Point offset, Point viewSize, Point clipTopLeft) {
	    Graphics g = getGraphics();
	    // Drawn only when the whole bar lies vertically inside the visible area.
	    if (position.y + getSize().y <= offset.y + viewSize.y && position.y >= offset.y) {
	      Point point = new Point(position.x - offset.x + (viewSize.x - getSize().x) / 2, clipTopLeft.y + position.y - offset.y);
	      g.setColor(AppConfig.DEFAULT_BG_COLOR);
	      g.fillRect(point.x, point.y, AppConfig.PROGRESS_WIDTH, AppConfig.PROGRESS_HEIGHT);
	      g.setColor(AppConfig.DEFAULT_FG_COLOR);
	      // Fill width is AppConfig.PROGRESS_WIDTH*progress/100, so progress 50 fills half the bar,
	      // rounded down.
	      g.fillRect(point.x, point.y, (AppConfig.PROGRESS_WIDTH * progress) / 100, AppConfig.PROGRESS_HEIGHT);
	    }
	  }

	  /**
	   * Same span rule as the other items: extend the last span or start a new one at its end.
	   */
	  public final void wrapLines(Vector v, int lineLength) {
	    int currY = position.y + getSize().y;
	    Point point = (Point) v.lastElement();
	    if (currY <= point.x + lineLength) {
	      point.y = currY;
	      v.setElementAt(point, v.size() - 1);
	    } else {
	      v.addElement(new Point(point.y, currY));
	    }
	  }

	  public final Point getNextPosition() {
	    return new Point(position.x, position.y + getSize().y);
	  }
}
