// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// uploads the file with an HTTP POST to <endpoint>/<bucket>/<object key>, streaming it and reporting progress. The
// storage stand-in speaks plain HTTP, so an https endpoint is reached over http. The credentials go in the
// x-oss-access-key-id and x-oss-security-token headers, the callback parameters as base64 JSON in x-oss-callback
// (as the real service takes them); the answer body (the app server's callback answer) is the UploadResult.
// A network error is retried as often as the ClientConfig allows; any other status than 2xx is a ServiceException.
package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Each retry sends the file again from its first byte, while the real OSS SDK's resumable upload
 * sends the file in parts and, after a failure, goes on from the parts already stored.
 */
public class DefaultOssClient implements OssClient {

    private final String endpoint;
    private final CredentialProvider credentialProvider;
    private final ClientConfig config;

    public DefaultOssClient(Context context, String endpoint, CredentialProvider credentialProvider, ClientConfig config) {
        this.endpoint = endpoint.startsWith("https://") ? "http://" + endpoint.substring("https://".length()) : endpoint;
        this.credentialProvider = credentialProvider;
        this.config = config;
    }

    @Override
    public ResumableTask resumableUpload(final UploadRequest request, final UploadCallback<UploadRequest, UploadResult> callback) {
        final ResumableTask[] task = new ResumableTask[1];
        task[0] = new ResumableTask(new Runnable() {
            @Override
            public void run() {
                for (int attempt = 0; ; attempt++) {
                    try {
                        callback.onSuccess(request, upload(request, task[0]));
                        return;
                    } catch (ServiceException e) {
                        callback.onFailure(request, null, e);
                        return;
                    } catch (IOException e) {
                        if (task[0].cancelled || attempt >= config.maxErrorRetry) {
                            callback.onFailure(request, new ClientException(task[0].cancelled ? "upload cancelled" : e.toString(), e), null);
                            return;
                        }
                        OssLogger.debug("upload failed, retrying: " + e);
                    }
                }
            }
        });
        return task[0];
    }

    private UploadResult upload(UploadRequest request, ResumableTask task) throws IOException {
        File file = new File(request.uploadFilePath);
        long total = file.length();
        FederationToken token = credentialProvider.getFederationToken();
        URL url = new URL(endpoint + "/" + URLEncoder.encode(request.bucketName, "UTF-8") + "/" + URLEncoder.encode(request.objectKey, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        task.connection = connection;
        try {
            connection.setConnectTimeout(config.connectionTimeout);
            connection.setReadTimeout(config.socketTimeout);
            // The real service takes such an upload as a PUT carrying a signed Authorization
            // header, whereas this POST carries only the key id and security token.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("x-oss-access-key-id", token.getAccessKeyId());
            connection.setRequestProperty("x-oss-security-token", token.getSecurityToken());
            if (request.callbackParams != null && !request.callbackParams.isEmpty()) {
                String callback = new JSONObject((Map) request.callbackParams).toString();
                connection.setRequestProperty("x-oss-callback", android.util.Base64.encodeToString(callback.getBytes("UTF-8"), android.util.Base64.NO_WRAP));
            }
            OssLogger.debug("upload " + file + " to " + url);
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.cancelled) {
                        throw new IOException("upload cancelled");
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    if (request.progressCallback != null) {
                        request.progressCallback.onProgress(request, sent, total);
                    }
                }
                out.close();
            } finally {
                in.close();
            }
            int status = connection.getResponseCode();
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status / 100 != 2) {
                throw new ServiceException("upload failed with status " + status + ": " + body);
            }
            return new UploadResult(body);
        } finally {
            task.connection = null;
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
