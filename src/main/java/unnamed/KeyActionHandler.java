/*
 * The action part of every widget: the action attributes of its XML tag (okAction, cancelAction,
 * optionAction, the four arrow actions, anyKeyAction, smsAction and autoAction, each with an
 * ...Param attribute, and autoSecond), loaded by applyAttributes, and the running of one of them as
 * an Action. A widget with an okAction has an action and can take the focus.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class KeyActionHandler {
    public int kind;
    public boolean hasAction;
    public boolean selectable;
    public boolean needsLayout;
    public String okAction;
    public String okActionParam;
    /** the attributes of the tag, where the actions are looked up by their attribute names */
    public Hashtable actions = new Hashtable();
    /** the page key the autoAction was started for */
    private String pageKey;

    public final void applyAttributes(XmlNode node) {
        this.actions = node.attributes;
        this.okAction = node.getAttribute(AppConfig.OK_ACTION);
        this.okActionParam = AttributeParser.firstNonNull(node.getAttribute(AppConfig.OK_ACTION + "Param"), "");
        this.hasAction = this.okAction != null;
        this.selectable = this.hasAction;
    }

    /**
     * Runs the action named by the attribute attr, with the attribute attr + "Param" as its
     * parameter; false when the tag names none.
     */
    public final boolean runAction(String attr) {
        String name = (String) this.actions.get(attr);
        if (name == null || name.equals("")) {
            return false;
        }
        new Action(name, AttributeParser.firstNonNull((String) this.actions.get(attr + "Param"), "")).execute();
        return true;
    }

    public final void activate() {
        runAction(AppConfig.OK_ACTION);
    }

    /**
     * Called with the page's key each time its first part is painted. The first call for a key
     * starts the autoAction, if the page has one, to run autoSecond seconds later while the page
     * is still the one shown.
     */
    public final void setPageKey(String key) {
        if (key.equals(this.pageKey)) {
            return;
        }
        this.pageKey = key;
        if (this.actions.get(AppConfig.AUTO_ACTION) != null) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    if (MainCanvas.screen == KeyActionHandler.this) {
                        runAction(AppConfig.AUTO_ACTION);
                        MainCanvas.repaintPending = true;
                    }
                }
            }, 1000L * AttributeParser.parseIntOr((String) this.actions.get(AppConfig.AUTO_SECOND), 0));
        }
    }
}
