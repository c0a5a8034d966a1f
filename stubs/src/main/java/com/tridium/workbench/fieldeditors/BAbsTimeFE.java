/* Stand-in for the station framework: the field editor of a time: its text, and a "picker" button for a calendar. */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BAbsTimeFE extends BWbFieldEditor
{
  protected void doLoadValue(BObject v, Context cx) throws Exception
  {
    super.doLoadValue(v, cx);
    if (get("picker") == null) add("picker", new BButton());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTimeFE.class);
}
