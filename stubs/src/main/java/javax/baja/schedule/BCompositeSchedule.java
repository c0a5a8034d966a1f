/* Stand-in for the station framework: a list of schedules, in effect while any of them is; the first in effect wins. */
package javax.baja.schedule;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCompositeSchedule extends BAbstractSchedule
{
  public boolean isEffective(BAbsTime t) { return source(t) != null; }

  public BAbsTime nextEvent(BAbsTime t)
  {
    BAbsTime next = null;
    for (BAbstractSchedule s : getChildren(BAbstractSchedule.class))
    {
      BAbsTime n = s.nextEvent(t);
      if (n != null && !n.isNull() && (next == null || n.isBefore(next))) next = n;
    }
    return next;
  }

  /** The first child in effect at t, or null. */
  BAbstractSchedule source(BAbsTime t)
  {
    for (BAbstractSchedule s : getChildren(BAbstractSchedule.class)) if (s.isEffective(t)) return s;
    return null;
  }

  public void added(Property p, Context cx)
  {
    super.added(p, cx);
    touched();
  }

  public void removed(Property p, BValue old, Context cx)
  {
    super.removed(p, old, cx);
    touched();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompositeSchedule.class);
}
