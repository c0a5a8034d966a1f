/* Stand-in for the station framework: a special event of a schedule, giving its value while in effect. */
package javax.baja.schedule;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDailySchedule extends BAbstractSchedule
{
  public static final Property alwaysEffective = newProperty(0, false, null);
  public boolean getAlwaysEffective() { return getBoolean(alwaysEffective); }

  /** The schedule's output while this event is in effect. */
  public static final Property effectiveValue = newProperty(0, new BStatusBoolean(true), null);
  public BStatusValue getEffectiveValue() { return (BStatusValue)get(effectiveValue); }

  public boolean isEffective(BAbsTime t) { return getAlwaysEffective(); }
  public BAbsTime nextEvent(BAbsTime t) { return null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDailySchedule.class);
}
