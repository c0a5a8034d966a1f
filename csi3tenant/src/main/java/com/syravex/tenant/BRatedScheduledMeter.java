package com.syravex.tenant;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Redeclares meterIn with a default of true and ok status. An unlinked instance therefore starts
 * with a valid, true input. Rate-schedule linking comes from the parent's started().
 */
public class BRatedScheduledMeter
    extends BRatedScheduledBooleanMeter
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Property "meterIn"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code meterIn} property.
   * @see #getMeterIn
   * @see #setMeterIn
   */
  public static final Property meterIn = newProperty(Flags.TRANSIENT | Flags.HIDDEN, new BStatusBoolean(true, BStatus.ok), null);
  
  /**
   * Get the {@code meterIn} property.
   * @see #meterIn
   */
  public BStatusBoolean getMeterIn() { return (BStatusBoolean)get(meterIn); }
  
  /**
   * Set the {@code meterIn} property.
   * @see #meterIn
   */
  public void setMeterIn(BStatusBoolean v) { set(meterIn, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "description"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code description} property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(257, "Scheduled Meter", null);
  
  /**
   * Get the {@code description} property.
   * @see #description
   */
  public String getDescription() { return getString(description); }
  
  /**
   * Set the {@code description} property.
   * @see #description
   */
  public void setDescription(String v) { setString(description, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code Type} for instances of BRatedScheduledMeter.
   */
  public Type getType() { return TYPE; }
  /**
   * Own TYPE so this class registers separately from its parent, whose properties it inherits
   * apart from the redeclared meterIn and description.
   */
  public static final Type TYPE = Sys.loadType(BRatedScheduledMeter.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
