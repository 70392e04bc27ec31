/*
 * One item of a service's content reply (GameUtils.toContentItems): its title, type, game url,
 * page index and page count, and in image the text or markup it carries.
 */
package unnamed;

public final class ContentItem {
    public String title, type, gameUrl, pageIndex, pageSum, image;
}
