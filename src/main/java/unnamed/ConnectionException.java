package unnamed;

/**
 * A BaseRuntimeException; every constructor only passes its arguments to the parent.
 */
public class ConnectionException extends BaseRuntimeException {
	private static final long serialVersionUID = -2132733164534544788L;
	
	public ConnectionException() {
		super();
	}
	
	public ConnectionException(String message) {
		super(message);
	}
	
	public ConnectionException(Throwable e) {
		super(e);
	}
	
	public ConnectionException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
