/*
 * Holds the most recently created AppcloudActivity in a static field, set from its onCreate.
 */
package com.obvanex.appcloud.common;

import com.obvanex.appcloud.activity.AppcloudActivity;

public final class ColorUtil {
    public static AppcloudActivity activity;
}
