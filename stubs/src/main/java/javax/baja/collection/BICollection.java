/* Stand-in for the station framework: a collection of objects that a cursor walks. */
package javax.baja.collection;

import javax.baja.sys.Cursor;
import javax.baja.util.IFilter;

public interface BICollection
{
  Cursor cursor();
  BICollection filter(IFilter filter);
  BIList toList();
  BITable toTable();
}
