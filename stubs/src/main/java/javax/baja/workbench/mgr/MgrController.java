/* Stand-in for the station framework: a manager's commands (new, edit, delete), action bar and popup menus. */
package javax.baja.workbench.mgr;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.TableController;
import javax.baja.workbench.component.table.ComponentTableSubject;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class MgrController extends TableController
{
  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newCommand = new Cmd("New", this::addNew);
    edit = new Cmd("Edit", this::editSelected);
    delete = new Cmd("Delete", this::deleteSelected);
  }

  public final Command newCommand;
  public final Command edit;
  public final Command delete;

  /** Adds a component of the first included type. */
  private void addNew()
  {
    Type t = manager.getModel().getIncludeTypes()[0];
    ((BComponent)manager.getCurrentValue()).add(t.getTypeName() + "?", (BValue)t.getInstance());
  }

  /** Edits the editable columns of each selected component in a dialog. */
  private void editSelected() throws Exception
  {
    MgrColumn[] cols = manager.getModel().columns();
    for (BComponent c : table().getSelectedComponents())
    {
      BGridPane pane = new BGridPane(2);
      BWbFieldEditor[] fes = new BWbFieldEditor[cols.length];
      for (int i = 0; i < cols.length; i++)
      {
        if ((cols[i].flags & MgrColumn.EDITABLE) == 0) continue;
        fes[i] = BWbFieldEditor.makeFor(c.get(cols[i].prop), null);
        fes[i].loadValue(c.get(cols[i].prop));
        pane.add(null, new BLabel(cols[i].getDisplayName()));
        pane.add(null, fes[i]);
      }
      if (BDialog.open(manager, "Edit " + c.getDisplayName(null), pane, BDialog.OK | BDialog.CANCEL) != BDialog.OK) return;
      for (int i = 0; i < cols.length; i++)
        if (fes[i] != null) c.set(cols[i].prop, (BValue)fes[i].saveValue());
    }
  }

  /** Removes the selected components once the dialog says OK. */
  private void deleteSelected()
  {
    BComponent[] sel = table().getSelectedComponents();
    if (sel.length == 0 || BDialog.open(manager, "Delete", new BLabel("Delete " + sel.length + " item(s)?"), BDialog.OK | BDialog.CANCEL) != BDialog.OK) return;
    table().getSelection().deselectAll();
    for (BComponent c : sel) ((BComponent)c.getParent()).remove(c);
  }

  /** Buttons for the commands whose flags are not 0. */
  public BWidget makeActionBar()
  {
    BToolBar bar = new BToolBar();
    for (Command c : new Command[] { newCommand, edit, delete })
      if (c.getFlags() != 0) bar.add(null, new BButton(c));
    return bar;
  }

  /** Edit, a sub menu "actions" of the (not hidden) actions of the subject's first component, and delete. */
  public BMenu makePopup(BMgrTable table, ComponentTableSubject subject, BMenu menu)
  {
    BComponent[] comps = subject.list();
    menu.add("mgr_edit", new BActionMenuItem(edit));
    if (comps.length > 0)
    {
      BMenu actions = new BMenu("Actions");
      for (Action a : comps[0].getActionsArray())
        if (!Flags.isHidden(comps[0], a))
          actions.add(a.getName(), new Cmd(a.getDefaultDisplayName(null), () -> { for (BComponent c : comps) c.invoke(a, c.getActionParameterDefault(a), null); }));
      menu.add("actions", actions);
    }
    menu.add("delete", new BActionMenuItem(delete));
    return menu;
  }

  protected void cellPopup(BMouseEvent e, int row, int col)
  {
    BMenu menu = makePopup(table(), new ComponentTableSubject(table().getSelectedComponents()), new BMenu());
    if (menu != null) menu.open(table(), e.getX(), e.getY());
  }

  protected void cellDoubleClicked(BMouseEvent e, int row, int col) { edit.doInvoke(); }

  private BMgrTable table() { return (BMgrTable)getTable(); }

  private interface Job { void run() throws Exception; }

  /** A command whose failure shows in an error dialog; afterwards the table reads its rows again. */
  private class Cmd extends Command
  {
    Cmd(String label, Job job)
    {
      super(manager, label);
      this.job = job;
    }

    public CommandArtifact doInvoke()
    {
      try
      {
        job.run();
      }
      catch (Exception e)
      {
        BDialog.error(manager, "Error", e.toString(), e);
      }
      manager.getModel().updateTable();
      return null;
    }

    private final Job job;
  }

  private final BAbstractManager manager;
}
