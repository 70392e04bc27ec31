/*
 * One item of a service's content reply (GameUtils.toContentItems): its title, type, game url,
 * page index and page count, and in image the text or markup it carries. A child of the reply with
 * no contenttype (errcode, errmsg, count) has the type "".
 */
package unnamed;

public final class ContentItem {
    public String title, type = "", gameUrl, pageIndex, pageSum, image;
}
