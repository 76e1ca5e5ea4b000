package exceptions;

/**
 * Thrown when the settings leave the plugin nothing to do, such as no affected world.
 */
public class LogicException extends Exception {

	private static final long serialVersionUID = 1L;

	public LogicException(String message) {
		super(message);
	}

	// The message as it was given
	public String getInputMessage() {
		return getMessage();
	}
}
