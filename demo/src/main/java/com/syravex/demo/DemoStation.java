/*
 * Builds a station tree in code, starts it, then runs two loops: the main thread prints the suite
 * totals once a second when their text changes, while a daemon thread reads console lines and
 * applies them to the suite. Everything is added and configured before Sys.startStation; users are
 * added only after start through the billing and suite addUser actions, and their passwords are
 * then set through the user service, which needs those users to exist. Console actions run under a
 * context carrying the owner user.
 */
package com.syravex.demo;

import com.syravex.tenant.BMeter;
import com.syravex.tenant.BNumericMeter;
import com.syravex.tenant.BRatedScheduledMeter;
import com.syravex.tenant.BScheduledMeter;
import com.syravex.tenant.BSmartPhoneInterface;
import com.syravex.tenant.BSuite;
import com.syravex.tenant.BTenantBilling;
import com.syravex.tenant.BTenantServlet;
import com.tridium.platform.BSystemPlatformService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.baja.category.BCategoryService;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.history.BHistoryService;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * A demo station: the host's part only. It mounts the services the module needs, a billing
 * service with one suite of three meters, the tenant web servlet and the phone page, adds an
 * owner and a tenant through the module's addUser actions, starts, and prints the suite's totals
 * after each poll that changes them. A line "slot=value" on standard input sets a property below the
 * suite, e.g. "fee1=25" or a meter's input "Water/meterIn=130"; a line with an action's name invokes
 * it as the owner, with the value after '=' as its argument, e.g. "invoice" or "addUser=ann".
 */
public class DemoStation
{
  public static void main(String[] args) throws Exception
  {
    BComponent station = new BComponent();
    BComponent services = new BComponent();
    station.add("Services", services);
    services.add("PlatformService", new BSystemPlatformService());
    services.add("UserService", new BUserService());
    services.add("CategoryService", new BCategoryService());
    services.add("HistoryService", new BHistoryService());
    services.add("EmailService", new BEmailService());
    BTenantBilling billing = new BTenantBilling();
    services.add("TenantBilling", billing);

    BSuite suite = new BSuite();
    billing.add("Suite100", suite);
    suite.add("Lights", new BScheduledMeter());
    BRatedScheduledMeter heating = new BRatedScheduledMeter();
    // Heating's rate comes from its rate schedule, which outputs 0.25 with status ok by default.
    heating.getRateSchedule().setDefaultOutput(new BStatusNumeric(0.25, BStatus.ok));
    suite.add("Heating", heating);
    BNumericMeter water = new BNumericMeter();
    water.setRateIn(new BStatusNumeric(0.5));
    suite.add("Water", water);
    // Each meter's title is its slot name, so the meters show as Lights, Heating and Water.
    for (BMeter meter : suite.getMeters()) meter.setTitle(meter.getName());
    suite.setFee1(10);
    suite.setTaxRate(0.1);
    billing.setInvoiceFrom((BEmailAddress)BEmailAddress.NULL.decodeFromString("owner@example.com"));
    suite.setEmailRecipients((BEmailAddressList)BEmailAddressList.NULL.decodeFromString("tenant@example.com"));

    station.add("tenant", new BTenantServlet());
    BSmartPhoneInterface phone = new BSmartPhoneInterface();
    station.add("phone", phone);
    // The servlet name is set through its property, matching the /phone address printed below.
    phone.set(BSmartPhoneInterface.servletName, BString.make("phone"));

    Sys.startStation(station);

    billing.addUser(BString.make("owner"));
    suite.addUser(BString.make("tenant"));
    BUserService users = BUserService.getService();
    // getUser finds the users made by the two addUser calls above, so these lines must follow
    // them.
    users.getUser("owner").setPassword(BPassword.make("owner"));
    users.getUser("tenant").setPassword(BPassword.make("tenant"));

    // The web port comes from the baja.webPort system property, 8080 when unset.
    String web = "http://127.0.0.1:" + System.getProperty("baja.webPort", "8080");
    System.out.println("Demo station started in " + Sys.getStationHome());
    System.out.println("Tenant pages: " + web + "/tenant  (login tenant / tenant)");
    System.out.println("Phone page:   " + web + "/phone   (login tenant / tenant)");
    System.out.println("Owner login:  owner / owner");
    System.out.println("Type slot=value to set a suite property (e.g. fee1=25) or a meter's input (e.g. Water/meterIn=130),");
    System.out.println("or an action's name to invoke it, with =value for its argument (e.g. invoice, addUser=ann,");
    System.out.println("overrideAllNow=2); Ctrl-C stops.");

    BUser owner = users.getUser("owner");
    // Actions run from the console use this context, so they act as the owner user, with no
    // facets.
    Context asOwner = new Context()
    {
      public BFacets getFacets() { return BFacets.NULL; }
      public BUser getUser() { return owner; }
    };
    Thread input = new Thread(() -> readSettings(suite, asOwner), "Demo input");
    // As a daemon, the input thread never keeps the JVM running; the endless loop below does,
    // until Ctrl-C.
    input.setDaemon(true);
    input.start();

    // last starts empty and totals never is, so the first pass always prints.
    String last = "";
    while (true)
    {
      String totals = "fees " + suite.getCurrentFees() + ", total " + suite.getCurrentTotal();
      if (!totals.equals(last)) System.out.println("Suite100 polled: " + totals);
      last = totals;
      Thread.sleep(1000);
    }
  }

  private static void readSettings(BSuite suite, Context cx)
  {
    try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in)))
    {
      for (String line; (line = in.readLine()) != null;)
      {
        try
        {
          int eq = line.indexOf('=');
          // With no '=', eq is -1, so path and value are both the whole line and the eq > 0 checks
          // below ignore value; for "Water/meterIn=130", eq is 13, path is "Water/meterIn" and
          // value is "130".
          String path = (eq < 0 ? line : line.substring(0, eq)).trim(), value = line.substring(eq + 1).trim();
          int slash = path.lastIndexOf('/');
          // A path with '/' names a component below the suite, here slot:Water resolved from the
          // suite; a bad path throws and is reported below.
          BComponent c = slash < 0 ? suite : (BComponent)BOrd.make("slot:" + path.substring(0, slash)).get(suite);
          // An unknown name gives no slot, which matches none of the branches and ends at "Unknown
          // slot".
          Slot s = c.getSlot(path.substring(slash + 1));
          BValue cur = s instanceof Property ? c.get((Property)s) : null;
          if (s instanceof Action)
          {
            // Without '=' the action gets its default argument; with one, the text is decoded
            // through that default's type.
            BValue arg = c.getActionParameterDefault((Action)s);
            if (eq > 0) arg = (BValue)((BSimple)arg).decodeFromString(value);
            System.out.println(line.trim() + ": " + c.invoke((Action)s, arg, cx));
          }
          else if (cur instanceof BStatusValue && eq > 0)
          {
            // A status value, such as a meter's input, takes the text as its value, with status ok as a device gives it.
            BStatusValue v = (BStatusValue)cur.newCopy();
            // The copy is decoded and marked ok before it replaces the property in one set, so the
            // live value is never changed piecemeal.
            v.set(v.getValueProperty(), (BValue)((BSimple)v.getValueValue()).decodeFromString(value));
            v.setStatus(BStatus.ok);
            c.set((Property)s, v);
          }
          else if (s instanceof Property && eq > 0)
            c.set((Property)s, (BSimple)((BSimple)cur).decodeFromString(value));
          else
            System.out.println("Unknown slot: " + line);
        }
        catch (Exception e)
        {
          // Any failure is printed against its line, and the loop goes on to the next line.
          System.out.println(line.trim() + ": " + e);
        }
      }
    }
    catch (Exception e)
    {
      // A failure of standard input ends only this thread; the station and the polling loop keep
      // running.
      e.printStackTrace();
    }
  }
}
