package unnamed;

/**
 * Calls cost only the evaluation of their argument. logException still needs a non-null e, or
 * getMessage throws.
 */
public final class DebugLog 
{
	// Output is disabled; the value is only converted and discarded.
	public static void logLong(long parameter)
	{
		String.valueOf(parameter);
	} 

	// Output is disabled; the message is only read and discarded.
	public static void logException(Exception e)
	{
		e.getMessage();
	}
}
