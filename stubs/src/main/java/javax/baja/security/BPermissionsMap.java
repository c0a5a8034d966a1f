/* Stand-in for the station framework: permissions per category index. */
package javax.baja.security;

import java.util.Arrays;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissionsMap extends BSimple
{
  public static final BPermissionsMap DEFAULT = new BPermissionsMap(new BPermissions[0]);

  public static BPermissionsMap make(BPermissions[] perms) { return new BPermissionsMap(perms.clone()); }

  private BPermissionsMap(BPermissions[] perms) { this.perms = perms; }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < perms.length; i++)
      sb.append(i == 0 ? "" : ",").append(perms[i].encodeToString());
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    String[] parts = s.isEmpty() ? new String[0] : s.split(",");
    BPermissions[] p = new BPermissions[parts.length];
    for (int i = 0; i < p.length; i++)
      p[i] = (BPermissions)BPermissions.DEFAULT.decodeFromString(parts[i]);
    return new BPermissionsMap(p);
  }

  public boolean equals(Object o) { return o instanceof BPermissionsMap && Arrays.equals(((BPermissionsMap)o).perms, perms); }
  public int hashCode() { return Arrays.hashCode(perms); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMap.class);

  private final BPermissions[] perms;
}
