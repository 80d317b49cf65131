package com.tencent.connect.stats;

import android.content.Context;

import com.tencent.config.AppConfig;
import com.tencent.connect.auth.AuthInfo;
import com.tencent.stat.StatReporter;
import com.tencent.stat.StatSwitch;

public final class StatHelper {
  public static void applyStatSwitch(Context context, AuthInfo config) {
    AppConfig appConfig = AppConfig.getInstance(context, config.getAppId());
    if (appConfig.getBoolean("Common_ta_enable")) {
      StatSwitch.setEnabled(true);
    } else {
      StatSwitch.setEnabled(false);
    }
  }

  public static void startStat(Context context, AuthInfo config) {
    applyStatSwitch(context, config);
    if (config.getUserId() != null) {
      StatReporter.reportUser(context, config.getUserId());
    }
  }

  public static void reportEvent(Context context, AuthInfo config, String statEventId, String... reportItems) {
    applyStatSwitch(context, config);
    StatReporter.trackEvent(context, statEventId, reportItems);
  }
}
