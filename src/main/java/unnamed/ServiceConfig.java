/*
 * Holds two static, changeable service settings: a short code and a resource path.
 */
package unnamed;

public final class ServiceConfig {
    public static String shortCode = "6535";
    public static String servicePath = "/Service_vn.xml";
}
