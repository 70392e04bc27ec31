/*
 * One game of a game list reply (GameUtils.parseListItems): id, name, icon url, type, size, the SMS
 * and its target number, rating and irc; platformUrl is opened when the game is chosen, and the
 * subtitle and detail lines are drawn under the name when present.
 */
package unnamed;

public final class ListItem {
    public String id, name, url, type, size, sms, target, rating, irc;
    public String platformUrl, subtitleLine, detailLine;
}
