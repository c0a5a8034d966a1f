/* Stand-in for the station framework: station time and timers. Tests may fix the time and move it on. */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

public final class Clock
{
  public static BAbsTime time() { return BAbsTime.make(millis()); }

  public static long millis()
  {
    Long f = fixed;
    return f != null ? f : System.currentTimeMillis();
  }

  /** Fixes the clock at t (null returns to real time) and fires the timers now due. */
  public static void setTime(BAbsTime t)
  {
    fixed = t == null ? null : t.getMillis();
    fireDue(millis());
  }

  /** Moves a fixed clock on, firing each timer at its own time in order. */
  public static void advance(BRelTime r)
  {
    long end = millis() + r.getMillis();
    while (true)
    {
      Ticket next = null;
      synchronized (tickets)
      {
        for (Ticket t : tickets) if (t.at <= end && (next == null || t.at < next.at)) next = t;
      }
      if (next == null) break;
      fixed = Math.max(millis(), next.at);
      fireDue(fixed);
    }
    fixed = end;
  }

  /** Invokes action on component, with arg, once the clock reaches time. */
  public static Ticket schedule(BComponent component, BAbsTime time, Action action, BValue arg)
  {
    Ticket t = new Ticket(component, time.getMillis(), action, arg);
    synchronized (tickets) { tickets.add(t); }
    if (thread == null) startThread();
    return t;
  }

  static void fireDue(long now)
  {
    List<Ticket> due = new ArrayList<>();
    synchronized (tickets)
    {
      for (Ticket t : tickets) if (t.at <= now) due.add(t);
      tickets.removeAll(due);
    }
    due.sort((a, b) -> Long.compare(a.at, b.at));
    for (Ticket t : due)
    {
      try { if (t.component.isRunning()) t.component.invoke(t.action, t.arg, null); }
      catch (Exception e) { e.printStackTrace(); }
    }
  }

  private static synchronized void startThread()
  {
    if (thread != null) return;
    thread = new Thread(() -> {
      while (true)
      {
        try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
        if (fixed == null) fireDue(millis());
      }
    }, "Clock");
    thread.setDaemon(true);
    thread.start();
  }

  public static final class Ticket
  {
    Ticket(BComponent component, long at, Action action, BValue arg)
    {
      this.component = component;
      this.at = at;
      this.action = action;
      this.arg = arg;
    }

    public void cancel() { synchronized (tickets) { tickets.remove(this); } }

    final BComponent component;
    final long at;
    final Action action;
    final BValue arg;
  }

  private static final List<Ticket> tickets = new ArrayList<>();
  private static volatile Long fixed;
  private static Thread thread;

  private Clock() {}
}
