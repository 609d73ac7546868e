/*
 * Unchecked base exception whose four constructors only forward message and cause to
 * RuntimeException. Five exception types in this package extend it.
 */
package unnamed;

public class BaseRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -3599813072560026919L;

	public BaseRuntimeException() {
		super();
	}

	public BaseRuntimeException(String message) {
		super(message);
	}

	public BaseRuntimeException(Throwable e) {
		super(e);
	}

	public BaseRuntimeException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
