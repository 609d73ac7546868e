// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// the answer to an upload; with callback parameters set, the body is what the app server's callback returned.
package unnamed;

public class UploadResult extends OssResult {

    public UploadResult(String body) {
        super(body);
    }

    public String getCallbackBody() {
        return getBody();
    }
}
