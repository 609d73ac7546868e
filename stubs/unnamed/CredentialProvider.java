// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// hands the client the temporary credentials it signs uploads with.
package unnamed;

public abstract class CredentialProvider {

    public abstract FederationToken getFederationToken();
}
