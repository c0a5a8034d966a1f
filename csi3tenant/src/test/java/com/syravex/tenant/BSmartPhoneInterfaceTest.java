/*
 * Checks the phone servlet against a station with two scheduled boolean meters. A logged-in tenant
 * picks a meter and a duration, and the page form overrides that meter from now for that many
 * hours.
 */
package com.syravex.tenant;

import static com.syravex.tenant.TestStation.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.user.BUserService;

import org.junit.After;
import org.junit.Test;

public class BSmartPhoneInterfaceTest
{
  BScheduledBooleanMeter lights = new BScheduledBooleanMeter(), heat = new BScheduledBooleanMeter();
  TestStation station = new TestStation(lights, heat);

  @After public void stop() { station.stop(); }

  @Test public void tenantOverridesChosenMetersNowForChosenHours() throws Exception
  {
    // The clock is set to a fixed future time, and the expected override start is exactly this
    // time.
    BAbsTime now = BAbsTime.make(2030, BMonth.march, 5, 10, 0);
    Clock.setTime(now);
    TestStation.freeWebPort();
    BSmartPhoneInterface phone = new BSmartPhoneInterface();
    // The servlet name is the path the requests below use.
    phone.set(BSmartPhoneInterface.servletName, BString.make("phone"));
    station.station.add("phone", phone);
    station.start();
    station.suite.addUser(BString.make("ann"));
    BUserService.getService().getUser("ann").setPassword(BPassword.make("pw"));

    // web returns the status at index 0 and the body at index 1. The page lists the meters as
    // meter0 and meter1.
    String page = web("ann:pw", "/phone", null)[1];
    assertTrue(page.contains("value=\"meter0\"") && page.contains("value=\"meter1\""));

    // The form token from the page must go with a post: without it the answer is 403 and no event
    // is made.
    String token = "&token=" + TestStation.token(page);
    assertEquals("403", web("ann:pw", "/phone", "meter=meter1&duration=2")[0]);
    assertEquals(0, heat.getFutureEvents().length);
    // meter1 is the heat meter. It gets one event from now to two hours on, and lights gets none.
    page = web("ann:pw", "/phone", "meter=meter1&duration=2" + token)[1];
    assertTrue(page.contains("Successfully Overrode") && page.contains("2 Hours"));
    assertEquals(0, lights.getFutureEvents().length);
    BOverrideEvent e = heat.getFutureEvents()[0];
    assertEquals(now, e.getStart());
    assertEquals(now.add(BRelTime.makeHours(2)), e.getEnd());

    // A missing meter or a missing duration each returns a message, and no override is made.
    assertTrue(web("ann:pw", "/phone", "duration=2" + token)[1].contains("No overrides were selected."));
    assertTrue(web("ann:pw", "/phone", "meter=meter0" + token)[1].contains("No duration was choosen."));
    assertEquals(0, lights.getFutureEvents().length);
  }
}
