/*
 * Field editor for a BHours value, shown as a drop-down of whole hours from 1 to 12 beside an
 * "Hours" label. Saving builds a new BHours from the selected item.
 */
package com.syravex.tenant.ui;

import com.syravex.tenant.util.BHours;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BHoursFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHoursFE.class);

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    BHours hoursValue = (BHours)value;

    this.hours = new BListDropDown();
    BList list = this.hours.getList();
    // Item index equals the hour minus one. For example, 3 hours selects index 2, which holds
    // Integer 3.
    for(int i = 1; i <= 12; i++)
      list.addItem(new Integer(i));
    list.setSelectedIndex(hoursValue.getHours()-1);

    BGridPane panel = new BGridPane(2);
    panel.add(null, this.hours);
    panel.add(null, new BLabel("Hours"));

    // Both edits and action events on the drop-down mark the editor as modified, so the change is
    // picked up for saving.
    linkTo(this.hours, BListDropDown.valueModified, setModified);
    linkTo(this.hours, BListDropDown.actionPerformed, setModified);

    setContent(panel);
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // The selected item is one of the Integers added in doLoadValue, so the cast holds.
    return BHours.make(((Integer)hours.getSelectedItem()).intValue());
  }

  BListDropDown hours;
}
