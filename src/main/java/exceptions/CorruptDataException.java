package exceptions;

/**
 * Thrown when a key of worldConfiguration.yml is missing. The message is the section or key path.
 */
public class CorruptDataException extends Exception {

	private static final long serialVersionUID = 1L;

	public CorruptDataException(String message) {
		super(message);
	}
}
