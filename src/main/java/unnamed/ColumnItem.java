/*
 * Builds a table-row item from an XML node. It reads position, size, font, border width and
 * colour, row height and a comma-separated list of column widths, then resolves that list into
 * pixel widths in columnWidths. Any width the list leaves over goes to columns that resolved to
 * zero, or is spread evenly over all columns when none did. Painting and line wrapping are left to
 * Widget.
 */
package unnamed;

import java.util.Vector;

public final class ColumnItem extends Widget {
	  public int span;
	  public int color;
	  public int itemHeight;
	  public String columnSpec;
	  public int[] columnWidths;

	  public ColumnItem() {
	    itemType = AppConfig.ITEM_TYPE_COLUMN;
	  }

	  public ColumnItem(Widget parent, Point offset, XmlNode node) {
	    itemType = AppConfig.ITEM_TYPE_COLUMN;
	    this.parent = parent;
	    position = offset;
	    Point p = new Point(AttributeParser.parseIntOr(node.getAttribute(AppConfig.X), 0),
	    		AttributeParser.parseIntOr(node.getAttribute(AppConfig.Y), 0));
	    if (p.x != 0 || p.y != 0) {
	      position = p;
	    }
	    // Width is resolved against the parent's width by parsePercent, while height is taken as
	    // given.
	    size = new Point(AttributeParser.parsePercent(parent.getSize().x, node.getAttribute(AppConfig.WIDTH),0),
	    		AttributeParser.parseIntOr(node.getAttribute(AppConfig.HEIGHT),0));
	    font = MainCanvas.fontManager.getFont((new FontKey(node)).toString());
	    // Defaults are border width 1 and row height 20.
	    span = AttributeParser.parseIntOr(node.getAttribute(AppConfig.ATTR_BORDER_WIDTH), 1);
	    color = Utils.parseColor(node.getAttribute(AppConfig.ATTR_BORDER_COLOR));
	    itemHeight = AttributeParser.parseIntOr(node.getAttribute(AppConfig.ATTR_ROW_HEIGHT), 20);
	    AttributeParser.parseAlign(node.getAttribute(AppConfig.ATTR_ALIGN));
	    columnSpec = node.getAttribute(AppConfig.TAG_TDW);
	    Vector widths = new Vector();
	    // Splits on commas: "a,b,c" yields "a" and "b" here and "c" after the loop, so there is
	    // always at least one entry.
	    for (int commaPos = columnSpec.indexOf(","); commaPos >= 0; commaPos = columnSpec.indexOf(",")) {
	    	widths.addElement(columnSpec.substring(0, commaPos));
	      columnSpec = columnSpec.substring(commaPos + 1);
	    }
	    
	    widths.addElement(columnSpec);
	    columnWidths = new int[widths.size()];
	    int totalWidth = 0;
	    int zeroCount = 0;
	    if (widths.size() > 0) {
	      for (int i = 0; i < widths.size(); i++) {
	    	  columnWidths[i] = AttributeParser.parsePercent(getSize().x, (String) widths.elementAt(i),0);
	        if (columnWidths[i] == 0) {
	          zeroCount++;
	        }
	        totalWidth += columnWidths[i];
	      }
	    }
	    // Leftover width goes first to zero-width columns. If a 300 px item resolves to 100,0,0,
	    // each zero column gets 200/2 = 100. If it resolves to 100,100, each column gains 50.
	    // Integer division may leave a few pixels unassigned, and nothing changes when the widths
	    // already fill the item.
	    if (getSize().x > totalWidth) {
	      int dW = getSize().x - totalWidth;
	      if (zeroCount > 0) {
	        for (int i = 0; i < columnWidths.length; i++) {
	          if (columnWidths[i] == 0) {
	            columnWidths[i] = dW / zeroCount;
	          }
	        }
	      } else {
	        for (int i = 0; i < columnWidths.length; i++) {
	          columnWidths[i] += dW / columnWidths.length;
	        }
	      }
	    }
	    bgColor = Utils.parseColor(node.getAttribute(AppConfig.ATTR_BGCOLOR));
	  }

	  public final Point getNextPosition() {
	    return new Point(position.x, position.y + getSize().y);
	  }

	  public final void paint(Point offset, Point viewSize, Point clipTopLeft) {
	    super.paint(offset, viewSize, clipTopLeft);
	  }

	  public final void wrapLines(Vector v, int lineLength) {
	    super.wrapLines(v, lineLength);
	  }
}
