/*
 * What the portal's renderers (ContentScreen, ActivationRenderer, EffectPool, Animator) draw
 * against: the fixed 176x220 screen, the header and footer bars and their heights, and the
 * session's fonts under the role names each renderer reads (titles in bold Arial, body text in
 * Arial, lists and small print in Sew, highlights in red Sew, soft-key labels in white Tahoma on
 * the footer). canvas is the session that text boxes (Sprite) are made with.
 */
package unnamed;

import java.util.Vector;

public final class RenderContext {
    public ActivationState canvas;
    public int width, height, headerHeight, footerHeight, topMargin, bottomMargin;
    public int SCREEN_WIDTH, SCREEN_HEIGHT, HEADER_HEIGHT, FOOTER_HEIGHT;

    public BitmapFont font, textFont, textMetrics, bodyFont, titleFont, smallFont, redFont, listFont;
    public BitmapFont namePaginator, bodyPaginator, titlePaginator, introPaginator, tablePaginator;
    public BitmapFont FONT_TITLE, FONT_SMALL, FONT_PARAGRAPH, FONT_CONTENT, FONT_LIST, FONT_ALT;
    private BitmapFont keyFont;

    public RenderContext(ActivationState session) {
        canvas = session;
        width = SCREEN_WIDTH = ScreenGraphics.getScreenWidth();
        height = SCREEN_HEIGHT = ScreenGraphics.getScreenHeight();
        headerHeight = topMargin = HEADER_HEIGHT = session.headerImage.getHeight();
        footerHeight = bottomMargin = FOOTER_HEIGHT = session.footerImage.getHeight();
        titleFont = FONT_TITLE = session.fontArialBold;
        font = textFont = textMetrics = bodyFont = FONT_PARAGRAPH = FONT_CONTENT = session.fontArial;
        namePaginator = bodyPaginator = titlePaginator = introPaginator = tablePaginator = session.fontArial;
        smallFont = listFont = FONT_SMALL = FONT_LIST = session.fontSew;
        redFont = FONT_ALT = session.fontSewRed;
        keyFont = session.fontTahoma;
    }

    public final void fillBackground(ScreenGraphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, width, height);
    }

    public final void drawBackground(ScreenGraphics g) {
        fillBackground(g, 0x7890C0);
    }

    public final void drawTopBar(ScreenGraphics g) {
        g.drawImage(canvas.headerImage, 0, 0);
    }

    public final void drawBottomBar(ScreenGraphics g) {
        g.drawImage(canvas.footerImage, 0, height - footerHeight);
    }

    public final void drawSoftKeys(ScreenGraphics g, String left, String right) {
        drawSoftKeys(g, left, null, right);
    }

    /**
     * Draws the soft-key labels on the footer: left at the left edge, center in the middle,
     * right at the right edge; a null label draws nothing.
     */
    public final void drawSoftKeys(ScreenGraphics g, String left, String center, String right) {
        int y = height - footerHeight + (footerHeight - keyFont.lineHeight) / 2;
        if (left != null) {
            keyFont.drawText(g, BitmapFont.toDisplay(left), 3, y);
        }
        if (center != null) {
            keyFont.drawText(g, BitmapFont.toDisplay(center), (width - keyFont.displayWidth(center)) / 2, y);
        }
        if (right != null) {
            keyFont.drawText(g, BitmapFont.toDisplay(right), width - 3 - keyFont.displayWidth(right), y);
        }
    }

    /**
     * Draws a small triangle at the top and at the bottom of the content area where there is more
     * to scroll to.
     */
    public final void drawArrows(ScreenGraphics g, boolean up, boolean down) {
        int x = width - 8;
        g.setColor(0x000000);
        for (int i = 0; i < 4; i++) {
            if (up) {
                g.drawLine(x - i, headerHeight + 2 + i, x + i, headerHeight + 2 + i);
            }
            if (down) {
                g.drawLine(x - i, height - footerHeight - 3 - i, x + i, height - footerHeight - 3 - i);
            }
        }
    }

    /**
     * Draws a scroll bar at the right edge of the content area with its thumb at index of items.
     */
    public final void drawScrollBar(ScreenGraphics g, Vector items, int index) {
        if (items == null || items.size() <= 1) {
            return;
        }
        int top = headerHeight + 2;
        int barHeight = height - footerHeight - 2 - top;
        int thumb = barHeight / items.size() > 4 ? barHeight / items.size() : 4;
        drawBar(g, width - 3, top, 2, barHeight, 0xDEDEDE);
        drawBar(g, width - 3, top + (barHeight - thumb) * index / (items.size() - 1), 2, thumb, 0x0000FF);
    }

    public static void drawBar(ScreenGraphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }
}
