/*
 * Creates the shared ActivationState in init and builds each of the two screens once, on first
 * request, caching them. init must run before getScreen, and ids other than 0 and 1 fail on the
 * array access.
 */
package unnamed;

public final class AppController {

	private Screen[] screens = new Screen[2];
	private ActivationState activation;
	public MidletHost midlet;

	public final void init() {
		this.activation = new ActivationState(this);
	}

	public final Screen getScreen(int screenId) {
		switch (screenId) {
		case 0:
			if (screens[0] == null) {
				screens[0] = new LogoScreen(activation);
			}
			break;

		case 1:
			if (screens[1] == null) {
				screens[1] = new ContentScreen(activation);
			}
			break;
		}
		return screens[screenId];
	}
}
