/*
 * Locates and reads files in the app's private storage. createLogDirectory makes sure the
 * connector's log folder exists under the files directory, and getLogFiles lists the names in that
 * folder that match the log pattern. getStringFromFile reads one file as UTF-8 text.
 */
package com.prirovan.connector.sdk.util;

import android.content.Context;

import com.prirovan.connector.sdk.model.C1LogSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /** The file's text, or "" when it cannot be read. */
    public static String getStringFromFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static File createLogDirectory(Context context) {
        File directory = new File(context.getFilesDir(), C1LogSettings.C1_LOG_DIRECTORY);
        // The result of mkdirs is ignored because it is also false when the folder already exists,
        // so the directory is returned either way.
        directory.mkdirs();
        return directory;
    }

    /** The connector's log files (C1Connector_&lt;time&gt;_&lt;level&gt;.log); never null. */
    public static File[] getLogFiles(Context context) {
        File[] files = createLogDirectory(context).listFiles(
                (dir, name) -> name.matches("C1Connector_.*_[a-z]+\\.log"));
        return files == null ? new File[0] : files;
    }
}
