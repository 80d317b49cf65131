/*
 * Returns a named directory under the app's internal files directory, creating it and any missing
 * parents first.
 */
package com.obvanex.appcloud.common;

import android.content.Context;

import java.io.File;

public final class FileUtil {
    public static final String dataDir = "data";

    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
