/* Stand-in for the station framework: a table of a model's rows, with a selection and a controller for mouse events. */
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTable extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);

  public BTable() { this(null, new TableController()); }
  public BTable(TableModel model, TableController controller)
  {
    setModel(model);
    this.controller = controller;
    controller.table = this;
  }

  public void setModel(TableModel m)
  {
    model = m;
    if (m != null) m.table = this;
    selection.retain(0);
  }
  public TableModel getModel() { return model; }
  public TableController getController() { return controller; }
  public TableSelection getSelection() { return selection; }

  public void setMultipleSelection(boolean v) { multipleSelection = v; }
  public void setOptionsButtonVisible(boolean v) { optionsButtonVisible = v; }
  /**
   * Both flags are only stored in this stub and nothing draws the table, while the real table
   * shows or hides its vertical scroll bar and options button by them.
   */
  public void setVscrollBarVisible(boolean v) { vscrollBarVisible = v; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTable.class);

  private final TableSelection selection = new TableSelection(this);
  private TableModel model;
  private final TableController controller;
  boolean multipleSelection = true;
  private boolean optionsButtonVisible = true;
  private boolean vscrollBarVisible;
}
