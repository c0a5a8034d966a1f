/* Stand-in for the station framework: the status bits of a point value. */
package javax.baja.status;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple
{
  /**
   * Only the fault, down and null bits exist here. The framework's BStatus also has disabled,
   * alarm, stale, overridden and unacked-alarm bits.
   */
  public static final int FAULT = 0x2, DOWN = 0x4, NULL = 0x40;
  public static final BStatus ok = new BStatus(0);
  public static final BStatus nullStatus = new BStatus(NULL);
  public static final BStatus DEFAULT = ok;

  public static BStatus make(int bits) { return bits == 0 ? ok : bits == NULL ? nullStatus : new BStatus(bits); }
  private BStatus(int bits) { this.bits = bits; }

  public boolean isNull() { return (bits & NULL) != 0; }
  /** Neither null, fault nor down. */
  public boolean isValid() { return (bits & (NULL | FAULT | DOWN)) == 0; }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits; }
  public int hashCode() { return bits; }
  public String encodeToString() { return Integer.toHexString(bits); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s, 16)); }
  public String toString(javax.baja.sys.Context cx) { return bits == 0 ? "{ok}" : isNull() ? "{null}" : "{" + encodeToString() + "}"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);

  private final int bits;
}
