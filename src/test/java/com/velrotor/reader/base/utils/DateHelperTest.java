/*
 * Checks DateHelper's conversions between date patterns, and that its day arithmetic follows
 * Copenhagen's calendar date rather than the device's. setUp moves the default zone far west for
 * each test, and restoreZone puts the saved zone back afterwards.
 */
package com.velrotor.reader.base.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;

public class DateHelperTest {

    private TimeZone deviceZone;

    @Before
    public void deviceFarWestOfCopenhagen() {
        deviceZone = TimeZone.getDefault();
        // Los Angeles is behind UTC, so a helper that used the default zone would land on an
        // earlier day in the checks below.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void convertsBetweenPatternsAndKeepsWhatDoesNotParse() {
        assertEquals("05.03.2024", DateHelper.convertYYYYMMDD2Format("2024-03-05", "dd.MM.yyyy"));
        assertEquals("2024-03-05", DateHelper.formatDate("05/03/2024", "dd/MM/yyyy", "yyyy-MM-dd"));
        // Empty input comes back empty instead of failing to parse.
        assertEquals("", DateHelper.formatDate("", "dd/MM/yyyy", "yyyy-MM-dd"));
    }

    @Test
    public void daysAreCopenhagenDays() {
        // 23:30 UTC is already the next day in Copenhagen (00:30 CET), and in summer time too.
        assertEquals("2024-03-10", DateHelper.subtractDays(Date.from(Instant.parse("2024-03-10T23:30:00Z")), 1));
        // 22:30 UTC on 31 March is 00:30 on 1 April in Copenhagen, and one day less gives 31
        // March.
        assertEquals("2024-03-31", DateHelper.subtractDays(Date.from(Instant.parse("2024-03-31T22:30:00Z")), 1));
        assertEquals(LocalDate.now(ZoneId.of("Europe/Copenhagen")).toString(), DateHelper.getTodaysDate());
    }
}
