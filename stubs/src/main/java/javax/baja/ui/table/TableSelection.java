/* Stand-in for the station framework: the selected rows of a table; each change fires the table's selectionModified. */
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection
{
  TableSelection(BTable table) { this.table = table; }

  public void select(int row)
  {
    if (!table.multipleSelection) rows.clear();
    rows.add(row);
    changed();
  }

  public void deselectAll()
  {
    if (rows.isEmpty()) return;
    rows.clear();
    changed();
  }

  public boolean isSelected(int row) { return rows.contains(row); }
  public int getRowCount() { return rows.size(); }
  /** The first selected row, or -1. */
  public int getRow() { return rows.isEmpty() ? -1 : rows.first(); }
  public int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }

  void retain(int rowCount)
  {
    if (rows.removeIf(r -> r >= rowCount)) changed();
  }

  private void changed() { table.fire(BTable.selectionModified, null, null); }

  private final BTable table;
  private final TreeSet<Integer> rows = new TreeSet<>();
}
