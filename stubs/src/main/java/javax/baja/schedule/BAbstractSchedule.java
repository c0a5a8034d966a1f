/* Stand-in for the station framework: a schedule, which is in effect at some times and not at others. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractSchedule extends BComponent
{
  /** True when this schedule is in effect at time t. */
  public abstract boolean isEffective(BAbsTime t);

  /** The first time after t at which this schedule's state changes, or null if none. */
  public abstract BAbsTime nextEvent(BAbsTime t);

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    touched();
  }

  /** Brings the output of the schedule this one belongs to up to date. */
  void touched()
  {
    for (BComplex c = this; c != null; c = c.getParent())
    {
      if (c instanceof BOutputSchedule)
      {
        ((BOutputSchedule)c).update();
        return;
      }
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractSchedule.class);
}
