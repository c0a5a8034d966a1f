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
import javax.baja.sys.BMonth;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * A boolean meter that starts and stops off of an override
 * schedule.
 */
public class BScheduledBooleanMeter extends BBooleanMeter  
  implements IScheduledMeter
{
//----------------------------------------------------------------
    /* @generated */
    public String getDescription() { return getString(description); }
    public void setDescription(String v) { setString(description, v, null); }

    /**
     * Description slot..
     */
    /* @generated */
    public static final Property description = newProperty(257, "Boolean Meter with Override Schedule", null);

    /* @generated */
    public BAbsTime getActivityEnds() { return (BAbsTime)get(activityEnds); }
    public void setActivityEnds(BAbsTime v) { set(activityEnds, v, null); }

    /**
     * End Activity Date
     */
    /* @generated */
    public static final Property activityEnds = newProperty(259, BAbsTime.NULL, null);

    /* @generated */
    public BRelTime getActivityDuration() { return (BRelTime)get(activityDuration); }
    public void setActivityDuration(BRelTime v) { set(activityDuration, v, null); }

    /**
     * Activity Duration
     */
    /* @generated */
    public static final Property activityDuration = newProperty(259, BRelTime.DEFAULT, null);

    /* @generated */
    public boolean getHasNext() { return getBoolean(hasNext); }
    public void setHasNext(boolean v) { setBoolean(hasNext, v, null); }

    /**
     * Whether a future override exists.
     */
    /* @generated */
    public static final Property hasNext = newProperty(259, false, null);

    /* @generated */
    public String getNextUser() { return getString(nextUser); }
    public void setNextUser(String v) { setString(nextUser, v, null); }

    /**
     * Next User
     */
    /* @generated */
    public static final Property nextUser = newProperty(259, "", null);

    /* @generated */
    public BAbsTime getNextStart() { return (BAbsTime)get(nextStart); }
    public void setNextStart(BAbsTime v) { set(nextStart, v, null); }

    /**
     * Next Start Date
     */
    /* @generated */
    public static final Property nextStart = newProperty(259, BAbsTime.NULL, null);

    /* @generated */
    public BAbsTime getNextEnd() { return (BAbsTime)get(nextEnd); }
    public void setNextEnd(BAbsTime v) { set(nextEnd, v, null); }

    /**
     * Next End Date
     */
    /* @generated */
    public static final Property nextEnd = newProperty(259, BAbsTime.NULL, null);

    /* @generated */
    public BRelTime getNextDuration() { return (BRelTime)get(nextDuration); }
    public void setNextDuration(BRelTime v) { set(nextDuration, v, null); }

    /**
     * Next Duration
     */
    /* @generated */
    public static final Property nextDuration = newProperty(259, BRelTime.DEFAULT, null);

    /* @generated */
    public BBooleanSchedule getOverrideSchedule() { return (BBooleanSchedule)get(overrideSchedule); }
    public void setOverrideSchedule(BBooleanSchedule v) { set(overrideSchedule, v, null); }

    /**
     * Schedule holding the override events; unoccupied by default.
     */
    /* @generated */
    public static final Property overrideSchedule = newProperty(256, makeOverrideSchedule(), null);

    /* @generated */
    public BStatusBoolean getOverrideIn() { return (BStatusBoolean)get(overrideIn); }
    public void setOverrideIn(BStatusBoolean v) { set(overrideIn, v, null); }

    /**
     * Input linked from the override schedule output.
     */
    /* @generated */
    public static final Property overrideIn = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.HIDDEN, new BStatusBoolean(false), null);

    /* @generated */
    public BPxView getMeterSummary() { return (BPxView)get(MeterSummary); }
    public void setMeterSummary(BPxView v) { set(MeterSummary, v, null); }

    /**
     * Meter Summary
     */
    /* @generated */
    public static final Property MeterSummary = newProperty(0, new BPxView( BOrd.make("module://csi3tenant/px/ScheduledBooleanMeterSummary.px")),null);

    /* @generated */
    public BPxView getFutureEventList() { return (BPxView)get(FutureEventList); }
    public void setFutureEventList(BPxView v) { set(FutureEventList, v, null); }

    /**
     * Future Event List - View
     */
    /* @generated */
    public static final Property FutureEventList = newProperty(0, new BPxView( BOrd.make("module://csi3tenant/px/FutureEvents.px")),null);

    /* @generated */
    public void cancelCurrentOverride() { invoke(cancelCurrentOverride, null, null); }

    /**
     * Cancel Current Override
     */
    /* @generated */
    public static final Action cancelCurrentOverride = newAction(272, null);

    /* @generated */
    public void cancelOverride(BString user) { invoke(cancelOverride, user, null); }

    /**
     * Cancel Future Override
     */
    /* @generated */
    public static final Action cancelOverride = newAction(276, BString.DEFAULT, null);

    /* @generated */
    public void checkSchedule() { invoke(checkSchedule, null, null); }

    /**
     * Check Schedule
     */
    /* @generated */
    public static final Action checkSchedule = newAction(276, null);

    /* @generated */
    public void override(BOverrideEvent overrideEvent) { invoke(override, overrideEvent, null); }

    /**
     * Add an override event.
     */
    /* @generated */
    public static final Action override = newAction(272, new BOverrideEvent(), null);

    /* @generated */
    public void overrideNow(BHours hours) { invoke(overrideNow, hours, null); }

    /**
     * Override for this number of hours.
     */
    /* @generated */
    public static final Action overrideNow = newAction(272, BHours.DEFAULT, null);

    /* @generated */
    public void update() { invoke(update, null, null); }

    /**
     * Update the meter.
     */
    /* @generated */
    public static final Action update = newAction(276, null);

    /* @generated */
    public static final Type TYPE = Sys.loadType(BScheduledBooleanMeter.class);

    /* @generated */
    public Type getType() { return TYPE; }
    
    /**
     * Restart checking if overrideIn has changed.
     */
    public void changed(Property property, Context context)
    {
      if ( isRunning() )
      {
        if ( property == overrideIn )
        {
          update();
        }
      }
      
      super.changed( property, context);
    }
    
    /**
     * Remove the user's override.
     */
    public void doCancelOverride(BString user)
    {
      String escapedUser = SlotPath.escape(user.getString());
      BCompositeSchedule composite = sch().getSpecialEvents();
      composite.remove( escapedUser );
    }
    
    /**
     * Cancel the current override event, set end to now.
     */
    public void doCancelCurrentOverride()
    {
      BAbstractSchedule s = getCurrentOverride();
      while ( s != null )
      {
        BOverrideEvent e = (BOverrideEvent)s;
        e.setEnd( make(Clock.time()) );
        sch().execute();
        s = getCurrentOverride();
      }
    }
    
    /**
     * Update if the schedule's output source has changed,
     * otherwise check again after the next schedule event.
     */
    public void doCheckSchedule()
    {
       BAbstractSchedule s = sch().getOutputSource(Clock.time());
       if (s != last )
       {
         // Output source changed since the meter started.
         update();
       }
       else
       {
         // Check again after the next schedule event.
         BAbsTime end = s.nextEvent( Clock.time().add(BRelTime.make(5000)));
         if ( end != null && !end.isNull() )
         {
            Clock.schedule(this, end.add(BRelTime.make(5000)), checkSchedule, null); 
         } 
       }
    }
    
    /**
     * Add the given override event to the schedule, taking the
     * user from the context if none is set.
     */
    public void doOverride(BOverrideEvent overrideEvent, Context cx)
    {
      if ( overrideEvent.getStart().isNull() )
      {
        return;
      }
      
      overrideEvent.setStart( make(overrideEvent.getStart() ) );
      overrideEvent.setEnd( make(overrideEvent.getEnd() ) );
      
      String user = overrideEvent.getUser();
      if ( user.equals("") )
      {
        user = cx.getUser().getName();
        overrideEvent.setUser(cx.getUser().getUsername());
      }
      String escapedUser = SlotPath.escape(user);
      sch().addSpecialEvent(escapedUser+"?" , overrideEvent);
      // We have a new override event, update meters.                     
      getOwner().handleOverride( getTenant(), overrideEvent, cx);
    }

    /**
     * Update the next override properties, then poll.
     */
    public void doPoll()
    {
      BOverrideEvent[] v = getFutureEvents();
      if ( v != null && v.length > 0 )
      {
        BOverrideEvent cur = v[0];
        setHasNext(true);
        setNextUser(cur.getUser());
        setNextStart(cur.getStart());
        setNextEnd(cur.getEnd());
        setNextDuration(cur.getStart().delta(cur.getEnd()));
      }
      else
      {
          setHasNext(false);
      }
      
      super.doPoll();
    }

    /**
     * Add an override starting now for the given number of hours.
     */
    public void doOverrideNow(BHours hours, Context cx)
    {
      if ( hours.getHours() == 0 )
         return;
        
      BOverrideEvent overrideEvent = new BOverrideEvent();
      BAbsTime now = make(Clock.time());
      overrideEvent.setStart( now );
      overrideEvent.setEnd(make(now.add(BRelTime.make(hours.getMillis()))));
      overrideEvent.setUser(cx.getUser().getUsername());
      sch().addSpecialEvent(cx.getUser().getName()+"?" , overrideEvent);
      // We have a new override event, update meters.                     
      getOwner().handleOverride( getTenant(), overrideEvent, cx);
    }
    
    /** 
     * The default override event starts at the top of the next
     * hour and lasts one hour.
     */
    public BValue getActionParameterDefault(Action action) 
    {
      if ( action == override )
      {
        BAbsTime next = Clock.time().add(BRelTime.HOUR);
        BAbsTime start = BAbsTime.make(next.getYear(), next.getMonth(), 
                                     next.getDay(), next.getHour(), 0);
        BAbsTime end = start.add(BRelTime.HOUR);
        
        BOverrideEvent event = new BOverrideEvent();
        event.setStart(start);
        event.setEnd(end);
        return event;
      }
      else
        return super.getActionParameterDefault(action);
    }
    
    /**
     * Get the current override or null.
     */
    public BOverrideEvent getCurrentOverride()
    {
      BAbstractSchedule out = sch().getOutputSource(Clock.time());
      return (out instanceof BOverrideEvent ? (BOverrideEvent)out : null );
    }

    /**
     * Return the overrides ending in the given month and year,
     * sorted by start.
     */
    public BOverrideEvent[] getEvents(BMonth m, int y)
    {
       // grab them.
       BCompositeSchedule comp = sch().getSpecialEvents();
       BOverrideEvent[] v = (BOverrideEvent[])comp.getChildren( BOverrideEvent.class );
       int max = v.length;
       Vector events = new Vector( max );
       for( int i=0; i<max ; i++ )
       {
         if ( v[i].getEnd().getYear() == y && v[i].getEnd().getMonth() == m )
         {
           events.addElement(v[i]);
         }
       }
       
       BOverrideEvent oa[] = new BOverrideEvent[events.size()];
       events.copyInto(oa);
       sort(oa);
       return oa;
    }
    
    /**
     * Return the overrides that have not yet ended, sorted by start.
     */
    public BOverrideEvent[] getFutureEvents()
    {
       // grab them.
       BCompositeSchedule comp = sch().getSpecialEvents();
       BOverrideEvent[] v = (BOverrideEvent[])comp.getChildren( BOverrideEvent.class );
       int max = v.length;
       Vector events = new Vector( max );
       BAbsTime time = Clock.time();
       for( int i=0; i<max ; i++ )
       {
         if ( v[i].getEnd().isAfter(time ) )
         {
           events.addElement(v[i]);
         }
       }
       
       BOverrideEvent oa[] = new BOverrideEvent[events.size()];
       events.copyInto(oa);
       sort(oa);
       return oa;
    }
    
    /**
     * Return a specific override by user or null if it doesn't
     * exist.
     */
    public BOverrideEvent getOverride( String user )
    {
       String escapedUser = SlotPath.escape(user);
       return (BOverrideEvent)sch().getSpecialEvents().get(escapedUser);
    }
    //-----------------------------------------------------
    // Write to logs if cost is zero
    //-----------------------------------------------------
  
    /**
     * This override will write zero cost events to the log.
     */
    public boolean getLogNoCostEvents()
    {
      return true;
    }

    //-----------------------------------------------------
    // Agent Implementations
    //-----------------------------------------------------
  
    public void started()
      throws Exception
    {
       super.started();
       if ( !isLinkTarget( overrideIn ) )
       {
          linkTo( getOverrideSchedule(), BBooleanSchedule.out, overrideIn);
       }
    }

    //-----------------------------------------------------
    // Structure Implementations
    //-----------------------------------------------------

    /**
     * Returns True only if the inbound schedule says
     * we are occupied.
     */
    protected boolean isMeterActive()
    {
       if ( !getOverrideIn().getBoolean()) return false;
       return super.isMeterActive();
    }
    
    /**
     * Once our meter is in the active state, then we can
     * make sure to repoll occasionally.
     */
    protected void setMeterStart()
    {
       last = sch().getOutputSource(Clock.time());
       if ( last instanceof BOverrideEvent )
       {
          setUser(((BOverrideEvent)last).getUser());
       }
       else
       {
          setUser( sch().getOutSource() );
       }
       // Check again after the next schedule event.
       BAbsTime end = sch().nextEvent( Clock.time().add(BRelTime.make(5000)));
       if ( end != null && !end.isNull() )
       {
         Clock.schedule(this, end.add(BRelTime.make(5000)), checkSchedule, null); 
       }
       super.setMeterStart(); 
    }
    
//----------------------------------------------------------------------
// Private Implementation
//----------------------------------------------------------------------

  private final BAbsTime make(BAbsTime time)
  {
    return BAbsTime.make(time.getMillis(), BTimeZone.getLocal());
  }

//----------------------------------------------------------------------
// Override schedule
//----------------------------------------------------------------------

  private static final BBooleanSchedule makeOverrideSchedule()
  {
     BBooleanSchedule sched = new BBooleanSchedule();
     sched.setDefaultOutput(new BStatusBoolean(false, BStatus.ok));
     sched.setCleanupExpiredEvents(true);
     return sched;
  }
  
  private final BBooleanSchedule sch()
  {
    return getOverrideSchedule();
  }
  
  private final void resetLast()
  {
      last = null;
  }
  
    /**
     * The schedule output source when the meter started.
     */
    private BAbstractSchedule last;
    
    
    private final void sort( BOverrideEvent[] v )
    {
      if ( v == null || v.length == 0 ) { return; }
      for( int i= v.length; --i >= 0; )
      {
        for( int j= i; --j >= 0; )
        {
          if ( v[i].getStart().isBefore(v[j].getStart()))
          {
             BOverrideEvent tmp = v[i];
             v[i] = v[j];
             v[j] = tmp;
          }
        }
      }    
    }

    /**
     * Load the component type of the named array class, or the
     * class itself when reflect is true.
     */
    static Class class_(String className, boolean reflect)
    {
        try
        {
            Class klass = Class.forName(className);
            return reflect ? klass : klass.getComponentType();
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public BScheduledBooleanMeter()
    {

       super();
       resetLast();

    }
}
