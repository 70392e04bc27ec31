/*
 * Draws the screens of an activation flow onto a ScreenGraphics, using the fonts and screen
 * dimensions of a shared RenderContext, and builds the Sprites and option list that a
 * ContentScreen later passes back in. The init methods store new Sprites on the screen. The draw
 * methods take those Sprites plus Paginator texts and static ActivationState values (promo code,
 * price, progress) and lay them out. They work either downward from the header height or centred
 * in the space between header and footer. Images come through loadCachedImage.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ActivationRenderer extends GameUtils {

	/**
	 * Loaded once at construction; its height sets both the row height of every menu row in
	 * drawMenu and how far up the menu starts.
	 */
	public Image bgIcon;
	public RenderContext host;

	public ActivationRenderer(RenderContext host) {
		this.host = host;

		bgIcon = loadCachedImage("/bg_icon.png");
	}

	/**
	 * Stacks the page from a fixed top of headerHeight + 13: centred title, prefix with any promo
	 * code, message, first sprite, fee label, second sprite, then a centred price line. Each row's
	 * y is recomputed from the same base, so changing one gap means editing every later offset.
	 */
	public final void drawSubscribe(ScreenGraphics g, Sprite freeSmsFirst,
			Sprite downSprite, Paginator paginator) {
		int x = 3;
		int y = host.headerHeight + 3 + 10;
		host.titleFont.drawText(g,
				BitmapFont.toDisplay(paginator.title),
				(host.width - host.titleFont
						.stringWidth(paginator.title)) / 2, y);
		y += 5;
		// A null or empty promo code shows the bare prefix instead of appending it.
		if (ActivationState.promoCode != null
				&& !ActivationState.promoCode.equals("")) {
			host.bodyFont.drawText(g,
					BitmapFont.toDisplay(paginator.prefix
							+ ActivationState.promoCode), x, y + 15);
		} else {
			host.bodyFont.drawText(g,
					BitmapFont.toDisplay(paginator.prefix), x, y + 15);
		}
		host.bodyFont.drawText(g,
				BitmapFont.toDisplay(paginator.message), x,
				y + host.titleFont.lineHeight + 15);
		if (freeSmsFirst != null) {
			freeSmsFirst.draw(g, host.titleFont, x, y
					+ host.titleFont.lineHeight + 15
					+ host.titleFont.lineHeight, AppConfig.contentWidth - 5);
		}
		host.bodyFont.drawText(g,
				BitmapFont.toDisplay(paginator.feeLabel + ":"), x,
				y + host.titleFont.lineHeight + 15
						+ host.titleFont.lineHeight + 25);
		if (downSprite != null) {
			downSprite.draw(g, host.titleFont, x, y
					+ host.titleFont.lineHeight + 15
					+ host.titleFont.lineHeight + 25
					+ host.bodyFont.lineHeight, host.width - 20);
		}
		// The offset sums the rows above plus a fixed 110 pixels below the fee label row, leaving
		// room for downSprite. The x is centred by titleFont width although redFont draws the
		// text.
		host.redFont.drawText(g,
				BitmapFont.toDisplay(paginator.priceLabel
						+ ActivationState.priceText),
				(host.width - host.titleFont
						.stringWidth(paginator.priceLabel
								+ ActivationState.priceText)) / 2, y
						+ host.titleFont.lineHeight
						+ 15
						+ host.titleFont.lineHeight
						+ 25
						+ host.bodyFont.lineHeight
						+ 5
						+ 100
						+ 5);
	}

	/**
	 * Centres a label-plus-field row: x is half of what remains after the label width, a 5-pixel
	 * gap and AppConfig.contentWidth. For example, width 176, label 20 and contentWidth 120 give x
	 * = (176-20-5-120)/2 = 15.
	 */
	public final void drawCodeEntry(ScreenGraphics g,
			Sprite activeCodeField) {
		int x = (host.width
				- host.bodyFont.stringWidth("MÃ")
				- 5 - AppConfig.contentWidth) / 2;
		int y = (host.height - host.footerHeight
				- host.headerHeight - host.titleFont
				.lineHeight) / 2;
		host.titleFont.drawText(g,
				BitmapFont.toDisplay("- Hãy Nhập Mã Kích Hoạt -"),
				(host.width - host.bodyFont
						.stringWidth("- Hãy Nhập Mã Kích Hoạt -")) / 2, y - 30);
		// The label is centred vertically against the field image's height, while the field itself
		// is drawn at y.
		Image img1 = loadCachedImage("/code.png");
		host.bodyFont.drawText(g,
				BitmapFont.toDisplay("MÃ"), x, y
						+ (img1.getHeight() - host.bodyFont.lineHeight) / 2);
		if (activeCodeField != null) {
			activeCodeField.draw(g, host.titleFont, x
					+ host.bodyFont.stringWidth("MÃ") + 5, y,
					AppConfig.contentWidth);
		}
	}

	/**
	 * Centred title and message, then downSprite in a 130-pixel-wide column centred horizontally,
	 * two title lines plus 25 pixels below the title.
	 */
	public final void drawRegister(ScreenGraphics g, Sprite downSprite,
			Paginator paginator) {
		int y = host.headerHeight + 3 + 10;
		host.titleFont.drawText(g,
				BitmapFont.toDisplay(paginator.registerTitle),
				(host.width - host.titleFont
						.stringWidth(paginator.registerTitle)) / 2, y);
		host.bodyFont.drawText(g,
				BitmapFont.toDisplay(paginator.message),
				(host.width - host.titleFont
						.stringWidth(paginator.message)) / 2, y
						+ host.titleFont.lineHeight + 15);
		if (downSprite != null) {
			downSprite.draw(g, host.titleFont,
					(host.width - 130) / 2, y
							+ host.titleFont.lineHeight + 25
							+ host.titleFont.lineHeight,
					130);
		}
	}

	/**
	 * Same layout as drawRegister, but y advances step by step, so the sprite sits one body line
	 * plus 10 pixels below the message.
	 */
	public final void drawInfo(ScreenGraphics g, Sprite downSprite,
			Paginator paginator) {
		int y = host.headerHeight + 3 + 10;
		host.titleFont.drawText(g,
				BitmapFont.toDisplay(paginator.infoTitle),
				(host.width - host.titleFont
						.stringWidth(paginator.infoTitle)) / 2, y);
		y += host.titleFont.lineHeight + 15;
		host.bodyFont.drawText(g,
				BitmapFont.toDisplay(paginator.message),
				(host.width - host.bodyFont
						.stringWidth(paginator.message)) / 2, y);
		y += host.bodyFont.lineHeight + 10;
		if (downSprite != null) {
			downSprite.draw(g, host.titleFont,
					(host.width - 130) / 2, y,
					130);
		}
	}

	/**
	 * Draws a pop-up option list above the footer at the left edge: a grey caption bar, a blue
	 * panel as wide as the widest item plus the icon, and one bgIcon-high row per item. The cursor
	 * row is drawn with the bgIcon image and titleFont.
	 */
	public final void drawMenu(ScreenGraphics g, Vector menuItems,
			int cursor) {
		int maxWidth = maxWidth(menuItems, host.bodyFont);
		("***" + maxWidth + "***").toString();

		Image menuItemIcon = loadCachedImage("/icon_default.png");

		int menuX = 2;
		// The panel's height grows upward from the footer. For example, height 208, footer 20,
		// bgIcon 24 and 3 items give menuY = 208-20-72-4 = 112.
		int menuY = host.height - host.footerHeight - bgIcon.getHeight()
				* menuItems.size() - 4;

		g.setColor(0x717171);
		// The caption bar sits exactly one body line above the panel's top edge.
		g.fillRect(menuX, menuY - host.bodyFont.lineHeight, maxWidth
				+ menuItemIcon.getWidth() + 2, host.bodyFont.lineHeight);
		host.bodyFont.drawText(g,
				BitmapFont.toDisplay("Tùy chọn"), menuX
						+ (maxWidth + menuItemIcon.getWidth() - host.bodyFont
								.stringWidth("Tùy chọn")) / 2,
				menuY - host.bodyFont.lineHeight + 1);

		g.setColor(0x85a2ff);

		g.fillRect(menuX, menuY, maxWidth + menuItemIcon.getWidth() + 2,
				menuItems.size() * bgIcon.getHeight());
		g.setColor(0x000000);

		int i = 0, j = 0, textW = 0, textX = 0, textY = 0;
		for (i = 0; i < menuItems.size(); i++) {
			// Text starts after a 2-pixel margin, the icon width and another 2 pixels; textW and
			// textX carry the same value.
			textW = 2 + menuItemIcon.getWidth() + 2;
			textX = textW;
			String text = (String) menuItems.elementAt(i);
			textY = menuY + j * bgIcon.getHeight();

			if (i == cursor) {
				// The clip limits the highlight image to this row's width and height.
				g.setClip(menuX, textY, maxWidth + menuItemIcon.getWidth()
						+ 2, bgIcon.getHeight());
				g.drawImage(loadCachedImage("/bg_icon.png"), menuX, textY);

				host.titleFont.drawText(g,
						BitmapFont.toDisplay(text), textX, textY
								+ (bgIcon.getHeight() - host.titleFont
										.lineHeight) / 2);
			} else {
				host.bodyFont.drawText(g,
						BitmapFont.toDisplay(text), textX, textY
								+ (bgIcon.getHeight() - host.bodyFont
										.lineHeight) / 2);
			}
			g.drawImage(menuItemIcon, menuX, textY
					+ (bgIcon.getHeight() - menuItemIcon.getHeight()) / 2);
			j++;
		}
	}

	public final void drawTextBlock(ScreenGraphics g, String text) {
		// Wraps text to the screen width minus 20 and draws each line centred. The first line
		// starts at the middle of the space between header and footer, so long text runs downward
		// from the centre instead of being centred as a block.
		int y = (host.height - host.headerHeight - host.footerHeight - host.titleFont
				.lineHeight) / 2;
		Vector lines = host.bodyFont.wrap(text,
				host.width - 20);
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int x = (host.width - host.bodyFont
					.stringWidth(line)) / 2;
			host.bodyFont.drawText(g,
					BitmapFont.toDisplay(line), x, y);
			y += host.bodyFont.lineHeight;
		}
	}

	/**
	 * Maps progressValue/progressMax onto a 120-pixel bar 60 pixels above the footer and prints
	 * the integer percentage 20 pixels below it. For example, 50 of 100 gives 60 pixels and "50%".
	 */
	public final void drawProgressBar(ScreenGraphics g) {
		int y = host.height - host.footerHeight - 60;
		("process:" + ActivationState.processStep).toString();
		int x = (host.width - 120) / 2;
		// Integer division truncates, and progressMax must be non-zero.
		long progress = (ActivationState.progressValue * 120)
				/ ActivationState.progressMax;
		// A full bar is held at 110 pixels, while the text can still read 100%.
		if (progress == 120)
			progress = 110;
		// Draws a 2-pixel start marker when the value is 1; if progress is also positive, the
		// branch below repaints the whole bar with the computed width.
		if (ActivationState.progressValue == 1) {
			g.setClip(x, y, 120, 5);
			RenderContext.drawBar(g, x, y, 120, 5, 0xdedede);
			g.setClip(x, y, 120, 5);
			RenderContext.drawBar(g, x, y, 2, 5, 0xff);
		}

		if (progress > 0 && progress <= 120) {
			g.setClip(x, y, 120, 5);
			RenderContext.drawBar(g, x, y, 120, 5, 0xdedede);
			g.setClip(x, y, 120, 5);
			RenderContext.drawBar(g, x, y, (int) progress, 5, 0xff);
		}
		String progressText = ((ActivationState.progressValue * 100) / ActivationState.progressMax)
				+ "%";
		host.smallFont.drawText(g,
				progressText, (host.width - host.smallFont
						.stringWidth(progressText)) / 2, y + 20);

		DebugLog.logLong(progress);
	}

	/**
	 * Each item is centred inside a 10-pixel margin, measured by rawWidth on the unconverted
	 * string. The display flag chooses whether the text passes through toDisplay before drawing.
	 */
	public final void drawList(ScreenGraphics g,
			Vector menuItems, boolean display) {

		int len = menuItems.size();
		// The block is centred vertically with one spare line. For example, height 208, header 20,
		// footer 20, 3 items and line height 12 give y = (208-20-20-48)/2 = 60.
		int y = (host.height
				- host.headerHeight
				- host.footerHeight - (len + 1)
				* host.bodyFont.lineHeight) / 2;

		int i = 0;
		int x = 0;

		for (i = 0; i < menuItems.size(); i++) {
			String menuItem = (String) menuItems.elementAt(i);
			x = (host.width - 20 - host.bodyFont
					.rawWidth(menuItem)) / 2 + 10;
			if (display) {
				host.bodyFont.drawText(g,
						BitmapFont.toDisplay(menuItem), x, y);
			} else {
				host.bodyFont.drawText(g, menuItem, x, y);
			}
			y += host.bodyFont.lineHeight;
		}
	}

	/**
	 * Draws a title, then one page of listItems from start up to start+step, clamped to the list
	 * size. For example, start 10, step 8 and 14 items draw indexes 10 to 13.
	 */
	public final void drawPagedText(ScreenGraphics g, String title,
			Vector listItems, boolean centerTitle, int start, int step) {
		int x = 0, y = 0, endIndex = 0;
		int i, j = 0;
		y = host.headerHeight + 5;
		// centerTitle also decides that items are centred and converted with toDisplay; otherwise
		// they are drawn as given at x = 10.
		if (centerTitle) {
			x = (host.width - host.bodyFont
					.stringWidth(title)) / 2;
			host.titleFont.drawText(g,
					BitmapFont.toDisplay(title), x, y);
			y += host.bodyFont.lineHeight;
		} else {
			// An empty title falls back to a fixed default heading. A non-empty one is wrapped,
			// and each line is centred by its tag-stripped plain width while the tagged text
			// itself is drawn.
			if (title.equals("")) {
				title = "Nội dung";
				x = (host.width - host.bodyFont
						.stringWidth(title)) / 2;
				host.titleFont.drawText(g,
						BitmapFont.toDisplay(title), x, y);
				y += host.bodyFont.lineHeight;
			} else {
				Vector titleSplit = host.bodyFont.wrap(title,
						host.width - 10);
				for (i = 0; i < titleSplit.size(); i++) {
					String text = (String) titleSplit.elementAt(i);
					String plainLine = BitmapFont.plainText(BitmapFont.stripTags(text));
					x = (host.width - host.bodyFont.stringWidth(plainLine)) / 2;
					host.titleFont.drawText(g, text, x, y);
					y += host.bodyFont.lineHeight;
				}
			}
		}
		x = 10;
		y += 5;
		// If start is at or past the list size, endIndex becomes the size and the loop draws
		// nothing.
		if (start + step > listItems.size()) {
			endIndex = listItems.size();
		} else {
			endIndex = start + step;
		}
		for (i = start; i < endIndex; i++) {
			String text = (String) listItems.elementAt(i);
			if (centerTitle) {
				x = (host.width - host.bodyFont.rawWidth(text)) / 2;
			}
			int itemY = y + j * host.bodyFont.lineHeight;
			if (centerTitle) {
				host.bodyFont.drawText(g, BitmapFont.toDisplay(text), x, itemY);
			} else {
				host.bodyFont.drawText(g, text, x, itemY);
			}
			j++;
		}
	}

	/**
	 * Draws a heading from freeSmsMessage, then every list item in listFont with no paging. An
	 * empty message gives the default heading, exactly "NO" gives no heading, and anything else is
	 * stripped of tags, made plain, wrapped and centred line by line.
	 */
	public final void drawContent(ScreenGraphics g, String freeSmsMessage,
			Vector listItems, int listOffset) {
		int x = 0, y = 0;
		int i = 0, j = 0;
		y = host.headerHeight + 5;
		// freeSmsMessage must be non-null, since equals is called on it.
		if (freeSmsMessage.equals("")) {
			String text = "Nội dung";
			x = (host.width - host.textFont.stringWidth(text)) / 2;
			host.textFont.drawText(g,
					BitmapFont.toDisplay(text), x, y);
			y += host.textFont.lineHeight;
		} else if (!freeSmsMessage.equals("NO")) {
			freeSmsMessage = BitmapFont.stripTags(freeSmsMessage);
			freeSmsMessage = BitmapFont.plainText(freeSmsMessage);
			Vector messageLines = host.textFont.wrap(freeSmsMessage,
					host.width - 10);
			i = 0;
			j = 0;
			for (i = 0; i < messageLines.size(); i++) {
				String text = (String) messageLines.elementAt(i);
				x = (host.width - host.textFont.stringWidth(text)) / 2;
				host.textFont.drawTextRaw(g, text, x, y);
				y += host.textFont.lineHeight;
			}
		}
		i = 0;
		j = 0;
		x = 10;
		// listOffset moves the list relative to the heading: 3 starts it right below, and smaller
		// values pull it up over the heading.
		y = y + (listOffset - 3);

		for (i = 0; i < listItems.size(); i++) {
			String text = (String) listItems.elementAt(i);
			int itemY = y + j * host.listFont.lineHeight;
			host.listFont.drawTextRaw(g, text, x, itemY);
			j++;
		}
	}

	/**
	 * Creates the two sprites that drawSubscribe expects on the screen: a cursor-active sprite in
	 * mode 1, and a mode 0 sprite set to multi-line with 4. The second sprite's width comes from
	 * ActivationState.itemWidth.
	 */
	public final void initItems(ContentScreen screen) {
		screen.freeSmsFirst = new Sprite(host.canvas, 11);
		screen.freeSmsFirst.cursorActive = true;
		screen.freeSmsFirst.setMode(1);
		screen.freeSmsFirst.setText("");
		screen.downSprite = new Sprite(host.canvas, ActivationState.itemWidth);
		screen.downSprite.cursorActive = false;
		screen.downSprite.setMode(0);
		screen.downSprite.setText("");
		screen.downSprite.setMultiLine(true, 4);
	}

	public final void initButtons(ContentScreen screen) {

		screen.downScroller = new Sprite(host.canvas,
				14);
		screen.downScroller.cursorActive = true;
		screen.downScroller.setMode(1);
		screen.downScroller.setText("");
	}

	/**
	 * Builds the field that drawCodeEntry draws, with its mode and initial text set in one
	 * setModeAndText call.
	 */
	public final void initLabel(ContentScreen screen, String freeSmsMessage) {
		screen.activeCodeField = new Sprite(host.canvas,
				6);
		screen.activeCodeField.cursorActive = true;
		screen.activeCodeField.setModeAndText(3, freeSmsMessage);
	}

	/**
	 * Replaces the option list with three fixed entries, in the order that drawMenu draws them and
	 * that its cursor index counts.
	 */
	public static void initMenuItems(ContentScreen screen) {

		screen.freeSmsOptions = new Vector();
		screen.freeSmsOptions.addElement("Kích hoạt");
		screen.freeSmsOptions.addElement("Lấy mã kích hoạt");
		screen.freeSmsOptions.addElement("Thoát");
	}
}
