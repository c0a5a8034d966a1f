/* Stand-in for the station framework: the columns of a table. */
package javax.baja.collection;

public interface ColumnList
{
  int size();
  Column get(int index);
  Column[] list();
}
