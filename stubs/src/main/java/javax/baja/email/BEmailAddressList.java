/* Stand-in for the station framework: a list of email addresses, as text separated by commas or semicolons. */
package javax.baja.email;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BEmailAddressList extends BSimple
{
  public static final BEmailAddressList NULL = new BEmailAddressList();

  BEmailAddressList(BEmailAddress... addresses) { this.addresses = addresses; }

  public boolean isNull() { return addresses.length == 0; }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (BEmailAddress a : addresses) s.append(s.length() == 0 ? "" : ", ").append(a.encodeToString());
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    List<BEmailAddress> list = new ArrayList<>();
    for (String a : s.split("[,;]")) if (!a.isBlank()) list.add(new BEmailAddress(a));
    return new BEmailAddressList(list.toArray(new BEmailAddress[0]));
  }

  public boolean equals(Object o) { return o instanceof BEmailAddressList && Arrays.equals(((BEmailAddressList)o).addresses, addresses); }
  public int hashCode() { return Arrays.hashCode(addresses); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailAddressList.class);

  private final BEmailAddress[] addresses;
}
