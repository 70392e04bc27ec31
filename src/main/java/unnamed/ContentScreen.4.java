package unnamed;

import com.main.MainMidlet;

import java.io.ByteArrayInputStream;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * This screen is driven by the name stored in currentScreen. Many of its lists keep a cursor, a
 * first visible index, a last visible index and a visible count, and the key handling has to keep
 * all four consistent.
 */
public final class ContentScreen extends BaseCanvas implements InputListener {

	/**
	 * Holds the image downloads for the large image view, newest on top; back cancels them.
	 */
	public Stack history;
	public ActivationState session;
	public SaveStore labels;
	public BitmapFont canvasPainter;
	public RenderContext layout;
	public int listIndex = 0;
	public int contentHeight = 0;
	public int screenHeight = 0;
	public Vector menuItems = null;
	public Vector pendingItems = null;
	public Vector albumRows;
	public Vector entries;
	public int gridRow = 0;
	public int columnCount = 0;
	public int gridRowCount = 0;
	public int columnCount2 = 0;
	public Vector entryRows;
	public String currentScreen = "";
	public MidletHost screenRefresher;
	public ConfigParser currentMenu;
	public ConfigParser htmlResponse;
	public Vector contentItems;
	public Vector messages;
	public Vector listItems;
	public int contentFirstIndex = 0;
	public int contentLastIndex = 0;
	public int contentPageSize = 0;
	/**
	 * The number of saved content levels in messages and listItems.
	 */
	public int contentDepth = 0;
	public int contentIndex = 0;
	public Sprite freeSmsFirst;
	public Sprite downSprite;
	public Sprite activeCodeField;
	public Sprite downScroller;
	public static Sprite activeTextBox;
	public ActivationRenderer actionDispatcher;
	public int listTopIndex = 0;
	public int listLastIndex = 0;
	public int listVisibleCount = 0;
	public int entryTopRow = 0;
	public int gridColumns = 0;
	public int entryRowCount = 0;
	/**
	 * contactOffset, delayTicks and brightness are the first visible index, the last visible index
	 * and the visible count for the service and contact lists.
	 */
	public int contactOffset = 0;
	public int delayTicks = 0;
	public int serviceIndex = 0;
	/**
	 * This indexes commands and albumRows, which hold one saved position and one item list per
	 * service level.
	 */
	public int historyDepth = 0;
	public int brightness = 0;
	public Vector commands;
	public Vector freeSmsOptions;
	public String listMode = "";
	/**
	 * The screen to return to after an error or request; "SCREEN_INBOX_" is mapped to
	 * SCREEN_INBOX.
	 */
	public String hint = "";
	public Vector optionItems;
	public int optionIndex = 0;
	public int freeSmsIndex = 0;
	public int level = 0;
	public int optionLastIndex = 0;
	public int optionVisibleCount = 0;
	public Vector enemies;
	public Sprite background;
	public ParamItem currentParam;
	public EffectPool effects;
	public String paramHint = "";
	/**
	 * The message text being built from smsBody and the answers given so far.
	 */
	public String activeCode = "";
	/**
	 * Holds one "_"-separated entry per answered parameter.
	 */
	public String dialogText = "";
	public int paramIndex = 0;
	public int choiceIndex = 0;
	public int choiceWindowStart = 0;
	public int choiceWindowEnd = 0;
	public int choiceVisibleCount = 0;
	public Vector choiceOptions;
	public static boolean animationEnabled = true;
	public ReadInfoRequest pendingRequest;
	public int hitCount = 0;
	public String contentExtra = "";
	public String bodyText = "";
	public String contentUrl = "";
	public int helpOffset = 0;
	public int helpWindowEnd = 0;
	public int endX = 0;
	public int endY = 0;
	public Vector priceItems;
	public int priceIndex = 0;
	public int duration = 0;
	public int priceWindowEnd = 0;
	public int priceOffset = 0;
	/**
	 * The trail of item ids, pushed as menus and requests open and popped on back.
	 */
	public Vector history2;
	public int retryCount = 0;
	public static int htmlItemIndex = 0;
	public static int htmlContentIndex = 0;
	public int tableIndex = 0;
	public int fadeStep = 0;
	public int maxRetries = 0;
	public int offsetX = 0;
	public Vector tableRows;
	public static long lastActionTime = 0L;
	public static int idleCounter = 0;
	public String lastError = "";
	public boolean firstHtmlOpen = true;
	public boolean hasMedia = true;
	public static String activeCodeBuffer = "";
	public RichTextParser htmlDocument;
	public int albumStart;
	public int albumEnd;
	public boolean animationDone = false;
	public static Image[] albumImages;
	public static Image[] cachedImages;
	public int albumColumns = 0;
	public int albumIndex = 0;
	public int albumColumn = 0;
	public int albumRowIndex = 0;
	public int albumLastRow = 0;
	public int albumVisibleRows = 0;
	public Vector albumPages;
	public Vector albumItems;
	/**
	 * Used as the return screen for request and content flows.
	 */
	public String aboutText = "";
	/**
	 * A one-based index into htmlPages, whose elements are PageState.
	 */
	public static int htmlPageIndex = 1;
	public static Vector htmlPages = new Vector();
	public static Vector htmlPageItems = new Vector();
	public int energy = 0;
	public int ammo = 0;
	public int gameVisibleCount = 0;
	public Vector gameItems;
	public String gameUrl = "";
	public int gameIndex = 0;
	public Vector contactNames = new Vector();
	public boolean hasContacts = false;
	public static String statusMessage = "";
	public static int loadingCount = 0;
	public static int searchRetryLimit = 0;
	public static long maxFrameTime = 100L;
	public static long imageLoadDelay = 1L;

	/**
	 * -7 acts as back, -6 as select, and -5 as select outside the search screen. -4 and -3 step
	 * forward and back through grid cells and images, and -2 and -1 move down and up. Any other
	 * key goes to routeKey.
	 */
	public final void handleKey(final int keyCode, final int type) {
		switch (keyCode) {
		case -7:
			new StringBuffer().append("KEY_SK_RIGHT").append(history2.size()).toString();
			new StringBuffer().append("ANCHOR33333:").append(currentScreen).toString();
			ActivationState.progressValue = 1L;
			if (currentScreen.equals("SCREEN_SERVICE") || currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
				final int size;
				// Back from a service screen drops the newest id from history2. An empty trail is
				// replaced rather than popped.
				if ((size = history2.size()) == 0) {
					history2 = new Vector();
				} else {
					history2.removeElementAt(size - 1);
				}
			}
			if (currentScreen.equals("SCREEN_MAIN")) {
				currentScreen = "SCREEN_EXIT";
			} else if (currentScreen.equals("SCREEN_FREE_SMS")) {
				currentScreen = "SCREEN_MAIN";
				this.downSprite.visible = false;
				this.freeSmsFirst.visible = false;
				hitCount = 0;
			} else if (currentScreen.equals("SCREEN_SEARCH")) {
				currentScreen = "SCREEN_MAIN";
				this.downScroller.visible = false;
				hitCount = 0;
			} else if (currentScreen.equals("SCREEN_SEND_GIFT")) {
				currentScreen = "SCREEN_OPTION";
				this.downScroller.visible = false;
				hitCount = 0;
			} else if (currentScreen.equals("SCREEN_CONTACT_LIST")) {
				currentScreen = "SCREEN_SEARCH";
			} else if (currentScreen.equals("SCREEN_SERVICE")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				--this.historyDepth;
				String savedPos = "";
				if (this.historyDepth >= 0) {
					savedPos = (String) commands.elementAt(this.historyDepth);
					// commands and albumRows are parallel stacks indexed by historyDepth. Both are
					// read before either is removed, and both lose the same element so they stay
					// aligned.
					this.pendingItems = (Vector) albumRows.elementAt(this.historyDepth);
					albumRows.removeElementAt(this.historyDepth);
					commands.removeElementAt(this.historyDepth);
				}
				if (this.pendingItems != null && this.pendingItems.size() > 0) {
					// The selected flag brings the cursor back to the item that was opened. If
					// several items are flagged the last one wins; if none are, serviceIndex keeps
					// its value.
					for (int idx = 0; idx < this.pendingItems.size(); ++idx) {
						final MenuItem item;
						if ((item = (MenuItem) this.pendingItems.elementAt(idx)).selected) {
							this.serviceIndex = idx;
						}
					}
				}
				if (savedPos != null && !savedPos.equals("")) {
					// savedPos is "offset_delay_brightness" for this depth. For example, "2_6_5"
					// restores a window over rows 2..6 with 5 rows visible.
					this.contactOffset = Integer.parseInt(split(savedPos, "_")[0]);
					this.delayTicks = Integer.parseInt(split(savedPos, "_")[1]);
					this.brightness = Integer.parseInt(split(savedPos, "_")[2]);
				}
				// Leaving the top service level, where the depth drops below 0, returns to the
				// main menu and clears hitCount.
				currentScreen = ((this.historyDepth < 0) ? "SCREEN_MAIN" : "SCREEN_SERVICE");
				if (this.historyDepth < 0) {
					hitCount = 0;
				}
			} else if ((currentScreen.equals("ERROR_SMS") && !this.hint.equals("SCREEN_SEARCH") && !this.hint.equals("SCREEN_SEND_GIFT")) || (currentScreen.equals("SCREEN_SEND_MESSAGE") && !this.hint.equals("SCREEN_SEND_GIFT")) || currentScreen.equals("SCREEN_ERROR_SEND_MESSAGE") || (currentScreen.equals("SCREEN_NETWORK_GPRS_ERROR") && !this.hint.equals("SCREEN_SEND_GIFT")) || currentScreen.equals("SCREEN_FINISH_SMS")) {
				currentScreen = "SCREEN_FREE_SMS";
			} else if (currentScreen.equals("ERROR_SMS") && this.hint.equals("SCREEN_SEARCH")) {
				currentScreen = "SCREEN_SEARCH";
			} else if ((currentScreen.equals("ERROR_SMS") && this.hint.equals("SCREEN_SEND_GIFT")) || (currentScreen.equals("SCREEN_SEND_MESSAGE") && this.hint.equals("SCREEN_SEND_GIFT"))) {
				currentScreen = "SCREEN_SEND_GIFT";
			} else if (currentScreen.equals("SCREEN_NETWORK_GPRS_ERROR") && this.hint.equals("SCREEN_SEND_GIFT")) {
				currentScreen = "SCREEN_SEND_GIFT";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE")) {
				currentScreen = "SCREEN_MAIN";
				this.activeCodeField.visible = false;
				hitCount = 0;
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				// hint names the screen to go back to, and the value SCREEN_INBOX_ is mapped to
				// SCREEN_INBOX. For content lists the saved level is then restored, as the back
				// key does on those screens.
				currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : this.hint);
				if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST")) {
					--this.contentDepth;
					Object unused = null;
					if (this.contentDepth >= 0) {
						final String savedPos = (String) messages.elementAt(this.contentDepth);
						contentItems = (Vector) listItems.elementAt(this.contentDepth);
						listItems.removeElementAt(this.contentDepth);
						messages.removeElementAt(this.contentDepth);
						if (contentItems != null && contentItems.size() > 0) {
							for (int idx = 0; idx < contentItems.size(); ++idx) {
								final MenuItem item;
								if ((item = (MenuItem) contentItems.elementAt(idx)).selected) {
									contentIndex = idx;
								}
							}
						}
						if (savedPos != null && !savedPos.equals("")) {
							contentFirstIndex = Integer.parseInt(split(savedPos, "_")[0]);
							this.contentLastIndex = Integer.parseInt(split(savedPos, "_")[1]);
							contentPageSize = Integer.parseInt(split(savedPos, "_")[2]);
							contentExtra = split(savedPos, "_")[3];
						}
					}
				} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS")) {
					--this.contentDepth;
					Object unused = null;
					if (this.contentDepth >= 0) {
						final String savedPos = (String) messages.elementAt(this.contentDepth);
						contentItems = (Vector) listItems.elementAt(this.contentDepth);
						listItems.removeElementAt(this.contentDepth);
						messages.removeElementAt(this.contentDepth);
						if (contentItems != null && contentItems.size() > 0) {
							for (int idx = 0; idx < contentItems.size(); ++idx) {
								final MenuItem item;
								if ((item = (MenuItem) contentItems.elementAt(idx)).selected) {
									contentIndex = idx;
								}
							}
						}
						if (savedPos != null && !savedPos.equals("")) {
							contentFirstIndex = Integer.parseInt(split(savedPos, "_")[0]);
							this.contentLastIndex = Integer.parseInt(split(savedPos, "_")[1]);
							contentPageSize = Integer.parseInt(split(savedPos, "_")[2]);
							contentExtra = split(savedPos, "_")[3];
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE_TABLE")) {
				currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : this.hint);
			} else if (currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION")) {
				currentScreen = "SCREEN_OPTION";
			} else if (currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION_AUTO")) {
				// Vector.removeElement drops the first entry equal to the newest one. If the same
				// id appears earlier in the trail, that earlier entry is the one removed.
				history2.removeElement(history2.lastElement());
				if (this.hint.equals("SCREEN_MAIN")) {
					buildMainMenu();
				}
				if (this.hint.equals("SCREEN_SERVICE")) {
					this.pendingItems = currentMenu.menuItems;
					// Visible rows are the content height divided by the icon height, capped at
					// the item count. For example, 200 / 40 = 5 rows, but with 3 items only 3, so
					// delayTicks, the last visible row, is 2.
					this.brightness = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
					this.brightness = ((this.pendingItems.size() > this.brightness) ? this.brightness : this.pendingItems.size());
					this.delayTicks = this.brightness - 1;
					this.contactOffset = 0;
				}
				currentScreen = this.hint;
			} else if (currentScreen.equals("SCREEN_WAITING_UPDATE_VERSION_ERROR_NETWORK") || currentScreen.equals("SCREEN_ERROR_CHECK_VERSION")) {
				currentScreen = "SCREEN_OPTION";
			} else if (currentScreen.equals("SCREEN_ERROR_READ_SERVICE") || currentScreen.equals("SCREEN_ERROR_EXPIRED") || currentScreen.equals("SCREEN_EXTENSION")) {
				currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : this.aboutText);
			} else if (currentScreen.equals("SCREEN_OPTION")) {
				hitCount = 0;
				currentScreen = "SCREEN_MAIN";
			} else if (currentScreen.equals("ERROR_MESSAGE_SEND")) {
				currentScreen = this.hint;
			} else if (currentScreen.equals("SCREEN_INBOX")) {
				new StringBuffer().append("target:").append(this.hint).toString();
				currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_MAIN" : "SCREEN_SERVICE");
				if (this.hint.equals("SCREEN_INBOX_")) {
					hitCount = 0;
				}
			} else if (currentScreen.equals("SCREEN_ERRORS")) {
				currentScreen = "SCREEN_OPTION";
			} else if (!currentScreen.equals("SCREEN_ERROR_ACTIVE") && !currentScreen.equals("SCREEN_ERROR_ACTIVE_RESEPONSE") && !currentScreen.equals("SCREEN_GET_ACTIVE_CODE")) {
				if (!currentScreen.equals("SCREEN_GPRS") && !currentScreen.equals("SCREEN_GPRS_SUCCESS") && !currentScreen.equals("SCREEN_INFO_SERVICE_PRICE") && !currentScreen.equals("SCREEN_INFO_PERSON") && !currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER_SUCCESS") && !currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER") && !currentScreen.equals("SCREEN_WAITING_CHANGE_LANGUAGE")) {
					if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM_EMPTY_ERROR")) {
						currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
					} else if (currentScreen.equals("SCREEN_SEARCH_SERVICE_EMPTY_ERROR") || currentScreen.equals("SCREEN_SEARCH_RESULT")) {
						currentScreen = "SCREEN_SEARCH_SERVICE";
					} else if (currentScreen.equals("SCREEN_NETWORK_ERROR")) {
						currentScreen = (this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : this.hint);
						animationEnabled = true;
						this.lastError = "DESTROY_READ_INFO";
						MenuItem item;
						// When the selected item has parameters and history2 is not empty, its
						// newest entry is dropped as well. Returning to the inbox drops nothing
						// here.
						if (!currentScreen.equals("SCREEN_INBOX") && ((item = (MenuItem) this.pendingItems.elementAt(this.serviceIndex)).subItems != null && item.subItems.size() > 0 && history2 != null && history2.size() > 0)) {
							new StringBuffer().append("SIZE:").append(history2.size()).toString();
							history2.removeElementAt(history2.size() - 1);
						}
					} else if (currentScreen.equals("SCREEN_ACTIVING_CODE_ERROR_NETWORK")) {
						// This goes back to code entry, passing the code already typed to
						// initLabel.
						this.actionDispatcher.initLabel(this, this.activeCodeField.getText());
						currentScreen = "SCREEN_ACTIVECODE";
					} else if (currentScreen.equals("SCREEN_WAITING_UPDATE_PHONE_ERROR_NETWORK")) {
						currentScreen = "SCREEN_MAIN";
					} else if (currentScreen.equals("SCREEN_SERVICE_SUCCESS") || currentScreen.equals("SCREEN_ERROR_FULL_INBOX") || currentScreen.equals("SCREEN_SEARCH_SERVICE")) {
						currentScreen = "SCREEN_SERVICE";
					} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
						final MenuItem item = (MenuItem) this.pendingItems.elementAt(this.serviceIndex);
						if (this.paramIndex == 0) {
							this.enemies.elementAt(0);
							Object unused2 = null;
						} else {
							this.enemies.elementAt(this.paramIndex - 1);
							Object unused2 = null;
						}
						if (this.paramIndex == 0) {
							this.paramIndex = 0;
							this.background.visible = false;
							currentScreen = "SCREEN_SERVICE";
						} else {
							--this.paramIndex;
							this.paramHint = ((this.paramIndex == this.enemies.size()) ? this.labels.sendLabel : this.labels.nextLabel);
							if (this.paramIndex == 0) {
								this.background.visible = false;
								currentScreen = "SCREEN_SERVICE";
							} else {
								this.currentParam = (ParamItem) this.enemies.elementAt(this.paramIndex - 1);
								// dialogText holds one entry per answered parameter, joined by
								// "_". A text answer is stored as typed, and a choice answer as
								// "choiceIndex#windowStart#visibleCount#windowEnd#code". With
								// three parameters, where text "v0" is followed by choice code
								// "B", it reads "v0_2#0#3#2#B". Stepping back to the second
								// parameter restores its choice window from that entry and
								// rebuilds activeCode from smsBody plus every entry but the last.
								final String[] targets = split(this.dialogText, "_");
								if (this.currentParam.dataType.equals("4")) {
									this.choiceOptions = this.currentParam.valueList;
									final String part = targets[this.paramIndex - 1];
									this.choiceIndex = Integer.parseInt(split(part, "#")[0]);
									this.choiceWindowStart = Integer.parseInt(split(part, "#")[1]);
									this.choiceVisibleCount = Integer.parseInt(split(part, "#")[2]);
									this.choiceWindowEnd = Integer.parseInt(split(part, "#")[3]);
									this.activeCode = item.smsBody;
									for (int idx2 = 0; idx2 < targets.length - 1; ++idx2) {
										if (targets[idx2].indexOf("#") < 0) {
											this.activeCode = new StringBuffer().append(this.activeCode).append(" ").append(targets[idx2]).toString();
										} else {
											this.activeCode = new StringBuffer().append(this.activeCode).append(" ").append(split(targets[idx2], "#")[4]).toString();
										}
									}
								} else if (this.dialogText.indexOf("_") < 0) {
									handleOptionSelect(this.dialogText);
									this.activeCode = item.smsBody;
								} else {
									this.activeCode = item.smsBody;
									for (int idx2 = 0; idx2 < targets.length - 1; ++idx2) {
										if (targets[idx2].indexOf("#") < 0) {
											this.activeCode = new StringBuffer().append(this.activeCode).append(" ").append(targets[idx2]).toString();
										} else {
											this.activeCode = new StringBuffer().append(this.activeCode).append(" ").append(split(targets[idx2], "#")[4]).toString();
										}
									}
									handleOptionSelect(targets[this.paramIndex - 1]);
								}
								// This drops the last entry so the parameter being returned to is
								// answered again: "v0_2#0#3#2#B" becomes "v0". With a single entry
								// the loop does not run and dialogText keeps its value.
								for (int idx2 = 0; idx2 < targets.length - 1; ++idx2) {
									this.dialogText = ((idx2 == 0) ? targets[0] : new StringBuffer().append(this.dialogText).append("_").append(targets[idx2]).toString());
								}
								currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
							}
						}
					} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM_SUCCESS")) {
						// After a send, back returns to the parameter screen. Non-choice
						// parameters get their stored answer back through handleOptionSelect, and
						// dialogText loses its last entry.
						if (!this.currentParam.dataType.equals("4")) {
							if (this.dialogText.indexOf("_") < 0) {
								handleOptionSelect(this.dialogText);
							} else {
								final String[] targets = split(this.dialogText, "_");
								handleOptionSelect(targets[this.paramIndex - 1]);
								for (int idx3 = 0; idx3 < targets.length - 1; ++idx3) {
									this.dialogText = ((idx3 == 0) ? targets[0] : new StringBuffer().append(this.dialogText).append("_").append(targets[idx3]).toString());
								}
							}
						}
						currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
					} else if (currentScreen.equals("SCREEN_HELP") || currentScreen.equals("SCREEN_ABOUT_US") || currentScreen.equals("SCREEN_INFO_SERVICE_PRICE")) {
						currentScreen = "SCREEN_OPTION";
					} else if (currentScreen.equals("SCREEN_ACTIVECODE_MENU")) {
						currentScreen = "SCREEN_ACTIVECODE";
					} else if (currentScreen.equals("SCREEN_MENU_INBOX")) {
						currentScreen = "SCREEN_INBOX";
					} else if (currentScreen.equals("SCREEN_MENU_CHECK_VERSION_AUTO")) {
						currentScreen = this.hint;
					} else if (currentScreen.equals("SCREEN_ERROR_ACTIVE_EVERY_MONTH") || currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_") || currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH")) {
						initialize();
						retryCount = 0;
						currentScreen = "SCREEN_MAIN";
					} else if (currentScreen.equals("SCREEN_ACTIVECODE_COMMON")) {
						currentScreen = this.hint;
						retryCount = 0;
					} else if (currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC") || currentScreen.equals("SCREEN_READ_INFO_AUTOMATIC") || currentScreen.equals("SCREEN_READ_INFO_WAITING") || currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH_WATING") || currentScreen.equals("SCREEN_ACTIVECODE_COMMON_WATING")) {
						// Any open player is closed before leaving the waiting screen.
						final int size = history2.size();
						if (MainMidlet.playerGUI != null) {
							MainMidlet.playerGUI.player.close();
						}
						if (size == 0) {
							history2 = new Vector();
						} else {
							history2.removeElementAt(size - 1);
						}
						new StringBuffer().append("vtidMenuScreeneeee:").append(history2.lastElement()).toString();
						// aboutText holds the screen that started the request, set on select, so
						// back returns there.
						currentScreen = this.aboutText;
					} else if (currentScreen.equals("SCREEN_READ_INFO_WAITING_INBOX")) {
						final int size;
						if ((size = history2.size()) == 0) {
							history2 = new Vector();
						} else {
							history2.removeElementAt(size - 1);
						}
						currentScreen = "SCREEN_INBOX";
					} else if (currentScreen.equals("SCREEN_WAITING_FREE_SMS")) {
						currentScreen = "SCREEN_FREE_SMS";
					} else if (currentScreen.equals("SCREEN_EXIT")) {
						currentScreen = "SCREEN_MAIN";
					} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST")) {
						--this.contentDepth;
						Object unused = null;
						if (this.contentDepth >= 0) {
							final String savedPos = (String) messages.elementAt(this.contentDepth);
							contentItems = (Vector) listItems.elementAt(this.contentDepth);
							listItems.removeElementAt(this.contentDepth);
							messages.removeElementAt(this.contentDepth);
							if (contentItems != null && contentItems.size() > 0) {
								for (int idx2 = 0; idx2 < contentItems.size(); ++idx2) {
									final MenuItem item2;
									if ((item2 = (MenuItem) contentItems.elementAt(idx2)).selected) {
										contentIndex = idx2;
									}
								}
							}
							if (savedPos != null && !savedPos.equals("")) {
								contentFirstIndex = Integer.parseInt(split(savedPos, "_")[0]);
								this.contentLastIndex = Integer.parseInt(split(savedPos, "_")[1]);
								contentPageSize = Integer.parseInt(split(savedPos, "_")[2]);
								contentExtra = split(savedPos, "_")[3];
							}
						}
						// Leaving the outermost content level returns to the screen saved in
						// aboutText. contentDepth is clamped to 0 so the next level starts again
						// at the bottom of the stacks.
						currentScreen = ((this.contentDepth < 0) ? this.aboutText : "SCREEN_CONTENT_SERVICE_LIST");
						this.contentDepth = ((this.contentDepth < 0) ? 0 : this.contentDepth);
					} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS")) {
						--this.contentDepth;
						Object unused = null;
						if (this.contentDepth >= 0) {
							final String savedPos = (String) messages.elementAt(this.contentDepth);
							contentItems = (Vector) listItems.elementAt(this.contentDepth);
							listItems.removeElementAt(this.contentDepth);
							messages.removeElementAt(this.contentDepth);
							if (contentItems != null && contentItems.size() > 0) {
								for (int idx2 = 0; idx2 < contentItems.size(); ++idx2) {
									final MenuItem item2;
									if ((item2 = (MenuItem) contentItems.elementAt(idx2)).selected) {
										contentIndex = idx2;
									}
								}
							}
							if (savedPos != null && !savedPos.equals("")) {
								contentFirstIndex = Integer.parseInt(split(savedPos, "_")[0]);
								this.contentLastIndex = Integer.parseInt(split(savedPos, "_")[1]);
								contentPageSize = Integer.parseInt(split(savedPos, "_")[2]);
							}
						}
						currentScreen = ((this.contentDepth < 0) ? this.aboutText : "SCREEN_CONTENT_SERVICE_NEWS");
					} else if (currentScreen.equals("SCREEN_WATING_CONTENT_SERVICE")) {
						final int size;
						if ((size = history2.size()) == 0) {
							history2 = new Vector();
						} else {
							history2.removeElementAt(size - 1);
						}
						--this.contentDepth;
						// This drops the snapshot and position saved at the index just below the
						// old depth, keeping listItems and messages aligned with contentDepth.
						listItems.removeElementAt(this.contentDepth);
						messages.removeElementAt(this.contentDepth);
						currentScreen = "SCREEN_CONTENT_SERVICE_LIST";
					} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
						// When aboutText is SCREEN_VIEW_GAME no content level is taken off.
						// Otherwise one is, and falling below 0 returns to aboutText.
						if (!this.aboutText.equals("SCREEN_VIEW_GAME")) {
							--this.contentDepth;
							currentScreen = ((this.contentDepth < 0) ? this.aboutText : "SCREEN_CONTENT_SERVICE_LIST");
							this.contentDepth = ((this.contentDepth < 0) ? 0 : this.contentDepth);
						} else {
							currentScreen = this.aboutText;
							this.contentDepth = ((this.contentDepth < 0) ? 0 : this.contentDepth);
						}
					} else if (currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
						currentScreen = "SCREEN_VIEW_ALBUM";
					} else if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
						currentScreen = ((this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : "SCREEN_SERVICE"));
						// cancel every pending image download
						while (this.history != null && !this.history.empty()) {
							final ImageDownloader downloader;
							(downloader = (ImageDownloader) this.history.pop()).cancelled = true;
						}
						this.albumEnd = 0;
						this.albumStart = 0;
					} else if (currentScreen.equals("SCREEN_VIEW_GAME")) {
						currentScreen = ((this.hint.equals("SCREEN_INBOX_") ? "SCREEN_INBOX" : "SCREEN_SERVICE"));
					} else if (currentScreen.equals("SCREEN_DOWNLOAD_IMAGE")) {
						// Only one downloader is on the stack here, because the select on
						// SCREEN_VIEW_IMAGE_LANGE creates a new stack and pushes exactly one.
						final ImageDownloader downloader;
						(downloader = (ImageDownloader) this.history.pop()).cancelled = true;
						currentScreen = "SCREEN_VIEW_ALBUM";
					}
				} else {
					// The GPRS, price, personal info, phone change and language screens all return
					// to the options screen.
					currentScreen = "SCREEN_OPTION";
				}
			} else {
				// The activation error and code request screens go back to code entry with the
				// typed code kept.
				this.actionDispatcher.initLabel(this, this.activeCodeField.getText());
				currentScreen = "SCREEN_ACTIVECODE";
			}
			break;

		case -5:
			if (currentScreen.equals("SCREEN_SEARCH")) {
				// With contacts available, -5 sends straight to the typed number while -6 opens
				// the contact list. Without contacts, -5 does nothing here and -6 sends.
				if (this.hasContacts) {
					String phone;
					if ((phone = this.downScroller.getText()).equals("")) {
						this.hint = currentScreen;
						this.screenRefresher.refresh();
						currentScreen = "ERROR_SMS";
						return;
					}
					if (phone.startsWith("+840")) {
						// This brings the number to local form: "+840123" becomes "0123", and
						// "+84123" also becomes "0123". The "+840" test must come first, or "+84"
						// would match and add a second 0.
						phone = phone.substring(3);
					} else if (phone.startsWith("+84")) {
						phone = new StringBuffer().append("0").append(phone.substring(3)).toString();
					}
					callShortCode(phone);
				}
				break;
			}
			// other screens go on with the select key handling
		case -6:
			if (currentScreen.equals("SCREEN_MAIN")) {
				this.historyDepth = 0;
				// This counts the rows that fit below a 10 pixel margin, e.g. (250 - 10) / 40 = 6.
				// The count is capped at the item count once the submenu is loaded.
				this.brightness = (this.screenHeight - 10) / loadCachedImage("/bg_icon.png").getHeight();
				new MenuItem();
				Object unused = null;
				MenuItem item2;
				if (this.listMode.equals("LIST_MODE")) {
					item2 = (MenuItem) this.menuItems.elementAt(this.listIndex);
				} else {
					final Vector list;
					item2 = (MenuItem) (list = (Vector) this.entryRows.elementAt(this.gridRow)).elementAt(this.columnCount);
				}
				// Negative ids are fixed main menu entries: -1 opens free SMS, -2 options, -5
				// search and -4 exit. Any other id is parsed as a number and used as the key of
				// the stored menu.
				if (item2.itemId.equals("-1")) {
					history2.addElement(item2.itemId);
					// Free SMS first goes through SCREEN_WAITING_UPDATE_PHONE when retryCount is 1
					// or promoCode is empty, sending the active code with "1".
					if (ActivationState.retryCount == 1 || ActivationState.promoCode.equals("")) {
						this.screenRefresher.refresh();
						currentScreen = "SCREEN_WAITING_UPDATE_PHONE";
						sendRequest(ActivationState.activeCode, "1");
						return;
					}
					this.actionDispatcher.initItems(this);
					currentScreen = "SCREEN_FREE_SMS";
				} else if (item2.itemId.equals("-2")) {
					history2.addElement(item2.itemId);
					optionItems = new Vector();
					MenuFactory.initOptions(this);
					this.optionVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
					this.optionVisibleCount = ((optionItems.size() > this.optionVisibleCount) ? this.optionVisibleCount : optionItems.size());
					this.optionLastIndex = this.optionVisibleCount - 1;
					this.level = 0;
					currentScreen = "SCREEN_OPTION";
				} else if (item2.itemId.equals("-5")) {
					this.hasContacts = isPimSupported();
					history2.addElement(item2.itemId);
					this.actionDispatcher.initButtons(this);
					currentScreen = "SCREEN_SEARCH";
				} else if (item2.itemId.equals("-4")) {
					currentScreen = "SCREEN_EXIT";
				} else {
					hitCount = Integer.parseInt(item2.itemId);
					this.contactOffset = 0;
					this.serviceIndex = 0;
					new StringBuffer().append("rms:").append(hitCount).toString();
					// The menu is read from the record store first, then from readXmlFile with the
					// same id, and is otherwise empty. ISO-8859-1 turns each char back into one
					// byte for the parser.
					final String text = readRmsRecord(Integer.toString(hitCount));
					System.out.print(ActivationState.configUrl);
					if (text != null && !text.equals("")) {
						try {
							currentMenu = new ConfigParser(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
							this.pendingItems = currentMenu.menuItems;
							System.out.print(ActivationState.configUrl);
						} catch (Exception ex) {}
					} else {
						final String saved;
						if ((saved = readXmlFile(Integer.toString(hitCount))) != null && !saved.equals("")) {
							try {
								currentMenu = new ConfigParser(new ByteArrayInputStream(saved.getBytes("ISO-8859-1")));
								this.pendingItems = currentMenu.menuItems;
								System.out.print(ActivationState.configUrl);
							} catch (Exception ex) {}
						} else {
							this.pendingItems = new Vector();
						}
					}
					// The extra entry with id -6 opens the service search box. It goes at the top
					// of non-empty menus only, and it counts toward the visible rows capped below.
					if (item2.addBackItem) {
						final MenuItem backItem;
						(backItem = new MenuItem()).itemId = "-6";
						backItem.url = this.labels.searchLabel;
						if (this.pendingItems.size() > 0) {
							this.pendingItems.insertElementAt(backItem, 0);
						}
					}
					this.brightness = ((this.pendingItems.size() > this.brightness) ? this.brightness : this.pendingItems.size());
					this.delayTicks = this.brightness - 1;
					currentScreen = "SCREEN_SERVICE";
					history2.addElement(item2.itemId);
					sendMenuRequest(item2.itemId);
				}
			} else if (currentScreen.equals("SCREEN_SERVICE")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				this.aboutText = currentScreen;
				ActivationState.progressValue = 1L;
				ActivationState.progressMax = 100L;
				animationEnabled = true;
				MenuItem item2;
				// The -6 entry opens an empty search box 30 pixels high instead of a submenu.
				if ((item2 = (MenuItem) this.pendingItems.elementAt(this.serviceIndex)).itemId.equals("-6")) {
					activeTextBox = new Sprite(this.layout.boxWidth, 30);
					activeTextBox.visible = true;
					activeTextBox.setCursor(0);
					activeTextBox.setText("");
					currentScreen = "SCREEN_SEARCH_SERVICE";
					this.screenRefresher.refresh();
					return;
				}
				// itemId must be numeric here, or Integer.parseInt throws NumberFormatException.
				hitCount = Integer.parseInt(item2.itemId);
				this.enemies = item2.subItems;
				this.dialogText = "";
				// A platform URL takes precedence. If platformRequest throws, handling continues
				// below and the item is loaded as a submenu.
				if (item2.platformUrl != null && !item2.platformUrl.equals("")) {
					try {
						MainMidlet.theMidlet.platformRequest(item2.platformUrl);
						return;
					} catch (Exception ex) {}
				} else if (item2.target != null && !item2.target.equals("") && (this.enemies == null || this.enemies.size() == 0)) {
					if (item2.smsBody != null && !item2.smsBody.equals("")) {
						final String phone = this.session.generateCode();
						Object unused = null;
						String content;
						// prefixMobi "1" wraps the body as "MOBI <body> <generated code>", e.g.
						// "MOBI ABC X9". Otherwise the trimmed body is sent alone.
						if (item2.prefixMobi.equals("1")) {
							content = new StringBuffer().append("MOBI ").append(item2.smsBody.trim()).append(" ").append(phone.trim()).toString();
						} else {
							content = item2.smsBody.trim();
						}
						final String[] targets = new String[1];
						targets[0] = item2.target;
						this.pendingRequest = new ReadInfoRequest();
						this.pendingRequest.code = phone;
						this.pendingRequest.url = ActivationState.requestMsgUrl;
						this.pendingRequest.message = content;
						this.pendingRequest.target = item2.target;
						new StringBuffer().append("TARGET:").append(item2.target).toString();
						this.hint = currentScreen;
						// Without showWaiting "1" the screen stays as it is while the SMS is
						// queued.
						if (item2.showWaiting.equals("1")) {
							currentScreen = "SCREEN_WAITING_SEND_SERVICE";
							this.screenRefresher.refresh();
						}
						MainMidlet.smsHandler.enqueue(targets, content);
						new StringBuffer().append("AA:").append(content).append(" to ").append(targets[0]).toString();
						return;
					}
				} else {
					if (item2.smsBody != null && !item2.smsBody.equals("") && this.enemies != null && this.enemies.size() > 0) {
						this.choiceIndex = 0;
						this.choiceWindowStart = 0;
						this.choiceWindowEnd = 0;
						this.choiceOptions = new Vector();
						this.effects.initParams(this);
						this.paramIndex = 0;
						this.currentParam = (ParamItem) this.enemies.elementAt(this.paramIndex);
						handleOptionSelect("");
						if (this.currentParam.dataType.equals("4")) {
							this.choiceOptions = this.currentParam.valueList;
							this.choiceVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
							this.choiceVisibleCount = ((this.choiceOptions.size() > this.choiceVisibleCount) ? this.choiceVisibleCount : this.choiceOptions.size());
							this.choiceWindowEnd = this.choiceVisibleCount - 1;
							this.choiceWindowStart = 0;
						}
						if (this.enemies.size() == 1) {
							this.paramHint = this.labels.sendLabel;
							this.activeCode = item2.smsBody;
						} else {
							this.activeCode = item2.smsBody;
							this.paramHint = this.labels.nextLabel;
							// With several parameters paramIndex becomes 1 while currentParam is
							// still element 0. From here on paramIndex is the one-based number of
							// the parameter on screen, and it is what the next select compares
							// with enemies.size().
							++this.paramIndex;
						}
						history2.addElement(item2.itemId);
						currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
						this.screenRefresher.refresh();
						return;
					}
					// An item without a target goes over HTTP. pendingRequest is filled with an
					// empty target and the waiting screen is shown.
					if (item2.smsBody != null && !item2.smsBody.equals("") && (item2.target == null || item2.target.equals(""))) {
						final String phone = this.session.generateCode();
						Object unused = null;
						String content;
						if (item2.prefixMobi.equals("1")) {
							content = new StringBuffer().append("MOBI ").append(item2.smsBody.trim()).append(" ").append(phone.trim()).toString();
						} else {
							content = item2.smsBody.trim();
						}
						this.pendingRequest = new ReadInfoRequest();
						this.pendingRequest.code = phone;
						this.pendingRequest.url = ActivationState.requestMsgUrl;
						this.pendingRequest.message = content;
						this.pendingRequest.target = "";
						history2.addElement(item2.itemId);
						currentScreen = "SCREEN_READ_INFO_WAITING";
						this.screenRefresher.refresh();
						return;
					}
				}
				// If neither the record store nor readXmlFile has this id, an empty list is shown
				// and sendMenuRequest is still made.
				Vector list = new Vector();
				final String text;
				if ((text = readRmsRecord(Integer.toString(hitCount))) != null && !text.equals("")) {
					try {
						currentMenu = new ConfigParser(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
						list = currentMenu.menuItems;
					} catch (Exception ex) {}
				} else {
					String saved;
					if ((saved = readXmlFile(Integer.toString(hitCount))) != null && !saved.equals("")) {
						try {
							currentMenu = new ConfigParser(new ByteArrayInputStream(saved.getBytes("ISO-8859-1")));
							list = currentMenu.menuItems;
						} catch (Exception ex) {}
					} else {
						currentScreen = "SCREEN_SERVICE";
						this.hint = "SCREEN_SERVICE_SENDING";
						list = new Vector();
					}
				}
				// addPage runs while pendingItems still holds the level being left.
				addPage();
				this.pendingItems = list;
				this.brightness = ((this.pendingItems.size() > this.brightness) ? this.brightness : this.pendingItems.size());
				this.contactOffset = 0;
				this.delayTicks = this.brightness - 1;
				currentScreen = "SCREEN_SERVICE";
				this.hint = "SCREEN_SERVICE_SENDING";
				history2.addElement(item2.itemId);
				sendMenuRequest(item2.itemId);
			} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
				this.aboutText = currentScreen;
				this.listItems = new Vector();
				this.messages = new Vector();
				this.contentDepth = 0;
				final MenuItem item2 = (MenuItem) this.pendingItems.elementAt(this.serviceIndex);
				// Types 1 and 2 need text and type 3 needs a valid date. When the check fails, the
				// error screen's back key returns to this parameter.
				if ((this.currentParam.dataType.equals("1") || this.currentParam.dataType.equals("2")) && this.background.getText().equals("")) {
					this.screenRefresher.refresh();
					currentScreen = "SCREEN_SERVICE_HAVE_PARAM_EMPTY_ERROR";
					return;
				}
				if (this.currentParam.dataType.equals("3") && !isValidDate(this.background.getText().trim())) {
					this.screenRefresher.refresh();
					currentScreen = "SCREEN_SERVICE_HAVE_PARAM_EMPTY_ERROR";
					return;
				}
				// paramIndex stays 0 when the item has one parameter, and it reaches
				// enemies.size() after the last one. Both cases mean the answer on screen is the
				// final one, so the message is built and sent now.
				if (this.paramIndex == this.enemies.size() || this.paramIndex == 0) {
					final String phone = this.session.generateCode();
					String prefix = "";
					if (item2.prefixMobi.equals("1")) {
						prefix = "MOBI ";
					}
					String content;
					if (this.currentParam.dataType.equals("4")) {
						String[] parts = null;
						final String raw;
						// A choice value may be "code_label", and only its first "_"-separated
						// part goes into the message, so "A1_First" sends "A1". A value without
						// "_" after its first character is sent whole.
						if ((raw = ((String) this.choiceOptions.elementAt(this.choiceIndex)).trim()).indexOf("_") > 0) {
							parts = split(raw, "_");
						}
						final String code = (parts != null && parts.length > 0) ? parts[0] : raw;
						if (item2.prefixMobi.equals("1")) {
							// With prefixMobi "1" the message is "MOBI <activeCode> <answer>
							// <generated code>", e.g. "MOBI ABC A1 X9". Without it, the generated
							// code is left off.
							content = new StringBuffer().append(prefix).append(this.activeCode.trim()).append(" ").append(code).append(" ").append(phone.trim()).toString();
						} else {
							content = new StringBuffer().append(prefix).append(this.activeCode.trim()).append(" ").append(code).toString();
						}
					} else if (item2.prefixMobi.equals("1")) {
						content = new StringBuffer().append(prefix).append(this.activeCode.trim()).append(" ").append(this.background.getText().trim()).append(" ").append(phone.trim()).toString();
					} else {
						content = new StringBuffer().append(prefix).append(this.activeCode.trim()).append(" ").append(this.background.getText().trim()).toString();
					}
					final String[] targets = new String[1];
					targets[0] = item2.target;
					this.pendingRequest = new ReadInfoRequest();
					this.pendingRequest.code = phone;
					this.pendingRequest.url = ActivationState.requestMsgUrl;
					this.pendingRequest.message = content;
					this.pendingRequest.target = item2.target;
					this.screenRefresher.refresh();
					if (item2.target != null && !item2.target.equals("")) {
						new StringBuffer().append("TARGET:").append(item2.target).toString();
						this.hint = currentScreen;
						currentScreen = "SCREEN_WAITING_SEND_SERVICE_PARAM";
						MainMidlet.smsHandler.enqueue(targets, content);
						return;
					}
					this.pendingRequest.target = "";
					// Without a target, the parameter id goes on history2 and the flow moves to
					// the read waiting screen.
					history2.addElement(this.currentParam.paramId);
					currentScreen = "SCREEN_READ_INFO_WAITING";
					return;
				}
				if (this.currentParam.dataType.equals("4")) {
					String[] parts = null;
					final String raw;
					if ((raw = ((String) this.choiceOptions.elementAt(this.choiceIndex)).trim()).indexOf("_") > 0) {
						parts = split(raw, "_");
					}
					final String code = (parts != null && parts.length > 0) ? parts[0] : raw;
					this.activeCode = new StringBuffer().append(this.activeCode).append(" ").append(code).toString();
					// A choice answer keeps its list position next to its code so the back key can
					// reopen the list where it was. paramIndex 1 starts a new dialogText; later
					// answers are appended after "_".
					this.dialogText = ((this.paramIndex == 1) ? new StringBuffer().append(this.choiceIndex).append("#").append(this.choiceWindowStart).append("#").append(this.choiceVisibleCount).append("#").append(this.choiceWindowEnd).append("#").append(code).toString() : new StringBuffer().append(this.dialogText).append("_").append(this.choiceIndex).append("#").append(this.choiceWindowStart).append("#").append(this.choiceVisibleCount).append("#").append(this.choiceWindowEnd).append("#").append(code).toString());
				} else {
					this.activeCode = new StringBuffer().append(this.activeCode).append(" ").append(this.background.getText()).toString();
					this.dialogText = ((this.paramIndex == 1) ? this.background.getText() : new StringBuffer().append(this.dialogText).append("_").append(this.background.getText()).toString());
				}
				// The answer for the current parameter is appended before currentParam moves on,
				// so the order of answers in activeCode matches the order of enemies.
				this.currentParam = (ParamItem) this.enemies.elementAt(this.paramIndex);
				handleOptionSelect("");
				++this.paramIndex;
				// The label turns to the send label when the parameter now on screen is the last
				// one.
				this.paramHint = ((this.paramIndex == this.enemies.size()) ? this.labels.sendLabel : this.labels.nextLabel);
				if (this.currentParam.dataType.equals("4")) {
					this.choiceOptions = this.currentParam.valueList;
					this.choiceVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
					this.choiceVisibleCount = ((this.choiceOptions.size() > this.choiceVisibleCount) ? this.choiceVisibleCount : this.choiceOptions.size());
					this.choiceIndex = 0;
					this.choiceWindowEnd = this.choiceVisibleCount - 1;
					this.choiceWindowStart = 0;
				}
				currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
			} else if (currentScreen.equals("SCREEN_FREE_SMS")) {
				if (this.freeSmsFirst.getText().equals("")) {
					this.screenRefresher.refresh();
					currentScreen = "ERROR_SMS";
					return;
				}
				final String[] targets = new String[1];
				targets[0] = this.freeSmsFirst.getText();
				try {
					final HttpTask http = new HttpTask(this);
					this.screenRefresher.refresh();
					this.hint = currentScreen;
					http.requestSms(ActivationState.htmlSource, ActivationState.activeCode, targets[0], this.downSprite.getText());
				} catch (Exception ex) {}
				currentScreen = "SCREEN_WAITING_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_SEARCH")) {
				if (this.hasContacts) {
					if (this.contactNames.size() <= 0) {
						loadSavedList();
					}
					if (this.contactNames.size() > 0) {
						this.brightness = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
						this.brightness = ((this.contactNames.size() > this.brightness) ? this.brightness : this.contactNames.size());
						this.delayTicks = this.brightness - 1;
						this.contactOffset = 0;
						this.serviceIndex = 0;
						currentScreen = "SCREEN_CONTACT_LIST";
						this.screenRefresher.refresh();
					} else {
						currentScreen = "SCREEN_SEARCH";
					}
				} else {
					String phone;
					if ((phone = this.downScroller.getText()).equals("")) {
						this.screenRefresher.refresh();
						currentScreen = "ERROR_SMS";
						return;
					}
					if (phone.startsWith("+840")) {
						phone = phone.substring(3);
					} else if (phone.startsWith("+84")) {
						phone = new StringBuffer().append("0").append(phone.substring(3)).toString();
					}
					callShortCode(phone);
				}
			} else if (currentScreen.equals("SCREEN_CONTACT_LIST")) {
				final String entry;
				// Contact entries are "<prefix>:-:<name>", and the text after the separator goes
				// into the number field. Without the separator indexOf gives -1, so the first two
				// characters are dropped.
				final int idx = (entry = (String) this.contactNames.elementAt(this.serviceIndex)).indexOf(":-:") + 3;
				final String name = entry.substring(idx);
				this.downScroller.setText(name);
				currentScreen = "SCREEN_SEARCH";
			} else if (currentScreen.equals("SCREEN_SEND_GIFT")) {
				if (this.downScroller.getText().equals("")) {
					this.hint = currentScreen;
					this.screenRefresher.refresh();
					currentScreen = "ERROR_SMS";
					return;
				}
				final String[] targets = new String[1];
				targets[0] = this.downScroller.getText();
				try {
					final HttpTask http = new HttpTask(this);
					this.screenRefresher.refresh();
					this.hint = currentScreen;
					http.requestSms(ActivationState.htmlSource, ActivationState.activeCode, targets[0], "gui tang ban be");
				} catch (Exception ex) {}
				currentScreen = "SCREEN_WAITING_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_CONTACT")) {
				final String entry = (String) this.contactNames.elementAt(this.serviceIndex);
				if (this.hasContacts) {
					if (this.contactNames.size() <= 0) {
						parseList(entry);
					}
					if (this.contactNames.size() > 0) {
						this.brightness = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
						this.brightness = ((this.contactNames.size() > this.brightness) ? this.brightness : this.contactNames.size());
						this.delayTicks = this.brightness - 1;
						this.contactOffset = 0;
						this.serviceIndex = 0;
						currentScreen = "SCREEN_CONTACT_LIST";
					} else {
						statusMessage = "Khong doc duoc danh ba";
						currentScreen = "SCREEN_CONTACT";
					}
				}
			} else if (currentScreen.equals("SCREEN_FREE_SMS_MENU")) {
				if (this.freeSmsIndex == 0) {
					if (this.freeSmsFirst.getText().equals("")) {
						this.screenRefresher.refresh();
						currentScreen = "ERROR_SMS";
						return;
					}
					final String[] targets = new String[1];
					targets[0] = this.freeSmsFirst.getText();
					try {
						final HttpTask http = new HttpTask(this);
						this.screenRefresher.refresh();
						this.hint = currentScreen;
						http.requestSms(ActivationState.htmlSource, ActivationState.activeCode, targets[0], this.downSprite.getText());
					} catch (Exception ex) {}
					currentScreen = "SCREEN_WAITING_FREE_SMS";
				} else if (this.freeSmsIndex == 1) {
					this.downSprite.visible = false;
					this.freeSmsFirst.visible = false;
					currentScreen = "SCREEN_MAIN";
				} else {
					currentScreen = "SCREEN_FREE_SMS";
				}
			} else if (currentScreen.equals("SCREEN_ACTIVECODE")) {
				ActivationRenderer.initMenuItems(this);
				this.freeSmsIndex = 0;
				currentScreen = "SCREEN_ACTIVECODE_MENU";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE_MENU")) {
				if (this.freeSmsIndex == 0) {
					// A code shorter than 6 characters is rejected without sending a request.
					if (this.activeCodeField.getText().length() < 6) {
						currentScreen = "SCREEN_ERROR_ACTIVE";
					} else {
						sendRequest(this.activeCodeField.getText(), "");
						currentScreen = "SCREEN_ACTIVING_CODE";
					}
				} else {
					if (this.freeSmsIndex == 1) {
						final String[] targets = new String[1];
						targets[0] = ActivationState.shortCode;
						this.hint = currentScreen;
						currentScreen = "SCREEN_GET_ACTIVE_CODE";
						this.screenRefresher.refresh();
						MainMidlet.smsHandler.enqueue(targets, ActivationState.registerKeyword);
						return;
					}
					currentScreen = "SCREEN_MAIN";
				}
			} else if (currentScreen.equals("SCREEN_SUCCESSFUL_ACTIVE")) {
				this.actionDispatcher.initItems(this);
				currentScreen = "SCREEN_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_EXIT")) {
				this.screenRefresher.exit();
			} else if (currentScreen.equals("SCREEN_NETWORK_GPRS_ERROR") || currentScreen.equals("SCREEN_FINISH_SMS")) {
				final String[] targets = new String[1];
				String phone = this.freeSmsFirst.getText();
				// This is the reverse, for resending by SMS: "0123" becomes "+84123", and any
				// other number goes as typed. Nothing is sent unless hint is SCREEN_FREE_SMS or
				// SCREEN_SEND_GIFT.
				if (this.freeSmsFirst.getText().startsWith("0")) {
					phone = new StringBuffer().append("+84").append(phone.substring(1)).toString();
				}
				targets[0] = phone;
				if (this.hint.equals("SCREEN_FREE_SMS")) {
					this.hint = currentScreen;
					currentScreen = "SCREEN_FREE_SMS";
					this.screenRefresher.refresh();
					MainMidlet.smsHandler.enqueue(targets, this.downSprite.getText());
				} else if (this.hint.equals("SCREEN_SEND_GIFT")) {
					this.hint = currentScreen;
					currentScreen = "SCREEN_SEND_GIFT";
					this.screenRefresher.refresh();
					MainMidlet.smsHandler.enqueue(targets, this.labels.giftMessage);
				}
				return;
			} else if (currentScreen.equals("SCREEN_OPTION")) {
				final String key;
				// Option entries are "label#key", and the key after "#" picks the action.
				if ((key = split((String) optionItems.elementAt(this.optionIndex), "#")[1]).equals("help")) {
					final String helpSource = this.labels.helpText;
					this.helpOffset = 0;
					this.endY = 0;
					this.entries = this.layout.textFont.wrap(helpSource, this.layout.width);
					// Lines per screen are the height minus both margins, 10 pixels and one and a
					// half lines, divided by the line height. For example, (320 - 30 - 30 - 10 -
					// 24) / 16 = 14, capped at the number of lines.
					this.endX = (this.layout.height - this.layout.topMargin - this.layout.bottomMargin - 10 - 3 * this.layout.textFont.lineHeight / 2) / this.layout.textFont.lineHeight;
					this.endX = ((this.entries.size() > this.endX) ? this.endX : this.entries.size());
					this.helpWindowEnd = this.endX - 1;
					currentScreen = "SCREEN_HELP";
				} else if (key.equals("gprs")) {
					currentScreen = "SCREEN_GPRS";
				} else if (key.equals("sendgift")) {
					this.actionDispatcher.initButtons(this);
					currentScreen = "SCREEN_SEND_GIFT";
				} else if (key.equals("changephone")) {
					currentScreen = "SCREEN_CHANGE_PHONE_NUMBER";
				} else if (key.equals("infoperson")) {
					currentScreen = "SCREEN_INFO_PERSON";
				} else if (key.equals("aboutus")) {
					final String text = this.labels.aboutText;
					this.helpOffset = 0;
					this.endY = 0;
					this.entries = this.layout.textFont.wrap(text, this.layout.width);
					this.endX = (this.layout.height - this.layout.topMargin - this.layout.bottomMargin - 10 - 3 * this.layout.textFont.lineHeight / 2) / this.layout.textFont.lineHeight;
					this.endX = ((this.entries.size() > this.endX) ? this.endX : this.entries.size());
					this.helpWindowEnd = this.endX - 1;
					currentScreen = "SCREEN_ABOUT_US";
				} else if (key.equals("price")) {
					MenuFactory.initPrices(this);
					this.priceOffset = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
					this.priceOffset = ((this.priceItems.size() > this.priceOffset) ? this.priceOffset : this.priceItems.size());
					this.priceWindowEnd = this.priceOffset - 1;
					currentScreen = "SCREEN_INFO_SERVICE_PRICE";
				} else if (key.equals("language")) {
					currentScreen = "SCREEN_WAITING_CHANGE_LANGUAGE";
				} else if (key.equals("update")) {
					currentScreen = "SCREEN_WAITING_UPDATE_VERSION";
					final HttpTask http;
					(http = new HttpTask(this)).requestVersion(ActivationState.checkVersionUrl, ActivationState.appVersion, ActivationState.activeCode);
				}
			} else if (currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION")) {
				try {
					MainMidlet.theMidlet.platformRequest(ActivationState.statusText);
					MainMidlet.theMidlet.exit();
				} catch (Exception ex) {}
			} else if (currentScreen.equals("SCREEN_SUCCESS_CHECK_VERSION_AUTO")) {
				MenuFactory.initAutoCheck(this);
				this.freeSmsIndex = 0;
				currentScreen = "SCREEN_MENU_CHECK_VERSION_AUTO";
			} else if (currentScreen.equals("SCREEN_MENU_CHECK_VERSION_AUTO")) {
				if (this.freeSmsIndex == 0) {
					try {
						ActivationState.checkedState = "CHECKED";
						// Record 8 is deleted and written again so it holds only the new state.
						deleteRmsRecord("MOBION_RS", 8);
						saveRmsRecord("MOBION_RS", 8, ActivationState.checkedState.getBytes("ISO-8859-1"));
						MainMidlet.theMidlet.platformRequest(ActivationState.statusText);
						MainMidlet.theMidlet.exit();
					} catch (Exception ex) {}
				} else if (this.freeSmsIndex == 1) {
					history2.removeElement(history2.lastElement());
					ActivationState.checkedState = "NOTCHECKED";
					try {
						deleteRmsRecord("MOBION_RS", 8);
						saveRmsRecord("MOBION_RS", 8, ActivationState.checkedState.getBytes("ISO-8859-1"));
					} catch (Exception ex) {}
					// Declining returns to the screen in hint, rebuilding the main menu or
					// resetting the service list window.
					if (this.hint.equals("SCREEN_MAIN")) {
						buildMainMenu();
					}
					if (this.hint.equals("SCREEN_SERVICE")) {
						this.pendingItems = currentMenu.menuItems;
						this.brightness = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
						this.brightness = ((this.pendingItems.size() > this.brightness) ? this.brightness : this.pendingItems.size());
						this.delayTicks = this.brightness - 1;
						this.contactOffset = 0;
					}
					currentScreen = this.hint;
				} else if (this.freeSmsIndex == 2) {
					history2.removeElement(history2.lastElement());
					currentScreen = "SCREEN_SUCCESS_CHECK_VERSION_AUTO";
				}
			} else if (currentScreen.equals("SCREEN_WAITING_CHANGE_LANGUAGE")) {
				// The language toggles between "vn_Vn" and "en_Us" and is stored in record 7. Any
				// value other than "vn_Vn" switches to "vn_Vn".
				if (this.session.language.equals("vn_Vn")) {
					this.session.language = "en_Us";
					try {
						saveRmsRecord("MOBION_RS", 7, this.session.language.getBytes("ISO-8859-1"));
					} catch (Exception ex) {}
				} else {
					this.session.language = "vn_Vn";
					try {
						saveRmsRecord("MOBION_RS", 7, this.session.language.getBytes("ISO-8859-1"));
					} catch (Exception ex) {}
				}
				// Labels are rebuilt before the option list, so its entries come out in the new
				// language.
				this.labels = new SaveStore(this.session.language);
				optionItems = new Vector();
				MenuFactory.initOptions(this);
				currentScreen = "SCREEN_OPTION";
			} else {
				if (currentScreen.equals("SCREEN_GPRS")) {
					final String[] targets = new String[1];
					targets[0] = ActivationState.subscribeText;
					this.hint = currentScreen;
					this.screenRefresher.refresh();
					MainMidlet.smsHandler.enqueue(targets, ActivationState.serviceName);
					return;
				}
				if (currentScreen.equals("SCREEN_CHANGE_PHONE_NUMBER")) {
					final String[] targets = new String[1];
					targets[0] = ActivationState.messageText;
					this.hint = currentScreen;
					this.screenRefresher.refresh();
					MainMidlet.smsHandler.enqueue(targets, new StringBuffer().append(ActivationState.replyText).append(ActivationState.activeCode).toString());
					return;
				}
				if (!currentScreen.equals("SCREEN_SERVICE_SUCCESS") && !currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM_SUCCESS")) {
					if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
						try {
							if (this.bodyText.length() > 0) {
								MainMidlet.theMidlet.platformRequest(this.bodyText);
							}
						} catch (Exception ex) {}
					} else if (currentScreen.equals("SCREEN_ACTIVECODE_EVERYMONTH")) {
						// The generated code is kept in the static activeCodeBuffer and sent with
						// the request.
						ContentScreen.activeCodeBuffer = this.session.generateCode();
						currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH_WATING";
						sendRequest(ContentScreen.activeCodeBuffer, "");
					} else if (currentScreen.equals("SCREEN_ACTIVECODE_COMMON")) {
						ContentScreen.activeCodeBuffer = this.session.generateCode();
						currentScreen = "SCREEN_ACTIVECODE_COMMON_WATING";
						sendRequest(ContentScreen.activeCodeBuffer, "");
					} else if (currentScreen.equals("SCREEN_ERROR_EXPIRED")) {
						if (this.contentItems != null && this.contentItems.size() > 0) {
							currentScreen = "SCREEN_EXTENSION";
						} else {
							final String[] targets = new String[1];
							targets[0] = ActivationState.shortCode;
							this.hint = "EXPIRED";
							currentScreen = "SCREEN_ACTIVECODE_EVERYMONTH_WATING";
							// retryCount 1 makes the free SMS entry on the main menu go through
							// SCREEN_WAITING_UPDATE_PHONE on its next use.
							ActivationState.retryCount = 1;
							MainMidlet.smsHandler.enqueue(targets, new StringBuffer().append(ActivationState.registerKeyword).append(" ").append(ActivationState.activeCode).toString());
						}
					} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST") || currentScreen.equals("SCREEN_EXTENSION")) {
						this.pendingRequest = new ReadInfoRequest();
						this.lastError = "";
						final MenuItem item2 = (MenuItem) contentItems.elementAt(contentIndex);
						this.contentUrl = item2.url;
						this.hint = currentScreen;
						// An item without HTML is handled like a service item. One with HTML opens
						// in the viewer and adds a content level.
						if (item2.htmlBody == null || item2.htmlBody.equals("")) {
							this.firstHtmlOpen = false;
							if (item2.platformUrl != null && !item2.platformUrl.equals("")) {
								try {
									MainMidlet.theMidlet.platformRequest(item2.platformUrl);
									return;
								} catch (Exception ex) {}
							} else if (item2.target != null && !item2.target.equals("") && (item2.subItems == null || item2.subItems.size() == 0)) {
								if (item2.smsBody != null && !item2.smsBody.equals("")) {
									final String phone = this.session.generateCode();
									Object unused = null;
									String content;
									if (item2.prefixMobi.equals("1")) {
										content = new StringBuffer().append("MOBI ").append(item2.smsBody.trim()).append(" ").append(phone.trim()).toString();
									} else {
										content = item2.smsBody.trim();
									}
									final String[] targets = new String[1];
									targets[0] = item2.target;
									this.pendingRequest = new ReadInfoRequest();
									this.pendingRequest.code = phone;
									this.pendingRequest.url = ActivationState.requestMsgUrl;
									this.pendingRequest.message = content;
									this.pendingRequest.target = item2.target;
									new StringBuffer().append("TARGET:").append(item2.target).toString();
									this.hint = currentScreen;
									if (item2.showWaiting.equals("1")) {
										currentScreen = "SCREEN_WAITING_SEND_SERVICE";
										this.screenRefresher.refresh();
									}
									MainMidlet.smsHandler.enqueue(targets, content);
									new StringBuffer().append("AA:").append(content).append(" to ").append(targets[0]).toString();
									return;
								}
							} else {
								if (item2.smsBody != null && !item2.smsBody.equals("") && item2.subItems != null && item2.subItems.size() > 0) {
									this.choiceIndex = 0;
									this.choiceWindowStart = 0;
									this.choiceWindowEnd = 0;
									this.choiceOptions = new Vector();
									this.effects.initParams(this);
									this.paramIndex = 0;
									this.currentParam = (ParamItem) item2.subItems.elementAt(this.paramIndex);
									handleOptionSelect("");
									if (this.currentParam.dataType.equals("4")) {
										this.choiceOptions = this.currentParam.valueList;
										this.choiceVisibleCount = this.contentHeight / loadCachedImage("/bg_icon.png").getHeight();
										this.choiceVisibleCount = ((this.choiceOptions.size() > this.choiceVisibleCount) ? this.choiceVisibleCount : this.choiceOptions.size());
										this.choiceWindowEnd = this.choiceVisibleCount - 1;
										this.choiceWindowStart = 0;
									}
									if (item2.subItems.size() == 1) {
										this.paramHint = this.labels.sendLabel;
										this.activeCode = item2.smsBody;
									} else {
										this.activeCode = item2.smsBody;
										this.paramHint = this.labels.nextLabel;
										++this.paramIndex;
									}
									history2.addElement(item2.itemId);
									currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
									this.screenRefresher.refresh();
									return;
								}
								if (item2.smsBody != null && !item2.smsBody.equals("") && (item2.target == null || item2.target.equals(""))) {
									final String phone = this.session.generateCode();
									Object unused = null;
									String content;
									if (item2.prefixMobi.equals("1")) {
										content = new StringBuffer().append("MOBI ").append(item2.smsBody.trim()).append(" ").append(phone.trim()).toString();
									} else {
										content = item2.smsBody.trim();
									}
									this.pendingRequest = new ReadInfoRequest();
									this.pendingRequest.code = phone;
									this.pendingRequest.url = ActivationState.requestMsgUrl;
									this.pendingRequest.message = content;
									this.pendingRequest.target = "";
									history2.addElement(item2.itemId);
									final Vector list = new Vector();
									for (int idx4 = 0; idx4 < contentItems.size(); ++idx4) {
										// The snapshot holds the same MenuItem objects, so setting
										// selected here also marks them in contentItems. On back,
										// this flag is how contentIndex is found again.
										final MenuItem newItem;
										(newItem = (MenuItem) contentItems.elementAt(idx4)).selected = ((idx4 == contentIndex) ? true : false);
										list.addElement(newItem);
									}
									listItems.addElement(list);
									// The position is saved as "first_last_pageSize_extra", e.g.
									// "3_7_5_x". The back key parses these fields in the same
									// order, so the two places must change together.
									final String savedPos = new StringBuffer().append(contentFirstIndex).append("_").append(this.contentLastIndex).append("_").append(contentPageSize).append("_").append(this.contentExtra).toString();
									messages.addElement(savedPos);
									++this.contentDepth;
									currentScreen = "SCREEN_READ_INFO_WAITING";
									this.screenRefresher.refresh();
									return;
								}
							}
						} else {
							this.firstHtmlOpen = true;
							this.htmlDocument = new RichTextParser(item2.htmlBody);
							// Only segments of type 0 and 1 are converted for the bitmap font;
							// others are left as parsed.
							for (int idx4 = 0; idx4 < this.htmlDocument.items.size(); ++idx4) {
								new TextSegment();
								final TextSegment segment;
								if ((segment = (TextSegment) this.htmlDocument.items.elementAt(idx4)).segmentType == 0) {
									segment.text = BitmapFont.convertText(BitmapFont.prepareText(segment.text));
								} else if (segment.segmentType == 1) {
									segment.text = BitmapFont.convertText(BitmapFont.prepareText(segment.text));
								}
							}
							// The HTML paging state is static and shared, so it is reset before
							// each document.
							ContentScreen.htmlItemIndex = 0;
							ContentScreen.htmlContentIndex = 0;
							htmlPageIndex = 1;
							htmlPages.removeAllElements();
							htmlPageItems.removeAllElements();
							currentScreen = "SCREEN_VIEW_HTML";
							this.screenRefresher.refresh();
							++this.contentDepth;
							return;
						}
					} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS")) {
						this.hint = currentScreen;
						this.openSelectedItem();
					} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
						final MenuItem item2 = (MenuItem) contentItems.elementAt(contentIndex);
						this.contentUrl = item2.url;
						// The first select on an opened document sends its read request when it
						// has an SMS body without a target. Later selects open gameUrl, and only
						// when hasMedia is set.
						if (this.firstHtmlOpen) {
							this.firstHtmlOpen = false;
							lastActionTime = System.currentTimeMillis();
							idleCounter = 0;
							animationEnabled = true;
							if (item2.smsBody != null && !item2.smsBody.equals("") && (item2.target == null || item2.target.equals(""))) {
								final String phone = this.session.generateCode();
								Object unused = null;
								String content;
								if (item2.prefixMobi.equals("1")) {
									content = new StringBuffer().append("MOBI ").append(item2.smsBody.trim()).append(" ").append(phone.trim()).toString();
								} else {
									content = item2.smsBody.trim();
								}
								this.pendingRequest = new ReadInfoRequest();
								this.pendingRequest.code = phone;
								this.pendingRequest.url = ActivationState.requestMsgUrl;
								this.pendingRequest.message = content;
								this.pendingRequest.target = "";
								history2.addElement(item2.itemId);
								currentScreen = "SCREEN_READ_INFO_WAITING";
								this.screenRefresher.refresh();
								return;
							}
						} else {
							if (!this.hasMedia) {
								return;
							}
							try {
								MainMidlet.theMidlet.platformRequest(this.gameUrl);
							} catch (Exception ex2) {
								DebugLog.logException(ex2);
							}
						}
					} else if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
						// This is the chosen thumbnail's index in row-major order: column 1 of row
						// 2 with 3 columns is 7.
						this.albumStart = this.albumColumn + this.albumIndex * this.albumColumns;
						currentScreen = "SCREEN_VIEW_IMAGE_LANGE";
					} else if (currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
						// Frame timing is reset for each large image.
						ContentScreen.imageLoadDelay = 1L;
						ContentScreen.maxFrameTime = 100L;
						final int idx5 = this.albumColumn + this.albumIndex * this.albumColumns;
						this.history = new Stack();
						final LinkItem image = (LinkItem) this.albumItems.elementAt(idx5);
						// The large image request passes the layout height and width in its query
						// as "&h=" and "&w=".
						final ImageDownloader downloader;
						(downloader = new ImageDownloader(this, image.href, new StringBuffer().append(image.baseQuery).append("&h=").append(this.layout.height).append("&w=").append(this.layout.width).toString())).start();
						this.history.push(downloader);
						currentScreen = "SCREEN_DOWNLOAD_IMAGE";
					} else if (currentScreen.equals("SCREEN_VIEW_GAME")) {
						this.aboutText = currentScreen;
						final ListItem listItem;
						// A game entry with a platform URL opens that URL. Otherwise it is sent
						// like a service item.
						if ((listItem = (ListItem) this.gameItems.elementAt(this.gameIndex)).platformUrl != null && !listItem.platformUrl.equals("")) {
							try {
								MainMidlet.theMidlet.platformRequest(listItem.platformUrl);
							} catch (Exception ex2) {
								DebugLog.logException(ex2);
							}
						} else {
							if (listItem.smsBody != null && !listItem.smsBody.equals("") && (listItem.target == null || listItem.target.equals(""))) {
								final String phone = this.session.generateCode();
								Object unused = null;
								String content;
								if (listItem.prefixMobi.equals("1")) {
									content = new StringBuffer().append("MOBI ").append(listItem.smsBody.trim()).append(" ").append(phone.trim()).toString();
								} else {
									content = listItem.smsBody.trim();
								}
								this.pendingRequest = new ReadInfoRequest();
								this.pendingRequest.code = phone;
								this.pendingRequest.url = ActivationState.requestMsgUrl;
								this.pendingRequest.message = content;
								this.pendingRequest.target = "";
								history2.addElement(listItem.itemId);
								currentScreen = "SCREEN_READ_INFO_WAITING";
								this.screenRefresher.refresh();
								return;
							}
							if (listItem.smsBody != null && !listItem.smsBody.equals("") && listItem.target != null && !listItem.target.equals("") && listItem.smsBody != null && !listItem.smsBody.equals("")) {
								final String phone = this.session.generateCode();
								final String content = new StringBuffer().append("MOBI").append(listItem.smsBody.trim()).append(" ").append(phone.trim()).toString();
								final String[] targets = new String[1];
								targets[0] = listItem.target;
								this.pendingRequest = new ReadInfoRequest();
								this.pendingRequest.code = phone;
								this.pendingRequest.url = ActivationState.requestMsgUrl;
								this.pendingRequest.message = content;
								this.pendingRequest.target = listItem.target;
								new StringBuffer().append("TARGET:").append(listItem.target).toString();
								this.hint = currentScreen;
								currentScreen = "SCREEN_WAITING_SEND_SERVICE";
								this.screenRefresher.refresh();
								MainMidlet.smsHandler.enqueue(targets, content);
								new StringBuffer().append("AA:").append(content).append(" to ").append(targets[0]).toString();
								return;
							}
						}
					} else if (currentScreen.equals("SCREEN_SEARCH_SERVICE")) {
						if (activeTextBox.getText().equals("")) {
							this.screenRefresher.refresh();
							currentScreen = "SCREEN_SEARCH_SERVICE_EMPTY_ERROR";
							return;
						}
						this.aboutText = currentScreen;
						currentScreen = "SCREEN_READ_INFO_AUTOMATIC";
						final String phone = this.session.generateCode();
						new MenuItem();
						Object unused = null;
						MenuItem item2;
						if (this.listMode.equals("LIST_MODE")) {
							item2 = (MenuItem) this.menuItems.elementAt(this.listIndex);
						} else {
							final Vector list;
							item2 = (MenuItem) (list = (Vector) this.entryRows.elementAt(this.gridRow)).elementAt(this.columnCount);
						}
						// A search pushes "-100" and aims its request at the item under the cursor
						// on the main menu.
						history2.addElement("-100");
						this.pendingRequest = new ReadInfoRequest();
						this.pendingRequest.code = phone;
						this.pendingRequest.url = ActivationState.requestMsgUrl;
						this.pendingRequest.message = new StringBuffer().append("MOBI SEARCH ").append(activeTextBox.getText()).toString();
						this.pendingRequest.target = item2.itemId;
					}
				} else {
					// The two success screens set hint to SCREEN_SERVICE and send the prepared
					// pendingRequest over HTTP, tagged with the id of the selected service item.
					final HttpTask http = new HttpTask(this);
					this.hint = "SCREEN_SERVICE";
					http.menuId = ((MenuItem) this.pendingItems.elementAt(this.serviceIndex)).itemId;
					currentScreen = "SCREEN_READ_INFO_WAITING";
					new StringBuffer().append("KETQUA:").append(this.pendingRequest.url).append("_").append(this.pendingRequest.code).append("_").append(this.pendingRequest.target).toString();
					http.requestReadInfo(this.pendingRequest.url, this.pendingRequest.code, this.pendingRequest.message, this.pendingRequest.target);
				}
			}
			break;

		case -4:
			ActivationState.progressValue = 1L;
			if (currentScreen.equals("SCREEN_MAIN")) {
				if (this.listMode.equals("GRID_MODE")) {
					// columnCount + gridRow * columnCount2 is the cell's item index, e.g. 7 for
					// row 2, column 1 with 3 columns. From the last item the cursor wraps to the
					// first cell.
					if (this.columnCount + this.gridRow * this.columnCount2 == this.menuItems.size() - 1) {
						this.columnCount = 0;
						this.gridRow = 0;
						this.entryTopRow = 0;
						this.gridColumns = this.entryRowCount - 1;
					} else if (this.columnCount < this.columnCount2 - 1) {
						++this.columnCount;
					} else {
						this.columnCount = 0;
						++this.gridRow;
						if (this.gridRow > this.gridColumns) {
							++this.gridColumns;
							this.entryTopRow = this.gridColumns - this.entryRowCount + 1;
						}
						if (this.gridRow < this.entryTopRow || this.gridRow > this.gridColumns) {
							if (this.gridRow == this.entryRows.size() - 1) {
								this.entryTopRow = 0;
								this.gridRow = 0;
								this.gridColumns = this.entryRowCount - 1;
							} else if (this.gridRow > this.gridColumns - 1) {
								this.entryTopRow = this.gridColumns - this.entryRowCount + 1;
							}
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_ALBUM") || currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
				// On the full image screen the album cursor does not wrap at the last picture; in
				// the album grid it does.
				if (this.albumColumn + this.albumIndex * this.albumColumns == ContentScreen.albumImages.length - 1) {
					if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
						this.albumColumn = 0;
						this.albumIndex = 0;
						this.albumRowIndex = 0;
						this.albumLastRow = this.albumVisibleRows - 1;
					}
				} else if (this.albumColumn < this.albumColumns - 1) {
					++this.albumColumn;
				} else {
					this.albumColumn = 0;
					++this.albumIndex;
					if (this.albumIndex > this.albumLastRow) {
						++this.albumLastRow;
						this.albumRowIndex = this.albumLastRow - this.albumVisibleRows + 1;
					}
					if (this.albumIndex < this.albumRowIndex || this.albumIndex > this.albumLastRow) {
						if (this.albumIndex == this.albumPages.size() - 1) {
							this.albumRowIndex = 0;
							this.albumIndex = 0;
							this.albumLastRow = this.albumVisibleRows - 1;
						} else if (this.albumIndex > this.albumLastRow - 1) {
							this.albumRowIndex = this.albumLastRow - this.albumVisibleRows + 1;
						}
					}
				}
				if (currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
					this.scrollBy(1, ContentScreen.cachedImages.length);
					this.animationDone = true;
				}
			} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				// Without media, the side keys move to the neighbouring content item and open it
				// at once.
				if (!this.hasMedia) {
					if (contentIndex == contentItems.size() - 1) {
						contentIndex = 0;
						contentFirstIndex = 0;
						this.contentLastIndex = contentPageSize - 1;
					} else {
						++contentIndex;
						if (contentIndex > this.contentLastIndex) {
							++this.contentLastIndex;
							contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
						}
						if (contentIndex < contentFirstIndex || contentIndex > this.contentLastIndex) {
							if (contentIndex == contentItems.size() - 1) {
								contentFirstIndex = 0;
								contentIndex = 0;
								this.contentLastIndex = contentPageSize - 1;
							} else if (contentIndex > this.contentLastIndex - 1) {
								contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
							}
						}
					}
					this.openSelectedItem();
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				this.scrollBy(1, this.entries.size());
				this.animationDone = true;
			} else if (currentScreen.equals("SCREEN_SEARCH_RESULT")) {
				// Each step sends a fresh search request while loadingCount is below
				// searchRetryLimit. Beyond that, the key is ignored and the screen is not
				// refreshed.
				if (ContentScreen.loadingCount < searchRetryLimit) {
					++ContentScreen.loadingCount;
					currentScreen = "SCREEN_READ_INFO_AUTOMATIC";
					final String phone = this.session.generateCode();
					new MenuItem();
					Object unused = null;
					MenuItem item2;
					if (this.listMode.equals("LIST_MODE")) {
						item2 = (MenuItem) this.menuItems.elementAt(this.listIndex);
					} else {
						final Vector list;
						item2 = (MenuItem) (list = (Vector) this.entryRows.elementAt(this.gridRow)).elementAt(this.columnCount);
					}
					history2.addElement("-100");
					this.pendingRequest = new ReadInfoRequest();
					this.pendingRequest.code = phone;
					this.pendingRequest.url = ActivationState.requestMsgUrl;
					this.pendingRequest.message = new StringBuffer().append("MOBI SEARCH ").append(activeTextBox.getText()).toString();
					this.pendingRequest.target = item2.itemId;
				} else {
					return;
				}
			} else {
				this.routeKey(keyCode, type);
			}
			break;

		case -3:
			ActivationState.progressValue = 1L;
			if (currentScreen.equals("SCREEN_MAIN")) {
				if (this.listMode.equals("GRID_MODE")) {
					if (this.gridRow == 0 && this.columnCount == 0) {
						this.gridRow = this.entryRows.size() - 1;
						this.entryTopRow = this.entryRows.size() - this.entryRowCount;
						this.gridColumns = this.entryRows.size() - 1;
						// This wraps to the last cell, whose column is the items left on the last
						// row minus one. For example, 7 items in 3 columns and 3 rows give 7 - 6 -
						// 1 = 0.
						this.columnCount = this.menuItems.size() - (this.gridRowCount - 1) * this.columnCount2 - 1;
					} else if (this.columnCount > 0) {
						--this.columnCount;
					} else {
						this.columnCount = this.columnCount2 - 1;
						--this.gridRow;
						if (this.gridRow < this.entryTopRow) {
							--this.gridColumns;
							this.entryTopRow = this.gridColumns - this.entryRowCount + 1;
						}
						if (this.gridRow < this.entryTopRow || this.gridRow > this.gridColumns) {
							if (this.gridRow == 0) {
								this.gridRow = this.entryRows.size() - 1;
								this.entryTopRow = this.entryRows.size() - 1 - this.entryRowCount;
							} else if (this.gridRow < this.entryTopRow) {
								--this.entryTopRow;
							}
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_ALBUM") || currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
				if (this.albumIndex == 0 && this.albumColumn == 0) {
					if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
						this.albumIndex = this.albumPages.size() - 1;
						this.albumRowIndex = this.albumPages.size() - this.albumVisibleRows;
						this.albumLastRow = this.albumPages.size() - 1;
					}
				} else if (this.albumColumn > 0) {
					--this.albumColumn;
				} else {
					this.albumColumn = this.albumColumns - 1;
					--this.albumIndex;
					if (this.albumIndex < this.albumRowIndex) {
						--this.albumLastRow;
						this.albumRowIndex = this.albumLastRow - this.albumVisibleRows + 1;
					}
					if (this.albumIndex < this.albumRowIndex || this.albumIndex > this.albumLastRow) {
						if (this.albumIndex == 0) {
							this.albumIndex = this.albumPages.size() - 1;
							this.albumRowIndex = this.albumPages.size() - 1 - this.albumVisibleRows;
						} else if (this.albumIndex < this.albumRowIndex) {
							--this.albumRowIndex;
						}
					}
				}
				if (currentScreen.equals("SCREEN_VIEW_IMAGE_LANGE")) {
					this.animationDone = true;
					this.scrollBy(-1, ContentScreen.cachedImages.length);
				}
			} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				if (!this.hasMedia) {
					if (contentIndex == 0) {
						contentIndex = contentItems.size() - 1;
						contentFirstIndex = contentItems.size() - contentPageSize;
						this.contentLastIndex = contentItems.size() - 1;
					} else {
						--contentIndex;
						if (contentIndex < contentFirstIndex) {
							--this.contentLastIndex;
							contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
						}
						if (contentIndex < contentFirstIndex || contentIndex > this.contentLastIndex) {
							if (contentIndex == 0) {
								contentIndex = contentItems.size() - 1;
								contentFirstIndex = contentItems.size() - 1 - contentPageSize;
							} else if (contentIndex < contentFirstIndex) {
								--contentFirstIndex;
							}
						}
					}
					this.openSelectedItem();
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				this.scrollBy(-1, this.entries.size());
				this.animationDone = true;
			} else if (currentScreen.equals("SCREEN_SEARCH_RESULT")) {
				if (ContentScreen.loadingCount < searchRetryLimit) {
					--ContentScreen.loadingCount;
					currentScreen = "SCREEN_READ_INFO_AUTOMATIC";
					final String phone = this.session.generateCode();
					new MenuItem();
					Object unused = null;
					MenuItem item2;
					if (this.listMode.equals("LIST_MODE")) {
						item2 = (MenuItem) this.menuItems.elementAt(this.listIndex);
					} else {
						final Vector list;
						item2 = (MenuItem) (list = (Vector) this.entryRows.elementAt(this.gridRow)).elementAt(this.columnCount);
					}
					history2.addElement("-100");
					this.pendingRequest = new ReadInfoRequest();
					this.pendingRequest.code = phone;
					this.pendingRequest.url = ActivationState.requestMsgUrl;
					this.pendingRequest.message = new StringBuffer().append("MOBI SEARCH ").append(activeTextBox.getText()).toString();
					this.pendingRequest.target = item2.itemId;
				} else {
					return;
				}
			} else {
				this.routeKey(keyCode, type);
			}
			break;

		case -2:
			if (currentScreen.equals("SCREEN_MAIN")) {
				if (this.gridRow == this.entryRows.size() - 1) {
					this.gridRow = 0;
					this.entryTopRow = 0;
					this.gridColumns = this.entryRowCount - 1;
				} else {
					++this.gridRow;
					if (this.gridRow > this.gridColumns) {
						++this.gridColumns;
						this.entryTopRow = this.gridColumns - this.entryRowCount + 1;
					}
					if (this.gridRow < this.entryTopRow || this.gridRow > this.gridColumns) {
						if (this.gridRow == this.entryRows.size() - 1) {
							this.entryTopRow = 0;
							this.gridRow = 0;
							this.gridColumns = this.entryRowCount - 1;
						} else if (this.gridRow > this.gridColumns - 1) {
							this.entryTopRow = this.gridColumns - this.entryRowCount + 1;
						}
					}
					// The last row may be only partly filled, so moving down onto an empty cell
					// puts the cursor in column 0. For example, with 7 items in 3 columns, column
					// 2 of row 2 is 2 + 2 * 3 = 8, which is >= 7.
					if (this.columnCount + this.gridRow * this.columnCount2 >= this.menuItems.size()) {
						this.columnCount = 0;
					}
				}
			} else if (currentScreen.equals("SCREEN_CONTACT_LIST")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				if (this.serviceIndex == this.contactNames.size() - 1) {
					this.serviceIndex = 0;
					this.contactOffset = 0;
					this.delayTicks = this.brightness - 1;
				} else {
					++this.serviceIndex;
					if (this.serviceIndex > this.delayTicks) {
						++this.delayTicks;
						this.contactOffset = this.delayTicks - this.brightness + 1;
					}
					if (this.serviceIndex < this.contactOffset || this.serviceIndex > this.delayTicks) {
						if (this.serviceIndex == this.contactNames.size() - 1) {
							this.contactOffset = 0;
							this.serviceIndex = 0;
							this.delayTicks = this.brightness - 1;
						} else if (this.serviceIndex > this.delayTicks - 1) {
							this.contactOffset = this.delayTicks - this.brightness + 1;
						}
					}
				}
				currentScreen = "SCREEN_CONTACT_LIST";
			} else if (currentScreen.equals("SCREEN_VIEW_GAME")) {
				if (this.gameIndex == ContentScreen.albumImages.length - 1) {
					this.gameIndex = 0;
					this.energy = 0;
					this.ammo = this.gameVisibleCount - 1;
				} else {
					// The game list scrolls by whole pages of gameVisibleCount, and the last page
					// ends at the final entry. For example, 10 entries at 4 per page give 0-3, 4-7
					// and 8-9.
					++this.gameIndex;
					if (this.gameIndex > this.ammo) {
						this.energy = this.ammo + 1;
						this.ammo += this.gameVisibleCount;
						if (this.ammo > ContentScreen.albumImages.length - 1) {
							this.ammo = ContentScreen.albumImages.length - 1;
						}
					}
					if (this.gameIndex < this.energy || this.gameIndex > this.ammo) {
						if (this.gameIndex == ContentScreen.albumImages.length - 1) {
							this.energy = 0;
							this.gameIndex = 0;
							this.ammo = this.gameVisibleCount - 1;
						} else if (this.gameIndex > this.ammo - 1) {
							this.energy = this.ammo - this.gameVisibleCount + 1;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
				if (this.albumIndex == this.albumPages.size() - 1) {
					this.albumIndex = 0;
					this.albumRowIndex = 0;
					this.albumLastRow = this.albumVisibleRows - 1;
				} else {
					++this.albumIndex;
					if (this.albumIndex > this.albumLastRow) {
						++this.albumLastRow;
						this.albumRowIndex = this.albumLastRow - this.albumVisibleRows + 1;
					}
					if (this.albumIndex < this.albumRowIndex || this.albumIndex > this.albumLastRow) {
						if (this.albumIndex == this.albumPages.size() - 1) {
							this.albumRowIndex = 0;
							this.albumIndex = 0;
							this.albumLastRow = this.albumVisibleRows - 1;
						} else if (this.albumIndex > this.albumLastRow - 1) {
							this.albumRowIndex = this.albumLastRow - this.albumVisibleRows + 1;
						}
					}
					if (this.albumColumn + this.albumIndex * this.albumColumns >= ContentScreen.albumImages.length) {
						this.albumColumn = 0;
					}
				}
			} else if (currentScreen.equals("SCREEN_FREE_SMS")) {
				this.handleScrollKey(keyCode, type);
				currentScreen = "SCREEN_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE")) {
				currentScreen = "SCREEN_ACTIVECODE";
			} else if (currentScreen.equals("SCREEN_SERVICE")) {
				this.nextItem();
			} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST") || currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS") || currentScreen.equals("SCREEN_EXTENSION")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				// The cursor and window move together. contentFirstIndex..contentLastIndex is the
				// visible window of contentPageSize rows; it shifts by one when the cursor passes
				// its end, and from the last item everything wraps to the top.
				if (contentIndex == contentItems.size() - 1) {
					contentIndex = 0;
					contentFirstIndex = 0;
					this.contentLastIndex = contentPageSize - 1;
				} else {
					++contentIndex;
					if (contentIndex > this.contentLastIndex) {
						++this.contentLastIndex;
						contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
					}
					if (contentIndex < contentFirstIndex || contentIndex > this.contentLastIndex) {
						if (contentIndex == contentItems.size() - 1) {
							contentFirstIndex = 0;
							contentIndex = 0;
							this.contentLastIndex = contentPageSize - 1;
						} else if (contentIndex > this.contentLastIndex - 1) {
							contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE_TABLE")) {
				if (this.tableIndex == this.tableRows.size() - 1) {
					this.tableIndex = 0;
					this.fadeStep = 0;
					this.maxRetries = this.offsetX - 1;
				} else {
					++this.tableIndex;
					if (this.tableIndex > this.maxRetries) {
						++this.maxRetries;
						this.fadeStep = this.maxRetries - this.offsetX + 1;
					}
					if (this.tableIndex < this.fadeStep || this.tableIndex > this.maxRetries) {
						if (this.tableIndex == this.tableRows.size() - 1) {
							this.fadeStep = 0;
							this.tableIndex = 0;
							this.maxRetries = this.offsetX - 1;
						} else if (this.tableIndex > this.maxRetries - 1) {
							this.fadeStep = this.maxRetries - this.offsetX + 1;
						}
					}
				}
				currentScreen = "SCREEN_VIEW_SERVICE_TABLE";
			} else if (currentScreen.equals("SCREEN_OPTION")) {
				if (this.optionIndex == this.optionItems.size() - 1) {
					this.optionIndex = 0;
					this.level = 0;
					this.optionLastIndex = this.optionVisibleCount - 1;
				} else {
					++this.optionIndex;
					if (this.optionIndex > this.optionLastIndex) {
						++this.optionLastIndex;
						this.level = this.optionLastIndex - this.optionVisibleCount + 1;
					}
					if (this.optionIndex < this.level || this.optionIndex > this.optionLastIndex) {
						if (this.optionIndex == this.optionItems.size() - 1) {
							this.level = 0;
							this.optionIndex = 0;
							this.optionLastIndex = this.optionVisibleCount - 1;
						} else if (this.optionIndex > this.optionLastIndex - 1) {
							this.level = this.optionLastIndex - this.optionVisibleCount + 1;
						}
					}
				}
				currentScreen = "SCREEN_OPTION";
			} else if (currentScreen.equals("SCREEN_INFO_SERVICE_PRICE")) {
				if (this.priceIndex == this.priceItems.size() - 1) {
					this.priceIndex = 0;
					this.duration = 0;
					this.priceWindowEnd = this.priceOffset - 1;
				} else {
					++this.priceIndex;
					if (this.priceIndex > this.priceWindowEnd) {
						++this.priceWindowEnd;
						this.duration = this.priceWindowEnd - this.priceOffset + 1;
					}
					if (this.priceIndex < this.duration || this.priceIndex > this.priceWindowEnd) {
						if (this.priceIndex == this.priceItems.size() - 1) {
							this.duration = 0;
							this.priceIndex = 0;
							this.priceWindowEnd = this.priceOffset - 1;
						} else if (this.priceIndex > this.priceWindowEnd - 1) {
							this.duration = this.priceWindowEnd - this.priceOffset + 1;
						}
					}
				}
				currentScreen = "SCREEN_INFO_SERVICE_PRICE";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE_MENU")) {
				// These small menus cycle through freeSmsOptions and wrap at both ends.
				this.freeSmsIndex = ((this.freeSmsIndex == this.freeSmsOptions.size() - 1) ? 0 : (this.freeSmsIndex + 1));
				currentScreen = "SCREEN_ACTIVECODE_MENU";
			} else if (currentScreen.equals("SCREEN_MENU_INBOX")) {
				this.freeSmsIndex = ((this.freeSmsIndex == this.freeSmsOptions.size() - 1) ? 0 : (this.freeSmsIndex + 1));
				currentScreen = "SCREEN_MENU_INBOX";
			} else if (currentScreen.equals("SCREEN_FREE_SMS_MENU")) {
				this.freeSmsIndex = ((this.freeSmsIndex == this.freeSmsOptions.size() - 1) ? 0 : (this.freeSmsIndex + 1));
				currentScreen = "SCREEN_FREE_SMS_MENU";
			} else if (currentScreen.equals("SCREEN_MENU_CHECK_VERSION_AUTO")) {
				this.freeSmsIndex = ((this.freeSmsIndex == this.freeSmsOptions.size() - 1) ? 0 : (this.freeSmsIndex + 1));
				currentScreen = "SCREEN_MENU_CHECK_VERSION_AUTO";
			} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
				// Type 3 input goes to handleOptionKey and type 4 scrolls the choice list.
				// dataType must be numeric here, or Integer.parseInt throws.
				if (Integer.parseInt(this.currentParam.dataType) == 3) {
					this.handleOptionKey(keyCode, type);
				} else if (Integer.parseInt(this.currentParam.dataType) == 4) {
					if (this.choiceIndex == this.choiceOptions.size() - 1) {
						this.choiceIndex = 0;
						this.choiceWindowStart = 0;
						this.choiceWindowEnd = this.choiceVisibleCount - 1;
					} else {
						++this.choiceIndex;
						if (this.choiceIndex > this.choiceWindowEnd) {
							++this.choiceWindowEnd;
							this.choiceWindowStart = this.choiceWindowEnd - this.choiceVisibleCount + 1;
						}
						if (this.choiceIndex < this.choiceWindowStart || this.choiceIndex > this.choiceWindowEnd) {
							if (this.choiceIndex == this.choiceOptions.size() - 1) {
								this.choiceWindowStart = 0;
								this.choiceIndex = 0;
								this.choiceWindowEnd = this.choiceVisibleCount - 1;
							} else if (this.choiceIndex > this.choiceWindowEnd - 1) {
								this.choiceWindowStart = this.choiceWindowEnd - this.choiceVisibleCount + 1;
							}
						}
					}
					currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
				}
			} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				new StringBuffer().append("htmlSize: ").append(htmlPages.size()).append(" PageIndex:").append(htmlPageIndex).append(" itemIndex: ").append(ContentScreen.htmlItemIndex).append(" contentIndex: ").append(ContentScreen.htmlContentIndex).toString();
				// htmlPageIndex is one-based. Past the last laid-out page it advances only if that
				// page is complete.
				if (htmlPageIndex == htmlPages.size()) {
					if (((PageState) htmlPages.elementAt(htmlPageIndex - 1)).complete) {
						++htmlPageIndex;
					}
				} else if (htmlPageIndex < htmlPages.size()) {
					++htmlPageIndex;
				}
				new StringBuffer().append("htmlSize: ").append(htmlPages.size()).append(" PageIndex:").append(htmlPageIndex).append(" itemIndex: ").append(ContentScreen.htmlItemIndex).append(" contentIndex: ").append(ContentScreen.htmlContentIndex).toString();
			} else if (currentScreen.equals("SCREEN_HELP") || currentScreen.equals("SCREEN_ABOUT_US")) {
				if (this.entries.size() > this.endX) {
					// Help and about text moves a full screen at a time. For example, 30 lines at
					// 14 per screen give tops 0, 14 and 28, then 0 again, with the window end
					// clipped to 29.
					if (this.endY > this.entries.size() - this.endX) {
						this.endY = 0;
						this.helpOffset = 0;
						this.helpWindowEnd = this.endX - 1;
					} else {
						this.endY += this.endX;
						this.helpOffset += this.endX;
						this.helpWindowEnd += this.endX;
						if (this.helpWindowEnd > this.entries.size() - 1) {
							this.helpWindowEnd = this.entries.size() - 1;
						}
					}
				}
				currentScreen = currentScreen.equals("SCREEN_HELP") ? "SCREEN_HELP" : (currentScreen.equals("SCREEN_VIEW_SERVICE") ? "SCREEN_VIEW_SERVICE" : "SCREEN_ABOUT_US");
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				this.scrollBy(1, this.entries.size());
				this.animationDone = true;
			}
			break;

		case -1:
			if (currentScreen.equals("SCREEN_MAIN")) {
				if (this.listMode.equals("LIST_MODE")) {
					if (this.listIndex == 0) {
						this.listIndex = this.menuItems.size() - 1;
						this.listTopIndex = this.menuItems.size() - this.listVisibleCount;
						this.listLastIndex = this.menuItems.size() - 1;
					} else {
						--this.listIndex;
						if (this.listIndex < this.listTopIndex) {
							--this.listLastIndex;
							this.listTopIndex = this.listLastIndex - this.listVisibleCount + 1;
						}
						if (this.listIndex < this.listTopIndex || this.listIndex > this.listLastIndex) {
							if (this.listIndex == 0) {
								this.listIndex = this.menuItems.size() - 1;
								this.listTopIndex = this.menuItems.size() - 1 - this.listVisibleCount;
							} else if (this.listIndex < this.listTopIndex) {
								--this.listTopIndex;
							}
						}
					}
				} else if (this.gridRow == 0) {
					this.gridRow = this.entryRows.size() - 1;
					this.entryTopRow = this.entryRows.size() - this.entryRowCount;
					this.gridColumns = this.entryRows.size() - 1;
					if (this.columnCount + this.gridRow * this.columnCount2 >= this.menuItems.size()) {
						--this.gridRow;
						if (this.gridRow < this.entryTopRow) {
							--this.gridColumns;
							this.entryTopRow = this.gridColumns - this.entryRowCount + 1;
						}
						if (this.gridRow < this.entryTopRow || this.gridRow > this.gridColumns) {
							if (this.gridRow == 0) {
								this.gridRow = this.entryRows.size() - 1;
								this.entryTopRow = this.entryRows.size() - 1 - this.entryRowCount;
							} else if (this.gridRow < this.entryTopRow) {
								--this.entryTopRow;
							}
						}
					}
				} else {
					--this.gridRow;
					if (this.gridRow < this.entryTopRow) {
						--this.gridColumns;
						this.entryTopRow = this.gridColumns - this.entryRowCount + 1;
					}
					if (this.gridRow < this.entryTopRow || this.gridRow > this.gridColumns) {
						if (this.gridRow == 0) {
							this.gridRow = this.entryRows.size() - 1;
							this.entryTopRow = this.entryRows.size() - 1 - this.entryRowCount;
						} else if (this.gridRow < this.entryTopRow) {
							--this.entryTopRow;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_CONTACT_LIST")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				if (this.serviceIndex == 0) {
					this.serviceIndex = this.contactNames.size() - 1;
					this.contactOffset = this.contactNames.size() - this.brightness;
					this.delayTicks = this.contactNames.size() - 1;
				} else {
					--this.serviceIndex;
					if (this.serviceIndex < this.contactOffset) {
						--this.delayTicks;
						this.contactOffset = this.delayTicks - this.brightness + 1;
					}
					if (this.serviceIndex < this.contactOffset || this.serviceIndex > this.delayTicks) {
						if (this.serviceIndex == 0) {
							this.serviceIndex = this.contactNames.size() - 1;
							this.contactOffset = this.contactNames.size() - 1 - this.brightness;
						} else if (this.serviceIndex < this.contactOffset) {
							--this.contactOffset;
						}
					}
				}
				currentScreen = "SCREEN_CONTACT_LIST";
			} else if (currentScreen.equals("SCREEN_VIEW_GAME")) {
				if (this.gameIndex == 0) {
					this.gameIndex = ContentScreen.albumImages.length - 1;
					this.energy = ContentScreen.albumImages.length - this.gameVisibleCount;
					this.ammo = ContentScreen.albumImages.length - 1;
				} else {
					--this.gameIndex;
					if (this.gameIndex < this.energy) {
						// Going up off a short last page, with 10 entries at 4 per page, moves
						// from entry 8 to ammo 9 - 10 % 4 = 7 and energy 4.
						if (this.ammo == ContentScreen.albumImages.length - 1 && ContentScreen.albumImages.length % this.gameVisibleCount > 0) {
							this.ammo = ContentScreen.albumImages.length - 1 - ContentScreen.albumImages.length % this.gameVisibleCount;
						} else {
							this.ammo -= this.gameVisibleCount;
						}
						if (this.ammo < this.gameVisibleCount) {
							this.ammo = this.gameVisibleCount - 1;
						}
						this.energy = this.ammo - this.gameVisibleCount + 1;
					}
					if (this.gameIndex < this.energy || this.gameIndex > this.ammo) {
						if (this.gameIndex == 0) {
							this.gameIndex = ContentScreen.albumImages.length - 1;
							this.energy = ContentScreen.albumImages.length - 1 - this.gameVisibleCount;
						} else if (this.gameIndex < this.energy) {
							--this.energy;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_ALBUM")) {
				if (this.albumIndex == 0) {
					this.albumIndex = this.albumPages.size() - 1;
					this.albumRowIndex = this.albumPages.size() - this.albumVisibleRows;
					this.albumLastRow = this.albumPages.size() - 1;
					if (this.albumColumn + this.albumIndex * this.albumColumns >= ContentScreen.albumImages.length) {
						--this.albumIndex;
						if (this.albumIndex < this.albumRowIndex) {
							--this.albumLastRow;
							this.albumRowIndex = this.albumLastRow - this.albumVisibleRows + 1;
						}
						if (this.albumIndex < this.albumRowIndex || this.albumIndex > this.albumLastRow) {
							if (this.albumIndex == 0) {
								this.albumIndex = this.albumPages.size() - 1;
								this.albumRowIndex = this.albumPages.size() - 1 - this.albumVisibleRows;
							} else if (this.albumIndex < this.albumRowIndex) {
								--this.albumRowIndex;
							}
						}
					}
				} else {
					--this.albumIndex;
					if (this.albumIndex < this.albumRowIndex) {
						--this.albumLastRow;
						this.albumRowIndex = this.albumLastRow - this.albumVisibleRows + 1;
					}
					if (this.albumIndex < this.albumRowIndex || this.albumIndex > this.albumLastRow) {
						if (this.albumIndex == 0) {
							this.albumIndex = this.albumPages.size() - 1;
							this.albumRowIndex = this.albumPages.size() - 1 - this.albumVisibleRows;
						} else if (this.albumIndex < this.albumRowIndex) {
							--this.albumRowIndex;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_FREE_SMS")) {
				this.handleScrollKey(keyCode, type);
				currentScreen = "SCREEN_FREE_SMS";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE")) {
				currentScreen = "SCREEN_ACTIVECODE";
			} else if (currentScreen.equals("SCREEN_SERVICE")) {
				this.previousItem();
			} else if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				// Going back restores the item and content offset where the previous page started.
				// On page 1 both reset to 0.
				if (htmlPageIndex > 1) {
					--htmlPageIndex;
					ContentScreen.htmlItemIndex = ((PageState) htmlPages.elementAt(htmlPageIndex - 1)).itemIndex;
					ContentScreen.htmlContentIndex = ((PageState) htmlPages.elementAt(htmlPageIndex - 1)).contentIndex;
					currentScreen = "SCREEN_VIEW_HTML";
				} else {
					ContentScreen.htmlItemIndex = 0;
					ContentScreen.htmlContentIndex = 0;
				}
				new StringBuffer().append("PageIndex:").append(htmlPageIndex).append(" itemIndex: ").append(ContentScreen.htmlItemIndex).append(" contentIndex: ").append(ContentScreen.htmlContentIndex).toString();
			} else if (currentScreen.equals("SCREEN_CONTENT_SERVICE_LIST") || currentScreen.equals("SCREEN_CONTENT_SERVICE_NEWS") || currentScreen.equals("SCREEN_EXTENSION")) {
				lastActionTime = System.currentTimeMillis();
				idleCounter = 0;
				if (contentIndex == 0) {
					contentIndex = contentItems.size() - 1;
					// From the first item the cursor wraps to the last and the window to the end.
					// For example, 12 items with 5 visible give a window of 7..11.
					contentFirstIndex = contentItems.size() - contentPageSize;
					this.contentLastIndex = contentItems.size() - 1;
				} else {
					--contentIndex;
					if (contentIndex < contentFirstIndex) {
						--this.contentLastIndex;
						contentFirstIndex = this.contentLastIndex - contentPageSize + 1;
					}
					if (contentIndex < contentFirstIndex || contentIndex > this.contentLastIndex) {
						if (contentIndex == 0) {
							contentIndex = contentItems.size() - 1;
							contentFirstIndex = contentItems.size() - 1 - contentPageSize;
						} else if (contentIndex < contentFirstIndex) {
							--contentFirstIndex;
						}
					}
				}
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE_TABLE")) {
				if (this.tableIndex == 0) {
					this.tableIndex = this.tableRows.size() - 1;
					this.fadeStep = this.tableRows.size() - this.offsetX;
					this.maxRetries = this.tableRows.size() - 1;
				} else {
					--this.tableIndex;
					if (this.tableIndex < this.fadeStep) {
						--this.maxRetries;
						this.fadeStep = this.maxRetries - this.offsetX + 1;
					}
					if (this.tableIndex < this.fadeStep || this.tableIndex > this.maxRetries) {
						if (this.tableIndex == 0) {
							this.tableIndex = this.tableRows.size() - 1;
							this.fadeStep = this.tableRows.size() - 1 - this.offsetX;
						} else if (this.tableIndex < this.fadeStep) {
							--this.fadeStep;
						}
					}
				}
				currentScreen = "SCREEN_VIEW_SERVICE_TABLE";
			} else if (currentScreen.equals("SCREEN_OPTION")) {
				if (this.optionIndex == 0) {
					this.optionIndex = this.optionItems.size() - 1;
					this.level = this.optionItems.size() - this.optionVisibleCount;
					this.optionLastIndex = this.optionItems.size() - 1;
				} else {
					--this.optionIndex;
					if (this.optionIndex < this.level) {
						--this.optionLastIndex;
						this.level = this.optionLastIndex - this.optionVisibleCount + 1;
					}
					if (this.optionIndex < this.level || this.optionIndex > this.optionLastIndex) {
						if (this.optionIndex == 0) {
							this.optionIndex = this.optionItems.size() - 1;
							this.level = this.optionItems.size() - 1 - this.optionVisibleCount;
						} else if (this.optionIndex < this.level) {
							--this.level;
						}
					}
				}
				currentScreen = "SCREEN_OPTION";
			} else if (currentScreen.equals("SCREEN_INFO_SERVICE_PRICE")) {
				if (this.priceIndex == 0) {
					this.priceIndex = this.priceItems.size() - 1;
					this.duration = this.priceItems.size() - this.priceOffset;
					this.priceWindowEnd = this.priceItems.size() - 1;
				} else {
					--this.priceIndex;
					if (this.priceIndex < this.duration) {
						--this.priceWindowEnd;
						this.duration = this.priceWindowEnd - this.priceOffset + 1;
					}
					if (this.priceIndex < this.duration || this.priceIndex > this.priceWindowEnd) {
						if (this.priceIndex == 0) {
							this.priceIndex = this.priceItems.size() - 1;
							this.duration = this.priceItems.size() - 1 - this.priceOffset;
						} else if (this.priceIndex < this.duration) {
							--this.duration;
						}
					}
				}
				currentScreen = "SCREEN_INFO_SERVICE_PRICE";
			} else if (currentScreen.equals("SCREEN_ACTIVECODE_MENU")) {
				this.freeSmsIndex = ((this.freeSmsIndex == 0) ? (this.freeSmsOptions.size() - 1) : (this.freeSmsIndex - 1));
				currentScreen = "SCREEN_ACTIVECODE_MENU";
			} else if (currentScreen.equals("SCREEN_FREE_SMS_MENU")) {
				this.freeSmsIndex = ((this.freeSmsIndex == 0) ? (this.freeSmsOptions.size() - 1) : (this.freeSmsIndex - 1));
				currentScreen = "SCREEN_FREE_SMS_MENU";
			} else if (currentScreen.equals("SCREEN_MENU_CHECK_VERSION_AUTO")) {
				this.freeSmsIndex = ((this.freeSmsIndex == 0) ? (this.freeSmsOptions.size() - 1) : (this.freeSmsIndex - 1));
				currentScreen = "SCREEN_MENU_CHECK_VERSION_AUTO";
			} else if (currentScreen.equals("SCREEN_SERVICE_HAVE_PARAM")) {
				if (Integer.parseInt(this.currentParam.dataType) == 3) {
					this.handleOptionKey(keyCode, type);
				} else if (Integer.parseInt(this.currentParam.dataType) == 4) {
					if (this.choiceIndex == 0) {
						this.choiceIndex = this.choiceOptions.size() - 1;
						this.choiceWindowStart = this.choiceOptions.size() - this.choiceVisibleCount;
						this.choiceWindowEnd = this.choiceOptions.size() - 1;
					} else {
						--this.choiceIndex;
						if (this.choiceIndex < this.choiceWindowStart) {
							--this.choiceWindowEnd;
							this.choiceWindowStart = this.choiceWindowEnd - this.choiceVisibleCount + 1;
						}
						if (this.choiceIndex < this.choiceWindowStart || this.choiceIndex > this.choiceWindowEnd) {
							if (this.choiceIndex == 0) {
								this.choiceIndex = this.choiceOptions.size() - 1;
								this.choiceWindowStart = this.choiceOptions.size() - 1 - this.choiceVisibleCount;
							} else if (this.choiceIndex < this.choiceWindowStart) {
								--this.choiceWindowStart;
							}
						}
					}
					currentScreen = "SCREEN_SERVICE_HAVE_PARAM";
				}
			} else if (currentScreen.equals("SCREEN_HELP") || currentScreen.equals("SCREEN_ABOUT_US")) {
				// Up from the first screen jumps to the last full screen, e.g. top 16 for 30 lines
				// at 14. A top below one screen goes to 0.
				if (this.endY > 0 && this.endY < this.endX) {
					this.endY = 0;
					this.helpOffset = 0;
					this.helpWindowEnd = this.endX - 1;
				} else if (this.endY == 0) {
					this.endY = this.entries.size() - this.endX;
					this.helpOffset = this.entries.size() - this.endX;
					this.helpWindowEnd = this.entries.size() - 1;
				} else {
					this.endY -= this.endX;
					this.helpOffset -= this.endX;
					this.helpWindowEnd -= this.endX;
				}
				currentScreen = currentScreen.equals("SCREEN_HELP") ? "SCREEN_HELP" : (currentScreen.equals("SCREEN_VIEW_SERVICE") ? "SCREEN_VIEW_SERVICE" : "SCREEN_ABOUT_US");
			} else if (currentScreen.equals("SCREEN_VIEW_SERVICE")) {
				this.scrollBy(-1, this.entries.size());
				this.animationDone = true;
			}
			break;

		default:
			// The HTML view ignores other keys; every other screen passes them to routeKey.
			if (currentScreen.equals("SCREEN_VIEW_HTML")) {
				return;
			}
			this.routeKey(keyCode, type);
			break;
		}
		// Paths that return early skip this call, so they call refresh themselves.
		this.screenRefresher.refresh();
	}

}
