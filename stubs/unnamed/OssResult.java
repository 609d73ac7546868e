// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// the answer to a request: its body.
package unnamed;

public class OssResult {

    private final String body;

    public OssResult(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
