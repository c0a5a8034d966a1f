/* Stand-in for the station framework: text helpers. */
package javax.baja.util;

import java.util.ArrayList;
import java.util.List;

public final class TextUtil
{
  public static String replace(String s, String from, String to) { return s.replace(from, to); }

  public static String[] split(String s, char sep)
  {
    List<String> list = new ArrayList<>();
    int start = 0;
    for (int i; (i = s.indexOf(sep, start)) >= 0; start = i + 1) list.add(s.substring(start, i));
    list.add(s.substring(start));
    return list.toArray(new String[0]);
  }

  /** "invoiceDayOfMonth" becomes "Invoice Day Of Month". */
  public static String toFriendly(String s)
  {
    if (s == null || s.isEmpty()) return s;
    StringBuilder b = new StringBuilder().append(Character.toUpperCase(s.charAt(0)));
    for (int i = 1; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (Character.isUpperCase(c) && !Character.isUpperCase(s.charAt(i - 1))) b.append(' ');
      b.append(c);
    }
    return b.toString();
  }

  private TextUtil() {}
}
