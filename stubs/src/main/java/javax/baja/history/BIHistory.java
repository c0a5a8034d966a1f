/* Stand-in for the station framework: a history, records in time order. */
package javax.baja.history;

import javax.baja.sys.BAbsTime;

public interface BIHistory
{
  int getRecordCount();
  /** The oldest record's time, or BAbsTime.NULL when there are none. */
  BAbsTime getFirstTimestamp();
  /** The newest record's time, or BAbsTime.NULL when there are none. */
  BAbsTime getLastTimestamp();
  void append(BHistoryRecord record);
  void flush();
  /** The records stamped from start to end, both included. */
  HistoryQuery timeQuery(BAbsTime start, BAbsTime end);
}
