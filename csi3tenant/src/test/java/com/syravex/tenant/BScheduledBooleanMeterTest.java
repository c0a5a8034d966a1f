/*
 * Checks scheduled boolean meters and their rated and plain variants. The tests cover overrides
 * taken from the action default or now, cancelling, what a poll shows about the next override, and
 * billing each user's time. They also check override notification mail, with each test's clock
 * starting at 18:20.
 */
package com.syravex.tenant;

import static com.syravex.tenant.BOverrideEventTest.at;
import static com.syravex.tenant.BOverrideEventTest.event;
import static com.syravex.tenant.BOverrideEventTest.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravex.tenant.util.BHours;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.baja.email.BEmailAddress;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BScheduledBooleanMeterTest
{
  TestStation station;

  /**
   * Runs before each test, so the meter is created at 18:20 and times from the shared helpers fall
   * later that evening.
   */
  @Before public void fixClock() { Clock.setTime(at(18, 20)); }
  @After public void stop() { station.stop(); }

  /**
   * At 18:20, the action's default event runs from 19:00 to 20:00. It starts 40 minutes later, is
   * billed to the invoking user, and is gone once it ends. One hour at the scheduled 0.25 gives
   * 0.25, which matches calculateCost for the same event.
   */
  @Test public void overrideForTheNextHourLeavesOneRecordAtTheScheduledRate() throws Exception
  {
    BRatedScheduledMeter m = new BRatedScheduledMeter();
    m.getRateSchedule().setDefaultOutput(new BStatusNumeric(0.25, BStatus.ok));
    station = new TestStation(m).start();
    BOverrideEvent ev = (BOverrideEvent)m.getActionParameterDefault(BScheduledBooleanMeter.override);
    m.invoke(BScheduledBooleanMeter.override, ev, station.as("ann"));
    assertFalse(m.getActive());
    Clock.advance(BRelTime.makeMinutes(40));
    assertTrue(m.getActive());
    assertEquals("ann", m.getUser());
    Clock.advance(BRelTime.HOUR);
    assertFalse(m.getActive());
    // The ended event is gone from the override schedule.
    assertEquals(0, m.getOverrideSchedule().getSpecialEvents().getChildren(BOverrideEvent.class).length);
    BInvoiceRecord[] r = records(m);
    assertEquals(1, r.length);
    assertEquals(at(19, 0), r[0].getStart());
    assertEquals(at(20, 0), r[0].getEnd());
    assertEquals(0.25, r[0].getCharges(), 1e-9);
    assertEquals(r[0].getCharges(), m.calculateCost(ev), 1e-9);
  }

  /**
   * A two-hour override is cancelled after 30 minutes. This leaves one record of 0.5 h for bob and
   * no future events.
   */
  @Test public void overrideNowRunsUntilTheCurrentOverrideIsCancelled() throws Exception
  {
    BScheduledMeter m = new BScheduledMeter();
    station = new TestStation(m).start();
    m.invoke(BScheduledBooleanMeter.overrideNow, BHours.make(2), station.as("bob"));
    assertTrue(m.getActive());
    Clock.advance(BRelTime.makeMinutes(30));
    m.cancelCurrentOverride();
    assertFalse(m.getActive());
    assertEquals(0, m.getFutureEvents().length);
    BInvoiceRecord[] r = records(m);
    assertEquals(1, r.length);
    assertEquals(0.5, r[0].getQuantity(), 1e-9);
    assertEquals("bob", r[0].getUser());
  }

  /**
   * The events are added out of order, and the poll still shows the earlier one: bob, 19:00 to
   * 20:30, 90 minutes. Cancelling bob by name moves the next event to cy, and cancelling cy leaves
   * none.
   */
  @Test public void pollShowsTheEarliestFutureOverrideUntilItIsCancelled() throws Exception
  {
    BScheduledBooleanMeter m = new BScheduledBooleanMeter();
    station = new TestStation(m).start();
    m.override(event("cy", at(21, 0), at(23, 0)));
    m.override(event("bob", at(19, 0), at(20, 30)));
    assertTrue(polled(m, () -> m.getHasNext() && "bob".equals(m.getNextUser()) && at(19, 0).equals(m.getNextStart())
      && at(20, 30).equals(m.getNextEnd()) && BRelTime.makeMinutes(90).equals(m.getNextDuration())));
    m.cancelOverride(BString.make("bob"));
    assertTrue(polled(m, () -> "cy".equals(m.getNextUser())));
    m.cancelOverride(BString.make("cy"));
    assertTrue(polled(m, () -> !m.getHasNext()));
  }

  /** Polls the meter until the condition holds (the poll scheduler polls it too, on its own thread). */
  static boolean polled(BMeter m, BooleanSupplier condition) throws InterruptedException
  {
    // Each attempt polls first and then checks, so a poll made on the test thread is one of those
    // seen.
    return TestStation.await(() -> { m.poll(); return condition.getAsBoolean(); });
  }

  /** The output stays on from one override into the next; checkSchedule still splits the session by user. */
  @Test public void backToBackOverridesAreBilledToEachUser() throws Exception
  {
    BScheduledMeter m = new BScheduledMeter();
    station = new TestStation(m).start();
    m.override(event("ann", at(19, 0), at(20, 0)));
    m.override(event("bob", at(20, 0), at(21, 0)));
    // Three hours on, it is 21:20 and both events are over. Ann's record ends at 20:00 and bob's
    // covers exactly one hour.
    Clock.advance(BRelTime.makeHours(3));
    BInvoiceRecord[] r = records(m);
    assertEquals(2, r.length);
    assertEquals("ann", r[0].getUser());
    assertEquals(at(20, 0), r[0].getEnd());
    assertEquals("bob", r[1].getUser());
    assertEquals(1.0, r[1].getQuantity(), 1e-9);
  }

  /**
   * The sender address is set before the station starts. An override made while notifications are
   * off sends nothing. The overrideNow made after they are turned on sends one message, to the
   * sender address, naming bob.
   */
  @Test public void overrideIsMailedOnlyWhenNotificationsAreOn() throws Exception
  {
    BScheduledBooleanMeter m = new BScheduledBooleanMeter();
    station = new TestStation(m);
    station.billing.setInvoiceFrom((BEmailAddress)BEmailAddress.NULL.decodeFromString("owner@example.com"));
    station.start();
    m.override(event("ann", at(19, 0), at(20, 0)));
    assertEquals(0, station.outbox().length);
    station.billing.setSendOverrideNotifications(true);
    m.invoke(BScheduledBooleanMeter.overrideNow, BHours.make(1), station.as("bob"));
    assertEquals(1, station.outbox().length);
    String mail = new String(Files.readAllBytes(new File(station.outbox()[0], "message.txt").toPath()));
    assertTrue(mail, mail.contains("To: owner@example.com") && mail.contains("Subject: Scheduled Override ") && mail.contains("User: bob"));
  }
}
