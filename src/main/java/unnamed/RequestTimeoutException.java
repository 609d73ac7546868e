package unnamed;

/**
 * A ServerException, so handlers for ServerException also receive timeouts.
 */
public class RequestTimeoutException extends ServerException {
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
