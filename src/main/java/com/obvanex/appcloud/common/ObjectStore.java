/*
 * Saves and loads one object per named file in a directory with Java serialization. Failures are
 * logged under the tag ObjectStore instead of thrown, and load then gives null.
 */
package com.obvanex.appcloud.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ObjectStore {
    public static void save(Object obj, File dir, String name) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
            out.writeObject(obj);
        } catch (Exception e) {
            Log.e("ObjectStore", "save " + name, e);
        }
    }

    public static Object load(File dir, String name) {
        File file = new File(dir, name);
        // A missing file gives null without logging; any read or class error also gives null, but
        // only after logging.
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Log.e("ObjectStore", "load " + name, e);
            return null;
        }
    }
}
