/*
 * Turns a page server's reply body into page bytes. The page server sends the page as it is, so
 * the body is the page.
 */
package unnamed;

public final class ResponseDecoder {
    public static byte[] decode(byte[] data) {
        return data;
    }
}
