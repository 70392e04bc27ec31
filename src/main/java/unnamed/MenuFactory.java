package unnamed;

import java.util.Vector;

/**
 * Fills the portal's small menus from the screen's labels, so they follow the chosen language.
 */
public final class MenuFactory {

	/** The options screen: entries are "label#key", and the key picks the action. */
	public static void initOptions(ContentScreen screen) {
		Paginator labels = screen.labels;
		screen.optionItems.addElement(labels.helpLabel + "#help");
		screen.optionItems.addElement(labels.gprsLabel + "#gprs");
		screen.optionItems.addElement(labels.registerTitle + "#sendgift");
		screen.optionItems.addElement(labels.changePhoneLabel + "#changephone");
		screen.optionItems.addElement(labels.personInfoText + "#infoperson");
		screen.optionItems.addElement(labels.aboutLabel + "#aboutus");
		screen.optionItems.addElement(labels.priceTitle + "#price");
		screen.optionItems.addElement(labels.languageLabel + "#language");
		screen.optionItems.addElement(labels.updateLabel + "#update");
	}

	/**
	 * The price list: one entry per short number class, whose second digit sets the price of an
	 * SMS (the prices ContentScreen.priceLabel shows); the first digit is that of the service's
	 * short code.
	 */
	public static void initPrices(ContentScreen screen) {
		String[] prices = { "500", "1000", "2000", "3000", "4000", "5000", "10000", "15000" };
		char first = ActivationState.shortCode.charAt(0);
		screen.priceItems = new Vector();
		for (int i = 0; i < prices.length; i++) {
			screen.priceItems.addElement(first + Integer.toString(i) + "xx: " + prices[i] + " \u0111");
		}
	}

	/** The choices after the automatic version check: 0 update, 1 stop checking, 2 close. */
	public static void initAutoCheck(ContentScreen screen) {
		screen.freeSmsOptions = new Vector();
		screen.freeSmsOptions.addElement(screen.labels.updateLabel);
		screen.freeSmsOptions.addElement(screen.labels.skipCheckLabel);
		screen.freeSmsOptions.addElement(screen.labels.closeMenuLabel);
	}
}
