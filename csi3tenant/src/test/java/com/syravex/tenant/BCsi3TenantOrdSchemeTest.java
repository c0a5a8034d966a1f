/*
 * Checks that an ord ending in the csi3tenant scheme invokes the slot just before it and resolves
 * to what that action returns.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;

import org.junit.After;
import org.junit.Test;

public class BCsi3TenantOrdSchemeTest
{
  TestStation station = new TestStation();

  @After public void stop() { station.stop(); }

  @Test public void invokesTheActionBeforeItAndTargetsItsResult() throws Exception
  {
    station.start();
    station.suite.addUser(BString.make("ann"));
    // The slot path ends at the suite's getUsers action, and the result holds the added user as a
    // BTbsUser.
    BComponent users = (BComponent)BOrd.make("station:|slot:/Services/TenantBilling/Suite100/getUsers|csi3tenant:").get();
    assertTrue(users.get("ann") instanceof BTbsUser);
    // The same lookup, but reached from the suite's handle ord.
    users = (BComponent)BOrd.make(station.suite.getHandleOrd() + "|slot:getUsers|csi3tenant:").get();
    assertEquals(1, users.getChildComponents().length);
  }
}
