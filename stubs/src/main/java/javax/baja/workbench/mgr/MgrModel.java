/* Stand-in for the station framework: a manager's rows (the child components of the included types) and columns. */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public abstract class MgrModel extends javax.baja.ui.table.TableModel
{
  protected MgrModel(BAbstractManager manager) { this.manager = manager; }

  public abstract Type[] getIncludeTypes();
  protected abstract MgrColumn[] makeColumns();

  public BMgrTable getTable()
  {
    if (super.getTable() == null) new BMgrTable(this, manager.getController());
    return (BMgrTable)super.getTable();
  }

  /** The rows, read anew from the manager's value each time. */
  BComponent[] rows()
  {
    List<BComponent> list = new ArrayList<>();
    BComponent c = (BComponent)manager.getCurrentValue();
    if (c != null)
      for (BComponent k : c.getChildComponents())
        for (Type t : getIncludeTypes())
          if (k.getType().is(t)) { list.add(k); break; }
    return list.toArray(new BComponent[0]);
  }

  MgrColumn[] columns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  private MgrColumn[] seen()
  {
    List<MgrColumn> list = new ArrayList<>();
    for (MgrColumn c : columns()) if ((c.flags & MgrColumn.UNSEEN) == 0) list.add(c);
    return list.toArray(new MgrColumn[0]);
  }

  public int getColumnCount() { return seen().length; }
  public String getColumnName(int col) { return seen()[col].getDisplayName(); }
  public int getRowCount() { return rows().length; }
  public Object getValueAt(int row, int col) { return rows()[row].get(seen()[col].prop); }

  final BAbstractManager manager;
  private MgrColumn[] columns;
}
