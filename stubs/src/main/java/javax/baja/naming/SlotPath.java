/* Stand-in for the station framework: slot paths and the escaping of slot names. */
package javax.baja.naming;

public final class SlotPath
{
  /** Characters other than ASCII letters, digits and '_' become $xx in hex ($uxxxx above 0xff); so does a leading digit. */
  public static String escape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if ((c < 128 && Character.isLetterOrDigit(c) && !(i == 0 && Character.isDigit(c))) || c == '_') b.append(c);
      else if (c < 256) b.append('$').append(String.format("%02x", (int)c));
      else b.append("$u").append(String.format("%04x", (int)c));
    }
    return b.toString();
  }

  public static String unescape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c != '$' || i + 2 >= s.length()) b.append(c);
      else if (s.charAt(i + 1) == 'u' && i + 5 < s.length()) { b.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; }
      else { b.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
    }
    return b.toString();
  }

  public static boolean isValidName(String s) { return !s.isEmpty() && escape(unescape(s)).equals(s); }

  private SlotPath() {}
}
