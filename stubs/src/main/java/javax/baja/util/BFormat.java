/* Stand-in for the station framework: text with %slot% parts filled from an object's slots. */
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public final class BFormat
{
  /** Each %a/b% is replaced by that slot path's value below obj; "%%" is a percent sign; a missing slot shows as its path. */
  public static String format(String pattern, BObject obj) { return format(pattern, obj, null); }

  public static String format(String pattern, BObject obj, Context cx)
  {
    StringBuilder b = new StringBuilder();
    int i = 0;
    for (int s; (s = pattern.indexOf('%', i)) >= 0;)
    {
      int e = pattern.indexOf('%', s + 1);
      if (e < 0) break;
      b.append(pattern, i, s);
      String path = pattern.substring(s + 1, e);
      b.append(path.isEmpty() ? "%" : value(obj, path, cx));
      i = e + 1;
    }
    return b.append(pattern.substring(i)).toString();
  }

  private static String value(BObject obj, String path, Context cx)
  {
    BObject cur = obj;
    BComplex owner = null;
    String last = null;
    for (String name : path.split("/"))
    {
      if (!(cur instanceof BComplex) || ((BComplex)cur).getProperty(name) == null) return path;
      owner = (BComplex)cur;
      last = name;
      cur = owner.get(name);
    }
    return cx != null ? cur.toString(cx) : cur.toString(owner.getSlotFacets(owner.getProperty(last)));
  }

  private BFormat() {}
}
