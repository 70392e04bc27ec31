/*
 * The song of a music reply (GameUtils.parseMusicItem): its ids and urls (mid, mp3), the song, the
 * author and the album, and the SMS and target that order it.
 */
package unnamed;

public final class MusicItem {
    public String mid, mp3, song, author, albumName, sms, target;
}
