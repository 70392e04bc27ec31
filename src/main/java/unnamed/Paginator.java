/*
 * Builds one table of user-facing strings per instance: the constructor tests the language once,
 * then gives every public field either its English or its Vietnamese literal, so after
 * construction no field is null whatever language is passed. Several texts name a label or title
 * from this same table by its wording, so those pairs have to be edited together. Only giftMessage
 * is the same in both languages, an unaccented ASCII text.
 */
package unnamed;

/**
 * The portal's localized label table: soft key labels, titles and messages in Vietnamese
 * ("vn_Vn", the default for any other value) or English ("en_Us"). ContentScreen makes a new one
 * when the language is switched.
 */
public final class Paginator {

	// Soft keys and menu entries.
	public String selectLabel, backLabel, okLabel, exitLabel, closeMenuLabel, optionLabel;
	public String exitConfirmLabel, exitCancelLabel, continueLabel, updateLabel, skipCheckLabel;
	public String activeCodeKeyLabel, monthlyRightLabel, openLabel, moreLabel, openLinkLabel;
	public String playLabel, streamLabel, albumLabel, imageLabel, contactsLabel, searchLabel;
	public String sendLabel, nextLabel;
	public String helpLabel, gprsLabel, changePhoneLabel, aboutLabel, languageLabel;
	// Titles and the labels of the free SMS, send gift and VoiceSMS forms.
	public String title, registerTitle, infoTitle, priceTitle, personInfoText;
	public String prefix, message, feeLabel, priceLabel;
	// Messages.
	public String loadingText, loadingContentText, updatingText, updatingPhoneText, waitingText;
	public String sendingText, sendErrorText, messageSendErrorText, smsErrorText, smsFinishedText;
	public String networkErrorText, retryText, gprsErrorText, emptyInputText, noGameText;
	public String messageText, messageTextAlt;
	public String gprsText, gprsSuccessText, changePhoneText, changePhoneSuccessText;
	public String activatingText, activatingCodeText, activeCodeText, activeErrorText;
	public String activeResponseErrorText, activeSuccessText, getActiveCodeText, codePrefix;
	public String checkingVersionText, newVersionText, changingLanguageText;
	public String exitMessageStart, exitMessageEnd, giftMessage, helpText, aboutText;

	/**
	 * The test calls equals on the literal, so a null language cannot throw, and the match is
	 * exact and case-sensitive: null, "en_US" and "vn_Vn" all give the Vietnamese strings, and
	 * only "en_Us" gives English.
	 */
	public Paginator(String language) {
		boolean en = "en_Us".equals(language);
		selectLabel = en ? "Select" : "Chọn";
		backLabel = en ? "Back" : "Quay lại";
		// smsFinishedText, gprsErrorText, gprsText and changePhoneText each tell the user to press
		// this label by its words ("OK" in English, "Đồng ý" in Vietnamese), so changing it means
		// changing those four texts too.
		okLabel = en ? "OK" : "Đồng ý";
		exitLabel = en ? "Exit" : "Thoát";
		closeMenuLabel = en ? "Close" : "Đóng";
		optionLabel = en ? "Options" : "Tùy chọn";
		exitConfirmLabel = en ? "Yes" : "Có";
		exitCancelLabel = en ? "No" : "Không";
		continueLabel = en ? "Continue" : "Tiếp tục";
		updateLabel = en ? "Update" : "Cập nhật";
		skipCheckLabel = en ? "Don't ask again" : "Không hỏi lại";
		// activeCodeText tells the user to press this label by name (Activate, Kích hoạt), so a
		// new wording here must be copied into that text in both languages.
		activeCodeKeyLabel = en ? "Activate" : "Kích hoạt";
		monthlyRightLabel = en ? "Later" : "Để sau";
		openLabel = en ? "Open" : "Mở";
		moreLabel = en ? "More" : "Xem thêm";
		openLinkLabel = en ? "Open link" : "Mở liên kết";
		playLabel = en ? "Play" : "Chơi";
		streamLabel = en ? "Stream" : "Trực tuyến";
		albumLabel = en ? "View" : "Xem";
		imageLabel = en ? "Save" : "Lưu";
		contactsLabel = en ? "Contacts" : "Danh bạ";
		searchLabel = en ? "Search" : "Tìm kiếm";
		sendLabel = en ? "Send" : "Gửi";
		nextLabel = en ? "Next" : "Tiếp";
		helpLabel = en ? "Help" : "Hướng dẫn";
		gprsLabel = en ? "GPRS settings" : "Cài đặt GPRS";
		changePhoneLabel = en ? "Change number" : "Đổi số điện thoại";
		aboutLabel = en ? "About" : "Giới thiệu";
		languageLabel = en ? "Language" : "Ngôn ngữ";

		title = en ? "Free SMS" : "Nhắn tin miễn phí";
		registerTitle = en ? "Send to a friend" : "Gửi tặng bạn bè";
		infoTitle = en ? "Send VoiceSMS" : "Gửi VoiceSMS";
		// helpText sends the user to this title by its exact wording in each language ("Service
		// prices", "Bảng giá dịch vụ"), so the two have to stay the same.
		priceTitle = en ? "Service prices" : "Bảng giá dịch vụ";
		personInfoText = en ? "Personal info" : "Thông tin cá nhân";
		// prefix, priceLabel and codePrefix end in ": " with the space kept as part of the string,
		// so a value appended straight after reads as "Remaining: 3" rather than "Remaining:3".
		prefix = en ? "Your number: " : "Số của bạn: ";
		message = en ? "Enter phone number:" : "Nhập số điện thoại:";
		feeLabel = en ? "Message" : "Nội dung";
		priceLabel = en ? "Remaining: " : "Còn lại: ";

		loadingText = en ? "Loading..." : "Đang tải dữ liệu...";
		loadingContentText = en ? "Loading content..." : "Đang tải nội dung...";
		updatingText = en ? "Updating services..." : "Đang cập nhật dịch vụ...";
		updatingPhoneText = en ? "Updating your phone number..." : "Đang cập nhật số điện thoại...";
		// waitingText holds the in-progress wording, "Sending message...", and sendingText the
		// finished one, "Message sent."; pick by the text, not the field name.
		waitingText = en ? "Sending message..." : "Đang gửi tin nhắn...";
		sendingText = en ? "Message sent." : "Đã gửi tin nhắn.";
		sendErrorText = en ? "The message was not sent." : "Gửi tin nhắn không thành công.";
		messageSendErrorText = en ? "The SMS could not be sent." : "Không gửi được tin nhắn SMS.";
		smsErrorText = en ? "Please enter a phone number." : "Bạn chưa nhập số điện thoại.";
		smsFinishedText = en ? "No free messages left. Press OK to send it as a normal SMS."
				: "Bạn đã hết lượt nhắn tin miễn phí. Chọn Đồng ý để gửi bằng tin nhắn thường.";
		networkErrorText = en ? "Network error. Please try again later." : "Lỗi kết nối mạng. Vui lòng thử lại sau.";
		// The code puts the retry count in place of the one lowercase x.
		retryText = en ? "Network error. Retrying (x)..." : "Lỗi kết nối mạng. Đang thử lại lần x...";
		gprsErrorText = en ? "Could not send over GPRS. Press OK to send it as a normal SMS."
				: "Không gửi được qua GPRS. Chọn Đồng ý để gửi bằng tin nhắn thường.";
		emptyInputText = en ? "Please enter a value." : "Bạn chưa nhập nội dung.";
		noGameText = en ? "No games." : "Không có trò chơi nào.";
		messageText = en ? "Could not connect. Please try again later." : "Không kết nối được. Vui lòng thử lại sau.";
		messageTextAlt = en ? "No data yet." : "Chưa có dữ liệu.";
		gprsText = en ? "Press OK to send an SMS asking for the GPRS settings of your phone."
				: "Chọn Đồng ý để gửi tin nhắn yêu cầu cài đặt GPRS cho máy.";
		gprsSuccessText = en ? "Request sent. The GPRS settings will be sent to your phone."
				: "Đã gửi yêu cầu. Cài đặt GPRS sẽ được gửi về máy bạn.";
		changePhoneText = en ? "Press OK to send an SMS that moves your registration to this phone number."
				: "Chọn Đồng ý để gửi tin nhắn đổi số đăng ký sang số máy này.";
		changePhoneSuccessText = en ? "The number change request was sent." : "Đã gửi yêu cầu đổi số điện thoại.";
		activatingText = en ? "Checking the activation code..." : "Đang kiểm tra mã kích hoạt...";
		activatingCodeText = en ? "Activating, please wait..." : "Đang kích hoạt, vui lòng chờ...";
		activeCodeText = en ? "This service must be activated. Press Activate to send the activation SMS."
				: "Dịch vụ cần được kích hoạt. Chọn Kích hoạt để gửi tin nhắn kích hoạt.";
		activeErrorText = en ? "Invalid activation code." : "Mã kích hoạt không hợp lệ.";
		activeResponseErrorText = en ? "Activation failed." : "Kích hoạt không thành công.";
		activeSuccessText = en ? "Activation successful." : "Kích hoạt thành công.";
		getActiveCodeText = en ? "Sending an SMS to get an activation code. The code will come back to you by SMS."
				: "Đang gửi tin nhắn lấy mã kích hoạt. Mã sẽ được gửi về máy bạn bằng tin nhắn.";
		codePrefix = en ? "Error code: " : "Mã lỗi: ";
		checkingVersionText = en ? "Checking for a new version..." : "Đang kiểm tra phiên bản mới...";
		newVersionText = en ? "A new version is available. Update now?" : "Đã có phiên bản mới. Bạn có muốn cập nhật?";
		// Each table asks about switching to the other language: the English table asks about
		// Vietnamese and the Vietnamese table asks about English, so the question always names the
		// language not in use.
		changingLanguageText = en ? "Change the language to Vietnamese (Tiếng Việt)?"
				: "Chuyển ngôn ngữ sang tiếng Anh (English)?";
		// exitMessageStart and exitMessageEnd carry no figure of their own and bracket a number:
		// putting 12 between them gives "You have used 12 KB of data. Exit now?". The space at the
		// inner end of each part is what keeps the number apart from the words.
		exitMessageStart = en ? "You have used " : "Bạn đã dùng ";
		exitMessageEnd = en ? " KB of data. Exit now?" : " KB dữ liệu. Bạn có muốn thoát?";
		// The SMS a friend gets; the same text the server path sends.
		giftMessage = "gui tang ban be";
		// Because + binds tighter than ?:, each branch here is its own complete chain of three
		// literals. A further concatenation placed after the last literal would join only the
		// Vietnamese text.
		helpText = en ? "Up/Down: choose an item. Left soft key or centre key: open it. Right soft key: back."
				+ " Left/Right: move between icons and images. Services are used by SMS or over GPRS;"
				+ " the SMS price of each short number is under Service prices."
				: "Lên/Xuống: chọn mục. Phím mềm trái hoặc phím giữa: mở mục. Phím mềm phải: quay lại."
				+ " Trái/Phải: chuyển giữa các biểu tượng và ảnh. Dịch vụ dùng qua tin nhắn hoặc GPRS;"
				+ " giá tin nhắn theo đầu số xem ở mục Bảng giá dịch vụ.";
		// This is the last field the constructor sets. A field added to this class must get its
		// two literals here as well, or it stays null for both languages.
		aboutText = en ? "Mobile services portal: news, music, pictures, games, free SMS and VoiceSMS on your phone."
				: "Cổng dịch vụ di động: tin tức, nhạc, ảnh, trò chơi, nhắn tin miễn phí và VoiceSMS trên điện thoại.";
	}
}
