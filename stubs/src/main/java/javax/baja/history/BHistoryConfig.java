/* Stand-in for the station framework: how a history is set up (id, record type, source, time zone, capacity). */
package javax.baja.history;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

public class BHistoryConfig extends BStruct
{
  public static final Property id = newProperty(0, BHistoryId.DEFAULT, null);
  public BHistoryId getId() { return (BHistoryId)get(id); }

  public static final Property recordType = newProperty(0, BTypeSpec.DEFAULT, null);

  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public void setSource(BOrdList v) { set(source, v, null); }

  public static final Property timeZone = newProperty(0, BTimeZone.UTC, null);
  public void setTimeZone(BTimeZone v) { set(timeZone, v, null); }

  public static final Property capacity = newProperty(0, BCapacity.UNLIMITED, null);
  public BCapacity getCapacity() { return (BCapacity)get(capacity); }
  public void setCapacity(BCapacity v) { set(capacity, v, null); }

  public BHistoryConfig() {}

  public BHistoryConfig(BHistoryId id, BTypeSpec recordType)
  {
    set(BHistoryConfig.id, id, null);
    set(BHistoryConfig.recordType, recordType, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryConfig.class);
}
