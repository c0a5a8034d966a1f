/*
 * Serves a small HTML page where a signed-in tenant picks scheduled meters of its suite and a
 * duration, then overrides them on submit. Both GET and POST resolve the user's home page and turn
 * away anyone whose home is not a suite. GET writes a form with one checkbox per scheduled meter
 * child, keyed by component name, plus duration radio buttons and a request token. POST checks
 * that token, looks each checked name up in the suite, calls doOverrideNow on it and lists what
 * was overridden. While the servlet is disabled, service answers every request with 410.
 */
package com.syravex.tenant;

import com.syravex.tenant.util.BHours;

import java.io.PrintWriter;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Simple web page that lets a tenant override its scheduled meters.
 */
public class BSmartPhoneInterface extends BWebServlet {

//
//  OVERRIDES
//

  public boolean getSelectAllByDefault() { return getBoolean(selectAllByDefault); }

  public void setSelectAllByDefault(boolean v) { setBoolean(selectAllByDefault, v, null); }

//
//  INTERNAL OVERRIDES
//

  public Type getType() { return TYPE; }

  public void doGet(WebOp op) throws Exception {
    HttpServletRequest req = op.getRequest();
    HttpServletResponse res = op.getResponse();
    // The home page ORD is resolved against this servlet to find the component the user belongs
    // to.
    BComponent home = op.getUser().getHomePage().resolve(this).getComponent();

    // Only users whose home is a suite get the page; everyone else receives 403 and nothing else
    // is written.
    if (!(home instanceof BSuite)) {
      op.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN, "Tenant access only.");
      return;
    }
    BSuite suite = (BSuite)home;

    res.setContentType("text/html");
    PrintWriter w =  res.getWriter();

    w.println("<html><body bgcolor=\"#d3e2e9\"><center>");
    w.println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"5\">");
    w.println("<tr><td bgcolor=\"#8bc588\"><center><b>");
    w.println(suite.getAccount());
    w.println("</center></b></td></tr>");

    // A suite without scheduled meters gets a closing message and no form.
    if (!suite.getHasScheduledMeters()) {
      w.print("<tr><td bgcolor=\"#85adc7\">Nothing to override.");
      w.println("</td></tr></table></center></body></html>");
      return;
    }

    w.println("<tr><td bgcolor=\"#85adc7\"><form method=\"post\">");
    // The token is written as a hidden field so that doPost can compare the returned value with
    // getToken for the posting request.
    w.println("<input type=\"hidden\" name=\"token\" value=\"" + BTenantServlet.getToken(req) + "\"/>");

    // Only children implementing the scheduled-meter interface are listed; the interface class is
    // cached on first use.
    IScheduledMeter[] meters = (IScheduledMeter[])suite.getChildren(scheduledMeterArrayClass != null ? scheduledMeterArrayClass : (scheduledMeterArrayClass = classFor("[Lcom.syravex.tenant.IScheduledMeter;", false)));

    w.println("<i>Select Overrides</i><br>");

      for (int index = 0; index < meters.length; index++) {
        w.print(" <input type=\"checkbox\" name=\"meter\"");
        // selectAllByDefault decides whether each box starts ticked; it defaults to true.
        if (getSelectAllByDefault()) w.print(" checked");
        w.print(" value=\"");
        // The checkbox value is the component name, which doPost passes to suite.get; the title is
        // only shown to the user.
        w.print(meters[index].asMeter().getName());
        w.print("\"/> ");
        w.print(meters[index].asMeter().getTitle());
        w.println("<br>");
      }


    w.println("<p><i>Duration In Hours</i><br>");

    w.println(" <input type=\"radio\" name=\"duration\" value=\"1\"/> 1");
    // Two hours is preselected; each value is a plain hour count that doPost parses with
    // BHours.make.
    w.println(" <input type=\"radio\" name=\"duration\" checked value=\"2\"/> 2");
    w.println(" <input type=\"radio\" name=\"duration\" value=\"4\"/> 4");
    w.println(" <input type=\"radio\" name=\"duration\" value=\"6\"/> 6");

    // Filler to get the background color in a decent width.
    w.print("<br>");
    for (int index = 55; --index >= 0; ) w.print("&nbsp;");

    w.println("<br><center>");

    w.println("<input type=\"submit\" style=\"background: #e7ebf6; color: #212926; border: 0; padding: .2em;\" tabindex=1 value=\"Submit\"/>");

    w.println("</center></form></td></tr></table></center></body></html>");
  }

  public void doPost(WebOp op) throws Exception {
    HttpServletRequest req = op.getRequest();
    HttpServletResponse res = op.getResponse();
    BComponent home = op.getUser().getHomePage().resolve(this).getComponent();

    // Same home check as doGet, repeated because a POST can arrive without the page having been
    // loaded.
    if (!(home instanceof BSuite)) {
      op.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN, "Tenant access only.");
      return;
    }
    BSuite suite = (BSuite)home;

    // The form's token must come back, so another site cannot post it
    if (!BTenantServlet.getToken(req).equals(req.getParameter("token"))) {
      // A missing or differing token gets a bare 403 and no page, before any override is made.
      op.getResponse().sendError(HttpServletResponse.SC_FORBIDDEN, "Invalid request token.");
      return;
    }

    res.setContentType("text/html");
    PrintWriter w =  res.getWriter();

    w.println("<html><body bgcolor=\"#d3e2e9\"><center>");
    w.println("<table border=\"0\" cellspacing=\"0\" cellpadding=\"5\">");
    w.print("<tr><td bgcolor=\"#8bc588\"><center><b>");
    w.print(suite.getAccount());
    w.println("</center></b></td></tr>");

    String duration = req.getParameter("duration");

    // A missing or empty duration ends the page before any meter is touched.
    if (duration == null || duration.equals("")) {
      w.print("<tr><td bgcolor=\"#85adc7\">No duration was choosen.");
      w.println("</td></tr></table></center></body></html>");
      return;
    }

    String[] meterList = req.getParameterValues("meter");
    // When no box is checked the parameter is absent, so nothing is overridden.
    if (meterList == null || meterList.length == 0) {
      w.print("<tr><td bgcolor=\"#85adc7\">No overrides were selected.");
      w.println("</td></tr></table></center></body></html>");
      return;
    }

    // The result page is itself a GET form, so Continue reloads the selection page.
    w.println("<tr><td bgcolor=\"#85adc7\"><form method=\"get\">");

    w.println("<i>Successfully Overrode</i><br>");

    // Parsed once and shared by every selected meter.
    BHours overrideHours = BHours.make(duration);

    // Names are handled from last to first, so meters appear in reverse of their order in the
    // request.
    for (int index = meterList.length; --index >= 0; ) {
      Object slot = suite.get(meterList[index]);
      // Names that are not children of the suite, or whose child is not a scheduled meter, are
      // skipped without a message.
      if (!(slot instanceof IScheduledMeter)) continue;
      IScheduledMeter m = (IScheduledMeter)slot;
      // The WebOp serves as the context, so the override is named after and stored for the
      // signed-in user.
      m.doOverrideNow(overrideHours, op);
      w.print(" &#149; ");
      w.print(m.asMeter().getTitle());
      w.println("<br>");
    }

    w.println("<br><i>Override Duration</i><br>");
    w.print(" &#149; ");
    // Anything other than exactly one hour echoes the duration parameter, escaped because it comes
    // from the request; for example, '4' prints '4 Hours'.
    if (overrideHours.getHours() == 1) w.println("1 Hour"); else w.println(htmlEscape(duration) + " Hours");
    w.print("<br>");
    for (int index = 55; --index >= 0; ) w.print("&nbsp;");
    w.println("<br><center>");
    w.print("<input type=\"submit\" style=\"background: #e7ebf6; color: #212926; border: 0; padding: .2em;\" value=\"Continue\"/>");
    w.println("</center>");
    w.println("</form></td></tr></table></center></body></html>");
  }

  public BIcon getIcon() { return icon; }

  public void service(WebOp op) throws Exception {
    if (!getEnabled()) {
      // A disabled servlet answers 410 before any GET or POST handling.
      op.getResponse().sendError(HttpServletResponse.SC_GONE, "Disabled");
      return;
    }
    super.service(op);
  }

//
//  UTILITIES
//

    private final String replace(String source, String match, String replacement) {
        // Replaces every non-overlapping occurrence from left to right. A null source gives null,
        // and a source without any match is returned unchanged. For 'a&b&' with '&' replaced by
        // '&amp;', the loop builds 'a&amp;b&amp;' and start ends at 4, the length, so no tail is
        // added. match must be non-empty, since start would never move past an empty match.
        if (source == null) return(null);

        int index = source.indexOf(match);
        if (index < 0) return(source);
        
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int sz = match.length();
        
        while (index >= 0) {
            buffer.append(source.substring(start, index));
            buffer.append(replacement);
            start = index + sz;
            index = source.indexOf(match, start);
        }
  
        if (start < source.length()) buffer.append(source.substring(start));
        
        return(buffer.toString());
    }

    /**
     * Escapes request text before it is written into the page.
     */
    private final String htmlEscape(String text) {
        // The ampersand must be replaced first; done later, it would turn the ampersand of an
        // already produced &lt; into &amp;lt;.
        text = replace(text, "&", "&amp;");
        text = replace(text, "<", "&lt;");
        text = replace(text, ">", "&gt;");
        return(replace(text, "\"", "&quot;"));
    }

//
//  STATICS
//

  public final static Property servletName = newProperty(Flags.READONLY, "tenant", null);

  /**
   * Read by doGet for each checkbox.
   */
  public final static Property selectAllByDefault = newProperty(0, true, null);

  static Class smartPhoneInterfaceClass;

  public final static Type TYPE = Sys.loadType(smartPhoneInterfaceClass != null ? smartPhoneInterfaceClass : (smartPhoneInterfaceClass = classFor("[Lcom.syravex.tenant.BSmartPhoneInterface;", false)));

  private static BIcon icon = BIcon.std("web.png");

//
//  STATIC INITIALIZATION
//

  static Class scheduledMeterArrayClass;

  /**
   * Returns the element class of the named array type unless isArray is set; a missing class
   * becomes NoClassDefFoundError.
   */
  static Class classFor(String className, boolean isArray) {
    try {
      Class type = Class.forName(className);
      return(isArray ? type : type.getComponentType());
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
