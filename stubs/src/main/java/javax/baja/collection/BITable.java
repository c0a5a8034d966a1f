/* Stand-in for the station framework: a list whose rows have columns. */
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;

public interface BITable extends BIList
{
  ColumnList getColumns();
  BObject get(int row, Column column);
  BFacets getTableFacets();
}
