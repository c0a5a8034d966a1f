/* Stand-in for the station framework: a column of a table. */
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;

public interface Column
{
  String getName();
  String getDisplayName(Context cx);
  BFacets getFacets();
}
