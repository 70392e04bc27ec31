/*
 * Splash screen that paints the logo centered on a white background and hands over to screen 1
 * once a 1000-unit countdown has run out and app.advance() returns false. The constructor resets
 * app.stepIndex to 0. onHide releases the logo reference, and the next refresh paint loads it
 * again through the image cache.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LogoScreen extends GameUtils implements Screen {
	// model reference
	public ActivationState app;

	// midlet and view proxies
	public MidletHost viewManager;

	// screen state
	public boolean finished = true;
	public int countdown = 0;

	// screen properties

	public int screenWidth = 0;
	public int screenHeight = 0;

	public LogoScreen(ActivationState game) {
		app = game;
		viewManager = app.midlet;
		app.stepIndex = 0;
		countdown = 1000;
		screenWidth = ScreenGraphics.getScreenWidth();
		screenHeight = ScreenGraphics.getScreenHeight();

	}

	/**
	 * advance() is called on every update, even before the countdown ends. With a delta of 50, the
	 * switch to screen 1 can come at the 20th update at the earliest.
	 */
	public final void updateAnimations(int delta) {
		countdown -= delta;
		finished = app.advance();
		if (!finished && countdown <= 0) {
			viewManager.showScreen(1);
		}
	}

	public final void paintScreen(ScreenGraphics g, boolean refresh) {
		if (refresh) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (app.logoImage != null) {
				g.drawImageAnchored(app.logoImage, screenWidth / 2,
						screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			} else {
				// onHide only drops this reference. ActivationState.cache still holds the image, so
				// this reload returns it without reading the resource.
				app.logoImage = loadCachedImage("/logoTV.png");
				g.drawImageAnchored(app.logoImage, screenWidth / 2,
						screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
		}
	}

	public final void onShow() {
		finished = true;
	}
	
	public final void onSizeChanged(int w, int h) {
	}
	
	public final void onHide() {
		app.logoImage = null;
	}

	public final void handleKey(int keyCode, int type) {
	}
}
