/* Stand-in for the station framework: an email address. */
package javax.baja.email;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEmailAddress extends BSimple
{
  public static final BEmailAddress NULL = new BEmailAddress("");

  BEmailAddress(String address) { this.address = address.trim(); }

  public boolean isNull() { return address.isEmpty(); }

  public String encodeToString() { return address; }
  public BObject decodeFromString(String s) { return new BEmailAddress(s); }
  public boolean equals(Object o) { return o instanceof BEmailAddress && ((BEmailAddress)o).address.equals(address); }
  public int hashCode() { return address.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddress.class);

  private final String address;
}
