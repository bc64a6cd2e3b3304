/*
 * Pins the date strings ToolUtils builds for the chart: week bounds around a timestamp, current
 * month bounds, and sorted dates picked from a range.
 */
package com.synotor.app.singlewindowcq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** The date ranges the statistics chart asks the server for. */
public class ToolUtilsTest {

    @Test
    public void weekRunsFromMondayToSundayAcrossMonths() throws Exception {
        // Sunday 2026-12-06 belongs to the week starting Monday 2026-11-30; one second later a new
        // week starts on 2026-12-07.
        assertEquals("2026-11-30", ToolUtils.getFirstOfWeek("2026-12-06 23:59:59"));
        assertEquals("2026-12-06", ToolUtils.getLastOfWeek("2026-12-06 23:59:59"));
        assertEquals("2026-12-07", ToolUtils.getFirstOfWeek("2026-12-07 00:00:00"));
        // Thursday 2026-12-31's week ends Sunday 2027-01-03, in the next year.
        assertEquals("2027-01-03", ToolUtils.getLastOfWeek("2026-12-31 12:00:00"));
    }

    @Test
    public void monthRunsFromItsFirstToItsLastDay() {
        Calendar now = Calendar.getInstance();
        assertTrue(ToolUtils.getFirstOfMonth().endsWith("-01"));
        // Runs against today's month: the day after index 8 must equal its length, such as 28 for
        // February 2026.
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH),
                Integer.parseInt(ToolUtils.getLastOfMonth().substring(8)));
    }

    @Test
    public void emptyChartDatesAreDistinctSortedAndInRange() throws Exception {
        String[] dates = ToolUtils.randomDate("2026-02-25", "2026-03-03").split(",");
        assertEquals(4, dates.length);
        for (int i = 0; i < dates.length; i++) {
            assertTrue(dates[i].compareTo("2026-02-25") >= 0 && dates[i].compareTo("2026-03-03") <= 0);
            assertTrue(i == 0 || dates[i - 1].compareTo(dates[i]) < 0);
        }
        assertEquals("2026-03-01,2026-03-02", ToolUtils.randomDate("2026-03-01", "2026-03-02"));
    }
}
