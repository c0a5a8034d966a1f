/*
 * A numeric meter whose activity is gated by a boolean override schedule that the meter holds as a
 * property. That schedule's out slot is linked into the hidden overrideIn input, and the meter
 * counts as active only while that input is true. Overrides are stored as special events in the
 * schedule, added through override and overrideNow with their times rebuilt in the local time zone
 * and then reported to the owner. At each meter start the source in force is recorded and a timed
 * checkSchedule is armed just after the next schedule event; that check calls update when the
 * source has changed and otherwise re-arms itself. Each poll copies the earliest unfinished
 * override into the next-event status properties.
 */
package com.syravex.tenant;

import com.syravex.tenant.util.BHours;

import java.util.Vector;

import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * The only instance state is last, the schedule source seen at the latest meter start; everything
 * else lives in properties and in the override schedule's special events.
 */
public class BScheduledNumericMeter extends BNumericMeter
                                    implements IScheduledMeter {

//
//  OVERRIDES
//

  public String getDescription() { return getString(description); }

  public void setDescription(String v) { setString(description, v, null); }

//
//  STATUS
//

  public BAbsTime getActivityEnds() { return (BAbsTime)get(activityEnds); }

  public void setActivityEnds(BAbsTime v) { set(activityEnds, v, null); }

  public BRelTime getActivityDuration() { return (BRelTime)get(activityDuration); }

  public void setActivityDuration(BRelTime v) { set(activityDuration, v, null); }

  public boolean getHasNext() { return getBoolean(hasNext); }

  public void setHasNext(boolean v) { setBoolean(hasNext, v, null); }

  public String getNextUser() { return getString(nextUser); }

  public void setNextUser(String v) { setString(nextUser, v, null); }

  public BAbsTime getNextStart() { return (BAbsTime)get(nextStart); }

  public void setNextStart(BAbsTime v) { set(nextStart, v, null); }

  public BAbsTime getNextEnd() { return (BAbsTime)get(nextEnd); }

  public void setNextEnd(BAbsTime v) { set(nextEnd, v, null); }

  public BRelTime getNextDuration() { return (BRelTime)get(nextDuration); }

  public void setNextDuration(BRelTime v) { set(nextDuration, v, null); }

//
//  CONFIGURATION
//

  public BBooleanSchedule getOverrideSchedule() { return (BBooleanSchedule)get(overrideSchedule); }

  public void setOverrideSchedule(BBooleanSchedule v) { set(overrideSchedule, v, null); }

  public BStatusBoolean getOverrideIn() { return (BStatusBoolean)get(overrideIn); }

  public void setOverrideIn(BStatusBoolean v) { set(overrideIn, v, null); }

  public BPxView getMeterSummary() { return (BPxView)get(MeterSummary); }

  public void setMeterSummary(BPxView v) { set(MeterSummary, v, null); }

  public BPxView getFutureEventList() { return (BPxView)get(FutureEventList); }

  public void setFutureEventList(BPxView v) { set(FutureEventList, v, null); }

//
//  ACTIONS
//

  public void cancelCurrentOverride() { invoke(cancelCurrentOverride, null, null); }

  public void cancelOverride(BString eventName) { invoke(cancelOverride, eventName, null); }

  public void checkSchedule() { invoke(checkSchedule, null, null); }

  public void override(BOverrideEvent newOverride) { invoke(override, newOverride, null); }

  public void overrideNow(BHours hours) { invoke(overrideNow, hours, null); }

  public void update() { invoke(update, null, null); }

//
//  INTERNAL OVERRIDES
//

  public Type getType() { return TYPE; }

  public void changed(Property property, Context context) {
    // Reacts only once running, so overrideIn values set before start do not invoke update; every
    // property change, this one included, still reaches the superclass.
    if (isRunning()) if (property == overrideIn) update();

    super.changed(property, context);
  }

  public void doCancelOverride(BString eventName) {
    // Removal is by the escaped event name as given, so the name must match the special event's
    // slot name exactly.
    sch().getSpecialEvents().remove(SlotPath.escape(eventName.getString()));
  }

  public void doCancelCurrentOverride() {
    // Loops because overrides can overlap: ending the one in force at the current time and
    // re-executing the schedule may expose another override as the output source, and each is
    // ended in turn until the source is no longer an override event.
    BOverrideEvent ove = getCurrentOverride();
    while(ove != null) {
      ove.setEnd(make(Clock.time()));
      sch().execute();
      ove = getCurrentOverride();
    }
  }

  public void doCheckSchedule() {
    // Compares the source in force now with the one recorded by setMeterStart; a different source
    // means a schedule boundary was crossed, so update is invoked instead of re-arming the check.
    BAbstractSchedule o = sch().getOutputSource(Clock.time());
    if (o != last) {
      update();
    } else {
      // Searches for the next event from five seconds ahead, so the event that just fired is not
      // found again, and arms this check five seconds after it. For example, an event at 10:00:00
      // leads to a check at 10:00:05. With no next event, the check is not re-armed.
      BAbsTime nextEventTime = o.nextEvent(Clock.time().add(BRelTime.make(5*1000L)));
      if (nextEventTime != null && !nextEventTime.isNull()) {
        Clock.schedule(this,
                       nextEventTime.add(BRelTime.make(5*1000L)),
                       checkSchedule,
                       null);
      }
    }
  }

  public void doOverride(BOverrideEvent newOverride, Context cx) {
    // An override with a null start is ignored: nothing is added to the schedule and the owner is
    // not told.
    if (newOverride.getStart().isNull()) return;

    // Start and end keep their instants but are rebuilt in the local time zone.
    newOverride.setStart(make(newOverride.getStart()));
    newOverride.setEnd(make(newOverride.getEnd()));

    String name = newOverride.getUser();
    // With an empty user, the caller's display name becomes the event name and the caller's
    // username is stored on the event; a non-empty user serves as the name itself.
    if (name.equals("")) {
      name = cx.getUser().getName();
      newOverride.setUser(cx.getUser().getUsername());
    }
    name = SlotPath.escape(name);
    // The name is escaped so it forms a valid slot name, and the '?' suffix is appended before the
    // event is added to the special events.
    sch().addSpecialEvent(name+'?', newOverride);

    // The owner is told of each accepted override, together with the tenant and the request
    // context.
    getOwner().handleOverride(getTenant(), newOverride, cx);
  }

  public void doPoll() {
    // getFutureEvents is sorted by start and keeps overrides that are still running, since only
    // the end is compared with now, so the first entry may be the current override.
    BOverrideEvent[] list = getFutureEvents();
    if (list != null && list.length > 0) {
      BOverrideEvent event = list[0];
      setHasNext(true);
      setNextUser(event.getUser());
      setNextStart(event.getStart());
      setNextEnd(event.getEnd());
      // The duration is the span from start to end; for example, 14:00 to 16:00 gives two hours.
      setNextDuration(event.getStart().delta(event.getEnd()));
    } else {
      setHasNext(false);
    }

    super.doPoll();
  }

  public void doOverrideNow(BHours hours, Context cx) {
    // Zero hours creates no override and reports nothing to the owner.
    if (hours.getHours() == 0) return;
    BOverrideEvent ove = new BOverrideEvent();
    // now is read once so that start and end derive from the same instant; for example, two hours
    // puts the end 7,200,000 ms after the start.
    BAbsTime now       = make(Clock.time());

    ove.setStart(now);
    ove.setEnd(make(now.add(BRelTime.make(hours.getMillis()))));
    ove.setUser(cx.getUser().getUsername());

    // Unlike doOverride, the event is always named after the caller's display name plus '?',
    // whatever user is stored on the event.
    sch().addSpecialEvent(cx.getUser().getName()+'?', ove);

    getOwner().handleOverride(getTenant(), ove, cx);
  }

//
//  OPERATIONS
//

  /**
   * Gets the override currently operating, null if none.
   */
  public BOverrideEvent getCurrentOverride() {
    // The output source at the current time is an override event only while an override is in
    // force; any other source gives null.
    BAbstractSchedule as = sch().getOutputSource(Clock.time());
    return(((as instanceof BOverrideEvent))?(BOverrideEvent)as:null);
  }

  /**
   * @param  month    Desired month.
   * @param  year   Desired year (e.g. 2002).
   *
   * @return An array of overrides ending in the specified
   *         month, sorted by start time.
   */
  public BOverrideEvent[] getEvents(BMonth month,
                                    int    year) {

    BCompositeSchedule sp = sch().getSpecialEvents();
    // Special events are fetched as BOverrideEvent children through the element class cached in
    // overrideEventClass, which classFor fills on first use.
    BOverrideEvent[]   ls = (BOverrideEvent[])sp.getChildren(overrideEventClass != null ? overrideEventClass : (overrideEventClass = classFor("[Lcom.syravex.tenant.BOverrideEvent;", false)));
    int                sz = ls.length;
    Vector             v  = new Vector(sz);

    for (int index = 0; index < sz; index++) {
      // Selection is by end time only: an override running from 30 April to 2 May counts for May,
      // not April.
      if (ls[index].getEnd().getYear() != year) continue;
      if (ls[index].getEnd().getMonth() != month) continue;
      v.addElement(ls[index]);
    }

    ls = new BOverrideEvent[v.size()];
    v.copyInto(ls);
    // The result is ordered earliest start first.
    sort(ls);
    return(ls);
  }

  /**
   * @return All future events of this meter sorted with the
   *         earliest first.
   */
  public BOverrideEvent[] getFutureEvents() {
    BCompositeSchedule sp = sch().getSpecialEvents();
    BOverrideEvent[]   ls = (BOverrideEvent[])sp.getChildren(overrideEventClass != null ? overrideEventClass : (overrideEventClass = classFor("[Lcom.syravex.tenant.BOverrideEvent;", false)));
    int                sz = ls.length;
    Vector             v  = new Vector(sz);
    BAbsTime           at = Clock.time();

    for (int index = 0; index < sz; index++) {
      // Strictly after now: an event ending exactly now is dropped, while one that started earlier
      // and is still running is kept.
      if (ls[index].getEnd().isAfter(at)) {
        v.addElement(ls[index]);
      }
    }

    ls = new BOverrideEvent[v.size()];
    v.copyInto(ls);
    sort(ls);
    return(ls);
  }

  /**
   * Gets the override with the given name, null if none.
   */
  public BOverrideEvent getOverride(String name) {
    name = SlotPath.escape(name);
    // Looks the name up, escaped, as a direct child of the special events; the cast assumes that
    // child is an override event.
    return((BOverrideEvent)sch().getSpecialEvents().get(name));
  }

  public BIcon getIcon() { return badge; }

  /**
   * @return Always true.
   */
  public boolean getLogNoCostEvents() {
    return true;
  }

  /**
   * @see javax.baja.sys.BComponent#started()
   */
  public void started() throws Exception {
    super.started();

    // The link is made only when nothing already targets overrideIn, so restarting does not add a
    // second link. From then on the schedule output drives isMeterActive.
    if (!isLinkTarget(overrideIn)) {
      linkTo(getOverrideSchedule(), BBooleanSchedule.out, overrideIn);
    }
  }

  protected boolean isMeterActive() {
    // A false override input makes the meter inactive whatever the superclass would decide; only
    // when it is true does the superclass check apply.
    if (!getOverrideIn().getBoolean()) return false;
    return super.isMeterActive();
  }

  protected void setMeterStart() {
    BAbstractSchedule as = sch().getOutputSource(Clock.time());

    // Recording the source here is what lets doCheckSchedule detect a change later.
    last = as;

    if (as instanceof BOverrideEvent) {
      // While an override is in force the meter's user becomes the override's user; otherwise it
      // becomes the schedule's out-source text.
      setUser(((BOverrideEvent)as).getUser());
    } else {
      setUser(sch().getOutSource());
    }

    // Arms the first checkSchedule the same way doCheckSchedule re-arms it: five seconds after the
    // next event found from five seconds ahead.
    BAbsTime nextEventTime = sch().nextEvent(Clock.time().add(BRelTime.make(5*1000L)));
    if (nextEventTime != null && !nextEventTime.isNull()) {
      Clock.schedule(this, nextEventTime.add(BRelTime.make(5*1000L)),
                     checkSchedule,
                     null);
    }
    super.setMeterStart();
  }

//
//  UTILITIES
//

  private final BAbsTime make(BAbsTime v) {
    // Keeps the millisecond instant and only swaps in the local time zone, so field reads such as
    // getYear and getMonth in getEvents give local values.
    return BAbsTime.make(v.getMillis(), BTimeZone.getLocal());
  }

  private static final BBooleanSchedule makeOverrideSchedule() {
    BBooleanSchedule s = new BBooleanSchedule();
    // A schedule with no events outputs false with ok status, which keeps the meter inactive by
    // default; the schedule also cleans up expired special events.
    s.setDefaultOutput(new BStatusBoolean(false, BStatus.ok));
    s.setCleanupExpiredEvents(true);
    return s;
  }

  private final BBooleanSchedule sch() {
    return getOverrideSchedule();
  }

  /**
   * Exchange sort into ascending start order: each outer pass leaves at list[one] the latest start
   * among positions 0 to one. For starts 3, 1, 2, the pass for index 2 gives 2, 1, 3 and the pass
   * for index 1 gives 1, 2, 3. Equal starts are never swapped, and the work grows with the square
   * of the length.
   */
  private final void sort(BOverrideEvent[] list) {
    if (list == null || list.length == 0) return;
    int size = list.length;
    for (int one = size; --one >= 0; ) {
      for (int two = one; --two >= 0; ) {
        if (list[one].getStart().isBefore(list[two].getStart())) {
          BOverrideEvent tem = list[one];
                         list[one] = list[two];
                         list[two] = tem;
        }
      }
    }
  }

  private final void initialize() {
    // last starts null, so the first check after start compares against nothing recorded until
    // setMeterStart runs.
    last = null;
  }

//
//  CONSTRUCTOR
//

  public BScheduledNumericMeter() {
    super();
    initialize();
  }

//
//  STATICS
//

  public final static Property description = newProperty(257, "Numeric Meter with Override Schedule", null);

  public final static Property activityEnds = newProperty(259, BAbsTime.NULL, null);
  public final static Property activityDuration = newProperty(259, BRelTime.DEFAULT, null);

  /**
   * hasNext through nextDuration are written only by doPoll, from the earliest future override.
   */
  public final static Property hasNext = newProperty(259, false, null);
  public final static Property nextUser = newProperty(259, "", null);
  public final static Property nextStart = newProperty(259, BAbsTime.NULL, null);
  public final static Property nextEnd = newProperty(259, BAbsTime.NULL, null);
  public final static Property nextDuration = newProperty(259, BRelTime.DEFAULT, null);

  /**
   * The default value is the schedule built by makeOverrideSchedule; sch() reads the property back
   * on every call.
   */
  public final static Property overrideSchedule = newProperty(256, makeOverrideSchedule(), null);

  /**
   * Hidden, read-only and transient, so the value is not saved and arrives only through the link
   * made in started; the default of false keeps the meter inactive until then.
   */
  public final static Property overrideIn = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, new BStatusBoolean(false), null);

  public final static Property MeterSummary = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/ScheduledNumericMeterSummary.px")), null);
  public final static Property FutureEventList = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/FutureEvents.px")), null);

  public final static Action cancelCurrentOverride = newAction(272, null);
  public final static Action cancelOverride = newAction(276, BString.DEFAULT, null);
  public final static Action checkSchedule = newAction(276, null);
  public final static Action override = newAction(272, new BOverrideEvent(), null);
  public final static Action overrideNow = newAction(272, BHours.DEFAULT, null);
  public final static Action update = newAction(276, null);

  static Class scheduledMeterClass;

  /**
   * The type is loaded from this class, which classFor resolves from the array descriptor.
   */
  public final static Type TYPE = Sys.loadType(scheduledMeterClass != null ? scheduledMeterClass : (scheduledMeterClass = classFor("[Lcom.syravex.tenant.BScheduledNumericMeter;", false)));

  /**
   * The inherited icon is shown with a clock badge.
   */
  private static BIcon badge = BIcon.make(icon, BIcon.std("badges/clock.png"));

//
//  ATTRIBUTES
//

  private BAbstractSchedule last;

//
//  STATIC INITIALIZATION
//

  static Class overrideEventClass;

  /**
   * Resolves an array descriptor by name and, unless isArray is set, returns its element class, so
   * "[Lcom.syravex.tenant.X;" with false gives X itself. A missing class is rethrown as
   * NoClassDefFoundError.
   */
  static Class classFor(String className, boolean isArray) {
    try {
      Class type = Class.forName(className);
      return(isArray ? type : type.getComponentType());
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
