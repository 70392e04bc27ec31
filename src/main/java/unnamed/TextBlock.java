/*
 * Lays out and draws a block of wrapped text inside a BorderBlock. The constructor reads
 * alignment, colspan and background colour attributes from an XmlNode, picks a BitmapFont through
 * MainCanvas.fontManager, and wraps the element's serialized content to the widget's width into a
 * Vector of lines. paint moves the block from content coordinates to screen coordinates, fills the
 * background, offsets each line by the alignment codes and draws it, then lets Widget paint the
 * children. getEndPosition and wrapLines serve the surrounding layout: where the next widget
 * starts, and the vertical extent of line groups.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextBlock extends Widget {
   /**
    * Horizontal alignment code from parseAlign: 0 shifts one pixel right, 1 centres, 2
    * right-aligns, 3 passes the block width to drawText; any other value acts like 0.
    */
   public int          horizontalAlign;
   /**
    * Vertical alignment code: 0 keeps the top, 1 centres the text height in the block, 2 aligns it
    * to the bottom.
    */
   public int          verticalAlign;
   /**
    * Colspan attribute value, 1 when the attribute is absent.
    */
   public int          colSpan;
   /**
    * Wrapped lines as Strings, built once in the constructor; a later width change does not rewrap
    * them.
    */
   private Vector      lines;

   public TextBlock(BorderBlock block, Point position, XmlNode element) {
      this.parent = block;
      this.position = position;
      this.horizontalAlign = AttributeParser.parseAlign(element.getAttribute(AppConfig.ATTR_A));
      this.verticalAlign = AttributeParser.parseVAlign(element.getAttribute(AppConfig.ATTR_VA));
      this.colSpan = AttributeParser.parseIntOr(element.getAttribute(AppConfig.ATTR_COLSPAN), 1);
      AttributeParser.parseIntOr(element.getAttribute(AppConfig.ATTR_ROWSPAN), 1);
      // The parsed background colour is kept in bgColor; paint skips the fill when it equals
      // AppConfig.COLOR_NONE.
      this.bgColor = Utils.parseColor(element.getAttribute(AppConfig.ATTR_BGCOLOR));
      this.font = MainCanvas.fontManager.getFont(FontManager.buildFontName(element));
      // Wraps to the width getSize reports at this point in construction.
      this.lines = this.getFont().wrapText(XmlConfig.serialize(element), this.getSize().x);
   }

   public final Point getEndPosition() {
      // The next widget starts right of this one after a gap equal to the span of the ColumnItem
      // owning the parent BorderBlock; the casts require that parent chain. E.g. x 10, width 50,
      // span 4 gives (64, y).
      return new Point(this.position.x + this.getSize().x + ((ColumnItem)((BorderBlock)this.parent).parent).span,
         this.position.y);
   }

   public final void paint(Point viewPos, Point viewSize, Point canvasPos) {
      Point drawPos = new Point(this.position.x, this.position.y);
      Graphics g = this.getGraphics();
      // Drawn only when the top-left corner is in the view: not past its right edge and vertically
      // within it.
      if(drawPos.x <= viewPos.x + viewSize.x && drawPos.y >= viewPos.y && drawPos.y <= viewPos.y + viewSize.y) {
         // Subtract the scroll offset and add the canvas origin to get screen coordinates.
         drawPos.x = drawPos.x - viewPos.x + canvasPos.x;
         drawPos.y = drawPos.y - viewPos.y + canvasPos.y;
         if(this.getBgColor() != AppConfig.COLOR_NONE) {
            g.setColor(this.getBgColor());
            g.fillRect(drawPos.x, drawPos.y, this.getSize().x, this.getSize().y);
         }

         // Own text is drawn only for a leaf block; a block with children leaves drawing to
         // super.paint.
         if(this.children == null || this.children.size() == 0) {
            // Total height of all wrapped lines; e.g. block height 40, text 20 and code 1 move the
            // text down by 10.
            int textHeight = this.getFont().getTextHeight(this.lines, 0);
            switch(this.verticalAlign) {
               case 0:
                  break;
               case 1:
                  drawPos.y += (this.getSize().y - textHeight) / 2;
                  break;
               case 2:
                  drawPos.y += this.getSize().y - textHeight;
                  break;
               default:
                  drawPos.y = this.position.y;
            }

            // Each line is placed from the block's left edge and the text's top, one font height
            // below the line before it.
            int lineX = drawPos.x;
            int lineY = drawPos.y;
            for(int lineNum = 0; lineNum < this.lines.size(); ++lineNum) {
               String line = (String)this.lines.elementAt(lineNum);
               drawPos.x = lineX;
               switch(this.horizontalAlign) {
                  case 0:
                     ++drawPos.x;
                     break;
                  case 1:
                     drawPos.x += (this.getSize().x - this.getFont().textWidth(line)) / 2;
                     break;
                  case 2:
                     // Before right-aligning, the stored width is clamped so the block stops at
                     // the screen edge.
                     if(drawPos.x + this.getSize().x > AppConfig.SCREEN_WIDTH) {
                        this.setWidth(AppConfig.SCREEN_WIDTH - drawPos.x);
                     }

                     drawPos.x = drawPos.x + (this.getSize().x - this.getFont().textWidth(line)) - 1;
                     break;
                  default:
                     ++drawPos.x;
               }

               drawPos.y = lineY + lineNum * this.getFont().getFontHeight();
               if(this.horizontalAlign == 3) {
                  this.getFont().drawText(g, line, drawPos, this.getSize().x);
               } else {
                  this.getFont().drawText(g, line, drawPos, 0);
               }
            }
         }
      }

      // Children are painted after the background and text, so they appear on top.
      super.paint(viewPos, viewSize, canvasPos);
   }

   /**
    * Extends the last (start,end) pair in lines to this block's bottom, or, when both the block's
    * top and bottom lie more than maxHeight past that pair's start, appends a pair starting at the
    * previous end. E.g. last (0,100), maxHeight 200, y 250, height 30: 280 and 250 exceed 200, so
    * (100,280) is appended.
    */
   public final void wrapLines(Vector lines, int maxHeight) {
      int blockBottom = this.position.y + this.getSize().y;
      Point lastLine = (Point)lines.lastElement();
      if(blockBottom > lastLine.x + maxHeight && this.position.y > lastLine.x + maxHeight) {
         lines.addElement(new Point(lastLine.y, blockBottom));
      } else {
         lastLine.y = blockBottom;
         lines.setElementAt(lastLine, lines.size() - 1);
      }

   }
}
