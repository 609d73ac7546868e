/*
 * BaseRuntimeException subtype with no extra state; its constructors only pass message and cause
 * upward, and it shares the parent's serialVersionUID value.
 */
package unnamed;

public class StorageException extends BaseRuntimeException {
	private static final long serialVersionUID = -3599813072560026919L;

	public StorageException() {
		super();
	}

	public StorageException(String message) {
		super(message);
	}

	public StorageException(Throwable e) {
		super(e);
	}

	public StorageException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
