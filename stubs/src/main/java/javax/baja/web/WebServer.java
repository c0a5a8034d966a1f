/* Stand-in for the station framework: the web server (Jetty on 127.0.0.1, port from -Dbaja.webPort) that
   logs users in with HTTP basic authentication against the user service and hands requests to the running
   BWebServlet named by the first path segment; /ord?<ord> sends the file the ord names. Requests have sessions. */
package javax.baja.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

final class WebServer extends HttpServlet
{
  /** Adds a started servlet; the first one starts the server. */
  static synchronized void add(BWebServlet s) throws Exception
  {
    servlets.add(s);
    if (server != null)
      return;
    Server srv = new Server();
    ServerConnector c = new ServerConnector(srv);
    c.setHost("127.0.0.1");
    c.setPort(Integer.getInteger("baja.webPort", 8080));
    srv.addConnector(c);
    ServletContextHandler h = new ServletContextHandler(ServletContextHandler.SESSIONS);
    h.addServlet(new ServletHolder(new WebServer()), "/*");
    srv.setHandler(h);
    srv.start();
    server = srv;
  }

  /** Removes a stopped servlet; the server stops with the last one. */
  static synchronized void remove(BWebServlet s) throws Exception
  {
    servlets.remove(s);
    if (servlets.isEmpty() && server != null)
    {
      server.stop();
      server = null;
    }
  }

  private static BWebServlet find(String name)
  {
    for (BWebServlet s : servlets)
      if (s.getServletName().equals(name))
        return s;
    return null;
  }

  protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
  {
    BUser user = login(req.getHeader("Authorization"));
    if (user == null)
    {
      res.setHeader("WWW-Authenticate", "Basic realm=\"station\"");
      res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
      return;
    }
    String name = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
    if (name.indexOf('/') >= 0)
      name = name.substring(0, name.indexOf('/'));
    if (name.equals("ord"))
    {
      sendFile(req.getQueryString(), res);
      return;
    }
    BWebServlet s = find(name);
    if (s == null)
    {
      res.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    try
    {
      s.service(new WebOp(req, res, user));
    }
    catch (IOException | ServletException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new ServletException(e);
    }
  }

  /** The enabled, unexpired user whose password matches the basic credentials, or null. */
  private static BUser login(String auth)
  {
    if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6))
      return null;
    try
    {
      String cred = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
      int i = cred.indexOf(':');
      BUser u = BUserService.getService().getUser(cred.substring(0, i));
      if (u == null || !u.getEnabled() || !u.getPassword().verify(cred.substring(i + 1)))
        return null;
      BAbsTime exp = u.getExpiration();
      return (exp.isNull() || Clock.time().isBefore(exp)) ? u : null;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private static void sendFile(String ord, HttpServletResponse res) throws IOException
  {
    BIFile f;
    try
    {
      f = (BIFile)BOrd.make(URLDecoder.decode(ord, StandardCharsets.UTF_8)).get();
    }
    catch (Exception e)
    {
      res.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    res.setContentType(URLConnection.guessContentTypeFromName(f.getFileName()));
    try (InputStream in = f.getInputStream(); OutputStream out = res.getOutputStream())
    {
      in.transferTo(out);
    }
  }

  private static final List<BWebServlet> servlets = new CopyOnWriteArrayList<>();
  private static Server server;
}
