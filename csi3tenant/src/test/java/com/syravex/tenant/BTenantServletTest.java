/*
 * Tests the tenant web servlet end to end over HTTP on the loopback address. Before each test the
 * clock is fixed at 10:00 UTC on 5 March 2030, a free port is chosen, and the servlet is mounted
 * under the station root. Then tenant "ann" is added to the suite and owner "boss" to the billing
 * service, both with password "pw". Requests go through `TestStation.web` with basic login and a
 * shared client that keeps cookies. Posts that change data carry the anti-forgery token read from
 * a page of the same session.
 */
package com.syravex.tenant;

import static com.syravex.tenant.TestStation.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.timezone.BTimeZone;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BTenantServletTest
{
  /**
   * Both meters are mounted in the station's suite, which is the suite ann is added to.
   */
  BScheduledBooleanMeter lights = new BScheduledBooleanMeter(), heat = new BScheduledBooleanMeter();
  TestStation station = new TestStation(lights, heat);
  BTenantServlet servlet = new BTenantServlet();
  BUser ann;

  @Before public void start() throws Exception
  {
    Clock.setTime(BAbsTime.make(2030, BMonth.march, 5, 10, 0, 0, 0, BTimeZone.UTC));
    // The port must be set before the station starts, because the web server starts with the
    // station's first servlet.
    TestStation.freeWebPort();
    station.station.add("tenant", servlet);
    station.start();
    station.suite.addUser(BString.make("ann"));
    station.billing.addUser(BString.make("boss"));
    ann = BUserService.getService().getUser("ann");
    ann.setPassword(BPassword.make("pw"));
    BUserService.getService().getUser("boss").setPassword(BPassword.make("pw"));
  }

  @After public void stop() { station.stop(); }

  /** The token of ann's session, from her override page. */
  static String token() throws Exception { return TestStation.token(web("ann:pw", "/tenant", null)[1]); }

  /**
   * Gives epoch milliseconds for a UTC time in March 2030, so event times can be compared whatever
   * zone they carry.
   */
  static long utc(int day, int hour, int min) { return BAbsTime.make(2030, BMonth.march, day, hour, min, 0, 0, BTimeZone.UTC).getMillis(); }

  @Test public void tenantSchedulesSeesAndDeletesAnOverride() throws Exception
  {
    String page = web("ann:pw", "/tenant", null)[1];
    // The page offers each meter by its handle ord as a form value, and the date picker script it
    // calls must be served.
    assertTrue(page.contains("value='" + lights.getHandleOrd() + "'"));
    assertTrue(page.contains("NewCssCal('date','mmmddyyyy','dropdown')"));
    assertEquals("200", web("ann:pw", "/ord?module://csi3tenant/dtpicker/datetimepicker_css.js", null)[0]);

    // 11:30 PM to 1:00 AM ends on the next day.
    page = web("ann:pw", "/tenant", "pg=es&op=so&token=" + TestStation.token(page) + "&meter=" + lights.getHandleOrd() + "&meter=" + heat.getHandleOrd()
      + "&date=Mar-06-2030&start_hour=11&start_minute=30&start_ampm=PM&end_hour=1&end_minute=0&end_ampm=AM&tz=UTC")[1];
    // Each meter selected in the form is expected to get its own event, with the same times and
    // ann as its user.
    assertTrue(page.contains("Override scheduled"));
    for (BScheduledBooleanMeter m : new BScheduledBooleanMeter[] { lights, heat })
    {
      BOverrideEvent e = m.getFutureEvents()[0];
      assertEquals(utc(6, 23, 30), e.getStart().getMillis());
      assertEquals(utc(7, 1, 0), e.getEnd().getMillis());
      assertEquals("ann", e.getUser());
    }
    String evt = lights.getFutureEvents()[0].getHandleOrd().toString();
    // The page's delete link names the event by its handle ord.
    assertTrue(page.contains("evt=" + evt));

    // Deleting lights' event leaves heat's separate event in place.
    page = web("ann:pw", "/tenant?op=de&pg=es&token=" + TestStation.token(page) + "&evt=" + evt, null)[1];
    assertTrue(page.contains("Event successfully deleted"));
    assertEquals(0, lights.getFutureEvents().length);
    assertEquals(1, heat.getFutureEvents().length);
  }

  @Test public void twelveAmIsMidnightAndTwelvePmNoon() throws Exception
  {
    // 12:00 AM is expected to mean 00:00 and 12:05 PM to mean 12:05 on the same day.
    web("ann:pw", "/tenant", "op=so&token=" + token() + "&meter=" + heat.getHandleOrd()
      + "&date=Mar-06-2030&start_hour=12&start_minute=0&start_ampm=AM&end_hour=12&end_minute=5&end_ampm=PM&tz=UTC");
    BOverrideEvent e = heat.getFutureEvents()[0];
    assertEquals(utc(6, 0, 0), e.getStart().getMillis());
    assertEquals(utc(6, 12, 5), e.getEnd().getMillis());
  }

  @Test public void tenantUpdatesProfileWithConfirmedPassword() throws Exception
  {
    assertNull(ann.get("cellPhoneNumber"));
    String token = token();
    // A confirm field that differs from the new password rejects the whole update, so the full
    // name stays empty.
    String page = web("ann:pw", "/tenant", "pg=mp&op=uu&token=" + token + "&full=Ann+Lee&email=a%40b.c&pass=new&confirm=other&tz=UTC")[1];
    assertTrue(page.contains("Passwords do not match"));
    assertEquals("", ann.getFullName());

    // The same session token is reused for a second post. The time zone is saved into the user's
    // facets.
    page = web("ann:pw", "/tenant", "pg=mp&op=uu&token=" + token + "&full=Ann+Lee&email=a%40b.c&pass=new&confirm=new&tz=Europe%2FParis")[1];
    assertTrue(page.contains("ann successfully updated"));
    assertTrue(page.contains("value='Ann Lee'"));
    assertEquals("a@b.c", ann.getEmail());
    assertEquals("Europe/Paris", ((BTimeZone)ann.getFacets().get("TimeZone")).getId());
    // After the change the old password is refused with 401 and the new one is accepted.
    assertEquals("401", web("ann:pw", "/tenant", null)[0]);
    assertEquals("200", web("ann:new", "/tenant?pg=mp", null)[0]);
  }

  @Test public void onlyTenantsGetInWhileEnabled() throws Exception
  {
    // The owner is refused with 403, because only the suite's tenants may use these pages.
    assertEquals("403", web("boss:pw", "/tenant", null)[0]);
    assertEquals("401", web("ann:wrong", "/tenant", null)[0]);
    // Logging out (here from /tenant/, where a cookie without a path would be another one) expires
    // the cookies and ends the session: its token no longer works, even with its old cookie.
    String token = token();
    // Cookies are copied before logging out and put back afterwards. This shows the token is
    // refused because the session ended, not because the cookies are gone.
    CookieStore jar = ((CookieManager)TestStation.client.cookieHandler().get()).getCookieStore();
    List<HttpCookie> cookies = new ArrayList<>(jar.getCookies());
    // Logging out is expected to redirect and to empty the client's cookie jar.
    assertEquals("302", web("ann:pw", "/tenant/?op=lo", null)[0]);
    assertTrue(jar.getCookies().isEmpty());
    for (HttpCookie c : cookies) jar.add(null, c);
    // The old token with its restored cookies is refused with 403, and no event is made.
    assertEquals("403", web("ann:pw", "/tenant", "op=so&token=" + token + "&meter=" + heat.getHandleOrd()
      + "&date=Mar-06-2030&start_hour=1&start_minute=0&start_ampm=PM&end_hour=2&end_minute=0&end_ampm=PM&tz=UTC")[0]);
    assertEquals(0, heat.getFutureEvents().length);
    // With the servlet disabled, every request is answered with 410.
    servlet.setBoolean(BTenantServlet.enabled, false, null);
    assertEquals("410", web("ann:pw", "/tenant", null)[0]);
  }

  @Test public void tenantActsOnlyOnItsOwnSuiteAndOnlyWithItsSessionsToken() throws Exception
  {
    String form = "&date=Mar-06-2030&start_hour=1&start_minute=0&start_ampm=PM&end_hour=2&end_minute=0&end_ampm=PM&tz=UTC";
    // A post without a token, or with a token from no session, is refused with 403 and schedules
    // nothing.
    assertEquals("403", web("ann:pw", "/tenant", "op=so&meter=" + heat.getHandleOrd() + form)[0]);
    assertEquals("403", web("ann:pw", "/tenant", "op=so&token=other&meter=" + heat.getHandleOrd() + form)[0]);
    assertEquals(0, heat.getFutureEvents().length);
    // A valid token with no meter selected gives a message and no event.
    String page = web("ann:pw", "/tenant", "pg=es&op=so&token=" + token() + form)[1];
    assertTrue(page.contains("No systems were selected"));

    // Another suite's meter and event are out of the tenant's reach.
    BScheduledBooleanMeter theirs = new BScheduledBooleanMeter();
    BSuite other = new BSuite();
    other.add("meter", theirs);
    // A second suite with a meter and an event belonging to bob, to show that ann cannot reach
    // another suite.
    station.billing.add("Suite200", other);
    BOverrideEvent e = new BOverrideEvent();
    e.setStart(BAbsTime.make(utc(6, 13, 0)));
    e.setEnd(BAbsTime.make(utc(6, 14, 0)));
    e.setUser("bob");
    theirs.override(e);
    // Mixing the other suite's meter into the form schedules only on ann's own meter. Theirs keeps
    // just bob's event.
    web("ann:pw", "/tenant", "op=so&token=" + token() + "&meter=" + theirs.getHandleOrd() + "&meter=" + heat.getHandleOrd() + form);
    assertEquals(1, theirs.getFutureEvents().length);
    assertEquals(1, heat.getFutureEvents().length);
    // Deleting another suite's event by its handle ord is expected to leave it in place.
    web("ann:pw", "/tenant?op=de&pg=es&token=" + token() + "&evt=" + theirs.getFutureEvents()[0].getHandleOrd(), null);
    assertEquals(1, theirs.getFutureEvents().length);
  }
}
