/* Stand-in for the station framework: an icon, kept as the ords of its images (nothing is drawn). */
package javax.baja.sys;

import javax.baja.naming.BOrd;

public final class BIcon extends BSimple
{
  public static final BIcon DEFAULT = new BIcon("");

  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }
  public static BIcon make(String ord) { return new BIcon(ord); }
  public static BIcon make(BIcon base, BIcon badge) { return new BIcon(base.ords + "\n" + badge.ords); }
  private BIcon(String ords) { this.ords = ords; }

  public BOrd getImageOrd() { return BOrd.make(ords.split("\n")[0]); }
  public boolean equals(Object o) { return o instanceof BIcon && ((BIcon)o).ords.equals(ords); }
  public int hashCode() { return ords.hashCode(); }
  public String encodeToString() { return ords; }
  public BObject decodeFromString(String s) { return new BIcon(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIcon.class);

  private final String ords;
}
