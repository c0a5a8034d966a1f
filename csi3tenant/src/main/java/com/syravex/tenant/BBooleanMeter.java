package com.syravex.tenant;

import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A meter that counts time while its boolean input is true and valid. The quantity is in hours,
 * matching the "Hr" unit.
 */
public class BBooleanMeter
extends BMeter
{

  // Property: meterIn
  /**
   * Slot for the <code>meterIn</code> property.
   * @see com.syravex.tenant.BBooleanMeter#getMeterIn
   * @see com.syravex.tenant.BBooleanMeter#setMeterIn
   */
  public static final Property meterIn = newProperty(266, new BStatusBoolean(false, BStatus.nullStatus), null);

  /**
   * Get the <code>meterIn</code> property.
   * @see com.syravex.tenant.BBooleanMeter#meterIn
   */
  public BStatusBoolean getMeterIn() { return (BStatusBoolean)get(meterIn); }

  /**
   * Set the <code>meterIn</code> property.
   * @see com.syravex.tenant.BBooleanMeter#meterIn
   */
  public void setMeterIn(BStatusBoolean v) { set(meterIn, v, null); }


  // Property: description
  /**
   * Slot for the <code>description</code> property.
   * @see com.syravex.tenant.BBooleanMeter#getDescription
   * @see com.syravex.tenant.BBooleanMeter#setDescription
   */
  public static final Property description = newProperty(257, "Boolean Meter", null);

  /**
   * Get the <code>description</code> property.
   * @see com.syravex.tenant.BBooleanMeter#description
   */
  public String getDescription() { return getString(description); }

  /**
   * Set the <code>description</code> property.
   * @see com.syravex.tenant.BBooleanMeter#description
   */
  public void setDescription(String v) { setString(description, v, null); }

  // Property: unitSymbol
  /**
   * Slot for the <code>UnitSymbol</code> property.
   * @see com.syravex.tenant.BBooleanMeter#getUnitSymbol
   * @see com.syravex.tenant.BBooleanMeter#setUnitSymbol
   */
  public static final Property unitSymbol = newProperty(256, "Hr", null);

  /**
   * Get the <code>unitSymbol</code> property.
   * @see com.syravex.tenant.BBooleanMeter#unitSymbol
   */
  public String getUnitSymbol() { return getString(unitSymbol); }


  /**
   * Set the <code>unitSymbol</code> property.
   * @see com.syravex.tenant.BBooleanMeter#unitSymbol
   */
  public void setUnitSymbol(String v) { setString(unitSymbol, v, null); }

  // Property: MeterSummary
  /**
   * Slot for the <code>MeterSummary</code> property.
   * @see com.syravex.tenant.BBooleanMeter#getMeterSummary
   * @see com.syravex.tenant.BBooleanMeter#setMeterSummary
   */
  public static final Property MeterSummary = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/BooleanMeterSummary.px")), null);

  /**
   * Get the <code>MeterSummary</code> property.
   * @see com.syravex.tenant.BBooleanMeter#MeterSummary
   */
  public BPxView getMeterSummary() { return (BPxView)get(MeterSummary); }

  /**
   * Set the <code>MeterSummary</code> property.
   * @see com.syravex.tenant.BBooleanMeter#MeterSummary
   */
  public void setMeterSummary(BPxView v) { set(MeterSummary, v, null); }

  // Property: MeterConfig
  /**
   * Slot for the <code>MeterConfig</code> property.
   * @see com.syravex.tenant.BBooleanMeter#getMeterConfig
   * @see com.syravex.tenant.BBooleanMeter#setMeterConfig
   */
  public static final Property MeterConfig = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/BooleanMeterConfig.px")), null);

  // Action: update
  /**
   * Slot for the <code>update</code> action.
   * @see com.syravex.tenant.BBooleanMeter#update
   */
  public static final Action update = newAction(276, null);

  /**
   * Invoke the <code>update</code> action.
   * @see com.syravex.tenant.BBooleanMeter#update
   */
  public void update() { invoke(update, null, null); }

  /**
   * Get the <code>MeterConfig</code> property.
   * @see com.syravex.tenant.BBooleanMeter#MeterConfig
   */
  public BPxView getMeterConfig() { return (BPxView)get(MeterConfig); }

  /**
   * Set the <code>MeterConfig</code> property.
   * @see com.syravex.tenant.BBooleanMeter#MeterConfig
   */
  public void setMeterConfig(BPxView v) { set(MeterConfig, v, null); }

  ////////////////////////////////////////////////////////////////
  // Component Overrides
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanMeter.class);

  public BIcon getIcon() { return icon; }

  static final BIcon icon = BIcon.std("clock.png");
  ////////////////////////////////////////////////////////////////
  // Meter Overrides
  ////////////////////////////////////////////////////////////////

  protected boolean isMeterActive()
  {
    // Any non-valid input status counts as inactive. This includes the default null status, so an
    // unlinked meter never runs.
    if(getMeterIn().getStatus().isValid()) return getMeterIn().getValue();
    else return false;
  }

  // converts the whole minutes of the interval to hours
  protected double quantity(BRelTime dt){return (double)dt.getMinutes()*60000/(1000*60*60);}
  protected double getCurrentQuantity(){return quantity(quantity(getActivityBegan().delta(Clock.time())));}
  /**
   * A boolean meter keeps no starting reading.
   */
  protected void setMeterStart(){}

  //////////////////////////////////////////////////////////////////
  // Private
  //////////////////////////////////////////////////////////////////

  /** Cache variable for Class object. */
  static Class cachedClass = null;

  /** 
   * Load the specified class by name.  This method
   * is used to interface with the object layer from
   * generated code.  If 'isArray' is true, then the
   * array version of the class is loaded (i.e. Foo[]).
   */
  static Class loadClass(String typeName, boolean isArray)
  {
    try
    {
      Class cls = Class.forName(typeName);
      if (!isArray) cls = cls.getComponentType();
      return cls;
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
