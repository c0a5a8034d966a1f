package com.syravex.tenant.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Runs work posted by a BTenantBilling service on the shared ThreadPool.
 */
public class BTbsThreadPool extends BComponent
{
  public void post(Runnable runnable) { ThreadPool.getService().enqueue(runnable); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTbsThreadPool.class);
}
