package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is a wrapper for graphics commands.  It doesn't use virtual
 * pixels.
 */
public final class ScreenGraphics 
{
    // Singleton instance of the class.
    private static ScreenGraphics instance = new ScreenGraphics();

    /**
     * Access method to the singleton instance of ScreenGraphics.
     * 
     * @return The singleton instance of screen graphics.
     */
    public static ScreenGraphics getInstance()
    {
        // graphics must be assigned before any drawing. Only setColor checks it for null; the
        // other methods call it directly.
        return instance;
    }
    
    /**
     * The Graphics object that all drawing commands are sent to.
     */ 
    public Graphics graphics;

    /**
     * Returns the fixed screen width.
     * @return the screen width in pixels
     */
    public static int getScreenWidth() 
    {
        // Layout code uses these fixed sizes, not the real canvas size, so content is laid out for
        // 176 by 220 on every device.
        return 176;
    }

    /**
     * Returns the fixed screen height.
     * @return the screen height in pixels
     */    
    public static int getScreenHeight() 
    {
        return 220;
    }

    /**
     * <p>This method changes the clip for drawing in the area
     * specified by the incoming parameters.</p>
     * 
     * @param x Is the x coordinate of leftmost corner of the clipSet area.
     * @param y Is the y coordinate of top corner of the clipSet area.
     * @param width Is the width of the clipSet area.
     * @param height Is the height of the clipSet area.
     */
    public final void setClip(int x, int y, int width, int height) 
    {
        // The clip stays on graphics until it is changed; drawImageAnchored resets it after each
        // image.
        graphics.setClip(x, y, width, height);
    }

   /**
    * Sets the current color used for drawing, if a Graphics object is
    * present.
    *
    * @param color the RGB color to set.
    */
    public final void setColor(int color)
    {
        if (graphics != null)
        {
            graphics.setColor(color);
        }
    }

    /**
     * This function fills a rectangle using the current color.
     *
     * @param x Is the X coordinate of the leftmost corner of the rectangle.
     * @param y Is the Y coordinate of the topmost corner of the rectangle.
     * @param width Is the width of the rectangle.
     * @param height Is the height of the rectangle.
     */
    public final void fillRect(int x, int y, int width, int height) 
    {
    	graphics.fillRect(x, y, width, height);
    }

    /**
     * Draws a line between coordinates passed.
     *
     * @param x0 Is the x coordinate of the starting point of the line.
     * @param y0 Is the y coordinate of the starting point of the line.
     * @param x1 Is the x coordinate of the ending point of the line.
     * @param y1 Is the y coordinate of the ending point of the line.
     */
    public final void drawLine(int x0, int y0, int x1, int y1) 
    {
      graphics.drawLine(x0, y0, x1, y1);
    }

    /**
     * Draws a vertical line going downwards from coordinates passed.  It does
     * this by calling drawLine with the y1 value calculated by adding
     * <code>length</code> to <code>y0</code>.
     *
     * @param x0 Is the x coordinate of the starting point of the line.
     * @param y0 Is the y coordinate of the starting point of the line.
     * @param length is the length of the vertical line measured from y0.
     */
    public final void drawVerticalLine(int x0, int y0, final int length) 
    {
        // The -1 makes the line cover exactly length pixels: y0 10 with length 5 draws rows 10 to
        // 14.
        graphics.drawLine(x0, y0, x0, y0 + length - 1);
    }

    /**
     * Draws a rectangle outline passed in parameters leaving the inside of
     * the rectangle intact.
     *
     * @param x Is the x coordinate of the leftmost corner of the rectangle.
     * @param y Is the y coordinate of the topmost corner of the rectangle.
     * @param width Is the width of the rectangle.
     * @param height Is the height of the rectangle.  
     *
     */
    public final void drawRect(int x, int y, int width, int height) 
    {
        // MIDP drawRect outlines width + 1 by height + 1 pixels, while fillRect covers exactly
        // width by height.
        graphics.drawRect(x, y, width, height);
    }

    /**
     * Draws the image at x and y using its top-left corner.
     *
     * @see #drawImageAnchored(Image, int, int, int)
     * @param image to draw.
     * @param x coordinate to draw.
     * @param y coordinate to draw.
     */
    public final void drawImage(Image image, int x, int y) 
    {
        drawImageAnchored(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the image at the given anchor point, if the image is not null.
     *
     * @param image to draw.
     * @param x Is the x coordinate to place the image.
     * @param y Is the y coordinate to place the image.
     * @param anchor Is the anchor place where specified parameters describe the
     *        description of the image placement.  For example, VCENTER | HCENTER
     *        means the center of the image goes to the x, y coordinate
     *        specified.
     */
    public final void drawImageAnchored(Image image, int x, int y, int anchor) 
    {
        // A null image draws nothing and leaves the clip as it was.
        if (image != null)
        {
        	// Any clip set by the caller is lost after each image, so code that draws clipped
        	// content must set the clip again after drawing an image.
        	graphics.drawImage(image, x, y, anchor);
        	// reset the clip to the full screen
            this.setClip(0, 0, ScreenGraphics.getScreenWidth(), ScreenGraphics.getScreenHeight());
        }
    }
}
