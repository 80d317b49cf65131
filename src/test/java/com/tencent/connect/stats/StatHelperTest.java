/*
 * Robolectric tests for StatHelper, checked through the messages logged under the StatReporter
 * tag. The Common_ta_enable flag in each app's tencent_config_ preferences is expected to decide
 * whether startStat and reportEvent report anything.
 */
package com.tencent.connect.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.connect.auth.AuthInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatHelperTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /**
   * Writes the flag where AppConfig reads it for that app id.
   */
  private void setEnabled(String appId, boolean enabled) {
    context.getSharedPreferences("tencent_config_" + appId, Context.MODE_PRIVATE).edit()
        .putBoolean("Common_ta_enable", enabled).commit();
  }

  private static List<String> reports() {
    List<String> reports = new ArrayList<String>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatReporter")) {
      reports.add(item.msg);
    }
    return reports;
  }

  @Test
  public void reportsUserAndEventWhenEnabled() {
    setEnabled("app1", true);
    StatHelper.startStat(context, new AuthInfo("app1", "u42"));
    // A null user id is expected to produce no user report.
    StatHelper.startStat(context, new AuthInfo("app1", null));
    StatHelper.reportEvent(context, new AuthInfo("app1", null), "play", "song", "7");
    // Event items are logged in order after the event id.
    assertEquals(Arrays.asList("user u42", "event play [song, 7]"), reports());
  }

  @Test
  public void reportsNothingWhileDisabled() {
    setEnabled("app1", true);
    setEnabled("app2", false);
    StatHelper.startStat(context, new AuthInfo("app1", "u42"));
    // app2 is disabled, so its event is expected to be dropped.
    StatHelper.reportEvent(context, new AuthInfo("app2", "u42"), "play", "song");
    // app3 has no stored flag and is expected to report nothing.
    StatHelper.startStat(context, new AuthInfo("app3", "u42"));
    assertEquals(Arrays.asList("user u42"), reports());
  }
}
