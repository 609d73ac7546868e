/*
 * Unchecked exception that extends RuntimeException directly rather than BaseRuntimeException, so
 * catch blocks for BaseRuntimeException do not receive it.
 */
package unnamed;

public class CacheException extends RuntimeException {
	private static final long serialVersionUID = -801836224808304381L;
	
	public CacheException() {
		super();
	}

	public CacheException(String message) {
		super(message);
	}
	
	public CacheException(Throwable e) {
		super(e);
	}

	public CacheException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
