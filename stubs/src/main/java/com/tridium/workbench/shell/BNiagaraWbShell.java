/* Stand-in for the station framework: the desktop shell, with its back and home commands. */
package com.tridium.workbench.shell;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;

public class BNiagaraWbShell extends BWbShell
{
  public final Commands commands = new Commands();

  public final class Commands
  {
    public final Command back = new Command(BNiagaraWbShell.this, "Back")
    {
      public CommandArtifact doInvoke()
      {
        back();
        return null;
      }
    };

    public final Command home = new Command(BNiagaraWbShell.this, "Home")
    {
      public CommandArtifact doInvoke()
      {
        home();
        return null;
      }
    };
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);
}
