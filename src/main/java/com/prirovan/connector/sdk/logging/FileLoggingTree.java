/*
 * Timber tree that turns each message into one JSON object per matching file target and appends it
 * to that target's JSON array file on a single background thread. Logging calls only queue
 * (target, JSON) pairs. The worker blocks on the queue, drains everything waiting, groups the
 * entries by file, and rewrites each file once with its old and new entries together. The queue is
 * the only state shared between calling threads and the worker.
 */
package com.prirovan.connector.sdk.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.prirovan.connector.sdk.model.C1LogSettings;
import com.prirovan.connector.sdk.model.C1LogTarget;
import com.prirovan.connector.sdk.model.LogMessageFormatter;
import com.prirovan.connector.sdk.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FileLoggingTree extends Timber.Tree {

    private C1LogSettings settings;
    private Context context;
    /**
     * Unbounded, so add never blocks; entries accumulate if writing falls behind.
     */
    private LinkedBlockingQueue<Pair<C1LogTarget, JSONObject>> pendingLogs = new LinkedBlockingQueue<>();
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public FileLoggingTree(Context context, C1LogSettings settings) {
        this.context = context;
        this.settings = settings;
        // drainTask is a field initializer, so it is already set when the constructor body runs;
        // the worker starts as soon as the tree is built.
        executor.execute(drainTask);
    }

    private Runnable drainTask = new Runnable() {
        @Override
        public void run() {
            try {
                //noinspection InfiniteLoopStatement
                while (true) {
                    // take blocks until an entry arrives. Any exception, including interruption or
                    // the IllegalStateException from writeLogs, leaves the loop and ends the
                    // worker, and entries queued after that are never written.
                    writeLogs(pendingLogs.take());
                }
            } catch (Exception ignore) {
            }
        }
    };

    private File logFileFor(File logDirectory, C1LogTarget target) {
        return new File(logDirectory, target.getFileName());
    }

    private JSONArray readLogArray(File logFile) throws JSONException {
        JSONArray array = new JSONArray();
        // A missing or empty file starts a new array. Malformed text throws JSONException, which
        // ends the batch: files not yet rewritten lose their new entries.
        if (logFile.exists()) {
            String text = FileUtil.getStringFromFile(logFile);
            if (!TextUtils.isEmpty(text)) {
                array = new JSONArray(text);
            }
        }
        return array;
    }

    private void writeArray(File logFile, JSONArray array) throws IOException {
        // Opened with append false, so the whole array replaces the file on every write, and write
        // cost grows with the file size.
        FileOutputStream outputStream = new FileOutputStream(logFile, false);
        try {
            // Inserts a line break after each "}," so consecutive entries sit on separate lines;
            // getBytes uses the platform default charset.
            outputStream.write(array.toString().replace("},", "},\n").getBytes());
        } finally {
            outputStream.close();
        }
    }

    private synchronized void writeLogs(Pair<C1LogTarget, JSONObject> log) {
        if (this.context == null) {
            throw new IllegalStateException();
        }

        try {
            File logDirectory = FileUtil.createLogDirectory(context);

            // Example: queued entries for files A, B, A become two updates, A with two objects and
            // B with one, so each file is read and written once; the order in which files are
            // processed is not fixed.
            Map<File, List<JSONObject>> updates = new HashMap<>();
            File logFile = logFileFor(logDirectory, log.first);
            updates.put(logFile, new ArrayList<>());
            updates.get(logFile).add(log.second);

            List<Pair<C1LogTarget, JSONObject>> remainings = new ArrayList<>();
            pendingLogs.drainTo(remainings);
            for (Pair<C1LogTarget, JSONObject> next : remainings) {
                logFile = logFileFor(logDirectory, next.first);
                if (!updates.containsKey(logFile)) {
                    updates.put(logFile, new ArrayList<>());
                }
                updates.get(logFile).add(next.second);
            }

            for (Map.Entry<File, List<JSONObject>> update : updates.entrySet()) {
                JSONArray existing = readLogArray(update.getKey());
                for (JSONObject message : update.getValue()) {
                    existing.put(message);
                }
                writeArray(update.getKey(), existing);
            }
        } catch (FileNotFoundException ex) {
            // I/O and JSON errors are only printed, and the batch's unwritten entries are lost;
            // the worker keeps running.
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (settings.isEnabled() && context != null) {
            for (C1LogTarget target : settings.getTargets()) {
                if (target.isValidLogCriteria(C1LogTarget.C1LogType.FILE, priority)) {
                    // A separate JSON object is built for each matching target, so each target's
                    // file gets its own entry.
                    JSONObject json = LogMessageFormatter.getJson(context, priority, message);
                    pendingLogs.add(Pair.create(target, json));
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof FileLoggingTree);
    }
}
