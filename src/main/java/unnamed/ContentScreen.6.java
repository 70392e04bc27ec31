package unnamed;

import com.main.MainMidlet;

import java.io.ByteArrayInputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Screen controller that turns network replies into screen state. currentScreen names the screen
 * to draw, and host.refresh() repaints it. images and scaledImages are static, so every instance
 * shares one set of loaded pictures.
 */
public final class ContentScreen extends GameUtils implements InputListener {
	public Stack imageLoaders;
	public ActivationRenderer contentParser;
	public UiText labels;
	public BitmapFont titleFont;
	public BitmapFont bodyFont;
	public RenderContext layout;
	public int listIndex = 0;
	public int contentHeight = 0;
	public int screenHeight = 0;
	public Vector menuItems = null;
	public Vector serviceItems = null;
	public Vector itemCache;
	public Vector contentPages;
	public int gridRow = 0;
	public int gridColumn = 0;
	public int gridColumnCount = 0;
	public Vector entryRows;
	public String currentScreen = "";
	public MidletHost host;
	public ConfigParser serviceConfig;
	public ConfigParser newsConfig;
	public Vector newsItems;
	public Vector newsLines;
	public Vector newsPages;
	public int newsTop = 0;
	public int newsBottom = 0;
	public int newsVisibleCount = 0;
	public int newsScroll = 0;
	public int newsSelected = 0;
	public static Sprite tableSprite;
	public SmsComposer smsComposer;
	public int serviceScroll = 0;
	public int serviceTop = 0;
	public int serviceBottom = 0;
	public int serviceSelected = 0;
	public int serviceVisibleCount = 0;
	public Vector savedItems;
	public String listMode = "";
	public String hint = "";
	public int savedIndex = 0;
	public String statusMessage = "";
	public String errorMessage = "";
	public Vector contentLines;
	public static boolean networkOk = true;
	public String contentTitle = "";
	public String contentBody = "";
	public int linesPerPage = 0;
	public Vector history2;
	public int retryCount = 0;
	public static int htmlOffsetX = 0;
	public static int htmlOffsetY = 0;
	public int tableSelected = 0;
	public int tableTop = 0;
	public int tableBottom = 0;
	public int tableVisibleCount = 0;
	public Vector tableCells;
	public Vector tableRows;
	public String lastError = "";
	public String tableHeader = "";
	public boolean updateTitle = true;
	public boolean hasMedia = true;
	public static String smsMessage = "";
	public static String contentIntro = "";
	public static String contentTail = "";
	public RichTextParser htmlDocument;
	public int firstItemIndex;
	public int lastItemIndex;
	public int delay = 500;
	public boolean albumReady = false;
	public static Image[] images;
	public static Image[] scaledImages;
	public int columns = 0;
	public int cursorX = 0;
	public int cursorY = 0;
	public int albumTop = 0;
	public int albumBottom = 0;
	public int albumVisibleRows = 0;
	public Vector imageRows;
	public Vector albumItems;
	public Object[] imageData;
	public Object[] albumTitles;
	public String autoTargetScreen = "";
	public static int htmlPage = 1;
	public static Vector cachedImages = new Vector();
	public static Vector cachedImageUrls = new Vector();
	public int gameTop = 0;
	public int gameBottom = 0;
	public int gameVisibleCount = 0;
	public Vector gameItems;
	public Vector dropItems = new Vector();
	public Vector itemUrls = new Vector();
	public String mediaUrl = "";
	public int gameSelected = 0;
	public int albumSelected = 0;
	public static MusicItem musicItem;
	public static int searchStart = 0;
	public static int searchEnd = 0;

	/**
	 * Handles one network result. eventId picks the branch. message is the raw reply text. menuId
	 * is the tag of the request that produced it, and must parse as an int wherever it keys an RMS
	 * record.
	 */
	public final void onNetworkEvent(int eventId, int detail, Object message, String menuId) {
		new StringBuffer().append("network EVENT ID: ").append(eventId).toString();
		new StringBuffer().append("network EVENT Message: ").append(message).toString();
		// If decoding throws, data stays empty and the branches below parse a zero-length stream.
		byte[] data = new byte[0];

		try {
			// ISO-8859-1 maps each char 0-255 to one byte, so the reply text turns back into the
			// exact bytes received.
			data = ResponseDecoder.decode(((String) message).getBytes("ISO-8859-1"));
		} catch (Exception e) {
		}

		switch (eventId) {
			case 1000:
				if (detail == 0) {
					// Not loaded yet: request the menu from the given address
					String url = removeFirstOccurrence(new String(data), ":80");
					HttpTask task;
					(task = new HttpTask(this)).tag = menuId;
					task.startRequest(url, null);
					return;
				}

				try {
					XmlElement response;
					if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
						// The old record is deleted before saving under the same id, so only the
						// newest menu is kept.
						this.deleteRmsRecord("SERVICE_RS", Integer.parseInt(menuId));
						this.saveRmsRecord("SERVICE_RS", Integer.parseInt(menuId), data);
						// serviceConfig is replaced before the history check, so a reply for a
						// menu the user has already left still updates it.
						this.serviceConfig = new ConfigParser(new ByteArrayInputStream(new String(data, "ISO-8859-1").getBytes("ISO-8859-1")));
						// Only a reply for the menu at the top of history2 changes the screen. An
						// empty history2 throws here and the catch falls back to SCREEN_MAIN.
						if (!this.history2.lastElement().equals(menuId)) {
							return;
						}

						new StringBuffer().append("vtidMenuScreen:").append(this.history2.lastElement()).append("menuid:").append(menuId).toString();
						// Menu id 0 is the main menu.
						if (Integer.parseInt(menuId) == 0) {
							buildMainMenu();
							this.currentScreen = "SCREEN_MAIN";
						} else {
							if (this.currentScreen.equals("SCREEN_SERVICE")) {
								this.currentScreen = "SCREEN_SERVICE";
								this.serviceItems = this.serviceConfig.menuItems;
								new MenuItem();
								MenuItem selected;
								// The selection comes from the flat list or from the grid cell at
								// gridRow and gridColumn, depending on listMode.
								if (this.listMode.equals("LIST_MODE")) {
									selected = (MenuItem) this.menuItems.elementAt(this.listIndex);
								} else {
									Vector row = (Vector) this.entryRows.elementAt(this.gridRow);
									selected = (MenuItem) row.elementAt(this.gridColumn);
								}

								// Items opened from a parent get a "back" entry on top
								if (selected.hasBack) {
									MenuItem backItem;
									(backItem = new MenuItem()).code = "-6";
									backItem.text = this.labels.backLabel;
									if (this.serviceItems.size() > 0) {
										this.serviceItems.insertElementAt(backItem, 0);
									}
								}

								// Rows that fit, capped at the item count. With screenHeight 300
								// and a 29 px icon, (300 - 10) / 29 = 10 rows. An empty list gives
								// serviceBottom -1.
								this.serviceVisibleCount = (this.screenHeight - 10) / loadCachedImage("/bg_icon.png").getHeight();
								this.serviceVisibleCount = this.serviceItems.size() > this.serviceVisibleCount ? this.serviceVisibleCount : this.serviceItems.size();
								this.serviceBottom = this.serviceVisibleCount - 1;
								this.serviceTop = 0;
							}

							// The sending hint forces the service list whatever the current screen
							// is, and this path adds no back entry.
							if (this.hint.equals("SCREEN_SERVICE_SENDING")) {
								this.serviceItems = this.serviceConfig.menuItems;
								this.serviceVisibleCount = (this.screenHeight - 10) / loadCachedImage("/bg_icon.png").getHeight();
								this.serviceVisibleCount = this.serviceItems.size() > this.serviceVisibleCount ? this.serviceVisibleCount : this.serviceItems.size();
								this.serviceBottom = this.serviceVisibleCount - 1;
								this.serviceTop = 0;
								this.currentScreen = "SCREEN_SERVICE";
							}
						}

						this.host.refresh();
						networkOk = true;
						new StringBuffer().append("anchor:").append(this.currentScreen).toString();
						break;
					}

					// An unparsable menu leads to the error screen that matches where the user is.
					this.currentScreen = this.currentScreen.equals("SCREEN_MAIN") ? "SCREEN_MAIN_ERROR" : "SCREEN_SERVICE_ERROR";
					return;
				} catch (Exception e) {
					// A parse, record or cast failure goes back to the main screen without a
					// repaint.
					this.currentScreen = "SCREEN_MAIN";
					return;
				}
			case 1001:
				try {
					XmlElement response;
					if ((response = ActivationRenderer.parseResponse(new ByteArrayInputStream(data))) != null) {
						String errorCode = response.getChildText("errcode");
						response.getChildText("errmsg");
						if (errorCode.equals("0")) {
							// Only errcode "0" stores the raw reply, as record 0 of MOBION_RS.
							ActivationRenderer.saveRecord("MOBION_RS", 0, data);
						} else {
							errorCode.equals("1");
						}

						this.host.refresh();
					}
					return;
				} catch (Exception e) {
					return;
				}
			case 1002:
				try {
					XmlElement response;
					if ((response = ActivationRenderer.parseResponse(new ByteArrayInputStream(data))) != null) {
						String errorCode = response.getChildText("errcode");
						response.getChildText("errmsg");
						if (errorCode.equals("0")) {
							new HttpTask(this);
							ActivationRenderer.priceText = response.getChildText("remainmsg");
							// The remaining-price text is kept as record 4 of MOBION_RS. Codes
							// other than 0, 1 and 2 leave the screen unchanged but still repaint.
							ActivationRenderer.saveRecord("MOBION_RS", 4, ActivationRenderer.priceText.getBytes("ISO-8859-1"));
							this.currentScreen = "SCREEN_SEND_MESSAGE";
						} else if (errorCode.equals("1")) {
							this.currentScreen = "SCREEN_ERROR_SEND_MESSAGE";
						} else if (errorCode.equals("2")) {
							this.currentScreen = "SCREEN_FINISH_SMS";
						}

						this.host.refresh();
					}
					return;
				} catch (Exception e) {
					new StringBuffer().append("Error : ").append(e).toString();
					return;
				}
			case 1003: {
				networkOk = true;
				this.retryCount = 0;
				XmlElement response;
				if ((response = ActivationRenderer.parseResponse(new ByteArrayInputStream(data))) != null) {
					String errorCode = response.getChildText("errcode");
					String text = response.getChildText("errmsg");
					if (errorCode.equals("0")) {
						this.currentScreen = "SCREEN_SUCCESS_CHECK_VERSION";
						// The screen switches and repaints first. statusText is set after that, so
						// the second refresh is the one that shows it.
						this.host.refresh();
						ActivationRenderer.statusText = text;
						this.host.refresh();
						break;
					}

					this.currentScreen = "SCREEN_ERROR_CHECK_VERSION";
					this.host.refresh();
					this.errorMessage = text;
					return;
				}
				break;
			}
			case 1004:
				try {
					XmlElement response;
					if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
						String errorCode = response.getChildText("errcode");
						response.getChildText("errmsg");
						if (errorCode.equals("0")) {
							// Success while waiting for a phone update stores the returned number
							// as record 2 and mode "0" as record 8, then opens the composer.
							// Otherwise the activation SMS goes to shortCode as keyword, a space
							// and smsMessage, and mode "1" is stored.
							if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE")) {
								ActivationRenderer.registeredPhone = response.getChildText("errmsg");
								this.saveRmsRecord("MOBION_RS", 2, ActivationRenderer.registeredPhone.getBytes("ISO-8859-1"));
								this.saveRmsRecord("MOBION_RS", 8, Integer.toString(0).getBytes());
								ActivationRenderer.activationMode = 0;
								this.smsComposer.open(this);
							} else {
								String[] recipients;
								(recipients = new String[1])[0] = ActivationRenderer.shortCode;
								this.saveRmsRecord("MOBION_RS", 8, Integer.toString(1).getBytes());
								ActivationRenderer.activationMode = 1;
								MainMidlet.smsHandler.sendSms(recipients,
										new StringBuffer().append(ActivationRenderer.smsKeyword).append(" ").append(smsMessage).toString());
							}

							if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE")) {
								this.currentScreen = "SCREEN_FREE_SMS";
							}

							networkOk = true;
							this.retryCount = 0;
						} else if (errorCode.equals("1")) {
							if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE")) {
								this.smsComposer.open(this);
							} else {
								ActivationRenderer.activationCode = "";
							}

							// On errcode "1" the phone-update path goes to the free SMS screen.
							// Any other path clears activationCode and shows the monthly
							// activation error.
							this.currentScreen = this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE") ? "SCREEN_FREE_SMS" : "SCREEN_ERROR_ACTIVE_EVERY_MONTH";
						}
					}

					this.host.refresh();
					return;
				} catch (Exception e) {
					new StringBuffer().append("Error : ").append(e).toString();
					return;
				}
			case 1006:
				networkOk = true;
				this.retryCount = 0;
				// The search range is cleared for every reply. Only errcode "4" sets it again.
				searchStart = 0;
				searchEnd = 0;

				try {
					XmlElement response;
					if ((response = this.parseXmlTree(new ByteArrayInputStream(data))) != null) {
						// hasMedia defaults to false and becomes true only for an HTML page that
						// has a url.
						this.hasMedia = false;
						String errorCode = response.getChildText("errcode");
						String text = response.getChildText("errmsg");
						new StringBuffer().append("vtidMenuScreen:").append(this.history2.lastElement()).append("menuid:").append(menuId).toString();
						if (!this.history2.lastElement().equals(menuId)) {
							return;
						}

						if (errorCode.equals("1")) {
							this.errorMessage = text;
							this.currentScreen = "SCREEN_ERROR_READ_SERVICE";
						} else if (errorCode.equals("3")) {
							try {
								// An automatic read returns to autoTargetScreen. A manual read
								// returns to the news screen.
								this.hint = this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") ? this.autoTargetScreen : "SCREEN_CONTENT_SERVICE_NEWS";
								ContentItem item = (ContentItem) this.contentParser.parseContent(response).elementAt(0);
								if (this.updateTitle) {
									this.contentTitle = item.title;
								}

								// Content with the literal "< brief>" marker (including the space)
								// is a news list, and anything else is rendered as HTML.
								if (item.content.indexOf("< brief>") >= 0) {
									this.newsItems = new Vector();
									this.newsConfig = new ConfigParser(new ByteArrayInputStream(item.content.getBytes("ISO-8859-1")));
									this.newsItems = this.newsConfig.menuItems;
									Vector titleLines = this.layout.namePaginator.paginate(this.contentTitle, this.layout.width - 10);
									this.newsVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
									// Each title line beyond the first takes one row. With
									// contentHeight 260, a 26 px icon and a 2-line title: 10 - 2 +
									// 1 = 9 rows.
									this.newsVisibleCount = this.newsVisibleCount - titleLines.size() + 1;
									this.newsVisibleCount = this.newsItems.size() > this.newsVisibleCount ? this.newsVisibleCount : this.newsItems.size();
									this.newsBottom = this.newsVisibleCount - 1;
									this.newsTop = 0;
									this.newsSelected = 0;
									this.currentScreen = "SCREEN_CONTENT_SERVICE_NEWS";
								} else {
									this.htmlDocument = new RichTextParser(item.content);
									htmlOffsetX = 0;
									htmlOffsetY = 0;
									htmlPage = 1;
									if (item.url != null && !item.url.equals("")) {
										this.hasMedia = true;
										this.mediaUrl = item.url;
									}

									// images has one slot per HTML item, so each loader's index is
									// the item's position. Only kind 2 items fill their slot, at
									// 60x120.
									images = new Image[this.htmlDocument.items.size()];

									// Text parts are cleaned up, image parts are loaded in the background
									for (int index = 0; index < this.htmlDocument.items.size(); index++) {
										new HtmlElement();
										HtmlElement element;
										if ((element = (HtmlElement) this.htmlDocument.items.elementAt(index)).kind == 0) {
											element.content = BitmapFont.normalize(BitmapFont.unescape(element.content));
										} else if (element.kind == 1) {
											element.content = BitmapFont.normalize(BitmapFont.unescape(element.content));
										} else if (element.kind == 2) {
											ImageLoader loader;
											(loader = new ImageLoader(this, element.content, index, 60, 120)).start();
											this.imageLoaders.push(loader);
											this.itemUrls.addElement(element.content);
										}
									}

									cachedImages.removeAllElements();
									cachedImageUrls.removeAllElements();
									this.currentScreen = "SCREEN_VIEW_HTML";
								}
							} catch (Exception e) {
							}
						} else if (errorCode.equals("0")) {
							this.albumReady = false;
							this.firstItemIndex = 0;
							this.lastItemIndex = 0;
							Vector items = this.contentParser.parseContent(response);
							this.contentTitle = "";
							this.contentBody = "";
							this.contentLines = new Vector();
							contentIntro = "";
							contentTail = "";
							// "count" is the number of content parts to join, and defaults to 0.
							// If it exceeds items.size(), elementAt throws and the outer catch
							// logs it.
							int count = response.getChildText("count") != null ? Integer.parseInt(response.getChildText("count")) : 0;
							if (items != null && items.size() > 0) {
								ContentItem first = (ContentItem) items.elementAt(0);
								String title = "";
								// A kind "8" part supplies the title and body. A later kind "8"
								// part in the joining loop overrides them.
								if (first.kind.equals("8")) {
									title = first.title;
									this.contentBody = first.content;
								}

								// Kind 9: photo album
								if (first.kind.equals("9")) {
									this.contentBody = first.content;
									this.albumItems = new Vector();
									// If the width is below cellHeight, columns is 0 and the %
									// below throws. The catch then returns without changing the
									// screen.
									this.columns = this.layout.width / AppConfig.cellHeight;
									this.imageRows = new Vector();
									this.albumSelected = 0;

									try {
										this.albumItems = this.parseLinkItems(new ByteArrayInputStream(first.content.getBytes()));
										images = new Image[this.albumItems.size()];
										scaledImages = new Image[this.albumItems.size()];
										// imageData and albumTitles run parallel to albumItems by
										// index.
										this.imageData = new Object[this.albumItems.size()];
										this.albumTitles = new Object[this.albumItems.size()];

										for (int index = 0; index < this.albumItems.size(); index++) {
											LinkItem link = (LinkItem) this.albumItems.elementAt(index);
											this.albumTitles[index] = link.label;
											System.out.println(new StringBuffer().append("URL1:").append(link.url).toString());
											ImageLoader loader;
											(loader = new ImageLoader(this, link.url, index, AppConfig.cellWidth - 2, AppConfig.cellHeight - 2)).start();
											this.imageLoaders.push(loader);
										}

										// Group the images into rows of the column count
										Vector row = new Vector();
										// Row grouping example: 7 images in 3 columns give rows of
										// 3, 3 and 1. The last partial row is added when index
										// reaches images.length.
										for (int index = 1; index <= images.length; index++) {
											if (index % this.columns != 0) {
												row.addElement(images[index - 1]);
												if (index == images.length) {
													this.imageRows.addElement(row);
												}
											} else {
												row.addElement(images[index - 1]);
												this.imageRows.addElement(row);
												row = new Vector();
											}
										}

										// Album rows that fit, capped at the row count.
										// albumBottom is the last visible row, so it is -1 for an
										// empty album.
										this.albumVisibleRows = this.screenHeight / AppConfig.cellWidth;
										this.albumVisibleRows = this.imageRows.size() > this.albumVisibleRows ? this.albumVisibleRows : this.imageRows.size();
										this.albumBottom = this.albumVisibleRows - 1;
										this.albumTop = 0;
										this.cursorX = 0;
										this.cursorY = 0;
										this.currentScreen = "SCREEN_VIEW_ALBUM";
										this.host.refresh();
										return;
									} catch (Exception e) {
										return;
									}
								}

								// Kind 10: game list
								if (first.kind.equals("10")) {
									this.contentBody = first.content;
									this.gameItems = new Vector();
									this.columns = 1;
									this.imageRows = new Vector();

									try {
										this.gameItems = this.parseListItems(new ByteArrayInputStream(first.content.getBytes()));
										images = new Image[this.gameItems.size()];
										scaledImages = new Image[this.gameItems.size()];
										this.imageData = new Object[this.gameItems.size()];
										this.albumTitles = new Object[this.gameItems.size()];
										this.dropItems.removeAllElements();
										this.itemUrls.removeAllElements();

										for (int index = 0; index < this.gameItems.size(); index++) {
											ListItem entry = (ListItem) this.gameItems.elementAt(index);
											ImageLoader loader;
											(loader = new ImageLoader(this, entry.iconUrl, index, 60, 60)).start();
											this.imageLoaders.push(loader);
											// itemUrls keeps each game's link at the same index as
											// its icon slot.
											this.itemUrls.addElement(entry.linkUrl);
										}

										// The game list always shows at most 3 rows.
										this.gameVisibleCount = 3;
										this.gameVisibleCount = images.length > this.gameVisibleCount ? this.gameVisibleCount : images.length;
										this.gameBottom = this.gameVisibleCount - 1;
										this.gameTop = 0;
										this.cursorX = 0;
										this.cursorY = 0;
										this.gameSelected = 0;
										this.currentScreen = "SCREEN_VIEW_GAME";
										this.host.refresh();
										return;
									} catch (Exception e) {
										DebugLog.logException(e);
										return;
									}
								}

								// Kind 11: music, handed over to the player screen
								if (first.kind.equals("11")) {
									this.contentBody = first.content;

									try {
										musicItem = this.parseMusicItem(new ByteArrayInputStream(first.content.getBytes()));
										if (musicItem.artistName == null || musicItem.artistName.equals("")) {
											// With no artist name, the text of the selected
											// service item is shown instead.
											musicItem.artistName = ((MenuItem) this.serviceItems.elementAt(this.serviceSelected)).text;
										}

										MainMidlet.theMidlet.mMainScreen = this;
										if (MainMidlet.playerGUI == null) {
											MainMidlet.playerGUI = new PlayerScreen(MainMidlet.mDisplay, MainMidlet.theMidlet, musicItem);
										} else {
											// An existing player is reused. It is stopped first if
											// playing, then given the new item.
											if (MainMidlet.playerGUI.isPlaying()) {
												MainMidlet.playerGUI.player.stop();
												MainMidlet.playerGUI.stopAndReset();
											}
											MainMidlet.playerGUI.playerItem = musicItem;
										}

										MainMidlet.mDisplay.setCurrent(MainMidlet.playerGUI);
										MainMidlet.playerGUI.startPlayback();
										// After playback starts, this screen goes back to the
										// inbox or the service list, depending on the hint.
										this.currentScreen = this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : "SCREEN_SERVICE";
										this.host.refresh();
										return;
									} catch (Exception e) {
										this.currentScreen = this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : "SCREEN_SERVICE";
										this.host.refresh();
										return;
									}
								}

								if (first.kind.equals("4")) {
									title = first.title;
								}

								// The first part is normalized and paginated here. The remaining
								// parts are joined below and appended only if count is not 1.
								String body = first.content;
								new StringBuffer().append("TITLE:").append(first.title).toString();
								String text0 = BitmapFont.normalize(BitmapFont.unescape(body));
								this.contentLines = this.layout.bodyPaginator.paginate(text0, this.layout.width - 10);
								String extra = "";
								String tableSpec = "";
								int tableFound = 0;

								// Join the remaining parts; a "display=table" part starts a table
								for (int index = 1; index < count; index++) {
									ContentItem part;
									if (!(part = (ContentItem) items.elementAt(index)).content.startsWith("display=table")) {
										// Parts are joined with " \n " unless the text so far
										// already ends in a newline. Text before a table part goes
										// to contentIntro and text after it to contentTail. extra
										// is reset at the table, so contentTail holds only the
										// parts that follow it.
										extra = part.content.endsWith("\n") ? new StringBuffer().append(extra).append(part.content).toString()
												: new StringBuffer().append(extra).append(" \n ").append(part.content).toString();
										if (tableFound == 0) {
											contentIntro = extra;
										} else {
											contentTail = extra;
										}
									} else {
										tableSpec = part.content;
										tableFound = 1;
										extra = "";
									}

									if (part.kind.equals("8")) {
										title = part.title;
										this.contentBody = part.content;
									}
								}

								this.contentTitle = title;
								// && binds tighter than ||, so either the first part starts with
								// the table marker or a later table part was found.
								if (!text0.equals("") && text0.startsWith("display=table") || tableFound != 0) {
									this.tableCells = new Vector();
									this.tableRows = new Vector();
									tableSprite = new Sprite(this.layout.sprite, 6);
									tableSprite.multiLine = true;
									tableSprite.setFrame(0);
									tableSprite.setText("");
									// fields[0] is skipped, fields[1] is the header and the rest
									// are cells. A spec with fewer than two fields throws.
									String[] fields = split(tableFound != 0 ? tableSpec : text0, ";");
									this.tableHeader = fields[1];

									for (int index = 2; index < fields.length; index++) {
										this.tableCells.addElement(fields[index]);
									}

									this.tableRows = this.tableCells;
									int top = this.layout.topMargin + 2;
									int titleBottom = !this.contentTitle.equals("") ? top + this.layout.namePaginator.lineHeight : top;
									Vector introLines;
									int introBottom = (introLines = this.layout.introPaginator.paginate(contentIntro, this.layout.width - 10)) != null && introLines.size() > 0
											? titleBottom + introLines.size() * this.layout.introPaginator.lineHeight : titleBottom;
									int rowHeight = this.layout.tablePaginator.lineHeight + 5;
									// With height 320, introBottom 60, rowHeight 20 and
									// bottomMargin 20: (320 - 60 - 30 - 20 - 20) / 20 = 9 rows,
									// capped at the row count.
									this.tableVisibleCount = (this.layout.height - introBottom - 30 - rowHeight - this.layout.bottomMargin) / rowHeight;
									this.tableVisibleCount = this.tableRows.size() > this.tableVisibleCount ? this.tableVisibleCount : this.tableRows.size();
									this.tableBottom = this.tableVisibleCount - 1;
									this.tableTop = 0;
									this.tableSelected = 0;
									this.currentScreen = "SCREEN_VIEW_SERVICE_TABLE";
								} else {
									if (count != 1) {
										extra = BitmapFont.normalize(BitmapFont.unescape(extra));
										Vector extraLines = this.layout.bodyPaginator.paginate(extra, this.layout.width - 10);
										for (int index = 0; index < extraLines.size(); index++) {
											this.contentLines.addElement(extraLines.elementAt(index));
										}
									}

									this.contentPages = new Vector();
									Vector titleLines = this.layout.titlePaginator.paginate(title, this.layout.width - 10);
									// Half a line is reserved so the last row is not clipped.
									// linesPerPage is then capped at the number of lines, so short
									// text fits on one page.
									this.linesPerPage = (this.layout.height - this.layout.bottomMargin - this.layout.topMargin - this.layout.bodyPaginator.lineHeight / 2) / this.layout.bodyPaginator.lineHeight;
									this.linesPerPage = this.contentLines.size() > this.linesPerPage ? this.linesPerPage : this.contentLines.size();
									int titleLineCount;
									if (titleLines.size() == 0) {
										// An empty title still takes one line on the first page.
										titleLineCount = 1;
									} else {
										titleLineCount = titleLines.size();
									}

									// The first page leaves room for the title, later pages are full
									Vector page = new Vector();
									// With 10 lines per page and a 2-line title, the first page
									// holds 8 lines. If linesPerPage is at most the title lines,
									// this loop adds nothing and the next loop builds every page.
									for (int index = 0; index < this.linesPerPage - titleLineCount; index++) {
										page.addElement(this.contentLines.elementAt(index));
										if (index == this.linesPerPage - titleLineCount - 1) {
											this.contentPages.addElement(page);
											page = new Vector();
										}
									}

									for (int index = this.linesPerPage - titleLineCount; index < this.contentLines.size(); index++) {
										page.addElement(this.contentLines.elementAt(index));
										// Every linesPerPage lines after the first page close a
										// page, and the last line closes whatever is left.
										if ((index + 1 + titleLineCount - this.linesPerPage) % this.linesPerPage == 0
												|| index + titleLineCount - this.linesPerPage == this.contentLines.size() - 1
												|| index == this.contentLines.size() - 1) {
											this.contentPages.addElement(page);
											page = new Vector();
										}
									}

									this.currentScreen = "SCREEN_VIEW_SERVICE";
								}

								new StringBuffer().append("CONTENT:").append(extra).toString();
							} else {
								this.errorMessage = text;
								this.currentScreen = "SCREEN_ERROR_READ_SERVICE";
							}
						} else if (errorCode.equals("2")) {
							this.currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH";
						} else if (errorCode.equals("10")) {
							try {
								this.hint = this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") ? this.autoTargetScreen : "SCREEN_CONTENT_SERVICE_LIST";
								ContentItem item = (ContentItem) this.contentParser.parseContent(response).elementAt(0);
								this.contentTitle = item.title;
								this.newsItems = new Vector();
								this.newsConfig = new ConfigParser(new ByteArrayInputStream(item.content.getBytes("ISO-8859-1")));
								this.newsItems = this.newsConfig.menuItems;
								Vector titleLines = this.layout.namePaginator.paginate(this.contentTitle, this.layout.width - 10);
								this.newsVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
								this.newsVisibleCount = this.newsVisibleCount - titleLines.size() + 1;
								this.newsVisibleCount = this.newsItems.size() > this.newsVisibleCount ? this.newsVisibleCount : this.newsItems.size();
								this.newsBottom = this.newsVisibleCount - 1;
								this.newsTop = 0;
								this.newsSelected = 0;
							} catch (Exception e) {
							}

							// The "count" child carries the short code here. Without it, the
							// literal default is used.
							ActivationRenderer.shortCode = response.getChildText("count") != null ? response.getChildText("count") : "8775";
							this.errorMessage = text;
							// The expired screen is shown even if parsing the list above failed.
							this.currentScreen = "SCREEN_ERROR_EXPIRED";
						} else if (errorCode.equals("4")) {
							try {
								this.hint = this.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") ? this.autoTargetScreen : "SCREEN_CONTENT_SERVICE_LIST";
								ContentItem item = (ContentItem) this.contentParser.parseContent(response).elementAt(0);
								this.contentTitle = item.title;
								this.newsItems = new Vector();
								this.newsConfig = new ConfigParser(new ByteArrayInputStream(item.content.getBytes("ISO-8859-1")));
								this.newsItems = this.newsConfig.menuItems;
								Vector titleLines = this.layout.namePaginator.paginate(this.contentTitle, this.layout.width - 10);
								this.newsVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
								this.newsVisibleCount = this.newsVisibleCount - titleLines.size() + 1;
								this.newsVisibleCount = this.newsItems.size() > this.newsVisibleCount ? this.newsVisibleCount : this.newsItems.size();
								this.newsBottom = this.newsVisibleCount - 1;
								this.newsTop = 0;
								this.newsSelected = 0;
								// A start value marks a search result. Its range comes from
								// startText and endText, each defaulting to 0.
								if (item.startText != null && !item.startText.equals("")) {
									searchStart = item.startText != null && !item.startText.equals("") ? Integer.parseInt(item.startText) : 0;
									searchEnd = item.endText != null && !item.endText.equals("") ? Integer.parseInt(item.endText) : 0;
									this.currentScreen = "SCREEN_SEARCH_RESULT";
								} else {
									this.currentScreen = "SCREEN_CONTENT_SERVICE_LIST";
								}
							} catch (Exception e) {
							}
						}

						this.host.refresh();
					}
					return;
				} catch (Exception e) {
					DebugLog.logException(e);
					break;
				}
			case 1007:
				try {
					XmlElement response = ActivationRenderer.parseResponse(new ByteArrayInputStream(data));
					// The config is rebuilt even when the reply does not parse.
					this.serviceConfig = new ConfigParser(new ByteArrayInputStream(new String(data, "ISO-8859-1").getBytes("ISO-8859-1")));
					if (response == null) {
						return;
					}

					String errorCode;
					try {
						errorCode = response.getChildText("errcode");
						response.getChildText("errmsg");
					} catch (Exception e) {
						// If errcode cannot be read, the reply is treated as success. A null or
						// empty errcode is also stored.
						errorCode = "0";
					}

					if (errorCode != null && !errorCode.equals("") && !errorCode.equals("0")) {
						errorCode.equals("1");
					} else {
						this.deleteRmsRecord("SERVICE_RS", Integer.parseInt(menuId));
						this.saveRmsRecord("SERVICE_RS", Integer.parseInt(menuId), data);
					}

					if (this.history2.lastElement().equals(menuId)) {
						if (this.currentScreen.equals("SCREEN_MAIN")) {
							buildMainMenu();
							this.currentScreen = "SCREEN_MAIN";
						} else if (this.currentScreen.equals("SCREEN_SERVICE")) {
							this.currentScreen = "SCREEN_SERVICE";
							this.serviceItems = this.serviceConfig.menuItems;
							// Unlike event 1000, the full screenHeight is used here, with no 10 px
							// margin.
							this.serviceVisibleCount = this.screenHeight / loadCachedImage("/bg_icon.png").getHeight();
							this.serviceVisibleCount = this.serviceItems.size() > this.serviceVisibleCount ? this.serviceVisibleCount : this.serviceItems.size();
							this.serviceBottom = this.serviceVisibleCount - 1;
							this.serviceTop = 0;
						}

						if (this.hint.equals("SCREEN_SERVICE_SENDING")) {
							this.serviceItems = this.serviceConfig.menuItems;
							this.serviceVisibleCount = this.screenHeight / loadCachedImage("/bg_icon.png").getHeight();
							this.serviceVisibleCount = this.serviceItems.size() > this.serviceVisibleCount ? this.serviceVisibleCount : this.serviceItems.size();
							this.serviceBottom = this.serviceVisibleCount - 1;
							this.serviceTop = 0;
							this.currentScreen = "SCREEN_SERVICE";
						}

						this.host.refresh();
						return;
					}

					return;
				} catch (Exception e) {
					return;
				}
			case 1008: {
				networkOk = true;
				XmlElement response;
				if ((response = ActivationRenderer.parseResponse(new ByteArrayInputStream(data))) != null) {
					String errorCode = response.getChildText("errcode");
					String text = response.getChildText("errmsg");
					if (errorCode.equals("0")) {
						// hint remembers the screen to return to after the success notice.
						this.hint = this.currentScreen;
						new StringBuffer().append("TARGET:").append(this.hint).toString();
						this.currentScreen = "SCREEN_SUCCESS_CHECK_VERSION_AUTO";
						this.host.refresh();
						ActivationRenderer.statusText = text;
						// Pushing "-6" makes it the top of history2, so replies tagged with other
						// menu ids fail the history check until it is removed.
						this.history2.addElement(Integer.toString(-6));
					}
					return;
				}
				break;
			}
			case 1900:
				new StringBuffer().append("checkNetworkMenu:").append(this.lastError).toString();
				// Network failures on the main, service and content-list screens are ignored apart
				// from the repaint.
				if (!this.currentScreen.equals("SCREEN_MAIN") && !this.currentScreen.equals("SCREEN_SERVICE") && !this.currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST")) {
					if (this.currentScreen.equals("SCREEN_ACTIVING_CODE")) {
						networkOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_ACTIVING_CODE_ERROR_NETWORK";
					} else if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE")) {
						networkOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_WAITING_UPDATE_PHONE_ERROR_NETWORK";
					} else if (detail == 1002) {
						networkOk = false;
						this.currentScreen = "SCREEN_NETWORK_GPRS_ERROR";
					} else if (this.currentScreen.equals("SCREEN_WAITING_UPDATE_VERSION")) {
						networkOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_WAITING_UPDATE_VERSION_ERROR_NETWORK";
					} else if (this.currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_WATING") || this.currentScreen.equals("SCREEN_ACTIVECODE_COMMON_WATING")) {
						networkOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH_";
					} else {
						networkOk = false;
						++this.retryCount;
						this.currentScreen = "SCREEN_NETWORK_ERROR";
					}
				}

				this.host.refresh();
				return;
			// Repaints only.
			case 1999:
				this.host.refresh();
				return;
			default:
				break;
		}
	}
}
