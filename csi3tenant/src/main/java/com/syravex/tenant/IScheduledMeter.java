/*
 * Contract for meters driven by a boolean override schedule: they expose themselves as component
 * and meter, list or look up override events by id, cost an event, and start or cancel overrides.
 */
package com.syravex.tenant;

import com.syravex.tenant.util.BHours;

import javax.baja.agent.BPxView;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;

public interface IScheduledMeter
{
    public BComponent asComponent();
    
    public BMeter asMeter();
    
    public double calculateCost(BOverrideEvent event);
    
    public void cancelCurrentOverride();
    
    public void cancelOverride(BString oid);
    
    public BOverrideEvent[] getFutureEvents();
    
    public BPxView getFutureEventList();

    public BOverrideEvent getOverride(String oid);

    public BBooleanSchedule getOverrideSchedule();    

	/**
	 * Both override entry points take the caller's Context.
	 */
	public void doOverride(BOverrideEvent event, Context cx);

	public void doOverrideNow(BHours hour, Context cx);
    
}
