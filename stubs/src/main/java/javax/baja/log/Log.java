/* Stand-in for the station framework: a named log that prints to standard error. */
package javax.baja.log;

public class Log
{
  /**
   * A new Log on each call here; the framework keeps one Log per name.
   */
  public static Log getLog(String name) { return new Log(name); }
  private Log(String name) { this.name = name; }

  public void error(String msg) { error(msg, null); }
  public void error(String msg, Throwable t) { print("ERROR", msg, t); }
  public void warning(String msg) { warning(msg, null); }
  public void warning(String msg, Throwable t) { print("WARNING", msg, t); }
  public void message(String msg) { print("MESSAGE", msg, null); }

  private void print(String level, String msg, Throwable t)
  {
    System.err.println(level + " [" + name + "] " + msg);
    if (t != null) t.printStackTrace();
  }

  private final String name;
}
