/* Stand-in for the station framework: the rows and columns a table shows. */
package javax.baja.ui.table;

public abstract class TableModel
{
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract int getRowCount();
  public abstract Object getValueAt(int row, int col);

  public BTable getTable() { return table; }

  /** The rows changed: selected rows that are gone are dropped from the selection. */
  public void updateTable()
  {
    if (table != null) table.getSelection().retain(getRowCount());
  }

  BTable table;
}
