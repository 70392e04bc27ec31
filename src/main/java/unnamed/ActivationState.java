/*
 * Holds the application's shared activation data, mostly as static fields, and loads resources in
 * numbered steps. Each advance call runs the step chosen by stepIndex (images, bitmap fonts, then
 * the stored code and settings) and returns false once step 10 is reached. Stored values are read
 * from records of one record store as ISO-8859-1 text, with fallbacks when a record is absent or
 * decoding throws. generateCode builds a time-seeded code string.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ActivationState extends GameUtils {

	/**
	 * Static width given to the multi-line sprite in ActivationRenderer.initItems.
	 */
	public static int itemWidth = 130;

	public String language = "vn_Vn";
	public String menuMode = "GRID_MODE";
	public BitmapFont fontSew, fontSewRed;

	public BitmapFont fontTahoma, fontTahomaRed;
	public BitmapFont fontArial, fontArialBold;
	public BitmapFont digitFont;

	public Image logoImage;
	public Image fontSewImage;
	public Image fontSewRedImage;
	public Image fontTahomaWhiteImage;
	public Image fontTahomaRedImage;
	public Image fontArialImage;
	public Image fontArialBoldImage;

	public Image headerImage;
	public Image footerImage;
	public Image fieldImage;

	// Ma kich hoat cua game.
	public static String activeCode = "";

	public static String registerUrl = "http://vas.service.example/register.aspx";
	public static String sendMessageUrl = "http://vas.service.example/sendmessage.aspx";
	public static String checkVersionUrl = "http://vas.service.example/checkversion.aspx";
	public static String configUrl = "http://vas.service.example/GetConfig.aspx";
	public static String requestMsgUrl = "http://vas.service.example/RequestMsg.aspx";
	public static String registerResponse = "";

	public static int processStep = 0;
	public static int retryCount = 0;
	public static int sentCount = 0;

	public static String imei = "";
	public AppController controller;
	/**
	 * Numerator and denominator read by drawProgressBar; progressMax must stay non-zero.
	 */
	public static long progressValue = 1, progressMax = 100;
	public static String appVersion = "1.0";
	public static String versionCode = "5";
	public static String promoCode = "";
	public static String releaseDate = "11/11/2008";

	public static String priceText = "";
	public static String serviceName = "";
	public static String shortCode = "8775";
	public static String registerKeyword = "ma reg";
	public static String subscribeText = "";
	public static String replyText = "", statusText = "", messageText = "";
	public static String balance;

	public static String checkedState = "CHECKED";

	/**
	 * Reassigned by the constructor, so creating another instance replaces the shared table.
	 */
	public static Hashtable cache;

	public static int messageServiceCount = 0;
	public static long tickCount = 1;
	public MidletHost midlet;

	public ActivationState(AppController controller) {
		cache = new Hashtable();
		this.controller = controller;
		this.midlet = controller.midlet;
	}

	/**
	 * Next step for advance; only advance increments it.
	 */
	public int stepIndex = 0;
	public SeedRandom random = new SeedRandom();

	/**
	 * Each call performs the step for the current stepIndex, increments it and returns true. At
	 * step 10 it returns false without incrementing, so later calls keep returning false. Steps 6,
	 * 8 and 9 do no work but still count as a call.
	 */
	public final boolean advance() {
		switch (stepIndex) {
		case 0:
			logoImage = loadCachedImage("/logoTV.png");
			break;

		case 1:
			loadCachedImage("/read.png");
			loadCachedImage("/unread.png");
			loadCachedImage("/options.png");
			break;

		case 2:
			footerImage = loadCachedImage("/footer.png");
			footerImage.getHeight();
			break;

		case 3:
			loadCachedImage("/bg_icon.png");
			headerImage = loadCachedImage("/header.png");
			loadCachedImage("/logoTV.png");
			loadCachedImage("/free_mess.png");
			break;

		case 4:

			fontSewImage = loadCachedImage("/font/font_sew8003.png");
			// Each colour variant pairs its own glyph image with a shared metrics file; digitFont
			// reuses the bold Arial instance.
			fontSew = new BitmapFont(this, fontSewImage,
					"/font/font_sew8003.dat", 0x0);

			fontSewRedImage = loadCachedImage("/font/font_sew8003_red.png");
			fontSewRed = new BitmapFont(this, fontSewRedImage,
					"/font/font_sew8003.dat", 0x0);

			fontTahomaWhiteImage = loadCachedImage("/font/font_tahoma8_white.png");
			fontTahoma = new BitmapFont(this, fontTahomaWhiteImage,
					"/font/font_tahoma8.dat", 0x0);

			fontTahomaRedImage = loadCachedImage("/font/font_tahoma8_red.png");
			fontTahomaRed = new BitmapFont(this, fontTahomaRedImage,
					"/font/font_tahoma8.dat", 0x0);

			fontArialImage = loadCachedImage("/font/font_arial10_black.png");
			fontArial = new BitmapFont(this, fontArialImage,
					"/font/font_arial10.dat", 0x0);

			fontArialBoldImage = loadCachedImage("/font/font_arial10_bold_black.png");
			fontArialBold = new BitmapFont(this, fontArialBoldImage,
					"/font/font_arial10_bold.dat", 0x0);
			digitFont = fontArialBold;

			break;
		case 5:
			fieldImage = loadCachedImage("/code.png");
			break;

		case 6:

			break;
		case 7:
			// The active code comes from record 1. If that record is missing or decoding throws,
			// loadActiveCode reads the bundled resource instead and writes it back to record 1.
			ByteArrayOutputStream codeBuffer = loadRmsBytes("MOBION_RS", 1);
			try {
				if (codeBuffer != null) {
					activeCode = new String(codeBuffer.toByteArray(),
							"ISO-8859-1");
				} else {
					activeCode = loadActiveCode();
				}
			} catch (Exception e) {
				activeCode = loadActiveCode();
			}
			language = "vn_Vn";

			// The new Paginator is not assigned, so only its constructor's effects remain.
			new Paginator(language);

			// The balance in record 9 falls back to the string "0" when the record is absent or
			// decoding fails.
			ByteArrayOutputStream balanceBuffer = loadRmsBytes("MOBION_RS", 9);
			try {
				if (balanceBuffer != null)
					balance = new String(balanceBuffer.toByteArray(),
							"ISO-8859-1");
				else
					balance = "0";
			} catch (Exception e) {
				balance = "0";
			}
			String imeiValue = "";
			try {
				if (imeiValue.equals("")) {
					// System.getProperty returns null when the platform lacks the property, and
					// then imei keeps its previous value.
					imeiValue = System.getProperty("phone.imei");
				}
			} catch (Exception e) {
			}
			if (imeiValue != null) {
				imei = imeiValue;
			}
			("So luong message service: " + messageServiceCount).toString();
			menuMode = "GRID_MODE";

			System.gc();

			// Record 8 holds checkedState, which falls back to "CHECKED".
			ByteArrayOutputStream checkedBuffer = loadRmsBytes("MOBION_RS", 8);

			try {
				if (checkedBuffer != null)
					checkedState = new String(checkedBuffer.toByteArray(),
							"ISO-8859-1");
				else
					checkedState = "CHECKED";
			} catch (Exception e) {
				checkedState = "CHECKED";
			}
			break;

		case 8:
			break;
		case 9:
			break;
		case 10:

			return false;
		}
		stepIndex++;
		return true;
	}

	// Appends 16 time-seeded alphanumeric characters to the formatted prefix.
	public final String generateCode() {
		// Each character takes nextInt() % 62: 0-9 become digits, 10-35 become uppercase A-Z, and
		// 36-61 become lowercase a-z. For example, 37 gives 0x61+1 = 'b', which the final
		// toUpperCase turns into B.
		int nChuKySo = 0;
		String chuOi = "";
		byte byCurrent = 0;
		byte[] byChuaKySo = null;
		// formatNow(1) supplies the leading part of the code, ahead of the random characters.
		String code = formatNow(1);
		long seedTime = System.currentTimeMillis();
		random.seed(seedTime);
		for (int i = 0; i < 16; i++) {
			nChuKySo = random.nextInt() % 62;
			chuOi = "";
			if (nChuKySo < 10) {
				chuOi = Integer.toString(nChuKySo);
			} else if (nChuKySo < 36) {
				byCurrent = (byte) (0x41 + (nChuKySo - 10) % 0xff);
				byChuaKySo = new byte[1];
				byChuaKySo[0] = byCurrent;
				chuOi = new String(byChuaKySo);
			} else if (nChuKySo < 62) {
				byCurrent = (byte) (0x61 + (nChuKySo - 36) % 0xff);
				byChuaKySo = new byte[1];
				byChuaKySo[0] = byCurrent;
				chuOi = new String(byChuaKySo);
			}
			code += chuOi;
		}
		code = code.toUpperCase().trim();
		return code;
	}

	/**
	 * Reads the bundled resource byte by byte as chars and saves it to record 1 before returning
	 * it. If the resource is absent or any read or save throws, it returns a fixed fallback string
	 * instead.
	 */
	private String loadActiveCode() {
		InputStream is = getClass().getResourceAsStream("/code.txt");
		StringBuffer buf = new StringBuffer();
		int i = 0;
		try {
			while ((i = is.read()) != -1) {
				buf.append((char) i);
			}
			("Active Code  = '" + buf.toString() + "'").toString();
			saveRmsRecord("MOBION_RS", 1, buf.toString().getBytes(
					"ISO-8859-1"));
			return buf.toString();
		} catch (Exception e) {
		}
		return "code_abcd_samplevendor_samplenet";
	}
}
