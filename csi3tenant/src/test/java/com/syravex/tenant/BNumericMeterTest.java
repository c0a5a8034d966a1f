/*
 * Checks a numeric meter, whose consumption is the input reading minus the reading it started
 * from, priced at a rate of 0.5.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.Clock;

import org.junit.After;
import org.junit.Test;

public class BNumericMeterTest
{
  BNumericMeter meter = new BNumericMeter();
  TestStation station = new TestStation(meter);

  @After public void stop() { station.stop(); }

  /**
   * The starting reading is set before the station starts.
   */
  void start(double reading) throws Exception
  {
    meter.setRateIn(new BStatusNumeric(0.5));
    meter.setMeterIn(new BStatusNumeric(reading));
    Clock.setTime(BAbsTime.make(2024, BMonth.march, 5, 10, 0));
    station.start();
  }

  double consumptionAt(double reading)
  {
    meter.setMeterIn(new BStatusNumeric(reading));
    meter.poll();
    return meter.getCurrentConsumption();
  }

  /**
   * 130 minus 100 gives 30, and at 0.5 that is 15. The update closes one record of 30 and makes
   * 130 the new start.
   */
  @Test public void countsTheReadingMinusItsStart() throws Exception
  {
    start(100);
    Clock.setTime(BAbsTime.make(2024, BMonth.march, 5, 10, 30));
    assertEquals(30, consumptionAt(130), 1e-9);
    assertEquals(15, meter.getCurrentCharges(), 1e-9);

    meter.update();
    BInvoiceRecord[] r = meter.getInvoiceRecords(BAbsTime.make(2024, BMonth.march, 5), Clock.time());
    assertEquals(1, r.length);
    assertEquals(30, r[0].getQuantity(), 1e-9);
    assertEquals(130, meter.getMeterStart(), 0);
  }

  /**
   * A reading of 5 after a start of 990 counts 0 when no range is set. With range 1 to 999 it
   * counts (999 − 990) + (5 − 1) = 13. With whole quantities, 13.2 rounds up to 14.
   */
  @Test public void rollsOverBetweenMinAndMaxAndRoundsUpWholeQuantities() throws Exception
  {
    start(990);
    assertEquals(0, consumptionAt(5), 0);
    meter.setMaxValue(999);
    meter.setMinValue(1);
    assertEquals(13, consumptionAt(5), 1e-9);
    meter.setWholeQuantities(true);
    assertEquals(14, consumptionAt(5.2), 1e-9);
  }
}
