/* Stand-in for the station framework: a string value. */
package javax.baja.sys;

public final class BString extends BSimple
{
  public static final BString DEFAULT = new BString("");

  public static BString make(String s) { return s.isEmpty() ? DEFAULT : new BString(s); }
  private BString(String s) { this.s = s; }

  public String getString() { return s; }
  public boolean equals(Object o) { return o instanceof BString && ((BString)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BString.class);

  private final String s;
}
