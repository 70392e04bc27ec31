/*
 * Draws the portal's option and price menus and the personal-info text under the header: a title,
 * then visibleCount rows from first on, the selected row over the highlight image. An entry
 * "label#key" shows its label.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Keeps only the layout. Both methods start drawing 5 pixels below layout.headerHeight, and
 * neither clears the area first.
 */
public final class Animator {
    private RenderContext layout;

    public Animator(RenderContext layout) {
        this.layout = layout;
    }

    /**
     * Draws rows first to first + visibleCount - 1, stopping at the end of items. For example,
     * first = 3 and visibleCount = 4 with 5 items draws rows 3 and 4 only. Each row is as tall as
     * the highlight image.
     */
    public final void drawMenu(ScreenGraphics g, Vector items, int selected, int first, int visibleCount, String title) {
        int y = layout.headerHeight + 5;
        // Centres the title: (width - title width) / 2.
        layout.titleFont.drawText(g, BitmapFont.toDisplay(title), (layout.width - layout.titleFont.displayWidth(title)) / 2, y);
        y += layout.titleFont.lineHeight + 5;
        Image highlight = GameUtils.loadCachedImage("/bg_icon.png");
        Image bullet = GameUtils.loadCachedImage("/icon_default.png");
        for (int i = first; i < first + visibleCount && i < items.size(); i++) {
            String label = (String) items.elementAt(i);
            // Only the label is shown: "Help#help" shows "Help", and an entry with no '#' shows
            // whole.
            if (label.indexOf('#') >= 0) {
                label = label.substring(0, label.indexOf('#'));
            }
            BitmapFont f = layout.bodyFont;
            // Only the selected row gets the highlight image and the title font; the others use
            // the body font on no background.
            if (i == selected) {
                g.drawImage(highlight, 0, y);
                f = layout.titleFont;
            }
            // Centres the bullet vertically in the row's height.
            g.drawImage(bullet, 2, y + (highlight.getHeight() - bullet.getHeight()) / 2);
            f.drawText(g, BitmapFont.toDisplay(label), 4 + bullet.getWidth(), y + (highlight.getHeight() - f.lineHeight) / 2);
            y += highlight.getHeight();
        }
    }

    public final void drawInfo(ScreenGraphics g, String text) {
        // Wraps to width - 10 and draws from x = 5, so a 5-pixel margin is left on each side.
        Vector lines = layout.bodyFont.wrap(BitmapFont.toDisplay(text), layout.width - 10);
        int y = layout.headerHeight + 5;
        for (int i = 0; i < lines.size(); i++) {
            layout.bodyFont.drawText(g, (String) lines.elementAt(i), 5, y);
            y += layout.bodyFont.lineHeight;
        }
    }
}
