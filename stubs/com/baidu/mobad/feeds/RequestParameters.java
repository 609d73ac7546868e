// Stand-in for the Baidu mobile ads SDK (not served by Maven Central): options of a feed ad request (the stand-in
// has no app downloads, so the download confirm policy changes nothing).
package com.baidu.mobad.feeds;

public class RequestParameters {

    private RequestParameters() {
    }

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
