/*
 * Shows an audio player control inside a page and drives one shared MMAPI Player held in
 * MainCanvas.soundPlayer. The constructor reads the media URL, the duration and the icon paths from
 * the XML node. The first paint starts run on a background thread, which creates, realizes and
 * starts the player, then polls its media time once a second and asks for a repaint each time.
 * play, pause, stopPlayback and changeVolume are called from the UI side and reach that worker
 * through the paused and stopRequested flags and the pauseLock and threadLock monitors. paint
 * draws elapsed and total time, a five-step volume bar, five control icons and a progress bar from
 * that shared state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MediaPlayerItem extends Widget implements Runnable, PlayerListener {
	/**
	 * Worker started by paint or play. run sets it back to null and notifies threadLock when it exits, and
	 * stopPlayback waits for exactly that.
	 */
	private Thread thread;
	private Object threadLock = new Object();
	/**
	 * Monitor the worker blocks on while paused. play and stopPlayback notify it so the loop can
	 * continue.
	 */
	private Object pauseLock = new Object();
	/**
	 * Ends the polling loop in run. play clears it before starting a new worker.
	 */
	private boolean stopRequested;
	public boolean paused = false;
	private VolumeControl volumeControl;
	/**
	 * Passed to Player.setLoopCount, so the media plays once.
	 */
	private int loopCount = 1;
	private boolean muted = false;
	/**
	 * Both are in the player's time units, which are the microseconds reported by getDuration and
	 * getMediaTime. formatTime and the progress bar read them that way, and mediaTime only grows
	 * during a run.
	 */
	private long totalTime,mediaTime;
	/**
	 * Level from 0 to 100. changeVolume clamps it and paintVolumeBar shows it in steps of 20.
	 */
	private int volume = 0;
	/**
	 * Tao player
	 */
	public boolean playerCreated = false;
	private String mediaUrl = "";
	/**
	 * Set when the TIME attribute cannot be parsed, so run takes the duration from the player
	 * instead.
	 */
	private boolean durationUnknown = false;
	// icon
	private String pauseIcon;
    private String playIcon;
    private String rewindIcon;
    private String stopIcon;
    private String forwardIcon;
    private String endIcon;
    private String volumeIcon;
	private String backgroundColor;

	
	public MediaPlayerItem() {
		itemType = AppConfig.ITEM_TYPE_MEDIA_PLAYER;		
	}
	public MediaPlayerItem(final Widget parent, Point position, XmlNode attr) {
		// Only one shared player exists, so any player still running is stopped and dropped before
		// this item is built.
		if(MainCanvas.soundPlayer!=null){
			try {
				MainCanvas.soundPlayer.stop();
				MainCanvas.soundPlayer.close();
				MainCanvas.soundPlayer = null;
				System.gc();
			} catch (MediaException e) {
			}
		}
		itemType = AppConfig.ITEM_TYPE_MEDIA_PLAYER;
	    this.parent = parent;
	    this.position = position;
	    // The passed-in position is kept unless the X or Y attribute gives a non-zero point.
	    position = new Point(AttributeParser.parseIntOr(attr.getAttribute(AppConfig.X), 0), AttributeParser.parseIntOr(attr.getAttribute(AppConfig.Y), 0));
	    if (position.x != 0 || position.y != 0) {
	      this.position = position;
	    }

	    this.size = new Point(AttributeParser.parseIntOr(attr.getAttribute(AppConfig.WIDTH), 0), AttributeParser.parseIntOr(attr.getAttribute(AppConfig.HEIGHT), 0));
	    /*
	     * Lay thong so
	     */
	    String sample = attr.getAttribute(AppConfig.SAMPLE);
	    if (sample != null && !sample.equals("")) {
	    	this.mediaUrl = sample;
	    }
	    String download = attr.getAttribute(AppConfig.DOWNLOAD);
	    if (download != null) {
	    	download.equals("");
	      }
	    String sizeAttr = attr.getAttribute(AppConfig.SIZE);
	    if (sizeAttr != null && !sizeAttr.equals("")) {
	    	Integer.parseInt(sizeAttr);
	      }
	    String totalTimeString =  attr.getAttribute(AppConfig.TIME);
	    // A missing TIME leaves totalTime at 0, which hides the progress fill until playerUpdate
	    // reads a duration.
	    if (totalTimeString != null && !totalTimeString.equals("")) {
	    	try {
	    		totalTime = Long.parseLong(totalTimeString);
			} catch (Exception e) {
				durationUnknown = true;
			}
	      }

	    // Each icon path is /media/ plus the attribute value or a default name. pauseIcon is built
	    // from the PLAY attribute and playIcon from PAUSE, so paint shows the pause image while
	    // playing and the play image while paused.
	    this.pauseIcon = (new StringBuffer()).append("/media/").append(AttributeParser.firstNonNull(attr.getAttribute(AppConfig.PLAY), IconNames.iconPlay)).toString();
	    this.playIcon = (new StringBuffer()).append("/media/").append(AttributeParser.firstNonNull(attr.getAttribute(AppConfig.PAUSE), IconNames.iconPause)).toString();
	    this.rewindIcon = (new StringBuffer()).append("/media/").append(AttributeParser.firstNonNull(attr.getAttribute(AppConfig.DOWNLOAD_ACTION), IconNames.iconDownload)).toString();
	    this.stopIcon = (new StringBuffer()).append("/media/").append(AttributeParser.firstNonNull(attr.getAttribute(AppConfig.PREVIOUS), IconNames.iconPrevious)).toString();
	    this.forwardIcon = (new StringBuffer()).append("/media/").append(AttributeParser.firstNonNull(attr.getAttribute(AppConfig.NEXT), IconNames.iconNext)).toString();
	    this.endIcon = (new StringBuffer()).append("/media/").append(AttributeParser.firstNonNull(attr.getAttribute(AppConfig.STOP), IconNames.iconPauseAlt)).toString();
	    this.volumeIcon = (new StringBuffer()).append("/media/").append(AttributeParser.firstNonNull(attr.getAttribute(AppConfig.VOLUME), IconNames.iconVolume)).toString();
	    // Kept as text and turned into a colour by Utils.parseColor on every paint.
	    this.backgroundColor = AttributeParser.firstNonNull(attr.getAttribute(AppConfig.BCOLOR), "0xffffff");
	    getSize();
	    MainCanvas.mediaItem = this;
	  }
	/**
	 * Tra ve vi tri tiep theo
	 */
	public final Point getNextPosition() {
		// Items stack vertically: the next one starts directly below this item's bottom edge.
		return new Point(position.x, position.y + getSize().y);
	  }

	  public final void paint(Point offset, Point viewSize, Point clipTopLeft) {
		  // Playback starts lazily: the first paint sets playerCreated and launches run
		  // on a new thread.
		  if (!playerCreated) {
	      Thread t = new Thread(this);
	      playerCreated = true;
	      thread = t;
	      t.start();
		  }
		  // Ve background
		  Point itemPos = new Point(this.position.x, this.position.y);
		    // Only the top-left corner is tested, so the item is drawn whenever that point lies
		    // inside the viewport, even if its lower part is cut off.
		    if (itemPos.x >= offset.x && itemPos.x <= (offset.x + viewSize.x) && itemPos.y >= offset.y && itemPos.y <= (offset.y + viewSize.y)) {
		      itemPos.x = itemPos.x - offset.x;
		      // Converts to screen coordinates by removing the page offset and adding the y origin
		      // of the clip area.
		      itemPos.y = (clipTopLeft.y + itemPos.y) - offset.y;
		      Point partPos = new Point();
		      partPos.y = itemPos.y;
		      Graphics g;
		      g = getGraphics();
		      new Utils();
		      g.setColor(Utils.parseColor(backgroundColor));
		      g.fillRect(itemPos.x, itemPos.y, getSize().x - 1, getSize().y);
		      // Ve thoi gian da phat
		      getFont().drawText(g, formatTime(mediaTime), itemPos, 0);
		      // The volume bar is anchored just left of the horizontal centre, and paintVolumeBar
		      // places its icon further left of this point.
		      partPos.x =  (itemPos.x - 2) + (getSize().x / 2);
		      paintVolumeBar(g, volume, partPos);
		      // Ve tong thoi gian
		      partPos.x =  (itemPos.x - 2) + (getSize().x - getFont().textWidth(formatTime(totalTime)));
		      getFont().drawText(g, formatTime(totalTime), partPos, 0);
		      Image icon;
		      if (playIcon!=null&&Utils.loadImage(playIcon) != null)
		    	  icon = Utils.loadImage(playIcon);
		      else
		    	  icon = Utils.loadImage("/media/"+IconNames.iconPause);
		      // The icon drawn here acts as a play/pause toggle. Each image falls back to its
		      // default path when the configured one cannot be loaded.
		      if (paused) {
		          if (pauseIcon!=null&&Utils.loadImage(pauseIcon) != null)
		        	  icon = Utils.loadImage(pauseIcon);
		          else
		        	  icon = Utils.loadImage("/media/"+IconNames.iconPlay);
		       }
		      int iconWidth = icon.getWidth();
		      // Centred horizontally and resting on the bottom edge. Its left x is kept in
		      // playLeftPositionx for placing the stop and forward icons.
		      int iconLeftPositionx = itemPos.x + ((getSize().x - icon.getWidth()) / 2);
		      int iconTopPositiony = itemPos.y + getSize().y - icon.getHeight();
		      int playLeftPositionx = iconLeftPositionx;
		      g.drawImage(icon, iconLeftPositionx, iconTopPositiony, Graphics.TOP | Graphics.LEFT);
		      icon = null;
		      
		      // icon roll back position: left
		      if (rewindIcon!=null&&Utils.loadImage(rewindIcon) != null)
		    	  icon = Utils.loadImage(rewindIcon);
		      else
		    	  icon = Utils.loadImage("/media/"+IconNames.iconDownload);
		      iconLeftPositionx = itemPos.x + 1;
		      iconTopPositiony = itemPos.y + getSize().y - icon.getHeight();
		      g.drawImage(icon, iconLeftPositionx, iconTopPositiony, Graphics.TOP | Graphics.LEFT);
		      iconLeftPositionx += icon.getWidth();
		      icon = null;
		      
		      // icon stop position: middle between left and play position
		      if (stopIcon!=null&&Utils.loadImage(stopIcon) != null)
		    	  icon = Utils.loadImage(stopIcon);
		      else
		    	  icon = Utils.loadImage("/media/"+IconNames.iconPrevious);
		      // The stop icon is centred in the gap between the right edge of the rewind icon and
		      // the left edge of the play icon.
		      iconLeftPositionx += (playLeftPositionx - iconLeftPositionx - icon.getWidth()) / 2;
		      g.drawImage(icon, iconLeftPositionx, iconTopPositiony, Graphics.TOP | Graphics.LEFT);
		      icon = null;
		      
		      // icon end position: (right)
		      if (endIcon!=null&&Utils.loadImage(endIcon) != null)
		    	  icon = Utils.loadImage(endIcon);
		      else
		    	  icon = Utils.loadImage("/media/"+IconNames.iconPauseAlt);
		      iconLeftPositionx = itemPos.x + (getSize().x - 2 - icon.getWidth());
		      g.drawImage(icon, iconLeftPositionx, iconTopPositiony, Graphics.TOP | Graphics.LEFT);
		      int endIconLeft = iconLeftPositionx;
		      icon = null;
		      
		      // ve icon forward (next seek position)
		      iconLeftPositionx = playLeftPositionx + iconWidth;
		      if (forwardIcon!=null&&Utils.loadImage(forwardIcon) != null)
		    	  icon = Utils.loadImage(forwardIcon);
		      else
		    	  icon = Utils.loadImage("/media/"+IconNames.iconNext);
		      iconLeftPositionx += ((endIconLeft - iconLeftPositionx) - icon.getWidth()) / 2;
		      g.drawImage(icon, iconLeftPositionx, iconTopPositiony, Graphics.TOP | Graphics.LEFT);
		      partPos.x = itemPos.x + (getSize().x / 8);
		      // The progress bar starts at one eighth of the width and spans three quarters of it.
		      // It is centred vertically in the space between the time text and the icon row.
		      partPos.y = ((itemPos.y) + (getFont().getFontHeight()) + (((getSize().y - (getFont().getFontHeight()) - icon.getHeight()) - AppConfig.MEDIA_BAR_HEIGHT) / 2));
		      g.setColor(AppConfig.DEFAULT_BG_COLOR);
		      g.fillRect(partPos.x, partPos.y, (3 * getSize().x) / 4, AppConfig.MEDIA_BAR_HEIGHT);
		      g.setColor(AppConfig.DEFAULT_FG_COLOR);
		      // Fill width is barWidth*100*mediaTime/totalTime/100, computed in long because
		      // mediaTime is long. For example, width 200 gives a 150 px bar, and 30,000,000 of
		      // 120,000,000 gives 3750/100 = 37 px. The totalTime check avoids a division by zero.
		      if (totalTime > 0) {
		        g.fillRect(partPos.x, partPos.y, ((int) (((3 * getSize().x) / 4) * 100 * mediaTime / totalTime)) / 100, AppConfig.MEDIA_BAR_HEIGHT);
		      }
		    }
	  }

	  /**
	   * Draws the volume icon left of position1, then five bars of width AppConfig.ICON_GAP
	   * spaced two steps apart.
	   */
	  private void paintVolumeBar(Graphics g, int volume, Point position1) {
		Image icon;
		if (volumeIcon!=null&&Utils.loadImage(volumeIcon) != null)
			icon = Utils.loadImage(volumeIcon);
		else
			icon = Utils.loadImage("/media/"+IconNames.iconVolume);
		int iconLeftPositionx = position1.x -AppConfig.ICON_GAP*4 - icon.getWidth();
		int iconTopPositiony = position1.y + AppConfig.ICON_GAP;
		if(icon!=null){
			g.drawImage(icon, iconLeftPositionx, iconTopPositiony, Graphics.TOP | Graphics.LEFT);
		}
		int startX = iconLeftPositionx+icon.getWidth()+AppConfig.ICON_GAP;
		int step = AppConfig.ICON_GAP;
		//Ve thong so am luong ->Mau vang
	    for(int i = 0;i < 5;i++ ){
	    	// Bar i is yellow when i <= volume/20 - 1. Volume 60 lights bars 0 to 2, 100 lights
	    	// all five, and anything under 20 lights none.
	    	if(i<=(volume/20)-1)
	    		g.setColor(AppConfig.COLOR_YELLOW);
	    	else
	    		g.setColor(AppConfig.COLOR_LIGHT_GRAY);
	    	g.fillRect(startX,iconTopPositiony, AppConfig.ICON_GAP,icon.getHeight());
	    	startX+=step*2;
	    }
	}
	/**
	 * v holds spans as Points and must not be empty, since lastElement throws on an empty Vector.
	 */
	public final void wrapLines(Vector v, int lineLength) {
	    int currY = getSize().y + this.position.y;
	    Point point = (Point) v.lastElement();
	    // If this item's bottom stays within lineLength of the last span's start, that span is
	    // extended to the bottom. Otherwise a new span begins at the old span's end. For example,
	    // with last span (0,150) and lineLength 200, bottom 180 gives (0,180) and bottom 250 adds
	    // (150,250).
	    if (currY <= point.x + lineLength) {
	      point.y = currY;
	      v.setElementAt(point, v.size() - 1);
	    } else {
	      v.addElement(new Point(point.y, currY));
	    }
	  }

	  public final void playerUpdate(Player player, String event, Object data) {
		  // End of media is passed to the current screen and a repaint is requested. Other events
		  // check the page and refresh the duration.
		  if(event.equals("endOfMedia")){
			  MainCanvas.screen.onMediaEnd();
			  MainCanvas.repaintPending = true;
			  return;
		  }
		  
		  try {
			  // When the owning page is no longer the one on screen, the shared player is stopped
			  // and dropped so it does not keep playing behind another page.
			  if(this.parent.getKey()!=MainCanvas.screen.getKey()){//MediaPlayer dang khong thuoc Page
				  if(MainCanvas.soundPlayer!=null){
					  try {
							MainCanvas.soundPlayer.stop();
							MainCanvas.soundPlayer.close();
							MainCanvas.soundPlayer = null;
							System.gc();
						} catch (MediaException e) {
						}
				  }
			  }
			// Any failure here is ignored and totalTime keeps its value. That includes reading the
			// duration right after the player was dropped.
			totalTime = MainCanvas.soundPlayer.getDuration();
		  } catch (Exception e) {
		  
		  }
	  }
	  
	/**
	 * Worker body: it replaces any shared player and starts the new one. It then polls media time
	 * until stopRequested or until the shared player is no longer its own, closes the player if it
	 * still is, and releases stopPlayback.
	 */
	public final void run() {
		if (MainCanvas.soundPlayer != null) {
			try {
				MainCanvas.soundPlayer.stop();
				MainCanvas.soundPlayer.close();
				MainCanvas.soundPlayer = null;
			} catch (MediaException e) {
			}
		}
		createPlayer(loopCount);
		// The player this worker drives: the loop ends once the shared player is another one or
		// none, as after the end of the media or when another item replaced it.
		Player player = MainCanvas.soundPlayer;
		// If no player could be created, the waiter on threadLock is still released before
		// returning.
		if (MainCanvas.soundPlayer == null) {
		    synchronized (threadLock) {
		      thread = null;
		      threadLock.notify();
		    }
		    return;
		}
		try {
			MainCanvas.soundPlayer.realize();
			MainCanvas.soundPlayer.prefetch();
			MainCanvas.soundPlayer.start();
	
			 volumeControl = (VolumeControl) MainCanvas.soundPlayer.getControl("VolumeControl");
			 if (volumeControl != null) {
				 // AppConfig.volumeLevel holds the level last written by changeVolume, so a
				 // non-zero volume is restored from it. On the first run the player's own level is
				 // adopted.
				 if(volume!=0)
					 volumeControl.setLevel(AppConfig.volumeLevel);
				 else
					 volume = volumeControl.getLevel();
			 }
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Duration is read from the player only when the TIME attribute was unusable.
		if(durationUnknown){
			totalTime = MainCanvas.soundPlayer.getDuration();
		}
		mediaTime =0;
		

		while (!stopRequested && MainCanvas.soundPlayer == player) {			
			try {
				long millis = MainCanvas.soundPlayer.getMediaTime();
				// mediaTime only moves forward. When the player time stops advancing at or past
				// a totalTime above 0, playback is treated as finished: the player is stopped and
				// dropped, and the screen is told.
				if (millis > mediaTime)
					mediaTime = millis;
				else if(totalTime>0&&millis>=totalTime&&millis!=0){
					(new StringBuffer()).append("mediatime>totaltime").append(millis).append("\"").append(totalTime).toString();
					MainCanvas.soundPlayer.stop();
					MainCanvas.soundPlayer.close();
					MainCanvas.soundPlayer = null;
					MainCanvas.screen.onMediaEnd();
				}
				// Polls once a second and flags a repaint so the time text and progress bar
				// update.
				Thread.sleep(1000);
				MainCanvas.repaintPending = true;
			}  catch(Exception e){
		    }
			// While paused, the worker blocks here until play or stopPlayback notifies pauseLock.
			synchronized (pauseLock) {
				if (paused && !stopRequested) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}

		/*
		 * Stopping the player.
		 */
		if (MainCanvas.soundPlayer == player) {
			// Reached after stopPlayback has set stopRequested. The player is closed and dropped
			// before the waiter is released.
			MainCanvas.soundPlayer.close();
			MainCanvas.soundPlayer = null;
		}
		System.gc();
		// Wakes stopPlayback, which waits on threadLock until thread is null.
		synchronized (threadLock) {
		    thread = null;
		    threadLock.notify();
		}
	}

	
	/**
	 * Sets playerCreated first, so paint stops launching workers even when creation fails.
	 */
	private void createPlayer(int repeatCount) {
		playerCreated = true;
		try {
			// Only http: URLs are opened. For any other URL, including the empty default,
			// soundPlayer is still null, setLoopCount throws, and run returns early.
			if (mediaUrl.startsWith("http:")) {
				MainCanvas.soundPlayer = Manager.createPlayer(mediaUrl);
			}
			// A phone that plays no http locator (MicroEmulator's Manager answers null) gets the
			// stream itself, with the content type the server gives.
			if (MainCanvas.soundPlayer == null && mediaUrl.startsWith("http:")) {
				HttpConnection http = (HttpConnection) Connector.open(mediaUrl);
				MainCanvas.soundPlayer = Manager.createPlayer(http.openInputStream(), http.getType());
			}
			MainCanvas.soundPlayer.setLoopCount(repeatCount);
			MainCanvas.soundPlayer.addPlayerListener(this);
			MainCanvas.repaintPending = true;
		} catch (Exception e) {
			System.out.println("Loi "+e);
			if (MainCanvas.soundPlayer != null) {
				MainCanvas.soundPlayer.close();
				MainCanvas.soundPlayer = null;
			}
			MainCanvas.repaintPending = true;
		}
	}
	/**
	 * Play media
	 */
	public final void play() {
		if(mediaUrl==null)
			return;
		// A live player is resumed. paused is cleared before notifying so the woken worker does
		// not wait again.
		if (MainCanvas.soundPlayer != null) {
			paused = false;
		    synchronized (pauseLock) {
		        pauseLock.notify();
		    }
		      
			try {
				MainCanvas.soundPlayer.start();
			} catch (Exception e) {
			}
		} else {
			// With no player, any old worker is stopped and awaited, then a fresh one is started.
			// Java monitors are reentrant and wait releases every hold, so stopPlayback can wait
			// on threadLock while this block owns it.
			synchronized (threadLock) {
				stopPlayback();
				stopRequested = false;
				thread = new Thread(this);
				thread.start();
			}
			paused = false;
		}
	}
	/**
	 * Pause media
	 */
	public final void pause() {
		// Stops the player without closing it. The worker blocks on pauseLock at its next check,
		// so polling and repaint requests pause too.
		try {
			if (MainCanvas.soundPlayer != null) {
					MainCanvas.soundPlayer.stop();
					paused = true;
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stop media playback
	 */
	private void stopPlayback() {
		// Sets stopRequested, wakes a paused worker, then waits until run clears thread. With no
		// worker it returns at once, and exceptions are swallowed.
		synchronized (threadLock) {
			try {
				stopRequested = true;
				synchronized (pauseLock) {
			        pauseLock.notify();
			    }
				if(thread!=null){
					threadLock.wait();
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Tang giam am thanh
	 * @param which muc thay doi am luong
	 */
	public final void changeVolume(int which) {
		// Clamping happens only while a player and a volume control exist. For example, 10 with
		// -20 becomes 0 and mutes. 90 with +20 becomes 100 and stays unmuted, because mute is
		// decided before the upper clamp.
		if (MainCanvas.soundPlayer != null && volumeControl != null) {
			volume = volume + which;			
			if (volume < 0) {
				volume = 0;
			}
			muted = volume == 0;
			volumeControl.setMute(muted);
			if (volume > 100) {
				volume = 100;
			}			
		}
		if (volumeControl != null) {
			volumeControl.setLevel(volume);
		}
		// Saved here so run can restore the level when a new player starts.
		AppConfig.volumeLevel = volume; 
			
	}
	/**
	 * Expects microseconds: 125,000,000 gives 125 seconds, so "02:" plus "05" = "02:05". Minutes
	 * of 10 or more are not padded, and seconds under 10 get a leading zero.
	 */
	private static String formatTime(long micros) {
	    String timeString = "";
	    int totalMillis = (int) (micros / 1000L);
	    int seconds = totalMillis / 1000;
	    int minutes = seconds / 60;
	    if (minutes >= 10) {
	    	timeString += minutes + ":";
	      } else if (minutes > 0) {
	        timeString += "0" + minutes + ":";
	      } else {
	        timeString += "00:";
	      }
	    if (seconds % 60 >= 10) {
	    	timeString += seconds % 60;
	      } else if (seconds > 0) {
	        timeString += "0" + seconds % 60;
	      } else {
	        timeString += "00";
	      }
	    return timeString;
	  }
}
