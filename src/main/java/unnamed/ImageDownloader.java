/*
 * A thread that fetches one image from a Connector URL, hands it to the item that asked for it,
 * and has that item lay itself out again. Each constructor records one owner, copies its URL and
 * ignores the two int arguments. run checks the owners in a fixed order: screen, picture, link,
 * holder, then item. The public finished flag reports when the attempt is over.
 *
 * For the portal's ContentScreen it loads an album, game or HTML image into
 * ContentScreen.albumImages[index], and then lays the HTML page on screen out again from its start,
 * or the large image of the album's current cell with a progress bar (downloadedBytes of
 * downloadSize), keeping its bytes in imageUrls and then showing the file list
 * (MainMidlet.fileSelector) that saves them under the cell's name in imageNames. The image's name
 * (href) is ignored. cancelled drops the result.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Image;

import com.main.MainMidlet;

/**
 * Downloads the image of a single item on a background thread.
 */
public final class ImageDownloader extends Thread
{
    /** The item.*/
    public ImageItem item;
    /** The text item. */
    public ImageTextItem picture;
    /** The link.*/
    public IconItem link;

    /** The marquee holder.*/
    public Marquee holder;
    
    /*indicates if download finished*/
    public boolean finished = false;
    /* the image URL to download */
    public String url = "";

    /** The portal screen and the slot in its albumImages (-1: the large image). */
    public ContentScreen screen;
    public int index = -1;
    public boolean cancelled;

    public ImageDownloader(ContentScreen screen, String href, String url) {
        this.screen = screen;
        this.url = url;
    }

    public ImageDownloader(ContentScreen screen, String url, int index, int w, int h) {
        this.screen = screen;
        this.url = url;
        this.index = index;
    }

    /**
     * Downloads a single image
     *
     * @param link An icon item
     * @param window Unused
     * @param h Unused
     */
    public ImageDownloader(IconItem link, int window, int h) {
        this.link = link;
        this.url = link.url;
    }

    /**
     * Downloads a single image
     *
     * @param img An image item
     * @param w Unused
     * @param h Unused
     */
    public ImageDownloader(ImageItem img, int w, int h) {
        this.item = img;
        this.url = img.fileName;
    }

    /**
     * Downloads a single image
     *
     * @param paragraph An image-text item
     * @param window Unused
     * @param h Unused
     */
    public ImageDownloader(ImageTextItem paragraph, int window, int h) {
        this.picture = paragraph;
        this.url = paragraph.imageName;
    }

    /**
     * Downloads the image and hands it to the owning item.
     */
    public final void run() {
        // The loop body always runs once, because finished is set after the attempt whether it
        // succeeded or threw, so callers can poll it. If downloadImage throws, the assignment is
        // skipped, the owner keeps its old image and no layout call is made.
        synchronized(this) {
            while (!finished) {
                try {
                    if(screen != null) {
                        loadForScreen();
                    } else if(picture != null) {
                        picture.image = downloadImage(url);
                        picture.fitToImage();
                    } else if(link != null) {
                        link.image = downloadImage(url);
                        link.relayout();
                    } else if(holder != null) {
                        holder.icon = downloadImage(url);
                        holder.layout();
                    } else {
                        item.image = downloadImage(url);
                        item.finishLoad();
                    }
                } catch(Exception e) {
                    new StringBuffer().append("Error when download image:").append(e.getMessage()).append("; URL= ").append(url).toString();
                }
                finished = true;
            }
        }
    }

    private void loadForScreen() throws IOException {
        if (index >= 0) {
            Image image = downloadImage(url);
            if (!cancelled) {
                synchronized (screen.screenRefresher) {
                    ContentScreen.albumImages[index] = image;
                    if (screen.currentScreen.equals("SCREEN_VIEW_HTML") && ContentScreen.htmlPages.size() >= ContentScreen.htmlPageIndex) {
                        // The HTML page on screen is laid out again from its start, with the
                        // image, and recorded afresh with the pages after it.
                        ScrollState start = (ScrollState) ContentScreen.htmlPages.elementAt(ContentScreen.htmlPageIndex - 1);
                        ContentScreen.htmlItemIndex = start.itemIndex;
                        ContentScreen.htmlContentIndex = start.contentIndex;
                        ContentScreen.htmlPages.setSize(ContentScreen.htmlPageIndex - 1);
                    }
                }
            }
        } else {
            int slot = screen.albumColumn + screen.albumIndex * screen.albumColumns;
            ContentConnection c = (ContentConnection) Connector.open(url);
            DataInputStream dis = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                dis = c.openDataInputStream();
                ContentScreen.downloadSize = c.getLength() > 0 ? c.getLength() : 100L;
                byte[] chunk = new byte[512];
                int n;
                while (!cancelled && (n = dis.read(chunk)) > 0) {
                    baos.write(chunk, 0, n);
                    ContentScreen.downloadedBytes = Math.min(baos.size(), ContentScreen.downloadSize);
                    screen.screenRefresher.refresh();
                }
            } finally {
                c.close();
                if (dis != null) {
                    dis.close();
                }
            }
            if (!cancelled) {
                byte[] data = baos.toByteArray();
                ContentScreen.cachedImages[slot] = Image.createImage(data, 0, data.length);
                screen.imageUrls[slot] = data;
                screen.currentScreen = "SCREEN_VIEW_IMAGE_LANGE";
                MainMidlet.mDisplay.setCurrent(MainMidlet.fileSelector = new FileBrowser(MainMidlet.theMidlet));
            }
        }
        screen.screenRefresher.refresh();
    }

    /**
     * Downloads the image and create it
     *
     * @param url The URL to the image
     * @return The newly downloaded image pointer.
     * @throws IOException Error on the device.
     */
    private static Image downloadImage(String url) throws IOException {
        // Open a connection with the content location specified.
        ContentConnection c = (ContentConnection) Connector.open(url);

        DataInputStream dis = null;
        ByteArrayOutputStream baos = null;
        Image image;
        try {
            // Create an input stream for reading from the location.
            dis = c.openDataInputStream();
            // Declare the byte array variable to hold the content
            // of the image.
            byte[] data = null;

            // Retrieve the content length from the content connection.
            int contentLen = (int) c.getLength();

            // If the content length value is -1, this is considered
            // an unknown length. This case requires a
            // ByteArrayOutputStream which manages dynamic growth.
            if (contentLen != -1) {
                //Created a fixed size data array of the content legnth
                data = new byte[contentLen];
                //Loop through the read function on the DataInputStream
                //until all the bytes have been read.
                dis.readFully(data);
            } else {
                //This code block handles the case where the data size
                //is unspecified.
                baos = new ByteArrayOutputStream();

                //READ_BUFFER is the chunk size in bytes.
                int total = 0;
                // Worked trace: the first pass reads up to 512 bytes into the initial array, and
                // each later pass grows the array to total + 512, keeping its contents. After
                // reads of 512 and then 300 bytes, total is 812 in a 1324-byte array, and the loop
                // stops at the next read, which returns the end of the stream.
                int READ_BUFFER = 512;

                //Keep reading the data until the end of the stream.
                    data = new byte[READ_BUFFER];
                    int readdata = 0;
                    do {
                        // Growth is checked before every read, so the next read of READ_BUFFER
                        // bytes at offset total always fits.
                        if (data.length < total + READ_BUFFER) {
                            byte[] temp = new byte[total + READ_BUFFER];
                            System.arraycopy(data, 0, temp, 0, data.length);
                            data = temp;
                        }
                        readdata = dis.read(data, total, READ_BUFFER);
                        total += Math.max(readdata, 0);
                    } while (readdata >= 0);
                    // Only the bytes read are the image.
                    byte[] temp = new byte[total];
                    System.arraycopy(data, 0, temp, 0, total);
                    data = temp;
                }

                // Create a new image with the returned data.
                image = Image.createImage(data, 0, data.length);
        } finally {
            // Runs on success and on failure, closing the connection and then the stream; any
            // IOException still propagates to run, where it is caught.
            if (c != null) {
                c.close();
            }
            if (dis != null) {
                dis.close();
            }
            if (baos != null) {
                baos.close();
            }
        }

        return image;
    }
}
