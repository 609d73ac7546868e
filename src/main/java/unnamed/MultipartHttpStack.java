package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClients;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Http stack of the upload queue: a MultipartRequest goes out as a multipart/form-data post of its
 * parameters and files; any other request takes the plain HttpURLConnection path.
 */
public class MultipartHttpStack extends HurlStack {

	private final HttpClient client = HttpClients.createDefault();

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultipartRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		MultipartRequest multipartRequest = (MultipartRequest) request;
		MultipartEntityBuilder entity = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
		Map<String, String> params = multipartRequest.getParams();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				entity.addTextBody(param.getKey(), param.getValue() == null ? "" : param.getValue(),
						ContentType.TEXT_PLAIN.withCharset("UTF-8"));
			}
		}
		Map<String, File> files = multipartRequest.getFiles();
		if (files != null) {
			for (Map.Entry<String, File> file : files.entrySet()) {
				if (file.getValue() != null && file.getValue().exists()) {
					entity.addBinaryBody(file.getKey(), file.getValue());
				}
			}
		}

		HttpPost post = new HttpPost(request.getUrl());
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			post.setHeader(header.getKey(), header.getValue());
		}
		for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
			post.setHeader(header.getKey(), header.getValue());
		}
		post.setEntity(entity.build());
		int timeoutMs = request.getTimeoutMs();
		post.setConfig(RequestConfig.custom().setConnectTimeout(timeoutMs).setSocketTimeout(timeoutMs).build());
		return client.execute(post);
	}
}
