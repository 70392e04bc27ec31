/*
 * Single-line input widget laid out from an XML node: the constructor reads text, font, border,
 * size, position and the key under which the value is kept in AppConfig.formValues. paint draws
 * the box and text inside the visible area and registers a "calldevice" hotspot. It re-reads the
 * text from formValues on every call, so values entered elsewhere appear. showInputForm refills
 * MMidlet.mainForm with a native DateField or TextField chosen from the input mode and records
 * fieldKey in MMidlet.key, and wrapLines folds the item's vertical extent into a list of spans.
 */
package unnamed;

import com.main.MMidlet;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class TextInputItem extends Widget
{
    /**
     * Displayed value; parseDateMillis overwrites it with a normalized date string.
     */
    public String text;
    /**
     * Row height from the height attribute; getPosition uses it to place what follows below this
     * item.
     */
    public int height;
    /**
     * Capacity passed to the native TextField.
     */
    public int maxLength;
    /**
     * Raw input-mode attribute, compared case-insensitively by toInputType.
     */
    public String inputMode;
    /**
     * Group attribute, returned as the title.
     */
    public String group;
    private int borderWidth;
    private int borderColor;
    /**
     * Key in AppConfig.formValues and MMidlet.key; defaults to AppConfig.FIELD_TEXT when the node
     * has no field id.
     */
    public String fieldKey;
    
    public final String getTitle() {
        return this.group;
    }
    
    public final Point getPosition() {
        // x comes from the parent, y from this item's top plus its height.
        return new Point(this.parent.position.x, this.position.y + this.height);
    }
    
    public TextInputItem(final Widget parent, final Point position, final XmlNode xmlNode) {
        this.itemType = AppConfig.ITEM_TYPE_TEXT_INPUT;
        this.parent = parent;
        this.position = position;
        if (xmlNode.getAttribute(AppConfig.TEXT) != null) {
            this.text = xmlNode.getAttribute(AppConfig.TEXT);
        }
        else {
            this.text = "";
        }
        this.font = MainCanvas.fontManager.getFont(new FontKey(xmlNode).toString());
        // Border width defaults to 1 pixel.
        this.borderWidth = AttributeParser.parseIntOr(xmlNode.getAttribute(AppConfig.ATTR_BORDER_WIDTH), 1);
        this.borderColor = Utils.parseColor(xmlNode.getAttribute(AppConfig.ATTR_BORDER_COLOR));
        this.fieldKey = AttributeParser.firstNonNull(xmlNode.getAttribute(AppConfig.FIELD_ID), AppConfig.FIELD_TEXT);
        AttributeParser.parsePercent(parent.getSize().x, xmlNode.getAttribute(AppConfig.WIDTH), AppConfig.DEFAULT_ITEM_WIDTH);
        this.height = AttributeParser.parseIntOr(xmlNode.getAttribute(AppConfig.HEIGHT), AppConfig.DEFAULT_ITEM_HEIGHT);
        this.maxLength = AppConfig.DEFAULT_ITEM_WIDTH;
        this.group = xmlNode.getAttribute(AppConfig.GROUP);
        // The value attribute sets the starting text, which is empty when the attribute is absent.
        this.text = AttributeParser.firstNonNull(xmlNode.getAttribute(AppConfig.FIELD_VALUE), "");
        // Seeds the shared map only while it holds no entries, so an existing form state is not
        // overwritten.
        if (this.text != null && !this.text.equals("") && AppConfig.formValues.isEmpty() && AppConfig.formValues.get(this.fieldKey) == null) {
            AppConfig.formValues.put(this.fieldKey, this.text);
        }
        this.inputMode = xmlNode.getAttribute(AppConfig.INPUT_MODE);
        // Explicit x and y replace the given position only when at least one is nonzero; (0,0)
        // keeps the flowed position.
        final Point point = new Point(AttributeParser.parseIntOr(xmlNode.getAttribute(AppConfig.X), 0), AttributeParser.parseIntOr(xmlNode.getAttribute(AppConfig.Y), 0));
        if (point.x != 0 || point.y != 0) {
            this.position = point;
        }
        // Width is resolved by parsePercent against the parent's width, falling back to
        // DEFAULT_ITEM_WIDTH.
        this.size = new Point(AttributeParser.parsePercent(parent.getSize().x, xmlNode.getAttribute(AppConfig.WIDTH), AppConfig.DEFAULT_ITEM_WIDTH), AttributeParser.parseIntOr(xmlNode.getAttribute(AppConfig.HEIGHT), AppConfig.DEFAULT_ITEM_HEIGHT));
        this.applyAttributes(xmlNode);
        // Marks the widget for layout before its first paint.
        this.needsLayout = true;
    }
    
    public final void showInputForm() {
        // Records which field the native form edits, so the entered value can be stored under this
        // key.
        MMidlet.key = this.fieldKey;
        final int inputType = toInputType(this.inputMode);
        // The shared form is cleared and reused for every input.
        MMidlet.mainForm.deleteAll();
        MMidlet.mainForm.setTitle("textbox");
        // The e-mail constraint shares the value 1 with the date mode, so it is told apart by the mode name
        if (inputType == DateField.DATE && !AppConfig.INPUT_EMAIL.equals(this.inputMode.toLowerCase())) {
            final DateField dateField = new DateField("", inputType);
            // Text that fails to parse, or that is 1/1/1970 and so yields 0, opens the picker on
            // the current date.
            if (this.parseDateMillis(this.text) > 0L) {
                dateField.setDate(new Date(this.parseDateMillis(this.text)));
            }
            else {
                dateField.setDate(new Date());
            }
            MMidlet.mainForm.append(dateField);
            // The contact command is offered only with text fields.
            MMidlet.mainForm.removeCommand(MMidlet.mGetContact);
        }
        else {
            // Starts from the current text; an inputType of 0 allows any characters.
            final TextField textField = new TextField("", this.text, this.maxLength, inputType);
            MMidlet.mainForm.append(textField);
            MMidlet.mainForm.addCommand(MMidlet.mGetContact);
        }
        System.gc();
        MMidlet.mDisplay.setCurrent(MMidlet.mainForm);
    }
    
    // Expects day/month/year; spaces, '-' and '_' are accepted as separators.
    private long parseDateMillis(final String s) {
        int day = 0;
        int month = 0;
        long days = 0L;
        String normalized;
        try {
            // Null input throws here and yields 0.
            normalized = s;
            if (s.indexOf(" ") >= 0) {
                normalized = Utils.replaceChar(normalized, ' ', '/');
            }
            if (normalized.indexOf("-") >= 0) {
                normalized = Utils.replaceChar(normalized, '-', '/');
            }
            if (normalized.indexOf("_") >= 0) {
                normalized = Utils.replaceChar(normalized, '_', '/');
            }
            // Side effect: the widget's text keeps the normalized form, e.g. "2-3-1971" becomes
            // "2/3/1971".
            this.text = normalized;
        }
        catch (Exception ex) {
            return 0L;
        }
        // A missing separator leaves day or month at 0, and whatever remains is always parsed as
        // the year.
        final int slashIndex = normalized.indexOf("/");
        try {
            if (slashIndex >= 0) {
                day = Integer.parseInt(normalized.substring(0, slashIndex));
                normalized = normalized.substring(slashIndex + 1);
            }
            int nextSlashIndex;
            if ((nextSlashIndex = normalized.indexOf("/")) >= 0) {
                month = Integer.parseInt(normalized.substring(0, nextSlashIndex));
                normalized = normalized.substring(nextSlashIndex + 1);
            }
            final int year = Integer.parseInt(normalized);
            // Counts whole years from 1970 with Gregorian leap years: divisible by 4 but not by
            // 100, or divisible by 400.
            for (int i = 1970; i < year; ++i) {
                if (i % 4 == 0 && i % 100 != 0 || i % 100 == 0 && i % 400 == 0) {
                    days += 366L;
                }
                else {
                    days += 365L;
                }
            }
            // Adds the full months before the given one, with February using the leap rule of the
            // target year.
            for (int j = 1; j < month; ++j) {
                if (j == 1 || j == 3 || j == 5 || j == 7 || j == 8 || j == 10 || j == 12) {
                    days += 31L;
                }
                else if (j == 4 || j == 6 || j == 9 || j == 11) {
                    days += 30L;
                }
                else if (j == 2) {
                    if (year % 4 == 0 && year % 100 != 0 || year % 100 == 0 && year % 400 == 0) {
                        days += 29L;
                    }
                    else {
                        days += 28L;
                    }
                }
            }
        }
        catch (Exception ex) {
            return 0L;
        }
        // Days since 1970 converted to milliseconds at midnight UTC, e.g. 2/3/1971 gives 365 + 31
        // + 28 + 2 - 1 = 425 days, 36720000000 ms.
        return (days + day - 1L) * 24L * 60L * 60L * 1000L;
    }
    
    /**
     * Maps the mode name to a MIDP constraint; null or an unknown name gives 0, which allows any
     * text.
     */
    private static int toInputType(final String s) {
        if (s == null) {
            return 0;
        }
        final String lowerCase = s.toLowerCase();
        if (lowerCase.equals(AppConfig.INPUT_DATE)) {
            return DateField.DATE;
        }
        if (lowerCase.equals(AppConfig.INPUT_NUMERIC)) {
            return TextField.NUMERIC;
        }
        if (lowerCase.equals(AppConfig.INPUT_PASSWORD)) {
            return TextField.PASSWORD;
        }
        if (lowerCase.equals(AppConfig.INPUT_EMAIL)) {
            return TextField.EMAILADDR;
        }
        return 0;
    }
    
    public final void paint(final Point viewOrigin, final Point viewSize, final Point screenOrigin) {
        // Shows the latest value stored for this field, so text entered through the native form
        // appears after returning.
        if (!AppConfig.formValues.isEmpty() && AppConfig.formValues.get(this.fieldKey) != null) {
            this.text = (String)AppConfig.formValues.get(this.fieldKey);
        }
        final Point drawPos = new Point(this.position.x, this.position.y);
        final Graphics graphics = getGraphics();
        // Only items whose left edge and top lie within the viewport are drawn; others are skipped
        // entirely, hotspot included.
        if (drawPos.x <= viewOrigin.x + viewSize.x && drawPos.y >= viewOrigin.y && drawPos.y <= viewOrigin.y + viewSize.y) {
            // Converts page coordinates to screen coordinates by subtracting the scroll origin and
            // adding the screen origin.
            drawPos.x = drawPos.x - viewOrigin.x + screenOrigin.x;
            drawPos.y = drawPos.y - viewOrigin.y + screenOrigin.y;
            // Tapping the box fires "calldevice" with this item's OK parameter and key.
            MainCanvas.addHotspot(new HitRegion(drawPos.x, drawPos.y, this.getSize().x, this.getSize().y, "calldevice", this.okActionParam, this.getKey()));
            // Focus is drawn as a red outline at the outer edge.
            if (this.focused) {
                graphics.setColor(AppConfig.COLOR_RED);
                graphics.drawRect(drawPos.x, drawPos.y, this.getSize().x, this.getSize().y);
                if (this.text != null) {
                    // Centres the text vertically, e.g. height 30 and font height 12 give an
                    // offset of 9.
                    final int textY = drawPos.y + (this.getSize().y - this.getFont().getFontHeight()) / 2;
                    this.getFont().drawText(graphics, this.text, new Point(drawPos.x + this.borderWidth + 2, textY), 0);
                }
            }
            if (this.borderColor != AppConfig.COLOR_NONE) {
                graphics.setColor(this.borderColor);
                if (this.borderWidth >= 1) {
                    // Draws borderWidth nested rectangles, each inset by one more pixel.
                    for (int i = 1; i <= this.borderWidth; ++i) {
                        graphics.drawRect(drawPos.x + i, drawPos.y + i, this.getSize().x - i - 1, this.getSize().y - i - 1);
                    }
                }
            }
            // Clips text to the area inside the border, so long values are cut off instead of
            // drawn over it.
            graphics.setClip(drawPos.x + this.borderWidth + 1, drawPos.y + this.borderWidth + 1, this.getSize().x - this.borderWidth - 1, this.getSize().y - this.borderWidth - 1);
            if (this.text != null) {
                final int textY = drawPos.y + (this.getSize().y - this.getFont().getFontHeight()) / 2;
                this.getFont().drawText(graphics, this.text, new Point(drawPos.x + this.borderWidth + 2, textY), 0);
            }
            // Restores the full-screen clip for the widgets painted next.
            graphics.setClip(0, 0, AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT);
        }
    }
    
    /**
     * vector holds Points compared and extended as span bounds; it must be non-empty because
     * lastElement is read.
     */
    public final void wrapLines(final Vector vector, final int margin) {
        final int bottom = this.position.y + this.getSize().y;
        final Point last = (Point)vector.lastElement();
        // A new Point(last.y, bottom) is appended when the item's top and bottom both lie beyond
        // last.x plus margin, e.g. last (100,140), margin 5, top 120 and bottom 150 give
        // (140,150); otherwise last.y becomes bottom.
        if (bottom > last.x + margin && this.position.y > last.x + margin) {
            vector.addElement(new Point(last.y, bottom));
            return;
        }
        last.y = bottom;
        vector.setElementAt(last, vector.size() - 1);
    }
}
