/* Stand-in for the station framework: the id of a history, "/device/name". */
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHistoryId extends BSimple
{
  public static final BHistoryId DEFAULT = new BHistoryId("");

  public static BHistoryId make(String device, String name) { return new BHistoryId("/" + device + "/" + name); }
  private BHistoryId(String id) { this.id = id; }

  public String encodeToString() { return id; }
  public BObject decodeFromString(String s) { return new BHistoryId(s); }
  public boolean equals(Object o) { return o instanceof BHistoryId && ((BHistoryId)o).id.equals(id); }
  public int hashCode() { return id.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryId.class);

  private final String id;
}
