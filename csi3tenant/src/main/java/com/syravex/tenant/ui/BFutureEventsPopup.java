/*
 * A label that opens a modal dialog holding a BFutureEvents view when clicked. The dialog shows
 * the meter named by the meter ord property. The ord is resolved against the workbench shell's
 * active ord target. The resolved component is leased, loaded into a new view, wrapped in a white,
 * size-constrained pane and shown with the meter's title. Any failure along the way is reported in
 * an error dialog.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.BMeter;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.workbench.BWbShell;

public class BFutureEventsPopup
  extends BLabel
{
  /**
   * Ord of the meter component. It must resolve to a component that is both a BMeter and an
   * IScheduledMeter, since both casts are made on it.
   */
  public static final Property meter = newProperty(0, BOrd.NULL, null);
  public BOrd getMeter() { return (BOrd)get(meter); }
  public void setMeter(BOrd v) { set(meter, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFutureEventsPopup.class);

  public BFutureEventsPopup()
  {
  }

  public boolean receiveInputEvents()
  {
    return true;
  }

  public void mousePressed(BMouseEvent event)
  {
    try
    {
      // Resolution is relative to the component the shell currently has open, so a relative ord
      // finds the meter from there.
      BComponent comp = (BComponent)getMeter().resolve(getSubscription()).get();
      comp.lease(2);

      BFutureEvents view = new BFutureEvents();
      view.loadValue(comp);

      BWidget pane = new BBorderPane(view);
      ((BBorderPane)pane).setFill(BBrush.makeSolid(BColor.white));

      // Enforces a minimum of 250 by 100 so the dialog stays usable when the table is empty.
      pane = new BConstrainedPane(pane);
      ((BConstrainedPane)pane).setMinHeight(100.0D);
      ((BConstrainedPane)pane).setMinWidth(250D);

      BDialog dlg = new BDialog(this, ((BMeter)comp).getTitle(), true, pane);
      dlg.setScreenSizeToPreferredSize();
      dlg.setBoundsCenteredOnScreen();
      dlg.open();
    }
    catch(Exception e)
    {
      BDialog.error(this, "Error", "Could not open window", e);
    }
  }

  /**
   * The hand cursor signals that the label can be clicked. It is only set when the label sits
   * inside a shell.
   */
  public void mouseEntered(BMouseEvent event)
  {
    if (getShell() != null)
      setMouseCursor(MouseCursor.hand);
  }

  public void mouseExited(BMouseEvent event)
  {
    setMouseCursor(MouseCursor.normal);
  }

  /**
   * Assumes the shell is a BWbShell. Outside a workbench shell this cast or the null shell fails,
   * and mousePressed catches the failure.
   */
  private final BComponent getSubscription()
  {
    BWbShell wbShell = (BWbShell)getShell();
    return (BComponent)wbShell.getActiveOrdTarget().get();
  }
}
