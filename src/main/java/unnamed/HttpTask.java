/*
 * Builds GET query strings for several request kinds, each setting a numeric request type, and
 * downloads the reply on a new thread. The request methods, startQuery and startRequest store the
 * URL and query in instance fields and start a thread that runs run(). run() reads those fields
 * when it gets this object's lock, so a call made before then changes what the earlier thread
 * sends. run() sets the headers, reads the body as text while updating the ActivationState
 * counters and progress, and reports to the listener through handleNetworkResponse, or
 * dispatchEvent when an exception occurs.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpTask implements Runnable {
  public String url;
  public String query;
  /**
   * Receives every result; its currentScreen and screenRefresher are also read while a reply
   * downloads.
   */
  public ContentScreen listener;
  /**
   * 1000 marks a startRequest call, whose reply is reported with a second argument of 1; 1002
   * (SMS) is passed along with any error it gets.
   */
  public int requestType;
  /**
   * Nothing here sets this; it is handed unchanged to every handleNetworkResponse call.
   */
  public String tag;

  public HttpTask(ContentScreen cs){
    this.listener = cs;
  }

  /**
   * With an empty infoType only "a=<code>" is built; infoType is appended without escaping.
   */
  public final void requestInfo(final String appP, final String patName, final String infoType) {
    this.requestType = 1004;

    String query ="a=" + HttpTask.extractCode(patName);
    if(!infoType.equals("")) {
        query +="&c=" + infoType;
    }
    startQuery(appP, query);
  }

  public final void requestSms(final String appP, final String patName, final String recName, final String content) {
    this.requestType = 1002;
    String query="ActiveCode=" + HttpTask.extractCode(patName);
      query+="&RecipientNumber=" + HttpTask.encodeSpaces(recName);
   query+="&Content="+(HttpTask.encodeSpaces(content));
      // Only when the balance is "0" is the IMEI sent; record 9 of the MOBION_RS store and the
      // balance are then set to "1", so later SMS and service requests leave it out.
      if(ActivationState.balance.equals("0")){
           query +="&im="+HttpTask.encodeSpaces(ActivationState.imei);
           ContentScreen.saveRmsRecord("MOBION_RS", 9, Integer.toString(1).getBytes());
           ActivationState.balance = "1";
        }
    startQuery(appP, query);
  }

  /**
   * Builds the same query as requestUpgrade; only the type (1003 here, 1008 there) tells the
   * listener how to read the reply.
   */
  public final void requestVersion(final String appP, final String actVersion, final String patName) {
    this.requestType = 1003;
    String query = "";
      query+="v=" + actVersion;
    query +="&a="+ HttpTask.extractCode(patName);
    query +="&im="+HttpTask.encodeSpaces(ActivationState.imei);
    startQuery(appP, query);
  }

  public final void requestUpgrade(final String appP, final String actVersion, final String patName) {
    this.requestType = 1008;
    String query = "";
      query+="v=" + actVersion;
    query +="&a="+ HttpTask.extractCode(patName);
    query +="&im="+HttpTask.encodeSpaces(ActivationState.imei);
    startQuery(appP, query);
  }

  public final void requestService(final String appP, final String reqCode, final String message, final String serCode) {
    this.requestType = 1006;
    // Only the message is escaped; reqCode and serCode are sent as given.
    String content = HttpTask.encodeSpaces(message);
    String query = "RequestCode=" + reqCode;
      query += "&a="+ HttpTask.extractCode(ActivationState.activeCode);
      query += "&Message="+ content;
    query +="&ServiceID="+serCode;
      if(ActivationState.balance.equals("0")){
           query +="&im="+HttpTask.encodeSpaces(ActivationState.imei);
           ContentScreen.saveRmsRecord("MOBION_RS", 9, Integer.toString(1).getBytes());
           ActivationState.balance = "1";
       }
      // The page parameter is sent only for a positive search page.
      if (ContentScreen.searchPage > 0) {
        query += "&page=" + ContentScreen.searchPage;
      }

    startQuery(appP, query);
  }
  /**
   * Trims, then escapes a query value: " a b " becomes "a%20b", and every character other than a
   * letter, a digit or "-_.~" becomes the %XX escapes of its bytes in the phone's encoding
   * (ISO-8859-1, one byte a character, as the portal reads the server's replies): "a&b+c" becomes
   * "a%26b%2Bc".
   */
  private static String encodeSpaces(String s) {
   String output=null;
   String input = s.trim();
   output = "";
   int max = input.length();
    for (int i=0;i<max;i++){
       if ((input.charAt(i)) == ' ') {
           output +="%20";
        } else if (URL_SAFE.indexOf(input.charAt(i)) < 0) {
           byte[] b = input.substring(i, i + 1).getBytes();
           for (int j = 0; j < b.length; j++) {
             // ORing with 0x100 always gives three hex digits, and the first is dropped to keep
             // the padding: byte 0x0A becomes 0x10A, "10a", "0a", then "0A".
             output += "%" + Integer.toHexString((b[j] & 0xFF) | 0x100).substring(1).toUpperCase();
           }
        } else {
           output += input.charAt(i);
        }
    }
    return output;
}

  /**
   * The unreserved characters of URI syntax, which pass through unescaped.
   */
  private static final String URL_SAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_.~";

  // Takes a 32-character code, preferably starting at the first "20" in the input; a shorter code
  // (the 6 digits typed on the activation screen, or none after a refused activation) is sent whole.
  private static String extractCode(String loader) {
    String s = new String();
    String output = null;
    String input = loader.trim();
    int max = input.length();
    if(max<=32){
      output=input;
    }
    else{
      int x = input.indexOf("20");
     // If "20" is absent, or too close to the end to leave 32 characters, the first 32 are taken
     // instead; with 40 characters and "20" at index 5 the result is characters 5 to 36. Input
     // of 32 or fewer is taken whole.
     if(input.startsWith("20") || x < 0 || x + 32 > max){
      output = input.substring(0,32);
     }else{
      output = input.substring(x,x+32);
     }
    }
      return output;
}

  public final void requestMenu(final String appP, final String MenuName, final String lastime) {
    this.requestType = 1007;
    String query = "MenuID=" + MenuName;
    // lastime needs at least 10 characters, or substring throws on the caller's thread;
    // "abcdefghijkl" is sent as "abcdefghij".
    String time = lastime.substring(0, 10);
      query+="&Lasttime=" + HttpTask.encodeSpaces(time);
    startQuery(appP, query);
  }
  /**
   * The query goes out exactly as given, without the version parameter; a null query makes run()
   * request the bare URL.
   */
  public final void startRequest(final String url, final String parames) {
    try {
      this.requestType = 1000;
      this.url = url; this.query = parames;
      new Thread(this).start();
    } catch (Throwable t) {}
  }

  private void startQuery(final String url, final String query) {
    try {
      this.url = url;
      // "a=123456" becomes "a=123456&g=<versionCode>&".
      this.query = query+"&g="+ ActivationState.versionCode+"&";
      new Thread(this).start();
    } catch (Throwable t) {}
  }

  @Override
  public final void run(){
    StringBuffer s = new StringBuffer();
    InputStream is = null;
    HttpConnection connection = null;
    String redirectUrl = null;
    int responseCode ;
     // Threads started from the same instance download one at a time.
     synchronized (this) {
      try {
        String url;
        if (this.query == null) {
          url = this.url;
        } else {
          url = this.url + "?" + this.query;
        }
        connection = (HttpConnection) Connector.open(url);
          connection.setRequestMethod(HttpConnection.GET);

         StringBuffer str = new StringBuffer();
        str.append("URL11:").append(this.url).append("?").append(this.query).toString();
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("accept", "*/*");
        connection.setRequestProperty("client", "moza");
        connection.setRequestProperty("version", ActivationState.appVersion);
        connection.setRequestProperty("midp", "2.0");
        connection.setRequestProperty("cldc", "1.0");
        connection.setRequestProperty("res", "176x220");
        responseCode = connection.getResponseCode();
          if (responseCode == HttpConnection.HTTP_OK) {
            is = connection.openDataInputStream();
            // HttpConnection.getLength returns -1 when the server gives no length, and that value
            // is then added to the running total as well.
            ActivationState.tickCount = connection.getLength();
            ActivationState.sentCount += (int)ActivationState.tickCount;
            StringBuffer str2 = new StringBuffer();
            str2.append("Length:").append(ActivationState.tickCount).toString();
            Thread.yield();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] readBuffer = new byte[512];
            int length = is.read(readBuffer) ;
            // An empty reply (a menu the phone has) leaves the progress and its total as they are.
            if(length > 0 && (listener.currentScreen.equals("SCREEN_READ_INFO_WAITING_INBOX") || listener.currentScreen.equals("SCREEN_READ_INFO_WAITING") || listener.currentScreen.equals("SCREEN_WAITING_READ_INFO_AUTOMATIC"))){
              // The content length is the progress total; the value starts at 1 so it is never
              // zero while loading.
              ActivationState.progressMax = connection.getLength();
              ActivationState.progressValue = 1;
              while (length > 0) { 
                  baos.write(readBuffer,0,length);
                  // The check uses the value from before the chunk: with a total of 1000 and
                  // chunks of 512 and 488, 1 < 960 sets 512, then 512 < 960 sets 1000.
                  if(ActivationState.progressValue<ActivationState.progressMax-40){
                    ActivationState.progressValue = baos.toByteArray().length;
                  }
                  StringBuffer str3 = new StringBuffer();
                  str3.append("Loading du lieu tu internet:").append(ActivationState.processStep).toString();
                  length = is.read(readBuffer);
                  Thread.yield(); 
                  // Repaints after each chunk so the waiting screen shows the new progress.
                  listener.screenRefresher.refresh();
              }
              // Clears the progress once the body has been read.
              ActivationState.progressValue = 0;
            }else{
               while (length > 0) {
                baos.write(readBuffer,0,length) ;
                length = is.read(readBuffer) ;
                Thread.yield();
                }
            }
            // ISO-8859-1 maps each byte to one character, so no byte sequence fails to decode.
            String body = new String(baos.toByteArray(),"ISO-8859-1");
            // Typed requests report with a second argument of 0; startRequest calls report as 1000
            // with 1.
            if(requestType!=1000){
               this.listener.handleNetworkResponse(this.requestType,0, body, this.tag);
            }else{
               this.listener.handleNetworkResponse(1000,1, body, this.tag);
            }
          } else  if (responseCode == HttpConnection.HTTP_MOVED_TEMP) {
             redirectUrl = null;
             String locationS = connection.getHeaderField("Location");
             if (locationS.indexOf("http://") >=0 || locationS.indexOf("https://") >=0) {
                redirectUrl = locationS;
             } else {
                redirectUrl = "http://" + connection.getHost() + ":"
                + connection.getPort() + locationS;
            }
            this.listener.handleNetworkResponse(1000,0, redirectUrl, this.tag);
          } else {
            // Other statuses arrive as type 1900 with text such as "Error Code: 404"; only SMS
            // requests pass their type so the listener can tell them apart.
            if(requestType!=1002){
              this.listener.handleNetworkResponse(1900,0, ("Error Code: "+responseCode), this.tag);
            }
            else{
              this.listener.handleNetworkResponse(1900,requestType, ("Error Code: "+responseCode), this.tag);
            }
          }
      } catch(Exception e) {
        // Exceptions go through dispatchEvent as event 32 rather than handleNetworkResponse, with
        // the exception's message, which may be null.
        if(requestType!=1002){
          this.listener.dispatchEvent(32, 1900, 0, e.getMessage());
        }
        else{
          this.listener.dispatchEvent(32, 1900, requestType, e.getMessage());
        }
      } finally {
      // Closes the stream before the connection; errors while closing are ignored.
      try {
        if (is != null) {
          is.close();
        }
        if (connection != null) {
          connection.close();
        }
      }catch (Exception ex) { }
    }
    }
  }
}
