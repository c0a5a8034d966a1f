/*
 * Tests the billing service as a running station service. It checks that the service polls its
 * suites' totals on its own poll scheduler and that posted work runs on its thread pool. It also
 * checks that errors are emailed to the error list, falling back to a system message when emailing
 * fails, and that override notifications go out only when enabled. Sent mail is read back from the
 * email service's outbox folders under the station home.
 */
package com.syravex.tenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syravex.tenant.util.BTbsObject;
import com.syravex.tenant.util.PollScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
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
    // Lets the real poll scheduler run, so the totals change only as polls arrive on another
    // thread and are waited for with `await`.
    station.polling = true;
    station.start();
    assertSame(station.billing, Sys.getService(BTenantBilling.TYPE));
    // 11 is fee 10 × 1.1 with the 0.1 tax rate. Fees alone stay 10.
    assertTrue(TestStation.await(() -> Math.abs(station.suite.getCurrentTotal() - 11.0) < 1e-9));
    assertEquals(10.0, station.suite.getCurrentFees(), 1e-9);

    // A fee changed while running shows after the next poll.
    station.suite.setFee2(5);
    // 16.5 is (10 + 5) × 1.1, so a fee added while running must be picked up by a later poll.
    assertTrue(TestStation.await(() -> Math.abs(station.suite.getCurrentTotal() - 16.5) < 1e-9));
  }

  @Test public void aPollSchedulerRestartedWhileItsThreadSleepsPollsOnOneThread() throws Exception
  {
    Set<Thread> threads = Collections.synchronizedSet(new HashSet<>());
    // Stopped after 100 ms and restarted at once, so the restart happens soon after the first
    // start.
    PollScheduler scheduler = new PollScheduler("test", 400);
    scheduler.subscribe(new BTbsObject() { public void poll() { threads.add(Thread.currentThread()); } });
    scheduler.start();
    Thread.sleep(100);
    scheduler.stop();
    // Only threads that poll after the restart are counted. Over the next second exactly one may
    // appear, so any earlier thread must not keep polling beside the new one.
    threads.clear();
    scheduler.start();
    Thread.sleep(1000);
    scheduler.stop();
    assertEquals(1, threads.size());
  }

  @Test public void runsPostedWorkOnItsThreadPool() throws Exception
  {
    station.start();
    String[] thread = new String[1];
    // Posted work records the name of the thread it runs on. A config failure sets a message, and
    // the posted clearMessage action is expected to clear it again.
    station.billing.enqueue(() -> thread[0] = Thread.currentThread().getName());
    station.billing.configFail("broken");
    station.billing.post(BTenantBilling.clearMessage, null, null);
    assertTrue(TestStation.await(() -> thread[0] != null && !station.billing.getMessageEnabled()));
    assertEquals("TBS Thread", thread[0]);
    assertEquals("", station.billing.getMessage());
  }

  static String message(File folder) throws Exception
  {
    // Each outbox entry is a folder that holds its mail text in message.txt.
    return new String(Files.readAllBytes(new File(folder, "message.txt").toPath()));
  }

  @Test public void emailsErrorsToTheErrorListElseShowsASystemMessage() throws Exception
  {
    station.billing.setErrorEmail((BEmailAddressList)BEmailAddressList.NULL.decodeFromString("admin@example.com"));
    station.suite.setTenantName("Acme");
    station.suite.setFee1(10);
    station.start();
    // With no invoice recipients, invoicing is expected to mail an error report to the error list
    // and leave no system message.
    station.suite.autoInvoiceNow();
    File[] sent = station.outbox();
    assertEquals(1, sent.length);
    String mail = message(sent[0]);
    assertTrue(mail, mail.contains("To: admin@example.com\n") && mail.contains("Subject: Tenant Billing Error"));
    assertTrue(mail, mail.contains("Tenant: Acme\nMessage: Emailing invoice") && mail.contains("has no email recipients"));
    assertTrue(!station.billing.getMessageEnabled());

    // With the email service gone, the error report cannot be sent, so the failure is expected to
    // show as an enabled system message instead.
    station.services.remove("EmailService");
    station.suite.autoInvoiceNow();
    assertEquals("Failure emailing error report, contact tech support!", station.billing.getMessage());
    assertTrue(station.billing.getMessageEnabled());
  }

  @Test public void sendsOverrideNotificationsWhenAskedTo() throws Exception
  {
    BScheduledBooleanMeter meter = new BScheduledBooleanMeter();
    station.suite.add("meter", meter);
    station.suite.setAccount("Unit 7");
    station.billing.setInvoiceFrom((BEmailAddress)BEmailAddress.NULL.decodeFromString("owner@example.com"));
    station.start();
    BOverrideEvent event = new BOverrideEvent();
    event.setStart(BAbsTime.make(2031, BMonth.may, 2, 10, 0));
    event.setEnd(BAbsTime.make(2031, BMonth.may, 2, 12, 0));
    event.setUser("tenant1");
    station.suite.overrideAll(event);
    // Notifications are off by default, so the first override sends nothing.
    assertEquals(0, station.outbox().length);

    station.billing.setSendOverrideNotifications(true);
    // Once enabled, the same override is expected to mail the invoice-from address. The subject
    // and body carry the suite name, the account as location, and the start time.
    station.suite.overrideAll(event);
    File[] sent = station.outbox();
    assertEquals(1, sent.length);
    String mail = message(sent[0]);
    assertTrue(mail, mail.contains("To: owner@example.com\n") && mail.contains("Subject: Scheduled Override Suite100/Unit 7"));
    assertTrue(mail, mail.contains("Location: Unit 7\nTenant: Suite100\nStart: 02-May-2031 10:00"));
  }
}
