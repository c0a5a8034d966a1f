/* Stand-in for the station framework: a cursor over the rows of a table. */
package javax.baja.collection;

import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;

public interface TableCursor extends Cursor
{
  BITable getTable();
  BObject get(Column column);
}
