package com.syravex.tenant.util;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Polls the billing objects of a BTenantBilling service: one PollScheduler engine per poll
 * frequency, started and stopped with this component.
 */
public class BTbsPollScheduler extends BComponent
{
  /**
   * Milliseconds for one pass through the fast, normal and slow tables, by frequency ordinal.
   */
  static final int[] RATES = { 1000, 5000, 60000 };

  public BTbsPollScheduler()
  {
    String[] names = { "TBS Poll Fast", "TBS Poll Normal", "TBS Poll Slow" };
    for (int i = 0; i < engines.length; i++) engines[i] = new PollScheduler(names[i], RATES[i]);
  }

  public void subscribe(BTbsObject object) { engine(object).subscribe(object); }

  public void unsubscribe(BTbsObject object) { engine(object).unsubscribe(object); }

  private PollScheduler engine(BTbsObject object)
  {
    BPollFrequency f = object.getPollFrequency();
    return engines[f.getOrdinal()];
  }

  public void started() throws Exception
  {
    super.started();
    for (int i = 0; i < engines.length; i++) engines[i].start();
  }

  public void stopped() throws Exception
  {
    for (int i = 0; i < engines.length; i++) engines[i].stop();
    super.stopped();
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTbsPollScheduler.class);

  private final PollScheduler[] engines = new PollScheduler[3];
}
