// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// what to upload (bucket, object key, local file), the callback the storage makes to the app server after the
// upload, and who hears of the progress. The stand-in sends the file in one request, so it keeps no part record
// in the record directory.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class UploadRequest {

    public interface ProgressCallback {
        void onProgress(UploadRequest request, long currentSize, long totalSize);
    }

    final String bucketName;
    final String objectKey;
    final String uploadFilePath;
    Map<String, String> callbackParams = new HashMap<String, String>();
    ProgressCallback progressCallback;

    public UploadRequest(String bucketName, String objectKey, String uploadFilePath, String recordDirectory) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public void setCallbackParams(Map<String, String> callbackParams) {
        this.callbackParams = callbackParams;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
}
