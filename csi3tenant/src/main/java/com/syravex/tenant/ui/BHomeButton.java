/*
 * A button that, once started inside a Niagara workbench shell, takes on that shell's home
 * command. With no shell, it keeps no command.
 */
package com.syravex.tenant.ui;

import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;

public class BHomeButton
  extends BButton
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHomeButton.class);

  public void started()
    throws Exception
  {
    super.started();
    // The shell can only be looked up after super.started() has attached the widget.
    BNiagaraWbShell shell = (BNiagaraWbShell)getShell();
    if (shell != null)
      setCommand(shell.commands.home, false, false);
  }

  public BHomeButton()
  {
  }
}
