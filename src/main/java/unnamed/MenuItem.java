/*
 * One menu or service entry of the portal's menu XML, filled by MenuParser from the element's
 * attributes: id, name, icon, sms and target (the service SMS and its number), irc and ir, url,
 * the inner markup of brief and the params (SelectionConfig) the service asks for. addBackItem
 * (search="1") puts a search entry at the top of its submenu; selected marks the focused entry.
 */
package unnamed;

import java.util.Vector;

public final class MenuItem {
    public String id, name, icon, sms, target, irc, ir, url, brief;
    public String type;
    public Vector params = new Vector();
    public boolean addBackItem;
    public boolean selected;

    public final void setType(String type) {
        this.type = type;
    }

    public final void setSearch(String search) {
        this.addBackItem = search.equals("1");
    }
}
