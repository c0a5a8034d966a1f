/*
 * Checks an override event's window and its duration formats. The file also gives the
 * scheduled-meter tests their shared helpers for times, events and records.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;

import org.junit.Test;

public class BOverrideEventTest
{
  /** A time on the day the override tests run (their clock starts at 18:20). */
  static BAbsTime at(int hour, int min) { return BAbsTime.make(2024, BMonth.march, 4, hour, min); }

  /**
   * Builds an event with the given user and window.
   */
  static BOverrideEvent event(String user, BAbsTime start, BAbsTime end)
  {
    BOverrideEvent e = new BOverrideEvent();
    e.setUser(user);
    e.setStart(start);
    e.setEnd(end);
    return e;
  }

  static BInvoiceRecord[] records(BMeter m) { return m.getInvoiceRecords(at(0, 0), at(23, 0)); }

  /**
   * The start counts as inside the window and the end does not. nextEvent gives the start before
   * the window, the end inside it, and null after it.
   */
  @Test public void isEffectiveFromItsStartUntilItsEnd()
  {
    BOverrideEvent e = event("ann", at(19, 0), at(20, 0));
    assertFalse(e.isEffective(at(18, 59)));
    assertTrue(e.isEffective(at(19, 0)));
    assertTrue(e.isEffective(at(19, 59)));
    assertFalse(e.isEffective(at(20, 0)));
    assertEquals(at(19, 0), e.nextEvent(at(18, 0)));
    assertEquals(at(20, 0), e.nextEvent(at(19, 0)));
    assertNull(e.nextEvent(at(20, 0)));
  }

  /**
   * 1 h 30 m shows as 01:30 and rounds up to 2 hours. A day and an hour shows as 25:00, with no
   * wrap at 24. An end before the start shows 00:00 and counts 0 hours.
   */
  @Test public void durationTruncatesMinutesAndDurationInHoursRoundsUp()
  {
    BOverrideEvent e = event("ann", at(19, 0), at(20, 30));
    assertEquals("01:30", e.duration());
    assertEquals(2, e.durationInHours().intValue());
    e.setEnd(BAbsTime.make(2024, BMonth.march, 5, 20, 0));
    assertEquals("25:00", e.duration());
    e.setEnd(at(18, 0));
    assertEquals("00:00", e.duration());
    assertEquals(0, e.durationInHours().intValue());
  }
}
