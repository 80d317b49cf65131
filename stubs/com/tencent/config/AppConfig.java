// Stand-in for Tencent's SDK class (the SDK is not served): the app's settings per app id, kept in SharedPreferences.
package com.tencent.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppConfig {
  private final SharedPreferences prefs;

  private AppConfig(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  public static AppConfig getInstance(Context context, String appId) {
    return new AppConfig(context.getSharedPreferences("tencent_config_" + appId, Context.MODE_PRIVATE));
  }

  public boolean getBoolean(String key) {
    return prefs.getBoolean(key, false);
  }
}
