/* Stand-in for the station framework: a int value. */
package javax.baja.sys;

public final class BInteger extends BNumber
{
  public static BInteger make(int v) { return new BInteger(v); }
  private BInteger(int v) { this.v = v; }

  public static final BInteger DEFAULT = make((int)0);

  public int getInt() { return v; }
  public double getDouble() { return v; }
  public boolean equals(Object o) { return o instanceof BInteger && Integer.valueOf(((BInteger)o).v).equals(Integer.valueOf(v)); }
  public int hashCode() { return Integer.hashCode(v); }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);

  private final int v;
}
