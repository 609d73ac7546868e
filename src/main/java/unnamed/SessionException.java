/*
 * Checked exception that BaseRequest and RequestManager catch and log when reading the session's
 * user info; both then continue without a token.
 */
package unnamed;

public class SessionException extends Exception {

	public SessionException() {
		super();
	}

	public SessionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SessionException(String detailMessage) {
		super(detailMessage);
	}

	public SessionException(Throwable throwable) {
		super(throwable);
	}
}
