/*
 * Checks the invoice folder's poll: invoices and meter history past the retention cutoff are
 * dropped, then a new invoice is made when auto-invoicing is due.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

import org.junit.After;
import org.junit.Test;

public class BInvoicesTest
{
  BBooleanMeter meter = new BBooleanMeter();
  TestStation station = new TestStation(meter);
  BSuite suite = station.suite;
  BInvoices invoices = suite.getInvoices();

  @After public void stop() { station.stop(); }

  static BAbsTime at(int hour) { return BAbsTime.make(2024, BMonth.january, 10, hour, 0); }

  @Test public void pollDropsWhatIsPastRetentionAndAutoInvoicesWhenDue() throws Exception
  {
    meter.setRateIn(new BStatusNumeric(2));
    Clock.setTime(at(9));
    station.start();
    Clock.setTime(at(10));
    meter.setMeterIn(new BStatusBoolean(true));
    Clock.setTime(at(11));
    meter.setMeterIn(new BStatusBoolean(false));
    Clock.setTime(at(12));
    // The meter was on for one hour at rate 2, so the first invoice has 2 in charges.
    invoices.newInvoice();
    assertEquals(2, invoices.getChildren(BInvoice.class)[0].getCharges(), 1e-9);

    // One month of retention keeps 31 days: the invoice ending at the cutoff stays.
    suite.setInvoiceRetentionMonths(1);
    // One month of retention is 31 days, so the cutoff lands exactly on the invoice's end and the
    // invoice is kept. The 10:00 to 11:00 meter record is older than that cutoff and is cleared.
    Clock.setTime(at(12).add(BRelTime.make(31 * 24 * 3600000L)));
    invoices.poll();
    assertEquals(1, invoices.getChildren(BInvoice.class).length);
    assertEquals(0, meter.getInvoiceRecords(at(0), at(23)).length);

    suite.setAutoInvoice(true);
    // One minute later, the old invoice is before the cutoff and goes. The due auto-invoice then
    // adds INV1001, ending now, which leaves one invoice in the folder.
    Clock.setTime(Clock.time().add(BRelTime.MINUTE));
    invoices.poll();
    BInvoice[] left = invoices.getChildren(BInvoice.class);
    assertEquals(1, left.length);
    assertEquals("INV1001", left[0].getInvoiceNumber());
    assertEquals(Clock.time(), left[0].getEnd());
  }
}
