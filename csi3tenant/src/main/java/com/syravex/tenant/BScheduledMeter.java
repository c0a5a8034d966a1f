package com.syravex.tenant;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * <b>ScheduledMeter</b> is class <code>BScheduledBooleanMeter</code>, however it
 * has a <code>meterIn</code> property added to it..
 */
public class BScheduledMeter extends BScheduledBooleanMeter
{

//----------------------------------------------------------------

    /* @generated */
    public BStatusBoolean getMeterIn() { return (BStatusBoolean)get(meterIn); }
    public void setMeterIn(BStatusBoolean v) { set(meterIn, v, null); }

    /**
     * Status the meter.
     */
    /* @generated */
    public static final Property meterIn = newProperty(Flags.TRANSIENT | Flags.HIDDEN, new BStatusBoolean(true, BStatus.ok), null);

    /* @generated */
    public String getDescription() { return getString(description); }
    public void setDescription(String v) { setString(description, v, null); }

    /**
     * Description slot..
     */
    /* @generated */
    public static final Property description = newProperty(257, "Scheduled Meter", null);

    /* @generated */
    public static final Type TYPE = Sys.loadType(BScheduledMeter.class);

    /* @generated */
    public Type getType() { return TYPE; }
    
//----------------------------------------------------------------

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
    
}
