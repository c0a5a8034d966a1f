/* Stand-in for the station framework: the station's histories, kept in memory. */
package javax.baja.history.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryQuery;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryDatabase extends BObject
{
  public synchronized boolean exists(BHistoryId id) { return histories.containsKey(id); }

  public synchronized void createHistory(BHistoryConfig config)
  {
    if (histories.containsKey(config.getId())) throw new IllegalStateException("History exists: " + config.getId());
    histories.put(config.getId(), new History(config));
  }

  public synchronized void reconfigureHistory(BHistoryConfig config) { history(config.getId()).configure(config); }

  public synchronized BIHistory getHistory(BHistoryId id) { return history(id); }

  public synchronized void deleteHistory(BHistoryId id, Context cx)
  {
    if (histories.remove(id) == null) throw new IllegalStateException("No history " + id);
  }

  /** Drops the records of the history stamped before the given time. */
  public void clearOldRecords(BHistoryId id, BAbsTime before, Context cx)
  {
    History h = history(id);
    synchronized (h) { h.records.removeIf(r -> r.getTimestamp().isBefore(before)); }
  }

  private synchronized History history(BHistoryId id)
  {
    History h = histories.get(id);
    if (h == null) throw new IllegalStateException("No history " + id);
    return h;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryDatabase.class);

  private final Map<BHistoryId, History> histories = new HashMap<>();

  private static final class History implements BIHistory
  {
    History(BHistoryConfig config) { configure(config); }

    synchronized void configure(BHistoryConfig c)
    {
      config = (BHistoryConfig)c.newCopy();
      trim();
    }

    public synchronized int getRecordCount() { return records.size(); }
    public synchronized BAbsTime getFirstTimestamp() { return records.isEmpty() ? BAbsTime.NULL : records.get(0).getTimestamp(); }
    public synchronized BAbsTime getLastTimestamp() { return records.isEmpty() ? BAbsTime.NULL : records.get(records.size() - 1).getTimestamp(); }

    public synchronized void append(BHistoryRecord r)
    {
      records.add((BHistoryRecord)r.newCopy(true));
      trim();
    }

    /** Records are kept in memory: nothing waits to be written. */
    public void flush() {}

    public synchronized HistoryQuery timeQuery(BAbsTime start, BAbsTime end)
    {
      List<BHistoryRecord> list = new ArrayList<>();
      for (BHistoryRecord r : records)
      {
        BAbsTime t = r.getTimestamp();
        if (!t.isBefore(start) && !t.isAfter(end)) list.add(r);
      }
      return new HistoryQuery(list.toArray(new BHistoryRecord[0]));
    }

    private void trim()
    {
      while (config.getCapacity().isFull(records.size())) records.remove(0);
    }

    BHistoryConfig config;
    final List<BHistoryRecord> records = new ArrayList<>();
  }
}
