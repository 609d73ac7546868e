/*
 * Callback for a result code and description; onFailure is optional and does nothing unless it is
 * overridden.
 */
package unnamed;

public abstract class ResultCallback {
	public abstract void onResult(int code, String desc);

	public void onFailure(int error, String msg) {

	}
}
