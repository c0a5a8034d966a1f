package com.syravex.tenant;

import com.tridium.platform.BSystemPlatformService;

import javax.baja.category.BCategoryService;
import javax.baja.email.BEmailService;
import javax.baja.history.BHistoryService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;

/**
 * Mounts a station with the services the module uses and a billing service holding one suite,
 * starts it to steady state, and stops it again.
 */
public class TestStation
{
  public final BComponent station = new BComponent();
  public final BComponent services = new BComponent();
  public final BTenantBilling billing = new BTenantBilling();
  public final BSuite suite = new BSuite();

  public TestStation(BMeter... meters)
  {
    station.add("Services", services);
    services.add("PlatformService", new BSystemPlatformService());
    services.add("UserService", new BUserService());
    services.add("CategoryService", new BCategoryService());
    services.add("HistoryService", new BHistoryService());
    services.add("EmailService", new BEmailService());
    services.add("TenantBilling", billing);
    billing.add("Suite100", suite);
    for (int i = 0; i < meters.length; i++) suite.add("meter" + i, meters[i]);
  }

  public TestStation start() throws Exception
  {
    Sys.stopStation();
    Sys.startStation(station);
    return this;
  }

  public void stop() { Sys.stopStation(); }

  /** Waits up to ten seconds for the condition. */
  public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException
  {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
    return condition.getAsBoolean();
  }
}
