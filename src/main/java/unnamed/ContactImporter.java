/*
 * The savecontact form: the name, number and address a page gives, which the user can change and
 * save as a new contact in the phone's contact list (PIM); either command returns to the page.
 */
package unnamed;

import com.main.MMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;

/**
 * The instance holds the form's fields, so commandAction reads what the user changed.
 */
public final class ContactImporter implements CommandListener {
    private TextField name;
    private TextField number;
    private TextField address;
    /**
     * commandAction compares commands to save by identity. The back command is not kept, so any
     * command other than save just returns to the canvas.
     */
    private Command save = new Command("Lưu", Command.OK, 1);

    /**
     * The number field takes at most 20 characters under the PHONENUMBER constraint. As in MIDP, a
     * TextField constructor throws IllegalArgumentException for initial text that is too long or
     * breaks the field's constraint.
     */
    public static void showSaveContactForm(String name, String number, String address) {
        ContactImporter importer = new ContactImporter();
        Form form = new Form("Danh bạ");
        importer.name = new TextField("Tên", name, 64, TextField.ANY);
        importer.number = new TextField("Số điện thoại", number, 20, TextField.PHONENUMBER);
        importer.address = new TextField("Địa chỉ", address, 128, TextField.ANY);
        form.append(importer.name);
        form.append(importer.number);
        form.append(importer.address);
        form.addCommand(importer.save);
        form.addCommand(new Command("Quay lại", Command.BACK, 2));
        form.setCommandListener(importer);
        MMidlet.mDisplay.setCurrent(form);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.save) {
            try {
                // Opens the default contact list for writing. The name and address are added with
                // no attribute, and the number as a mobile number.
                ContactList list = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
                Contact contact = list.createContact();
                contact.addString(Contact.FORMATTED_NAME, PIMItem.ATTR_NONE, this.name.getString());
                contact.addString(Contact.TEL, Contact.ATTR_MOBILE, this.number.getString());
                contact.addString(Contact.FORMATTED_ADDR, PIMItem.ATTR_NONE, this.address.getString());
                contact.commit();
                list.close();
            } catch (Exception e) {
                ErrorLog.logException(e);
            }
        }
        // Both commands end here, back on the page browser's canvas.
        MMidlet.mDisplay.setCurrent(MMidlet.mCanvas);
    }
}
