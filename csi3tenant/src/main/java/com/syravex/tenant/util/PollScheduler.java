package com.syravex.tenant.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

import javax.baja.log.Log;

/**
 * Maintains a table of objects to be polled. Polling is performed
 * on a background thread, with each pass through the table spread
 * over the configured rate in milliseconds.<p>
 */
public class PollScheduler implements Runnable 
{
  public int count()
  {
    return this.subscriptions.size();
  } 
  
  public boolean isAlive()
  {
    return this.alive;
  }
  
  public synchronized boolean isSubscribed(Object o)
  {
    return subscriptions.contains(o);
  }
  
/**
 * Thread operating method.
 */
  public void run()
  {
    // declarations
    int max;
    long deadtime;

    // execution - loop until stopped, or until a restart has handed the table to a new thread
    for (; alive && thread == Thread.currentThread();)
    {

      // sleep if required
      if ((max = queue.size()) == 0)
        synchronized (this)
        {
          // With an empty table the thread waits up to rate ms. subscribe and unsubscribeAll wake
          // it early through notifyAll.
          try { this.wait(rate); } catch (Exception e) {}
          continue;
        }
      
      // Each object gets an equal share of rate: with rate 1000 and 4 objects, every poll slot is
      // 250 ms. Once objects outnumber milliseconds, integer division gives 0 and polls run back
      // to back.
      for (int delay=0, n=0; n<max; n++)
      {
        // reset activity wait time
        deadtime = System.currentTimeMillis() 
                 + rate / max;

        // shutdown    
        if (!alive || thread != Thread.currentThread())
          return;
        
        // poll object
        BTbsObject bo = null;
        try 
        { 
          // A failed get leaves bo null, so that exception is dropped without logging.
          synchronized (this) { bo = (BTbsObject)queue.get(n); }
          if (bo != null)
            bo.poll();    
        }  
        catch (Exception e) 
        { 
          if (bo != null)
            Log.getLog("TenantEye").error(bo.toPathString(), e);
        }

        // check for end of wait time, and perform the wait    
        if ((delay = (int)(deadtime - System.currentTimeMillis())) <= 1 
            || !alive)
        {
          // A slot with 1 ms or less remaining only yields instead of sleeping.
          try { Thread.yield(); } catch (Exception e) {}
        }
        else
          try { Thread.sleep(delay); } catch (Exception e) {}

        // unrequired but checking    
        try { max = queue.size(); } catch (Exception e) {}
      }
    }
  } 
  
  public synchronized PollScheduler start()
  {
    // Only one polling thread runs per scheduler while alive; a repeated start returns without
    // spawning another.
    if (alive) 
      return this;
    
    alive = true;
    thread = new Thread(this, name);
    thread.start();

    return this;
  } 
  
  public synchronized void stop()
  {
    // The thread notices this only at its next check, after the current poll and sleep finish. A
    // start before then runs a new thread, and the old one ends at that check.
    alive = false;
  }

  public synchronized void subscribe(BTbsObject object)
  {
    if (!subscriptions.contains(object))
    {
      subscriptions.add(object);
      queue.add(object);
      notifyAll();
    }
  } 

  public synchronized void unsubscribeAll()
  {
    subscriptions.clear();
    queue.clear();
    notifyAll();
  }
   
  public synchronized void unsubscribe(BTbsObject object)
  {
    if (subscriptions.remove(object))
    {
      // Matches by reference, consistent with the identity-ordered set.
      for (int i = queue.size(); --i >= 0;)
      {
        if (queue.get(i) == object)
        {
          queue.remove(i);
          break;
        }
      }
    }
  }

  private final void initialize()
  {
    alive = false;
    // The set answers membership by instance identity, not equals(). The list holds the same
    // objects in subscription order, for polling by index.
    subscriptions = new TreeSet(new MyComparator());
    queue = new ArrayList();
  }

/**
 * Constructor
 * @param name Name of pool used to identify the thread. 
 */
  public PollScheduler(String name, int millisPerPoll)
  {
    initialize();
    this.name = name;
    this.rate = millisPerPoll;
  }  
  
  private boolean               alive;    
  private volatile Thread       thread;
  private String                name; 
  private int                   rate;
  private TreeSet               subscriptions;
  private ArrayList             queue;
  
  static class MyComparator implements Comparator
  {
    public int compare(Object x, Object y)
    {
      if (x == y)
        return 0;

      if (System.identityHashCode(x) > System.identityHashCode(y))
        return 1;
      else
        return -1;
    }
  }
}
