/* Stand-in for the station framework: throwable helpers. */
package com.tridium.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThrowableUtil
{
  /** The stack trace as text. */
  public static String dumpToString(Throwable t)
  {
    StringWriter w = new StringWriter();
    t.printStackTrace(new PrintWriter(w));
    return w.toString();
  }

  private ThrowableUtil() {}
}
