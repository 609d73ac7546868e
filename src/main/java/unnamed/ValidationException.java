/*
 * Unchecked BaseRuntimeException subtype with four pass-through constructors and the same
 * serialVersionUID value as its parent.
 */
package unnamed;

public class ValidationException extends BaseRuntimeException {
	private static final long serialVersionUID = -3599813072560026919L;

	public ValidationException() {
		super();
	}

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(Throwable e) {
		super(e);
	}

	public ValidationException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
