/*
 * Loads per-character metrics for one bitmap font from /font/font_<name>.dat: a short count, then
 * that many pairs of short glyph width and strip x offset. On failure the error is swallowed and the
 * arrays stay null or partly filled.
 */
package unnamed;

import java.io.DataInputStream;

public final class FontData {
   public int[] glyphWidths;
   public int[] glyphOffsets;

   public FontData(String fontName) {
      try {
         DataInputStream de = new DataInputStream(this.getClass()
            .getResourceAsStream(
               new StringBuffer().append("/font/font_").append(fontName).append(".dat").toString()));
         short charCount = de.readShort();
         this.glyphWidths = new int[charCount];
         this.glyphOffsets = new int[charCount];

         for(int i = 0; i < charCount; ++i) {
            // Shorts are sign-extended, so stored values above 32767 read back negative.
            this.glyphWidths[i] = de.readShort();
            this.glyphOffsets[i] = de.readShort();
         }

         de.close();
      } catch(Exception ignored) {
         new StringBuffer().append("Error when loading font data: /font/font_").append(fontName).append(".dat")
            .toString();
      }

   }
}
