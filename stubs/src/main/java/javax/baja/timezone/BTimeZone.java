/* Stand-in for the station framework: a time zone, backed by the JDK's zone rules. */
package javax.baja.timezone;

import java.time.ZoneId;
import java.util.TimeZone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone extends BSimple
{
  public static final BTimeZone UTC = new BTimeZone("UTC");
  public static final BTimeZone DEFAULT = UTC;

  /** The station's zone: setting baja.timeZone, else the machine's. */
  public static BTimeZone getLocal() { return getTimeZone(System.getProperty("baja.timeZone", ZoneId.systemDefault().getId())); }
  public static BTimeZone getTimeZone(String id) { return new BTimeZone(id); }
  private BTimeZone(String id) { this.id = id; }

  public ZoneId zone() { return ZoneId.of(id); }
  public String getId() { return id; }
  public String getShortName(long millis) { return TimeZone.getTimeZone(zone()).getDisplayName(TimeZone.getTimeZone(zone()).inDaylightTime(new java.util.Date(millis)), TimeZone.SHORT); }

  public boolean equals(Object o) { return o instanceof BTimeZone && ((BTimeZone)o).id.equals(id); }
  public int hashCode() { return id.hashCode(); }
  public String encodeToString() { return id; }
  public BObject decodeFromString(String s) { return getTimeZone(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZone.class);

  private final String id;
}
