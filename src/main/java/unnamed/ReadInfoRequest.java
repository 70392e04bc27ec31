/*
 * A service request kept while its confirmation or waiting screen is shown, then sent with
 * HttpTask.requestService(url, code, message, target).
 */
package unnamed;

public final class ReadInfoRequest {
    public String code, url, message, target;
}
