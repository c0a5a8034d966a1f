/*
 * Picks the first usable rate from four prioritized numeric inputs and copies it, with its status,
 * to out. A rate is usable only when its status is valid and its value is neither zero nor NaN.
 * Input changes recompute the selection only while the component is running, and started()
 * performs the first selection. If no input qualifies, out becomes 0.0 with null status.
 */
package com.syravex.tenant.util;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRateSelect extends BComponent
{

  /**
   * Transient, so the selection is not saved and is recomputed by started().
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY,new BStatusNumeric(0.0),null);
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  public void setOut(BStatusNumeric v) { set(out,v,null); }

  // The rate inputs carry the user-defined-1 flag, which triggers update() in changed().
  public static final Property rateIn1 = newProperty(Flags.SUMMARY | Flags.USER_DEFINED_1,new BStatusNumeric(0.0, BStatus.nullStatus),null);
  public BStatusNumeric getRateIn1() { return (BStatusNumeric)get(rateIn1); }
  public void setRateIn1(BStatusNumeric v) { set(rateIn1,v,null); }

  public static final Property rateIn2 = newProperty(Flags.SUMMARY | Flags.USER_DEFINED_1,new BStatusNumeric(0.0, BStatus.nullStatus),null);
  public BStatusNumeric getRateIn2() { return (BStatusNumeric)get(rateIn2); }
  public void setRateIn2(BStatusNumeric v) { set(rateIn2,v,null); }

  public static final Property rateIn3 = newProperty(Flags.SUMMARY | Flags.USER_DEFINED_1,new BStatusNumeric(0.0, BStatus.nullStatus),null);
  public BStatusNumeric getRateIn3() { return (BStatusNumeric)get(rateIn3); }
  public void setRateIn3(BStatusNumeric v) { set(rateIn3,v,null); }

  public static final Property rateIn4 = newProperty(Flags.SUMMARY | Flags.USER_DEFINED_1,new BStatusNumeric(0.0, BStatus.nullStatus),null);
  public BStatusNumeric getRateIn4() { return (BStatusNumeric)get(rateIn4); }
  public void setRateIn4(BStatusNumeric v) { set(rateIn4,v,null); }

  /**
   * Numeric facets with precision 5, reported for every slot through getSlotFacets.
   */
  public static final Property facets = newProperty(0,BFacets.makeNumeric(5),null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets,v,null); }

  public void changed(Property prop, Context c)
  {
    // Before the component runs, changes such as those made during loading are ignored, and
    // started() covers them. Out and facets lack the flag, so setting out inside update() does not
    // call update() again.
    if (isRunning() && Flags.isUserDefined1(this, prop)) update();
    super.changed(prop, c);
  }
  
  public BIcon getIcon() { return icon; }

  public BFacets getSlotFacets(Slot slot) { return getFacets(); }
  
  protected void update()
  {
    // Priority runs from rateIn1 to rateIn4. Example: if rateIn1 is 0.0 with ok status and rateIn2
    // is 12.5 with ok status, rateIn1 is rejected as zero and out becomes a copy of rateIn2
    // (12.5).
    if(isValid(getRateIn1()))
      setOut((BStatusNumeric) getRateIn1().newCopy(true));
    else if(isValid(getRateIn2()))
      setOut((BStatusNumeric) getRateIn2().newCopy(true));
    else if(isValid(getRateIn3()))
      setOut((BStatusNumeric) getRateIn3().newCopy(true));
    else if(isValid(getRateIn4()))
      setOut((BStatusNumeric) getRateIn4().newCopy(true));
    else
      setOut(new BStatusNumeric(0.0, BStatus.nullStatus));
  }
  
  private final boolean isValid(BStatusNumeric in)
  {
    // A zero value is treated the same as a missing rate. NaN is tested through equivalent() on
    // the boxed value because a primitive == comparison with NaN is always false.
    if(!in.getStatus().isValid())
      return false;
    else if(in.getValue() == 0.0)
      return false;
    else if(in.getValueValue().equivalent(BDouble.NaN))
      return false;
    // Reached only when the status is valid and the value is a real, non-zero number.
    return true;
  }
  
  public void started() throws Exception
  {
    // Runs before super.started() so out holds a selection as soon as the component starts, since
    // changed() skipped updates while it was not running.
    update();
    super.started();
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the <code>Type</code> instance.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRateSelect.class);

///////////////////////////////////////////////////////////////////////////
// Default Icon
///////////////////////////////////////////////////////////////////////////

  private static BIcon icon = BIcon.std("control/util/switch.png");
}
