package com.syravex.tenant;

import com.syravex.tenant.util.BTbsObject;

import javax.baja.agent.BPxView;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;

/**
 * Container for the Invoice objects.
 */
@SuppressWarnings("serial")
public class BInvoices extends BTbsObject {

  /**
   * Base ord for the px files backing the view properties below.
   */
  public static final String PX = "module://csi3tenant/px/";


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.syravex.tenant.BInvoices(1799834047)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "Invoices"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code Invoices} property.
   * @see #getInvoices
   * @see #setInvoices
   */
  public static final Property Invoices = newProperty(0, new BPxView(BOrd.make(PX + "Invoices.px")), null);

  /**
   * Get the {@code Invoices} property.
   * @see #Invoices
   */
  public BPxView getInvoices() { return (BPxView)get(Invoices); }

  /**
   * Set the {@code Invoices} property.
   * @see #Invoices
   */
  public void setInvoices(BPxView v) { set(Invoices, v, null); }

////////////////////////////////////////////////////////////////
// Property "OwnerInvoices"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code OwnerInvoices} property.
   * @see #getOwnerInvoices
   * @see #setOwnerInvoices
   */
  public static final Property OwnerInvoices = newProperty(0, new BPxView(BOrd.make(PX + "OwnerInvoices.px")), null);

  /**
   * Get the {@code OwnerInvoices} property.
   * @see #OwnerInvoices
   */
  public BPxView getOwnerInvoices() { return (BPxView)get(OwnerInvoices); }

  /**
   * Set the {@code OwnerInvoices} property.
   * @see #OwnerInvoices
   */
  public void setOwnerInvoices(BPxView v) { set(OwnerInvoices, v, null); }

////////////////////////////////////////////////////////////////
// Action "newInvoice"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code newInvoice} action.
   * @see #newInvoice()
   */
  public static final Action newInvoice = newAction(2052, null);

  /**
   * Invoke the {@code newInvoice} action.
   * @see #newInvoice
   */
  public void newInvoice() { invoke(newInvoice, null, null); }

////////////////////////////////////////////////////////////////
// Action "poll"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code poll} action.
   * @see #poll()
   */
  public static final Action poll = newAction(2068, null);

  /**
   * Invoke the {@code poll} action.
   * @see #poll
   */
  public void poll() { invoke(poll, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvoices.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override public BPollFrequency getPollFrequency() { return BPollFrequency.slow; }
  
  /**
   * Assumes the parent is a BSuite; any other parent makes the cast throw.
   */
  public void doNewInvoice() {
    ((BSuite)getParent()).invoice();
  }
  
  public void doPoll(Context cx) {
    long months = getTenant().getInvoiceRetentionMonths();
    // A month is counted as 31 days. Because months is a long, the product stays in long
    // arithmetic and does not wrap at int range. For example, 12 months gives 12*31*86,400,000 =
    // 32,140,800,000 ms, or 372 days.
    long retentionMillis = months*31*24*3600*1000;
    BRelTime retention = BRelTime.make(retentionMillis);
    BAbsTime cutoff = Clock.time().subtract(retention);
    Array<Property>expired = new Array<>(Property.class);
    
    SlotCursor<Property> cursor = this.getProperties();
    // Only property slots holding a BInvoice are visited; other properties are skipped.
    while (cursor.next(BInvoice.class)) {
      BInvoice inv = (BInvoice)cursor.get();
      // Strictly before the cutoff, so an invoice ending exactly at the cutoff is kept.
      if (inv.getEnd().isBefore(cutoff)) {
        expired.add(cursor.property());
      }
    }
    
    // Expired slots are collected first and removed only after the cursor finishes, so the slot
    // list is not changed while it is being walked. Removal runs from last to first.
    Property[] props = expired.trim();
    for (int i = props.length; --i >= 0; ) {
      remove(props[i]);
    }
    
    ((BSuite)getParent()).clearOldHistory(cutoff, cx);

    //see if it's time for an autoInvoice
    BAbsTime now = Clock.time();
    
    // Auto-invoicing needs the flag set and the current time strictly past the next invoice time.
    // It runs only after the retention cleanup above.
    if ((getTenant().getAutoInvoice()) && (now.isAfter(getTenant().getNextInvoice().toAbsTime()))) {
      getTenant().autoInvoiceNow();
    }
    
    
  }

}
