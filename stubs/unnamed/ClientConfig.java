// Stand-in for the object-storage SDK behind the upload code (an Aliyun OSS-style client, not in the first commit):
// connection settings: timeouts in ms and the number of retries after a network error.
package unnamed;

public class ClientConfig {

    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxErrorRetry = 2;

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }
}
