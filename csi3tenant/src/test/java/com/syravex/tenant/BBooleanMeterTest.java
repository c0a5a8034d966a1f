/*
 * Checks a boolean meter that counts the hours its input is true and prices them at its rate
 * input. The meter runs in a TestStation whose clock each test sets by hand, and invoice records
 * are read back over 5 March 2024.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.Clock;

import org.junit.After;
import org.junit.Test;

public class BBooleanMeterTest
{
  BBooleanMeter meter = new BBooleanMeter();
  TestStation station = new TestStation(meter);

  @After public void stop() { station.stop(); }

  static BAbsTime at(int hour, int min, int sec) { return BAbsTime.make(2024, BMonth.march, 5, hour, min, sec, 0); }

  /**
   * The rate is set before the station starts, and the clock starts at 9:00 on the test day.
   */
  void start(double rate) throws Exception
  {
    meter.setRateIn(new BStatusNumeric(rate));
    Clock.setTime(at(9, 0, 0));
    station.start();
  }

  void switchAt(BAbsTime time, boolean on)
  {
    Clock.setTime(time);
    meter.setMeterIn(new BStatusBoolean(on));
  }

  BInvoiceRecord[] records() { return meter.getInvoiceRecords(at(0, 0, 0), at(23, 0, 0)); }

  /**
   * On at 10:00 and polled at 10:45 gives 0.75 h, and at rate 2 that is 1.5 in charges. Off at
   * 11:30 closes one record of 1.5 h, worth 3.0. After that, a poll shows nothing current.
   */
  @Test public void countsTheHoursItsInputIsTrueIntoItsHistory() throws Exception
  {
    start(2);
    switchAt(at(10, 0, 0), true);
    Clock.setTime(at(10, 45, 0));
    meter.poll();
    assertEquals(0.75, meter.getCurrentConsumption(), 1e-9);
    assertEquals(1.5, meter.getInvoiceCharges(), 1e-9);

    switchAt(at(11, 30, 0), false);
    BInvoiceRecord[] r = records();
    assertEquals(1, r.length);
    assertEquals(at(10, 0, 0), r[0].getStart());
    assertEquals(at(11, 30, 0), r[0].getEnd());
    assertEquals(1.5, r[0].getQuantity(), 1e-9);
    assertEquals(3.0, meter.getInvoiceAmount(at(0, 0, 0), at(23, 0, 0)), 1e-9);
    meter.poll();
    assertEquals(0.0, meter.getCurrentCharges(), 0);
    assertEquals(3.0, meter.getInvoiceCharges(), 1e-9);
  }

  /**
   * The on at 10:00:40 is taken as 10:01 and the off at 10:05:45 as 10:06. The 20-second session
   * from 10:07:00 leaves no record.
   */
  @Test public void closesSessionsOnTheNearestMinuteAndDropsShorterOnes() throws Exception
  {
    start(6);
    switchAt(at(10, 0, 40), true);
    assertEquals(at(10, 1, 0), meter.getActivityBegan());
    switchAt(at(10, 5, 45), false);
    switchAt(at(10, 7, 0), true);
    switchAt(at(10, 7, 20), false);
    BInvoiceRecord[] r = records();
    assertEquals(1, r.length);
    assertEquals(at(10, 6, 0), r[0].getEnd());
  }

  /**
   * A 13:00 to 14:30 override is 1.5 h, and at rate 2 it costs 3.0.
   */
  @Test public void pricesAnOverrideAtTheFlatRate() throws Exception
  {
    start(2);
    BOverrideEvent event = new BOverrideEvent();
    event.setStart(at(13, 0, 0));
    event.setEnd(at(14, 30, 0));
    assertEquals(3.0, meter.calculateCost(event), 1e-9);
  }
}
