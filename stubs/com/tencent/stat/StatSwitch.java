// Stand-in for Tencent's SDK class (the SDK is not served): whether stats are reported.
package com.tencent.stat;

public final class StatSwitch {
  private static boolean enabled;

  public static void setEnabled(boolean enabled) {
    StatSwitch.enabled = enabled;
  }

  static boolean isEnabled() {
    return enabled;
  }
}
