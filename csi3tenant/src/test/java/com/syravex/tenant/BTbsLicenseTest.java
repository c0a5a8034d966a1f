/*
 * Tests the licence's product code and its key storage. The code is built from the host id, the
 * product, the instance number and the suite count. The key is written to licenses/license.csi3
 * under the station home and read back by a second station that shares that home. It also checks
 * that a second billing service with the same instance number is reported as a duplicate.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.baja.sys.BInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BTbsLicenseTest
{
  TestStation station = new TestStation();
  BTbsLicense license = station.billing.getLicense();

  /**
   * Sets the host id that every expected product code is built on. It is cleared after each test.
   */
  @Before public void hostId() { System.setProperty("baja.hostId", "host-7"); }

  @After public void stop()
  {
    station.stop();
    System.clearProperty("baja.hostId");
  }

  @Test public void showsItsProductCodeAndKeepsItsKeyInTheLicenceFileOverARestart() throws Exception
  {
    station.start();
    assertEquals("H0ST-7:CSI3TENANT:1:10", license.getProductCode());
    // A new key is expected to ask for a restart and to be written to the licence file at once.
    license.setLicenseKey("any text");
    assertEquals("Please restart the station", license.getStatus());
    String file = new String(Files.readAllBytes(new File(station.home, "licenses/license.csi3").toPath()));
    assertTrue(file, file.contains("key=\"any text\""));

    station.stop();
    TestStation restarted = new TestStation();
    // Sharing the first station's home makes the restarted station read the same licence file.
    restarted.home = station.home;
    restarted.start();
    BTbsLicense again = restarted.billing.getLicense();
    assertEquals("any text", again.getLicenseKey());
    assertEquals("", again.getStatus());
    assertEquals("H0ST-7:CSI3TENANT:1:10", again.getProductCode());
  }

  @Test public void numbersItsInstanceAndReportsADuplicate() throws Exception
  {
    station.start();
    // The suite count of 20 shows as the last field of the code, and instance number 3 as the one
    // before it.
    license.setSuites(20);
    assertEquals("H0ST-7:CSI3TENANT:1:20", license.getProductCode());
    license.setInstanceNum(BInteger.make(3));
    assertEquals("H0ST-7:CSI3TENANT:3:20", license.getProductCode());

    BTenantBilling second = new BTenantBilling();
    station.services.add("TenantBilling2", second);
    // Giving a second billing service the same instance number 3 is expected to leave it
    // unlicensed, with the message shown on both its product code and its service message.
    second.getLicense().setInstanceNum(BInteger.make(3));
    assertEquals("Unlicensed: Duplicate Instance", second.getLicense().getProductCode());
    assertEquals("Unlicensed: Duplicate Instance", second.getMessage());

    // Resetting the first licence's instance is expected to put its number back to 1.
    license.resetInstance();
    assertEquals("H0ST-7:CSI3TENANT:1:20", license.getProductCode());
  }
}
