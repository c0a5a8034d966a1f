package com.syravex.tenant;

import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Scheduled numeric meter with its own numeric rate schedule. MeterConfig reuses the
 * RatedNumericMeterConfig view, and MeterSummary points to the scheduled numeric summary view.
 */
public class BRatedScheduledNumericMeter 
  extends BScheduledNumericMeter 
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Property "description"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code description} property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(257, "Numeric Meter with Rate and Override Schedules", null);
  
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
  // Property "rateSchedule"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code rateSchedule} property.
   * @see #getRateSchedule
   * @see #setRateSchedule
   */
  public static final Property rateSchedule = newProperty(256, makeRateSchedule(), null);
  
  /**
   * Get the {@code rateSchedule} property.
   * @see #rateSchedule
   */
  public BNumericSchedule getRateSchedule() { return (BNumericSchedule)get(rateSchedule); }
  
  /**
   * Set the {@code rateSchedule} property.
   * @see #rateSchedule
   */
  public void setRateSchedule(BNumericSchedule v) { set(rateSchedule, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "MeterSummary"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code MeterSummary} property.
   * @see #getMeterSummary
   * @see #setMeterSummary
   */
  public static final Property MeterSummary = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/ScheduledNumericMeterSummary.px")), null);
  
  /**
   * Get the {@code MeterSummary} property.
   * @see #MeterSummary
   */
  public BPxView getMeterSummary() { return (BPxView)get(MeterSummary); }
  
  /**
   * Set the {@code MeterSummary} property.
   * @see #MeterSummary
   */
  public void setMeterSummary(BPxView v) { set(MeterSummary, v, null); }

  //////////////////////////////////////////////////////////////////
  // Property "MeterConfig"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code MeterConfig} property.
   * @see #getMeterConfig
   * @see #setMeterConfig
   */
  public static final Property MeterConfig = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/RatedNumericMeterConfig.px")), null);
  
  /**
   * Get the {@code MeterConfig} property.
   * @see #MeterConfig
   */
  public BPxView getMeterConfig() { return (BPxView)get(MeterConfig); }
  
  /**
   * Set the {@code MeterConfig} property.
   * @see #MeterConfig
   */
  public void setMeterConfig(BPxView v) { set(MeterConfig, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code Type} for instances of BRatedScheduledNumericMeter.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRatedScheduledNumericMeter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override public void started() throws Exception
  {
    // Call super.started() first, then link rateSchedule.out to rateIn. The link is made only when
    // rateIn is not already a link target, which keeps restarts from adding duplicates and leaves
    // an existing link in place.
    super.started();
    // Link to our schedules
    if(!isLinkTarget(rateIn)) linkTo(getRateSchedule(), BNumericSchedule.out, rateIn);
  }
  
}
