/*
 * Holds a shared static Hashtable cache that each construction replaces with an empty table.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Random;

public final class ResourceCache extends Utils {
   public static Hashtable cache = new Hashtable();

   public ResourceCache() {
      new Random();
      new Hashtable();
      cache = new Hashtable();
      new Hashtable();
   }
}
