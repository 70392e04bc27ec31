/*
 * Draws the app's list, table, search-form and paged-content screens onto a ScreenGraphics, using
 * the fonts and screen sizes of a shared RenderContext. Each list method draws a centred, wrapped
 * heading and then a window of rows whose pitch is the height of bgIcon. The selected row gets the
 * background image and the title font; other rows use the small font, and every row gets a bullet
 * icon. Label scrolling and paged content keep their progress in static ContentScreen fields that
 * persist between calls, so successive frames build on each other. stretchImage is a standalone
 * nearest-neighbour resize done in 16.16 fixed point.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * loadCachedImage and split are called unqualified, so they come from GameUtils.
 */
public final class EffectPool extends GameUtils
{
	
	/**
	 * Supplies every font, SCREEN_WIDTH/SCREEN_HEIGHT and the header and footer heights that each
	 * draw method lays out against.
	 */
	public RenderContext host;
	/**
	 * Loaded once here, its height sets the vertical pitch of every list row, while the highlight
	 * itself is drawn from a fresh loadCachedImage result inside each method.
	 */
	public Image bgIcon;
	/**
	 * Turned on the first time an image segment is reached while bgIcon is non-null, and it gates
	 * whether image segments are drawn at all.
	 */
	private boolean bgReady = false;
	
	public EffectPool(RenderContext host)
	{
		this.host = host;
		this.bgIcon = loadCachedImage("/bg_icon.png");
	}
	
	/**
	 * Draws MenuItem rows startOffset to startOffset+visibleCount-1, so that range must be valid
	 * indexes into children. When children is null or empty, it draws one of the paginator's
	 * message texts instead.
	 */
	public final void drawMessageList(ScreenGraphics graphics, String v, Vector children, int selectedIndex, int startOffset, int visibleCount, Paginator paginator)
	{
		int cur_x = 0;
		int cur_y = 0;
		
		// The first heading line starts 10 px under the header bar, and baseOffsetY grows by one
		// line per wrapped heading line, so the rows always start below the heading.
		int baseOffsetY = host.HEADER_HEIGHT + 10;
		int itemIndex = 0;
		
		Image bg_icon = loadCachedImage("/bg_icon.png");
		if(v != null && !v.equals(""))
		{
			// The wrap width leaves 5 px on each side, and each line is centred on its own; for
			// example, with a 240 px screen and a 100 px line, x = 70.
			Vector header_content = host.FONT_SMALL.wrap(v, host.SCREEN_WIDTH - 10);
			for(int i=0; i < header_content.size(); i++)
			{
				String content = (String)header_content.elementAt(i);
				int x = (host.SCREEN_WIDTH - host.FONT_SMALL.stringWidth(content)) / 2;
				int y = baseOffsetY;
				host.FONT_SMALL.drawString(graphics,content, x, y);
				baseOffsetY += host.FONT_SMALL.lineHeight;
			}
		}

		if(children != null && children.size() > 0)
		{
			// itemIndex counts from 0 within this window, so the first visible row sits at
			// baseOffsetY whatever startOffset is.
			for (int i = startOffset; i < startOffset + visibleCount; i++)
			{
				Image bullet = loadCachedImage("/icon_default.png");
				// For example, a 12 px bullet gives textStartX = 16, which leaves the bullet drawn
				// at x 4 clear of the text.
				int textStartX = 2 + bullet.getWidth() + 2; // bullet + padding
				MenuItem menuItem = (MenuItem)children.elementAt(i);
				cur_x = 0;
				// With baseOffsetY 40 and a 20 px bgIcon, the third visible row (itemIndex 2) gets
				// cur_y = 80.
				cur_y = baseOffsetY + itemIndex * bgIcon.getHeight();
				if (i == selectedIndex)
				{
					int content = Integer.parseInt(menuItem.id);
					// Entries with id "-6" draw the raw label through toDisplay and never scroll.
					if(menuItem.id.equals("-6"))
					{
						graphics.setClip(cur_x, cur_y, host.SCREEN_WIDTH, bgIcon.getHeight());
						graphics.drawImage(bg_icon, cur_x, cur_y);
						host.FONT_TITLE.drawString(graphics, BitmapFont.toDisplay(menuItem.name), cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_TITLE.lineHeight) / 2);
					}
					else
					{
						// The marquee counts characters of the stripped, normalized label, so
						// idleCounter indexes this string and not the raw label.
						String plainLabel = BitmapFont.normalize(BitmapFont.stripMarkup(menuItem.name));
						// Scroll a label that is too wide once the selection has been idle for a while
						if(ContentScreen.currentTime - ContentScreen.lastActionTime > 1000L && host.SCREEN_WIDTH < host.FONT_TITLE.stringWidth(plainLabel) + textStartX)
						{
							// Each frame drops one more leading character. For "ABCDE", frames
							// show ABCDE, BCDE, CDE, DE and E; then the counter reaches 5, is
							// reset to 0 here, and the cycle repeats.
							ContentScreen.idleCounter = ContentScreen.idleCounter == plainLabel.length() ? 0 : ContentScreen.idleCounter;
							System.gc();
							graphics.setClip(cur_x, cur_y, host.SCREEN_WIDTH, bgIcon.getHeight());
							graphics.drawImage(bg_icon, cur_x, cur_y);
							host.FONT_TITLE.drawString(graphics, BitmapFont.toDisplay(plainLabel.substring(ContentScreen.idleCounter, plainLabel.length())), cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_TITLE.lineHeight) / 2);
							ContentScreen.idleCounter++;
						}
						else
						{
							System.gc();
							graphics.setClip(cur_x, cur_y, host.SCREEN_WIDTH, bgIcon.getHeight());
							graphics.drawImage(bg_icon, cur_x, cur_y);
							// A selected label that fits is drawn as stored in menuItem.name,
							// without normalizing; drawString applies toDisplay.
							host.FONT_TITLE.drawString(graphics,menuItem.name, cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_TITLE.lineHeight) / 2);
						}
					}
				}
				else 
				{
					// Unselected rows use the small font, centred vertically in a row the height
					// of bg_icon.
					if(menuItem.id.equals("-6"))
					{
						host.FONT_SMALL.drawString(graphics, BitmapFont.toDisplay(menuItem.name), cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_SMALL.lineHeight) / 2);	
					}
					else
					{
						host.FONT_SMALL.drawString(graphics, menuItem.name, cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_SMALL.lineHeight) / 2);
					}
				}
				// The bullet is centred vertically in the row; for example, a 20 px row and a 12
				// px bullet give an offset of 4.
				graphics.drawImage(bullet, cur_x + 4, cur_y + (bg_icon.getHeight() - bullet.getHeight()) / 2);
				itemIndex++;
			}
		}
		else
		{
			// With no rows, the static connectionOk flag picks which paginator text is shown
			// and where it is placed.
			if(ContentScreen.connectionOk == false)
			{
				Vector wrapped = host.FONT_SMALL.wrap(paginator.messageText, host.SCREEN_WIDTH - 20);
				for (int i = 0; i < wrapped.size(); i++) 
				{
					String line = (String)wrapped.elementAt(i);
					int textWidth = host.FONT_SMALL.displayWidth(line);
					// Each line is centred inside a band 20 px narrower than the screen and then
					// shifted right by 10; a 240 px screen and a 100 px line give x = 60, drawn at
					// 70.
					int x = (host.SCREEN_WIDTH - 20 - textWidth) / 2;
					// The first line sits one line height plus 30 px below the header, and each
					// further line is one line height lower.
					host.FONT_SMALL.drawString(graphics, BitmapFont.toDisplay(line), x + 10, i * host.FONT_SMALL.lineHeight + host.HEADER_HEIGHT + 30 + host.FONT_SMALL.lineHeight);
				}
			}
			else
			{
				Vector wrapped = host.FONT_SMALL.wrap(paginator.messageTextAlt, host.SCREEN_WIDTH - 20);
				for (int i = 0; i < wrapped.size(); i++) 
				{
					String line = (String)wrapped.elementAt(i);
					int textWidth = host.FONT_SMALL.displayWidth(line);
					int x = (host.SCREEN_WIDTH - 20 - textWidth) / 2;
					// Here the text starts 10 px below the vertical midpoint of the area between
					// header and footer.
					host.FONT_SMALL.drawString(graphics, BitmapFont.toDisplay(line), x + 10, (host.SCREEN_HEIGHT - host.HEADER_HEIGHT - host.FOOTER_HEIGHT) / 2 + 10 + i * host.FONT_SMALL.lineHeight);
				}
			}
		}
	}
	
	/**
	 * Same layout as the MenuItem list, but children are plain strings and there is no message
	 * fallback when the list is empty.
	 */
	public final void drawOptionList(ScreenGraphics graphics, String v, Vector children, int selectedIndex, int startOffset, int visibleCount)
	{
		int cur_x = 0;
		int cur_y = 0;
		
		int baseOffsetY = host.HEADER_HEIGHT + 10;
		int itemIndex = 0;
		Image bg_icon = loadCachedImage("/bg_icon.png");
		if(v != null && !v.equals(""))
		{
			Vector header_content = host.FONT_SMALL.wrap(v, host.SCREEN_WIDTH - 10);
			for(int i=0; i < header_content.size(); i++)
			{
				String content = (String)header_content.elementAt(i);
				int x = (host.SCREEN_WIDTH - host.FONT_SMALL.stringWidth(content)) / 2;
				int y = baseOffsetY ;
				host.FONT_SMALL.drawString(graphics,content, x, y);
				baseOffsetY += host.FONT_SMALL.lineHeight;
			}
		}
		
		if(children != null && children.size() > 0)
		{
			for(int i = startOffset; i< startOffset + visibleCount; i++)
			{
				Image bullet = loadCachedImage("/icon_default.png");
				int textStartX = 2 + bullet.getWidth() + 2; // bullet + padding
				// The label is the part before the ":-:" separator
				String label = (String)children.elementAt(i);
				// For example, "Name:-:42" shows as "Name", and a string without the separator is
				// shown whole.
				int index = label.indexOf(":-:");
				if (index >= 0)
				{
					label = label.substring(0, index);
				}
				cur_x = 0;
				cur_y = baseOffsetY + itemIndex*bgIcon.getHeight();
				
				if(i == selectedIndex)
				{
					// Whether the label overflows is decided from its small-font width plus the
					// indent; the scrolled text itself is drawn in the title font.
					if((ContentScreen.currentTime - ContentScreen.lastActionTime > 1000L) && host.SCREEN_WIDTH < host.FONT_SMALL.stringWidth(label) + textStartX )
					{
						// The marquee counter wraps to 0 once it reaches the length of this label,
						// as in the menu list.
						ContentScreen.idleCounter = ContentScreen.idleCounter == label.length() ? 0 :ContentScreen.idleCounter;
						System.gc();
						
						graphics.setClip(cur_x, cur_y, host.SCREEN_WIDTH, bgIcon.getHeight());
						graphics.drawImage(bg_icon, cur_x, cur_y);
						host.FONT_TITLE.drawString(graphics, BitmapFont.toDisplay(label.substring(ContentScreen.idleCounter, label.length())), cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_TITLE.lineHeight) / 2);
							
						ContentScreen.idleCounter++;
					}
					else
					{
						System.gc();
				
						graphics.setClip(cur_x, cur_y, host.SCREEN_WIDTH, bgIcon.getHeight());
						graphics.drawImage(bg_icon, cur_x, cur_y);
						host.FONT_TITLE.drawString(graphics, BitmapFont.toDisplay(label), cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_TITLE.lineHeight) / 2);
					}
				}
				else
				{
					host.FONT_SMALL.drawString(graphics, BitmapFont.toDisplay(label), cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_TITLE.lineHeight) / 2);
				}
				// The bullet here sits at x 2, not 4 as in the message list.
				graphics.drawImage(bullet, cur_x + 2, cur_y + (bg_icon.getHeight() - bullet.getHeight()) / 2);
				itemIndex++;
			}
		}
	}

	/**
	 * The title is centred 5 px under the header, and the rows start one small-font line plus 5 px
	 * below it. Every index in the window must exist in data.
	 */
	public final void drawTitledList(ScreenGraphics graphics, Vector data, String title, int selectedIndex, int startOffset, int visibleCount)
	{
		int cur_x = 0;
		int cur_y = 0;
		
		int baseOffsetY = host.HEADER_HEIGHT + 5;
		int itemIndex = 0;
		
		host.FONT_SMALL.drawString(graphics, title, (host.SCREEN_WIDTH - host.FONT_SMALL.stringWidth(title))/2, baseOffsetY);
		baseOffsetY += host.FONT_SMALL.lineHeight + 5;
		Image bg_icon = loadCachedImage("/bg_icon.png");
		for (int i = startOffset; i < startOffset + visibleCount; i++)
		{
			Image bullet = loadCachedImage("/icon_default.png");
			int textStartX = 2 + bullet.getWidth() + 2; // bullet + padding
			cur_x = 0;
			cur_y = baseOffsetY + itemIndex* bgIcon.getHeight();
			String label = (String)data.elementAt(i);
			
			// Entries of the form "x_label" show only the second part
			String[] titleList = null;
			// The split happens only when "_" appears after the first character; for example,
			// "3_Weather" shows "Weather", and any parts after the second are ignored.
			if(((String)data.elementAt(i)).indexOf("_") > 0)
			{
				titleList = split((String)data.elementAt(i), "_");
			}
			if(titleList != null && titleList.length > 0)
			{
				label = titleList[1];
			}
			
			if(i == selectedIndex)
			{
				graphics.setClip(cur_x, cur_y, host.SCREEN_WIDTH, bgIcon.getHeight());
				graphics.drawImage(bg_icon, cur_x, cur_y);
				host.FONT_TITLE.drawString(graphics, label, cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_TITLE.lineHeight)/2);
			}
			else
			{
				host.FONT_SMALL.drawString(graphics, label, cur_x + textStartX, cur_y + (bg_icon.getHeight() - host.FONT_SMALL.lineHeight)/2);
			}
			graphics.drawImage(bullet, cur_x + 2, cur_y + (bg_icon.getHeight() - bullet.getHeight()) / 2);
			itemIndex++;
		}
	}
	
	/**
	 * Draws the label at x 10, 13 px under the header. selectionConfig.dataType is parsed as an
	 * integer, and only types 1 to 3 draw the background sprite one title line plus 10 px lower.
	 */
	public final void drawStatusRow(ScreenGraphics graphics, SelectionConfig selectionConfig, Sprite background)
	{
		int baseOffsetY = host.HEADER_HEIGHT + 3 + 10;
		host.FONT_TITLE.drawString(graphics, selectionConfig.paramName, 10, baseOffsetY);
		int type = Integer.parseInt(selectionConfig.dataType);
		if(type == 1 || type == 2 || type == 3)
		{
			if(background != null)
			{
				background.draw(graphics, host.FONT_TITLE, 10, baseOffsetY + host.FONT_TITLE.lineHeight + 10, AppConfig.contentWidth - 5);	
			}
		}
	}
	
	/**
	 * Draws a centred hint, a keyword label and a 120 px text box around the vertical centre of
	 * the content area.
	 */
	public final void drawSearchForm(ScreenGraphics graphics, Sprite textbox)
	{
		String label = "Dịch vụ:";
		String hint = "- Tìm kiếm dịch vụ -";
		// This is the vertical centre for one title line; for example, height 320, footer 30,
		// header 40 and line height 20 give (320-30-40-20)/2 = 115.
		int labelOffsetY = (host.SCREEN_HEIGHT - host.FOOTER_HEIGHT - host.HEADER_HEIGHT - host.FONT_TITLE.lineHeight) / 2;
		host.FONT_TITLE.drawString(graphics, BitmapFont.toDisplay(hint), (host.SCREEN_WIDTH - host.FONT_TITLE.stringWidth(hint)) / 2, labelOffsetY - 80);
		int labelOffsetX = (host.SCREEN_WIDTH - host.FONT_SMALL.stringWidth(label)) / 2;
		
		label = "Từ khóa:";
		int height = 25; 
		// Centres a small-font line inside a 25 px box at labelOffsetY; the label itself is drawn
		// two lines above that point.
		int y = (labelOffsetY + (height - host.FONT_SMALL.lineHeight)/2);
		host.FONT_SMALL.drawString(graphics, BitmapFont.toDisplay(label), labelOffsetX, y - 2 * host.FONT_SMALL.lineHeight);
		if(textbox != null)
		{
			// The 120 px box is centred horizontally: on a 240 px screen it starts at x 60.
			textbox.draw(graphics, host.FONT_TITLE, (host.SCREEN_WIDTH - 120) / 2, labelOffsetY, 120);
		}
	}
	
	/**
	 * Pages through TextSegment children starting at element fromItem and at row
	 * ContentScreen.htmlContentIndex within it. It draws text of type 0 or 1 and images of type 2
	 * until the content area is full, then records per group where the page began.
	 */
	public final void drawHtmlPage(ScreenGraphics graphics, String v, Vector children, boolean bFooterVisible, int fromItem, int fromRow, int group)
	{
		ContentScreen.configText = "";
		// The entry positions are kept so they can be restored when the page wraps back to the
		// start, and so they can be stored in ScrollState.
		int startItem = fromItem;
		int startRow  = fromRow;
		boolean flag = true;
		int baseOffsetY = host.HEADER_HEIGHT + 3 + 10;
		
		int y = baseOffsetY;
		int i = fromItem;
		// Group 1 also draws v as a leading paragraph before the children.
		if (group == 1)
		{
			String content = BitmapFont.normalize(BitmapFont.stripMarkup(v));
			Vector lines = host.FONT_PARAGRAPH.wrap(content, host.SCREEN_WIDTH - 10);
			for (int row = 0; row < lines.size(); row++)
			{
				String line = (String)lines.elementAt(row);
				host.FONT_PARAGRAPH.drawText(graphics, line, 5, y);
				y += host.FONT_PARAGRAPH.lineHeight;
			}
			y += host.FONT_CONTENT.lineHeight / 2;
		}
		// The loop stops once another content line would not fit; with height 320, footer 30 and
		// line height 16, y must stay below 274.
		for(; i < children.size() && y < host.SCREEN_HEIGHT - host.FOOTER_HEIGHT - host.FONT_CONTENT.lineHeight; i++) 
		{
			TextSegment htmlElement = (TextSegment)children.elementAt(i);
			if(htmlElement.type == 0)
			{
				String content = htmlElement.text;
				Vector contentVec = null;
				// htmlPageItems holds the wrapped lines of each element by index. addElement
				// lands at index i only when the cache already holds exactly i entries, which is
				// the case when elements are first reached in order from 0.
				if(ContentScreen.htmlPageItems.size() > i)
				{
					contentVec = (Vector)ContentScreen.htmlPageItems.elementAt(i);
				}
				else
				{
					contentVec = host.FONT_CONTENT.wrap(content, host.SCREEN_WIDTH - 10);
					ContentScreen.htmlPageItems.addElement(contentVec);
				}
				// Starts at the resume row htmlContentIndex; after an element is finished that
				// index goes back to 0, so later elements in the same call start at their top.
				for (int row = ContentScreen.htmlContentIndex; row < contentVec.size() && y < host.SCREEN_HEIGHT - host.FOOTER_HEIGHT - host.FONT_CONTENT.lineHeight; row++) 
				{
					String line = (String)contentVec.elementAt(row);
					new StringBuffer().append("Item  ").append(i).append("  content  ").append(row).append("   Xau: '").append(line).append("'").append("  tai offsetY = ").append(y).toString();
					
					// A blank wrapped line adds only half a line height, giving a paragraph gap.
					if (!line.equals(""))
					{
						host.FONT_CONTENT.drawText(graphics, line, 5, y);
						y += host.FONT_CONTENT.lineHeight;
					}
					else
					{
						y += host.FONT_CONTENT.lineHeight/2;
					}
					// htmlContentIndex counts rows consumed so the next page resumes mid-element.
					// Finishing an element resets it and advances htmlItemIndex, which wraps to 0
					// after the last child.
					ContentScreen.htmlContentIndex++;
					if(row + 1 == contentVec.size())
					{
						ContentScreen.htmlContentIndex = 0;
						ContentScreen.htmlItemIndex++;
						if(ContentScreen.htmlItemIndex == children.size())
						{
							ContentScreen.htmlItemIndex = 0;
						}
					}
				}
			}
			else if(htmlElement.type == 1)
			{
				String content = htmlElement.text;
				Vector contentVec = null;
				if(ContentScreen.htmlPageItems.size() > i)
				{
					contentVec = (Vector)ContentScreen.htmlPageItems.elementAt(i);
				}
				else
				{
					contentVec = host.FONT_PARAGRAPH.wrap(content, host.SCREEN_WIDTH - 10);
					ContentScreen.htmlPageItems.addElement(contentVec);
				}
				// Paragraph elements use the same resume and advance rules as type 0, but with the
				// paragraph font's line height.
				for (int row = ContentScreen.htmlContentIndex; row < contentVec.size() && y < host.SCREEN_HEIGHT - host.FOOTER_HEIGHT - host.FONT_PARAGRAPH.lineHeight; row++) 
				{
					String line = (String)contentVec.elementAt(row);
					if (!line.equals(""))
					{
						host.FONT_PARAGRAPH.drawText(graphics, line, 5, y);
						y += host.FONT_PARAGRAPH.lineHeight;
					}
					else
					{
						y += host.FONT_PARAGRAPH.lineHeight/2;
					}
					ContentScreen.htmlContentIndex++;
					if(row + 1 == contentVec.size())
					{
						ContentScreen.htmlContentIndex = 0;
						ContentScreen.htmlItemIndex++;
						if(ContentScreen.htmlItemIndex == children.size())
						{
							ContentScreen.htmlItemIndex = 0;
						}
					}
				}
				// Takes back half a paragraph line after each paragraph element, tightening the
				// gap before the next element.
				y -= host.FONT_PARAGRAPH.lineHeight / 2;
			}
			else if(htmlElement.type == 2)
			{
				Image png = null;
				// A null placeholder keeps the cache indexes in step with children for image
				// elements.
				if(ContentScreen.htmlPageItems.size() <= i)
				{
					ContentScreen.htmlPageItems.addElement(null);
				}
				try 
				{
					png = ContentScreen.albumImages[i];
					if(bgIcon != null)
					{
						bgReady = true;
					}
					
					if(bgReady)
					{
						// Clip the image to the space left above the footer
						int shown_height = png.getHeight();
						// The image is cut to the space left above the footer; with height 320,
						// footer 30, y 250 and a 60 px image, 315 > 290, so 35 px are shown.
						if(y + 5 + png.getHeight() > host.SCREEN_HEIGHT - host.FOOTER_HEIGHT)
						{
							shown_height = host.SCREEN_HEIGHT - host.FOOTER_HEIGHT - y -5;
						}
						
						if( shown_height > 0 )
						{
							ScreenGraphics.getInstance().setClip(0, y + 5 , host.SCREEN_WIDTH, shown_height);
							ScreenGraphics.getInstance().drawImage(png, (host.SCREEN_WIDTH -png.getWidth())/2, y + 5);
							
							// Only an image that fits completely counts as consumed and advances
							// htmlItemIndex. A partly shown image leaves htmlItemIndex unchanged, so
							// the next page starts with that image again.
							if((host.SCREEN_HEIGHT - y - host.FOOTER_HEIGHT - 5) >= png.getHeight())
							{
								y += png.getHeight() + 5;
								ContentScreen.htmlItemIndex++;
								ContentScreen.htmlContentIndex = 0;
								if(ContentScreen.htmlItemIndex == children.size())
								{
									ContentScreen.htmlItemIndex = 0;
								}
							}
							else
							{
								y += shown_height;
								ContentScreen.htmlContentIndex = 0;
							}
						}
					}
				}
				catch(Exception e) 
				{
				}
				// Any exception while fetching or drawing the image is swallowed, and this
				// quarter-line gap is still added before the next element.
				y += host.FONT_PARAGRAPH.lineHeight / 4;
			}
			if(i == children.size())
			{
				ContentScreen.htmlItemIndex = 0;
			}
			// Images can push y beyond the text limit; passing 10 px below the footer line ends
			// the page.
			if(y >= host.SCREEN_HEIGHT - host.FOOTER_HEIGHT + 10)
			{
				break;
			}
			
		}
		// Both indexes back at 0 means the content wrapped to its start, so the entry positions
		// are restored and flag records that no further page follows.
		if(ContentScreen.htmlItemIndex == 0 && ContentScreen.htmlContentIndex == 0)
		{
			ContentScreen.htmlContentIndex = startRow;
			ContentScreen.htmlItemIndex = startItem;
			flag = false;
		}
		// Appends at most one ScrollState per call, only while fewer than group entries exist, so
		// visiting groups 1, 2, 3 in order fills indexes 0, 1, 2.
		if(ContentScreen.htmlPages.size() < group)
		{
			ContentScreen.htmlPages.addElement(new ScrollState(startItem,startRow,flag));
		}
	}
	
	/**
	 * Resizes in two passes, first width and then height, copying one source column or row per
	 * destination pixel through a one-pixel clip. A zero newWidth or newHeight divides by zero.
	 */
	public static Image stretchImage(Image source, int newWidth, int newHeight)
	{
		// Bước 1: Lấy thông tin gốc
		int oldWidth = source.getWidth();
		int oldHeight = source.getHeight();
		// Bước 2: Tạo ảnh mới tạm thời với chiều rộng mới, chiều cao cũ
		Image temp = Image.createImage(newWidth, oldHeight);
		Graphics g = temp.getGraphics();
		// The step is in 16.16 fixed point, and the accumulator starts at half a step so samples
		// fall at pixel centres. For 100 to 50 px, the step is 2.0, so destination columns 0 and 1
		// take source columns 1 and 3.
		int stepX = (oldWidth << 16) / newWidth;
		int accX = stepX / 2;
		for(int x = 0; x < newWidth; x++)
		{
			// The one-pixel clip lets only the shifted source column land at column x.
			g.setClip(x, 0, 1, oldHeight);
			g.drawImage(source, x - (accX >> 16), 0, (Graphics.TOP | Graphics.LEFT));
			accX += stepX;
		}
		// The second pass scales the rows of the width-scaled temp image the same way.
		Image result = Image.createImage(newWidth, newHeight);
		g = result.getGraphics();
		int stepY = (oldHeight << 16) / newHeight;
		int accY = stepY / 2;
		for(int y = 0; y < newHeight; y++)
		{
			g.setClip(0, y, newWidth, 1);
			g.drawImage(temp, 0, y - (accY >> 16), (Graphics.TOP | Graphics.LEFT));
			accY += stepY;
		}
		return result;
	}
	
	public final void drawTable(ScreenGraphics graphics, Vector data, int selectedIndex, int startOffset, int visibleCount, String details, String title)
	{
		int offsetY = host.HEADER_HEIGHT + 2;
		
		if(!title.equals(""))
		{
			host.FONT_TITLE.drawString(graphics, title, (host.SCREEN_WIDTH - host.FONT_TITLE.stringWidth(title))/2, offsetY);
		}
		
		
		
		int baseOffsetY = !(title.equals("")) ? offsetY + host.FONT_SMALL.lineHeight : offsetY;
		
		Vector descriptionText = host.FONT_LIST.wrap(ContentScreen.descriptionText, host.SCREEN_WIDTH - 10);
		Vector copyrightText = host.FONT_LIST.wrap(ContentScreen.copyrightText, host.SCREEN_WIDTH - 10);
		// Near the end of the list with footer text present, shift the visible rows by one
		if (data.size() > 2 && selectedIndex == data.size() - 2 && copyrightText != null && copyrightText.size() > 0)
		{
			startOffset++;
			visibleCount--;
		}
		
		if(descriptionText != null && descriptionText.size() > 0)
		{
			for (int i = 0; i < descriptionText.size(); i++)
			{
				String line = (String)descriptionText.elementAt(i);
				host.FONT_LIST.drawString(graphics, line, 2, baseOffsetY + i * host.FONT_LIST.lineHeight);
			}
			baseOffsetY += descriptionText.size() * host.FONT_LIST.lineHeight;
		}
		
		// Text box
		String label = "Tìm: ";
		int height = 25;
		// Centres the label line inside the 25 px text box row.
		int y = (baseOffsetY + (height - host.FONT_LIST.lineHeight)/2);
		host.FONT_LIST.drawString(graphics, BitmapFont.toDisplay(label), 2, y);
		if(ContentScreen.activeTextBox != null)
		{
			// The text box starts just after the label, measured in FONT_ALT.
			ContentScreen.activeTextBox.draw(graphics, host.FONT_ALT, 2 + host.FONT_ALT.displayWidth(label), baseOffsetY, AppConfig.contentWidth - 5);
		}
		
		baseOffsetY += height + 5;
		// Draw table
		String[] headerText = split(details, "_");
		int cell_h = host.FONT_LIST.lineHeight + 5;
		// Columns have equal width: a 240 px screen and three headers give (240-4)/3 = 78 px each.
		int cell_w = (host.SCREEN_WIDTH - 4) / headerText.length;
		int record_count = visibleCount;
		int beginVisibleIndex = startOffset;
		int begin_x = 2;
		int begin_y = baseOffsetY;
		graphics.setColor(7434609);
		graphics.fillRect(begin_x, begin_y, host.SCREEN_WIDTH - 4, cell_h);
		
		graphics.setColor(14606046);
		graphics.drawLine(begin_x, begin_y, host.SCREEN_WIDTH - 2, begin_y);
		
		graphics.setColor(14606046);
		// Vertical borders span the header plus record_count rows, hence cell_h times
		// (record_count+1).
		graphics.drawLine(begin_x, begin_y, begin_x, begin_y + cell_h * (record_count + 1));
		
		graphics.setColor(14606046);
		graphics.drawLine(host.SCREEN_WIDTH - 2, begin_y, host.SCREEN_WIDTH - 2, begin_y + cell_h * (record_count + 1));
		
		for (int i = 0; i < headerText.length - 1; i++)
		{
			graphics.drawLine(begin_x + cell_w * (i+1), begin_y, begin_x + cell_w * (i+1), begin_y + cell_h * (record_count + 1));
		}
		// Horizontal lines
		for (int i = 0; i < record_count + 1; i++)
		{
			graphics.setColor(14606046);
			graphics.drawLine(begin_x, begin_y + cell_h * (i+1), host.SCREEN_WIDTH - 2, begin_y + cell_h * (i+1));
		}
		
		//Header text
		for (int i = 0; i < headerText.length; i++)
		{
			host.FONT_LIST.drawString(graphics, BitmapFont.toDisplay(headerText[i]), begin_x + i * cell_w + (cell_w - host.FONT_LIST.displayWidth(headerText[i]))/2, begin_y + (cell_h - host.FONT_LIST.lineHeight) / 2);
		}
		
		// Starts at 1 because grid row 0 is the header.
		int itemIndex = 1;
		for (int i = beginVisibleIndex; i < beginVisibleIndex + record_count; i++)
		{
			String[] content = split((String)data.elementAt(i), "_");
			
			// 1 for a rising value ("+"), 2 for a falling one ("-")
			int state = -1;
			// Only the first cell that starts with "+" or "-" sets state; cells after that are
			// ignored.
			for (int j = 0; j < content.length; j++)
			{
				if (state == -1)
				{
					state = content[j].startsWith("+") ? 1 : (content[j].startsWith("-") ? 2 : -1);
				}
			}

			if(i == selectedIndex)
			{
				// The selected row's fill covers the grid lines, so its left, top and column
				// borders are drawn again on top.
				graphics.setColor(8758015);
				graphics.fillRect(begin_x, begin_y + cell_h * itemIndex, host.SCREEN_WIDTH - 4, cell_h);
				
				graphics.setColor(14606046);
				graphics.drawLine(begin_x, begin_y + cell_h * itemIndex, begin_x, begin_y + cell_h * itemIndex + cell_h);
				
				graphics.setColor(14606046);
				graphics.drawLine(begin_x, begin_y + cell_h * itemIndex, host.SCREEN_WIDTH - 2, begin_y + cell_h * itemIndex);
				
				for (int j = 0; j < content.length; j++)
				{
					if (j < content.length - 1)
					{
						graphics.setColor(14606046);
						graphics.drawLine(begin_x + (j+1) * cell_w, begin_y + cell_h * itemIndex, begin_x + (j+1) * cell_w, begin_y + cell_h * itemIndex + cell_h);
					}
					
					// In falling rows, every column except the first is drawn in FONT_ALT.
					if (j > 0 && state == 2)
					{
						host.FONT_ALT.drawString(graphics, BitmapFont.toDisplay(content[j]), begin_x + j * cell_w + (cell_w - host.FONT_ALT.displayWidth(content[j]))/2, begin_y + itemIndex*cell_h + (cell_h - host.FONT_ALT.lineHeight)/2);
					} 
					else
					{
						host.FONT_LIST.drawString(graphics, BitmapFont.toDisplay(content[j]), begin_x + j * cell_w + (cell_w - host.FONT_LIST.displayWidth(content[j]))/2, begin_y + itemIndex*cell_h + (cell_h - host.FONT_LIST.lineHeight)/2);
					}
				}
			}
			else
			{
				for (int j = 0; j < content.length; j++)
				{
					if (j > 0 && state == 2)
					{
						host.FONT_ALT.drawString(graphics, BitmapFont.toDisplay(content[j]), begin_x + j * cell_w + (cell_w - host.FONT_ALT.displayWidth(content[j]))/2, begin_y + itemIndex*cell_h + (cell_h - host.FONT_ALT.lineHeight)/2);
					} 
					else
					{
						host.FONT_LIST.drawString(graphics, BitmapFont.toDisplay(content[j]), begin_x + j * cell_w + (cell_w - host.FONT_LIST.displayWidth(content[j]))/2, begin_y + itemIndex*cell_h + (cell_h - host.FONT_LIST.lineHeight)/2);
					}
				}
			}
			if(state > 0)
			{
				if (state == 1)
				{
					// The arrow's x sits a quarter of the spare width short of the first cell's
					// right edge: cell_w 78 with a 38 px label gives 78 - 10 = 68. It runs one
					// line height down from the text top.
					drawArrow(graphics, cell_w - (cell_w - host.FONT_LIST.displayWidth(content[0]))/4, begin_y + itemIndex*cell_h + (cell_h - host.FONT_LIST.lineHeight)/2, cell_w - (cell_w - host.FONT_LIST.displayWidth(content[0]))/4, begin_y + itemIndex*cell_h + (cell_h - host.FONT_LIST.lineHeight)/2 + host.FONT_LIST.lineHeight, "UP", 65280);
				} 
				else
				{
					drawArrow(graphics, cell_w - (cell_w - host.FONT_LIST.displayWidth(content[0]))/4, begin_y + itemIndex*cell_h + (cell_h - host.FONT_LIST.lineHeight)/2, cell_w - (cell_w - host.FONT_LIST.displayWidth(content[0]))/4, begin_y + itemIndex*cell_h + (cell_h - host.FONT_LIST.lineHeight)/2 + host.FONT_LIST.lineHeight, "DOWN", 16711680);
				}
			}
			
			itemIndex++;
		}
		
		// Footer text, drawn only if it fits above the footer
		if(copyrightText != null && copyrightText.size() > 0)
		{
			new StringBuffer().append("ofset = ").append(copyrightText.size()).append("STRF:").append(ContentScreen.copyrightText).toString();
			new StringBuffer().append("footer = ").append(host.SCREEN_HEIGHT - host.FOOTER_HEIGHT).toString();
			if (begin_y + itemIndex*cell_h + 1 * copyrightText.size() * host.FONT_LIST.lineHeight < host.SCREEN_HEIGHT - host.FOOTER_HEIGHT)
			{
				for (int i = 0; i < copyrightText.size(); i++)
				{
					String line = (String)copyrightText.elementAt(i);
					host.FONT_LIST.drawString(graphics, line, 2, begin_y + itemIndex*cell_h + i * host.FONT_LIST.lineHeight);
				}
			}
		}
	}

	/**
	 * Draws a three-pixel-wide shaft from fromY+3 to toY-5, with a head up to 7 px wide at the top
	 * for "UP" and at the bottom for any other direction.
	 */
	private static void drawArrow(ScreenGraphics g, int fromX, int fromY, int toX, int toY, String direction, int color) 
	{
		int pos_x = fromX;
		int pos_y = fromY + 3;
		int end_x = toX;
		int end_y = toY - 5;
		if(direction.equals("UP"))
		{
			// body
			g.setColor(color);
			g.drawLine(pos_x -1, pos_y + 1, end_x -1, end_y);
			g.setColor(color);
			g.drawLine(pos_x, pos_y, end_x, end_y);
			g.setColor(color);
			g.drawLine(pos_x + 1, pos_y + 1, end_x + 1, end_y);
			// head
			g.setColor(color);
			// The head widens by one pixel on each side per row: 3, 5 and then 7 px.
			g.drawLine(pos_x - 1, pos_y + 1, pos_x + 1, pos_y + 1);
			g.setColor(color);
			g.drawLine(pos_x - 2, pos_y + 2, pos_x + 2, pos_y + 2);
			g.setColor(color);
			g.drawLine(pos_x - 3, pos_y + 3, pos_x + 3, pos_y + 3);
		}
		else
		{
			g.setColor(color);
			g.drawLine(pos_x - 1, pos_y, end_x -1, end_y - 1);
			g.setColor(color);
			g.drawLine(pos_x, pos_y, end_x, end_y);
			g.setColor(color);
			g.drawLine(pos_x + 1, pos_y, end_x + 1, end_y - 1);
			g.setColor(color);
			// Down head rows go from 7 px to 3 px wide, ending one pixel above the shaft's end.
			g.drawLine(pos_x - 3, end_y - 3, pos_x + 3, end_y - 3);
			g.setColor(color);
			g.drawLine(pos_x - 2, end_y - 2, pos_x + 2, end_y - 2);
			g.setColor(color);
			g.drawLine(pos_x - 1, end_y - 1, pos_x + 1, end_y - 1);
		}
	}
	
	/**
	 * Gives the screen a fresh background Sprite built from host.canvas each time it is called.
	 */
	public final void initPanel(ContentScreen screen)
	{
		screen.background = new Sprite(host.canvas, 15);  
	}
}
