package com.syravex.tenant.util;

import java.util.LinkedList;

/**
 * ThreadPool offers a dynamic Thread service, starting worker
 * threads as work is queued and letting idle ones above the minimum
 * expire.
 */
public class ThreadPool
{
/**
 * Gets the shared instance of this thread service.
 */
  public static synchronized ThreadPool getService()
  {
    if (service == null)
      service = new ThreadPool();

    return service;
  }
   
/**
 * Enqueues an object to be run as a thread at some undetermined time in
 * the future.
 */
  public synchronized void enqueue(Runnable runnable)
  {
    // A new worker starts only when none is idle and the count is below max; otherwise the notify
    // wakes a waiting worker.
    queue.add(runnable);
    checkThreads();
    this.notify();
  }

/**
 * Gets the number of available processors for this machine, or 2 if
 * it cannot be determined.
 * This method is defined as static so that clients may call it as a
 * convenience when making decisions about runtime configuration.
 */
  public static int getAvailableProcessors()
  {
    try
    {
      return Runtime.getRuntime().availableProcessors();
    }
    catch (Throwable t)
    {
      return 2;
    }
  }

/**
 * Sets the name of this theading service. The is name is used when
 * creating the threads in the pool.
 */
  public void setName(String name)
  {
    this.name = name;
  }
  
/**
 * Sets the minimum and maximum number of threads for this theading
 * service.
 */
  public void setLimits(int min, int max)
  {
    this.min = min;
    this.max = max;
  }
  
  protected void checkThreads()
  {
    if (idleThreads == 0 && numThreads < max)
    {
      numThreads++;
      new MyThread(name).start();
    }
  } 
  
  protected void finalize() throws Throwable
  {
    alive = false;
  } 
  
  private final Runnable dequeue()
  {
    if (queue.size() == 0)
      return null;
    else
      return (Runnable)queue.remove(0);
  } 
  
  private final void initialize()
  {
    alive = true;
    idleThreads = 0;
    max = 5;
    min = 1;
    numThreads = 0;
    queue = new LinkedList();
  }

  
/**
 * Creates a pool whose thread limit is based on the number of
 * available processors.
 */
  public ThreadPool()
  {
    super();

    initialize();
    name = "TBS Thread";
    min = 1;
    // Replaces the default of 5 set in initialize. The limit is never below 15; for example, 16
    // processors give 32.
    max = Math.max(2 * getAvailableProcessors(), 15);
  }

  private class MyThread extends Thread
  {
    public void run()
    {
      try
      {
        int index = 0;
        Runnable runnable = null;
        for (; ThreadPool.this.alive;)
        {
          synchronized(ThreadPool.this)
          {
            idleThreads++;
            for (index = 0; 
              runnable == null && ThreadPool.this.alive;)
            if ((runnable = dequeue()) == null)
            {
              // let surplus threads expire after waiting idle
              if (++index > 4 && numThreads > min)
              {
                idleThreads--;
                numThreads--;
                // Both counts are already adjusted here, so this return skips the decrement at the
                // end of run.
                return;
              }

              try { ThreadPool.this.wait(5 * 1000); } catch (Exception e) {}
            }
            idleThreads--;
            // Passes the wake-up on, and may start another worker if the queue still holds work.
            ThreadPool.this.notify();
            checkThreads();
          }  

          if (runnable != null)
          {
            // Runs outside the lock so other workers can dequeue meanwhile. An exception thrown
            // here ends this worker.
            runnable.run();
            runnable = null;
          }
        } 
      }
      catch (Exception e) 
      { 
        e.printStackTrace(); 
      }

      synchronized(ThreadPool.this)
      {
        numThreads--;
      }
    }

    final ThreadPool pool; 
    public MyThread(String name)
    {
      super(name); 

      pool = ThreadPool.this;
    }
  }
  
  private boolean alive;
  private int idleThreads, max, min, numThreads;
  private String name;

  private LinkedList queue;

  private static ThreadPool service;
  
}
