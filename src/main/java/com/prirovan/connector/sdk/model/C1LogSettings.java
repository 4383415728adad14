/*
 * Holds the logging configuration: an on/off switch, a list of log targets, and limits on how many
 * log files to keep and for how long. fromJson builds it from a JSON object and feeds each target
 * through addTarget, so a later duplicate replaces an earlier one. startSession runs once per
 * session: it gives every enabled target a new file name from one shared start time. It then
 * deletes files older than the age limit, and finally trims each group of files to the count
 * limit, keeping the newest. Files are grouped by the level suffix in their names.
 */
package com.prirovan.connector.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.prirovan.connector.sdk.util.FileUtil;
import com.prirovan.connector.sdk.util.ModelPrinter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1LogSettings
{
    public static final String C1_LOG_DIRECTORY = "logs";

    /**
     * Shared formatter for the timestamp in log file names and in log record timestamps. Its
     * pattern contains both '_' and '.', which is why getLogFileKey searches from the end of the
     * name.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd_HH-mm-ss.SSS", Locale.getDefault());

    private boolean enabled;
    private List<C1LogTarget> targets = new ArrayList<>();
    /**
     * Limit applied to each file group separately, not across all files; a negative value is
     * raised to 0 when trimming runs.
     */
    private int maximumLogFileCount = 20;
    /**
     * Age limit in days; a negative value is raised to 0, which makes every file modified before
     * the current instant eligible for deletion.
     */
    private int maximumLogFileAgeDays = 30;

    /**
     * Targets are unique under C1LogTarget.equals: a console target matches any console target,
     * and a file target matches one with the same level. A matching entry is removed, and the new
     * target gets a fresh file name and is appended at the end, so replacing a target changes the
     * list order.
     */
    public void addTarget(C1LogTarget target)
    {
        if(targets.contains(target))
        {
            targets.remove(target);
            target.generateFileName(new Date());
        }

        targets.add(target);
    }

    /**
     * Trims each level group on its own, so with a limit of 20 every level may keep 20 files.
     */
    private void trimLogFileCount(Context context)
    {
        if(maximumLogFileCount < 0)
        {
            maximumLogFileCount = 0;
        }

        // Group log files by key
        Map<String, List<File>> keyToFileMap = new HashMap<>();

        groupLogFilesByKey(keyToFileMap, FileUtil.getLogFiles(context));

        // Delete the excess files
        for(List<File> value : keyToFileMap.values())
        {
            deleteExcessLogFiles(value);
        }
    }

    private void deleteExpiredLogFiles(Context context)
    {
        if(maximumLogFileAgeDays < 0)
        {
            maximumLogFileAgeDays = 0;
        }

        Calendar oldestRetainedLogFileDate = Calendar.getInstance();

        // The cutoff is now minus the age limit; with 30 days, a file last modified 31 days ago is
        // deleted and one modified 29 days ago is kept.
        oldestRetainedLogFileDate.add(Calendar.DAY_OF_MONTH, -maximumLogFileAgeDays);

        Date oldestRetainedLogFileDateDate = oldestRetainedLogFileDate.getTime();
        File[] files = FileUtil.getLogFiles(context);

        // Delete old files
        for(File file : files)
        {
            // before() is strict, so a file stamped exactly at the cutoff survives.
            if(new Date(file.lastModified()).before(oldestRetainedLogFileDateDate))
            {
                file.delete();
            }
        }
    }

    /**
     * Keeps the maximumLogFileCount most recently modified files in the group and deletes the
     * rest; the list is sorted in place.
     */
    private void deleteExcessLogFiles(List<File> fileList)
    {
        if(fileList.size() <= maximumLogFileCount)
        {
            return;
        }

        // Sort newest first
        Collections.sort(fileList, new Comparator<File>()
        {
            @Override
            public int compare(File f1, File f2)
            {
                if(f1.lastModified() > f2.lastModified())
                {
                    return -1;
                }
                else if(f1.lastModified() < f2.lastModified())
                {
                    return 1;
                }

                return 0;
            }
        });

        // Example: with a limit of 20 and 23 files sorted newest first, indices 0 to 19 stay and
        // indices 20, 21 and 22 are deleted.
        for(int i = maximumLogFileCount; i < fileList.size(); i++)
        {
            fileList.get(i).delete();
        }
    }

    /**
     * A key absent from the object leaves its default in place (disabled, 20 files, 30 days, no
     * targets). A present key with the wrong type, or a malformed target entry, throws
     * JSONException out of this method.
     */
    static C1LogSettings fromJson(JSONObject jsonObject) throws JSONException
    {
        C1LogSettings logSettings = new C1LogSettings();

        if(jsonObject.has(JsonKey.ENABLED.getKey()))
        {
            logSettings.setEnabled(jsonObject.getBoolean(JsonKey.ENABLED.getKey()));
        }

        if(jsonObject.has(JsonKey.MAXIMUM_LOG_FILES.getKey()))
        {
            logSettings.setMaximumLogFileCount(jsonObject.getInt(JsonKey.MAXIMUM_LOG_FILES.getKey()));
        }

        if(jsonObject.has(JsonKey.MAXIMUM_LOG_FILES_AGE_DAYS.getKey()))
        {
            logSettings.setMaximumLogFileAgeDays(jsonObject.getInt(JsonKey.MAXIMUM_LOG_FILES_AGE_DAYS.getKey()));
        }

        if(jsonObject.has(JsonKey.TARGETS.getKey()))
        {
            JSONArray jsonTargets = jsonObject.getJSONArray(JsonKey.TARGETS.getKey());

            for(int i = 0; i < jsonTargets.length(); i++)
            {
                // Goes through addTarget, so a later entry equal to an earlier one replaces it
                // instead of adding a duplicate.
                logSettings.addTarget(C1LogTarget.fromJson((JSONObject)jsonTargets.get(i)));
            }
        }

        return logSettings;
    }

    /**
     * Fills the caller's map, appending each file to the list for its key and creating that list
     * the first time a key appears; nothing is sorted here.
     */
    private void groupLogFilesByKey(Map<String, List<File>> keyToFileMap, File[] files)
    {
        // Group log files by key
        for(File file : files)
        {
            String key = getLogFileKey(file.getName());
            List<File> fileList;

            if(keyToFileMap.containsKey(key))
            {
                fileList = keyToFileMap.get(key);
                fileList.add(file);
            }
            else
            {
                fileList = new LinkedList<>();
                fileList.add(file);
                keyToFileMap.put(key, fileList);
            }
        }
    }

    public int getMaximumLogFileAgeDays()
    {
        return maximumLogFileAgeDays;
    }

    public int getMaximumLogFileCount()
    {
        return maximumLogFileCount;
    }

    public List<C1LogTarget> getTargets()
    {
        // Returns the live list, so changes made by the caller alter these settings.
        return targets;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Removes the first target equal under C1LogTarget.equals, which need not be the same
     * instance.
     */
    public void removeTarget(C1LogTarget target)
    {
        targets.remove(target);
    }

    /**
     * Restores the same defaults as the field initializers and installs a new target list, so a
     * list obtained earlier from getTargets is no longer attached.
     */
    public void reset()
    {
        this.enabled = false;
        this.maximumLogFileCount = 20;
        this.maximumLogFileAgeDays = 30;
        this.targets = new ArrayList<>();
    }

    /**
     * Every enabled target gets the same start time, so the files of one session share the
     * timestamp part of their names. Age cleanup runs before count trimming, so the count limit
     * applies only to files that passed the age check.
     */
    public void startSession(Context context)
    {
        // Generate new file names for each enabled log target
        Date startTime = new Date();

        for(C1LogTarget target : targets)
        {
            if(target.isEnabled())
            {
                target.generateFileName(startTime);
            }
        }

        deleteExpiredLogFiles(context);
        trimLogFileCount(context);
    }

    /**
     * Returns the part of the name from the last '_' up to, but not including, the last '.', with
     * the underscore kept. For a name ending in "_info.log" the key is "_info", so files are
     * grouped by level across sessions. An empty name gives the empty key.
     */
    private String getLogFileKey(String filename)
    {
        return TextUtils.isEmpty(filename) ? "" : filename.substring(filename.lastIndexOf('_'), filename.lastIndexOf('.'));
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setMaximumLogFileAgeDays(int maximumLogFileAgeDays)
    {
        this.maximumLogFileAgeDays = maximumLogFileAgeDays;
    }

    public void setMaximumLogFileCount(int maximumLogFileCount)
    {
        this.maximumLogFileCount = maximumLogFileCount;
    }

    @Override
    public String toString()
    {
        return ModelPrinter.printCompleteObject(this);
    }

    /**
     * JSON field names read by fromJson.
     */
    private enum JsonKey
    {
        ENABLED("enabled"),
        MAXIMUM_LOG_FILES("maximumLogFileCount"),
        MAXIMUM_LOG_FILES_AGE_DAYS("maximumLogFileAgeDays"),
        TARGETS("targets");

        private String _key;

        JsonKey(String key)
        {
            _key = key;
        }

        public String getKey()
        {
            return _key;
        }
    }
}
