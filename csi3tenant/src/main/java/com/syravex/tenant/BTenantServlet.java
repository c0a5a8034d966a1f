/*
 * Serves a tenant portal. Each request is checked against the servlet's enabled flag and against
 * the user's home page, which must resolve to a BSuite. Any action named by the op parameter is
 * then carried out, and one of three HTML pages is written. Actions schedule override events on
 * the suite's scheduled meters, delete such events, update the logged-in user's profile, or log
 * out, and every action except logout must carry the per-session token that the pages embed in
 * their forms and links. Each page is written as printBegin, then its body, then printEnd. A
 * per-request TenantContext carries the suite, the page and any queued messages from the action
 * step into the page header.
 */
package com.syravex.tenant;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.timezone.TimeZoneDatabase;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Three of the properties below change the pages: selectAllByDefault pre-checks every meter box,
 * autoLogout sets a client-side timer that sends the browser to the logout action (zero or less
 * turns the timer off), and showTimezone adds the zone picker to the override and profile pages.
 */
public class BTenantServlet extends BWebServlet
{
  
  /*-
  class BTenantServlet
  {
    properties:
      [new Property{ default="tenant"; }]
      servletName: BString
      
      [new Property{ default=true; }]
      selectAllByDefault: boolean
      
      [new Property{ default=BRelTime(minutes=15); }]
      autoLogout: BRelTime
      
      [new Property{ default=true; }]
      showTimezone: boolean
  }
   -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "servletName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code servletName} property.
   */
  public static final Property servletName = newProperty(0, "tenant", null);

  ////////////////////////////////////////////////////////////////
  // Property "selectAllByDefault"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code selectAllByDefault} property.
   * @see #getSelectAllByDefault
   * @see #setSelectAllByDefault
   */
  public static final Property selectAllByDefault = newProperty(0, true, null);

  /**
   * Get the {@code selectAllByDefault} property.
   * @see #selectAllByDefault
   */
  public boolean getSelectAllByDefault() { return getBoolean(selectAllByDefault); }
  
  /**
   * Set the {@code selectAllByDefault} property.
   * @see #selectAllByDefault
   */
  public void setSelectAllByDefault(boolean v) { setBoolean(selectAllByDefault, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "autoLogout"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code autoLogout} property.
   * @see #getAutoLogout
   * @see #setAutoLogout
   */
  public static final Property autoLogout = newProperty(0, BRelTime.makeMinutes(15), null);

  /**
   * Get the {@code autoLogout} property.
   * @see #autoLogout
   */
  public BRelTime getAutoLogout() { return (BRelTime)get(autoLogout); }
  
  /**
   * Set the {@code autoLogout} property.
   * @see #autoLogout
   */
  public void setAutoLogout(BRelTime v) { set(autoLogout, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "showTimezone"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code showTimezone} property.
   * @see #getShowTimezone
   * @see #setShowTimezone
   */
  public static final Property showTimezone = newProperty(0, true, null);

  /**
   * Get the {@code showTimezone} property.
   * @see #showTimezone
   */
  public boolean getShowTimezone() { return getBoolean(showTimezone); }
  
  /**
   * Set the {@code showTimezone} property.
   * @see #showTimezone
   */
  public void setShowTimezone(boolean v) { setBoolean(showTimezone, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * @return the type information for instances of this class
   */
  public Type getType() { return TYPE; }
  
  // Cached class references used for type loading and child lookup
  static Class tenantServletClass;
  /**
   * Lazily filled cache of the IScheduledMeter class, passed to getChildren to pick the suite's
   * scheduled meters; both page writers fill it on first use.
   */
  static Class scheduledMeterClass;
  
  /**
   * Type information for instances of this class
   */
  public static final Type TYPE;
  /**
   * Resolves the Type once, when the class is loaded, so getType can return the same object for
   * every instance.
   */
  static
  {
    Class c = tenantServletClass;
    // loadClass names the array type and returns its component type, so the cached value is
    // BTenantServlet itself.
    if (c == null)
      c = tenantServletClass = loadClass("[Lcom.syravex.tenant.BTenantServlet;", false);
    TYPE = Sys.loadType(c);
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final String PAGE_EVENT_SCHEDULE    = "es";
  /**
   * "lo" also names the logout action, but page codes travel in the pg parameter and action codes
   * in op, so the two never collide.
   */
  public static final String PAGE_LOGGED_OUT        = "lo";
  public static final String PAGE_MY_PROFILE        = "mp";
  public static final String PAGE_SYSTEM_OVERRIDE   = "so";

  /**
   * Action codes are read from the op parameter by processActions; any other value falls through
   * and does nothing.
   */
  public static final String ACTION_DELETE_EVENT    = "de";
  public static final String ACTION_LOGOUT          = "lo";
  public static final String ACTION_SYSTEM_OVERRIDE = "so";
  public static final String ACTION_UPDATE_USER     = "uu";
  
  /**
   * Returned by getIcon for this servlet.
   */
  private static final BIcon icon = BIcon.std("web.png");
  
  /**
   * Parses the date field of the override form, whose picker is set to the matching mmmddyyyy
   * layout; parsing is wrapped in synchronized because SimpleDateFormat keeps mutable state
   * between calls.
   */
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-dd-yyyy");
  /**
   * Facets used to print event start and end times on the schedule page, with the zone name
   * appended.
   */
  private static final BFacets bajaFormat = BFacets.make("timeFormat", "MMM-DD-YYYY h:mma z");
  
  /**
   * Lives for a single request: service creates it, fills suite and page, and passes it through
   * processActions and the page writers.
   */
  private class TenantContext
  {
    public BSuite suite;
    public WebOp op;
    public String page;
    public BUser user;
    /**
     * Created only when the first message is added, so a null list means there is nothing to show.
     */
    public ArrayList messages;
    
    TenantContext(WebOp op)
    {
      this.op = op;
    }
      
    public void addMessage(String msg)
    {
      if (messages == null)
        messages = new ArrayList();
      
      messages.add(msg);
    }
    
    /**
     * Returns null rather than an empty iterator when no message was added; printBegin uses that
     * null to skip the whole message box.
     */
    public Iterator getMessages()
    {
      if (messages == null)
        return null;
      
      return messages.iterator();
    }
      
    public HttpServletRequest getRequest()
    {
      return op.getRequest();
    }
    
    /**
     * The user's preferred zone is kept as the TimeZone facet on the user; without one, the
     * station's local zone is used.
     */
    public BTimeZone getTimeZone()
    {
      BTimeZone tz = (BTimeZone)op.getUser().getFacets().get("TimeZone");
      return (tz != null) ? tz : BTimeZone.getLocal();
    }
    
    public PrintWriter getWriter()
      throws Exception
    {
      return op.getWriter();
    }
    
    /**
     * Returns def when the request does not carry the parameter, which lets the profile update
     * keep an existing value for an absent field.
     */
    public String param(String name, String def)
    {
      String val = op.getRequest().getParameter(name);
      return (val == null) ? def : val;      
    }
    
    /**
     * BFacets.make returns a new facets value with TimeZone added or replaced, which is then set
     * back on the user; an equivalent zone leaves the user untouched.
     */
    public void setTimeZone(BTimeZone tz)
    {
      if (tz.equivalent(getTimeZone()))
        return;
      
      BUser user = op.getUser();
      BFacets curFacets = user.getFacets();
      user.setFacets(BFacets.make(curFacets, "TimeZone", tz));
    }  
  };
  
  public BIcon getIcon() { return icon; }

  /**
   * Order matters: the enabled check, the home-page check and the action step each end the request
   * early, and nothing is written until all three pass.
   */
  public void service(WebOp op)
    throws Exception
  {
    // If servlet is disabled nothing is available
    if (!getEnabled())
    {
      op.getResponse().sendError(HttpServletResponse.SC_GONE, "Disabled");
      return;
    }
    
    // The context holds only the WebOp until the suite and page are known.
    TenantContext ctx = new TenantContext(op);
    
    // Ensure logged-in user has access
    BComponent comp = (BComponent)op.getUser().getHomePage().get(this);
    // The user's home page is resolved relative to this servlet; any result that is not a BSuite,
    // including none, gets a 403.
    if (!(comp instanceof BSuite))
    {
      op.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN, "Tenant access only.");
      return;
    }
    
    ctx.suite = (BSuite)comp;
    // With no pg parameter the override page is shown.
    ctx.page = ctx.param("pg", PAGE_SYSTEM_OVERRIDE);
    
    // Process actions
    if (!processActions(ctx))
      return;
    
    // Construct response 
    op.getResponse().setContentType("text/html");

    // Any page code other than es and mp, including lo, renders the override page.
    if (ctx.page.equals(PAGE_EVENT_SCHEDULE))
      printEventsPage(ctx);
    else if (ctx.page.equals(PAGE_MY_PROFILE))
      printProfilePage(ctx);
    else
      printOverridePage(ctx);
  } 
  
  /**
   * Returns false when the response has already been completed (a token error or the logout
   * redirect), so service must not write a page. Returns true when a page should still be
   * rendered, with any outcome queued as a message on the context.
   */
  protected boolean processActions(TenantContext ctx)
    throws Exception
  {
    HttpServletRequest req = ctx.getRequest();
    String action = req.getParameter("op");
    String strVal;
    
    // A plain page view carries no op and goes straight to rendering.
    if (action == null)
      return true;
    
    // Every action but logout must carry the session's token, so another site cannot make one
    if (!action.equals(ACTION_LOGOUT) && !getToken(req).equals(req.getParameter("token")))
    {
      ctx.op.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN, "Invalid request token.");
      return false;
    }
    
    // Logout is exempt from the token check above, which is why the bare ?op=lo links and the
    // auto-logout script can end the session.
    if (action.equals(ACTION_LOGOUT))
    {
      // Expire all cookies at the root path and end the session, then redirect to the servlet root
      HttpServletResponse resp = ctx.op.getResponse();
      Cookie[] cookies = req.getCookies();
      if (cookies != null)
      {
        // Each cookie is sent back with max age 0 on path "/", which tells the browser to drop it.
        for (int i = cookies.length; --i >= 0; )
        {
          cookies[i].setMaxAge(0);
          cookies[i].setPath("/");
          resp.addCookie(cookies[i]);
        }
      }
      HttpSession session = req.getSession(false);
      if (session != null)
        session.invalidate();
      
      // After the redirect nothing else may be written, hence the false return.
      resp.sendRedirect("/" + getServletName());
        
      return false;
    }
    else if (action.equals(ACTION_SYSTEM_OVERRIDE))
    {
      // Get date
      strVal = req.getParameter("date");
      // The literal "Today" keeps the current date; any other value must match the MMM-dd-yyyy
      // layout or parse throws.
      Date dt = new Date();
      if (!strVal.equalsIgnoreCase("Today"))
        synchronized (dateFormat) { dt = dateFormat.parse(strVal); }
      
      // Get optional timezone
      String tz = req.getParameter("tz");

      // Start time
      strVal = req.getParameter("start_hour");
      String start_minute = req.getParameter("start_minute");
      String start_ampm = req.getParameter("start_ampm");

      BAbsTime timeStart = BAbsTime.make(dt.getTime());
      // The form sends a 1 to 12 hour plus AM or PM, converted here to 0 to 23. For example, 3 PM
      // becomes 15, 12 PM stays 12 and 12 AM becomes 0.
      int hour = Integer.parseInt(strVal);
      if (start_ampm.equalsIgnoreCase("PM"))
      {
        if (hour < 12)
          hour += 12;
      }
      else if (hour == 12)
      {
        hour = 0;
      }
      
      // A tz parameter, present only when the zone picker is shown, overrides the user's preferred
      // zone for this override.
      BTimeZone timezone = ctx.getTimeZone();
      if (tz != null)
        timezone = BTimeZone.getTimeZone(tz);
      
      // Year, month and day come from the chosen date; hour and minute come from the form, with
      // seconds and milliseconds at zero, in the chosen zone.
      timeStart = BAbsTime.make(timeStart.getYear(),
          timeStart.getMonth(),
          timeStart.getDay(),
          hour,
          Integer.parseInt(start_minute),
          0, 0, timezone);

      // End time
      strVal = req.getParameter("end_hour");
      String end_minute = req.getParameter("end_minute");
      String end_ampm = req.getParameter("end_ampm");
      BAbsTime timeEnd = BAbsTime.make(dt.getTime());
      
      // Same 12-hour to 24-hour conversion as for the start time.
      hour = Integer.parseInt(strVal);
      if (end_ampm.equalsIgnoreCase("PM"))
      {
        if (hour < 12)
          hour += 12;
      }
      else if (hour == 12)
      {
        hour = 0;
      }
      
      timeEnd = BAbsTime.make(timeEnd.getYear(),
          timeEnd.getMonth(),
          timeEnd.getDay(),
          hour,
          Integer.parseInt(end_minute),
          0, 0, timezone);
      
      // An end earlier than the start is read as crossing midnight. For example, start 11 PM
      // (23:00) and end 1 AM (01:00) move the end to 01:00 on the following day.
      if (timeEnd.isBefore(timeStart))
        timeEnd = timeEnd.nextDay();
      
      // Create override events
      String[] meterIds = req.getParameterValues("meter");
      if (meterIds == null)
      {
        ctx.addMessage("No systems were selected");
        return true;
      }
      IScheduledMeter meter;
      // Each selected meter gets its own event object, stamped with the acting user's username.
      for (int i = meterIds.length; --i >= 0;)
      {
        // Each ord is resolved against this servlet; every meter whose tenant is not the caller's
        // suite is skipped.
        meter = (IScheduledMeter)BOrd.make(meterIds[i]).get(this);
        // Only the meters of the tenant's own suite are overridden
        if (meter.asMeter().getTenant() != ctx.suite)
          continue;

        BOverrideEvent newEvent = new BOverrideEvent();
        newEvent.setStart(timeStart);
        newEvent.setEnd(timeEnd);
        newEvent.setUser(ctx.op.getUser().getUsername());
        meter.doOverride(newEvent, ctx.op);
      };
     
      // This message is added once after the loop, whether or not any meter was skipped.
      ctx.addMessage("Override scheduled");
      
      return true;
    }
    else if (action.equals(ACTION_DELETE_EVENT))
    {
      // Each evt value is an event handle ord from the trash-can links on the events page.
      String[] eventIds = req.getParameterValues("evt");
      for (int i = 0; i < eventIds.length; i++)
      {
        BOverrideEvent event = (BOverrideEvent)BOrd.make(eventIds[i]).get(this);
        // Only the events below the tenant's own suite are deleted
        BComplex parent = event.getParent();
        // Walks up the ancestor chain; reaching null means the event is not under this tenant's
        // suite, so it is left alone.
        while (parent != null && parent != ctx.suite)
          parent = parent.getParent();
        if (parent == null)
          continue;
        // The event is removed from its direct parent, which may sit several levels below the
        // suite. One success message is queued per removed event.
        event.getParent().asComponent().remove(event);
        
        ctx.addMessage("Event successfully deleted");
      }
      
      return true;
    }
    else if (action.equals(ACTION_UPDATE_USER))
    {
      // Password
      String password = ctx.param("pass", "");      
      // Absent fields default to empty strings, so a password is changed only when both boxes were
      // sent with the same value.
      if (!password.equals(ctx.param("confirm", "")))
      {
        ctx.addMessage("Passwords do not match");
        return true;
      }
           
      // Get working user
      BUser user = ctx.op.getUser();  
      
      // Set new password if present
      if (!password.equals("placeholder"))
        user.setPassword(BPassword.make(password));
      
      // Set full name
      user.setFullName(ctx.param("full", user.getFullName()));
      
      // Set email
      user.setEmail(ctx.param("email", user.getEmail()));
      
      // Set mobile phone, if the user has one
      if (user.get("cellPhoneNumber") != null)
        user.set("cellPhoneNumber", BString.make(ctx.param("cell", "")));
	  
      ctx.addMessage(user.getUsername() + " successfully updated");
      
      // Set timezone
      String tz = req.getParameter("tz");
      // The zone is changed only when the form carried a picker; setTimeZone ignores an equivalent
      // zone.
      if (tz != null)
        ctx.setTimeZone(BTimeZone.getTimeZone(tz));
    }
    
    // The update branch and an unknown action both reach here, and the page is still rendered.
    return true;
  }
  
  /**
   * These helpers express a time, now or a given instant, in the given zone without changing the
   * instant.
   */
  static BAbsTime getTime(BTimeZone tz)
  {
    return BAbsTime.make(System.currentTimeMillis(), tz);
  }
  
  static BAbsTime getTime(long millis, BTimeZone tz)
  {
    return BAbsTime.make(millis, tz);
  }
  
  static BAbsTime getTime(BAbsTime t, BTimeZone tz)
  {
    return getTime(t.getMillis(), tz);
  }
  
  /**
   * The anti-forgery token of the request's session, made on first use. Pages put it in their
   * forms and links, and an action is taken only when it comes back.
   */
  static String getToken(HttpServletRequest req)
  {
    // getSession() creates a session if none exists, so the first page view stores a new random
    // UUID. Later calls in the same session return that stored value until the session is
    // invalidated.
    HttpSession session = req.getSession();
    String token = (String)session.getAttribute("csi3tenant.token");
    if (token == null)
      session.setAttribute("csi3tenant.token", token = UUID.randomUUID().toString());
    return token;
  }
  
  private static BTimeZone[] timezones;
  
  /**
   * Built on first call and kept for the life of the class; later calls return the same array.
   */
  static BTimeZone[] getTimeZones()
  {
    if (timezones == null)
    {
      BTimeZone[] zones = TimeZoneDatabase.get().getTimeZones();
      // Zones are ordered by id, so the picker lists them alphabetically.
      Arrays.sort(zones, new Comparator() 
          {
            public final int compare(Object o1, Object o2)
            {
              BTimeZone z1 = (BTimeZone)o1;
              BTimeZone z2 = (BTimeZone)o2;
                            
              return z1.getId().compareTo(z2.getId());
            }
          });
      
      timezones = zones;
    }

    return timezones;
  }
  
  /**
   * Writes everything up to the start of the page body: the head, the logo and tenant name, the
   * three navigation links with the current page in bold, and any queued messages.
   */
  private final void printBegin(TenantContext ctx)
    throws Exception
  {
    BSuite suite = ctx.suite;
    BTenantBilling owner = suite.getOwner();    
    PrintWriter out = ctx.getWriter();
    
    // Print header
    out.println("<html><head>");
    
    // Include various UI elements
    out.println("<link rel='stylesheet' type='text/css' href='/ord?module://csi3tenant/dtpicker/rfnet.css'/>");
    out.println("<script type='text/javascript' src='/ord?module://csi3tenant/dtpicker/datetimepicker_css.js'></script>");
    out.print(  "<script type='text/javascript'>");
    // The auto-logout timer sends the browser to the token-exempt logout action.
    out.println("function autoLogout() {window.location='?op=lo'}</script>");
    
    out.println("</head>");
    out.print(  "<body bgcolor='#ffffff' style='font-family: Verdana, Arial, Helvetica, sans-serif;font-style: normal;' ");
    
    // Auto logout
    long millis = getAutoLogout().getMillis();
    // For example, the default 15 minutes gives setTimeout a delay of 900000 milliseconds; zero or
    // less emits no timer.
    if (millis > 0)
    {
      out.print("onLoad=\"setTimeout('autoLogout()',");
      out.print(millis);
      out.print(")\"");
    }
    out.println("><center>");
    
    // Begin containing table
    out.println("<table border='0' cellspacing='2' cellpadding='5' width='800'>");

    // Begin header
    out.println("<tr><td><table border='0' width='100%'>");
    out.println("<tr valign='center'><td align='left'>");
    
    // Write element to download image from server
    out.println("<img src='/ord?" + owner.getOwnerLogo().toString(null));
    out.println("'/>");

    // Get name from, in order:
    //    tenant name
    //    account
    //    owner name
    //    default
    out.println("</td><td align='right' style='font-size: x-large'>");
    // Each fallback applies only when the previous name is empty. For example, a suite with no
    // tenant name but account "A12" shows "A12".
    String name = suite.getTenantName();
    if (name.length() == 0)
       name = suite.getAccount();

    if (name.length() == 0)
         name = owner.getOwnerName();
       
    if (name.length() == 0)
       name = "TenantEye";

    out.println(name);

    out.println("</td></tr></table></td></tr>");
    out.println("<tr><td bgcolor='#AFD775'>");
    out.println("<b><table border='0'> <tr><td>");
    if (ctx.page.equals(PAGE_SYSTEM_OVERRIDE))
      out.println("<a href='?pg=so'><b>System Override</b></a>");
    else
      out.println("<a href='?pg=so'>System Override</a>");

    out.println("|");
    if (ctx.page.equals(PAGE_EVENT_SCHEDULE))
      out.println("<a href='?pg=es'><b>Event Schedule</b></a>");
    else
      out.println("<a href='?pg=es'>Event Schedule</a>");
    
    out.println("|");
    if (ctx.page.equals(PAGE_MY_PROFILE))
      out.println("<a href='?pg=mp'><b>My Profile</b></a>");
    else
      out.println("<a href='?pg=mp'>My Profile</a>");
    out.println("</tr></table></b></td></tr>");
    
    // Page body
    out.println("<tr><td bgcolor='#95CBE9'>");
    
    // Messages are those queued by processActions during this same request.
    Iterator it = ctx.getMessages();        
    if (it != null)
    {
      out.println(  "<center><table border='0' cellpadding='10'>");
      out.println(    "<tr style='color: #B80028'><td><ul>");
      while (it.hasNext())
      {
        out.print("<li>");
        out.println(it.next().toString());
      }
      out.println(    "</ul></td></tr></table></center>");
    }
  }
  
  /**
   * Closes the tables that printBegin opened and adds a logout link.
   */
  private final void printEnd(TenantContext ctx)
    throws Exception
  {
    PrintWriter out = ctx.getWriter();
    
    // Finish page
    out.println("</td></tr><tr><td bgcolor='#ffffff'>");
    
    out.println("<center>");
    out.println("<a href='?op=lo'>Logout</a>");
    out.println("</center>");
 
    out.println("</td></tr>");
    out.println("</table></center></body></html>");
  }
  
  /**
   * The hidden pg value is es, so after an override is submitted the response shows the event
   * schedule rather than this form.
   */
  private final void printOverridePage(TenantContext ctx)
    throws Exception
  {
    printBegin(ctx);
    PrintWriter out = ctx.getWriter();
    out.println("<form action='' method='post'>");
    out.println(  "<input type='hidden' name='pg' value='es'/>");
    out.println(  "<input type='hidden' name='op' value='so'/>");
    out.println(  "<input type='hidden' name='token' value='" + getToken(ctx.getRequest()) + "'/>");
    out.println(  "<table border='0' cellpadding='10' width='100%'>");

    BSuite suite = ctx.suite; 
    // getChildren is given the cached IScheduledMeter class and returns the suite's children of
    // that kind as an array.
    IScheduledMeter[] sMeters = (IScheduledMeter[])suite.getChildren(scheduledMeterClass != null ? scheduledMeterClass : (scheduledMeterClass = loadClass("[Lcom.syravex.tenant.IScheduledMeter;", false)));

    int sMeters_len = sMeters.length;
    
    // Write meter checkboxes
    out.println("<tr><td><b>Systems</b></td><td>");
    
    for (int i = 0; i < sMeters.length; i++)
    {
      out.print(" <input type='checkbox' name='meter'");
      // A single meter is always pre-checked; with more than one, selectAllByDefault decides.
      if (getSelectAllByDefault() || sMeters_len == 1)
        out.print(" checked");

      out.print(" value='");
      out.print(sMeters[i].asMeter().getHandleOrd().toString(null));
      out.print("'/> ");
      out.print(sMeters[i].asMeter().getTitle());
      out.println("<br>");
    }

    // Write Date 
    out.println("</td></tr><tr><td><b>Date</b></td><td>");
    out.println("<input type='Text' readonly id='date' maxlength='25' size='25' name='date' value='Today' style='background: #fefefe;color: #000000;border: 2;padding: 2'/>");
    out.println("<a href=\"javascript:NewCssCal('date','mmmddyyyy','dropdown')\"><img src='/ord?module://csi3tenant/dtpicker/images/cal.gif' border='0'></a>");
    out.println("</td></tr>");
    
    // Write Start times
    out.println("<tr><td><b>Start</b></td><td><select name='start_hour' style='border: 1;padding: 2'>");
    BTimeZone tz = ctx.getTimeZone();
    // The default start is the next whole hour in the user's zone. For example, 14:37 gives 15:37,
    // truncated to 15:00, which is shown as 3 with PM selected. At 23:37 the start rolls to 00:00
    // the next day, shown as 12 with AM selected.
    BAbsTime timeStart = getTime(tz).add(BRelTime.HOUR);
    timeStart = BAbsTime.make(timeStart.getYear(),
        timeStart.getMonth(),
        timeStart.getDay(),
        timeStart.getHour(),
        0, 0, 0,
        timeStart.getTimeZone());
    // Hours 0 and 12 both give 0 here and are shown as 12.
    int hour12 = timeStart.getHour() % 12;
    if (hour12 == 0)
      hour12 = 12;
    for (int i = 1; i <= 12; i++)
    {
      out.print("<option value='");
      out.print(i);
      out.print("' ");
      if (i == hour12)
        out.print("selected");
      out.print(">");
      out.print(i);
      out.println("</option>");
    }
    out.println("</select><select name='start_minute' style='border: 1;padding: 2'>");
    // Minutes are offered in 5-minute steps from 00 to 55, with 00 selected.
    for (int i = 0; i < 60; i += 5)
    {
      out.print("<option value='");
      out.print(i);
      out.print("' ");
      if (i == 0)
        out.print("selected");
      out.print(">");
      if (i < 10)
        out.print("0");
      out.print(i);
      out.println("</option>");
    }
    out.println("</select><select name='start_ampm' style='border: 1;padding: 2'>");
    if (timeStart.getHour() >= 12)
    {
      out.println("<option value='AM'>AM</option>");
      out.println("<option value='PM' selected>PM</option>");
    }
    else
    {
      out.println("<option value='AM' selected>AM</option>");
      out.println("<option value='PM'>PM</option>");
    }
    out.println("</select></td></tr>");
    
    // Write End times
    out.println("<tr><td><b>End</b></td><td><select name='end_hour' style='border: 1;padding: 2'>");
    // The default end is one hour after the default start, so 15:00 gives 16:00, shown as 4 PM.
    BAbsTime timeEnd = timeStart.add(BRelTime.HOUR);
    hour12 = timeEnd.getHour() % 12;
    if (hour12 == 0)
      hour12 = 12;
    for (int i = 1; i <= 12; i++)
    {
      out.print("<option value='");
      out.print(i);
      out.print("' ");
      if (i == hour12)
        out.print("selected");
      out.print(">");
      out.print(i);
      out.println("</option>");
    }
    out.println("</select><select name='end_minute' style='border: 1;padding: 2'>");
    for (int i = 0; i < 60; i += 5)
    {
      out.print("<option value='");
      out.print(i);
      out.print("' ");
      if (i == 0)
        out.print("selected");
      out.print(">");
      if (i < 10)
        out.print("0");
      out.print(i);
      out.println("</option>");
    }
    out.println("</select><select name='end_ampm' style='border: 1;padding: 2'>");
    if (timeEnd.getHour() >= 12)
    {
      out.println("<option value='AM'>AM</option>");
      out.println("<option value='PM' selected>PM</option>");
    }
    else
    {
      out.println("<option value='AM' selected>AM</option>");
      out.println("<option value='PM'>PM</option>");
    }
    out.println("</select></td></tr>");
    
    // Timezones
    if (getShowTimezone())
    {
      out.println("<tr><td><b>Timezone</b></td><td><select name='tz' style='border: 1;padding: 2'>");
      BTimeZone[] zones = getTimeZones();
      for (int i = 0, len = zones.length; i < len; i++)
      {
        out.print("<option value='");
        out.print(zones[i].getId());
        out.print("' ");
        // The user's current zone is pre-selected by equivalence rather than identity.
        if (zones[i].equivalent(tz))
          out.print("selected");
        out.print(">");
        out.print(zones[i].getId());
        out.println("</option>");
      }

      out.println("</select></td></tr>");
    }
    
    // Submit Button
    out.println("<tr><td colspan='2'><center>");
    out.println("<input type='submit' style='background: #fefefe; color: #000000; border: 1; padding: 4;' tabindex=1 value='&nbsp;&nbsp;Submit Override&nbsp;&nbsp;'/>");
    out.println("</center>");
    
    out.println("</td></tr></table>");
    out.println("</form>");
    
    printEnd(ctx);
  }
  
  /**
   * Lists, for each of the suite's scheduled meters, its future override events in the user's
   * zone, each with a delete link.
   */
  private final void printEventsPage(TenantContext ctx)
    throws Exception
  {
    printBegin(ctx);
    PrintWriter out = ctx.getWriter();
    out.println("<table border='0' cellpadding='10' width='100%'>");

    BSuite suite = ctx.suite; 
    IScheduledMeter[] meters = (IScheduledMeter[])suite.getChildren(scheduledMeterClass != null ? scheduledMeterClass : (scheduledMeterClass = loadClass("[Lcom.syravex.tenant.IScheduledMeter;", false)));
    int meters_len = meters.length;
        
    // Output table
    for (int i = 0; i < meters_len; i++)
    {
      out.print("<tr><td><b><i>");
      out.print(meters[i].asMeter().getTitle());
      out.println("</i></b><p>");
      out.println("<table width='100%' bgcolor='#ffffff' border='1' cellpadding='5' cellspacing='0'>");
      out.println("<tr><th width='40%'>Start</th><th width='40%'>End</th><th width='20%'>Scheduler</th><th>&nbsp;</th></tr>");

      // Show future override events
      BOverrideEvent[] futureEvents = meters[i].getFutureEvents();
      
      BTimeZone defaultTz = ctx.getTimeZone();
      for (int j = 0; j < futureEvents.length; j++)
      {
        out.print("<tr><td>");
        out.print(getTime(futureEvents[j].getStart(), defaultTz).toString(bajaFormat));
        out.print("</td><td>");
        out.print(getTime(futureEvents[j].getEnd(), defaultTz).toString(bajaFormat));
        out.print("</td><td>");
        out.print(futureEvents[j].getUser());
        out.print("</td><td>");
        // The link carries the op, the page, the session token and the event's handle ord, which
        // is everything processActions needs to delete it.
        out.print("<a href='?op=de&pg=");
        out.print(PAGE_EVENT_SCHEDULE);
        out.print("&token=");
        out.print(getToken(ctx.getRequest()));
        out.print("&evt=");
        out.print(futureEvents[j].getHandleOrd().toString(null));
        out.println("'><img border='0' src='ord?module://icons/x16/trashCan.png'/></a></td></tr>");
      }
      
      out.println("</table>");
    }
    
    out.println("</td></tr></table>");
    printEnd(ctx);
  }
  
  /**
   * ctx.user is set here only, so printUserPage relies on being called from this method.
   */
  private final void printProfilePage(TenantContext ctx)
    throws Exception
  {
    ctx.user = ctx.op.getUser();     
    printBegin(ctx);
    
    printUserPage(ctx);
    
    printEnd(ctx);
  }
  
  private final void printUserPage(TenantContext ctx)
    throws Exception
  {
    BUser user = ctx.user;
    PrintWriter out = ctx.getWriter();
    
    out.println("<table border='0' cellpadding='10' width='100%'>");
    // The hidden fields route the submit to the uu action with the session token and bring the
    // browser back to this page.
    out.println("<form action='' method='post'>");
    out.print(  "<input type='hidden' name='user' value='");
    out.print(user.getName());
    out.println("'/>");
    out.println(  "<input type='hidden' name='op' value='uu'/>");
    out.println(  "<input type='hidden' name='token' value='" + getToken(ctx.getRequest()) + "'/>");
    out.println(  "<input type='hidden' name='pg' value='mp'/>");
    
    out.print(  "<tr><td><b>User</b></td><td>");
    out.println(user.getUsername());
     
    out.print("</td></tr><tr><td><b>Full Name</b></td><td>");
    out.print("<input type='Text' size='40' name='full' value='");
    out.print(escape(user.getFullName()));
    out.println("' style='background: #fefefe;color: #000000;border: 1;padding: 2'/>");
    
    out.print("</td></tr><tr><td><b>Email Address</b></td><td>");
    out.print("<input type='Text' size='40' name='email' value='");
    out.print(escape(user.getEmail()));
    out.println("' style='background: #fefefe;color: #000000;border: 1;padding: 2'/>");
    
    // Shown only for users that have this slot, which matches the condition the update action
    // uses.
    BObject mobile = user.get("cellPhoneNumber");
    if (mobile != null)
    {
      out.print("</td></tr><tr><td><b>Mobile Phone Number</b></td><td>");
      out.print("<input type='Text' size='40' name='cell' value='");
      out.print(escape(mobile.toString(null)));
      out.println("' style='background: #fefefe;color: #000000;border: 1;padding: 2'/>");
    }
    
    out.print("</td></tr>");
    
    if (getShowTimezone())
    {
      // Get current TZ
      out.print("<tr><td><b>Preferred Time Zone</b></td><td>");
      out.println("<select name='tz' style='border: 1;padding: 2'>");
      
      BTimeZone[] zones = getTimeZones();
      BTimeZone tz = ctx.getTimeZone();
      for (int i = 0, len = zones.length; i < len; i++)
      {
        out.print("<option value='");
        out.print(zones[i].getId());
        out.print("' ");
        if (zones[i].equivalent(tz))
          out.print("selected");
        out.print(">");
        out.print(zones[i].getId());
        out.println("</option>");
      }
      
      out.println("</select>");
      out.print("</td></tr>");
    }

    out.print("<tr><td><b>Password</b></td><td>");
    out.print("<input type='Password' size='40' name='pass' value='");
    // This literal is the value processActions treats as "keep the current password".
    out.print("placeholder");
    out.println("' style='background: #fefefe;color: #000000;border: 1;padding: 2'/>");
    
    out.print("</td></tr><tr><td><b>Confirm Password</b></td><td>");
    out.print("<input type='Password' size='40' name='confirm' value='");
    out.print("placeholder");
    out.println("' style='background: #fefefe;color: #000000;border: 1;padding: 2'/>");

    out.println("</td><tr><td colspan='2'><center><input type='submit' style='background: #fefefe; color: #000000; border: 1; padding: 4;' tabindex=1 value='&nbsp;&nbsp;Submit&nbsp;&nbsp;'/></center></td></td>");   
    out.println("</table>");
  }
  
  // Escape text for use inside a single-quoted HTML attribute
  private final String escape(String s)
  {
    // The ampersand is replaced first, so the ampersands of the entities added by the later
    // replacements are not escaped a second time.
    s = replace(s, "&", "&amp;");
    s = replace(s, "<", "&lt;");
    s = replace(s, ">", "&gt;");
    return replace(s, "'", "&#39;");
  }
  
  /**
   * Returns null for a null input and the input itself when there is no match. For example,
   * replacing "'" with "&#39;" in "a'b'" appends "a", then "&#39;", then "b" and "&#39;", giving
   * "a&#39;b&#39;" with no tail left.
   */
  private final String replace(
		  String baseStr,
          String match,
          String with)
  {
    int i = 0;
    int j = 0;
    if (baseStr == null)
      return null;
     
    if ((i = baseStr.indexOf(match)) < 0)
      return baseStr;
    
    StringBuffer sb = new StringBuffer();
    int matchLen = match.length();

    while (i >= 0)
    {
      sb.append(baseStr.substring(j, i));
      sb.append(with);
       
      // The search resumes after the match, so text just inserted from "with" is never searched
      // again.
      j = i + matchLen;
       
      i = baseStr.indexOf(match, j);
    }
        
    if (j < baseStr.length())
      sb.append(baseStr.substring(j));
     
    return sb.toString();
  }
  
  /**
   * With wantArray false, the array class named by cls is loaded and its component type returned.
   * A missing class is rethrown as NoClassDefFoundError.
   */
  static Class loadClass(String cls, boolean wantArray)
  {
    try
    {
      Class c = Class.forName(cls);
      return (!wantArray) ? c.getComponentType() : c;
    }
    catch(ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }


}
