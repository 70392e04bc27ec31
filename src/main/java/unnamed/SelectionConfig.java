/*
 * Holds one param of a menu item: its id, name, data type and the list of values it may take,
 * filled one attribute at a time by setProperty as MenuParser reads a param element.
 */
package unnamed;

import java.util.Vector;

public final class SelectionConfig {
    public Vector valueList = new Vector();
    public String paramId, paramName, dataType;

    /**
     * Keys match case-insensitively; unknown keys are ignored, and repeated valuelist keys append
     * to the same list.
     */
    public final void setProperty(String str, String str2) {
        if (str.toLowerCase().equals("id")) {
            this.paramId = str2;
        } else if (str.toLowerCase().equals("name")) {
            this.paramName = str2;
        } else if (str.toLowerCase().equals("datatype")) {
            this.dataType = str2;
        } else if (str.toLowerCase().equals("valuelist")) {
            // Splits on ";", so "a;b;" gives a,b. Empty entries are skipped, so "a;;b" gives a,b.
            while (str2.indexOf(";") >= 0) {
                if (str2.indexOf(";") > 0) {
                    this.valueList.addElement(str2.substring(0, str2.indexOf(";")));
                }
                str2 = str2.substring(str2.indexOf(";") + 1);
            }
            if (str2 != null && !str2.equals("")) {
                this.valueList.addElement(str2);
            }
        }
    }
}
