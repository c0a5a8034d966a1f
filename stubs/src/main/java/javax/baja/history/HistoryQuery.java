/* Stand-in for the station framework: the records a history query found. */
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;

public final class HistoryQuery
{
  public HistoryQuery(BHistoryRecord[] records) { this.records = records; }

  public Cursor cursor()
  {
    return new Cursor()
    {
      public boolean next() { return ++i < records.length; }
      public BObject get() { return records[i]; }
      int i = -1;
    };
  }

  private final BHistoryRecord[] records;
}
