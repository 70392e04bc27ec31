/*
 * One album image of a reply (GameUtils.parseLinkItems): id, name and url of the image; href is
 * the key the large-image download is made under.
 */
package unnamed;

public final class LinkItem {
    public String id, name, url, href;
}
