/*
 * Exercises the static base-layer helpers inside the Robolectric application. It covers per-kiosk
 * user choices of region and tab and the title lists they select, and settings getters with and
 * without defaults before and after writes. It also covers the Storage singleton writing, finding
 * and deleting files by relative path, and tracking that logs under the "LogTracker" tag only once
 * AppPrefs switches it on. Each test asserts the defaults first, so it needs fresh stored state
 * when it begins.
 */
package com.velrotor.reader.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.UserConfig;
import com.velrotor.reader.base.utils.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The base layer as the Application sets it up: config, user choices, settings, files, tracking. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    /**
     * The kiosk id under which the choices are stored and read.
     */
    private static final String START = "nav_drawer_item_start";

    @Test
    public void userChoicesRoundTripAndPickTheTitles() {
        UserConfig.saveSelectedKiosk(START);
        assertEquals(START, UserConfig.getSelectedKiosk());

        // With no region saved, getSelectedRegion gives -1, getTitles gives the default list and
        // getTitlesFromSelectedRegion gives null.
        assertEquals(-1, UserConfig.getSelectedRegion(START));
        assertArrayEquals(new String[] {"velrotor/101"}, UserConfig.getTitles(START));
        assertNull(UserConfig.getTitlesFromSelectedRegion(START));

        // Saving region 2 switches the list that getTitles returns.
        UserConfig.saveSelectedRegion(2, START);
        assertEquals(2, UserConfig.getSelectedRegion(START));
        assertArrayEquals(new String[] {"velrotor/202"}, UserConfig.getTitles(START));

        // getSelectedTab returns the fallback it is given, here 3, until a tab is saved.
        assertEquals(3, UserConfig.getSelectedTab(START, 3));
        UserConfig.saveSelectedTab(1, START);
        assertEquals(1, UserConfig.getSelectedTab(START, 3));

        // The configuration the test runs with has three titles in all, whichever region is
        // selected.
        assertEquals(3, UserConfig.getAllTitles().length);
    }

    @Test
    public void settingsHaveTheirDefaultsUntilSet() {
        // With no default given, the boolean getter returns false and the string getter returns
        // null; the getters that take a default return that default.
        assertFalse(ReaderPreferenceUtilities.getPreferenceBoolean("download_on_mobile_network"));
        assertTrue(ReaderPreferenceUtilities.getPreferenceBoolean("see_mobile_network_dialog", true));
        assertNull(ReaderPreferenceUtilities.getPreferencesString("push_titles"));
        assertEquals(-1, ReaderPreferenceUtilities.getPreferencesInt("minutes", -1));

        // Values written with applyPreferenceValue and with setPreferenceValue can both be read
        // back at once by the getters.
        ReaderPreferenceUtilities.applyPreferenceValue("download_on_mobile_network", true);
        ReaderPreferenceUtilities.setPreferenceValue("push_titles", "a,b");
        assertTrue(ReaderPreferenceUtilities.getPreferenceBoolean("download_on_mobile_network"));
        // Once a value is stored, the default "x" is ignored.
        assertEquals("a,b", ReaderPreferenceUtilities.getPreferencesString("push_titles", "x"));
        ReaderPreferenceUtilities.removePreferenceKey("push_titles");
        assertNull(ReaderPreferenceUtilities.getPreferencesString("push_titles"));
    }

    @Test
    public void storageWritesFindsAndDeletesFiles() throws Exception {
        Storage storage = Storage.getInstance();
        storage.writeFile(new ByteArrayInputStream("page".getBytes(StandardCharsets.UTF_8)), "edition/1/page.txt");
        assertTrue(storage.doesFileExists("edition/1/page.txt"));
        File file = storage.getFile("edition/1/page.txt");
        assertEquals("page", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // Deleting the top folder "edition" also removes the file two levels below it.
        storage.deleteFile("edition");
        assertFalse(storage.doesFileExists("edition/1/page.txt"));
        // A null path gives false rather than an exception.
        assertFalse(storage.doesFileExists(null));
    }

    @Test
    public void trackingReportsOnlyWhileTheUserHasItOn() {
        // Tracking is off by default, so opening a screen logs nothing.
        TrackingUtilities.trackScreenOpening("Library");
        assertTrue(ShadowLog.getLogsForTag("LogTracker").isEmpty());

        AppPrefs.instance().setTrackingEnabled(true);
        TrackingUtilities.trackScreenOpening("Library");
        // One screen opening while tracking is on gives exactly one log line.
        assertEquals(1, ShadowLog.getLogsForTag("LogTracker").size());
    }
}
