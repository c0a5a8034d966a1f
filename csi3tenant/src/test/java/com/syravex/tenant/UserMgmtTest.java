/*
 * Tests user management for a suite and its billing service. It adds a tenant to the suite and an
 * owner to the billing service, then checks their home pages, permissions, web profile and
 * creation time against the billing service's settings. It also checks that each parent lists only
 * its own users as copies that write back through updateUser, that a login in use is rejected, and
 * that removal deletes the user. The clock is fixed at t0 before the station starts, so creation
 * and login stamps can be checked against it.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.user.BUserService;
import javax.baja.web.BWebProfileConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserMgmtTest
{
  TestStation station = new TestStation();
  /**
   * Expected as the creation time of every user added before the clock moves.
   */
  BAbsTime t0 = BAbsTime.make(2030, BMonth.march, 5, 10, 0);

  @Before public void start() throws Exception
  {
    Clock.setTime(t0);
    station.start();
  }

  @After public void stop() { station.stop(); }

  /**
   * Reads the user straight from the user service. It is expected to be null once removed.
   */
  BTbsUser user(String name) { return (BTbsUser)BUserService.getService().getUser(name); }

  @Test public void ownerAddsListsUpdatesAndRemovesUsers() throws Exception
  {
    station.billing.addUser(BString.make("boss"));
    station.suite.addUser(BString.make("ann"));

    BTbsUser ann = user("ann"), boss = user("boss");
    String suiteHome = "station:|" + station.suite.getHandleOrd();
    // A tenant's home page is the suite's SuiteHome view and an owner's is the billing service's
    // OwnerHome view, both addressed by handle ord.
    assertEquals(suiteHome + "|view:SuiteHome", ann.getHomePage().toString());
    assertEquals("station:|" + station.billing.getHandleOrd() + "|view:OwnerHome", boss.getHomePage().toString());
    // Each user gets its parent's permissions, and the tenant's differ from the owner's.
    assertEquals(station.billing.getTenantPermissions(), ann.get("permissions"));
    assertEquals(station.billing.getOwnerPermissions(), boss.get("permissions"));
    assertNotEquals(ann.get("permissions"), boss.get("permissions"));
    assertEquals("csi3tenant:TbsProfile", ((BWebProfileConfig)ann.get("webProfileConfig")).get("typeSpec").toString());
    assertEquals(t0, ann.getCreated());
    assertEquals(suiteHome + "|view:SuiteMgrHome", station.suite.getHomePage(BBoolean.TRUE).toString());
    assertEquals(boss.getHomePage(), station.billing.getHomePage());
    // The billing service is expected to be found from either a tenant or an owner.
    assertSame(station.billing, UserMgmt.getTenantBilling(ann));
    assertSame(station.billing, UserMgmt.getTenantBilling(boss));

    // Each lists only the users whose home page it is; edits to the copies go back through updateUser.
    BComponent tenants = station.suite.getUsers();
    assertEquals(1, tenants.getChildComponents().length);
    assertEquals(1, station.billing.getUsers().getChildComponents().length);
    BTbsUser copy = (BTbsUser)tenants.get("ann");
    copy.setFullName("Ann Lee");
    copy.setEmail("ann@example.com");
    // Editing the listed copy leaves the real user unchanged until updateUser writes it back.
    assertEquals("", ann.getFullName());
    station.suite.updateUser(tenants);
    assertEquals("Ann Lee", ann.getFullName());
    assertEquals("ann@example.com", ann.getEmail());

    try
    {
      // "boss" already exists as an owner, so adding it as a tenant is expected to fail.
      station.suite.addUser(BString.make("boss"));
      fail();
    }
    catch (Exception e)
    {
      assertTrue(String.valueOf(e), String.valueOf(e).contains("Login already in use."));
    }

    station.suite.removeUser(BString.make("ann"));
    assertNull(user("ann"));
  }

  @Test public void homePageFallsBackToItsSlotAndStampsTheLogin() throws Exception
  {
    station.suite.addUser(BString.make("ann"));
    BTbsUser ann = user("ann");
    // The clock moves an hour first, so a login stamped by reading the home page can be told apart
    // from the creation time.
    Clock.advance(BRelTime.makeHours(1));
    ann.getHomePage();
    assertEquals(Clock.time(), ann.getLastLogin());

    // The suite comes back at the same slot under a new handle: the home page follows it.
    station.billing.remove("Suite100");
    BSuite suite = new BSuite();
    station.billing.add("Suite100", suite);
    Clock.advance(BRelTime.makeHours(1));
    // The new suite has a new handle, yet the tenant's home page is expected to point at it and to
    // resolve to it, while the login stamp moves and the creation time stays t0.
    assertEquals("station:|" + suite.getHandleOrd() + "|view:SuiteHome", ann.getHomePage().toString());
    assertSame(suite, ann.getHomePage().get(ann));
    assertEquals(Clock.time(), ann.getLastLogin());
    assertEquals(t0, ann.getCreated());
  }
}
