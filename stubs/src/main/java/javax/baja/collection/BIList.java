/* Stand-in for the station framework: an indexed collection. */
package javax.baja.collection;

import javax.baja.sys.BObject;

public interface BIList extends BICollection
{
  int size();
  BObject get(int index);
  BObject[] list();
}
