package com.syravex.tenant;

import com.syravex.tenant.util.BTbsPollScheduler;
import com.tridium.platform.BSystemPlatformService;

import javax.baja.category.BCategoryService;
import javax.baja.email.BEmailService;
import javax.baja.history.BHistoryService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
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
  /** The station folder (licences, outbox): a fresh one under target/ unless a test sets it. */
  public java.io.File home = new java.io.File("target/stations/s" + System.nanoTime()).getAbsoluteFile();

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

  /**
   * Whether the billing service's poll scheduler runs. Off, the station polls nothing by itself, so a
   * test that polls by hand and moves the clock has no poll on another thread racing it.
   */
  public boolean polling;

  public TestStation start() throws Exception
  {
    Sys.stopStation();
    if (!polling) billing.setPollScheduler(new BTbsPollScheduler() { public void started() {} });
    System.setProperty("baja.stationHome", home.getPath());
    Sys.startStation(station);
    return this;
  }

  /** Stops the station and puts the clock back on real time. */
  public void stop()
  {
    Sys.stopStation();
    Clock.setTime(null);
  }

  /** The folders of the messages the email service wrote, in name order. */
  public java.io.File[] outbox()
  {
    java.io.File[] m = new java.io.File(home, "outbox").listFiles();
    if (m == null) return new java.io.File[0];
    java.util.Arrays.sort(m);
    return m;
  }

  /** A call context of the user with this name, added to the user service. */
  public javax.baja.sys.Context as(String name)
  {
    javax.baja.user.BUser u = new javax.baja.user.BUser();
    ((BComponent)services.get("UserService")).add(name, u);
    return new javax.baja.sys.Context()
    {
      public javax.baja.sys.BFacets getFacets() { return javax.baja.sys.BFacets.NULL; }
      public javax.baja.user.BUser getUser() { return u; }
    };
  }

  /** Waits up to ten seconds for the condition. */
  public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException
  {
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
    return condition.getAsBoolean();
  }

  /** Serves the web on a free port of 127.0.0.1; the server starts with the station's first servlet. */
  public static void freeWebPort() throws java.io.IOException
  {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()))
    {
      System.setProperty("baja.webPort", String.valueOf(s.getLocalPort()));
    }
  }

  /** Keeps the cookies of the web requests, as a browser does. */
  static final java.net.http.HttpClient client = java.net.http.HttpClient.newBuilder().version(java.net.http.HttpClient.Version.HTTP_1_1)
    .cookieHandler(new java.net.CookieManager()).build();

  /** The anti-forgery token in a page's forms or links. */
  public static String token(String page)
  {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("token['\"]? value=['\"]([^'\"]+)|token=([^&']+)").matcher(page);
    if (!m.find()) throw new AssertionError("No token in " + page);
    return m.group(1) != null ? m.group(1) : m.group(2);
  }

  /** Sends a request with basic login "user:password"; a form makes it a POST. Returns {status, body}. */
  public static String[] web(String login, String path, String form) throws Exception
  {
    java.net.http.HttpRequest.Builder b = java.net.http.HttpRequest.newBuilder(java.net.URI.create("http://127.0.0.1:" + System.getProperty("baja.webPort") + path))
      .header("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(login.getBytes()));
    if (form != null)
      b.header("Content-Type", "application/x-www-form-urlencoded").POST(java.net.http.HttpRequest.BodyPublishers.ofString(form));
    java.net.http.HttpResponse<String> r = client.send(b.build(), java.net.http.HttpResponse.BodyHandlers.ofString());
    return new String[] { String.valueOf(r.statusCode()), r.body() };
  }
}
