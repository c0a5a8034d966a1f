/* Stand-in for the station framework: a set of permission bits. */
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions extends BSimple
{
  public static final BPermissions DEFAULT = new BPermissions(0);

  public static BPermissions make(int mask) { return new BPermissions(mask); }

  private BPermissions(int mask) { this.mask = mask; }

  /**
   * Hex of the mask here; the framework encodes permissions as letters, such as rwi.
   */
  public String encodeToString() { return Integer.toHexString(mask); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s, 16)); }

  public boolean equals(Object o) { return o instanceof BPermissions && ((BPermissions)o).mask == mask; }
  public int hashCode() { return mask; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissions.class);

  private final int mask;
}
