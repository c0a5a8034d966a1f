/* Stand-in for the station framework: a long value. */
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static BLong make(long v) { return new BLong(v); }
  private BLong(long v) { this.v = v; }

  public static final BLong DEFAULT = make((long)0);

  public long getLong() { return v; }
  public double getDouble() { return v; }
  public boolean equals(Object o) { return o instanceof BLong && Long.valueOf(((BLong)o).v).equals(Long.valueOf(v)); }
  public int hashCode() { return Long.hashCode(v); }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(Long.parseLong(s)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLong.class);

  private final long v;
}
