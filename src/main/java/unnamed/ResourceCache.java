/*
 * Holds a shared static Hashtable cache that each construction replaces with an empty table.
 */
package unnamed;

import java.util.Hashtable;

public final class ResourceCache extends Utils {
   public static Hashtable cache = new Hashtable();

   public ResourceCache() {
      new LcgRandom();
      new Hashtable();
      cache = new Hashtable();
      new Hashtable();
   }
}
