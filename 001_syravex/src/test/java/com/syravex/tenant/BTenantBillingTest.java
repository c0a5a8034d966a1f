package com.syravex.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Test;

public class BTenantBillingTest
{
  TestStation station = new TestStation();

  @After public void stop() { station.stop(); }

  @Test public void startsAsServiceAndPollsItsSuites() throws Exception
  {
    station.suite.setFee1(10);
    station.suite.setTaxRate(0.1);
    station.start();
    assertSame(station.billing, Sys.getService(BTenantBilling.TYPE));
    assertTrue(TestStation.await(() -> Math.abs(station.suite.getCurrentTotal() - 11.0) < 1e-9));
    assertEquals(10.0, station.suite.getCurrentFees(), 1e-9);

    // A fee changed while running shows after the next poll.
    station.suite.setFee2(5);
    assertTrue(TestStation.await(() -> Math.abs(station.suite.getCurrentTotal() - 16.5) < 1e-9));
  }

  @Test public void runsPostedWorkOnItsThreadPool() throws Exception
  {
    station.start();
    String[] thread = new String[1];
    station.billing.enqueue(() -> thread[0] = Thread.currentThread().getName());
    station.billing.configFail("broken");
    station.billing.post(BTenantBilling.clearMessage, null, null);
    assertTrue(TestStation.await(() -> thread[0] != null && !station.billing.getMessageEnabled()));
    assertEquals("TBS Thread", thread[0]);
    assertEquals("", station.billing.getMessage());
  }
}
