/* Stand-in for the station framework: a boolean value. */
package javax.baja.sys;

public final class BBoolean extends BSimple
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }
  private BBoolean(boolean v) { this.v = v; }

  public boolean getBoolean() { return v; }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(Boolean.parseBoolean(s)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);

  private final boolean v;
}
