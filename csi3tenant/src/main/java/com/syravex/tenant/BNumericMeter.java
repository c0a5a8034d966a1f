package com.syravex.tenant;

import javax.baja.agent.BPxView;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Meters one numeric point against a baseline (meterStart). The quantity is the reading minus that
 * baseline, with handling for a single rollover. Example: start 1200.5, reading 1250.75 gives
 * 50.25.
 */
public class BNumericMeter
  extends BMeter
{

/*
description: This meter monitors a single numeric point, keeping track
of the numeric value and computing the consumption during a billing period
*/

////////////////////////////////////////////////////////////////
// Property "meterIn"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code meterIn} property.
   * @see #getMeterIn
   * @see #setMeterIn
   */
  public static final Property meterIn = newProperty(266, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("precision",BDouble.make(2)));
  
  /**
   * Get the {@code meterIn} property.
   * @see #meterIn
   */
  public BStatusNumeric getMeterIn() { return (BStatusNumeric)get(meterIn); }
  
  /**
   * Set the {@code meterIn} property.
   * @see #meterIn
   */
  
  public void setMeterIn(BStatusNumeric v) { set(meterIn, v, null); }

////////////////////////////////////////////////////////////////
// Property "meterStart"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code meterStart} property.
   * @see #getMeterStart
   * @see #setMeterStart
   */
  public static final Property meterStart = newProperty(259, 0.0, BFacets.make("precision",BDouble.make(2)));
  
  /**
   * Get the {@code meterStart} property.
   * @see #meterStart
   */
  public double getMeterStart() { return getDouble(meterStart); }
  
  /**
   * Set the {@code meterStart} property.
   * @see #meterStart
   */
  public void setMeterStart(double v) { setDouble(meterStart, v, null); }
  
////////////////////////////////////////////////////////////////
// Property "maxValue"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code maxValue} property.
   * @see #getMaxValue
   * @see #setMaxValue
   */
  public static final Property maxValue = newProperty(256, 0.0, BFacets.make("precision",BDouble.make(2)));
  
  /**
   * Get the {@code maxValue} property.
   * @see #maxValue
   */
  public double getMaxValue() { return getDouble(maxValue); }
  
  /**
   * Set the {@code maxValue} property.
   * @see #maxValue
   */
  public void setMaxValue(double v) { setDouble(maxValue, v, null); }

////////////////////////////////////////////////////////////////
// Property "minValue"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code minValue} property.
   * @see #getMinValue
   * @see #setMinValue
   */
  public static final Property minValue = newProperty(256, 0.0, BFacets.make("precision",BDouble.make(2)));
  
  /**
   * Get the {@code minValue} property.
   * @see #minValue
   */
  public double getMinValue() { return getDouble(minValue); }
  
  /**
   * Set the {@code minValue} property.
   * @see #minValue
   */
  public void setMinValue(double v) { setDouble(minValue, v, null); }

////////////////////////////////////////////////////////////////
// Property "description"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code description} property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(257, "Numeric Meter", null);
  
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

////////////////////////////////////////////////////////////////
// Property "unitSymbol"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code unitSymbol} property.
   * @see #getUnitSymbol
   * @see #setUnitSymbol
   */
  public static final Property unitSymbol = newProperty(256, "kWH", null);
  
  /**
   * Get the {@code unitSymbol} property.
   * @see #unitSymbol
   */
  public String getUnitSymbol() { return getString(unitSymbol); }
  
  /**
   * Set the {@code unitSymbol} property.
   * @see #unitSymbol
   */
  public void setUnitSymbol(String v) { setString(unitSymbol, v, null); }

////////////////////////////////////////////////////////////////
// Property "MeterSummary"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code MeterSummary} property.
   * @see #getMeterSummary
   * @see #setMeterSummary
   */
  public static final Property MeterSummary = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/NumericMeterSummary.px")), null);
  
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

////////////////////////////////////////////////////////////////
// Property "MeterConfig"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code MeterConfig} property.
   * @see #getMeterConfig
   * @see #setMeterConfig
   */
  public static final Property MeterConfig = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/NumericMeterConfig.px")), null);
  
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

////////////////////////////////////////////////////////////////
// Action "update"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code update} action.
   * @see #update()
   */
  public static final Action update = newAction(276, null);
  

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Get the {@code Type} for instances of BNumericMeter.
   */
  public Type getType() { return TYPE; }
  /**
   * Type registration for this class. Subclasses register their own TYPE and override getType.
   */
  public static final Type TYPE = Sys.loadType(BNumericMeter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Invoke the {@code update} action.
   * @see #update
   */
  public void update() { invoke(update, null, null); }

  /**
   * Every instance shares the same dial icon. The field is static and not final, so reassigning it
   * changes the icon of all numeric meters.
   */
  public BIcon getIcon()  { return icon; }
  public static BIcon icon  = BIcon.make("module://csi3tenant/img/dial.png");
  
  
  
  
  
//*****************************************************************
// Abstract methods
//*****************************************************************
  
  protected double getCurrentQuantity()
  {
  	
  	// A meterStart of 0.0 means "not yet captured". A genuine starting reading of exactly zero
  	// therefore cannot be kept as a baseline and is retried on every call.
  	double meterStart = getMeterStart();
  	
  	//if meter start is zero, try to set it from the current reading;
  	//return current consumption if meter start still isn't set
  	if (meterStart == 0.0)
  	{
  		// Captures the current input as the baseline. It writes 0 back when the input is invalid
  		// or NaN.
  		setMeterStart();
  		// Re-read because the call above may have changed the stored value.
  		meterStart = getMeterStart();
  	}
  	
  	// Still no baseline, so delegate to getCurrentConsumption instead of subtracting from zero.
  	if (meterStart  == 0)
  		return getCurrentConsumption();
  	  	
  	// Read the input once so the status check and the value below come from the same snapshot.
  	BStatusNumeric meterIn = getMeterIn();
       	
 	//return consumption if meter input is not valid (status ok)
   	if (!meterIn.getStatus().isValid())
		return getCurrentConsumption();
		
	// Treat NaN separately from an invalid status. A reading can carry a valid status and still be
	// NaN.
	double value = meterIn.getValue();
	
	//return consumption if meter input is NaN
   	if (Double.isNaN(value))
		return getCurrentConsumption();
    
    	//if meterIn is less than meterStart, meter rolled over
   	if (value < meterStart)
   	{
   		//return consumption if meterStart is greater than 0 and current is not
   		if (value == 0)
   			return getCurrentConsumption();
			
		//if maxValue is set (rolls over at max value)
		if (getMaxValue() > 0)   			
   			return quantity(getMaxValue() - meterStart + (value - getMinValue()));
   		else
   			//if nothing else known, just return current consumption
   			return getCurrentConsumption();
	 }
	 	
	 //normal meter reading (current value greater than meterStart)
  	return quantity(value - meterStart);
   		
   }
   	
  	
  	/**
  	 * Active depends on the input status only. A valid status with a NaN value still counts as
  	 * active.
  	 */
  	protected boolean isMeterActive()
  	{
  		return (getMeterIn().getStatus().isValid());
  	}
  	
  	/**
  	 * Stores the current reading as the baseline, or 0 when the input is invalid or NaN. That 0
  	 * keeps getCurrentQuantity retrying the capture.
  	 */
  	protected void setMeterStart()
  	{
  		// Snapshot the input once so the validity test and the stored value agree.
  		BStatusNumeric meterIn = getMeterIn();
  		
  		double value = meterIn.getValue();
		
		// Both conditions must hold; either failure resets the baseline to the unset marker.
		if ((meterIn.getStatus().isValid()) && (!Double.isNaN(value)))
  			setMeterStart(value);
		else
			setMeterStart(0);
  	}
  	
}
