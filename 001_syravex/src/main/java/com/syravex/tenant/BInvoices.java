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

public class BInvoices
  extends BTbsObject
{

  public static final String PX = "module://csi3tenant/px/";

/*
*****************************
            SLOTS 
*****************************
 */

////////////////////////////////////
// Invoices
////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property Invoices = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/" + "Invoices.px")), null);

  public BPxView getInvoices() { return (BPxView)get(Invoices); }

  public void setInvoices(BPxView v) { set(Invoices, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////
// OwnerInvoices
////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property OwnerInvoices = newProperty(0, new BPxView(BOrd.make("module://csi3tenant/px/" + "OwnerInvoices.px")), null);

  public BPxView getOwnerInvoices() { return (BPxView)get(OwnerInvoices); }

  public void setOwnerInvoices(BPxView v) { set(OwnerInvoices, v, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /*
*****************************
            ACTIONS 
*****************************
 */

////////////////////////////////////
// newInvoice
////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Action newInvoice = newAction(2052, null);

  public void newInvoice() { invoke(newInvoice, null, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////
// poll
////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Action poll = newAction(2068, null);

  public void poll() { invoke(poll, null, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/*
*****************************
           FUNCTIONS 
*****************************
 */

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
public static final Type TYPE = Sys.loadType(BInvoices.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public Type getType() { return TYPE; }

  public BPollFrequency getPollFrequency()
  {
    return BPollFrequency.slow;
  }

  /**
   * The parent must be a BSuite, or the cast throws.
   */
  public void doNewInvoice()
  {
    ((BSuite)getParent()).invoice();
  }

  public void doPoll( Context cx )
  {
    long retentionMonths = getTenant().getInvoiceRetentionMonths();
    // Each month counts as 31 days, so invoices are kept slightly longer than the calendar span.
    // For example, 12 months gives 372 days, or 32,140,800,000 ms. Long arithmetic keeps large
    // month counts from overflowing int.
    long retentionMillis = ((retentionMonths * 31L) * (24L*3600000L)); // not exact but close enough
    BRelTime invoiceHistoryDuration = BRelTime.make(retentionMillis);
    BAbsTime cutoff = Clock.time().subtract(invoiceHistoryDuration);
    // Invoice retention: delete all invoices whose end time lies before the
    // retention cutoff.

    Array<Property> propsToDelete = new Array<Property>(Property.class);

    // Expired invoices are only collected here and removed after the cursor finishes, so the slots
    // are not changed while the cursor walks them.
    SlotCursor<Property> c = getProperties();
    while(c.next(BInvoice.class))
    {

      BAbsTime end = ((BInvoice)c.get()).getEnd();
      if (end.isBefore(cutoff))
      {
        propsToDelete.add(c.property());
      }
    }

    // Suite history is cleared only when at least one invoice expired. A poll with nothing to
    // delete leaves history alone.
    if (propsToDelete.size() > 0)
    {
      Property[] props = propsToDelete.trim();
      for( int i=props.length; --i>=0; )
      {
        this.remove(props[i]);
      }
      ((BSuite)getParent()).clearOldHistory(cutoff, cx);
    }

    BAbsTime now = Clock.time();
    // This runs after the sweep, so an invoice created here is never checked against this poll's
    // cutoff. It fires only once now is strictly past the next invoice time.
    if (getTenant().getAutoInvoice() && now.isAfter(getTenant().getNextInvoice().toAbsTime()))
      getTenant().autoInvoiceNow();
  }

}
