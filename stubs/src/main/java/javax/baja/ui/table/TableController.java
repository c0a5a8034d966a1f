/* Stand-in for the station framework: turns mouse events on a table into selection, popups and double clicks. */
package javax.baja.ui.table;

import javax.baja.ui.event.BMouseEvent;

/** Rows are 20 high and columns 100 wide (nothing is drawn; a test places its clicks by these). */
public class TableController
{
  public BTable getTable() { return table; }

  /** Selects the row pressed (a popup press keeps a selection that has the row); a press below the rows deselects. */
  public void mousePressed(BMouseEvent e)
  {
    int row = rowAt(e);
    TableSelection s = table.getSelection();
    if (row < 0) { if (!e.isPopupTrigger()) s.deselectAll(); }
    else if (!s.isSelected(row) || !e.isPopupTrigger() && s.getRowCount() > 1)
    {
      s.deselectAll();
      s.select(row);
    }
  }

  public void mouseReleased(BMouseEvent e)
  {
    int row = rowAt(e);
    int col = (int)Math.max(0, Math.min(e.getX() / 100, table.getModel().getColumnCount() - 1));
    if (e.isPopupTrigger())
    {
      if (row < 0) backgroundPopup(e);
      else cellPopup(e, row, col);
    }
    else if (row >= 0 && e.getClickCount() == 2) cellDoubleClicked(e, row, col);
  }

  protected void cellPopup(BMouseEvent e, int row, int col) {}
  protected void backgroundPopup(BMouseEvent e) {}
  protected void cellDoubleClicked(BMouseEvent e, int row, int col) {}

  private int rowAt(BMouseEvent e)
  {
    int row = (int)Math.floor(e.getY() / 20);
    return row >= 0 && table.getModel() != null && row < table.getModel().getRowCount() ? row : -1;
  }

  BTable table;
}
