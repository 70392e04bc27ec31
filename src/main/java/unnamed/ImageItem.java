/*
 * Displays one image in the widget tree, either from a bundled resource or, for names starting
 * with http, via an ImageDownloader started with the target size while a placeholder is shown. Two
 * constructors build the item from an XmlNode's attributes or from explicit values; both choose
 * the image, fall back to a default icon when the resource is missing, and grow the widget to fit
 * the image plus padding. finishLoad waits for an enclosing UiPage to stop loading, regrows
 * the size and calls layoutChildren. paint and measure share the alignment arithmetic against the
 * parent's box and register a HitRegion when the item has an action.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Widget {
   /**
    * Current picture, possibly the placeholder; null only when even the fallback resource failed
    * to load.
    */
   public Image           image;
   /**
    * True by default: the next widget goes below this one. When false, getEndPosition tries to
    * place it to the right.
    */
   private boolean        inline;
   /**
    * 0 top, 1 centred, 2 bottom-aligned within the parent's box; other values keep the item's own
    * y.
    */
   private int            verticalAlign;
   /**
    * Pixels added on each side of the image when sizing; a non-zero value also centres the image
    * in the widget when painting.
    */
   private int            padding;
   /**
    * Horizontal alignment code: 0 own x, 1 centred, 2 right-aligned within the parent; other
    * values keep own x.
    */
   private int            hAlign;
   public String          fileName;

   /**
    * Creates an item with no image, inline layout and no padding; every other field keeps its
    * default.
    */
   public ImageItem() {
      this.itemType = AppConfig.ITEM_TYPE_IMAGE;
      this.inline = true;
      this.padding = 0;
   }

   public ImageItem(Widget parent, Point position, XmlNode element) {
      this.itemType = AppConfig.ITEM_TYPE_IMAGE;
      this.parent = parent;
      this.position = position;
      // Explicit x/y attributes replace the flow position only when at least one is non-zero, so
      // x=0,y=0 keeps the passed position.
      Point pos = new Point(AttributeParser.parseIntOr(element.getAttribute(AppConfig.X), 0),
         AttributeParser.parseIntOr(element.getAttribute(AppConfig.Y), 0));
      if(pos.x != 0 || pos.y != 0) {
         this.position = pos;
      }

      // Width and height are derived from the parent's size and the width/height attributes.
      this.size = new Point(AttributeParser.parsePercent(parent.getSize().x, element.getAttribute(AppConfig.WIDTH), 1),
         AttributeParser.parsePercent(parent.getSize().y, element.getAttribute(AppConfig.HEIGHT), 1));
      this.key = element.getAttribute(AppConfig.ATTR_ID);
      this.hAlign = AttributeParser.parseAlign(element.getAttribute(AppConfig.ATTR_A));
      this.verticalAlign = AttributeParser.parseVAlign(element.getAttribute(AppConfig.ATTR_VA));
      this.inline = AttributeParser.parseBooleanOr(element.getAttribute(AppConfig.ATTR_INLINE), true);
      this.lineBreak = AttributeParser.parseIntOr(element.getAttribute(AppConfig.ATTR_LINE_BREAK), 1);
      // The ATTR_AS flag, default true, is stored in hidden and later chooses the local load path.
      this.hidden = AttributeParser.parseBooleanOr(element.getAttribute(AppConfig.ATTR_AS), true);
      this.padding = AttributeParser.parseIntOr(element.getAttribute(AppConfig.SPACE), 0);
      // The element's serialized content names the image; the src attribute is read only when that
      // is null or empty.
      this.fileName = XmlConfig.serialize(element);
      if(this.fileName == null || this.fileName.equals("")) {
         this.fileName = element.getAttribute(AppConfig.SRC);
      }
      // With neither, the item shows whiteimg.png, as the other constructor does.
      if(this.fileName == null) {
         this.fileName = "whiteimg.png";
      }

      this.applyAttributes(element);
      // Remote image: show the bundled placeholder now, size the widget to it, and start an
      // ImageDownloader for the current target size.
      if(this.fileName.startsWith("http")) {
         this.image = Utils.loadImage("/noimage.png");
         if(this.image != null) {
            // Sizing only grows: a 40-wide image with padding 3 needs 46, so a 30-wide widget
            // becomes 46 while a 60-wide one stays 60.
            if(this.image.getWidth() + 2 * this.padding > this.getSize().x) {
               this.setWidth(this.image.getWidth() + 2 * this.padding);
            }

            if(this.image.getHeight() + 2 * this.padding > this.getSize().y) {
               this.setHeight(this.image.getHeight() + 2 * this.padding);
            }
         }

         // The downloader receives the size after placeholder growth, so a large placeholder also
         // enlarges the download target.
         ImageDownloader loader = new ImageDownloader(this, this.getSize().x, this.getSize().y);
         loader.start();
      } else {
         // With hidden false the image is loaded through the cache at the widget size; otherwise
         // the file is loaded at its natural size. Both fall back to icon_default.png.
         if(!this.hidden) {
            this.image = Utils.loadTiledImageWithCache(
               new StringBuffer().append("/").append(this.fileName).toString(), this.getSize().x, this.getSize().y,
               false);
            this.image = this.image == null ? Utils.loadImage("/icon_default.png") : this.image;
         } else {
            this.image = Utils.loadImage(new StringBuffer().append("/").append(this.fileName).toString());
            this.image = this.image == null ? Utils.loadImage("/icon_default.png") : this.image;
         }

         if(this.image != null) {
            if(this.image.getWidth() + 2 * this.padding > this.getSize().x) {
               this.setWidth(this.image.getWidth() + 2 * this.padding);
            }

            if(this.image.getHeight() + 2 * this.padding > this.getSize().y) {
               this.setHeight(this.image.getHeight() + 2 * this.padding);
            }
         }
      }

   }

   /**
    * The second argument is stored as position and the third as size.
    */
   public ImageItem(Widget parent, Point position, Point size, int align, int lineBreak, boolean immediate,
                    String imageName) {
      this.itemType = AppConfig.ITEM_TYPE_IMAGE;
      this.parent = parent;
      this.position = position;
      this.size = size;
      this.hAlign = align;
      this.lineBreak = lineBreak;
      this.hidden = immediate;
      this.fileName = imageName;
      this.inline = true;
      this.padding = 0;
      // A null or empty name becomes whiteimg.png, so the startsWith check below always has a
      // string.
      if(this.fileName == null || this.fileName.equals("")) {
         this.fileName = "whiteimg.png";
      }

      if(this.fileName.startsWith("http")) {
         this.image = Utils.loadImage("/noimage.png");
         if(this.image != null) {
            if(this.image.getWidth() + 2 * this.padding > this.getSize().x) {
               this.setWidth(this.image.getWidth() + 2 * this.padding);
            }

            if(this.image.getHeight() + 2 * this.padding > this.getSize().y) {
               this.setHeight(this.image.getHeight() + 2 * this.padding);
            }
         }

         ImageDownloader loader = new ImageDownloader(this, this.getSize().x, this.getSize().y);
         loader.start();
      } else {
         if(!this.hidden) {
            this.image = Utils.loadTiledImageWithCache(
               new StringBuffer().append("/").append(this.fileName).toString(), this.getSize().x, this.getSize().y,
               false);
            this.image = this.image == null ? Utils.loadImage("/icon_default.png") : this.image;
         } else {
            this.image = Utils.loadImage(new StringBuffer().append("/").append(this.fileName).toString());
            this.image = this.image == null ? Utils.loadImage("/icon_default.png") : this.image;
         }

         // Padding is 0 in this constructor, so these checks simply grow the widget to the image
         // size.
         if(this.image.getWidth() + this.padding > this.getSize().x) {
            this.size.x = this.image.getWidth() + this.padding;
         }

         if(this.image.getHeight() + this.padding > this.getSize().y) {
            this.setHeight(this.image.getHeight() + this.padding);
         }
      }

   }

   /**
    * Walks parent links to the root widget; the wait below applies only when that root is a
    * UiPage, identified by ITEM_TYPE_PAGE.
    */
   public final void finishLoad() {
      Widget root;
      for(root = this; root.parent != null; root = root.parent) {
         ;
      }

      // wait until the owning list screen has finished loading
      if(root.itemType == AppConfig.ITEM_TYPE_PAGE) {
         // Blocks the calling thread, polling every 100 ms until loading is false; an interrupt
         // only cuts one sleep short.
         while(((UiPage)root).loading) {
            try {
               Thread.yield();
               Thread.sleep(100L);
            } catch(InterruptedException ignored) {
            }
         }
      }

      // Grows the widget to the image now held, then calls layoutChildren with the new size.
      if(this.image.getWidth() + 2 * this.padding > this.getSize().x) {
         this.setWidth(this.image.getWidth() + 2 * this.padding);
      }

      if(this.image.getHeight() + 2 * this.padding > this.getSize().y) {
         this.setHeight(this.image.getHeight() + 2 * this.padding);
      }

      this.layoutChildren();
   }

   /**
    * With no image, or inline, the next widget starts one pixel below at the same x. Otherwise it
    * goes one pixel right if another image width plus padding still fits before SCREEN_WIDTH, else
    * to x 0 two pixels below. E.g. x 0, width 100, image 80, padding 0, screen 240: 180 < 240
    * gives (101, y).
    */
   public final Point getEndPosition() {
      if(this.image == null) {
         return new Point(this.position.x, this.position.y + this.getSize().y + 1);
      } else if(this.inline) {
         return new Point(this.position.x, this.position.y + this.getSize().y + 1);
      } else {
         int rightEdge = this.position.x + this.getSize().x;
         return rightEdge + this.image.getWidth() + 2 * this.padding < AppConfig.SCREEN_WIDTH
            ? new Point(rightEdge + 1, this.position.y) :
            new Point(0, this.position.y + this.getSize().y + 2);
      }
   }

   /**
    * Computes the same aligned origin as paint, but y always ends as position.y, and draws at
    * content coordinates with no viewport translation; the hotspot has the image's own size.
    */
   public final void measure() {
      Point origin = new Point();
      // Centring example: parent at x 20, width 200, image 60 gives 20 + (200 - 60) / 2 = 90; code
      // 2 gives 20 + 140 = 160. With no image the item's own x is kept.
      switch(this.hAlign) {
         case 0:
            origin.x = this.position.x;
            break;
         case 1:
            if(this.image == null) {
               origin.x = this.position.x;
            } else {
               origin.x =
                  this.parent.position.x + (this.parent.getSize().x - this.image.getWidth()) /
                     2;
            }
            break;
         case 2:
            if(this.image == null) {
               origin.x = this.position.x;
            } else {
               origin.x = this.parent.position.x + (this.parent.getSize().x - this.image.getWidth());
            }
            break;
         default:
            origin.x = this.position.x;
      }

      switch(this.verticalAlign) {
         case 0:
            origin.y = this.position.y;
            break;
         case 1:
            if(this.image == null) {
               origin.y = this.position.y;
            } else {
               origin.y = this.parent.position.y +
                  (this.parent.getSize().y - this.image.getHeight()) / 2;
            }
            break;
         case 2:
            if(this.image == null) {
               origin.y = this.position.y;
            } else {
               origin.y = this.parent.position.y + (this.parent.getSize().y - this.image.getHeight());
            }
            break;
         default:
            origin.y = this.position.y;
      }
      origin.y = this.position.y;
      Graphics gc = this.getGraphics();
      if(this.image != null) {
         if(this.hasAction) {
            MainCanvas.addHotspot(
               new HitRegion(origin.x, origin.y, this.image.getWidth(), this.image.getHeight(),
                  this.okAction, this.okActionParam, this.getKey()));
         }

         // Anchor 20 is Graphics.TOP | Graphics.LEFT, so origin is the image's top-left corner.
         gc.drawImage(this.image, origin.x, origin.y, 20);
      }

   }

   /**
    * Recomputes the aligned position the same way as measure, then draws translated into screen
    * coordinates.
    */
   public final void paint(Point viewPort, Point viewSize, Point clip) {
      Point position = new Point();
      switch(this.hAlign) {
         case 0:
            position.x = this.position.x;
            break;
         case 1:
            if(this.image == null) {
               position.x = this.position.x;
            } else {
               position.x =
                  this.parent.position.x + (this.parent.getSize().x - this.image.getWidth()) /
                     2;
            }
            break;
         case 2:
            if(this.image == null) {
               position.x = this.position.x;
            } else {
               position.x = this.parent.position.x + (this.parent.getSize().x - this.image.getWidth());
            }
            break;
         default:
            position.x = this.position.x;
      }

      switch(this.verticalAlign) {
         case 0:
            position.y = this.position.y;
            break;
         case 1:
            if(this.image == null) {
               position.y = this.position.y;
            } else {
               position.y = this.parent.position.y +
                  (this.parent.getSize().y - this.image.getHeight()) / 2;
            }
            break;
         case 2:
            if(this.image == null) {
               position.y = this.position.y;
            } else {
               position.y = this.parent.position.y + (this.parent.getSize().y - this.image.getHeight());
            }
            break;
         default:
            position.y = this.position.y;
      }

      Graphics g = this.getGraphics();
      // Drawn only if an image exists, its left edge is not past the view's right edge, and its
      // top or bottom falls within the view vertically.
      // One that reaches from above the view to below it is drawn too.
      if(this.image != null && position.x <= viewPort.x + viewSize.x
         && (position.y >= viewPort.y && position.y <= viewPort.y + viewSize.y
            || position.y < viewPort.y && position.y + this.getSize().y > viewPort.y + viewSize.y
            || position.y + this.getSize().y >= viewPort.y
               && position.y + this.getSize().y <= viewPort.y + viewSize.y)) {
         // Screen y of the item's top, clamped to the canvas top: clip.y 30, position.y 100,
         // viewPort.y 110 gives 20, raised to 30.
         int clipY = clip.y + position.y - viewPort.y;
         if(clipY < clip.y) {
            clipY = clip.y;
         }

         g.setClip(viewPort.x, clipY, viewSize.x, this.getSize().y);

         // A focused item gets a red outline at its screen position, two pixels shorter than the
         // widget.
         if(this.focused) {
            g.setColor(AppConfig.COLOR_RED);
            g.drawRect(position.x, clip.y + position.y - viewPort.y, this.getSize().x,
               this.getSize().y - 2);
         }

         // This hotspot spans the full view width and height from the clipped top, not just the
         // image.
         if(this.hasAction) {
            MainCanvas.addHotspot(
               new HitRegion(viewPort.x, clipY, viewSize.x, viewSize.y,
                  this.okAction, this.okActionParam, this.getKey()));
         }

         // Without padding the image is drawn at the aligned corner; with padding it is centred in
         // the widget box, e.g. width 50 and image 40 shift it 5 right.
         if(this.padding == 0) {
            g.drawImage(this.image, position.x, clip.y + position.y - viewPort.y, 20);
         } else {
            g.drawImage(this.image, position.x + (this.getSize().x - this.image.getWidth()) / 2,
               clip.y + position.y - viewPort.y +
                  (this.getSize().y - this.image.getHeight()) /
                     2, 20);
         }
         // The clip goes back to the whole screen, so the items painted after this one are not
         // cut to it.
         g.setClip(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);

      }
   }

   /**
    * Extends or splits the last (start,end) pair in pageRanges at this item's bottom. With an
    * image a new pair starts only when both top and bottom lie past start + maxWidth; without one,
    * when the bottom does and the last pair does not start at 0. E.g. last (0,300), maxWidth 200,
    * no image, bottom 350: start is 0, so the pair becomes (0,350).
    */
   public final void wrapLines(Vector pageRanges, int maxWidth) {
      if(this.image != null) {
         int itemBottom = this.position.y + this.getSize().y;
         Point block = (Point)pageRanges.lastElement();
         if(itemBottom > block.x + maxWidth && this.position.y > block.x + maxWidth) {
            pageRanges.addElement(new Point(block.y, itemBottom));
         } else {
            block.y = itemBottom;
            pageRanges.setElementAt(block, pageRanges.size() - 1);
         }

      } else {
         int itemBottom = this.position.y + this.getSize().y;
         Point block = (Point)pageRanges.lastElement();
         if(itemBottom > block.x + maxWidth && block.x != 0) {
            pageRanges.addElement(new Point(block.y, itemBottom));
         } else {
            block.y = itemBottom;
            pageRanges.setElementAt(block, pageRanges.size() - 1);
         }

      }
   }
}
