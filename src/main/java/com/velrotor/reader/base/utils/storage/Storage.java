/*
 * Maps names to files under the app's private files folder and reads, writes and deletes them
 * there. getInstance builds one shared instance lazily from the context holder, under a lock, so
 * concurrent first calls create only one.
 */
package com.velrotor.reader.base.utils.storage;

import android.content.Context;

import com.velrotor.reader.base.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's files (downloaded editions, images, cached pages), under the app's private files folder. */
public class Storage {

    private static Storage sInstance;
    private final File root;

    public Storage(Context context) {
        root = context.getFilesDir();
    }

    public static synchronized Storage getInstance() {
        if (sInstance == null) {
            sInstance = new Storage(ContextHolder.getInstance().getContext());
        }
        return sInstance;
    }

    public File getFile(String name) {
        return new File(root, name);
    }

    public boolean doesFileExists(String name) {
        // A null name counts as absent rather than throwing.
        return name != null && getFile(name).exists();
    }

    public boolean deleteFile(String name) {
        return delete(getFile(name));
    }

    private static boolean delete(File file) {
        // Children are deleted first because a folder can only be removed when empty. listFiles
        // returns null for a plain file, which ends the recursion. Only the top file's result is
        // returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** Writes the stream to the named file (folders made as needed) and closes it. */
    public File writeFile(InputStream in, String name) throws IOException {
        File file = getFile(name);
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        // Bytes go to a ".part" sibling that is renamed only after a full write, so "a/b.jpg"
        // never appears half written. Its folder "a" is created first.
        File part = new File(file.getPath() + ".part");
        // Both streams are closed even when reading or writing throws.
        try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[16384];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        if (!part.renameTo(file)) throw new IOException("cannot write " + file);
        return file;
    }
}
