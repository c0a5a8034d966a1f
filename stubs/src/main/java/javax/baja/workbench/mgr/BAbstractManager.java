/* Stand-in for the station framework: a view that manages the child components of its value in a table. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BAbstractManager extends BWbComponentView
{
  protected abstract MgrModel makeModel();
  protected abstract MgrController makeController();

  public MgrModel getModel() { return model; }
  public MgrController getController() { return controller; }

  /** Lays out the table above the controller's action bar. */
  protected void init()
  {
    BEdgePane pane = new BEdgePane();
    pane.setCenter(model.getTable());
    pane.setBottom(controller.makeActionBar());
    setContent(pane);
  }

  /** The first value makes the model, controller and content; the rows are read from the value each time. */
  protected void doLoadValue(BObject v, Context cx) throws Exception
  {
    if (model == null)
    {
      model = makeModel();
      controller = makeController();
      init();
    }
    model.updateTable();
  }

  /** Runs a command of the controller: 0 new, 1 edit, 4 delete. */
  public void invokeCommand(int id)
  {
    switch (id)
    {
      case 0: controller.newCommand.doInvoke(); break;
      case 1: controller.edit.doInvoke(); break;
      case 4: controller.delete.doInvoke(); break;
      default: throw new IllegalArgumentException("No command " + id);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);

  private MgrModel model;
  private MgrController controller;
}
