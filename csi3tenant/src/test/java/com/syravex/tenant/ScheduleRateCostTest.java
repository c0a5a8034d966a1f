/*
 * Tests that an override's cost follows the billing service's master rate schedule when it is
 * linked into a meter's rate input. Before the station starts, the schedule is set up with a
 * default rate of 0.1 and a special event at 0.2 from 19:30 to 21:00. Costs are worked out in
 * advance, then checked again in the invoice records once the clock has moved past the override.
 */
package com.syravex.tenant;

import static com.syravex.tenant.BOverrideEventTest.at;
import static com.syravex.tenant.BOverrideEventTest.event;
import static com.syravex.tenant.BOverrideEventTest.records;
import static org.junit.Assert.assertEquals;

import javax.baja.schedule.BNumericSchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

import org.junit.After;
import org.junit.Test;

public class ScheduleRateCostTest
{
  TestStation station;

  @After public void stop() { station.stop(); }

  /** The master rate schedule, linked into a meter, prices each part of an override at the rate then in force. */
  @Test public void costFollowsTheLinkedRateScheduleAcrossARateChange() throws Exception
  {
    // The clock is fixed at 18:20, so every event below lies in the future.
    Clock.setTime(at(18, 20));
    BScheduledMeter m = new BScheduledMeter();
    station = new TestStation(m);
    BNumericSchedule rates = station.billing.getMasterRateSchedule();
    rates.setDefaultOutput(new BStatusNumeric(0.1, BStatus.ok));
    BOverrideEvent peak = event("", at(19, 30), at(21, 0));
    peak.setEffectiveValue(new BStatusNumeric(0.2, BStatus.ok));
    rates.addSpecialEvent("peak", peak);
    // Linked before start, so the meter reads the scheduled rate from the beginning.
    m.linkTo(rates, BNumericSchedule.out, BMeter.rateIn);
    station.start();
    BOverrideEvent ev = event("ann", at(19, 0), at(20, 0));
    m.override(ev);
    // 19:00 to 20:00 crosses the change at 19:30: 0.5 h × 0.1 + 0.5 h × 0.2 = 0.15.
    assertEquals(0.15, m.calculateCost(ev), 1e-9);
    // The rate falls back inside this one: 0.5 h at 0.2 and 1 h at 0.1.
    assertEquals(0.2, m.calculateCost(event("ann", at(20, 30), at(22, 0))), 1e-9);

    // Moving to 20:20 puts the whole override in the past. Its records are expected to be split at
    // the rate change, 0.1 then 0.2, and to add up to the same 0.15.
    Clock.advance(BRelTime.makeHours(2));
    BInvoiceRecord[] r = records(m);
    assertEquals(2, r.length);
    assertEquals(0.1, r[0].getRate(), 1e-9);
    assertEquals(0.2, r[1].getRate(), 1e-9);
    assertEquals(0.15, r[0].getCharges() + r[1].getCharges(), 1e-9);
  }
}
