/* Stand-in for the station framework: a unit of measure, named by its symbol. */
package javax.baja.units;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple
{
  public static final BUnit DEFAULT = new BUnit("null");

  public static BUnit getUnit(String name) { return new BUnit(name); }
  private BUnit(String name) { this.name = name; }

  public boolean equals(Object o) { return o instanceof BUnit && ((BUnit)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }
  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return getUnit(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);

  private final String name;
}
