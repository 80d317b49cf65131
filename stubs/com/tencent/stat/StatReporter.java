// Stand-in for Tencent's stats server (the SDK is not served): logs each report it accepts, none while the switch is off.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class StatReporter {
  static final String TAG = "StatReporter";

  public static void reportUser(Context context, String userId) {
    if (StatSwitch.isEnabled()) {
      Log.i(TAG, "user " + userId);
    }
  }

  public static void trackEvent(Context context, String eventId, String... items) {
    if (StatSwitch.isEnabled()) {
      Log.i(TAG, "event " + eventId + " " + Arrays.toString(items));
    }
  }
}
