package exceptions;

/**
 * Thrown when a sender lacks the permission to change a key. The message is the key path.
 */
public class PermissionException extends Exception {

	private static final long serialVersionUID = 1L;

	public PermissionException(String message) {
		super(message);
	}
}
