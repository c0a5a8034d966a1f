/* Stand-in for the station framework: a schedule whose out is its default output, or the value of the special event in effect, kept current as time passes. */
package javax.baja.schedule;

import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BOutputSchedule extends BAbstractSchedule
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public void setFacets(BFacets v) { set(facets, v, null); }

  /** Whether special events that are over are removed from the schedule. */
  public static final Property cleanupExpiredEvents = newProperty(0, false, null);
  public boolean getCleanupExpiredEvents() { return getBoolean(cleanupExpiredEvents); }
  public void setCleanupExpiredEvents(boolean v) { setBoolean(cleanupExpiredEvents, v, null); }

  public static final Property specialEvents = newProperty(0, new BCompositeSchedule(), null);
  public BCompositeSchedule getSpecialEvents() { return (BCompositeSchedule)get(specialEvents); }

  /** Name of what gives out its value: the special event in effect, or "default". */
  public static final Property outSource = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getOutSource() { return getString(outSource); }

  /** Brings out up to date and sets a timer for the next event. */
  public static final Action execute = newAction(Flags.HIDDEN, null);
  public void execute() { invoke(execute, null, null); }

  public void addSpecialEvent(String name, BDailySchedule event) { getSpecialEvents().add(name, event); }

  /** The special event in effect at t, or this schedule itself when the default output applies. */
  public BAbstractSchedule getOutputSource(BAbsTime t)
  {
    BAbstractSchedule s = getSpecialEvents().source(t);
    return s == null ? this : s;
  }

  public BStatusValue getOutput(BAbsTime t)
  {
    BAbstractSchedule s = getOutputSource(t);
    return (BStatusValue)(s instanceof BDailySchedule ? ((BDailySchedule)s).getEffectiveValue() : get("defaultOutput"));
  }

  /** The first time after from, and not after to, at which the output source changes, or null. */
  public BAbsTime nextOutputSource(BAbsTime from, BAbsTime to)
  {
    BAbstractSchedule src = getOutputSource(from);
    for (BAbsTime t = nextEvent(from); t != null && !t.isAfter(to); t = nextEvent(t))
      if (getOutputSource(t) != src) return t;
    return null;
  }

  /** The default output is always there to fall back on. */
  public boolean isEffective(BAbsTime t) { return true; }

  public BAbsTime nextEvent(BAbsTime t) { return getSpecialEvents().nextEvent(t); }

  public synchronized void doExecute()
  {
    boolean was = busy;
    busy = true;
    try
    {
      BAbsTime now = Clock.time();
      if (getCleanupExpiredEvents() && isRunning() && Sys.atSteadyState())
      {
        for (BAbstractSchedule s : getSpecialEvents().getChildren(BAbstractSchedule.class))
          if (!s.isEffective(now) && s.nextEvent(now) == null) getSpecialEvents().remove(s);
      }
      BAbstractSchedule src = getOutputSource(now);
      // out is set only when it differs, so what it is linked to sees real changes alone.
      BStatusValue v = getOutput(now), out = (BStatusValue)get("out");
      Property vp = v.getValueProperty();
      if (v.getClass() != out.getClass() || !v.getStatus().equals(out.getStatus()) || !v.get(vp).equals(out.get(vp)))
        set("out", v.newCopy(true));
      setString(outSource, src == this ? "default" : src.getName(), null);
      if (ticket != null) ticket.cancel();
      BAbsTime next = nextEvent(now);
      ticket = next == null || !isRunning() ? null : Clock.schedule(this, next, execute, null);
    }
    finally
    {
      busy = was;
    }
  }

  /** Re-evaluates a running schedule after a change, unless it is evaluating already. */
  synchronized void update()
  {
    if (isRunning() && !busy) doExecute();
  }

  public void started() throws Exception
  {
    super.started();
    doExecute();
  }

  public void stopped() throws Exception
  {
    if (ticket != null) ticket.cancel();
    super.stopped();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOutputSchedule.class);

  private boolean busy;
  private Clock.Ticket ticket;
}
