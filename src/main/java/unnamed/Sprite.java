package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class Sprite {

    private int           mode;
    private StringBuffer  buffer;
    public  String        text;
    public  Vector        lines;
    public  int           visibleLines;
    public  int           width;
    public  int           lineOffset;
    public  int           lineIndex;
    private int           maxLength;
    public  boolean       cursorActive;
    public  boolean       changed;
    public  static byte   state = 0;

    public  int holdCounter;
    public  int lastKey;
    public  int activeKey;
    public  int cursorPos;

    public static Vector keyTable;
    public boolean upperCase;
    public static Vector upperKeyTable;
    public static Vector lowerKeyTable;
    public static Vector upperDigitTable;
    public static Vector lowerDigitTable;

    public boolean multiLine;
    public  int     charIndex;
    public  boolean longPressed;
    public  ActivationState session;
    public  long    currentTime = 0L;
    public  long    lastKeyTime = 0L;
    public  ScreenGraphics graphics;
    public  BitmapFont     font;
    public  int     x = 0;
    public  int     y = 0;
    public  int     holdDelay = 1000;

    public final void setMode(int mode) {
        this.mode = mode;

        buffer = new StringBuffer("");
        keyTable = upperKeyTable;
        if (this.mode == 2) {
            keyTable = upperDigitTable;
            multiLine = false;
            visibleLines = 1;
            maxLength = 10;
            text = session.formatNow(0);
            buffer.append(text);
        } else if (this.mode == 3) {
            multiLine = false;
            visibleLines = 1;
            maxLength = 6;
            keyTable = upperDigitTable;
        }
    }

    public final void setModeAndText(int mode, String text) {
        this.mode = mode;

        buffer = new StringBuffer("");
        keyTable = upperKeyTable;
        if (this.mode == 2) {
            keyTable = upperDigitTable;
            multiLine = false;
            visibleLines = 1;
            maxLength = 10;
            if (text.equals("")) text = session.formatNow(0);
            this.text = text;
            buffer.append(this.text);
        } else {
            multiLine = false;
            visibleLines = 1;
            keyTable = upperDigitTable;
            this.text = text;
            buffer.append(this.text);
        }
    }

    public Sprite(ActivationState session, int maxLength) {
        this.session      = session;
        this.maxLength    = maxLength;
        this.multiLine    = false;
        this.lines        = new Vector();
        this.visibleLines = 1;
        this.lineOffset   = 0;
        this.lineIndex    = 0;
        this.cursorActive = false;
        this.mode         = 0;
        this.holdCounter  = 0;
        this.lastKey      = -1;
        this.charIndex    = 0;
        this.cursorPos    = 0;

        this.resetKey();

        keyTable = new Vector();
        upperKeyTable = new Vector();
        lowerKeyTable = new Vector();
        upperDigitTable = new Vector();
        lowerDigitTable = new Vector();

        buffer = new StringBuffer();

        text = new String();


        upperKeyTable.addElement(" 0");
        upperKeyTable.addElement(".,\'!?-_/1");
        upperKeyTable.addElement("ABC2");
        upperKeyTable.addElement("DEF3");
        upperKeyTable.addElement("GHI4");
        upperKeyTable.addElement("JKL5");
        upperKeyTable.addElement("MNO6");
        upperKeyTable.addElement("PQRS7");
        upperKeyTable.addElement("TUV8");
        upperKeyTable.addElement("WXYZ9");
        upperKeyTable.addElement("#*+");
        lowerKeyTable.addElement(" 0");
        lowerKeyTable.addElement(".,\'!?-_/1");
        lowerKeyTable.addElement("abc2");
        lowerKeyTable.addElement("def3");
        lowerKeyTable.addElement("ghi4");
        lowerKeyTable.addElement("jkl5");
        lowerKeyTable.addElement("mno6");
        lowerKeyTable.addElement("pqrs7");
        lowerKeyTable.addElement("tuv8");
        lowerKeyTable.addElement("wxyz9");
        lowerKeyTable.addElement("#*+");

        upperDigitTable.addElement(" 0");
        upperDigitTable.addElement("1");
        upperDigitTable.addElement("ABC2");
        upperDigitTable.addElement("DEF3");
        upperDigitTable.addElement("GHI4");
        upperDigitTable.addElement("JKL5");
        upperDigitTable.addElement("MNO6");
        upperDigitTable.addElement("PQRS7");
        upperDigitTable.addElement("TUV8");
        upperDigitTable.addElement("WXYZ9");

        lowerDigitTable.addElement(" 0");
        lowerDigitTable.addElement("1");
        lowerDigitTable.addElement("abc2");
        lowerDigitTable.addElement("def3");
        lowerDigitTable.addElement("ghi4");
        lowerDigitTable.addElement("jkl5");
        lowerDigitTable.addElement("mno6");
        lowerDigitTable.addElement("pqrs7");
        lowerDigitTable.addElement("tuv8");
        lowerDigitTable.addElement("wxyz9");

        upperCase = false;
        keyTable = upperKeyTable;
        longPressed = false;
    }

    public final String getText() {
        return this.buildText();
    }

    public final void setText(String text) {
        this.buffer = null;
        this.buffer = new StringBuffer();
        this.buffer.append(text);
        this.cursorPos = text.length();
        if (mode == 2) cursorPos = cursorPos == 10 ? 9 : cursorPos;
        this.activeKey = -1;
        this.holdCounter = 0;
        this.lastKey = -1;
        this.charIndex = 0;
        this.text = buffer.toString();
    }

    public final int pressKey(int pressedKey) {
        lastKeyTime = System.currentTimeMillis();
        currentTime = 0L;
        if (!cursorActive) return 0;
        keyHandled:
        {
            if (keyToDigit(pressedKey) >= 0) {
                lastKey = keyToDigit(pressedKey);
                holdCounter = 0;
                if (activeKey != -1) if (lastKey == activeKey) {
                    if (mode != 2) {
                        String temp = keyTable.elementAt(keyToDigit(pressedKey)).toString();
                        charIndex = (charIndex + 1) % temp.length();
                        if (mode == 1 && cursorPos < maxLength - 1 && buffer.length() < maxLength) {
                            buffer.insert(cursorPos, currentChar());
                            ++cursorPos;
                            if (mode == 2 && (cursorPos == 2 || cursorPos == 5)) ++cursorPos;
                        }
                    }
                } else {
                    if (mode != 2) if (cursorPos < maxLength - 1 && buffer.length() < maxLength) {
                        buffer.insert(cursorPos, currentChar());
                        ++cursorPos;
                    } else buffer.length();
                    resetKey();
                } else resetKey();
                activeKey = keyToDigit(pressedKey);
                if (currentChar() == '\0') resetKey();
                break keyHandled;
            }
            if (pressedKey == Canvas.KEY_STAR) {
                upperCase = !upperCase;
                if (mode != 3) if (upperCase) {
                    keyTable = upperKeyTable;
                } else {
                    keyTable = lowerKeyTable;
                } else if (upperCase) {
                    keyTable = upperDigitTable;
                } else {
                    keyTable = lowerDigitTable;
                }
                break keyHandled;
            }
            switch (pressedKey) {
                case -1: {
                    if (mode == 2) {
                        // raise the day, month or year under the cursor, up to its maximum
                        int fieldStart = 0;
                        int fieldLength = 0;
                        int fieldMax = 0;
                        String temp = new StringBuffer().append("CURSOR ============= ").append(cursorPos).toString();
                        if (cursorPos < 2) {
                            fieldStart = 0;
                            fieldLength = 2;
                            fieldMax = 31;
                        } else if (cursorPos < 5 && cursorPos >= 3) {
                            fieldStart = 3;
                            fieldLength = 2;
                            fieldMax = 12;
                        } else if (cursorPos < 10 && cursorPos >= 6) {
                            fieldStart = 6;
                            fieldLength = 4;
                            fieldMax = 9999;
                        }
                        temp = buffer.toString().substring(fieldStart, fieldStart + fieldLength);
                        temp = temp.replace(String.valueOf("_").charAt(0), String.valueOf("0").charAt(0));
                        int i = Integer.parseInt(temp);
                        if (++i > fieldMax) i = fieldMax;
                        temp = Integer.toString(i);
                        for (int k = 0; k < fieldLength; ++k) {
                            if (temp.length() + k < fieldLength)
                                buffer.setCharAt(fieldStart + k, String.valueOf("0").toCharArray()[0]);
                            else
                                buffer.setCharAt(fieldStart + k, String.valueOf(temp).toCharArray()[k - (fieldLength - temp.length())]);
                        }
                        break;
                    }
                    if (activeKey != -1 && cursorPos <= buffer.length() && buffer.length() < maxLength) {
                        buffer.insert(cursorPos, currentChar());
                        ++cursorPos;
                        resetKey();
                    }
                    if (multiLine) {
                        if (lineIndex >= 1) {
                            int i = lineIndex - 1;
                            int column = lineOffset;
                            if (((String) lines.elementAt(i)).length() < lineOffset + 1)
                                column = ((String) lines.elementAt(i)).length() - 1;
                            cursorPos = getOffset(i, column);
                        } else if (lineIndex == 0) cursorActive = false;
                    } else cursorActive = false;
                    new StringBuffer().append("UUUUUUUUUUUUUUUUUUUUUpppppppp: ").append(cursorActive).toString();
                    break;
                }
                case -2: {
                    if (mode == 2) {
                        // lower the day, month or year under the cursor, down to 1
                        int fieldStart = 0;
                        int fieldLength = 0;
                        String temp = new StringBuffer().append("CURSOR ============= ").append(cursorPos).toString();
                        if (cursorPos < 2) {
                            fieldStart = 0;
                            fieldLength = 2;
                        } else if (cursorPos < 5 && cursorPos >= 3) {
                            fieldStart = 3;
                            fieldLength = 2;
                        } else if (cursorPos < 10 && cursorPos >= 6) {
                            fieldStart = 6;
                            fieldLength = 4;
                        }
                        temp = buffer.toString().substring(fieldStart, fieldStart + fieldLength);
                        temp = temp.replace(String.valueOf("_").charAt(0), String.valueOf("0").charAt(0));
                        int i = Integer.parseInt(temp);
                        if (--i <= 0) i = 1;
                        temp = Integer.toString(i);
                        for (int k = 0; k < fieldLength; ++k) {
                            if (temp.length() + k < fieldLength)
                                buffer.setCharAt(fieldStart + k, String.valueOf("0").toCharArray()[0]);
                            else
                                buffer.setCharAt(fieldStart + k, String.valueOf(temp).toCharArray()[k - (fieldLength - temp.length())]);
                        }
                        break;
                    }
                    if (activeKey != -1 && cursorPos <= buffer.length() && buffer.length() < maxLength) {
                        buffer.insert(cursorPos, currentChar());
                        ++cursorPos;
                        resetKey();
                    }
                    if (multiLine) {
                        if (lineIndex < getLineCount() - 1) {
                            int i = lineIndex + 1;
                            int column = lineOffset;
                            if (((String) lines.elementAt(i)).length() < lineOffset + 1)
                                column = ((String) lines.elementAt(i)).length() - 1;
                            cursorPos = getOffset(i, column);
                        } else if (lineIndex == getLineCount() - 1) cursorActive = false;
                    } else cursorActive = false;
                    break;
                }
                case -3:
                    if (activeKey != -1 && cursorPos <= buffer.length() && buffer.length() < maxLength) {
                        buffer.insert(cursorPos, currentChar());
                        ++cursorPos;
                        resetKey();
                    }
                    if (cursorPos > 0) {
                        --cursorPos;
                        if (mode == 2 && (cursorPos == 2 || cursorPos == 5)) --cursorPos;
                    }
                    break;
                case -4: {
                    if (activeKey != -1 && cursorPos <= buffer.length() && buffer.length() < maxLength) {
                        buffer.insert(cursorPos, currentChar());
                        ++cursorPos;
                        resetKey();
                    }
                    if (cursorPos < buffer.length()) {
                        ++cursorPos;
                        if (mode == 2) {
                            if (cursorPos == 2 || cursorPos == 5) ++cursorPos;
                            cursorPos = cursorPos == 10 ? 9 : cursorPos;
                        }
                    }
                }
                break;
                case -8:
                    if (activeKey != -1) {
                        resetKey();
                        break;
                    }
                    if (cursorPos > 0) {
                        if (mode == 2) {
                            --cursorPos;
                            if (cursorPos != 2 && cursorPos != 5) {
                                buffer.setCharAt(cursorPos, "0".charAt(0));
                            }
                        } else {
                            buffer.deleteCharAt(cursorPos - 1);
                            --cursorPos;
                        }
                        if (mode == 2 && (cursorPos == 2 || cursorPos == 5)) {
                            --cursorPos;
                            buffer.setCharAt(cursorPos, "0".charAt(0));
                        }
                        break;
                    }
                    cursorPos = 0;
                    return 0;
                default:
                    return pressedKey;
            }

            resetKey();
        }
        new StringBuffer().append("3333").append(buffer).toString();
        return 0;
    }

    public final void tick(int i) {
        char ch = '\u0000';
        if (currentTime - lastKeyTime > (long) holdDelay && cursorActive && !getText().equals("") && activeKey != -1
                && getText().length() < maxLength && mode != 2) {
            buffer.insert(cursorPos, currentChar());
            ++cursorPos;
            resetKey();
            if (multiLine || mode == 3 || mode == 0) draw(graphics, font, x, y + 1, width);
        }
        if (cursorActive && !getText().equals("") && activeKey != -1 && cursorPos < maxLength
                && mode == 2) {
            String temp = new StringBuffer().append("String::::").append(buffer).toString();
            ch = currentChar();
            buffer.deleteCharAt(cursorPos);
            temp = new StringBuffer().append("String::::").append(buffer).toString();
            buffer.insert(cursorPos, ch);

            temp = new StringBuffer().append("String::::").append(buffer).toString();
            ++cursorPos;
            if (cursorPos == 2 || cursorPos == 5) ++cursorPos;
            cursorPos = cursorPos == 10 ? 9 : cursorPos;
            resetKey();
            draw(graphics, font, x, y + 1, width);
        }
        if (lastKey != -1) {
            holdCounter -= i;
            return;
        }
        if ((holdCounter -= i) < -256) {
            if (activeKey >= 0 && buffer.length() < maxLength) {
                buffer.insert(cursorPos, currentChar());
                ++cursorPos;
            }
            if (activeKey >= 0 && mode == 2) {
                if (cursorPos < maxLength) {
                    buffer.setCharAt(cursorPos, currentChar());
                    ++cursorPos;
                    if (cursorPos == 2 || cursorPos == 5) ++cursorPos;
                }
                session.midlet.refresh();
            }
            resetKey();
            longPressed = true;
        }
    }

    public final void draw(ScreenGraphics graphics, BitmapFont font, int x, int y, int width) {
        this.graphics = graphics;
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        drawText(graphics, font, x, y, width, 25);
    }

    private void drawText(ScreenGraphics g, BitmapFont f, int x, int y, int width, int height) {
        int boxX = x;
        int boxY = y;
        String temp = buildText();
        if (!multiLine) {
            if (mode != 3) {
                g.setColor(0xFFFFFF);
                g.fillRect(boxX, boxY, width, height);
                g.setColor(0x000000);
                g.drawRect(boxX, boxY, width, height);
                int textOffsetY = (height - f.height) / 2;
                int cursorOffset = 0;
                int cursorLeft = 0;
                if ((temp.length() == 0 || cursorPos == 0) && activeKey == -1 && cursorActive) {
                    g.setColor(0x000000);
                    g.drawVerticalLine(boxX + 4, boxY + textOffsetY, f.height);
                }
                String beforeCursor = temp.substring(0, cursorPos);
                if (f.stringWidth(temp) + 6 > width) {
                    lines = wrapText(temp, f, width, x);
                    f.drawString(g, (String) lines.elementAt(lineIndex),
                            boxX + 4, boxY + textOffsetY);
                    cursorOffset = f.substringWidth((String) lines.elementAt(lineIndex),
                            0, lineOffset);
                    if (cursorPos != 0 && activeKey == -1 && cursorActive) {
                        g.setColor(0x000000);
                        g.drawVerticalLine(boxX + cursorOffset + 4,
                                boxY + textOffsetY, f.height);
                    }
                    return;
                }
                if (temp.length() > 0)
                    f.drawString(g, BitmapFont
                                    .formatText(temp), boxX + 4,
                            boxY + textOffsetY);
                cursorLeft = boxX + f.stringWidth(beforeCursor);
                char ch = '\u0000';
                if (cursorPos != 0 && activeKey == -1 && cursorActive) {
                    g.setColor(0x000000);
                    g.drawVerticalLine(cursorLeft + 4, boxY + textOffsetY, f.height);
                }
                ch = currentChar();
            } else {
                g.drawImage(session.fieldImage, x, y);

                int textOffsetY = (session.fieldImage.getHeight() - session.digitFont.height) / 2;
                int cursorOffset = 0;
                int cursorLeft = 0;
                int textInset = (session.fieldImage.getWidth() - session.digitFont.stringWidth("999999")) / 2;
                if ((temp.length() == 0 || cursorPos == 0) && activeKey == -1 && cursorActive) {
                    g.setColor(0x000000);
                    g.drawVerticalLine(boxX + textInset, boxY + textOffsetY, session.digitFont.height);
                }
                String beforeCursor = temp.substring(0, cursorPos);
                if (f.stringWidth(temp) + 6 > width) {
                    lines = wrapText(temp, f, width, x);
                    session.digitFont.drawString(g, (String) lines.elementAt(lineIndex),
                            boxX + textInset, boxY + textOffsetY);
                    cursorOffset = session.digitFont.substringWidth((String) lines.elementAt(lineIndex),
                            0, lineOffset);
                    if (cursorPos != 0 && activeKey == -1 && cursorActive) {
                        g.setColor(0x000000);
                        g.drawVerticalLine(boxX + cursorOffset + textInset,
                                boxY + textOffsetY, session.digitFont.height);
                    }
                    return;
                }
                if (temp.length() > 0)
                    session.digitFont.drawString(g, BitmapFont
                                    .formatText(temp), boxX + textInset,
                            boxY + textOffsetY);
                cursorLeft = boxX + session.digitFont.stringWidth(beforeCursor);
                char ch = '\u0000';
                if (cursorPos != 0 && activeKey == -1 && cursorActive) {
                    g.setColor(0x000000);
                    g.drawVerticalLine(cursorLeft + textInset, boxY + textOffsetY, session.digitFont.height);
                }
                ch = currentChar();
            }
        } else {
            drawWrapped(g, f, x, y, width, height + 7);
        }
    }

    private void drawWrapped(ScreenGraphics g, BitmapFont f, int x, int y, int width, int height) {
        int boxX = x;
        int boxY = y;
        int lineBoxHeight = 25;
        int lineOffsetY = (lineBoxHeight - f.getHeight()) / 2;
        int boxHeight = visibleLines * (f.getHeight() + 3) + lineOffsetY + 3;
        String temp = buildText();
        g.setColor(0xFFFFFF);
        g.fillRect(boxX, boxY, width, boxHeight);
        g.setColor(0x000000);
        g.drawRect(boxX, boxY, width, boxHeight);
        if ((temp.length() == 0 || cursorPos == 0) && activeKey == -1 && cursorActive) {
            g.setColor(0x000000);
            g.drawVerticalLine(boxX + 4, y + lineOffsetY, f.getHeight());
        }
        lines = wrapText(temp, f, width, x);
        int k;
        int cursorX;
        if ((k = getLineCount()) <= visibleLines) {
            for (int j = 0; j < k; ++j) {
                g.setColor(0x000000);
                f.drawString(g, (String) lines.elementAt(j),
                        boxX + 4, boxY + lineOffsetY);
                cursorX = 0;
                lineOffsetY += f.getHeight() + 3;
                if (j == lineIndex) {
                    cursorX = f.substringWidth((String) lines.elementAt(j),
                            0, lineOffset);
                    if (cursorPos != 0 && activeKey == -1 && cursorActive) {
                        g.setColor(0x000000);
                        g.drawVerticalLine(boxX + cursorX + 4, boxY + lineOffsetY - f.getHeight() - 3, f.getHeight());
                    }
                }
            }
        } else {
            // scroll bar to the right of the box
            g.setColor(0xFFFFFF);
            g.fillRect(boxX + width, boxY, 2, boxHeight);
            g.setColor(0x000000);
            g.drawRect(boxX + width, boxY, 2, boxHeight);

            int scrollPointer = 0;
            int offsetX;
            if (lineIndex < visibleLines) {
                for (int j = 0; j < visibleLines; ++j) {
                    g.setColor(0x000000);
                    f.drawString(g, (String) lines.elementAt(j),
                            boxX + 4, boxY + lineOffsetY);
                    offsetX = 0;
                    lineOffsetY += f.getHeight() + 3;
                    if (j == lineIndex) {
                        offsetX = f.substringWidth((String) lines.elementAt(j),
                                0, lineOffset);
                        if (cursorPos != 0 && activeKey == -1 && cursorActive) {
                            g.setColor(0x000000);
                            g.drawVerticalLine(boxX + offsetX + 4, boxY + lineOffsetY - f.getHeight() - 3, f.getHeight());
                        }
                    }
                }
            } else
                for (int j = lineIndex - visibleLines + 1; j <= lineIndex; ++j) {
                    g.setColor(0x000000);
                    f.drawString(g, (String) lines.elementAt(j),
                            boxX + 4, boxY + lineOffsetY);
                    cursorX = 0;
                    lineOffsetY += f.getHeight() + 3;
                    if (j == lineIndex) {
                        cursorX = f.substringWidth((String) lines.elementAt(j),
                                0, lineOffset);
                        if (cursorPos != 0 && activeKey == -1 && cursorActive) {
                            g.setColor(0x000000);
                            g.drawVerticalLine(boxX + cursorX + 4, boxY + lineOffsetY - f.getHeight() - 3, f.getHeight());
                        }
                    }
                }
            int thumbHeight, thumbY;
            thumbHeight = visibleLines * boxHeight / k;
            thumbY = lineIndex < visibleLines
                    ? 0 : boxHeight * (lineIndex + 1) / k - thumbHeight;
            g.setColor(0x000000);
            g.fillRect(boxX + width, boxY + thumbY, 2, thumbHeight);
        }
    }

    private int keyToDigit(int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) return keyCode - '0';
        if (keyCode == Canvas.KEY_POUND) if (mode != 1) return 10;
        else return -100;
        return -100;
    }

    public final void setMultiLine(boolean multiLine, int visibleLines) {
        this.multiLine = multiLine;
        this.visibleLines = visibleLines;
    }

    private static boolean isSeparator(char c) {
        return c == ' ' || c == '\n' || c == '/' || c == ':' || c == '+'
                || c == '=' || c == '!' || c == '#' || c == '$' || c == '%'
                || c == '^' || c == '&' || c == '*' || c == '(' || c == ')'
                || c == '[' || c == ']' || c == '{' || c == '}' || c == '|'
                || c == '\\' || c == ';' || c == '"' || c == '<' || c == '>';
    }

    private Vector wrapText(String txt, BitmapFont f, int width,
                                 int leftMargin) {
        if (txt == null || f == null) return null;
        Vector fLines;
        fLines = new Vector();
        int len = txt.length();
        int end = 0;
        int rightMargin = width;
        if (leftMargin > 0) rightMargin = width - 6;
        int lineNo = 0;
        int cursorLine = 0;
        int cursorColumn = 0;
        while (end < len) {
            int start = end;
            int lastWordEnd = end;
            while ((end < len)
                    && (f.substringWidth(txt, start, end - start) <= rightMargin)) {
                if (cursorPos - 1 == end) {
                    cursorLine = lineNo;
                    cursorColumn = end - start;
                }
                ++end;
            }
            if (f.substringWidth(txt, start, end - start) > rightMargin) {
                // break the line at the last separator, if there is one
                int i;
                for (i = end; i > start; --i) {
                    if (i < len && isSeparator(txt.charAt(i))) {
                        lastWordEnd = i;
                        end = i;
                        break;
                    }
                }
                if (i == start) lastWordEnd = end;
            } else lastWordEnd = end;
            fLines.addElement(txt.substring(start, lastWordEnd));
            lineIndex = cursorLine;
            lineOffset = cursorColumn;

            ++lineNo;
        }
        if (cursorPos == 0) lineOffset = 0;
        return fLines;
    }

    private int getLineCount() {
        if (lines == null) return 0;
        return lines.size();
    }

    private char currentChar() {
        try {
            if (activeKey < 0) return '\u0000';
            String chars;
            if ((chars = keyTable.elementAt(activeKey).toString()).length() > 0) {
                if (mode == 0 || mode == 3) return chars.charAt(charIndex);
                else return chars.charAt(chars.length() - 1);
            }
            return '\u0000';
        } catch (Exception e) {
        }
        return '\u0000';
    }

    private void resetKey() {
        charIndex = 0;
        activeKey = -1;
    }

    private int getOffset(int line, int column) {
        int offset = 0;
        for (int i = 0; i < line; ++i)
            offset += ((String) lines.elementAt(i)).length();
        return offset += column + 1;
    }

    private String buildText() {
        text = buffer.toString().substring(0, cursorPos);
        char ch;
        if (activeKey != -1 && buffer.length() < maxLength && (ch = currentChar()) != '\0')
            text = new StringBuffer().append(text).append(ch).toString();
        if (cursorPos < buffer.length()) {
            String temp = buffer.toString().substring(cursorPos, buffer.toString().length());
            text = new StringBuffer().append(text).append(temp).toString();
        }
        return text;
    }


}
