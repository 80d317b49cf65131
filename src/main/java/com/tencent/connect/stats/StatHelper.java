/*
 * Enables or disables statistics reporting from the app's "Common_ta_enable" config flag, then
 * reports a user or an event; both reporting methods re-apply that flag first.
 */
package com.tencent.connect.stats;

import android.content.Context;

import com.tencent.config.AppConfig;
import com.tencent.connect.auth.AuthInfo;
import com.tencent.stat.StatReporter;
import com.tencent.stat.StatSwitch;

public final class StatHelper {
  /**
   * Config is looked up by the app id from the auth info, so each app gets its own switch value.
   */
  public static void applyStatSwitch(Context context, AuthInfo authInfo) {
    AppConfig appConfig = AppConfig.getInstance(context, authInfo.getAppId());
    if (appConfig.getBoolean("Common_ta_enable")) {
      StatSwitch.setEnabled(true);
    } else {
      StatSwitch.setEnabled(false);
    }
  }

  public static void startStat(Context context, AuthInfo authInfo) {
    applyStatSwitch(context, authInfo);
    // A user is reported only when a user id is present; the switch is still applied either way.
    if (authInfo.getUserId() != null) {
      StatReporter.reportUser(context, authInfo.getUserId());
    }
  }

  public static void reportEvent(Context context, AuthInfo authInfo, String statEventId, String... reportItems) {
    // The switch is set before tracking, so each event call runs under the current flag.
    applyStatSwitch(context, authInfo);
    StatReporter.trackEvent(context, statEventId, reportItems);
  }
}
