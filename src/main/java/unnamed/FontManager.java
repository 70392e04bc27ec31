/*
 * Loads the bitmap fonts named in the agent properties and looks them up by name. load first reads
 * every FontData listed under font.data, then builds a BitmapFont for each font.names entry from
 * its PNG and the FontData it refers to, and picks font.default; load must run before getFont.
 * buildFontName turns an element's font attributes into a lookup key, and getFont falls back to
 * the default font for unknown names.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class FontManager {
   public BitmapFont              defaultFont;
   public Hashtable               fontData;
   public Hashtable               fontsByName;

   public final void load() {
      this.fontData = new Hashtable();
      this.fontsByName = new Hashtable();
      new Utils();
      String[] fontDataNames = Utils.splitString((String)AppConfig.agentProperties.get("font.data"), ",");

      int i;
      for(i = 0; i < fontDataNames.length; ++i) {
         String fontName = fontDataNames[i];
         this.fontData.put(fontName, new FontData(fontName));
      }

      new Utils();
      String[] fontNames = Utils.splitString((String)AppConfig.agentProperties.get("font.names"), ",");

      // entries are "fontName:dataName"
      for(i = 0; i < fontNames.length; ++i) {
         String fontDataStr;
         int splitPos = (fontDataStr = fontNames[i]).indexOf(":");
         String fontFileName = fontDataStr.substring(0, splitPos);
         String dataFileName = fontDataStr.substring(splitPos + 1);
         Image fontImageData = Utils.loadImage(
            new StringBuffer().append("/font/font_").append(fontFileName).append(".png").toString());
         // A data name not loaded above makes the table return null for the FontData.
         BitmapFont font = new BitmapFont(fontFileName, (FontData)this.fontData.get(dataFileName),
            fontImageData);
         this.fontsByName.put(fontFileName, font);
      }

      // Null when font.default names no loaded font, and then getFont returns null for unknown
      // names.
      this.defaultFont = (BitmapFont)this.fontsByName.get((String)AppConfig.agentProperties.get("font.default"));
      System.gc();
   }

   public final BitmapFont getFont(String fontName) {
      return this.fontsByName.containsKey(fontName) ? (BitmapFont)this.fontsByName.get(fontName) :
         this.defaultFont;
   }

   /**
    * Key is name, size, optional _bold, underscore and colour: f=arial, s=12, b=1, c=red gives
    * arial12_bold_red. Missing size or bold count as 0; a missing name or colour is appended by
    * StringBuffer as the text null.
    */
   public static String buildFontName(XmlNode status) {
      String fontName = status.getAttribute(AppConfig.KEY_F);
      int fontSize = AttributeParser.parseIntOr(status.getAttribute(AppConfig.KEY_S), 0);
      String fontColor = status.getAttribute(AppConfig.KEY_C);
      int bold = AttributeParser.parseIntOr(status.getAttribute(AppConfig.KEY_B), 0);
      StringBuffer buffer = new StringBuffer();
      buffer.append(fontName);
      buffer.append(fontSize);
      buffer.append(bold == 1 ? "_bold" : "");
      buffer.append("");
      buffer.append("_");
      buffer.append(fontColor);
      return buffer.toString();
   }
}
