/* Stand-in for the station framework: a double value. */
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static BDouble make(double v) { return new BDouble(v); }
  private BDouble(double v) { this.v = v; }

  public static final BDouble DEFAULT = make((double)0);
  public static final BDouble NaN = make(Double.NaN);

  public double getDouble() { return v; }
  public boolean equals(Object o) { return o instanceof BDouble && Double.valueOf(((BDouble)o).v).equals(Double.valueOf(v)); }
  public int hashCode() { return Double.hashCode(v); }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(Double.parseDouble(s)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDouble.class);

  private final double v;
}
