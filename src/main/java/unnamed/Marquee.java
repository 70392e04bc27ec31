/*
 * A widget built from an XML node that places its text and image children in a row and, when they
 * overflow, scrolls them sideways by shifting the offset they are painted with. The constructor
 * reads the position, id and mode, then loads attributes and children. layout grows the height for
 * the icon and wrapped text, then arrangeChildren chains each child's start point from the
 * previous child's end. paintClipped draws the background and paints the children shifted left by
 * marqueeOffset, then advances or resets that offset. In mode "0" a timer repaints every 50 ms and
 * RepaintTask times the pauses; in other modes scrolling runs only while focused and Counter times
 * the pauses.
 */
package unnamed;

import com.main.MMidlet;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Marquee extends Widget {
	public String text;
	public Image icon;
	public boolean wrapText;
	public Vector wrappedLines;
	public String marqueeMode;
	/**
	 * Pixels the children are shifted left when painted; grows by one on each paint while the
	 * content still overflows.
	 */
	public int marqueeOffset = 0;
	/**
	 * Set once the end of the content is in view, so the first paint after the next pause returns
	 * marqueeOffset to 0.
	 */
	public boolean offsetReset;
	
	public Marquee() {
		itemType = AppConfig.ITEM_TYPE_MARQUEE;
	}
	
	public final void layout() {
		if (icon != null) {
			final int imageHeight = icon.getHeight();
			// If the icon is taller than the widget, the height becomes the icon height plus 4
			// pixels.
			if (getSize().y < imageHeight)
				setHeight(imageHeight + 4);
			
			if (wrapText) {
				// The icon width plus ICON_GAP is taken off the widget width to get the width
				// the text wraps to.
				int wrapWidth = AppConfig.ICON_GAP + icon.getWidth();
				wrappedLines = getFont().wrapText(text, getSize().x - wrapWidth);
				final int textHeight 
				   = getFont().getTextHeight(wrappedLines, 0);
				if (getSize().y < textHeight)
					setHeight(textHeight);
			}
		}
		layoutChildren ();
		arrangeChildren();
	}
	
	public Marquee(Widget parent, Point p,
			XmlNode childNode) 
	{
		itemType = AppConfig.ITEM_TYPE_MARQUEE;
		Point point;
		this.parent = parent;
		position = p;
		point = new Point(AttributeParser.parseIntOr(
						    childNode.getAttribute(AppConfig.X), 0),
						  AttributeParser.parseIntOr(
						    childNode.getAttribute(AppConfig.Y), 0));
		
		// A non-zero x or y attribute replaces the position passed in; if both are missing or 0, p
		// is kept.
		if (point.x != 0 || point.y != 0)
			position = point;
		// Inside an ITEM_TYPE_IMAGE_TEXT parent the width starts at 0; otherwise it spans the screen.
		if (parent.itemType == AppConfig.ITEM_TYPE_IMAGE_TEXT)
			super.size = new Point(0, AppConfig.DEFAULT_ROW_HEIGHT);
		else {
			super.size = new Point(AppConfig.SCREEN_WIDTH,
					AppConfig.DEFAULT_ROW_HEIGHT);
		}
		key = childNode.getAttribute(AppConfig.ATTR_ID);
		marqueeMode = childNode.getAttribute(AppConfig.TYPE);
		applyAttributes (childNode);
		loadContent (childNode, position);
		
		// mode "0" scrolls on its own, driven by a periodic repaint timer
		if (marqueeMode != null 
			&& marqueeMode.equals("0"))
			 {
			final Timer timer = new Timer();
			// The timer repaints while the marquee's page is the one shown, and ends once another
			// page has taken that page's place or the MIDlet ends; a page shown again is built
			// again, with a timer of its own.
			final RepaintTask repaint = new RepaintTask();
			Widget root;
			for (root = this; root.parent != null; root = root.parent) {
			}
			final Widget page = root;
			timer.schedule (new TimerTask() {
				private boolean shown;

				public final void run() {
					if (MMidlet.exitFlag || shown && MainCanvas.screen != page) {
						timer.cancel();
					} else if (MainCanvas.screen == page) {
						shown = true;
						repaint.run();
					}
				}
			}, 0L, 50L);
		}
	}

	public final void arrangeChildren() 
	{
		// A text child's computeSize result becomes the next start point; an image child takes the
		// current start and moves it on only when lineBreak is non-zero.
		Point startPoint = new Point(
				position.x, position.y);
		if (children != null && children.size() > 0) {
			for (int i=0; i<children.size(); i++) {
				Widget child = (Widget) children.elementAt(i);
				if (child.itemType == AppConfig.ITEM_TYPE_ALIGNED_TEXT) {
					child.position = startPoint;
					startPoint = ((AlignedTextItem)child).computeSize();
				}
				else if (child.itemType == AppConfig.ITEM_TYPE_IMAGE) 
				{
					child.position = startPoint;
					if (((ImageItem)child).lineBreak != 0) 
					{
						startPoint = ((ImageItem)child).getEndPosition();
					}
				}
			}
		}
	}
	
	public final Point getBottomLeft() 
	{
		return new Point(
			position.x, position.y + getSize().y);
	}
	
	public final Point getContentBounds ()  
	{
		Vector children = this.children;
		// Starts from this widget's far corner and pushes it out to the farthest child edge,
		// measuring text by string width and font height.
		Point maxFar = new Point (position.x + getSize().x,
								   position.y + getSize().y);
		if (children != null && children.size () > 0) {
			for (int i=0; i<children.size (); i++) 
			{
				Widget child = (Widget) children.elementAt (i);
				if (child.itemType == AppConfig.ITEM_TYPE_ALIGNED_TEXT) {
					AlignedTextItem alignedTextItem = (AlignedTextItem)child;
					if ((alignedTextItem.position.x + 
							alignedTextItem.getFont().textWidth(alignedTextItem.text)) > maxFar.x)
						maxFar.x = alignedTextItem.position.x + 
						alignedTextItem.getFont().textWidth(alignedTextItem.text);
					if ((alignedTextItem.position.y + 
							alignedTextItem.getFont().getFontHeight()) > maxFar.y)
						maxFar.y = alignedTextItem.position.y + 
						alignedTextItem.getFont().getFontHeight();
				}
				else {
					if (child.position.x + child.getContentBounds().x > maxFar.x)
						maxFar.x = child.position.x + child.getContentBounds().x;
					if ((child.position.y + child.getContentBounds().y ) > maxFar.y)
						maxFar.y = child.position.y + child.getContentBounds().y;
				}				
			}
		}
		// Turned back into a size relative to this widget's position.
		maxFar.x -= position.x;
		maxFar.y -= position.y;
		return maxFar;
	}
	
	public final void paint(Point origin,
										 Point size, Point contentOffset) 
	{
		paintClipped (origin, size, contentOffset,
				new Region (new Point(position.x, position.y),
						new Point (getSize().x, getSize().y)));
		Graphics g = getGraphics ();
		// The clip is reset to the whole screen so later painting is not limited to this widget's
		// rectangle.
		g.setClip(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
	}

	public final void paintClipped (Point origin, Point size,
			Point contentOffset, Region clip) 
	{
		Graphics g = getGraphics ();
		// Paints only if the widget lies wholly within the vertical range from origin.y to
		// origin.y plus size.y.
		if ((position.y + getSize().y) <= (origin.y + size.y)
				&& position.y >= origin.y)
		{
					Image tiledBg;
					Point contentBounds;
					Point drawAt = new Point (position.x - contentOffset.x,
							  position.y - contentOffset.y);
					if (marqueeMode != null && marqueeMode.equals("0"))
					{
						tiledBg = Utils.loadTiledImage("/bg_icon.png", size.x, getSize().y);
						// drawAt.y already subtracts contentOffset.y, so adding it back draws the
						// background at position.y.
						g.drawImage(tiledBg, drawAt.x, drawAt.y + contentOffset.y, 0|20);
					}
					else {
						// When not focused, a marquee in any other mode returns to offset 0.
						if (focused) 
						{
							if (this.parent.itemType != AppConfig.ITEM_TYPE_IMAGE_TEXT) {
								tiledBg = Utils.loadTiledImage("/bg_icon.png", size.x, getSize().y);
								g.drawImage (tiledBg, drawAt.x, drawAt.y + contentOffset.y, 0|20);
							}
						}
						else
							marqueeOffset = 0;
					}
					// Raising contentOffset.x by marqueeOffset moves every child left by that many
					// pixels.
					super.paintClipped (
							origin, size, 
							new Point (contentOffset.x - marqueeOffset, contentOffset.y), 
							clip);
					contentBounds = getContentBounds ();

				if (this.marqueeMode !=  null && marqueeMode.equals("0")) {
					// maxTicks 0 means no pause is running. At offset 0 a 50-tick pause starts
					// before scrolling. For example, with content 200 wide and 150 visible, the
					// offset grows until 200 minus the offset plus 4 is no longer above 150, which
					// happens at 54. A final pause then starts and offsetReset is set.
					if (RepaintTask.maxTicks == 0) {
						if (offsetReset) {
							marqueeOffset = 0;
							offsetReset = false;
							}
							if ((contentBounds.x - marqueeOffset + 4) > size.x - origin.x) {
								if (marqueeOffset == 0){
									RepaintTask.ticks = 0;
									RepaintTask.maxTicks = 50;
									MainCanvas.repaintPending = true;
								}
								else {
									RepaintTask.ticks = 0;
									RepaintTask.maxTicks = 0;
									MainCanvas.repaintPending = true;
								}
								++marqueeOffset;
							}
							else if (contentBounds.x > size.x - origin.x) {
								offsetReset = true;
								RepaintTask.ticks = 0;
								RepaintTask.maxTicks = 50;
								MainCanvas.repaintPending = true;
							}
						}
				}
				else {	
					// The same cycle, run only while focused: Counter times the pauses, and the
					// content is compared with the clip width using a 14-pixel margin.
					if (focused) {
						if (Counter.delay == 0) {
							if (offsetReset) {
								marqueeOffset = 0;
								offsetReset = false;
							}
							if ((contentBounds.x - marqueeOffset + 14) > clip.size.x ) {
								if (marqueeOffset == 0) {
									Counter.count = 0;
									Counter.delay = 50;
									MainCanvas.repaintPending = true;
								}
								else {
									Counter.count = 0;
									Counter.delay = 0;
									MainCanvas.repaintPending = true;
								}
								++marqueeOffset;
							}
							else if (contentBounds.x > clip.size.x) {
									offsetReset = true;
									Counter.count = 0;
									Counter.delay = 50;
									MainCanvas.repaintPending = true;
							}
						}
					}
				}

		}
	}

	public final void wrapLines (Vector lines, int width)
	{
		final int finalY = position.y + getSize().y;
		// lines must not be empty, since lastElement throws on an empty Vector.
		Point lastLine = (Point) lines.lastElement ();
		// If this widget's bottom lies within width of the last span's start, that span is
		// stretched to the bottom; otherwise a new span is added from the last span's end to the
		// bottom.
		if (finalY <= lastLine.x + width) {
			lastLine.y = finalY;
			lines.setElementAt (lastLine, lines.size () - 1);
		}
		else {
			lines.addElement (new Point (lastLine.y, finalY));
		}
	}
}
