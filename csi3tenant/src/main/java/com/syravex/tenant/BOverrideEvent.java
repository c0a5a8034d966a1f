package com.syravex.tenant;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOverrideEvent 
  extends BDailySchedule 
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public BOverrideEvent()
  {
  }
  
  public BStatusValue getEffectiveValue() { return (BStatusValue)get(effectiveValue); }
  public void setEffectiveValue(BStatusValue v) { set(effectiveValue, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public static final Property start = newProperty(Flags.USER_DEFINED_1, BAbsTime.NULL, null);
  
  public BAbsTime getStart() { return (BAbsTime)get(start); }
  public void setStart(final BAbsTime v) { this.set(start, v, null); }

  
 
  public static final Property end = newProperty(Flags.USER_DEFINED_1, BAbsTime.NULL, null);
  
  public BAbsTime getEnd() { return (BAbsTime)get(end); }
  public void setEnd(final BAbsTime v) { this.set(end, v, null); }

  /**
   * Slot for the {@code user} property. 
   */
  public static final Property user = newProperty(0, "", null);
  
  /**
   * Get the {@code user} property. 
   * @see #user
   */
  public String getUser(){ return getString(user); }
  
  /**
   * Set the {@code user} property.
   * @see #user
   */
  public void setUser(String v) { setString(user, v, null); }

  /**
   * Slot for the {@code effectiveValue} property.
   */
  public static final Property effectiveValue = newProperty(0, new BStatusBoolean(true), null);
  
  public static final Type TYPE = Sys.loadType(BOverrideEvent.class);
  public Type getType() { return TYPE; }
  
  /**
   * Formats end minus start as "HH:mm", with minutes truncated. Hours do not wrap at 24:
   * 90,000,000 ms gives "25:00". A zero or negative span gives "00:00".
   */
  public String duration()
  {

  	String returnValue = "00:00";
  	long diff = (getEnd().getMillis()-getStart().getMillis());
  	
  	if (diff<=0)
  	{
  		return returnValue;
  	}
  	
  	int hr = (int)(diff/3600000L);
  	int min = (int)((diff%3600000L)/60000L);
  	
  	//Hours
  	
  	StringBuffer buf = new StringBuffer();
    if(hr < 10) buf.append('0');
    buf.append(hr).append(':');
    if(min < 10) buf.append('0');
    buf.append(min);
    return buf.toString();
    
  }
  
  /**
   * Whole hours between start and end, rounded up. 5,400,000 ms (1.5 h) gives 2. A zero or
   * negative span gives 0.
   */
  public Integer durationInHours()
  {

  	long diff = (getEnd().getMillis()-getStart().getMillis());
  	
  	if (diff<=0)
  	{
  		return new Integer(0);
  	}
  	
  	int hr = (int)(diff/3600000L);
  	
  	//round any partial hour up
  	
  	if ((diff%3600000L) > 0) hr = hr+1;
  	
  	return new Integer(hr);
    
  }
  
  
  /**
   * Has a side effect. Once end has passed, and the schedule is running and the station is at
   * steady state, this event removes itself from its parent. It still returns itself to the
   * caller.
   */
  public BAbstractSchedule getDays()
  {
	//Check if the end time is before now and the schedule is running
  	//if it is remove it.
  	if ((getEnd().isBefore(Clock.time())) && (this.isRunning()) && (Sys.atSteadyState()))
  		{
  			this.getParent().asComponent().remove(this);
  			
  		}
  	return this;
  		
  }
  
  /**
   * determine if this override event is effective right now
   */
  public boolean isEffective( BAbsTime now )
  {
  	
  	// Start is inclusive and end is exclusive. Being exactly at end means not effective.
  	if( getAlwaysEffective() ) return true;
  	
  	//Schedule not started yet
  	BAbsTime start = getStart();
    
  	//If it's too early, return false
    if( !now.equals(start) && !now.isAfter(start) ) return false;
    
    //If its between the times true, otherwise false
    if( !now.isBefore(getEnd()) ) 
    {
    	return false;
    }
    
    return true;
	    
  }
  
  
  /**
   * Returns start before the event, end during it, and null once end is reached or passed.
   */
  public BAbsTime nextEvent(BAbsTime now)
  {
	
  	if (now.isBefore(getStart())) return getStart();
  	if (now.isBefore(getEnd())) return getEnd();
  	
  	//else, end this schedule
 	return null;
  	
  }
  
  public String toString(Context cx)
  {
    return getStart() + " - " + getEnd();
  }
  
}
