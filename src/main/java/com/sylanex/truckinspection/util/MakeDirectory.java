package com.sylanex.truckinspection.util;

import android.content.Context;

import java.io.File;

/**
 * Returns a folder of the app's external files dir (covered by the FileProvider paths), creating
 * it if missing. The path has no trailing separator.
 */
public class MakeDirectory {

    public File getDirectory(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
