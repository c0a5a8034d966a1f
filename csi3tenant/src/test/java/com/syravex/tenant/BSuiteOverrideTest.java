/*
 * Tests overrides applied across all of a suite's meters, with the clock fixed at 18:20 before
 * each test. The first test costs and cancels an override for the next hour by user. The second
 * starts one now for a set time and cancels it early. Calls made through `station.as` run as a
 * user newly added to the user service, and that user's name is recorded on the events.
 */
package com.syravex.tenant;

import static com.syravex.tenant.BOverrideEventTest.at;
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

public class BSuiteOverrideTest
{
  TestStation station;

  @Before public void fixClock() { Clock.setTime(at(18, 20)); }
  @After public void stop() { station.stop(); }

  @Test public void overrideAllOfTheNextHourIsCostedOverScheduledMetersAndCancelled() throws Exception
  {
    BRatedScheduledMeter a = new BRatedScheduledMeter();
    a.getRateSchedule().setDefaultOutput(new BStatusNumeric(0.5, BStatus.ok));
    BScheduledMeter b = new BScheduledMeter();
    BBooleanMeter plain = new BBooleanMeter();
    plain.setRateIn(new BStatusNumeric(9, BStatus.ok));
    station = new TestStation(a, b, plain).start();
    // The action's default parameter is expected to cover the next whole hour, 19:00 to 20:00.
    BOverrideEvent ev = (BOverrideEvent)station.suite.getActionParameterDefault(BSuite.overrideAll);
    assertEquals(at(19, 0), ev.getStart());
    assertEquals(at(20, 0), ev.getEnd());
    station.suite.invoke(BSuite.overrideAll, ev, station.as("ann"));
    assertEquals("ann", a.getFutureEvents()[0].getUser());
    assertEquals(1, b.getFutureEvents().length);
    // The expected 0.5 is one hour at meter a's scheduled rate of 0.5. Neither the unrated
    // scheduled meter nor the boolean meter with rate 9 adds to it.
    assertEquals(0.5, station.suite.calculateCost(ev), 1e-9);
    // Cancelling by the user name "ann" is expected to clear the future events on both scheduled
    // meters.
    station.suite.cancelOverrides(BString.make("ann"));
    assertEquals(0, a.getFutureEvents().length + b.getFutureEvents().length);
  }

  @Test public void overrideAllNowRunsUntilAllCurrentOverridesAreCancelled() throws Exception
  {
    BScheduledMeter a = new BScheduledMeter(), b = new BScheduledMeter();
    station = new TestStation(a, b).start();
    // A two-hour override starting now makes both meters active at once.
    station.suite.invoke(BSuite.overrideAllNow, BHours.make(2), station.as("bob"));
    assertTrue(a.getActive() && b.getActive());
    // Cancelling after 15 minutes, well before the two hours are up, is expected to end the
    // override and leave no future events.
    Clock.advance(BRelTime.makeMinutes(15));
    station.suite.cancelAllCurrentOverrides();
    assertFalse(a.getActive() || b.getActive());
    assertEquals(0, a.getFutureEvents().length + b.getFutureEvents().length);
  }
}
