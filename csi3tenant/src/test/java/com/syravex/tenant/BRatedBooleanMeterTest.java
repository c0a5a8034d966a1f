/*
 * Checks a boolean meter whose rate input is linked from its own rate schedule, and that a change
 * of rate splits the running session.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.Clock;

import org.junit.After;
import org.junit.Test;

public class BRatedBooleanMeterTest
{
  BRatedBooleanMeter meter = new BRatedBooleanMeter();
  TestStation station = new TestStation(meter);

  @After public void stop() { station.stop(); }

  static BAbsTime at(int hour) { return BAbsTime.make(2024, BMonth.march, 5, hour, 0); }

  @Test public void takesItsRateFromItsOwnScheduleAndSplitsSessionsWhereItChanges() throws Exception
  {
    Clock.setTime(at(9));
    station.start();
    // Once started, rateIn is a link target, so the schedule's output reaches it.
    assertTrue(meter.isLinkTarget(BMeter.rateIn));
    meter.getRateSchedule().setDefaultOutput(new BStatusNumeric(2));
    assertEquals(2, meter.getRateIn().getValue(), 0);

    Clock.setTime(at(10));
    meter.setMeterIn(new BStatusBoolean(true));
    Clock.setTime(at(11));
    // The rate changes from 2 to 3 at 11:00 while the input is on. This gives records 10:00 to
    // 11:00 at 2 and 11:00 to 12:00 at 3, so 2 + 3 = 5.
    meter.getRateSchedule().setDefaultOutput(new BStatusNumeric(3));
    Clock.setTime(at(12));
    meter.setMeterIn(new BStatusBoolean(false));

    BInvoiceRecord[] r = meter.getInvoiceRecords(at(0), at(23));
    assertEquals(2, r.length);
    assertEquals(2, r[0].getRate(), 0);
    assertEquals(at(11), r[1].getStart());
    assertEquals(3, r[1].getRate(), 0);
    assertEquals(5, meter.getInvoiceAmount(at(0), at(23)), 1e-9);
  }
}
