package com.syravex.tenant.util;

import com.syravex.tenant.BSuite;
import com.syravex.tenant.BTenantBilling;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the billing objects that the owner's poll scheduler polls: suites, meters and invoice
 * folders. Started, an object subscribes to its owner's poll scheduler; stopped, it unsubscribes.
 */
public abstract class BTbsObject extends BComponent
{
  /**
   * The BTenantBilling service above this object, or null when there is none.
   */
  public BTenantBilling getOwner()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BTenantBilling)) p = p.getParent();
    return (BTenantBilling)p;
  }

  /**
   * The suite at or above this object, or null when there is none.
   */
  public BSuite getTenant()
  {
    BComplex p = this;
    while (p != null && !(p instanceof BSuite)) p = p.getParent();
    return (BSuite)p;
  }

  /**
   * Which of the poll scheduler's rates polls this object. Subclasses override it.
   */
  public BPollFrequency getPollFrequency() { return BPollFrequency.normal; }

  /**
   * Called by the poll scheduler.
   */
  public abstract void poll();

  public void started() throws Exception
  {
    super.started();
    BTenantBilling owner = getOwner();
    if (owner != null) owner.getPollScheduler().subscribe(this);
  }

  public void stopped() throws Exception
  {
    BTenantBilling owner = getOwner();
    if (owner != null) owner.getPollScheduler().unsubscribe(this);
    super.stopped();
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTbsObject.class);
}
