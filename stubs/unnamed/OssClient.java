// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// the client the upload managers start resumable uploads with.
package unnamed;

public interface OssClient {

    ResumableTask resumableUpload(UploadRequest request, UploadCallback<UploadRequest, UploadResult> callback);
}
