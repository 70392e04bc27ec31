package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

/**
 * Reads the phone's contacts (JSR 75 PIM) for the VoiceSMS screen: one "name:-:number" entry per
 * phone number, the form the contact list draws and picks from.
 */
public final class ContactReader {

	/** The contacts of the phone's default contact list; empty when they cannot be read. */
	public Vector load() {
		try {
			return read(PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY));
		} catch (Exception e) {
			return new Vector();
		}
	}

	/** The contacts of the contact list of that name. */
	public Vector load(String listName) throws PIMException {
		return read(PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY, listName));
	}

	private static Vector read(PIMList list) throws PIMException {
		Vector entries = new Vector();
		try {
			for (Enumeration items = list.items(); items.hasMoreElements();) {
				Contact contact = (Contact) items.nextElement();
				String name = contact.countValues(Contact.FORMATTED_NAME) > 0
						? contact.getString(Contact.FORMATTED_NAME, 0) : null;
				for (int i = 0; i < contact.countValues(Contact.TEL); i++) {
					String number = contact.getString(Contact.TEL, i);
					entries.addElement((name != null ? name : number) + ":-:" + number);
				}
			}
		} finally {
			list.close();
		}
		return entries;
	}
}
