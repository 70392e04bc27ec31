package unnamed;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ContentScreen
  extends GameUtils
  implements Screen
{
  public Stack history;
  public ActivationState session;
  public BitmapFont font;
  public BitmapFont canvasPainter;
  public RenderContext layout;
  public int contentHeight = 0;
  public int screenHeight = 0;
  public Vector pendingItems = null;
  public Vector albumRows;
  public Vector entries;
  public int gridRow = 0;
  public int columnCount = 0;
  public int frameCounter = 0;
  public int columnCount2 = 0;
  public Vector entryRows;
  public String currentScreen = "";
  public Vector messages;
  public Vector listItems;
  public int currentPage = 0;
  public int listVisibleCount = 0;
  public int entryTopRow = 0;
  public int entryRowCount = 0;
  public int contactOffset = 0;
  public Vector commands;
  public String listMode = "";
  public int freeSmsIndex = 0;
  public int bonus = 0;
  public int combo = 0;
  public ParamItem currentParam;
  public Vector choiceOptions;
  public Vector priceItems;
  public Image backgroundImage;
  public Vector history2;
  public Image iconImage;
  public static Image[] albumImages;
  public int albumColumns = 0;
  public int albumIndex = 0;
  public int albumColumn = 0;
  public int albumRowIndex = 0;
  public int albumVisibleRows = 0;
  public Vector albumPages;
  public int energy = 0;
  public int gameVisibleCount = 0;
  public Vector gameItems;
  public int gameIndex = 0;

  private void paintGrid(ScreenGraphics g) {
    int i = layout.topMargin + 3;
    int j = 0;
    // Left offset that centres the grid horizontally; any leftover width is split evenly between
    // both sides.
    int k = (layout.width - albumColumns * GridCell.cellWidth) / 2;
    // Requires albumRowIndex + albumVisibleRows to be no more than albumPages.size(), or elementAt
    // throws.
    for (int m = albumRowIndex; m < albumRowIndex + albumVisibleRows; m++) {
      Vector rowImages = (Vector)albumPages.elementAt(m);
      int i1 = i + j * GridCell.cellHeight;
      for (int n = 0; n < rowImages.size(); n++) {
        // Album images are stored flat, row by row, so cell (m, n) is at n + m * albumColumns;
        // each page row must hold no more than albumColumns entries.
        Image image = albumImages[n + m * albumColumns];
        // The selection frame is drawn before the image, so the image paints over it.
        if ((m == albumIndex) && (n == albumColumn))
          drawFrame(g, 7434609, k + GridCell.cellWidth * n, i1, k + GridCell.cellWidth * n + GridCell.cellWidth, i1 + GridCell.cellHeight);
        if (image != null) {
          g.drawImage(image, k + GridCell.cellWidth * n + (GridCell.cellWidth - image.getWidth()) / 2, i1 + (GridCell.cellHeight - image.getHeight()) / 2);
        }
      }
      j++;
    }
  }

  private void paintList(ScreenGraphics g) {
    int margin = layout.topMargin;
    int index = 0;
    int itemHeight;
    // Three items fit per page; images get 16 pixels less than a slot. With 300 usable pixels,
    // itemHeight is 100 and maxImageHeight is 84.
    int maxImageHeight = (itemHeight = (layout.height - layout.topMargin - layout.bottomMargin) / 3) - 16;

    // Bounded by albumImages as well, so gameItems past the loaded images are never drawn.
    for (int i = energy; i < energy + gameVisibleCount && i < albumImages.length; i++) {
      boolean hasImage = false;
      ListItem ent = (ListItem)gameItems.elementAt(i);
      Image img;
      if ((img = albumImages[i]) != null) {
        hasImage = true;
      }
      int imageWidth;
      if (hasImage) {
        if (img.getHeight() > maxImageHeight) {
          int scaledHeight = maxImageHeight;
          // Keeps the aspect ratio: a 120x168 image with a limit of 84 becomes 60x84.
          int scaledWidth = img.getWidth() * scaledHeight / img.getHeight();
          img = EffectPool.scaleImage(img, scaledWidth, scaledHeight);
          imageWidth = scaledWidth;
        } else {
          maxImageHeight = img.getHeight();
          imageWidth = img.getWidth();
        }
      } else {
        // Items without an image get a 60x80 outlined placeholder of the same footprint.
        maxImageHeight = 80;
        imageWidth = 60;
      }

      g.setColor(16711680);
      // Separators go only under the first two slots; the third slot ends at the bottom margin.
      if (index < 2) {
        g.drawLine(15, margin + (index + 1) * itemHeight, layout.width - 15, margin + (index + 1) * itemHeight);
      }

      if (i == gameIndex) {
        drawFrame(g, 12566463, 5, margin + 3 + index * itemHeight, layout.width - 5, margin - 3 + (index + 1) * itemHeight);

        if (hasImage) {
          g.drawImage(img, 10, margin + 3 + index * itemHeight + 3);
        } else {
          drawFrame(g, 255, 10, margin + 3 + index * itemHeight + 3, 10 + imageWidth, margin + 3 + index * itemHeight + 3 + maxImageHeight);
        }
      } else if (hasImage) {
        g.drawImage(img, 10, margin + 3 + index * itemHeight + 3);
      } else {
        drawFrame(g, 255, 10, margin + 3 + index * itemHeight + 3, 10 + imageWidth, margin + 3 + index * itemHeight + 3 + maxImageHeight);
      }

      if (ent.titleLine != null) {
        layout.font.drawText(g, ent.titleLine, 10 + imageWidth + 10, margin + 3 + index * itemHeight + 3);
      }

      if (ent.subtitleLine != null) {
        layout.font.drawText(g, ent.subtitleLine, 10 + imageWidth + 10, margin + 3 + index * itemHeight + 5 + layout.font.lineHeight);
      }

      if (ent.detailLine != null) {
        // Text lines step down by one line height plus 2 extra pixels each.
        layout.font.drawText(g, ent.detailLine, 10 + imageWidth + 10, margin + 3 + index * itemHeight + 7 + 2 * layout.font.lineHeight);
      }

      // The price line is only shown when the price text does not start with "0".
      String rawPrice = (ent.price == null) ? "0x00" : ent.price; String priceText;
      if (!(priceText = priceLabel(rawPrice)).startsWith("0")) {
        layout.font.drawText(g, BitmapFont.localize("Gi\u00e1: "), 10 + imageWidth + 10, margin + 3 + index * itemHeight + 9 + 3 * layout
            .font.lineHeight);
        layout.font.drawText(g, BitmapFont.localize(priceText), 10 + imageWidth + 10 + layout.font
            .textWidth("Gi\u00e1: ") + 5, margin + 3 + index * itemHeight + 9 + 3 * layout.font.lineHeight);
      }

      index++;
    }
  }

  // Draws the outline of a rectangle in the given colour.
  private static void drawFrame(ScreenGraphics g, int color, int endY, int startX, int endY2, int startY) {
    g.setColor(color);
    g.drawLine(endY, startX, endY2, startX);
    g.setColor(color);
    g.drawLine(endY, startX, endY, startY);
    g.setColor(color);
    g.drawLine(endY2, startX, endY2, startY);
    g.setColor(color);
    g.drawLine(endY, startY, endY2, startY);
  }

  private void paintEntries(ScreenGraphics g) {
    int margin = layout.topMargin + 10;
    int row = 0;
    for (int i = entryTopRow; i < entryTopRow + entryRowCount; i++) {
      Vector rowItems = (Vector)entryRows.elementAt(i);
      int startY = margin + row * backgroundImage.getHeight();
      for (int j = 0; j < rowItems.size(); j++) {
        MenuItem ent;
        BitmapFont.normalize(BitmapFont.unescape((ent = (MenuItem)rowItems.elementAt(j)).label));

        // Falls back to /options.png when the entry has no icon path or its image cannot be
        // loaded.
        this.iconImage = (ent.iconPath == null ||
          loadCachedImage(new StringBuffer().append("/").append(ent.iconPath).toString()) == null) ?
          loadCachedImage("/options.png") :
          loadCachedImage(new StringBuffer().append("/").append(ent.iconPath).toString());

        String label;
        // Entries with these ids show their label as stored, without unescaping or normalizing.
        if (ent.id.equals("-2") || ent.id.equals("-3") || ent.id
          .equals("-4") || ent.id.equals("-5")) {
          label = ent.label;
        } else {
          label = BitmapFont.normalize(BitmapFont.unescape(ent.label));
        }
        // Only the selected cell gets the background highlight and may use two label lines; other
        // cells use one line, truncated.
        if (i == this.gridRow && j == this.columnCount) {
          g.drawImage(this.backgroundImage, 3 + this.backgroundImage
              .getWidth() * j, startY);
          g.drawImage(this.iconImage, 3 + this.backgroundImage
              .getWidth() * j + (this.backgroundImage
              .getWidth() - this.iconImage.getWidth()) / 2, startY);

          // A label too wide for the cell is split over two lines.
          if (this.canvasPainter
            .textWidth(label) > this.backgroundImage.getWidth()) {
            int firstSpace = label.indexOf(" ");
            int secondSpace;
            String firstLine;
            String secondLine;
            // Splitting at the second space keeps two words on the first line, so "a b c d"
            // becomes "a b" and "c d". With one space, the split is at that space; with none, the
            // label stays whole.
            if ((secondSpace = label.indexOf(" ", firstSpace + 1)) != -1) {
              firstLine = label.substring(0, secondSpace).trim();
              secondLine = label.substring(secondSpace + 1, label.length()).trim();
            } else if (firstSpace != -1) {
              firstLine = label.substring(0, firstSpace).trim();
              secondLine = label.substring(firstSpace + 1, label.length()).trim();
            } else {
              firstLine = label;
              secondLine = "";
            }
            this.canvasPainter.drawText(g,
                BitmapFont.localize(firstLine), 3 + this.backgroundImage
                .getWidth() * j + (this.backgroundImage
                .getWidth() - this.canvasPainter
                .textWidth(firstLine)) / 2, startY + this.iconImage
                .getHeight() - 6);
            this.canvasPainter.drawText(g,
                BitmapFont.localize(secondLine), 3 + this.backgroundImage
                .getWidth() * j + (this.backgroundImage
                .getWidth() - this.canvasPainter
                .textWidth(secondLine)) / 2, startY + this.iconImage
                .getHeight() + this.canvasPainter.lineHeight - 6);
          } else {
            this.canvasPainter.drawText(g, BitmapFont.localize(label), 3 + this.backgroundImage
                .getWidth() * j + (this.backgroundImage
                .getWidth() - this.canvasPainter
                .textWidth(label)) / 2, startY + this.iconImage
                .getHeight());
          }
        } else {
          // Labels wider than the cell become their first 6 characters followed by "...".
          label = fitLabel(label, this.backgroundImage);
          g.drawImage(this.iconImage, 3 + this.backgroundImage.getWidth() * j + (this.backgroundImage
              .getWidth() - this.iconImage
              .getWidth()) / 2, startY + 10);
          this.canvasPainter.drawText(g,
              BitmapFont.localize(label), 3 + this.backgroundImage
              .getWidth() * j + (this.backgroundImage
              .getWidth() - this.canvasPainter
              .textWidth(label)) / 2, startY + 7 + this.iconImage
              .getHeight());
        }
      }
      row++;
    }
  }

  private String fitLabel(String label, Image image) {
    if (this.canvasPainter.textWidth(label) > image.getWidth()) {
      return new StringBuffer().append(label.substring(0, 6)).append("...").toString();
    }
    return label;
  }

  public final void initialize() {
    // The root id "0" is pushed onto history2 before the root menu is requested.
    this.history2.addElement(Integer.toString(0));
    sendMenuRequest("0");

    // An upgrade check is sent only when the activation state is "CHECKED".
    if (ActivationState.checkedState.equals("CHECKED")) {
      HttpTask task = new HttpTask(this);
      task.requestUpgrade(ActivationState.checkVersionUrl, ActivationState.appVersion, ActivationState.activeCode);
    }

    this.pendingItems = new Vector();
    this.albumRows = new Vector();
    // Height below the title line: with height 320, margins 40 and 30, and lineHeight 14, this is
    // 320 - 30 - 64 = 226.
    this.contentHeight = layout.height - layout.bottomMargin - (layout.topMargin + 10 + this.font.lineHeight);
    this.screenHeight = layout.height - layout.bottomMargin - layout.topMargin - 5;

    // Number of whole bg_icon rows and icon_top_select columns that fit the screen.
    this.listVisibleCount = this.screenHeight / loadCachedImage("/bg_icon.png").getHeight();
    this.columnCount2 = layout.width / loadCachedImage("/icon_top_select.png").getWidth();

    this.entryRows = new Vector();
    this.currentPage = 0;
    this.commands = new Vector();
    this.entryTopRow = 0;

    buildMainMenu();
    this.currentScreen = "SCREEN_MAIN";
    this.listMode = this.session.menuMode;

    this.currentParam = new ParamItem();
    this.entries = new Vector();
    this.choiceOptions = new Vector();
    this.priceItems = new Vector();

    this.backgroundImage = loadCachedImage("/icon_top_select.png");
    this.combo = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
    // With 226 pixels and a 50-pixel bg_icon, combo is 4 rows and bonus, the last row index, is 3.
    this.bonus = this.combo - 1;

    this.listItems = new Vector();
    this.messages = new Vector();
  }
}
