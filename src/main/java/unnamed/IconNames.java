/*
 * Holds the media control icon file names as mutable static strings; iconPause and iconPauseAlt
 * both name pause.png.
 */
package unnamed;

public final class IconNames {
   public static String iconDownload = "download.png";
   public static String iconPauseAlt = "pause.png";
   public static String iconPause;
   public static String iconPrevious;
   public static String iconNext;
   public static String iconPlay;
   public static String iconVolume;

   static {
      iconPlay = "play.png";
      iconPause = "pause.png";
      iconPrevious = "previous.png";
      iconNext = "next.png";
      iconVolume = "volume.png";
   }
}
