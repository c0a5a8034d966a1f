/* Stand-in for the station framework: one web request of a logged-in user; also the context of what it does. */
package javax.baja.web;

import java.io.IOException;
import java.io.PrintWriter;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebOp implements Context
{
  WebOp(HttpServletRequest req, HttpServletResponse res, BUser user)
  {
    this.req = req;
    this.res = res;
    this.user = user;
  }

  public HttpServletRequest getRequest() { return req; }
  public HttpServletResponse getResponse() { return res; }
  public PrintWriter getWriter() throws IOException { return res.getWriter(); }
  public BUser getUser() { return user; }
  public BFacets getFacets() { return user.getFacets(); }

  private final HttpServletRequest req;
  private final HttpServletResponse res;
  private final BUser user;
}
