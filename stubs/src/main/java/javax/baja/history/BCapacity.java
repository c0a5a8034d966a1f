/* Stand-in for the station framework: how many records a history keeps ("unlimited" or a count). */
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCapacity extends BSimple
{
  public static final BCapacity UNLIMITED = new BCapacity(-1);

  private BCapacity(int max) { this.max = max; }

  /** True when a history of this capacity holding count records must drop its oldest. */
  public boolean isFull(int count) { return max >= 0 && count > max; }

  public String encodeToString() { return max < 0 ? "unlimited" : String.valueOf(max); }
  public BObject decodeFromString(String s) { return s.equals("unlimited") ? UNLIMITED : new BCapacity(Integer.parseInt(s)); }
  public boolean equals(Object o) { return o instanceof BCapacity && ((BCapacity)o).max == max; }
  public int hashCode() { return max; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCapacity.class);

  private final int max;
}
