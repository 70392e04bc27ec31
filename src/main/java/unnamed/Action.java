/*
 * Turns a named command and its query-string parameter into screen changes, downloads, SMS sends,
 * phone requests, contact saving or config writes. The constructor lowercases the name and checks
 * the parameter for a target key. execute then dispatches on the name. Most branches replace the
 * shared MainCanvas.screen with a page built from a stored template, cached XML or a stream, then
 * set MainCanvas.repaintPending. Templates are filled with the listener of the page being replaced
 * as their cancel action, and each new page is built with this Action passed in. Network work goes
 * to a DownloadThread pushed on MMidlet.socketStack or to a FileDownloader thread, and SMS work
 * goes to MMidlet.smsHandler.
 */
package unnamed;

import com.main.MMidlet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Action {
    /**
     * Lowercased command name that execute dispatches on; a name matching no branch does nothing.
     */
    public String actionName;
    /**
     * Query string such as id=...&target=...; it is cast to String wherever it is used.
     */
    public Object actionParam;
    /**
     * True unless the parameter carries a non-empty target; it gates the DownloadThread and
     * FileDownloader starts.
     */
    public boolean autoSend;
    private boolean hasTarget;
    /**
     * Parsed actionParam, filled by execute only in the branches that need it, so it is null
     * before then.
     */
    public Hashtable params;

    /**
     * n must be non-null because it is lowercased, and p, if given, must be a String query.
     * Example: p = "id=x&target=1" gives hasTarget true and autoSend false, while a missing or
     * empty target leaves autoSend true.
     */
    public Action(String n, Object p) {
        this.actionName = n.toLowerCase();
        this.actionParam = p;
        this.autoSend = true;
        String target = "";
        if (p != null) {
            target = (String) QueryParser.parseQuery((String) p).get("target");
        }
        if (target != null && !target.equals("")) {
            this.hasTarget = true;
        }
        if (this.hasTarget) {
            this.autoSend = false;
        }
    }

    /**
     * Runs the action with no preloaded page bytes, so newpage falls back to the page cache and
     * the page store.
     */
    public final String execute() {
        return execute(null);
    }

    /**
     * Returns "notactive" when actionName is null and an empty string on every other path; all
     * effects are on shared state. When data is non-empty, newpage uses it as the page source
     * instead of the cache or store.
     */
    public final String execute(byte[] data) {
        new StringBuffer("Action processing:\"").append(this.actionName).append("\" with param:").append(this.actionParam == null ? "" : this.actionParam.toString()).toString();
        String pageKey;
        String url;
        String template;
        String pageXml;
        Action previous;
        InputStream stream;
        String update;
        DownloadThread socket;
        Enumeration keys;
        Object key;
        String valueText;
        String propertyName;
        String value;
        FileDownloader downloader;
        String actionResponse = "";
        if (this.actionName == null) {
            return "notactive";
        }
        if (this.actionName.equals("exit")) {
            // Only sets MMidlet.exitFlag; nothing else is torn down here.
            MMidlet.exitFlag = true;
        } else if (this.actionName.equals("rotate")) {
            // Re-runs the Action that the current page holds as its listener.
            MainCanvas.screen.listener.execute();
        } else if (this.actionName.equals("newpage")) {
            // Stores the focused item index and page index of the page being left in itemCache,
            // under that page's key.
            if (MainCanvas.screen != null && MainCanvas.screen.currentIndex != -1) {
                AppConfig.itemCache.put(MainCanvas.screen.getKey(), new Point(MainCanvas.screen.currentIndex, MainCanvas.screen.pageIndex));
            }
            this.params = QueryParser.parseQuery((String) this.actionParam);
            // With a target, the request goes out as an SMS instead of a download: a sendingsms
            // page is shown and the message is queued.
            if (this.hasTarget) {
                pageKey = new PageStore().loadPage("sendingsms");
                if (pageKey != null) {
                    pageKey = Utils.replaceAll(pageKey, "{s:smsstatus}", "Đang gửi tin nhắn ...");
                    url = Utils.replaceAll(pageKey, "{s:smsAction}", this.actionName);
                    // Renaming target= to targetnotuse= means an Action built from this embedded
                    // param has no target key, so it takes the non-SMS path. The & is escaped
                    // because the value goes into page XML.
                    pageKey = Utils.replaceAll(url, "{s:smsActionParam}", Utils.replaceAll(Utils.replaceAll((String) this.actionParam, "target=", "targetnotuse="), "&", "&amp;"));
                    previous = MainCanvas.screen.listener;
                    // Cancel on the sending page points at the listener of the page it replaces,
                    // and that page is passed as its parent.
                    MainCanvas.screen = UiPage.createFromXmlString(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "sendingsms", null, MainCanvas.screen, Utils.replaceAll(Utils.replaceAll(Utils.replaceAll(pageKey, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;")), "{s:autoAction}", ""), this);
                    System.gc();
                    MainCanvas.repaintPending = true;
                }
                // Queued even if the sendingsms template was missing; the whole actionParam is
                // passed as the message.
                MMidlet.smsHandler.enqueue(new String[]{(String) QueryParser.parseQuery((String) this.actionParam).get("target")}, (String) this.actionParam);
            } else {
                // Page source priority: bytes passed in, then the in-memory cache, then the page
                // store. params must contain id, because it is compared with equals below.
                if (data != null && data.length > 0) {
                    stream = new ByteArrayInputStream(data);
                } else {
                    new PageStore();
                    stream = PageStore.getCachedStream((String) this.params.get("id"));
                    if (stream == null) {
                        stream = new PageStore().openPageStream((String) this.params.get("id"));
                    }
                }
                pageKey = MainCanvas.screen.getKey();
                // Time value appended as &time= to the request when no page was loaded; a loaded
                // page replaces it with its own time value.
                update = "1";
                // With nothing to show yet, a progressbar page stands in, except for the id gv.
                if (stream == null && !((String) this.params.get("id")).equals("gv")) {
                    template = new PageStore().loadPage("progressbar");
                    // If the current page is the sending page, cancel uses its parent's listener
                    // so it skips that transient page.
                    if (pageKey.equals("sendingsms")) {
                        previous = MainCanvas.screen.parentPage.listener;
                        pageXml = Utils.replaceAll(Utils.replaceAll(template, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;"));
                    } else {
                        previous = MainCanvas.screen.listener;
                        pageXml = Utils.replaceAll(Utils.replaceAll(template, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;"));
                    }
                    if (pageXml != null) {
                        MainCanvas.screen = UiPage.createFromXmlString(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "progressbar", (String) this.params.get("id"), MainCanvas.screen, pageXml, this);
                        System.gc();
                        MainCanvas.repaintPending = true;
                    }
                } else if (stream != null) {
                    // A found page is built directly, with selectid passed along as its anchor.
                    MainCanvas.screen = UiPage.createFromXmlStreamWithAnchor(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), (String) this.params.get("id"), (String) this.params.get("id"), null, (String) this.params.get("selectid"), stream, this);
                    update = MainCanvas.screen.getTimeValue();
                    System.gc();
                    MainCanvas.repaintPending = true;
                }
                // For gv, no request is made unless MMidlet.checkVersion is set.
                if (((String) this.params.get("id")).equals("gv") && !MMidlet.checkVersion) {
                    return actionResponse;
                }
                if (this.autoSend) {
                    pageKey = "";
                    // Appends each form value as &key=value, with null values becoming empty; the
                    // order follows the Hashtable enumeration.
                    if (!AppConfig.formValues.isEmpty()) {
                        keys = AppConfig.formValues.keys();
                        while (keys.hasMoreElements()) {
                            key = keys.nextElement();
                            valueText = AppConfig.formValues.get(key) != null ? (String) AppConfig.formValues.get(key) : "";
                            pageKey = new StringBuffer().append(pageKey).append("&").append(key).append("=").append(valueText).toString();
                        }
                        if (MMidlet.removeSmsData) {
                            AppConfig.formValues.clear();
                        }
                    }
                    // Ends are trimmed and inner spaces become underscores, e.g. "&q=a b" becomes
                    // "&q=a_b".
                    int space = pageKey.indexOf(" ");
                    if (space >= 0) {
                        pageKey = Utils.replaceChar(pageKey.trim(), ' ', '_');
                    }
                    // An id already in activeDownloads is skipped, so a second newpage for the
                    // same id opens no new socket while the id is present.
                    if (AppConfig.activeDownloads.containsKey((String) this.params.get("id"))) {
                        new StringBuffer("khong mo lai socket: ").append((String) this.params.get("id")).toString();
                    } else {
                        AppConfig.activeDownloads.put((String) this.params.get("id"), "");
                        // The request is actionParam + &time= + time value + form values. E.g.
                        // "id=news" with time 1 and form "&q=x" gives "id=news&time=1&q=x". save
                        // defaults to "0".
                        socket = new DownloadThread(this, new StringBuffer().append((String) this.actionParam).append("&time=").append(update).append(pageKey).toString(), (String) this.params.get("id"), AttributeParser.firstNonNull((String) this.params.get("save"), "0"));
                        MMidlet.socketStack.push(socket);
                    }
                    // Re-enables clearing of form values for the next request.
                    MMidlet.removeSmsData = true;
                }
            }
        } else if (this.actionName.equals("newinsidepage")) {
            MainCanvas.screen.getKey();
            if (MainCanvas.screen.currentIndex != -1) {
                AppConfig.itemCache.put(MainCanvas.screen.getKey(), new Point(MainCanvas.screen.currentIndex, MainCanvas.screen.pageIndex));
            }
            this.params = QueryParser.parseQuery((String) this.actionParam);
            // Only pages already in pageCache can open here; an unknown id leaves the screen
            // unchanged and makes no request.
            XmlNode pageNode = (XmlNode) AppConfig.pageCache.get((String) this.params.get("id"));
            if (pageNode != null) {
                MainCanvas.screen = UiPage.createFromNode(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), (String) this.params.get("id"), null, null, pageNode, this);
                System.gc();
                MainCanvas.repaintPending = true;
            }
        } else if (this.actionName.equals("select")) {
            // With no focused item (-1) select does nothing; otherwise the focused widget handles
            // it.
            if (MainCanvas.screen.currentIndex != -1) {
                Widget w = (Widget) MainCanvas.screen.children.elementAt(MainCanvas.screen.currentIndex);
                w.activate();
            }
        } else if (this.actionName.equals("open")) {
            try {
                pageKey = "";
                // For tel: links, the form values are concatenated onto the number. Whenever the
                // result starts with +84, that prefix is replaced by 0, e.g. "+84912" becomes
                // "0912".
                if (((String) this.actionParam).startsWith("tel:")) {
                    if (!AppConfig.formValues.isEmpty()) {
                        keys = AppConfig.formValues.keys();
                        while (keys.hasMoreElements()) {
                            key = keys.nextElement();
                            valueText = AppConfig.formValues.get(key) != null ? (String) AppConfig.formValues.get(key) : "";
                            pageKey = new StringBuffer().append(pageKey).append(valueText).toString();
                            if (pageKey.startsWith("+84")) {
                                pageKey = new StringBuffer("0").append(pageKey.substring(3)).toString();
                            }
                        }
                        // Form values are consumed by the call.
                        AppConfig.formValues.clear();
                    }
                }
                // Any exception from building or issuing the request is ignored.
                MMidlet.mMidlet.platformRequest(new StringBuffer().append((String) this.actionParam).append(pageKey).toString());
            } catch (Exception e) {
            }
        } else if (this.actionName.equals("calldevice")) {
            ((TextInputItem) MainCanvas.screen.children.elementAt(MainCanvas.screen.currentIndex)).showInputForm();
        } else if (this.actionName.equals("download")) {
            // Playback is paused before leaving the page; pause failures are ignored.
            if (MainCanvas.mediaItem != null) {
                try {
                    MainCanvas.mediaItem.pause();
                    MainCanvas.mediaItem.paused = true;
                } catch (Exception e2) {
                }
            }
            if (MainCanvas.screen != null && MainCanvas.screen.currentIndex != -1) {
                AppConfig.itemCache.put(MainCanvas.screen.getKey(), new Point(MainCanvas.screen.currentIndex, MainCanvas.screen.pageIndex));
            }
            this.params = QueryParser.parseQuery((String) this.actionParam);
            // Same SMS path as newpage when a target is given.
            if (this.hasTarget) {
                pageKey = new PageStore().loadPage("sendingsms");
                if (pageKey != null) {
                    pageKey = Utils.replaceAll(pageKey, "{s:smsstatus}", "Đang gửi tin nhắn ...");
                    url = Utils.replaceAll(pageKey, "{s:smsAction}", this.actionName);
                    pageKey = Utils.replaceAll(url, "{s:smsActionParam}", Utils.replaceAll(Utils.replaceAll((String) this.actionParam, "target=", "targetnotuse="), "&", "&amp;"));
                    previous = MainCanvas.screen.listener;
                    MainCanvas.screen = UiPage.createFromXmlString(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "sendingsms", null, MainCanvas.screen, Utils.replaceAll(Utils.replaceAll(Utils.replaceAll(pageKey, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;")), "{s:autoAction}", ""), this);
                    System.gc();
                    MainCanvas.repaintPending = true;
                }
                MMidlet.smsHandler.enqueue(new String[]{(String) QueryParser.parseQuery((String) this.actionParam).get("target")}, (String) this.actionParam);
            } else {
                pageKey = MainCanvas.screen.getKey();
                url = "";
                if (this.params.get("url") != null) {
                    url = (String) this.params.get("url");
                }
                // A missing or empty url, or one containing a space, is treated as no content and
                // gets a nocontent page instead of a download.
                if (url == null || url.equals("") || url.indexOf(" ") >= 0) {
                    template = new PageStore().loadPage("nocontent");
                    String pageName = MainCanvas.screen.getPageName();
                    // From a progressbar, cancel uses the listener of the page under it, or of the
                    // page two levels down when the page under it is the sending page.
                    if (pageKey.equals("progressbar")) {
                        if (MainCanvas.screen.parentPage.getKey().equals("sendingsms")) {
                            previous = MainCanvas.screen.parentPage.parentPage.listener;
                            pageXml = Utils.replaceAll(Utils.replaceAll(template, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;"));
                            MainCanvas.screen = null;
                        } else {
                            previous = MainCanvas.screen.parentPage.listener;
                            pageXml = Utils.replaceAll(Utils.replaceAll(template, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;"));
                        }
                    } else {
                        previous = MainCanvas.screen.listener;
                        pageXml = Utils.replaceAll(Utils.replaceAll(template, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;"));
                    }
                    if (pageXml != null) {
                        // The nocontent page is built with no parent page and with the name of the
                        // page it replaces.
                        MainCanvas.screen = UiPage.createFromXmlString(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "nocontent", pageName, null, pageXml, this);
                        System.gc();
                        MainCanvas.repaintPending = true;
                    }
                } else {
                    template = new PageStore().loadPage("progressbar");
                    if (pageKey.equals("sendingsms")) {
                        previous = MainCanvas.screen.parentPage.listener;
                        pageXml = Utils.replaceAll(Utils.replaceAll(template, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;"));
                    } else {
                        previous = MainCanvas.screen.listener;
                        pageXml = Utils.replaceAll(Utils.replaceAll(template, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;"));
                    }
                    if (pageXml != null) {
                        MainCanvas.screen = UiPage.createFromXmlString(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "progressbar", (String) this.params.get("id"), MainCanvas.screen, pageXml, this);
                        System.gc();
                        MainCanvas.repaintPending = true;
                    }
                    // The download runs on its own thread, so execute returns at once; size is
                    // passed as text and is empty when absent.
                    if (this.autoSend) {
                        valueText = "";
                        if (this.params.get("size") != null) {
                            valueText = (String) this.params.get("size");
                        }
                        downloader = new FileDownloader(this, url, valueText, MMidlet.mCanvas);
                        new Thread(downloader).start();
                    }
                }
            }
        } else if (this.actionName.equals("savecontact")) {
            // Absent fields are passed on as empty strings.
            this.params = QueryParser.parseQuery((String) this.actionParam);
            String nameContact = "";
            String mobileNumberContact = "";
            String infoContact = "";
            if (this.params.get("name") != null) {
                nameContact = (String) this.params.get("name");
            }
            if (this.params.get("number") != null) {
                mobileNumberContact = (String) this.params.get("number");
            }
            if (this.params.get("address") != null) {
                infoContact = (String) this.params.get("address");
            }
            if (!(nameContact == null | mobileNumberContact == null)) {
                new ContactImporter();
                ContactImporter.showSaveContactForm(nameContact, mobileNumberContact, infoContact);
            }
        } else if (this.actionName.equals("sendsms")) {
            String smsString;
            // With a target, show the sending page and queue the sms text. Without one, as in the
            // targetnotuse form embedded in that page, show the result held in MMidlet.smsok.
            if (this.hasTarget) {
                pageKey = new PageStore().loadPage("sendingsms");
                if (pageKey != null) {
                    pageKey = Utils.replaceAll(pageKey, "{s:smsstatus}", "Đang gửi tin nhắn ...");
                    previous = MainCanvas.screen.listener;
                    pageKey = Utils.replaceAll(Utils.replaceAll(pageKey, "{s:cancelAction}", previous.actionName), "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;"));
                    url = Utils.replaceAll(Utils.replaceAll(pageKey, "{s:smsAction}", this.actionName), "{s:smsActionParam}", Utils.replaceAll(Utils.replaceAll((String) this.actionParam, "target=", "targetnotuse="), "&", "&amp;"));
                    MainCanvas.screen = UiPage.createFromXmlString(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "sendingsms", null, MainCanvas.screen, Utils.replaceAll(url, "{s:autoAction}", ""), this);
                    System.gc();
                    MainCanvas.repaintPending = true;
                    MMidlet.mCanvas.repaint();
                }
                // Queues only when smsok is 0. Underscores in sms turn back into spaces, the
                // reverse of what newpage does to form values.
                if (MMidlet.smsok == 0) {
                    smsString = (String) QueryParser.parseQuery((String) this.actionParam).get("sms");
                    smsString = Utils.replaceChar(smsString, '_', ' ');
                    MMidlet.smsHandler.enqueue(new String[]{(String) QueryParser.parseQuery((String) this.actionParam).get("target")}, smsString);
                }
            } else {
                String sendingSms = new PageStore().loadPage("sendingsms");
                // smsok 1 shows the success text and adds autoSecond, autoAction and
                // autoActionParam attributes naming the parent page's listener; any other value
                // shows the failure text. Both reset smsok to 0, and both read screen.parentPage,
                // so the current page must have a parent.
                if (MMidlet.smsok == 1) {
                    sendingSms = Utils.replaceAll(Utils.replaceAll(sendingSms, "{s:smsstatus}", "Đã gửi tin nhắn thành công \n Bạn hãy chờ một lát để nhận kết quả"), "{s:cancelAction}", MainCanvas.screen.parentPage.listener.actionName);
                    sendingSms = Utils.replaceAll(Utils.replaceAll(sendingSms, "{s:cancelActionParam}", Utils.replaceAll((String) MainCanvas.screen.parentPage.listener.actionParam, "&", "&amp;")), "{s:autoAction}", new StringBuffer("autoSecond=\"5\" autoAction=\"").append(MainCanvas.screen.parentPage.listener.actionName).append("\"").append("autoActionParam=\"").append(Utils.replaceAll((String) MainCanvas.screen.parentPage.listener.actionParam, "&", "&amp;")).append("\"").toString());
                    MMidlet.smsok = 0;
                } else {
                    sendingSms = Utils.replaceAll(sendingSms, "{s:smsstatus}", "Không gửi được tin nhắn \n Có thể bạn đã từ chối gửi tin hoặc kết nối mạng bị gián đoạn");
                    previous = MainCanvas.screen.parentPage.listener;
                    sendingSms = Utils.replaceAll(sendingSms, "{s:cancelAction}", previous.actionName);
                    sendingSms = Utils.replaceAll(Utils.replaceAll(sendingSms, "{s:cancelActionParam}", Utils.replaceAll((String) previous.actionParam, "&", "&amp;")), "{s:autoAction}", "");
                    MMidlet.smsok = 0;
                }
                sendingSms = Utils.replaceAll(Utils.replaceAll(sendingSms, "{s:smsAction}", this.actionName), "{s:smsActionParam}", Utils.replaceAll(Utils.replaceAll((String) this.actionParam, "target=", "targetnotuse="), "&", "&amp;"));
                MainCanvas.screen = UiPage.createFromXmlString(new Point(0, 0), new Point(AppConfig.SCREEN_WIDTH, AppConfig.SCREEN_HEIGHT), "sendingsms", null, MainCanvas.screen, sendingSms, this);
                System.gc();
                MainCanvas.repaintPending = true;
                MMidlet.mCanvas.repaint();
            }
        } else if (!this.actionName.equals("getcontact") && this.actionName.equals("changeconfig")) {
            this.params = QueryParser.parseQuery((String) this.actionParam);
            // Hashtable rejects null, so the param must carry both name and value.
            AppConfig.agentProperties.put((String) this.params.get("name"), (String) this.params.get("value"));
            // agentCode mirrors agent.code, or is empty when that key is unset.
            if (AppConfig.agentProperties.get("agent.code") != null) {
                AppConfig.agentCode = (String) AppConfig.agentProperties.get("agent.code");
            } else {
                AppConfig.agentCode = "";
            }
            update = "";
            // The whole property table is written as name=value lines ending in \r\n, e.g.
            // {agent.code=A1} gives "agent.code=A1\r\n".
            keys = AppConfig.agentProperties.keys();
            while (keys.hasMoreElements()) {
                propertyName = (String) keys.nextElement();
                value = AppConfig.agentProperties.get(propertyName) != null ? (String) AppConfig.agentProperties.get(propertyName) : "";
                update = new StringBuffer().append(update).append(propertyName).append("=").append(value).append("\r\n").toString();
            }
            // Save failures are ignored, and the in-memory change stays in place.
            try {
                new Utils();
                Utils.saveRecord(AppConfig.APP_PREFIX, "configuration", update.getBytes("UTF-8"));
            } catch (Exception e3) {
            }
        }
        return actionResponse;
    }
}
