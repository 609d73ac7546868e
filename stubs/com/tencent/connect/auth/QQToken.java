// Stand-in for the QQ Connect SDK (not served by Maven Central): the signed-in identity (open id and token) of one app id.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;

    private String openId;

    private String accessToken;

    private long expireTimeMs;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        this.expireTimeMs = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expireTimeMs;
    }
}
