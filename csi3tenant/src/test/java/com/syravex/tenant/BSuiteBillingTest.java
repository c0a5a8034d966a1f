/*
 * Tests a suite's billing on a station with one boolean meter, with the clock set to times on 5
 * March 2024. Each test switches the meter on and off to make usage, then checks the suite's
 * polled totals, an invoice's contents and numbering, and how the next invoice date follows the
 * last invoice and the invoice day of month. Each test builds a fresh station from the fields, and
 * the After method stops it and puts the clock back on real time.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;

import com.syravex.tenant.util.BDateTime;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.Clock;

import org.junit.After;
import org.junit.Test;

public class BSuiteBillingTest
{
  /**
   * Made before the station so the TestStation constructor can mount it in the station's suite.
   */
  BBooleanMeter meter = new BBooleanMeter();
  TestStation station = new TestStation(meter);
  BSuite suite = station.suite;

  @After public void stop() { station.stop(); }

  /**
   * Every test time falls on the same day on the hour, so times can be given as hours alone.
   */
  static BAbsTime at(int hour) { return BAbsTime.make(2024, BMonth.march, 5, hour, 0); }

  /**
   * The clock is set before each input change, so the meter's on-time runs from `from` to `to`.
   * For example, 10 to 12 gives two hours.
   */
  void useMeter(int from, int to)
  {
    Clock.setTime(at(from));
    meter.setMeterIn(new BStatusBoolean(true));
    Clock.setTime(at(to));
    meter.setMeterIn(new BStatusBoolean(false));
  }

  @Test public void invoicesTheSuitesRecordsUnderANumberAndMovesItsDates() throws Exception
  {
    meter.setRateIn(new BStatusNumeric(2));
    suite.setAccount("A7");
    suite.setInvoiceNumberPrefix("%account%-");
    suite.setFee1(5);
    suite.setFee1Description("%tenantName% fee");
    suite.setTaxRate(0.1);
    Clock.setTime(at(9));
    station.start();
    // Two hours at rate 2 gives charges of 4. The total of 9.9 is (4 + fee 5) × 1.1 with the 0.1
    // tax rate.
    useMeter(10, 12);
    suite.poll();
    assertEquals(4, suite.getCurrentCharges(), 1e-9);
    assertEquals(9.9, suite.getCurrentTotal(), 1e-9);

    Clock.setTime(at(13));
    // The expected invoice is named from the invoice date, and its number is the account-expanded
    // prefix "A7-" plus the counter 1000. The counter then moves on to 1001, and the next invoice
    // falls on 1 April.
    suite.invoice();
    BInvoice invoice = suite.getInvoices().getChildren(BInvoice.class)[0];
    assertEquals("invoice20240305", invoice.getName());
    assertEquals("A7-1000", invoice.getInvoiceNumber());
    assertEquals("Suite100 fee", invoice.getFee1Description());
    assertEquals(4, invoice.getCharges(), 1e-9);
    assertEquals(9.9, invoice.getTotal(), 1e-9);
    assertEquals(1001, suite.getInvoiceNumber());
    assertEquals(at(13), suite.getLastInvoice().toAbsTime());
    assertEquals(BAbsTime.make(2024, BMonth.april, 1), suite.getNextInvoice().toAbsTime());

    // Beginning occupancy is expected to clear both the suite's invoices and the meter's invoice
    // records for the day.
    suite.beginOccupancy();
    assertEquals(0, suite.getInvoices().getChildren(BInvoice.class).length);
    assertEquals(0, meter.getInvoiceRecords(at(0), at(23)).length);
  }

  @Test public void pollRaisesTheTotalToTheMinimum() throws Exception
  {
    suite.setFee2(10);
    suite.setMinInvoice(25);
    station.start();
    // Fee 2 gives a subtotal of 10, but the total is raised to the minimum invoice of 25.
    suite.poll();
    assertEquals(10, suite.getCurrentSubtotal(), 1e-9);
    assertEquals(25, suite.getCurrentTotal(), 1e-9);
  }

  @Test public void aNewSuitesFirstInvoiceDayIsKeptWithinItsMonth() throws Exception
  {
    // April has only 30 days, so a day of 31 is expected to become 30 April.
    suite.setInvoiceDayOfMonth(31);
    Clock.setTime(at(9));
    station.start();
    assertEquals(BAbsTime.make(2024, BMonth.april, 30), suite.getNextInvoice().toAbsTime());
  }

  /**
   * Sets the last invoice first and the day second. Each expected next date below depends on both.
   */
  void lastInvoiceThenDay(BAbsTime last, int day)
  {
    suite.setLastInvoice(BDateTime.make(last));
    suite.setInvoiceDayOfMonth(day);
  }

  @Test public void nextInvoiceFollowsTheInvoiceDayOfMonth() throws Exception
  {
    suite.setInvoiceDayOfMonth(20);
    Clock.setTime(at(9));
    station.start();
    assertEquals(BAbsTime.make(2024, BMonth.april, 20), suite.getNextInvoice().toAbsTime());
    // Last invoice on 5 March with day 21 gives 21 March. Last invoice on 31 January with day 30
    // gives 29 February, since 2024 is a leap year. Last invoice on 10 December with day 5 rolls
    // over to 5 January 2025.
    lastInvoiceThenDay(at(9), 21);
    assertEquals(BAbsTime.make(2024, BMonth.march, 21), suite.getNextInvoice().toAbsTime());
    lastInvoiceThenDay(BAbsTime.make(2024, BMonth.january, 31), 30);
    assertEquals(BAbsTime.make(2024, BMonth.february, 29), suite.getNextInvoice().toAbsTime());
    lastInvoiceThenDay(BAbsTime.make(2024, BMonth.december, 10), 5);
    assertEquals(BAbsTime.make(2025, BMonth.january, 5), suite.getNextInvoice().toAbsTime());

    // A restart keeps the date.
    station.stop();
    station.start();
    assertEquals(BAbsTime.make(2025, BMonth.january, 5), suite.getNextInvoice().toAbsTime());
  }
}
