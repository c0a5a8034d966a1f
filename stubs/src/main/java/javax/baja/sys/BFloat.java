/* Stand-in for the station framework: a float value. */
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static BFloat make(float v) { return new BFloat(v); }
  private BFloat(float v) { this.v = v; }

  public static final BFloat DEFAULT = make((float)0);

  public float getFloat() { return v; }
  public double getDouble() { return v; }
  public boolean equals(Object o) { return o instanceof BFloat && Float.valueOf(((BFloat)o).v).equals(Float.valueOf(v)); }
  public int hashCode() { return Float.hashCode(v); }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(Float.parseFloat(s)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloat.class);

  private final float v;
}
