/*
 * Shows the future override events of a scheduled meter as a three-column table of start, hours
 * and scheduler, with buttons and popup menus that delete the selected events or close the
 * surrounding window. doLoadValue must run first, because it sets the meter and the overrides
 * array that the table model, the delete command and the controller all read. The Model reads rows
 * straight from overrides. doDeleteRows cancels each selected override on the meter and then
 * rebuilds that array. The Controller keeps the delete button's enabled state in step with the
 * table selection on each mouse press and release.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BOverrideEvent;
import com.syravex.tenant.IScheduledMeter;

import java.util.Vector;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWindow;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.view.BWbComponentView;

public class BFutureEvents
  extends BWbComponentView
{
  public static final Action deleteRows = newAction(256, null);
  public void deleteRows() { invoke(deleteRows, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFutureEvents.class);

  private class CmdClose
    extends Command
  {
    CmdClose()
    {
      super(BFutureEvents.this, "Close Window", imgClose, null, null);
    }

    public CommandArtifact doInvoke()
    {
      doClose();
      return null;
    }
  }

  private class CmdDelete
    extends Command
  {
    CmdDelete()
    {
      super(BFutureEvents.this, "Delete Selection", imgDelete, null, null);
    }

    public CommandArtifact doInvoke()
    {
      doDeleteRows();
      return null;
    }
  }

  /**
   * Walks up the parent chain from this view to the first BWindow and closes it. If no ancestor is
   * a window, the loop reaches a null parent and does nothing.
   */
  public void doClose()
  {
    BWidget widget = this;
    while(widget != null)
    {
      if (widget instanceof BWindow)
      {
        ((BWindow)widget).close();
        return;
      }

      widget = (BWidget)widget.getParent();
    }
  }

  /**
   * Row indices come from the table selection and index the current overrides array. They stay
   * valid through the whole first loop because entries are only nulled there, not removed.
   */
  public void doDeleteRows()
  {
    int[] rows = table.getSelection().getRows();
    if (rows != null && rows.length != 0)
    {
      for(int i = 0; i < rows.length; i++)
      {
        // The meter identifies the override to cancel by its name, wrapped as a BString.
        meter.cancelOverride(BString.make(overrides[rows[i]].getName()));
        // Nulling the entry marks it for removal in the compaction pass below.
        overrides[rows[i]] = null;
      }

      // Compaction example: with four overrides and rows {1, 3} selected, the new array has length
      // 2 and holds the former entries 0 and 2 in their original order.
      Vector vector = new Vector();
      for(int i = 0; i < overrides.length; i++)
        if (overrides[i] != null)
          vector.addElement(overrides[i]);

      overrides = new BOverrideEvent[vector.size()];
      vector.copyInto(overrides);

      // The selection is cleared next, so the delete button is turned off until the controller
      // sees a new selection.
      butDel.setEnabled(false);
      table.getSelection().deselectAll();
      // Refreshes the table, and the Model then reads the rebuilt array for its row count and
      // cells.
      table.getModel().updateTable();
    }
  }

  /**
   * The value must implement IScheduledMeter, or the cast throws. The component is leased so it
   * stays loaded while the view reads from it.
   */
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    meter = (IScheduledMeter)value;
    value.asComponent().lease(10);

    specialEvents = meter.getOverrideSchedule().getSpecialEvents();
    overrides = meter.getFutureEvents();

    setContent(makeTable());
  }

  /**
   * Nothing is edited here, so the value is returned unchanged.
   */
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    return value;
  }

  /**
   * Builds a layout with the table in the centre and a two-column grid of the delete and close
   * buttons underneath. It also stores the table and both buttons in fields so the other methods
   * can reach them.
   */
  private final BWidget makeTable()
  {
    table = new BTable(new Model(), new Controller());
    table.setOptionsButtonVisible(false);

    butClose = new BButton(new CmdClose());
    butClose.setButtonStyle(BButtonStyle.toolBar);
    butClose.setBackground(BBrush.makeImage(BImage.NULL));

    butDel = new BButton(new CmdDelete());
    butDel.setButtonStyle(BButtonStyle.toolBar);
    butDel.setBackground(BBrush.makeImage(BImage.NULL));

    BGridPane grid = new BGridPane(2);
    grid.setUniformColumnWidth(true);
    grid.setHalign(BHalign.center);
    grid.add(null, butDel);
    grid.add(null, butClose);

    BEdgePane root = new BEdgePane();
    root.setCenter(table);
    root.setBottom(grid);
    return root;
  }

  private class Controller
    extends TableController
  {
    /**
     * A click on empty table space offers Delete only when rows are selected. Close Window is
     * always offered.
     */
    protected void backgroundPopup(BMouseEvent event)
    {
      BMenu menu = new BMenu();
      if (table.getSelection().getRowCount() > 0)
      {
        menu.add(null, new CmdDelete());
      }

      menu.add(null, new CmdClose());
      menu.open(getTable(), event.getX(), event.getY());
    }

    /**
     * A right-click on a cell always offers Delete, alongside Close Window.
     */
    protected void cellPopup(BMouseEvent event, int row, int col)
    {
      BMenu menu = new BMenu();
      menu.add(null, new CmdDelete());
      menu.add(null, new CmdClose());
      menu.open(getTable(), event.getX(), event.getY());
    }

    /**
     * The button state is set from the selection as it stands before the superclass handles the
     * press. mouseReleased repeats the check after the selection settles.
     */
    public void mousePressed(BMouseEvent event)
    {
      if (table.getSelection().getRowCount() > 0)
        butDel.setEnabled(true);
      else
        butDel.setEnabled(false);

      super.mousePressed(event);
    }

    public void mouseReleased(BMouseEvent event)
    {
      if (table.getSelection().getRowCount() > 0)
        butDel.setEnabled(true);
      else
        butDel.setEnabled(false);

      super.mouseReleased(event);
    }

    private Controller()
    {
    }

  }

  private class Model
    extends TableModel
  {
    public int getColumnCount()
    {
      return 3;
    }

    public String getColumnName(int col)
    {
      switch(col)
      {
        case 0:
          return "Start";

        case 1:
          return "Hours";

        case 2:
          return "Scheduler";
      }
      throw new IllegalArgumentException("Unexpected column: " + col);
    }

    public int getRowCount()
    {
      if (overrides == null)
        return 0;
      else
        return overrides.length;
    }

    /**
     * Each row maps to one BOverrideEvent, and the duration column comes from a computed
     * duration() rather than a stored property.
     */
    public Object getValueAt(int row, int col)
    {
      switch(col)
      {
        case 0:
          return overrides[row].getStart();

        case 1:
          return overrides[row].duration();

        case 2:
          return overrides[row].getUser();
      }
      throw new IllegalArgumentException("Unexpected column: " + col);
    }

    public Model()
    {
    }
  }

  Context cx;
  IScheduledMeter meter;
  BCompositeSchedule specialEvents;
  /**
   * Holds the events shown in the table. It is null until a value is loaded, and getRowCount
   * treats null as zero rows.
   */
  BOverrideEvent[] overrides;

  BTable table;
  BButton butClose;
  BButton butDel;

  static final BImage imgClose = BImage.make(BIcon.std("close.png"));
  static final BImage imgDelete = BImage.make(BIcon.make("module://csi3tenant/img/delete.png"));

  static final class ViewReference
  {
    final BFutureEvents owner;

    ViewReference(BFutureEvents owner)
    {
      this.owner = owner;
    }
  }
}
