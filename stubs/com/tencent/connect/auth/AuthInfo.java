// Stand-in for Tencent's SDK class (the SDK is not served): an app id and the signed-in user's id (null if none).
package com.tencent.connect.auth;

public final class AuthInfo {
  private final String appId;
  private final String userId;

  public AuthInfo(String appId, String userId) {
    this.appId = appId;
    this.userId = userId;
  }

  public String getAppId() {
    return appId;
  }

  public String getUserId() {
    return userId;
  }
}
