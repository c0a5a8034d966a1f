package com.syravex.demo;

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
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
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
 * after each poll that changes them. A line "slot=value" on standard input sets a suite property,
 * e.g. "fee1=25"; a line with a suite action's name invokes it as the owner, e.g. "invoice".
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
    heating.getRateSchedule().setDefaultOutput(new BStatusNumeric(0.25, BStatus.ok));
    suite.add("Heating", heating);
    suite.add("Water", new BNumericMeter());
    suite.setFee1(10);
    suite.setTaxRate(0.1);
    billing.setInvoiceFrom((BEmailAddress)BEmailAddress.NULL.decodeFromString("owner@example.com"));
    suite.setEmailRecipients((BEmailAddressList)BEmailAddressList.NULL.decodeFromString("tenant@example.com"));

    station.add("tenant", new BTenantServlet());
    BSmartPhoneInterface phone = new BSmartPhoneInterface();
    station.add("phone", phone);
    phone.set(BSmartPhoneInterface.servletName, BString.make("phone"));

    Sys.startStation(station);

    billing.addUser(BString.make("owner"));
    suite.addUser(BString.make("tenant"));
    BUserService users = BUserService.getService();
    users.getUser("owner").setPassword(BPassword.make("owner"));
    users.getUser("tenant").setPassword(BPassword.make("tenant"));

    String web = "http://127.0.0.1:" + System.getProperty("baja.webPort", "8080");
    System.out.println("Demo station started in " + Sys.getStationHome());
    System.out.println("Tenant pages: " + web + "/tenant  (login tenant / tenant)");
    System.out.println("Phone page:   " + web + "/phone   (login tenant / tenant)");
    System.out.println("Owner login:  owner / owner");
    System.out.println("Type slot=value to set a suite property (e.g. fee1=25), or an action's name to invoke it");
    System.out.println("(e.g. invoice, autoInvoiceNow, overrideAllNow); Ctrl-C stops.");

    BUser owner = users.getUser("owner");
    Context asOwner = new Context()
    {
      public BFacets getFacets() { return BFacets.NULL; }
      public BUser getUser() { return owner; }
    };
    Thread input = new Thread(() -> readSettings(suite, asOwner), "Demo input");
    input.setDaemon(true);
    input.start();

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
        int eq = line.indexOf('=');
        Slot s = suite.getSlot((eq < 0 ? line : line.substring(0, eq)).trim());
        if (s instanceof Action)
          System.out.println(line.trim() + ": " + suite.invoke((Action)s, suite.getActionParameterDefault((Action)s), cx));
        else if (s instanceof Property && eq > 0)
          suite.set((Property)s, (BSimple)((BSimple)suite.get((Property)s)).decodeFromString(line.substring(eq + 1).trim()));
        else
          System.out.println("Unknown slot: " + line);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
