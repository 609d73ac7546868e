/*
 * The four constructors forward nothing, a message, a cause, or both to the parent, and add no
 * fields or behavior of their own.
 */
package unnamed;

/**
 * A BaseRuntimeException, so handlers for BaseRuntimeException also receive timeouts.
 */
public class RequestTimeoutException extends BaseRuntimeException {
	private static final long serialVersionUID = 1002854668862145298L;
	
	public RequestTimeoutException() {
		super();
	}

	public RequestTimeoutException(String message) {
		super(message);
	}
	
	public RequestTimeoutException(Throwable e) {
		super(e);
	}

	public RequestTimeoutException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
