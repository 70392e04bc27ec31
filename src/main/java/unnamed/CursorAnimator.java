/*
 * Produces a 12-frame cursor animation: each call loads one of three cursor images in turn, and
 * frame groups 1 to 3 use a 16x16 copy rotated by Sprite transform 5, 3 or 6 (90, 180, 270
 * degrees). E.g. index 4 gives cursor30.png rotated 90 degrees.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CursorAnimator {
   private static int frameIndex = 0;
   public static boolean animating = false;
   private static Image frame;

   public static Image nextFrame() {
      if(frameIndex == 12) {
         frameIndex = 0;
      }

      int quarterTurn = frameIndex / 3;
      switch(frameIndex % 3) {
         case 0:
            frame = Utils.loadImage("/cursor.png");
            break;
         case 1:
            frame = Utils.loadImage("/cursor30.png");
            break;
         case 2:
            frame = Utils.loadImage("/cursor60.png");
      }

      switch(quarterTurn) {
         case 1:
            frame = Image.createImage(frame, 0, 0, 16, 16, 5);
            break;
         case 2:
            frame = Image.createImage(frame, 0, 0, 16, 16, 3);
            break;
         case 3:
            frame = Image.createImage(frame, 0, 0, 16, 16, 6);
      }

      ++frameIndex;
      return frame;
   }
}
