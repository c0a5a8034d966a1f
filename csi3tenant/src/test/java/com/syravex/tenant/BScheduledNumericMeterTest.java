/*
 * Checks scheduled numeric meters. During an override, the reading's rise is billed at the
 * scheduled rate, and a future override can be removed only by name.
 */
package com.syravex.tenant;

import static com.syravex.tenant.BOverrideEventTest.at;
import static com.syravex.tenant.BOverrideEventTest.event;
import static com.syravex.tenant.BOverrideEventTest.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravex.tenant.util.BHours;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BScheduledNumericMeterTest
{
  TestStation station;

  @Before public void fixClock() { Clock.setTime(at(18, 20)); }
  @After public void stop() { station.stop(); }

  /**
   * The rate is 0.2 and the reading is 100 before the start. A one-hour override covers the rise
   * to 112.5, giving a record of 12.5 that costs 12.5 × 0.2 = 2.5 once the hour ends.
   */
  @Test public void overrideBillsTheReadingConsumedWhileItRuns() throws Exception
  {
    BRatedScheduledNumericMeter m = new BRatedScheduledNumericMeter();
    m.getRateSchedule().setDefaultOutput(new BStatusNumeric(0.2, BStatus.ok));
    m.setMeterIn(new BStatusNumeric(100, BStatus.ok));
    station = new TestStation(m).start();
    assertFalse(m.getActive());
    m.invoke(BScheduledNumericMeter.overrideNow, BHours.make(1), station.as("ann"));
    assertTrue(m.getActive());
    m.setMeterIn(new BStatusNumeric(112.5, BStatus.ok));
    Clock.advance(BRelTime.HOUR);
    assertFalse(m.getActive());
    BInvoiceRecord[] r = records(m);
    assertEquals(1, r.length);
    assertEquals(12.5, r[0].getQuantity(), 1e-9);
    assertEquals(2.5, r[0].getCharges(), 1e-9);
  }

  /** The event is kept under the escaped user name; cancelOverride takes the plain one. */
  @Test public void onlyCancelOverrideRemovesAFutureOverride() throws Exception
  {
    BScheduledNumericMeter m = new BScheduledNumericMeter();
    station = new TestStation(m).start();
    m.override(event("Ann Lee", at(19, 0), at(20, 0)));
    // At 18:20, the 19:00 event has not begun, so cancelling the current override leaves it in
    // place.
    m.cancelCurrentOverride();
    assertEquals(1, m.getFutureEvents().length);
    m.cancelOverride(BString.make("Ann Lee"));
    assertEquals(0, m.getFutureEvents().length);
  }
}
