package unnamed;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http stack of the upload queue: an upload streams its multipart body in chunks instead of having
 * the connection buffer the whole file first.
 */
public class MultipartHttpStack extends HurlStack {

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection connection = super.createConnection(url);
		connection.setChunkedStreamingMode(0);
		return connection;
	}
}
