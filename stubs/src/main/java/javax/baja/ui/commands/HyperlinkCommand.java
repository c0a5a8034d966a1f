/* Stand-in for the station framework: a command that sends its owner's shell to an ord. */
package javax.baja.ui.commands;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class HyperlinkCommand extends Command
{
  public HyperlinkCommand(BWidget owner, BImage icon, String label, BOrd ord)
  {
    super(owner, label, icon, null, null);
    this.ord = ord;
  }

  public CommandArtifact doInvoke()
  {
    if (getOwner().getShell() != null) getOwner().getShell().hyperlink(ord);
    return null;
  }

  private final BOrd ord;
}
