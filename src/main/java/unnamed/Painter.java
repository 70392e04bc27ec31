/*
 * Singleton wrapper around a Graphics object that callers must assign to graphics before drawing.
 * Image drawing skips null images and afterwards resets the clip to the full screen size from
 * AppConfig, so a clip set earlier lasts only until the next image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {
   private static Painter instance = new Painter();
   public Graphics graphics;

   public static Painter getInstance() {
      return instance;
   }

   /**
    * Anchor 20 is Graphics.TOP | Graphics.LEFT, placing the image's top-left at x,y.
    */
   public final void drawImage(Image image, int x, int y) {
      this.drawImageAt(image, x, y, 20);
   }

   private void drawImageAt(Image img, int x, int y, int anchor) {
      if(img != null) {
         this.graphics.drawImage(img, x, y, anchor);
         this.setClip(0, 0, getScreenWidth(), getScreenHeight());
      }
   }

   public final void fillRect(int x, int y, int width, int height) {
      this.graphics.fillRect(x, y, width, height);
   }

   private static int getScreenHeight() {
      return AppConfig.SCREEN_HEIGHT;
   }

   private static int getScreenWidth() {
      return AppConfig.SCREEN_WIDTH;
   }

   public final void setClip(int x, int y, int width, int height) {
      this.graphics.setClip(x, y, width, height);
   }

   /**
    * Unlike the other methods, a null graphics is tolerated here by doing nothing.
    */
   public final void setColor(int color) {
      if(this.graphics != null) {
         this.graphics.setColor(color);
      }

   }
}
