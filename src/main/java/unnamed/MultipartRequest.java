package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * String request that posts its parameters and files as multipart form data.
 */
public class MultipartRequest extends StringRequest {

	private HttpEntity entity;

	public MultipartRequest(int method, String url, Response.Listener<String> listener,
	                        Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public Map<String, File> getFiles() {
		return null;
	}

	/** Built once from the parameters and files; a missing file is left out. */
	private HttpEntity getEntity() throws AuthFailureError {
		if (entity == null) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			Map<String, String> params = getParams();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					builder.addTextBody(param.getKey(), param.getValue() == null ? "" : param.getValue(),
							ContentType.TEXT_PLAIN.withCharset("UTF-8"));
				}
			}
			Map<String, File> files = getFiles();
			if (files != null) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					if (file.getValue() != null && file.getValue().exists()) {
						builder.addBinaryBody(file.getKey(), file.getValue());
					}
				}
			}
			entity = builder.build();
		}
		return entity;
	}

	@Override
	public String getBodyContentType() {
		try {
			return getEntity().getContentType().getValue();
		} catch (AuthFailureError e) {
			return super.getBodyContentType();
		}
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			getEntity().writeTo(body);
		} catch (IOException e) {
			throw new AuthFailureError("multipart body not written", e);
		}
		return body.toByteArray();
	}
}
