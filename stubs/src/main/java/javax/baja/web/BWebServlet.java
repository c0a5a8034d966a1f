/* Stand-in for the station framework: a component that answers web requests at /<servletName> while it runs. */
package javax.baja.web;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletResponse;

public abstract class BWebServlet extends BComponent
{
  public static final Property servletName = newProperty(0, "", null);
  public String getServletName() { return getString(servletName); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }

  public void started() throws Exception
  {
    super.started();
    WebServer.add(this);
  }

  public void stopped() throws Exception
  {
    WebServer.remove(this);
    super.stopped();
  }

  /** Hands a POST to doPost and anything else to doGet. */
  public void service(WebOp op) throws Exception
  {
    if ("POST".equals(op.getRequest().getMethod()))
      doPost(op);
    else
      doGet(op);
  }

  public void doGet(WebOp op) throws Exception { op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED); }
  public void doPost(WebOp op) throws Exception { op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebServlet.class);
}
