/* Stand-in for the station framework: the table of a manager, whose rows are components. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;

public class BMgrTable extends BTable
{
  public BMgrTable() {}
  BMgrTable(MgrModel model, MgrController controller) { super(model, controller); }

  /** The first selected row's component, or null. */
  public BComponent getSelectedComponent()
  {
    int row = getSelection().getRow();
    return row < 0 ? null : ((MgrModel)getModel()).rows()[row];
  }

  BComponent[] getSelectedComponents()
  {
    BComponent[] rows = ((MgrModel)getModel()).rows();
    int[] sel = getSelection().getRows();
    BComponent[] list = new BComponent[sel.length];
    for (int i = 0; i < sel.length; i++) list[i] = rows[sel[i]];
    return list;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrTable.class);
}
