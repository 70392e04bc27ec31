/*
 * Loads page text by name, trying a copy kept by Utils under APP_PREFIX first and falling back to
 * the bundled "/page/<name><FILE_EXTENSION>" resource; pages can be read as a string or as a
 * stream. savePage deletes the stored record before saving new bytes. A separate static Hashtable,
 * created on first use, keeps byte arrays in memory by key.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

final public class PageStore {

    /**
     * Reads in 100-byte chunks until read returns 0 or less, then decodes as UTF-8. Any failure,
     * including a missing resource for which getResourceAsStream gives null, returns null.
     */
    private String readPageFromFile(String pageName) {
        String pageStr = null;
        InputStream pageStream = null;
        try {
            pageStream = getClass().getResourceAsStream("/page/" + pageName + AppConfig.FILE_EXTENSION);
            String where = "FILE READING : ";
            where += pageName;
            int byteToRead = 100;
            
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            byte[] dataBuffer = new byte[byteToRead];
            int numberRead = pageStream.read(dataBuffer);

            while (numberRead > 0) {
                bs.write(dataBuffer, 0, numberRead);
                dataBuffer = new byte[byteToRead];
                numberRead = pageStream.read(dataBuffer);
            }
            byte[] content = bs.toByteArray();
            
            pageStr = new String(content, "UTF-8");
        } catch (Exception e) {
            String abc = "FILE READING : ";
            abc += e;
        }
        finally {
            try {
                pageStream.close();
            } catch (Exception e) {
            }
        }
        return pageStr;
    }

     private InputStream openPageResource(String pageName) {
        InputStream pageStream = null;
        try {
            pageStream = getClass().getResourceAsStream("/page/" + pageName + AppConfig.FILE_EXTENSION);
        } catch (Exception e) {
            String abc = "FILE READING : ";
            abc += e;
        }
        return pageStream;
    }

    /**
     * Any exception while reading or decoding the stored record switches to the bundled resource,
     * so the result is null only when both sources fail.
     */
    public final String loadPage(String pageName) {
        String strPage = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos = null;
            Utils recordUtils = new Utils();
            bos = recordUtils.readRecordBytes(AppConfig.APP_PREFIX, pageName);
            strPage = new String(bos.toByteArray(), "UTF-8");
        } catch (Exception e) {
            
            String abc = "RMS READING : ";
            abc += e;
            strPage = readPageFromFile(pageName);
        }

        return strPage;
    }

    /**
     * Falls back to the resource both when the stored stream is null and when reading it throws;
     * the result can still be null.
     */
    public final InputStream openPageStream(String pageName) {
        try {
            Utils recordUtils = new Utils();
            InputStream pageStream = recordUtils.readRecordStream(AppConfig.APP_PREFIX, pageName);
            if (pageStream != null) {
                return pageStream;
            }
            return openPageResource(pageName);

        } catch (Exception e) {
            return openPageResource(pageName);
        }
    }

    public static void savePage(String pageKey, String pageName, byte[] pageContent) {
        Utils recordUtils = new Utils();
        recordUtils.deleteRecord(pageKey, pageName);
        recordUtils = new Utils();
        recordUtils.saveRecord(pageKey, pageName, pageContent);
    }

    public static void putCache(String key, byte[] content) {
        if(cache == null){
            cache = new Hashtable();
        }
        cache.put(key, content);
    }

    /**
     * Each call wraps the stored array in a new stream, so reading one stream does not use up
     * later reads; unknown keys give null.
     */
    public static InputStream getCachedStream(String key) {
        try {
            if (cache != null && cache.containsKey(key))
            {
                return new ByteArrayInputStream((byte[])cache.get(key));
            } else
            {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void clearCache(){
        if(cache != null)
        {
            cache.clear();
        }
    }
    public static Hashtable cache;
}
