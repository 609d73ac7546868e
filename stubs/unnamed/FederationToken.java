// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// temporary (STS) credentials. The key id and security token go with each upload for the storage to check; the
// stand-in signs nothing, so the secret and expiry are not kept.
package unnamed;

public class FederationToken {

    private final String accessKeyId;
    private final String securityToken;

    public FederationToken(String accessKeyId, String secretKeyId, String securityToken, long expiration) {
        this.accessKeyId = accessKeyId;
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
