/*
 * Unchecked BaseRuntimeException subtype that adds nothing; each constructor forwards its
 * arguments, and it reuses the parent's serialVersionUID value.
 */
package unnamed;

public class ServiceException extends BaseRuntimeException {
	private static final long serialVersionUID = -3599813072560026919L;

	public ServiceException() {
		super();
	}

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable e) {
		super(e);
	}

	public ServiceException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
