/* Stand-in for the station framework: a list of ords. */
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdList extends BSimple
{
  public static final BOrdList NULL = new BOrdList(new BOrd[0]);
  public static final BOrdList DEFAULT = NULL;

  public static BOrdList make(BOrd ord) { return new BOrdList(new BOrd[] { ord }); }
  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public BOrd[] toArray() { return ords.clone(); }
  public String encodeToString()
  {
    StringBuilder b = new StringBuilder();
    for (BOrd o : ords) b.append(b.length() > 0 ? "\n" : "").append(o);
    return b.toString();
  }

  public BObject decodeFromString(String s)
  {
    String[] p = s.isEmpty() ? new String[0] : s.split("\n");
    BOrd[] ords = new BOrd[p.length];
    for (int i = 0; i < p.length; i++) ords[i] = BOrd.make(p[i]);
    return new BOrdList(ords);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdList.class);

  private final BOrd[] ords;
}
