/*
 * Gives one static hook that takes an exception and reads its message.
 */
package unnamed;

public final class ErrorLog {
    
    public static void logException(Exception ex){
        ex.getMessage();
    }
    
    
}
