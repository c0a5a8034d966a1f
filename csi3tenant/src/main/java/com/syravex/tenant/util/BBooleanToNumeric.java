/*
 * Converts a boolean input into one of two configured numeric values. Whenever in changes, and
 * once at start, update() copies onValue into out when in is true and offValue otherwise, status
 * included. Edits to onValue or offValue alone do not refresh out until in changes again or the
 * component restarts.
 */
package com.syravex.tenant.util;

import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanToNumeric extends BComponent
{

  /**
   * Read-only and transient, so out is not saved and is rebuilt by update() on start.
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT | Flags.SUMMARY,new BStatusNumeric(0.0),null);
  public BStatusNumeric getOut() { return (BStatusNumeric)get(out); }
  public void setOut(BStatusNumeric v) { set(out,v,null); }

  public static final Property in = newProperty(Flags.TRANSIENT | Flags.SUMMARY,new BStatusBoolean(false),null);
  public BStatusBoolean getIn() { return (BStatusBoolean)get(in); }
  public void setIn(BStatusBoolean v) { set(in,v,null); }

  public static final Property onValue = newProperty(Flags.SUMMARY,new BStatusNumeric(0.0),null);
  public BStatusNumeric getOnValue() { return (BStatusNumeric)get(onValue); }
  public void setOnValue(BStatusNumeric v) { set(onValue,v,null); }

  public static final Property offValue = newProperty(Flags.SUMMARY,new BStatusNumeric(0.0),null);
  public BStatusNumeric getOffValue() { return (BStatusNumeric)get(offValue); }
  public void setOffValue(BStatusNumeric v) { set(offValue,v,null); }

  public static final Property facets = newProperty(0,BFacets.NULL,null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets,v,null); }

  public void changed(Property prop, Context c)
  {
    // Only in triggers a recompute, so editing onValue or offValue leaves out stale until in
    // changes.
    if (prop == in) update();
    super.changed(prop, c);
  }
  
  /**
   * Every slot, including the boolean in, reports the same user-configured facets.
   */
  public BFacets getSlotFacets(Slot slot) { return getFacets(); }

  public void started() throws Exception
  {
    // Runs before super.started() so that out, which is not persisted, reflects in as soon as the
    // component starts.
    update();
    super.started();
  }
  
  protected void update()
  {
    // Example: in true and onValue 5.0 gives out 5.0 with onValue's status; a copy is stored so
    // out never holds the same object as onValue or offValue.
    if(getIn().getBoolean())
      setOut((BStatusNumeric) getOnValue().newCopy(true));
    else
      setOut((BStatusNumeric) getOffValue().newCopy(true));
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /**
   * Get the <code>Type</code> instance.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanToNumeric.class);

}
