/*
 * Joins an optional reason, the parser position and a nested cause into one message, and prints
 * the nested trace after that message.
 */
package unnamed;

public final class LayoutException extends Exception {
	public Throwable nested;

	public LayoutException(final String reason, final XmlParser parser, 
							final Throwable nested)
	{
		super ((reason != null ? (reason + " ") : "") +
				(parser != null ? 
						("(position:" + parser.getPositionDescription() + ") ") : "") +
				(nested != null ? 
						("caused by: " + nested) : ""));
		this.nested = nested;
	}
	
	public final void printStackTrace ()
	{
		if (nested == null) {
			super.printStackTrace ();
			return;
		}
		// Locking System.err keeps other code that locks it from printing between the message line
		// and the nested trace.
		synchronized (System.err) {
			System.err.println ( super.getMessage() +
					"; nested exception is:" );
			nested.printStackTrace ();	
		}
	}
}
