package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.Map;

/**
 * String request whose parameters and files are posted as multipart form data by
 * MultipartHttpStack.
 */
public class MultipartRequest extends StringRequest {

	public MultipartRequest(int method, String url, Response.Listener<String> listener,
	                        Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return super.getParams();
	}

	public Map<String, File> getFiles() {
		return null;
	}
}
